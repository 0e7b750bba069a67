/*
 * Draws a screen-space effect: render copies the texture held by client.method_1522() into a
 * same-sized texture owned by the instance, then runs one render pass through a pipeline that
 * samples that copy. The pipeline is static and built at most once by ensurePipeline, while each
 * instance lazily allocates its uniform data, vertex buffer and copy texture and frees them again
 * in releaseResources. render packs position, size, scale, alpha, UV bounds and a color into an
 * 80-byte uniform block through writeUniforms, uploads it and issues the draw. The logger name,
 * resource locations, uniform and sampler names and labels all come from decodeSite methods, which
 * link a call site once through CallSiteCell and cache either the result or the linkage error.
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
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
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
import net.minecraft.class_12137;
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

/**
 * Copies the main framebuffer into a texture and draws it back through a
 * custom render pipeline with its own uniform block.
 */
public class ScreenEffectRenderer {
    /**
     * These static constants run their decodeSite calls during class initialization, so a linkage
     * error raised there surfaces as a failure to initialize the class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(decodeSite0(""));
    private static final class_2960 PIPELINE_LOCATION = class_2960.method_60655(decodeSite1(""), decodeSite2(""));
    private static final class_2960 VERTEX_SHADER = class_2960.method_60655(decodeSite3(""), decodeSite4(""));
    private static final class_2960 FRAGMENT_SHADER = class_2960.method_60655(decodeSite5(""), decodeSite6(""));

    /**
     * Shared by every instance; initAttempted makes sure the build is tried only once per class
     * load, whatever its outcome.
     */
    private static RenderPipeline pipeline;
    private static boolean initAttempted = false;
    private static boolean initialized = false;

    /**
     * Fixed arguments handed to the dynamic uniforms on each render; they are never modified, so
     * sharing them across calls and instances is fine.
     */
    private static final Vector4f WHITE = new Vector4f(1.0f, 1.0f, 1.0f, 1.0f);
    private static final Vector3f ORIGIN = new Vector3f(0.0f, 0.0f, 0.0f);
    private static final Matrix4f IDENTITY = new Matrix4f();
    /**
     * writeUniforms stores 20 floats, which is 80 bytes, so this 128-byte allocation leaves room
     * to spare.
     */
    private static final int UNIFORM_BUFFER_SIZE = 128;

    /**
     * Per-instance GPU and off-heap resources; they stay null until first use and are closed or
     * freed only by releaseResources or, for the texture, when its size changes.
     */
    private GpuBuffer uniformBuffer;
    private GpuBuffer vertexBuffer;
    private ByteBuffer uniformData;
    private GpuTexture copyTexture;
    private GpuTextureView copyTextureView;
    private int textureWidth = 0;
    private int textureHeight = 0;
    private boolean buffersInitialized = false;

    /**
     * Synchronized and guarded by initAttempted, so concurrent first callers build at most once; a
     * failed attempt is never retried, because the flag is set before any work is done.
     */
    private static synchronized void ensurePipeline() {
        if (initAttempted) return;
        initAttempted = true;

        // When PipelineSnippets reports itself unavailable, the method stops before touching the
        // builder and leaves the pipeline null.
        if (!PipelineSnippets.isAvailable()) {
            decodeSite7("");
            pipeline = null;
            initialized = false;
            return;
        }

        try {
            // The builder gets its snippet from createSnippet, and the finished pipeline is passed
            // through configurePipeline; blending is translucent, with depth test, depth write and
            // culling all off.
            pipeline = configurePipeline(RenderPipeline.builder(createSnippet())
                .withLocation(PIPELINE_LOCATION)
                .withVertexShader(VERTEX_SHADER)
                .withFragmentShader(FRAGMENT_SHADER)
                .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                .withUniform(decodeSite9(""),
                    class_10789.field_60031)
                .withSampler(decodeSite8(""))
                .withBlend(BlendFunction.TRANSLUCENT)
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withDepthWrite(false)
                .withCull(false)
                .build());
            // Set only after both build and configurePipeline have returned without throwing.
            initialized = true;
        } catch (Throwable e) {
            // Any Throwable, including errors from the decodeSite calls in the builder chain,
            // lands here and leaves the pipeline null for the rest of the class's life.
            decodeSite10("");
            e.getMessage();
            pipeline = null;
            initialized = false;
        }
    }

    /**
     * Delegates to PipelineSnippets with the class logger; the snippet it returns is the base
     * handed to RenderPipeline.builder.
     */
    private static RenderPipeline.Snippet createSnippet() {
        return PipelineSnippets.getSnippetA(LOGGER);
    }

