/*
 * Draws one rectangle per drawRect call into the render target from method_1522(), passing
 * position, size, corner radii, two blur values and an ARGB color to a shader pipeline through a
 * uniform buffer. The pipeline is static and shared: isAvailable or the first draw builds it once.
 * Each instance allocates its own buffers on its first successful draw and releases them in close.
 * On each draw, drawRect works out the screen size, writeUniforms packs the floats into off-heap
 * memory, and uploadAndDraw copies them to the GPU and runs one render pass. The logger name,
 * resource identifiers, uniform names and labels come from accessor methods that link a call site
 * once per slot and cache the outcome in CallSiteLink.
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

/**
 * Instances own GPU buffers and off-heap memory, so each instance needs close once it is no longer
 * drawn; the shared pipeline outlives every close.
 */
public class OverlayRenderer3 {
    /**
     * Four seeds, each folded with StringDecoder.keySeed() during class initialization. keys is
     * declared before LOGGER, and static initializers run in textual order, so keys is filled
     * before LOGGER's initializer reaches decode through loggerName.
     */
    private static int keys[] = {0x5963900 ^ unnamed.StringDecoder.keySeed() ^ 0x96e56b4,
                                 0x65c9e230 ^ unnamed.StringDecoder.keySeed() ^ 0x8fa6b40,
                                 0xc110752f ^ unnamed.StringDecoder.keySeed() ^ 0x808995f0,
                                 0xb59337d1 ^ unnamed.StringDecoder.keySeed() ^ 0xc14247cc};
    /**
     * Each initializer from here on calls an accessor, so the first use of this class links slots
     * 0 and 3 to 10. A link error thrown here makes class initialization fail.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(OverlayRenderer3.loggerName(""));
    /**
     * Each identifier is built from a namespace and a path returned by two accessor calls;
     * location and the two shader identifiers go to the pipeline builder.
     */
    private static final class_2960 location = class_2960.method_60655(OverlayRenderer3.locationNamespace(""), OverlayRenderer3.locationPath(""));
    private static final class_2960 vertexShader = class_2960.method_60655(OverlayRenderer3.vertexShaderNamespace(""), OverlayRenderer3.vertexShaderPath(""));
    private static final class_2960 secondaryLocation = class_2960.method_60655(OverlayRenderer3.secondaryLocationNamespace(""), OverlayRenderer3.secondaryLocationPath(""));
    private static final class_2960 fragmentShader = class_2960.method_60655(OverlayRenderer3.fragmentShaderNamespace(""), OverlayRenderer3.fragmentShaderPath(""));
    /**
     * A zero offset and an identity matrix are passed to the dynamic-uniform call on every draw;
     * all instances share them and nothing here changes them.
     */
    private static final Vector3f offset = new Vector3f(0f, 0f, 0f);
    private static final Matrix4f identityMatrix = new Matrix4f();
    /**
     * Static state shared by all instances and written only inside synchronized initPipeline.
     * Because of initAttempted the build is tried only once, so after a failed build pipeline
     * stays null for the rest of the run.
     */
    private static RenderPipeline pipeline = null;
    private static boolean initAttempted = false;
    private static boolean pipelineReady = false;
    /**
     * Per-instance resources, created by ensureBuffers and freed by close. dataBuffer comes from
     * MemoryUtil.memAlloc and must be returned through memFree, not left to the garbage collector.
     */
    private ByteBuffer dataBuffer;
    private GpuBuffer uniformBuffer;
    private GpuBuffer vertexBuffer;
    private boolean initialized = false;
    /**
     * Passes a string to StringDecoder with keys[0] and a second key derived from keySeed().
     * decoderHandle finds this method by the name "decode" and the type (String)String, so
     * renaming it or changing its signature breaks every accessor.
     */
    private static String decode(String s) {
        return unnamed.StringDecoder.decodeString(s, keys[0], 0x87dc3f3e ^ unnamed.StringDecoder.keySeed() ^ 0x1b5455bf);
    }
    /**
     * All four components are 1.0; it is passed together with offset and identityMatrix to
     * method_71106 on every draw.
     */
    private static final Vector4f tint = new Vector4f(1.0f, 1.0f, 1.0f, 1.0f);
    /**
     * Byte size of dataBuffer. writeUniforms writes 20 floats (80 bytes), so more than 12
     * additional floats would throw BufferOverflowException.
     */
    private static final int BUFFER_CAPACITY = 128;

