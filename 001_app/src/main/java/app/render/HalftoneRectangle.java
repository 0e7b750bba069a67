/*
 * Describes one screen rectangle drawn with the halftone pipeline. The constructor keeps the
 * rectangle and pose and computes integer bounds once. method_70917 asks the
 * HalftoneRectangleRenderer singleton for a slot, then writes a four-corner quad whose extra
 * attribute carries that slot. The pipeline and bounds getters hand back that renderer's pipeline
 * and the stored bounds.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class HalftoneRectangle implements class_11244 {
    /* -------------------------------------------------------- */
    /* Fields */
    /* ------------------------------------------------------------ */
    private final ScreenRectangle rectangle;
    private final Matrix3x2f pose;
    private final class_8030 bounds;

    /* ------------------------------------------------------------ */
    /* Constructor */
    /* ------------------------------------------------------------ */
    public HalftoneRectangle(final Matrix3x2f matrix3x2f, final ScreenRectangle screenRectangle) {
        rectangle = screenRectangle;
        pose = matrix3x2f;
        // Each float component is rounded before being passed with the pose to method_71523; for
        // example x 10.4 becomes 10 and width 20.6 becomes 21.
        bounds = new class_8030(
                Math.round(screenRectangle.x()),
                Math.round(screenRectangle.y()),
                Math.round(screenRectangle.width()),
                Math.round(screenRectangle.height())
        ).method_71523(pose);
    }

    /* ------------------------------------------------------------ */
    /* Methods */
    /* ------------------------------------------------------------ */
    @SuppressWarnings("MagicNumber")
    public void method_70917(final class_4588 builder) {
        // A negative slot means the renderer could not reserve room for this rectangle
        final var slot = HalftoneRectangleRenderer.getInstance().reserve(this.rectangle);
        // Returning before any vertex is written keeps the builder free of a partial quad.
        if (slot < 0) return;
        final var x = this.rectangle.x();
        final var y = this.rectangle.y();
        final var x2 = this.rectangle.x() + this.rectangle.width();
        final var y2 = this.rectangle.y() + this.rectangle.height();
        // The corners go top-left, bottom-left, bottom-right, top-right, and each gets 0 or 255
        // for u and v by its side, so (x2, y2) gets (255, 255).
        vertex(builder, x, y, 0, 0, slot);
        vertex(builder, x, y2, 0, 255, slot);
        vertex(builder, x2, y2, 255, 255, slot);
        vertex(builder, x2, y, 255, 0, slot);
    }

    @SuppressWarnings("abbreviationaswordinname")
    private void vertex(final class_4588 builder, final float x, final float y, final int u, final int v, final int texture) {
        // The slot is written as 1 + texture, so slot 0 is stored as 1.
        builder
                .method_70815(pose, x, y)
                .method_1336(u, v, 255, 255)
                .method_75298(1 + texture);
    }

    public RenderPipeline comp_4055() {
        return HalftoneRectangleRenderer.HALFTONE_RECTANGLE_PIPELINE;
    }

    public class_11231 comp_4056() {
        return class_11231.method_70899();
    }

    public class_8030 comp_4069() {
        return null;
    }

    public class_8030 comp_4274() {
        return bounds;
    }
}
