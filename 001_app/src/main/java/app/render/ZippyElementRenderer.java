/*
 * Draws one ZippyElement as a textured quad through ZippyRenderer's pipeline. The constructor
 * keeps the pose and precomputes bounds by rounding the element's position and size, then passing
 * that rectangle and the pose to method_71523. On drawing, it reserves a layer from the
 * ZippyRenderer singleton and emits four corner vertices carrying texture coordinates of 0 or 255
 * and the layer index.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class ZippyElementRenderer implements class_11244 {
    private final ZippyElement zippy;
    private final Matrix3x2f pose;
    private final class_8030 bounds;

    public ZippyElementRenderer(Matrix3x2f pose, ZippyElement zippy) {
        this.zippy = zippy;
        this.pose = pose;
        this.bounds = new class_8030(
                Math.round(zippy.x()),
                Math.round(zippy.y()),
                Math.round(zippy.width()),
                Math.round(zippy.height())
        ).method_71523(this.pose);
    }

    @Override
    public void method_70917(class_4588 consumer) {
        int layer = ZippyRenderer.getInstance().reserve(this.zippy);
        // A negative reservation means no layer was granted, and the element then emits no
        // vertices.
        if (layer < 0) return;
        float x = this.zippy.x();
        float y = this.zippy.y();
        float right = this.zippy.x() + this.zippy.width();
        float bottom = this.zippy.y() + this.zippy.height();
        // The corners run from (x, y) down to bottom, across to right and back up to y, and each
        // one gets 0 or 255 texture coordinates to match its corner.
        this.vertex(consumer, x, y, 0, 0, layer);
        this.vertex(consumer, x, bottom, 0, 255, layer);
        this.vertex(consumer, right, bottom, 255, 255, layer);
        this.vertex(consumer, right, y, 255, 0, layer);
    }

    private void vertex(class_4588 consumer, float vertexX, float vertexY, int u, int v, int layer) {
        // The reserved layer is sent offset by one, so a reservation of layer 0 goes out as 1.
        consumer.method_70815(this.pose, vertexX, vertexY).method_1336(u, v, 255, 255).method_75298(layer + 1);
    }

    @Override
    public RenderPipeline comp_4055() {
        return ZippyRenderer.ZIPPY_PIPELINE;
    }

    @Override
    public class_11231 comp_4056() {
        return class_11231.method_70899();
    }

    @Override
    public class_8030 comp_4069() {
        return null;
    }

    @Override
    public class_8030 comp_4274() {
        return this.bounds;
    }
}