    /**
     * Builds the shared pipeline at most once. Synchronized so that concurrent first callers
     * cannot both build; every later call returns at the first check.
     */
    private static synchronized void initPipeline() {
        if (initAttempted) return;
        // Set before any work, so a failure below is never retried.
        initAttempted = true;

        // If PipelineSnippets reports itself unavailable, no pipeline is built and every later
        // draw returns early.
        if (!PipelineSnippets.isAvailable()) {
            Logger logger = LOGGER;
            OverlayRenderer3.disabledMessage("");
            pipelineReady = false;
            pipeline = null;
            return;
        }

        try {
            // TRANSLUCENT blending with no depth test, no depth write and no culling, so the
            // rectangle blends over what the target already holds and triangles of either winding
            // are kept.
            RenderPipeline built = RenderPipeline.builder(OverlayRenderer3.createSnippet())
                    .withLocation(location)
                    .withVertexShader(vertexShader)
                    .withFragmentShader(fragmentShader)
                    .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                    .withUniform(OverlayRenderer3.uniformName(""), class_10789.field_60031)
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .build();

            // The stored pipeline is whatever resolvePipelineSnippet returns for the built one;
            // pipelineReady becomes true only after that call returns.
            pipeline = OverlayRenderer3.buildPipeline(built);
            pipelineReady = true;
        } catch (Throwable t) {
            Logger logger = LOGGER;
            OverlayRenderer3.buildFailureMessage("");
            t.getMessage();
            pipeline = null;
            pipelineReady = false;
        }
    }

    /**
     * Base snippet for the builder, taken from PipelineSnippets with this class's logger.
     */
    private static RenderPipeline.Snippet createSnippet() {
        return PipelineSnippets.getSnippetA(LOGGER);
    }

    private static RenderPipeline buildPipeline(RenderPipeline pipeline) {
        return PipelineSnippets.resolvePipelineSnippet(LOGGER, pipeline);
    }

    /**
     * Triggers the one-time build if it has not run yet, so the first call may take longer.
     * Returns true only when the build succeeded and produced a non-null pipeline.
     */
    public static boolean isAvailable() {
        initPipeline();
        return pipelineReady && pipeline != null;
    }

    /**
     * If the pipeline is null, this returns with initialized still false. drawRect then exits, and
     * the next draw calls this again, but initPipeline will not rebuild.
     */
    private void ensureBuffers() {
        if (initialized) return;

        initPipeline();
        if (pipeline == null) return;

        dataBuffer = MemoryUtil.memAlloc(BUFFER_CAPACITY);

        // The vertex buffer holds a single zero int. flip sets position 0 and limit 4, so
        // createBuffer copies exactly those four bytes, and the temporary memory is freed right
        // after the upload.
        ByteBuffer vertexData = MemoryUtil.memAlloc(4);
        vertexData.putInt(0);
        vertexData.flip();
        vertexBuffer = RenderSystem.getDevice().createBuffer(() -> OverlayRenderer3.dataBufferLabel(""), 32, vertexData);
        MemoryUtil.memFree(vertexData);

        initialized = true;
    }

