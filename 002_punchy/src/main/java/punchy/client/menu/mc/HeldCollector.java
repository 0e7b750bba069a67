/*
 * Collects a held item's render submissions without drawing them: item quads and model submissions
 * are passed to a `HeldModelCapture` along with their pose stack. Every order level resolves to
 * this one collector, so nothing submitted under an order is lost.
 */
package punchy.client.menu.mc;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemDisplayContext;

/** A submit collector that hands item and model submissions to a `HeldModelCapture` instead of rendering them.
 *  Every order maps to this same collector. */
final class HeldCollector extends SubmitNodeCollection implements SubmitNodeCollector {
    private final HeldModelCapture capture;

    HeldCollector(HeldModelCapture capture) {
        this.capture = capture;
    }

    /**
     * The order number is ignored; ordered submissions reach the same capture as unordered ones.
     */
    @Override
    public OrderedSubmitNodeCollector order(int order) {
        return this;
    }

    @Override
    public void submitItem(PoseStack matrices, ItemDisplayContext context, int light, int overlay, int outline,
            int[] tints, List<BakedQuad> quads, ItemStackRenderState.FoilType foil) {
        // Only the pose, tints and quads are kept; display context, light, overlay, outline and
        // foil are dropped.
        capture.items(matrices, tints, quads);
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack matrices, RenderType renderType,
            int light, int overlay, int tint, TextureAtlasSprite sprite,
            int outline, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        // A wrapping function is passed only when a sprite is present; otherwise the capture gets
        // null for both.
        capture.model(model, state, matrices, renderType, sprite,
                sprite == null ? null : sprite::wrap, light, overlay, tint);
    }
}
