// Stand-in for Minecraft (intermediary names): GUI renderer, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

public class class_11228 {
    private final class_11246 field_59932;
    public class_11228(class_11246 state) { this.field_59932 = state; }
    public void method_70890(GpuBufferSlice fogBuffer) {
    method_71290();
    method_71291(fogBuffer);
    field_59932.standin$elements().clear();
    field_59932.standin$draws().clear();
    }
    /** Builds each simple element's vertices and one draw in its pipeline, in the order the elements came. */
    private void method_71290() {
    for (class_11244 element : field_59932.standin$elements()) {
        element.method_70917(new class_287());
        field_59932.standin$draws().add(new class_11230(element.comp_4055()));
    }
    }
    private void method_71291(GpuBufferSlice fogBuffer) {
    class_757.method_57796();
    RenderPass pass = new RenderPass("gui", null, null);
    for (class_11230 draw : field_59932.standin$draws()) method_70886(draw, pass, new GpuBuffer(0, 64), VertexFormat.class_5595.values()[0]);
    }
    private void method_70886(class_11230 draw, RenderPass pass, GpuBuffer indexBuffer, VertexFormat.class_5595 indexType) {
    pass.setPipeline(draw.standin$pipeline);
    pass.drawIndexed(0, 0, 6, 1);
    }

    public static class class_11230 {
        public final RenderPipeline standin$pipeline;
        public class_11230(RenderPipeline pipeline) { this.standin$pipeline = pipeline; }
    }
}