    /**
     * Color is packed ARGB. radii needs at least four entries, because writeUniforms reads indices
     * 0 to 3 and a shorter array throws ArrayIndexOutOfBoundsException. Nothing is drawn when
     * method_1522() is null or the buffers could not be set up.
     */
    public void drawRect(float x, float y, float width, float height, int color,
                         float baseRadius, float[] radii, float blurX, float blurY) {
        class_310 client = class_310.method_1551();
        if (client.method_1522() == null) return;

        ensureBuffers();
        if (!initialized) return;

        // Screen size in scaled units: a 1920x1080 window at scale 2.0 gives screenWidth 960 and
        // screenHeight 540. guiScale itself is packed as well.
        int windowWidth = client.method_22683().method_4489();
        int windowHeight = client.method_22683().method_4506();
        float guiScale = (float) client.method_22683().method_4495();
        float screenWidth = windowWidth / guiScale;
        float screenHeight = windowHeight / guiScale;

        writeUniforms(x, y, width, height, screenWidth, screenHeight, guiScale,
                color, baseRadius, radii, blurX, blurY);

        uploadAndDraw(client);
    }

    /**
     * Packs one draw's parameters in a fixed order that the shader's uniform block must match: 16
     * floats of geometry, radii and blur, then 4 floats of color, 80 bytes in all.
     */
    private void writeUniforms(float x, float y, float width, float height,
                               float screenWidth, float screenHeight, float guiScale,
                               int color, float baseRadius, float[] radii,
                               float blurX, float blurY) {
        // clear resets position to 0 and limit to 128, so each draw overwrites the previous values
        // from the start.
        dataBuffer.clear();
        dataBuffer.putFloat(x);
        dataBuffer.putFloat(y);
        dataBuffer.putFloat(width);
        dataBuffer.putFloat(height);
        dataBuffer.putFloat(screenWidth);
        dataBuffer.putFloat(screenHeight);
        dataBuffer.putFloat(guiScale);
        dataBuffer.putFloat(baseRadius);
        dataBuffer.putFloat(radii[0]);
        dataBuffer.putFloat(radii[1]);
        dataBuffer.putFloat(radii[2]);
        dataBuffer.putFloat(radii[3]);

        dataBuffer.putFloat(blurX);
        dataBuffer.putFloat(blurY);
        // The 14 floats before these two take 56 bytes. The two zero floats move the color to byte
        // offset 64, a multiple of 16.
        dataBuffer.putFloat(0);
        dataBuffer.putFloat(0);

        // Masking each channel to 0–255 after the shift also removes the sign extension that
        // occurs when alpha is 0x80 or more. For 0x80FF0000, alpha is 128/255 ≈ 0.502, red is 1.0,
        // and green and blue are 0. The int is ARGB, but the floats are written in RGBA order.
        float alpha = ((color >> 24) & 0xFF) / 255.0f;
        float red   = ((color >> 16) & 0xFF) / 255.0f;
        float green = ((color >>  8) & 0xFF) / 255.0f;
        float blue  = ((color >>  0) & 0xFF) / 255.0f;
        dataBuffer.putFloat(red);
        dataBuffer.putFloat(green);
        dataBuffer.putFloat(blue);
        dataBuffer.putFloat(alpha);

        // flip leaves position 0 and limit 80, so uploadAndDraw sees remaining() as 80 and uploads
        // only the packed bytes.
        dataBuffer.flip();
    }

