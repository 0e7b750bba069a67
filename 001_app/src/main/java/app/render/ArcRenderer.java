/*
 * Draws arc spinners (ArcSpinner): square boxes holding an arc of a given thickness, length in
 * degrees and rotation, coloured along its length by nine colours. Each is an ArcGuiRenderState
 * element; render(graphics) on a spinner draws it at once, outside RenderSystem2's frame. Per arc:
 * position, size and thickness; degrees and rotation; the nine colours.
 */
package app.render;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.List;

import net.minecraft.class_11244;
import net.minecraft.class_332;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class ArcRenderer extends GuiShapeRenderer<ArcSpinner> {
    public static final RenderPipeline ARC_PIPELINE = pipeline("pipeline/rubidium_arc");

    private static ArcRenderer instance;

    private ArcRenderer() {
        super("Rubidium arcs", 11);
    }

    public static ArcRenderer getInstance() {
        if (instance == null) {
            instance = new ArcRenderer();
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
        return ARC_PIPELINE;
    }

    @Override
    class_11244 element(Matrix3x2f pose, ArcSpinner shape, class_8030 scissor) {
        return new ArcGuiRenderState(pose, shape, scissor);
    }

    @Override
    void writeParams(Std140Builder builder, ArcSpinner arc) {
        builder.putVec4(arc.x(), arc.y(), arc.size(), arc.thickness());
        builder.putVec4(arc.degree(), arc.rotation(), 0.0F, 0.0F);
        for (int color : arc.colors()) {
            putColor(builder, color);
        }
    }

    /** Draws one spinner into graphics now. */
    public void draw(class_332 graphics, ArcSpinner arc) {
        if (graphics != null && arc != null && arc.visible()) {
            submit(graphics, List.of(arc));
        }
    }

    public int reserve(ArcSpinner arc) {
        return reserveSlot(arc);
    }

    public boolean isArcPipeline(RenderPipeline pipeline) {
        return isOwnPipeline(pipeline);
    }
}
