/*
 * Draws rounded rectangles filled with a moving gradient (ZippyElement), each as a
 * ZippyElementRenderer element. Per rectangle: the rectangle, the corner radii, the tint, and the
 * seconds since the renderer was created, which move the gradient.
 */
package app.render;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11244;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class ZippyRenderer extends GuiShapeRenderer<ZippyElement> {
    public static final RenderPipeline ZIPPY_PIPELINE = pipeline("pipeline/rubidium_zippy");

    private static ZippyRenderer instance;

    private final long createdAt = System.nanoTime();

    private ZippyRenderer() {
        super("Rubidium gradient rectangles", 4);
    }

    public static ZippyRenderer getInstance() {
        if (instance == null) {
            instance = new ZippyRenderer();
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
        return ZIPPY_PIPELINE;
    }

    @Override
    class_11244 element(Matrix3x2f pose, ZippyElement shape, class_8030 scissor) {
        return new ZippyElementRenderer(pose, shape);
    }

    @Override
    void writeParams(Std140Builder builder, ZippyElement rect) {
        builder.putVec4(rect.x(), rect.y(), rect.width(), rect.height());
        builder.putVec4(rect.radiusTopLeft(), rect.radiusTopRight(), rect.radiusBottomRight(), rect.radiusBottomLeft());
        putColor(builder, rect.color());
        builder.putVec4((System.nanoTime() - createdAt) / 1.0E9F, 0.0F, 0.0F, 0.0F);
    }

    public int reserve(ZippyElement rect) {
        return reserveSlot(rect);
    }

    public boolean isZippyPipeline(RenderPipeline pipeline) {
        return isOwnPipeline(pipeline);
    }
}