    /**
     * The encoder is closed in finally, even when the upload or the draw throws.
     */
    private void uploadAndDraw(class_310 client) {
        int bufferSize = dataBuffer.remaining();

        // The uniform buffer is created on first use and replaced only when it is too small, with
        // the old one closed first. At 80 bytes per draw it is created once and then reused.
        if (uniformBuffer == null || uniformBuffer.size() < bufferSize) {
            if (uniformBuffer != null) uniformBuffer.close();
            uniformBuffer = RenderSystem.getDevice().createBuffer(() -> OverlayRenderer3.uniformBufferLabel(""), 128 + 8, bufferSize);
        }

        // No draw happens without a pipeline; close still releases the uniform buffer kept above.
        if (pipeline == null) return;

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        try {
            // The upload goes through the encoder before the render pass opens, so the pass reads
            // this draw's values.
            encoder.writeToBuffer(uniformBuffer.slice(), dataBuffer);

            // method_71106 receives the current model-view matrix plus the fixed tint, offset and
            // identity matrix, and returns the slice bound under sliceUniformName below.
            Matrix4f modelView = RenderSystem.getModelViewMatrix();
            GpuBufferSlice dynamicSlice = RenderSystem.getDynamicUniforms()
                    .method_71106(modelView, tint, offset, identityMatrix);

            // The pass targets the two texture views from method_1522(). The empty OptionalInt and
            // OptionalDouble request no clear of color or depth, so earlier contents stay
            // underneath the rectangle.
            try (RenderPass pass = encoder.createRenderPass(
                    () -> OverlayRenderer3.renderPassLabel(""),
                    client.method_1522().method_71639(), OptionalInt.empty(),
                    client.method_1522().method_71640(), OptionalDouble.empty())) {
                // The pipeline is set first. bindDefaultUniforms then runs, and the two named
                // uniforms are bound to the dynamic slice and to this instance's uniform buffer.
                pass.setPipeline(pipeline);
                pass.setVertexBuffer(0, vertexBuffer);
                RenderSystem.bindDefaultUniforms(pass);
                pass.setUniform(OverlayRenderer3.sliceUniformName(""), dynamicSlice);
                pass.setUniform(OverlayRenderer3.bufferUniformName(""), uniformBuffer);
                // Draws six vertices starting at index 0. try-with-resources closes the pass
                // before the finally block closes the encoder.
                pass.draw(0, 6);
            }
        } finally {
            EncoderCloser.closeEncoder(encoder);
        }
    }

