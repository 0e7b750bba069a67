/*
 * Draws arc outlines (ArcSpec), each as an OutlineRenderState2 element. Per arc: position, size
 * and thickness; degrees, rotation and glow width; colour; glow colour.
 */
package app.render;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11244;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class ArcOutlineRenderer extends GuiShapeRenderer<ArcSpec> {
    public static final RenderPipeline ARC_OUTLINE_PIPELINE = pipeline("pipeline/rubidium_arc_outline");

    private static ArcOutlineRenderer instance;

    private ArcOutlineRenderer() {
        super("Rubidium arc outlines", 4);
    }

    public static ArcOutlineRenderer getInstance() {
        if (instance == null) {
            instance = new ArcOutlineRenderer();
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
        return ARC_OUTLINE_PIPELINE;
    }

    @Override
    class_11244 element(Matrix3x2f pose, ArcSpec shape, class_8030 scissor) {
        return new OutlineRenderState2(pose, shape, scissor);
    }

    @Override
    void writeParams(Std140Builder builder, ArcSpec arc) {
        builder.putVec4(arc.x(), arc.y(), arc.size(), arc.thickness());
        builder.putVec4(arc.degree(), arc.rotation(), arc.glow(), 0.0F);
        putColor(builder, arc.color());
        putColor(builder, arc.glowColor());
    }

    public int reserve(ArcSpec arc) {
        return reserveSlot(arc);
    }

    public boolean isArcOutlinePipeline(RenderPipeline pipeline) {
        return isOwnPipeline(pipeline);
    }
}
