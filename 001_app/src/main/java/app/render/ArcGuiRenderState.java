/*
 * Queues one square arc spinner for GUI drawing. The constructor builds a class_8030 from the
 * arc's rounded position and size, passes it with the pose to method_71523, and stores the result
 * as the bounds. method_70917 later reserves a slot from the ArcRenderer singleton and emits one
 * textured quad tagged with that slot.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class ArcGuiRenderState implements class_11244 {

    private final ArcSpinner arc;

    private final Matrix3x2f pose;

    private final class_8030 scissorArea;

    private final class_8030 bounds;

    public ArcGuiRenderState(Matrix3x2f pose, ArcSpinner arc, class_8030 scissorArea) {
        this.arc = arc;
        this.pose = pose;
        this.scissorArea = scissorArea;
        class_8030 arcBounds = new class_8030(
            Math.round(arc.x()),
            Math.round(arc.y()),
            Math.round(arc.size()),
            Math.round(arc.size())
        ).method_71523(this.pose);
        // With a scissor area, the bounds are its method_49701 combined with the arc's box.
        // Without one, the arc's box is used alone.
        this.bounds = scissorArea == null ? arcBounds : scissorArea.method_49701(arcBounds);
    }

    @Override
    public void method_70917(class_4588 consumer) {
        int reserve = ArcRenderer.getInstance().reserve(arc);
        // A negative reserve means no slot was given, so nothing is emitted for this arc.
        if (reserve < 0) {
            return;
        }

        float x = arc.x();
        float y = arc.y();
        float right = arc.x() + arc.size();
        float bottom = arc.y() + arc.size();
        // The corners run top-left, bottom-left, bottom-right, top-right, with U and V of 0 or 255
        // at each edge so the whole texture spans the square. For example, x=10 and size=20 give
        // right=30.
        vertex(consumer, x, y, 0, 0, reserve);
        vertex(consumer, x, bottom, 0, 255, reserve);
        vertex(consumer, right, bottom, 255, 255, reserve);
        vertex(consumer, right, y, 255, 0, reserve);
    }

    private void vertex(class_4588 consumer, float x, float y, int u, int v, int reserve) {
        // The slot is passed to method_75298 as reserve + 1, so slot 0 arrives as 1.
        consumer.method_70815(pose, x, y)
            .method_1336(u, v, 255, 255)
            .method_75298(reserve + 1);
    }

    @Override
    public RenderPipeline comp_4055() {
        return ArcRenderer.ARC_PIPELINE;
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
        return bounds;
    }
}
