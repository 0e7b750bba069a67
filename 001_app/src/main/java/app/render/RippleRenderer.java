/*
 * Draws glowing rounded rectangles with a running ripple (Ripple), each as a RippleRenderState
 * element. Per rectangle: the rectangle, the corner radii, softness, intensity, spread and
 * falloff, then speed, the overlay flag and the seconds since the renderer was created, then the
 * fill and glow colours.
 */
package app.render;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11244;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class RippleRenderer extends GuiShapeRenderer<Ripple> {
    public static final RenderPipeline RIPPLE_PIPELINE = pipeline("pipeline/rubidium_ripple");

    private static RippleRenderer instance;

    private final long createdAt = System.nanoTime();

    private RippleRenderer() {
        super("Rubidium ripples", 6);
    }

    public static RippleRenderer getInstance() {
        if (instance == null) {
            instance = new RippleRenderer();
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
        return RIPPLE_PIPELINE;
    }

    @Override
    class_11244 element(Matrix3x2f pose, Ripple shape, class_8030 scissor) {
        return new RippleRenderState(pose, shape, scissor);
    }

    @Override
    void writeParams(Std140Builder builder, Ripple ripple) {
        builder.putVec4(ripple.x(), ripple.y(), ripple.width(), ripple.height());
        builder.putVec4(ripple.radiusTopLeft(), ripple.radiusTopRight(), ripple.radiusBottomRight(), ripple.radiusBottomLeft());
        builder.putVec4(ripple.softness(), ripple.intensity(), ripple.spread(), ripple.falloff());
        builder.putVec4(ripple.speed(), ripple.overlay() ? 1.0F : 0.0F, (System.nanoTime() - createdAt) / 1.0E9F, 0.0F);
        putColor(builder, ripple.color());
        putColor(builder, ripple.glowColor());
    }

    public boolean reserve(Ripple ripple) {
        return reserveSlot(ripple) >= 0;
    }

    public boolean isRipplePipeline(RenderPipeline pipeline) {
        return isOwnPipeline(pipeline);
    }
}
