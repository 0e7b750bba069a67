/*
 * Draws the outlines of rounded rectangles (RoundedOutline) that RenderSystem2 queues, one quad
 * over each rectangle grown by its line width. Per outline: the rectangle, the corner radii, line
 * width and opacity, and the four corner colours.
 */
package app.render;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11244;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

/**
 * Single, lazily created renderer plugged into GuiShapeRenderer through three hooks: pipeline
 * names the outline pipeline, element turns each queued RoundedOutline into a slot quad, and
 * writeParams fills that slot's parameter block. After closeInstance, the next getInstance builds
 * a fresh renderer.
 */
public final class OutlineRenderer2 extends GuiShapeRenderer<RoundedOutline> {
    public static final RenderPipeline OUTLINE_PIPELINE = pipeline("pipeline/rubidium_outline");

    private static OutlineRenderer2 instance;

    private OutlineRenderer2() {
        // The 7 is the number of blocks writeParams writes per outline (three vec4s and four
        // colours), so changing one means changing the other.
        super("Rubidium outlines", 7);
    }

    public static OutlineRenderer2 getInstance() {
        if (instance == null) {
            instance = new OutlineRenderer2();
        }
        return instance;
    }

    public static void closeInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    RenderPipeline pipeline() {
        return OUTLINE_PIPELINE;
    }

    @Override
    class_11244 element(Matrix3x2f pose, RoundedOutline shape, class_8030 scissor) {
        // Clamped at zero so that a negative line width never shrinks the quad; for example, x 10,
        // width 50 and line width 2 give a quad at x 8 that is 54 wide.
        float grow = Math.max(0.0F, shape.lineWidth());
        return new SlotQuad<>(this, pose, shape, shape.x() - grow, shape.y() - grow,
                shape.width() + grow * 2.0F, shape.height() + grow * 2.0F, scissor);
    }

    @Override
    void writeParams(Std140Builder builder, RoundedOutline outline) {
        builder.putVec4(outline.x(), outline.y(), outline.width(), outline.height());
        builder.putVec4(outline.radiusTopLeft(), outline.radiusTopRight(), outline.radiusBottomRight(), outline.radiusBottomLeft());
        builder.putVec4(outline.lineWidth(), outline.alpha(), 0.0F, 0.0F);
        // The colours go top-left, top-right, bottom-left, bottom-right, whereas the radii above
        // go clockwise; keep each order as written.
        putColor(builder, outline.colorTopLeft());
        putColor(builder, outline.colorTopRight());
        putColor(builder, outline.colorBottomLeft());
        putColor(builder, outline.colorBottomRight());
    }

    public boolean isOutlinePipeline(RenderPipeline pipeline) {
        return isOwnPipeline(pipeline);
    }
}
