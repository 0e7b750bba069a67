// Stand-in for Minecraft's collected render submissions (net.minecraft.client.renderer.SubmitNodeCollection): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Every submit only adds one to the count and keeps none of its arguments, whereas the game's
 * collection stores each submission to draw later.
 */
public class SubmitNodeCollection implements SubmitNodeCollector {
    private int submitted;

    /** How many submissions arrived; the stand-in draws none of them. */
    public int submitted() {
        return submitted;
    }

    @Override
    public OrderedSubmitNodeCollector order(int order) {
        // The order argument is ignored, so all order levels feed this one count.
        return this;
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemDisplayContext context, int light, int overlay, int outline, int[] tints, List<BakedQuad> quads, ItemStackRenderState.FoilType foil) {
        submitted++;
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay, int tint, TextureAtlasSprite sprite, int outline, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        submitted++;
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, Identifier texture, int light, int overlay, int color) {
        submitted++;
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, Identifier texture, int light, int overlay, int outline, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        submitted++;
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay, TextureAtlasSprite sprite) {
        submitted++;
    }
}
