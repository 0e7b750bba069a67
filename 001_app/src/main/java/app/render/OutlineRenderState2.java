/*
 * Render state for one square arc outline, drawn with the arc outline pipeline. The constructor
 * fixes the square's bounds through the pose and the optional scissor area. At draw time it
 * reserves an index from ArcOutlineRenderer and emits the square's four corners tagged with that
 * index.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class OutlineRenderState2 implements class_11244 {
    private final ArcSpec outline;
    private final Matrix3x2f pose;
    private final class_8030 scissorArea;
    private final class_8030 bounds;

    public OutlineRenderState2(Matrix3x2f pose, ArcSpec outline, class_8030 scissorArea) {
        this.outline = outline;
        this.pose = pose;
        this.scissorArea = scissorArea;

        // The square spans the rounded outline x and y with side size, passed through method_71523
        // with the pose.
        class_8030 bounds = new class_8030(
                Math.round(outline.x()), Math.round(outline.y()),
                Math.round(outline.size()), Math.round(outline.size())
        ).method_71523(this.pose);
        // With a scissor area, the bounds become method_49701 of it and the square.
        this.bounds = (scissorArea == null) ? bounds : scissorArea.method_49701(bounds);
    }

    public void method_70917(class_4588 vertexConsumer) {
        // A negative index leaves the outline undrawn, since no vertices are emitted.
        int index = ArcOutlineRenderer.getInstance().reserve(this.outline);
        if (index >= 0) {
            float left = outline.x();
            float top = outline.y();
            float right = outline.x() + outline.size();
            float bottom = outline.y() + outline.size();
            // Corners go in order top-left, bottom-left, bottom-right, top-right, with UVs of 0 or
            // 255 marking each corner.
            this.vertex(vertexConsumer, left, top, 0, 0, index);
            this.vertex(vertexConsumer, left, bottom, 0, 255, index);
            this.vertex(vertexConsumer, right, bottom, 255, 255, index);
            this.vertex(vertexConsumer, right, top, 255, 0, index);
        }
    }

    private void vertex(class_4588 vertexConsumer, float x, float y, int u, int v, int index) {
        // The index is sent shifted by one, so a reserved 0 arrives as 1.
        vertexConsumer.method_70815(this.pose, x, y).method_1336(u, v, 255, 255).method_75298(index + 1);
    }

    public RenderPipeline comp_4055() {
        return ArcOutlineRenderer.ARC_OUTLINE_PIPELINE;
    }

    public class_11231 comp_4056() {
        return class_11231.method_70899();
    }

    public class_8030 comp_4069() {
        return this.scissorArea;
    }

    public class_8030 comp_4274() {
        return this.bounds;
    }
}