    /**
     * Each field is nulled after release, so a second call does nothing. Resetting initialized
     * makes a later drawRect allocate everything again. The static pipeline is not touched.
     */
    public void close() {
        if (uniformBuffer != null) { uniformBuffer.close(); uniformBuffer = null; }
        if (vertexBuffer != null) { vertexBuffer.close(); vertexBuffer = null; }
        if (dataBuffer != null) { MemoryUtil.memFree(dataBuffer); dataBuffer = null; }
        initialized = false;
    }
    // Each string is resolved through a lazily linked call site whose target decodes the argument.
    private static String loggerName(String str) {
        // Slot 0 holds this accessor's link. On the first call it builds a call site from
        // bootstrapHandle(), a lookup with this class's private access, the method name, the
        // (String)String type and decoderHandle().
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (String)String, which is why the argument is a
            // String and the result is cast to String; any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked exceptions included, without
            // wrapping it.
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Same linking as loggerName, using slot 3; together with locationPath it builds location.
     */
    private static String locationNamespace(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 4; the path half of location.
     */
    private static String locationPath(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 5; namespace of vertexShader.
     */
    private static String vertexShaderNamespace(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 6; path of vertexShader.
     */
    private static String vertexShaderPath(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 7; namespace of secondaryLocation.
     */
    private static String secondaryLocationNamespace(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 8; path of secondaryLocation.
     */
    private static String secondaryLocationPath(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 9; namespace of fragmentShader.
     */
    private static String fragmentShaderNamespace(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 10; path of fragmentShader.
     */
    private static String fragmentShaderPath(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 11; called by initPipeline when snippets are unavailable.
     */
    private static String disabledMessage(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 12; the uniform name declared on the pipeline builder.
     */
    private static String uniformName(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 13; called in initPipeline's catch block after a failed build.
     */
    private static String buildFailureMessage(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 14; label supplier passed when vertexBuffer is created. It runs only if the device asks
     * for the label.
     */
    private static String dataBufferLabel(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 15; label supplier for uniformBuffer.
     */
    private static String uniformBufferLabel(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(15, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 16; label supplier for the render pass.
     */
    private static String renderPassLabel(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(16, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 17; the uniform name bound to the dynamic slice.
     */
    private static String sliceUniformName(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(17, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 18; the uniform name bound to uniformBuffer.
     */
    private static String bufferUniformName(String str) {
        CallSiteLink linked = CallSiteLink.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(18, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }
    /**
     * Slot 1 caches the static bootstrap method on BootstrapHost, found by name and
     * bootstrapType(). failure converts lookup exceptions to LinkageErrors, which are stored and
     * rethrown on every use.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException reflection) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(reflection));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Type (Lookup, String, MethodType, MethodHandle)CallSite, matching the four arguments that
     * each accessor passes to site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[4];
        p[0] = java.lang.invoke.MethodHandles.Lookup.class;
        p[1] = java.lang.String.class;
        p[2] = java.lang.invoke.MethodType.class;
        p[3] = java.lang.invoke.MethodHandle.class;
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, p);
    }
    /**
     * Type (String)String; it is the call-site type, the target type that site checks, and the
     * type of decode.
     */
    private static MethodType stringType() {
        Class<?>[] p = new Class<?>[1];
        p[0] = java.lang.String.class;
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, p);
    }
    /**
     * Slot 2 caches a handle to this class's private decode; a lookup created inside this class
     * has private access to it.
     */
    private static MethodHandle decoderHandle() {
        CallSiteLink linked = CallSiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(2, MethodHandles.lookup().findStatic(OverlayRenderer3.class, "decode", stringType()), null);
            } catch (ReflectiveOperationException reflection) {
                linked = CallSiteLink.keep(2, null, CallSiteLink.failure(reflection));
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Records one link outcome, a value or an error, per slot of cells. Slots 0 and 3–18 hold call
     * sites, slot 1 the bootstrap handle and slot 2 the decoder handle.
     */
    private static final class CallSiteLink {
        /**
         * 19 slots, indices 0 to 18; any other index throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;
        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet writes only into an empty slot. When threads race, the first stored link
         * wins, and every caller gets back that stored link even if its own attempt ended
         * differently.
         */
        static CallSiteLink keep(int lid, Object value, LinkageError error) {
            cells.compareAndSet(lid, null, new CallSiteLink(value, error));
            return cells.get(lid);
        }
        /**
         * Returns the stored value or throws the stored error, the same error instance each time.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * Runs the bootstrap with the given arguments and requires a CallSite whose target type
         * equals arguments[2]. Errors pass through unchanged; any other Throwable is wrapped in
         * BootstrapMethodError, which the accessors catch as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals((MethodType) arguments[2])) throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
            return result;
        }
        /**
         * Requires a bootstrap with at least two parameters and Lookup as the first. It runs the
         * bootstrap and passes the result through identity for the class in arguments[2], which
         * casts or unboxes it to that type; failures are handled as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                result = MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
            return result;
        }
        /**
         * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
         * returned unchanged. Otherwise the later checks override the IncompatibleClassChangeError
         * default by exception type, and the cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException reflection) {
            if (reflection.getCause() instanceof LinkageError) return (LinkageError) reflection.getCause();
            LinkageError error = new IncompatibleClassChangeError(reflection.getMessage());
            if (reflection instanceof IllegalAccessException) error = new IllegalAccessError(reflection.getMessage());
            if (reflection instanceof NoSuchMethodException) error = new NoSuchMethodError(reflection.getMessage());
            if (reflection instanceof NoSuchFieldException) error = new NoSuchFieldError(reflection.getMessage());
            error.initCause(reflection.getCause() == null ? reflection : reflection.getCause());
            return error;
        }
        /**
         * Throws any Throwable unchecked. T is erased, so the cast does nothing at run time and
         * checked exceptions escape without being declared. The RuntimeException return type only
         * lets callers write throw pass(...); the method never returns.
         */
        @SuppressWarnings({"unchecked", "deprecation"})
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
