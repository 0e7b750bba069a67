/*
 * Draws screen rectangles (ScreenRectangle) as halftone patterns, each as a HalftoneRectangle
 * element. Per rectangle: the rectangle, the corner radii, the four corner colours, and the
 * pattern's numbers (beta, eclipse, fan width and smoothness; joint and centre gaps, slope and
 * halftone scale; variant, seed and opacity).
 */
package app.render;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11244;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class HalftoneRectangleRenderer extends GuiShapeRenderer<ScreenRectangle> {
    public static final RenderPipeline HALFTONE_RECTANGLE_PIPELINE = pipeline("pipeline/rubidium_halftone_rectangle");

    private static HalftoneRectangleRenderer instance;

    private HalftoneRectangleRenderer() {
        super("Rubidium halftone rectangles", 9);
    }

    public static HalftoneRectangleRenderer getInstance() {
        if (instance == null) {
            instance = new HalftoneRectangleRenderer();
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
        return HALFTONE_RECTANGLE_PIPELINE;
    }

    @Override
    class_11244 element(Matrix3x2f pose, ScreenRectangle shape, class_8030 scissor) {
        return new HalftoneRectangle(pose, shape);
    }

    @Override
    void writeParams(Std140Builder builder, ScreenRectangle rect) {
        builder.putVec4(rect.x(), rect.y(), rect.width(), rect.height());
        builder.putVec4(rect.radiusTopLeft(), rect.radiusTopRight(), rect.radiusBottomRight(), rect.radiusBottomLeft());
        putColor(builder, rect.colorTopLeft());
        putColor(builder, rect.colorTopRight());
        putColor(builder, rect.colorBottomRight());
        putColor(builder, rect.colorBottomLeft());
        builder.putVec4(rect.beta(), rect.eclipse(), rect.fanWidth(), rect.fanSmoothness());
        builder.putVec4(rect.jointGap(), rect.centerGap(), rect.slope(), rect.halftoneScale());
        builder.putVec4(rect.variant(), (float) (rect.seed() & 0xFFFFFFL), rect.alpha(), 0.0F);
    }

    public int reserve(ScreenRectangle rect) {
        return reserveSlot(rect);
    }

    public boolean isHalftoneRectanglePipeline(RenderPipeline pipeline) {
        return isOwnPipeline(pipeline);
    }
}