    /**
     * Whatever PipelineSnippets returns replaces the built pipeline, so a null here also counts as
     * unavailable.
     */
    private static RenderPipeline configurePipeline(RenderPipeline builtPipeline) {
        return PipelineSnippets.resolvePipelineSnippet(LOGGER, builtPipeline);
    }

    /**
     * The first call may trigger the one-time pipeline build; both the flag and a non-null
     * pipeline are required.
     */
    public static boolean isAvailable() {
        ensurePipeline();
        return initialized && pipeline != null;
    }

    /**
     * Divides method_4489() by method_4495() and rounds up: 1920 / 2 gives 960, while 1921 / 2 =
     * 960.5 gives 961; without a client or window it falls back to 960.
     */
    private int getScaledWidth() {
        class_310 client = class_310.method_1551();
        return (client != null && client.method_22683() != null)
            ? (int) Math.ceil((double) client.method_22683().method_4489() / client.method_22683().method_4495())
            : 960;
    }

    /**
     * Same computation on method_4506(): 1080 / 2 gives 540, 1081 / 2 gives 541; the fallback is
     * 540.
     */
    private int getScaledHeight() {
        class_310 client = class_310.method_1551();
        return (client != null && client.method_22683() != null)
            ? (int) Math.ceil((double) client.method_22683().method_4506() / client.method_22683().method_4495())
            : 540;
    }

    /**
     * Runs once per instance until releaseResources clears buffersInitialized; if the pipeline is
     * missing it allocates nothing and returns, so it is retried on the next render.
     */
    private void ensureBuffers() {
        if (buffersInitialized) return;
        ensurePipeline();
        if (pipeline == null) return;

        // Off-heap memory that has to be released with MemoryUtil.memFree; releaseResources does
        // that.
        uniformData = MemoryUtil.memAlloc(UNIFORM_BUFFER_SIZE);

        // A 4-byte block holding a single zero int; flip sets its limit to 4 so createBuffer sees
        // exactly those bytes.
        ByteBuffer vertexData = MemoryUtil.memAlloc(4);
        vertexData.putInt(0);
        vertexData.flip();
        vertexBuffer = RenderSystem.getDevice().createBuffer(() -> decodeSite11(""),
            32, vertexData);
        // Freed as soon as createBuffer returns, so the temporary block lives only for that call.
        MemoryUtil.memFree(vertexData);

        buffersInitialized = true;
    }

    /**
     * Reuses the existing texture while width and height are unchanged; any resize closes the view
     * before the texture it was made from and then allocates both again.
     */
    private void ensureCopyTexture(int width, int height) {
        if (copyTexture != null && textureWidth == width && textureHeight == height) return;

        if (copyTextureView != null) { copyTextureView.close(); copyTextureView = null; }
        if (copyTexture != null) { copyTexture.close(); copyTexture = null; }

        copyTexture = RenderSystem.getDevice().createTexture(
            () -> decodeSite12(""),
            5,
            TextureFormat.RGBA8, width, height, 1, 1);
        copyTextureView = RenderSystem.getDevice().createTextureView(copyTexture);
        // The stored size is what the next call compares against, so it must change only after the
        // new texture and view exist.
        textureWidth = width;
        textureHeight = height;
    }

