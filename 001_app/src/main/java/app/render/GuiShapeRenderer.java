/*
 * What the GUI shape renderers (BlurRenderer, RenderResources, ZippyRenderer, ArcRenderer ...)
 * share. RenderSystem2 opens a frame on each with beginFrame, queues shapes with enqueue and ends
 * with flush, which hands one GUI element per shape to the frame's GUI render state, posed by
 * GuiScale (shapes are in GUI units) and clipped to the top of ScissorStack. The game's GUI renderer
 * later builds those elements' vertices; each element then reserves a slot for its shape, so the
 * slot numbers run in draw order. GuiRendererMixin drives the rest of that pass: beginGuiFrame
 * forgets the slots of the last pass, prepareBuffers writes every reserved shape's parameters into
 * one uniform buffer (std140, a fixed number of vec4 per shape), and bindParams binds that buffer to
 * a render pass whose pipeline is the renderer's own.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_11246;
import net.minecraft.class_290;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;
import org.lwjgl.system.MemoryStack;

import rubidium.mixin.DrawContextAccessor;

abstract class GuiShapeRenderer<S> {
    /** Shapes one pass can carry; a shape past this reserves no slot and is not drawn. */
    static final int CAPACITY = 256;
    /** The uniform block every shape pipeline reads its shapes' parameters from. */
    static final String PARAMS_UNIFORM = "RubidiumShapes";

    private final String label;
    private final int vec4PerShape;
    private final List<S> pending = new ArrayList<>();
    private final List<S> reserved = new ArrayList<>();
    private class_332 graphics;
    private GpuBuffer params;
    private boolean paramsReady;

    GuiShapeRenderer(String label, int vec4PerShape) {
        this.label = label;
        this.vec4PerShape = vec4PerShape;
    }

    /** A pipeline of the GUI's own kind (vertices in GUI space, quads, translucent) at a location of its own. */
    static RenderPipeline pipeline(String location) {
        return class_10799.method_67887(RenderPipeline.builder(class_10799.field_60125)
                .withLocation(location)
                .withUniform(PARAMS_UNIFORM, class_10789.field_60031)
                .withBlend(BlendFunction.TRANSLUCENT)
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withDepthWrite(false)
                .withCull(false)
                .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                .build());
    }

    /** The pipeline the renderer's elements draw with. */
    abstract RenderPipeline pipeline();

    /** The GUI element drawing one queued shape. */
    abstract class_11244 element(Matrix3x2f pose, S shape, class_8030 scissor);

    /** Writes exactly vec4PerShape vec4 of one reserved shape. */
    abstract void writeParams(Std140Builder builder, S shape);

    public void beginFrame(class_332 graphics) {
        this.graphics = graphics;
        pending.clear();
    }

    public void enqueue(S shape) {
        if (shape != null) {
            pending.add(shape);
        }
    }

    public void flush() {
        if (graphics == null || pending.isEmpty()) {
            pending.clear();
            return;
        }
        submit(graphics, pending);
        pending.clear();
    }

    /** Hands one element per shape to the GUI render state of graphics. */
    void submit(class_332 graphics, List<S> shapes) {
        class_11246 state = ((DrawContextAccessor) graphics).rubidium$getGuiRenderState();
        Matrix3x2f pose = new Matrix3x2f(GuiScale.createScaledMatrix(graphics));
        class_8030 scissor = ScissorStack.peek();
        for (S shape : shapes) {
            state.method_70919(element(pose, shape, scissor));
        }
    }

    public void beginGuiFrame() {
        reserved.clear();
        paramsReady = false;
    }

    /** The shape's slot in this pass, or -1 when the pass is full. */
    int reserveSlot(S shape) {
        if (shape == null || reserved.size() >= CAPACITY) {
            return -1;
        }
        reserved.add(shape);
        return reserved.size() - 1;
    }

    public void prepareBuffers() {
        paramsReady = false;
        if (reserved.isEmpty()) {
            return;
        }
        int size = reserved.size() * vec4PerShape * 16;
        if (params == null || params.isClosed() || params.size() < size) {
            if (params != null) {
                params.close();
            }
            params = RenderSystem.getDevice().createBuffer(() -> label, 128 | 8, (long) CAPACITY * vec4PerShape * 16);
        }
        try (MemoryStack stack = MemoryStack.stackPush()) {
            Std140Builder builder = Std140Builder.onStack(stack, size);
            for (S shape : reserved) {
                writeParams(builder, shape);
            }
            RenderSystem.getDevice().createCommandEncoder().writeToBuffer(params.slice(0, size), builder.get());
        }
        paramsReady = true;
    }

    public void bindParams(RenderPass pass) {
        if (paramsReady && pass != null) {
            pass.setUniform(PARAMS_UNIFORM, params);
        }
    }

    boolean isOwnPipeline(RenderPipeline pipeline) {
        return pipeline != null && pipeline == pipeline();
    }

    /** Slots reserved in this pass. */
    int reservedCount() {
        return reserved.size();
    }

    void close() {
        pending.clear();
        reserved.clear();
        graphics = null;
        paramsReady = false;
        if (params != null) {
            params.close();
            params = null;
        }
    }

    static void putColor(Std140Builder builder, int argb) {
        builder.putVec4((argb >> 16 & 0xFF) / 255.0F, (argb >> 8 & 0xFF) / 255.0F, (argb & 0xFF) / 255.0F, (argb >>> 24) / 255.0F);
    }

    /**
     * A quad over a shape's box whose vertices carry the shape's slot, for the renderers that have
     * no element class of their own; the corners go top left, bottom left, bottom right, top right,
     * with 0 or 255 in the colour bytes as texture coordinates.
     */
    static final class SlotQuad<S> implements class_11244 {
        private final GuiShapeRenderer<S> renderer;
        private final S shape;
        private final Matrix3x2f pose;
        private final float x;
        private final float y;
        private final float width;
        private final float height;
        private final class_8030 scissor;
        private final class_8030 bounds;

        SlotQuad(GuiShapeRenderer<S> renderer, Matrix3x2f pose, S shape, float x, float y, float width, float height, class_8030 scissor) {
            this.renderer = renderer;
            this.shape = shape;
            this.pose = pose;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.scissor = scissor;
            class_8030 box = new class_8030(Math.round(x), Math.round(y), Math.round(width), Math.round(height)).method_71523(pose);
            this.bounds = scissor == null ? box : scissor.method_49701(box);
        }

        @Override
        public void method_70917(class_4588 vertices) {
            int slot = renderer.reserveSlot(shape);
            if (slot < 0) {
                return;
            }
            vertices.method_70815(pose, x, y).method_1336(0, 0, 255, 255).method_75298(slot + 1);
            vertices.method_70815(pose, x, y + height).method_1336(0, 255, 255, 255).method_75298(slot + 1);
            vertices.method_70815(pose, x + width, y + height).method_1336(255, 255, 255, 255).method_75298(slot + 1);
            vertices.method_70815(pose, x + width, y).method_1336(255, 0, 255, 255).method_75298(slot + 1);
        }

        @Override
        public RenderPipeline comp_4055() {
            return renderer.pipeline();
        }

        @Override
        public class_11231 comp_4056() {
            return class_11231.method_70899();
        }

        @Override
        public class_8030 comp_4069() {
            return scissor;
        }

        @Override
        public class_8030 comp_4274() {
            return bounds;
        }
    }
}
