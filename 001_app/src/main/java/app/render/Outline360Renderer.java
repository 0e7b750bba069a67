/*
 * Draws boxes outlined by arcs (ArcStyleSet), each as an OutlineRenderer element. Per box: the
 * rectangle; line width, start degree, softness and glow; scale, mode and the number of arcs; then
 * up to MAX_ARCS arcs, each as start and end degree followed by its colour (arcs past that are
 * left out).
 */
package app.render;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.List;

import net.minecraft.class_11244;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class Outline360Renderer extends GuiShapeRenderer<ArcStyleSet> {
    public static final RenderPipeline OUTLINE_360_PIPELINE = pipeline("pipeline/rubidium_outline_360");
    static final int MAX_ARCS = 8;

    private static Outline360Renderer instance;

    private Outline360Renderer() {
        super("Rubidium arc outlined boxes", 3 + MAX_ARCS * 2);
    }

    public static Outline360Renderer getInstance() {
        if (instance == null) {
            instance = new Outline360Renderer();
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
        return OUTLINE_360_PIPELINE;
    }

    @Override
    class_11244 element(Matrix3x2f pose, ArcStyleSet shape, class_8030 scissor) {
        return new OutlineRenderer(pose, shape);
    }

    @Override
    void writeParams(Std140Builder builder, ArcStyleSet set) {
        List<ArcStyle> arcs = set.arcs();
        int count = Math.min(MAX_ARCS, arcs.size());
        builder.putVec4(set.x(), set.y(), set.width(), set.height());
        builder.putVec4(set.lineWidth(), set.startDegrees(), set.softness(), set.glow());
        builder.putVec4(set.scale(), set.mode(), count, 0.0F);
        for (int i = 0; i < MAX_ARCS; i++) {
            ArcStyle arc = i < count ? arcs.get(i) : null;
            builder.putVec4(arc == null ? 0.0F : arc.startDegrees(), arc == null ? 0.0F : arc.endDegrees(), 0.0F, 0.0F);
            putColor(builder, arc == null ? 0 : arc.color());
        }
    }

    public int reserve(ArcStyleSet set) {
        return reserveSlot(set);
    }

    public boolean isOutline360Pipeline(RenderPipeline pipeline) {
        return isOwnPipeline(pipeline);
    }
}
