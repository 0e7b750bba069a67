// Stand-in for Minecraft's item render state (newer generation) (net.minecraft.client.renderer.item.ItemStackRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.world.item.ItemDisplayContext;
import org.joml.Vector3fc;

public class ItemStackRenderState {
    public enum FoilType { NONE, STANDARD, SPECIAL }

    private int activeLayerCount;
    private LayerRenderState[] layers = { new LayerRenderState() };

    public LayerRenderState newLayer() {
        if (activeLayerCount == layers.length) {
            layers = Arrays.copyOf(layers, layers.length * 2);
            for (int i = activeLayerCount; i < layers.length; i++) {
                layers[i] = new LayerRenderState();
            }
        }
        return layers[activeLayerCount++];
    }

    public void clear() {
        activeLayerCount = 0;
    }

    public boolean isEmpty() {
        return activeLayerCount == 0;
    }

    /** Draws each active layer. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outline) {
        for (int i = 0; i < activeLayerCount; i++) {
            layers[i].submit(poseStack, collector, light, overlay, outline);
        }
    }

    public class LayerRenderState {
        private final List<BakedQuad> quads = new ArrayList<>();
        private final IntList tintLayers = new IntArrayList();
        private FoilType foilType = FoilType.NONE;
        private ItemTransform itemTransform = ItemTransform.NO_TRANSFORM;
        private boolean usesBlockLight = true;
        private Material.Baked particleMaterial;
        private Supplier<Vector3fc[]> extents = () -> new Vector3fc[0];

        public void setItemTransform(ItemTransform transform) {
            this.itemTransform = transform;
        }

        public void setFoilType(FoilType foilType) {
            this.foilType = foilType;
        }

        public void setUsesBlockLight(boolean usesBlockLight) {
            this.usesBlockLight = usesBlockLight;
        }

        /** Applies the layer's display transform and submits its quads. */
        public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outline) {
            poseStack.pushPose();
            // Always applies the right-hand form of the transform; Minecraft passes the state's
            // left-hand flag.
            itemTransform.apply(false, poseStack.last());
            poseStack.translate(-0.5f, -0.5f, -0.5f);
            // Always submits with the NONE context; Minecraft passes the display context stored in
            // the item state.
            collector.submitItem(poseStack, ItemDisplayContext.NONE, light, overlay, outline, tintLayers.toIntArray(), quads, foilType);
            poseStack.popPose();
        }
    }
}
