/*
 * Draws the filled, rounded and corner-gradient rectangles (Rect5) that RenderSystem2 queues, each
 * as a ClippedRectangleRenderer element. Per rectangle: the rectangle, the four corner radii, and
 * the four corner colours with the rectangle's opacity applied.
 */
package app.render;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11244;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

/**
 * Draws the GUI's rounded rectangles through one shared, lazily created instance. reserve claims a
 * slot for a rectangle, element wraps it in a clipped render element, and writeParams packs its
 * uniform block: the bounds, the four corner radii, then the four corner colours, each with the
 * rectangle's alpha applied. closeInstance releases the instance so that the next getInstance
 * builds a fresh one.
 */
public final class RenderResources extends GuiShapeRenderer<Rect5> {
    public static final RenderPipeline RECTANGLE_PIPELINE = pipeline("pipeline/rubidium_rectangle");

    private static RenderResources instance;

    private RenderResources() {
        super("Rubidium rectangles", 6);
    }

    public static RenderResources getInstance() {
        if (instance == null) {
            instance = new RenderResources();
        }
        return instance;
    }

    public static void closeInstance() {
        // The field is cleared after close, so getInstance never hands back a closed renderer.
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    RenderPipeline pipeline() {
        return RECTANGLE_PIPELINE;
    }

    @Override
    class_11244 element(Matrix3x2f pose, Rect5 shape, class_8030 scissor) {
        return new ClippedRectangleRenderer(pose, shape, scissor);
    }

    @Override
    void writeParams(Std140Builder builder, Rect5 rect) {
        // These values must be written in the order the pipeline reads them: bounds, radii, then
        // colours.
        builder.putVec4(rect.x(), rect.y(), rect.width(), rect.height());
        builder.putVec4(rect.radiusTopLeft(), rect.radiusTopRight(), rect.radiusBottomRight(), rect.radiusBottomLeft());
        // The colours follow the same corner order as the radii: top left, top right, bottom
        // right, bottom left.
        putColor(builder, ColorUtil2.multiplyAlpha(rect.colorTopLeft(), rect.alpha()));
        putColor(builder, ColorUtil2.multiplyAlpha(rect.colorTopRight(), rect.alpha()));
        putColor(builder, ColorUtil2.multiplyAlpha(rect.colorBottomRight(), rect.alpha()));
        putColor(builder, ColorUtil2.multiplyAlpha(rect.colorBottomLeft(), rect.alpha()));
    }

    public boolean reserve(Rect5 rect) {
        // A negative slot from reserveSlot turns into false. Only a slot of 0 or more counts as
        // reserved.
        return reserveSlot(rect) >= 0;
    }

    public boolean isRectanglePipeline(RenderPipeline pipeline) {
        return isOwnPipeline(pipeline);
    }
}