    /**
     * uvBounds has to hold at least four entries and targetColor is read as ARGB. Order matters:
     * writeUniforms creates uniformBuffer, so it must run before the encoder writes to it.
     */
    public void render(float x, float y, float width, float height,
                       float alpha,
                       float[] uvBounds,
                       int targetColor) {
        class_310 client = class_310.method_1551();
        // Returns before allocating anything when there is no method_1522() or no texture to copy
        // from.
        if (client.method_1522() == null || client.method_1522().method_30277() == null) return;
        ensureBuffers();

        // The copy texture takes the size of field_1482 by field_1481, so the copyTextureToTexture
        // below covers the same region in both textures.
        int viewWidth = client.method_1522().field_1482;
        int viewHeight = client.method_1522().field_1481;
        ensureCopyTexture(viewWidth, viewHeight);

        int scaledWidth = getScaledWidth();
        int scaledHeight = getScaledHeight();

        // Checked only after the copy texture has been allocated, so the texture can exist even
        // when the pipeline could not be built.
        if (pipeline == null) return;

        // The scale factor is taken from method_4495(), the same value getScaledWidth and
        // getScaledHeight divide by, so the three uniforms stay consistent.
        writeUniforms(x, y, width, height, scaledWidth, scaledHeight,
            viewWidth, viewHeight, (float) client.method_22683().method_4495(),
            alpha, uvBounds, targetColor);

        // Encoder work happens inside try/finally so EncoderCloser runs even if the copy, the
        // upload or the render pass throws.
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        try {
        // Copies from origin (0, 0) at mip level 0 into the copy texture, which must already match
        // viewWidth by viewHeight.
        encoder.copyTextureToTexture(client.method_1522().method_30277(),
            copyTexture, 0, 0, 0, 0, 0, viewWidth, viewHeight);

        // Uploads the 80 bytes flipped by writeUniforms; uniformBuffer was sized to at least that
        // many bytes in the same call.
        encoder.writeToBuffer(uniformBuffer.slice(), uniformData);

        // Builds the dynamic uniform slice from the current model-view matrix together with the
        // fixed white color, origin and identity matrix.
        GpuBufferSlice dynamicSlice = RenderSystem.getDynamicUniforms().method_71106(
            RenderSystem.getModelViewMatrix(), WHITE, ORIGIN, IDENTITY);

        // Linear filtering is applied when the pipeline samples the copied texture.
        class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);

        // The pass targets method_71639() and method_71640(), with empty optionals beside them,
        // and try-with-resources closes it before the finally block closes the encoder.
        try (RenderPass renderPass = encoder.createRenderPass(() -> decodeSite13(""),
                client.method_1522().method_71639(), OptionalInt.empty(),
                client.method_1522().method_71640(), OptionalDouble.empty())) {
            // Pipeline, vertex buffer, sampled texture and uniforms are all bound before draw,
            // which reads whatever is bound at that moment.
            renderPass.setPipeline(pipeline);
            renderPass.setVertexBuffer(0, vertexBuffer);
            renderPass.bindTexture(decodeSite14(""), copyTextureView, sampler);
            RenderSystem.bindDefaultUniforms(renderPass);
            renderPass.setUniform(decodeSite15(""), dynamicSlice);
            renderPass.setUniform(decodeSite16(""), uniformBuffer);
            // Draws six vertices starting at index 0.
            renderPass.draw(0, 6);
        }
        } finally {
            EncoderCloser.closeEncoder(encoder);
        }
    }

    /**
     * Lays out floats 0 to 9 as the arguments, then floats 10 and 11 as zero padding, so uvBounds
     * starts at byte 48 and the color at byte 64, both on 16-byte boundaries.
     */
    private void writeUniforms(float x, float y, float width, float height,
                               float scaledWidth, float scaledHeight,
                               int viewWidth, int viewHeight,
                               float guiScale,
                               float alpha,
                               float[] uvBounds,
                               int targetColor) {
        uniformData.clear();
        uniformData.putFloat(x);                // 0
        uniformData.putFloat(y);                // 1
        uniformData.putFloat(width);            // 2
        uniformData.putFloat(height);           // 3
        uniformData.putFloat(scaledWidth);      // 4
        uniformData.putFloat(scaledHeight);     // 5
        uniformData.putFloat(guiScale);         // 6
        uniformData.putFloat(alpha);          // 7
        uniformData.putFloat(viewWidth);        // 8
        uniformData.putFloat(viewHeight);       // 9
        uniformData.putFloat(0.0f);             // 10 padding
        uniformData.putFloat(0.0f);             // 11 padding
        uniformData.putFloat(uvBounds[0]);      // 12
        uniformData.putFloat(uvBounds[1]);      // 13
        uniformData.putFloat(uvBounds[2]);      // 14
        uniformData.putFloat(uvBounds[3]);      // 15
        // 16..19: target color, written as RGBA from an ARGB int
        float targetA = (float)((targetColor >> 24) & 0xFF) / 255.0f;
        float targetR = (float)((targetColor >> 16) & 0xFF) / 255.0f;
        float targetG = (float)((targetColor >> 8) & 0xFF) / 255.0f;
        float targetB = (float)(targetColor & 0xFF) / 255.0f;
        // The channels are written in R, G, B, A order, unlike the A, R, G, B order of the int.
        uniformData.putFloat(targetR);
        uniformData.putFloat(targetG);
        uniformData.putFloat(targetB);
        uniformData.putFloat(targetA);
        // Sets the limit to 80 and the position to 0, so remaining() and the later upload cover
        // exactly the bytes just written.
        uniformData.flip();

        // dataSize is 80 on every call, so the buffer is created on the first call and reused
        // afterwards; it is replaced only if an existing one reports fewer bytes.
        int dataSize = uniformData.remaining();
        if (uniformBuffer == null || uniformBuffer.size() < dataSize) {
            if (uniformBuffer != null) uniformBuffer.close();
            uniformBuffer = RenderSystem.getDevice().createBuffer(() -> decodeSite17(""),
                136, dataSize);
        }
    }

    /**
     * Each field is nulled after it is closed, so calling this twice is harmless and a later
     * render allocates everything again through ensureBuffers and ensureCopyTexture.
     */
    public void releaseResources() {
        if (uniformBuffer != null) { uniformBuffer.close(); uniformBuffer = null; }
        if (vertexBuffer != null) { vertexBuffer.close(); vertexBuffer = null; }
        if (uniformData != null) { MemoryUtil.memFree(uniformData); uniformData = null; }
        if (copyTextureView != null) { copyTextureView.close(); copyTextureView = null; }
        if (copyTexture != null) { copyTexture.close(); copyTexture = null; }
        // Zeroing the size along with the null texture forces ensureCopyTexture to allocate again
        // on the next render.
        textureWidth = 0;
        textureHeight = 0;
        buffersInitialized = false;
        // The static pipeline is kept.
    }

    // Keys for the string decoder.
    private static int[] xorKeys = {
        0xbdbdf1ad ^ StringDecoder.seed() ^ 0x17a34f59,
        0x89bbef8b ^ StringDecoder.seed() ^ 0x8c38584b,
        0x420e9108 ^ StringDecoder.seed() ^ 0x34c01ea4,
        0xae642f4d ^ StringDecoder.seed() ^ 0xe00cc653
    };

    /**
     * Passes the input to StringDecoder together with the first xorKeys entry and a second key
     * computed from StringDecoder.seed(); this is the method that decodeHandle looks up.
     */
    private static String decodeString(String input) {
        return StringDecoder.decodeString(input, xorKeys[0],
            0xd507badb ^ StringDecoder.seed() ^ 0x44467537);
    }

    // Lazily linked call sites; each cell holds either the linked value or the linkage error.
    private static final class CallSiteCell {
        /**
         * Twenty slots: 0 and 3 to 19 hold the linked decode call sites, 1 holds the bootstrap
         * handle, and 2 holds the decodeString handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell>(20);
        final Object value;
        final LinkageError error;
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet only fills an empty slot, so when threads race, the first stored cell wins
         * and every caller gets back that same cell.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }
        /**
         * A stored error is thrown again on every call, so a failed link stays failed rather than
         * being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Calls the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals args[2]. Errors pass through unchanged; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then returns
         * the bootstrap's result passed through an identity handle of the class in args[2], which
         * casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is swapped for the matching subtype, and the new error
         * keeps the cause, or the original exception if there is no cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
    /**
     * Slot 1 caches a static method of BootstrapHost found by the name in the literal and typed by
     * bootstrapType; a reflective failure is stored as a LinkageError through failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }
    /**
     * Takes a Lookup, a String, a MethodType and a MethodHandle and returns a CallSite; the extra
     * MethodHandle receives the decodeString handle.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }
    /**
     * String in, String out; site() checks each linked target against this type, which the exact
     * invocation in every decodeSite method depends on.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[] {String.class});
    }
    /**
     * Slot 2 caches a handle to decodeString in this class, found through its own lookup.
     */
    private static MethodHandle decodeHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(ScreenEffectRenderer.class, "decodeString", decodeType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }
    /**
     * Slot 0: the first call links the site with the decodeString handle as the extra bootstrap
     * argument, and later calls reuse the cached CallSite. invokeExact demands a target of exactly
     * String(String), and pass rethrows whatever it throws.
     */
    private static String decodeSite0(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    /**
     * Same linking and invocation as decodeSite0, cached in slot 3; each later decodeSite method
     * uses the next slot up.
     */
    private static String decodeSite1(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite2(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite3(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite4(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite5(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite6(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    /**
     * Slot 9; ensurePipeline calls this and discards the result when PipelineSnippets is
     * unavailable.
     */
    private static String decodeSite7(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite8(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite9(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    /**
     * Slot 12; called and its result discarded when the pipeline build throws.
     */
    private static String decodeSite10(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite11(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite12(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite13(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite14(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite15(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String decodeSite16(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    /**
     * Slot 19, the last of the twenty cells; it supplies the label for the uniform buffer created
     * in writeUniforms.
     */
    private static String decodeSite17(String a0) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
}
