/*
 * Describes one ripple quad for the GUI render pass: building vertices first asks the
 * RippleRenderer singleton to reserve the ripple and writes four textured corners only if that
 * succeeds. The pipeline, scissor area and rounded pixel bounds are reported through separate
 * accessors.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

/**
 * An immutable render command for a single ripple overlay. Reserves a slot in {@link RippleRenderer} when building
 * vertices and emits a quad only if the reservation succeeds.
 */
public final class RippleRenderState implements class_11244 {

    private final Matrix3x2f pose;
    private final Ripple ripple;
    private final class_8030 scissorArea;

    public RippleRenderState(Matrix3x2f pose, Ripple ripple, class_8030 scissorArea) {
        this.pose = pose;
        this.ripple = ripple;
        this.scissorArea = scissorArea;
    }

    @Override
    public void method_70917(class_4588 vertices) {
        // When reserve returns false no vertices are written and the ripple is skipped.
        if (RippleRenderer.getInstance().reserve(ripple)) {
            // Corners run (x,y), (x,y+h), (x+w,y+h), (x+w,y) with UVs spanning 0 to 1, so the
            // whole texture maps onto the rectangle.
            vertices.method_70815(pose, ripple.x(), ripple.y()).method_22913(0.0f, 0.0f);
            vertices.method_70815(pose, ripple.x(), ripple.y() + ripple.height()).method_22913(0.0f, 1.0f);
            vertices.method_70815(pose, ripple.x() + ripple.width(), ripple.y() + ripple.height()).method_22913(1.0f, 1.0f);
            vertices.method_70815(pose, ripple.x() + ripple.width(), ripple.y()).method_22913(1.0f, 0.0f);
        }
    }

    @Override
    public RenderPipeline comp_4055() {
        return RippleRenderer.RIPPLE_PIPELINE;
    }

    @Override
    public class_11231 comp_4056() {
        return class_11231.method_70899();
    }

    @Override
    public class_8030 comp_4069() {
        return scissorArea;
    }

    @Override
    public class_8030 comp_4274() {
        // Each float is rounded separately before the pose is applied, so x 2.5 and width 3.4
        // become 3 and 3.
        return new class_8030(
                Math.round(ripple.x()), Math.round(ripple.y()),
                Math.round(ripple.width()), Math.round(ripple.height())
        ).method_71523(pose);
    }
}
