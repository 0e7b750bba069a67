/*
 * Draws a rounded rectangle filled with a color gradient, using one shared, lazily built blaze3d
 * RenderPipeline and GPU buffers owned by each instance. A draw goes from drawGradientWithOffset
 * to ensureBuffers (which calls ensurePipeline), then expandCorners builds a 3x3 color grid,
 * writeUniforms packs everything into an off-heap ByteBuffer, and renderQuad uploads that buffer
 * and runs a render pass. The pipeline and its two flags are static and are built at most once per
 * class load; each instance keeps its buffers until release() frees them. The strings used for the
 * logger, resource locations, uniform names and buffer labels come from siteString methods, each
 * of which links a call site once and caches it in its own CallSiteCache slot.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10789;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class GradientRenderer {

    /**
     * This field must stay declared above LOGGER. Static initializers run in textual order, and
     * LOGGER's initializer reaches decodeString through siteString0, which reads stringKeys[0]. If
     * this field were moved below, that read would find a null array.
     */
    private static int[] stringKeys = {0x7C8333D0 ^ StringDecoder.keySeed() ^ 0x3A7F59D3, 0x58C2BD77 ^ StringDecoder.keySeed() ^ 0x87AEC4D3, 0x9EA60DBD ^ StringDecoder.keySeed() ^ 0xF935AC5E, 0x396B8497 ^ StringDecoder.keySeed() ^ 0x510F1D97};
    private static final Logger LOGGER = LoggerFactory.getLogger(siteString0(""));
    /**
     * Each location is built from the two strings returned by its pair of siteString calls. These
     * calls run during class initialization, so each links its call-site slot the first time the
     * class is used.
     */
    private static final class_2960 pipelineLocation = class_2960.method_60655(siteString1(""), siteString2(""));
    private static final class_2960 vertexShaderLocation = class_2960.method_60655(siteString3(""), siteString4(""));
    private static final class_2960 spareLocation = class_2960.method_60655(siteString5(""), siteString6(""));
    private static final class_2960 fragmentShaderLocation = class_2960.method_60655(siteString7(""), siteString8(""));
    /**
     * zeroOffset, identityMatrix and whiteColor are single static instances passed to the
     * dynamic-uniforms call in renderQuad. Any change to them would affect every later draw from
     * every instance.
     */
    private static final Vector3f zeroOffset = new Vector3f(0f, 0f, 0f);
    private static final Matrix4f identityMatrix = new Matrix4f();
    /**
     * This pipeline is shared by all instances. It stays null when the snippets are unavailable or
     * the build threw.
     */
    private static RenderPipeline pipeline;
    private static boolean pipelineReady = false;
    /**
     * initAttempted is set before any work is done, so a failed build is never retried and
     * pipelineReady stays false for the life of the class.
     */
    private static boolean initAttempted = false;
    private static final Vector4f whiteColor = new Vector4f(1f, 1f, 1f, 1f);

    private static final int uniformBufferSize = 256;

    /**
     * vertexBuffer receives the bytes packed by writeUniforms and is bound as a uniform in
     * renderQuad. It is created or grown on demand. quadVertexBuffer is bound at vertex slot 0.
     */
    private GpuBuffer vertexBuffer;
    private GpuBuffer quadVertexBuffer;
    private boolean buffersReady = false;
    /**
     * uniformData is 256 bytes of off-heap memory from MemoryUtil, which the garbage collector
     * does not reclaim; only release() frees it.
     */
    private ByteBuffer uniformData;

    /**
     * The method is synchronized so that two threads calling it for the first time cannot both
     * build the pipeline. The early return makes every call after the first do nothing.
     */
    private static synchronized void ensurePipeline() {
        if (initAttempted) return;
        initAttempted = true;

        // When PipelineSnippets reports it is unavailable, both fields are cleared. Because
        // initAttempted is already true, this check is not repeated later.
        if (!PipelineSnippets.isAvailable()) {
            siteString9("");
            pipeline = null;
            pipelineReady = false;
            return;
        }

        try {
            // The pipeline uses translucent blending, no depth test, no depth write and no
            // culling. The gradient is therefore blended over whatever the target already holds,
            // whatever the depth or triangle winding. The uniform named by siteString10 is
            // declared here; the same pass later binds the uniforms named by siteString15 and
            // siteString16.
            RenderPipeline shaderable = RenderPipeline.builder(new RenderPipeline.Snippet[]{
                    buildBaseSnippet()
            }).withLocation(pipelineLocation).withVertexShader(vertexShaderLocation).withFragmentShader(fragmentShaderLocation).withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379).withUniform(siteString10(""), class_10789.field_60031).withBlend(BlendFunction.TRANSLUCENT).withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST).withDepthWrite(false).withCull(false).build();

            // pipelineReady becomes true only after compilePipeline returns without throwing, so a
            // half-finished build is never marked usable.
            pipeline = compilePipeline(shaderable);
            pipelineReady = true;
        } catch (Throwable e) {
            siteString11("");
            e.getMessage();
            pipeline = null;
            pipelineReady = false;
        }
    }

    private static RenderPipeline.Snippet buildBaseSnippet() {
        return PipelineSnippets.getSnippetA(LOGGER);
    }

    private static RenderPipeline compilePipeline(RenderPipeline shaderable) {
        return PipelineSnippets.resolvePipelineSnippet(LOGGER, shaderable);
    }

    /**
     * The first call may trigger the one-time pipeline build. The method returns true only when
     * that build succeeded.
     */
    public static boolean isAvailable() {
        ensurePipeline();
        return pipelineReady && pipeline != null;
    }

    /**
     * Each instance allocates its buffers once. If the pipeline is null, the method returns
     * without setting buffersReady, so every later draw comes back here and returns early again.
     */
    private void ensureBuffers() {
        if (buffersReady) return;
        ensurePipeline();
        if (pipeline == null) return;

        // 256 bytes holds the 192 bytes that writeUniforms writes: 12 floats of geometry and radii
        // plus 9 colors of 4 floats each, for 48 floats of 4 bytes.
        uniformData = MemoryUtil.memAlloc(256);

        // The method writes an int 0 and flips the buffer, setting its limit to 4, so createBuffer
        // is given exactly these four bytes. The temporary buffer is freed right after the call.
        ByteBuffer buf = MemoryUtil.memAlloc(4);
        buf.putInt(0);
        buf.flip();
        // The lambda supplies the label string passed to createBuffer, and 32 is passed through
        // unchanged as the usage argument.
        quadVertexBuffer = RenderSystem.getDevice().createBuffer(() -> siteString12(""), 32, buf);
        MemoryUtil.memFree(buf);
        buffersReady = true;
    }

    /**
     * Same as drawGradientWithOffset with an offset of 0.
     */
    public void drawGradient(float x, float y, float width, float height, int[] colors, float[] cornerRadii) {
        drawGradientWithOffset(x, y, width, height, colors, cornerRadii, 0f);
    }

    /**
     * colors may hold 1, 4, 9 or more, or any other non-zero count (see expandCorners).
     * cornerRadii needs at least four entries, or writeUniforms throws
     * ArrayIndexOutOfBoundsException. Nothing is drawn when method_1522() returns null or no
     * pipeline exists.
     */
    public void drawGradientWithOffset(float x, float y, float width, float height, int[] colors, float[] cornerRadii, float offset) {
        class_310 client = class_310.method_1551();
        if (client.method_1522() == null) return;
        ensureBuffers();
        // Without a pipeline no buffers exist, so there is nothing to draw with.
        if (!buffersReady) return;

        // fbWidth and fbHeight are divided by guiScale. For example, 1920x1080 at guiScale 2
        // becomes 960x540, and the shader receives these values alongside guiScale itself.
        int fbWidth = client.method_22683().method_4489();
        int fbHeight = client.method_22683().method_4506();
        float guiScale = (float) client.method_22683().method_4495();

        float fbWidthF = fbWidth / guiScale;
        float fbHeightF = fbHeight / guiScale;

        // Expansion must come first, because writeUniforms reads exactly nine colors by index.
        int[] expandedColors = expandCorners(colors);
        writeUniforms(x, y, width, height, fbWidthF, fbHeightF, guiScale, offset, expandedColors, cornerRadii);
        renderQuad(client);
    }

    // Spreads the given colors over a 3x3 grid; four colors are corners with averaged edges and center.
    private int[] expandCorners(int[] in) {
        // The output is a row-major 3x3 grid with slots 0 1 2 / 3 4 5 / 6 7 8. With four inputs,
        // in[0..3] go to slots 0, 2, 8 and 6, clockwise around the grid. Each edge slot averages
        // its two neighboring corners, and slot 4 averages all four.
        int[] out = new int[9];
        if (in.length == 1) {
            for (int i = 0; i < 9; i++) out[i] = in[0];
        } else if (in.length == 4) {
            out[0] = in[0];
            out[1] = averageColor(in[0], in[1]);
            out[2] = in[1];
            out[3] = averageColor(in[0], in[3]);
            out[4] = averageColor(in[0], in[1], in[2], in[3]);
            out[5] = averageColor(in[1], in[2]);
            out[6] = in[3];
            out[7] = averageColor(in[3], in[2]);
            out[8] = in[2];
        } else if (in.length >= 9) {
            System.arraycopy(in, 0, out, 0, 9);
        } else {
            // Counts of 2, 3 or 5 to 8 repeat cyclically. For example, [A, B] becomes A B A B A B
            // A B A. An empty array reaches this loop and i % 0 throws ArithmeticException.
            for (int i = 0; i < 9; i++) out[i] = in[i % in.length];
        }
        return out;
    }

    // Averages each ARGB channel separately.
    private int averageColor(int... colors) {
        // Averaging 0xFF000000 and 0xFF0000FF gives alpha 510/2 = 255 and blue 255/2 = 127 by
        // integer division, so the result is 0xFF00007F. Each sum stays well inside the int range.
        int ra = 0, ga = 0, ba = 0, al = 0;
        for (int c : colors) {
            al += c >> 24 & 0xFF;
            ra += c >> 16 & 0xFF;
            ga += c >> 8 & 0xFF;
            ba += c & 0xFF;
        }
        int n = colors.length;
        // Every call in this class passes two or four colors, so n is never zero.
        return al / n << 24 | ra / n << 16 | ga / n << 8 | ba / n;
    }

    /**
     * The order of putFloat calls is the byte layout the shader reads, so reordering them shifts
     * every later field. clear() resets the position to 0, and the final flip leaves a limit of
     * 192. Each ARGB int becomes four floats in RGBA order from 0 to 1; for example, 0x80FF0000
     * gives r 1, g 0, b 0 and a 128/255, about 0.502.
     */
    private void writeUniforms(float x, float y, float width, float height, float fbWidthF, float fbHeightF, float guiScale, float offset, int[] colors, float[] cornerRadii) {
        uniformData.clear();

        uniformData.putFloat(x);
        uniformData.putFloat(y);
        uniformData.putFloat(width);
        uniformData.putFloat(height);
        uniformData.putFloat(fbWidthF);
        uniformData.putFloat(fbHeightF);
        uniformData.putFloat(guiScale);
        uniformData.putFloat(offset);

        uniformData.putFloat(cornerRadii[0]);
        uniformData.putFloat(cornerRadii[1]);
        uniformData.putFloat(cornerRadii[2]);
        uniformData.putFloat(cornerRadii[3]);

        for (int i = 0; i < 9; i++) {
            int color = colors[i];
            float a = (float) (color >> 24 & 0xFF) / 255f;
            float r = (float) (color >> 16 & 0xFF) / 255f;
            float g = (float) (color >> 8 & 0xFF) / 255f;
            float b = (float) (color & 0xFF) / 255f;

            uniformData.putFloat(r);
            uniformData.putFloat(g);
            uniformData.putFloat(b);
            uniformData.putFloat(a);
        }

        uniformData.flip();
    }

    private void renderQuad(class_310 client) {
        // After writeUniforms this is 192. The buffer is recreated only when it is missing or
        // smaller than that, so repeated draws reuse one buffer. 136 is passed through unchanged
        // as the usage argument.
        int dataSize = uniformData.remaining();
        if (vertexBuffer == null || vertexBuffer.size() < dataSize) {
            if (vertexBuffer != null) {
                vertexBuffer.close();
            }
            vertexBuffer = RenderSystem.getDevice().createBuffer(() -> siteString13(""), 136, dataSize);
        }

        // This check runs after the buffer is sized, so a missing pipeline still returns before
        // any command is encoded.
        if (pipeline == null) return;

        // The encoder is closed in the finally block only if it implements AutoCloseable. Any
        // failure on close is swallowed so that it cannot hide an exception thrown while drawing.
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        try {
            // The upload is encoded before the render pass opens, so the pass reads this draw's
            // data.
            encoder.writeToBuffer(vertexBuffer.slice(), uniformData);

            // This builds a slice of dynamic uniforms from RenderSystem's current model-view
            // matrix and the three shared constants.
            GpuBufferSlice config = RenderSystem.getDynamicUniforms().method_71106(RenderSystem.getModelViewMatrix(), whiteColor, zeroOffset, identityMatrix);

            // The attachments come from method_1522()'s method_71639 and method_71640, with empty
            // clear values. try-with-resources closes the pass before the encoder is closed.
            try (RenderPass pass = encoder.createRenderPass(() -> siteString14(""), client.method_1522().method_71639(), OptionalInt.empty(), client.method_1522().method_71640(), OptionalDouble.empty())) {
                pass.setPipeline(pipeline);
                pass.setVertexBuffer(0, quadVertexBuffer);
                RenderSystem.bindDefaultUniforms(pass);
                pass.setUniform(siteString15(""), config);
                pass.setUniform(siteString16(""), this.vertexBuffer);
                // Draws six vertices starting at index 0, with quadVertexBuffer bound at slot 0
                // and the packed data bound under the uniform name from siteString16.
                pass.draw(0, 6);
            }
        } finally {
            if (encoder instanceof AutoCloseable closeable) {
                try {
                    closeable.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * The method can be called more than once because each handle is set to null after it is
     * freed. Resetting buffersReady makes the next draw allocate everything again. The static
     * pipeline is left alone.
     */
    public void release() {
        if (vertexBuffer != null) {
            vertexBuffer.close();
            vertexBuffer = null;
        }
        if (quadVertexBuffer != null) {
            quadVertexBuffer.close();
            quadVertexBuffer = null;
        }
        if (uniformData != null) {
            MemoryUtil.memFree(uniformData);
            uniformData = null;
        }
        buffersReady = false;
    }

    private static String decodeString(String input) {
        // decodeString is the target that targetHandle resolves for every siteString call site. It
        // passes stringKeys[0] and a second key, recomputed from keySeed on each call, to
        // StringDecoder.
        return StringDecoder.decodeString(input, stringKeys[0], 0xE18415AB ^ StringDecoder.keySeed() ^ 0x197547F1);
    }

    // Lazily linked call sites and handles, cached per slot together with any linkage failure.
    private static final class CallSiteCache {
        /**
         * value holds a linked CallSite or a MethodHandle, and error holds the LinkageError
         * recorded when linking that slot failed. At most one of the two is set by the callers
         * shown here.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * There are 19 slots: slot 0 and slots 3 to 18 serve siteString0 to siteString16, slot 1
         * serves bootstrapHandle, and slot 2 serves targetHandle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(19);

        static CallSiteCache store(int slot, Object value, LinkageError error) {
            // compareAndSet from null lets only the first stored result win. A thread that lost
            // the race reads the winner's cell back, so every caller sees one outcome for the
            // slot, even a cached failure.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            // The same error instance is rethrown on every call, so a slot whose linking failed is
            // never linked again.
            if (error != null) throw error;
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                // args follow bootstrapType: lookup, name, MethodType and target handle. args[2]
                // is the MethodType that the CallSite target must match exactly. A result that is
                // not a CallSite, or a type mismatch, throws an exception that the catch below
                // wraps in BootstrapMethodError.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                // Errors, including LinkageErrors, pass through unwrapped, so the callers'
                // LinkageError catch can cache them.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, the first being Lookup. Its
                // result then goes through identity of the class in args[2], which converts it to
                // that type or throws, and the catch wraps that failure as BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toError(ReflectiveOperationException e) {
            // A reflective failure becomes the matching LinkageError. IllegalAccessException maps
            // to IllegalAccessError, NoSuchMethodException to NoSuchMethodError,
            // NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError. A cause that is already a LinkageError is returned as
            // is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError inner = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                inner = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                inner = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                inner = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause when one exists, and otherwise the
            // exception itself.
            inner.initCause(e.getCause() == null ? e : e.getCause());
            return inner;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
            // T is inferred as RuntimeException at each call site, so checked Throwables are
            // rethrown without being declared. The declared return type only lets callers write
            // "throw rethrow(t)"; the method never returns.
            throw (T) e;
        }
    }

    private static String siteString0(String input) {
        // The first call links slot 0 by running the bootstrap with this name, stringType and the
        // decodeString handle, and caches either the CallSite or the LinkageError. Each later call
        // reuses that cell and invokes the site's target with input. The result names LOGGER.
        CallSiteCache holder = CallSiteCache.cells.get(0);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(0, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's symbolic type (String)String to match the target
            // exactly, so both the String cast and the String argument are required. link has
            // already checked the target type against stringType.
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            // Whatever the target throws, checked or not, leaves through rethrow unchanged.
            throw CallSiteCache.rethrow(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Looks up the static method on BootstrapHost with bootstrapType's signature and caches it
        // in slot 1. Reflective failures are converted by toError before being cached.
        CallSiteCache holder = CallSiteCache.cells.get(1);
        if (holder == null) {
            try {
                Object result = MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", bootstrapType());
                holder = CallSiteCache.store(1, result, null);
            } catch (ReflectiveOperationException e) {
                holder = CallSiteCache.store(1, null, CallSiteCache.toError(e));
            } catch (LinkageError e) {
                holder = CallSiteCache.store(1, null, e);
            }
        }
        return (MethodHandle) holder.get();
    }

    private static MethodType bootstrapType() {
        // These parameters match the argument order that link passes: lookup, name, MethodType and
        // target handle, returning a CallSite.
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, params);
    }

    private static MethodType stringType() {
        // The (String)String type serves both as the call-site type each siteString checks and as
        // the lookup type for decodeString.
        Class<?>[] params = new Class<?>[]{String.class};
        return MethodType.methodType(String.class, params);
    }

    private static MethodHandle targetHandle() {
        // Resolves decodeString in this class and caches it in slot 2. Every call site targets
        // this one handle.
        CallSiteCache holder = CallSiteCache.cells.get(2);
        if (holder == null) {
            try {
                Object result = MethodHandles.lookup().findStatic(GradientRenderer.class, "decodeString", stringType());
                holder = CallSiteCache.store(2, result, null);
            } catch (ReflectiveOperationException e) {
                holder = CallSiteCache.store(2, null, CallSiteCache.toError(e));
            } catch (LinkageError e) {
                holder = CallSiteCache.store(2, null, e);
            }
        }
        return (MethodHandle) holder.get();
    }

    /**
     * Slot 3, the first string of pipelineLocation, linked and invoked as in siteString0.
     */
    private static String siteString1(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(3);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(3, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 4, the second string of pipelineLocation.
     */
    private static String siteString2(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(4);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(4, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 5, the first string of vertexShaderLocation.
     */
    private static String siteString3(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(5);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(5, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 6, the second string of vertexShaderLocation.
     */
    private static String siteString4(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(6);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(6, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 7, the first string of spareLocation.
     */
    private static String siteString5(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(7);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(7, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 8, the second string of spareLocation.
     */
    private static String siteString6(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(8);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(8, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 9, the first string of fragmentShaderLocation.
     */
    private static String siteString7(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(9);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(9, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 10, the second string of fragmentShaderLocation.
     */
    private static String siteString8(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(10);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(10, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 11, called from ensurePipeline when PipelineSnippets reports it is unavailable.
     */
    private static String siteString9(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(11);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(11, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 12, the uniform name declared on the pipeline builder.
     */
    private static String siteString10(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(12);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(12, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 13, called from ensurePipeline's catch block after a failed build.
     */
    private static String siteString11(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(13);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(13, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 14, the label supplier for quadVertexBuffer. It runs whenever createBuffer asks for the
     * label.
     */
    private static String siteString12(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(14);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(14, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 15, the label supplier for vertexBuffer, used each time renderQuad recreates it.
     */
    private static String siteString13(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(15);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(15, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 16, the label supplier for the render pass opened in renderQuad.
     */
    private static String siteString14(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(16);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(16, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 17, the uniform name bound to the dynamic-uniforms slice.
     */
    private static String siteString15(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(17);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(17, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Slot 18, the uniform name bound to vertexBuffer, which holds the packed gradient data.
     */
    private static String siteString16(String input) {
        CallSiteCache holder = CallSiteCache.cells.get(18);
        if (holder == null) {
            try {
                Object result = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304C\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306E\u3075\u306B\u3061", stringType(), targetHandle());
                holder = CallSiteCache.store(18, result, null);
            } catch (LinkageError e) {
                holder = CallSiteCache.store(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }
}
