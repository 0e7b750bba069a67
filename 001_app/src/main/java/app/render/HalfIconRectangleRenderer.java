/*
 * Draws the icons of screen rectangles (ScreenRectangle) that RenderSystem2 queues, one quad over
 * each rectangle. Per rectangle: the rectangle; variant, opacity, eclipse and halftone scale; and
 * the top left colour.
 */
package app.render;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11244;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

/**
 * Keeps a single renderer, built on the first getInstance call and dropped by closeInstance, that
 * draws each queued ScreenRectangle as a SlotQuad over the rectangle's own bounds. It writes each
 * rectangle's parameters in a fixed order: bounds, then variant, alpha, eclipse and halftone
 * scale, then the top left colour. Checks on pipelines go to the base class's ownership test.
 */
public final class HalfIconRectangleRenderer extends GuiShapeRenderer<ScreenRectangle> {
    public static final RenderPipeline HALF_ICON_RECTANGLE_PIPELINE = pipeline("pipeline/rubidium_half_icon_rectangle");

    private static HalfIconRectangleRenderer instance;

    private HalfIconRectangleRenderer() {
        super("Rubidium rectangle icons", 3);
    }

    public static HalfIconRectangleRenderer getInstance() {
        if (instance == null) {
            instance = new HalfIconRectangleRenderer();
        }
        return instance;
    }

    public static void closeInstance() {
        if (instance != null) {
            // Closing before clearing the field lets the next getInstance build a fresh renderer
            // rather than hand back a closed one.
            instance.close();
            instance = null;
        }
    }

    @Override
    RenderPipeline pipeline() {
        return HALF_ICON_RECTANGLE_PIPELINE;
    }

    @Override
    class_11244 element(Matrix3x2f pose, ScreenRectangle shape, class_8030 scissor) {
        return new SlotQuad<>(this, pose, shape, shape.x(), shape.y(), shape.width(), shape.height(), scissor);
    }

    @Override
    void writeParams(Std140Builder builder, ScreenRectangle rect) {
        // The order of these writes sets where each value sits in a rectangle's block, so
        // reordering them shifts every later value.
        builder.putVec4(rect.x(), rect.y(), rect.width(), rect.height());
        builder.putVec4(rect.variant(), rect.alpha(), rect.eclipse(), rect.halftoneScale());
        putColor(builder, rect.colorTopLeft());
    }

    public boolean isHalfIconRectanglePipeline(RenderPipeline pipeline) {
        return isOwnPipeline(pipeline);
    }
}
