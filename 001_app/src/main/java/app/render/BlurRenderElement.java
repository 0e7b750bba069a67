/*
 * Turns one BlurEffect2 into a single quad for a batched GUI blur pass. The constructor fixes the
 * pose, the optional scissor area and the screen bounds, and method_70917 later reserves an id
 * from the shared BlurRenderer and writes four vertices carrying that id. The pipeline and the
 * texture setup both come from BlurRenderer, so every element of this type shares them.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class BlurRenderElement implements class_11244 {

    private final BlurEffect2 blur;
    private final Matrix3x2f pose;
    private final class_8030 scissorArea;
    private final class_8030 bounds;

    public BlurRenderElement(
            Matrix3x2f pose,
            BlurEffect2 blur,
            class_8030 scissorArea
    ) {
        this.blur = blur;
        this.pose = pose;
        this.scissorArea = scissorArea;
        // Bounds use rounded values while the vertices use the raw floats. For x 10.4 and width
        // 20.6 the bounds start at 10 with width 21, but the quad spans 10.4 to 31.0.
        var builtinBounds = new class_8030(
                Math.round(blur.x()),
                Math.round(blur.y()),
                Math.round(blur.width()),
                Math.round(blur.height())
        ).method_71523(this.pose);

        // Without a scissor area the bounds are the transformed blur rectangle; with one they are
        // scissorArea.method_49701 of it.
        this.bounds = scissorArea == null ? builtinBounds : scissorArea.method_49701(builtinBounds);
    }

    @Override
    public void method_70917(class_4588 vertexConsumer) {
        var renderer = BlurRenderer.getInstance();
        var id = renderer.reserve(blur);
        // A negative id means nothing was reserved, and the element then writes no vertices at
        // all.
        if (id < 0) return;

        float minX = blur.x();
        float minY = blur.y();
        float maxX = blur.x() + blur.width();
        float maxY = blur.y() + blur.height();

        vertex(vertexConsumer, minX, minY, blur.colorTopLeft(), id);
        vertex(vertexConsumer, minX, maxY, blur.colorBottomLeft(), id);
        vertex(vertexConsumer, maxX, maxY, blur.colorBottomRight(), id);
        vertex(vertexConsumer, maxX, minY, blur.colorTopRight(), id);
    }

    private void vertex(class_4588 vertexConsumer, float x, float y, int color, int id) {
        // The id is written plus one, so reserved id 0 is stored as 1.
        vertexConsumer.method_70815(pose, x, y).method_39415(color).method_75298(id + 1);
    }

    @Override
    public RenderPipeline comp_4055() {
        return BlurRenderer.BATCHED_BLUR_PIPELINE;
    }

    @Override
    public class_11231 comp_4056() {
        return BlurRenderer.getInstance().textureSetup();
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
