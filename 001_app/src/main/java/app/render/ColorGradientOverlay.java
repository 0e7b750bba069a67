/*
 * Draws a gradient of up to eight colour stops over a screen rectangle. It packs the rectangle,
 * screen size, scale, four corner values, colours and stop positions into one 208-byte uniform
 * block, then issues a six-vertex draw whose positions come from the vertex shader. The static
 * pipeline is built once, lazily, through PipelineSnippets; each instance owns its GPU buffers and
 * native staging memory, which the first successful render creates and close releases. render
 * checks the render target, ensures the buffers (which in turn ensures the pipeline), writes the
 * uniforms, then uploads and draws in a single render pass. Identifiers, labels and uniform names
 * come at run time from helpers that link cached call sites to decodeText, each slot holding its
 * result or linkage failure in CallSiteCell.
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

import java.nio.ByteBuffer;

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

import unnamed.StringDecoder;

/**
 * Renders a multi-stop gradient as a GPU overlay via a fragment shader.
 */
public class ColorGradientOverlay {

    /**
     * The logger name comes from decodeString0, which links slot 0 of CallSiteCell the first time
     * it runs.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(decodeString0(""));

    /**
     * Each identifier is built by method_60655 from two run-time strings. pipelineLocation,
     * vertexShaderId and fragmentShaderId are handed to the pipeline builder in ensurePipeline.
     */
    private static final class_2960 pipelineLocation = class_2960.method_60655(decodeString1(""),
            decodeString2(""));
    private static final class_2960 vertexShaderId = class_2960.method_60655(
            decodeString3(""), decodeString4(""));
    private static final class_2960 samplerLocation = class_2960.method_60655(decodeString5(""),
            decodeString6(""));
    private static final class_2960 fragmentShaderId = class_2960.method_60655(
            decodeString7(""), decodeString8(""));
    /**
     * zeroOffset, identityMatrix and colorModulator are shared by every instance and passed to the
     * dynamic uniform writer on each draw; no method here modifies them.
     */
    private static final Vector3f zeroOffset = new Vector3f(0, 0, 0);
    private static final Matrix4f identityMatrix = new Matrix4f();

    /**
     * These three static fields are shared by all instances and are written only inside the
     * synchronized ensurePipeline.
     */
    private static RenderPipeline pipeline;
    private static boolean pipelineReady = false;
    private static boolean initAttempted = false;

    /** Ensure pipeline is initialized before anything references its fields. */
    private static synchronized void ensurePipeline() {
        // This is a one-shot guard. After the first call, whether it succeeded or failed, later
        // calls return at once, so a failed build is never retried while the class stays loaded.
        if (initAttempted) return;
        // The flag is set before any work, so a throw further down still counts as an attempt and
        // is not repeated.
        initAttempted = true;
        // When snippets are unavailable, pipeline stays null and isAvailable reports false.
        // ensureBuffers then returns early, so render draws nothing.
        if (!PipelineSnippets.isAvailable()) {
            decodeString9("");
            pipeline = null;
            pipelineReady = false;
            return;
        }
        try {
            // The builder disables the depth test, depth writes and culling and uses translucent
            // blending, so the overlay blends over whatever is already drawn, whatever its depth
            // or triangle winding. The built result then passes through compilePipeline before it
            // is stored.
            RenderPipeline.Snippet snippet = getSnippet();
            pipeline = compilePipeline(RenderPipeline.builder(snippet)
                .withLocation(pipelineLocation)
                .withVertexShader(vertexShaderId)
                .withFragmentShader(fragmentShaderId)
                .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                .withUniform(decodeString10(""), class_10789.field_60031)
                .withBlend(BlendFunction.TRANSLUCENT)
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withDepthWrite(false)
                .withCull(false)
                .build());
            // pipelineReady is set only after compilePipeline has returned without throwing.
            pipelineReady = true;
        } catch (Throwable e) {
            decodeString11("");
            e.getMessage();
            pipeline = null;
            pipelineReady = false;
        }
    }

    /**
     * Thin delegate to PipelineSnippets that passes the shared logger along.
     */
    private static RenderPipeline.Snippet getSnippet() {
        return PipelineSnippets.getSnippetA(LOGGER);
    }

    /**
     * The pipeline from the builder is passed through PipelineSnippets, and whatever it returns is
     * stored as the pipeline.
     */
    private static RenderPipeline compilePipeline(RenderPipeline builderResult) {
        return PipelineSnippets.resolvePipelineSnippet(LOGGER, builderResult);
    }

    /**
     * Calling this may trigger the lazy build. It returns true only when the build finished and
     * stored a non-null pipeline.
     */
    public static boolean isAvailable() {
        ensurePipeline();
        return pipelineReady && pipeline != null;
    }

    /**
     * All-ones modulator, passed with the model-view matrix into the dynamic uniforms each draw.
     */
    private static final Vector4f colorModulator = new Vector4f(1f, 1f, 1f, 1f);

    // Uniform data layout:
    // vec4 rect (xy = pos, zw = size)             = 16 bytes
    // vec2 screenSize, float alpha, float scale   = 16 bytes
    // vec4 corners                                = 16 bytes
    // vec4 colors[8]                              = 128 bytes
    // float stops[8]                              = 32 bytes
    // Total written: 208 bytes
    private static final int bufferSize = 512;

    /**
     * uniformBuffer grows on demand in uploadAndDraw. vertexBuffer holds a four-byte placeholder.
     * uniformData is native MemoryUtil memory that only close frees; the garbage collector does
     * not reclaim it.
     */
    private GpuBuffer uniformBuffer;
    private GpuBuffer vertexBuffer;
    private ByteBuffer uniformData;
    private boolean buffersInitialized = false;

    /**
     * Runs per instance and is not synchronized. If the pipeline is null it returns without
     * setting the flag, so each render returns early; the recheck stays cheap because
     * ensurePipeline returns at once after its first attempt.
     */
    private void ensureBuffers() {
        if (buffersInitialized) return;
        ensurePipeline();
        if (pipeline == null) return;

        // This staging memory is allocated once and refilled by writeUniforms on every render.
        uniformData = MemoryUtil.memAlloc(bufferSize);

        // Dummy vertex buffer; the vertex shader generates the positions
        ByteBuffer vbData = MemoryUtil.memAlloc(4);
        // Four zero bytes; flip then sets position 0 and limit 4, so the whole int is in range
        // when createBuffer reads the buffer.
        vbData.putInt(0);
        vbData.flip();
        vertexBuffer = RenderSystem.getDevice().createBuffer(
            () -> decodeString12(""), 32 /* VERTICES */, vbData);
        // The native staging block is released as soon as createBuffer returns; the GPU buffer is
        // kept in vertexBuffer.
        MemoryUtil.memFree(vbData);

        // Set only after both allocations, so a throw part-way leaves the flag false and the next
        // render tries again.
        buffersInitialized = true;
    }

    /**
     * Render a gradient over the given region.
     *
     * @param x       left position in GUI pixels
     * @param y       top position in GUI pixels
     * @param width   region width
     * @param height  region height
     * @param colors  ARGB color array
     * @param stops   stop positions
     * @param corners four per-corner values
     * @param alpha   overall multiplier
     */
    public void render(float x, float y, float width, float height,
                       int[] colors, float[] stops, float[] corners, float alpha) {
        // Returns before anything is allocated when method_1522 yields null, so no buffers or
        // pipeline are created until it is non-null.
        class_310 mc = class_310.method_1551();
        if (mc.method_1522() == null) return;

        ensureBuffers();
        if (!buffersInitialized) return;
        // The two integers from method_22683 are divided by its scale factor. For example, 1920 by
        // 1080 at scale 2.0 gives 960 by 540, the same units as x, y, width and height.
        int sw = mc.method_22683().method_4489();
        int sh = mc.method_22683().method_4506();
        float scale = (float) mc.method_22683().method_4495();
        float screenW = sw / scale;
        float screenH = sh / scale;

        // writeUniforms must run first, because uploadAndDraw sizes and copies the upload from the
        // flipped buffer's remaining bytes.
        writeUniforms(x, y, width, height, screenW, screenH, scale, colors, stops, corners, alpha);
        uploadAndDraw(mc);
    }

    private void writeUniforms(float x, float y, float width, float height,
                               float screenW, float screenH, float scale,
                               int[] colors, float[] stops, float[] corners, float alpha) {
        // clear restores the full 512-byte limit that the previous flip shrank to 208, so this
        // frame's 208 bytes fit from position 0.
        uniformData.clear();

        // rect (vec4): x, y, width, height
        uniformData.putFloat(x);
        uniformData.putFloat(y);
        uniformData.putFloat(width);
        uniformData.putFloat(height);

        // screenSize (vec2), alpha (float), scale (float)
        uniformData.putFloat(screenW);
        uniformData.putFloat(screenH);
        uniformData.putFloat(alpha);
        uniformData.putFloat(scale);

        // corners (vec4)
        uniformData.putFloat(corners[0]);
        uniformData.putFloat(corners[1]);
        uniformData.putFloat(corners[2]);
        uniformData.putFloat(corners[3]);

        // colors[8] (vec4 each, ARGB → RGBA normalized)
        for (int i = 0; i < 8; i++) {
            int color;
            if (i < colors.length) {
                color = colors[i];
            } else {
                // Repeat last color if fewer than 8
                color = colors[colors.length - 1];
            }
            // Each channel is shifted down and masked to 0..255; the mask removes sign bits that
            // the arithmetic shift copies in for negative ARGB values. For example, 0x80FF8000
            // gives alpha 128/255 ≈ 0.502, red 1.0, green ≈ 0.502 and blue 0, written in r, g, b,
            // a order.
            float ca = ((color >> 24) & 0xFF) / 255f;
            float cr = ((color >> 16) & 0xFF) / 255f;
            float cg = ((color >> 8) & 0xFF) / 255f;
            float cb = (color & 0xFF) / 255f;
            uniformData.putFloat(cr);
            uniformData.putFloat(cg);
            uniformData.putFloat(cb);
            uniformData.putFloat(ca);
        }

        // stops (float[8])
        for (int i = 0; i < 8; i++) {
            float value;
            if (i < stops.length) {
                value = stops[i];
            } else {
                // Pad: repeat last stop value
                value = stops[stops.length - 1];
            }
            uniformData.putFloat(value);
        }

        // After the flip, position is 0 and limit is 208, which is exactly the span uploaded next.
        uniformData.flip();
    }

    private void uploadAndDraw(class_310 mc) {
        // The layout is fixed, so size is 208 on every call. The GPU buffer is created on the
        // first draw and then reused, because it is never smaller than needed.
        int size = uniformData.remaining();
        if (uniformBuffer == null || uniformBuffer.size() < size) {
            // The old buffer is closed before it is replaced, so its GPU memory is released rather
            // than leaked.
            if (uniformBuffer != null) uniformBuffer.close();
            uniformBuffer = RenderSystem.getDevice().createBuffer(
                () -> decodeString13(""), 128 /* UNIFORM */ | 8 /* COPY_DST */, size);
        }

        // Every path into this method passes through ensureBuffers with a non-null pipeline, so
        // this check only guards the draw itself.
        if (pipeline != null) {
            CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
            try {
                // The uniform bytes are copied into the GPU buffer before the render pass opens,
                // so the draw reads this frame's values.
                encoder.writeToBuffer(uniformBuffer.slice(), uniformData);
                // Dynamic uniforms are built from the current model-view matrix together with the
                // shared modulator, offset and identity matrix.
                GpuBufferSlice dynamicUniforms = RenderSystem.getDynamicUniforms()
                    .method_71106(RenderSystem.getModelViewMatrix(), colorModulator, zeroOffset, identityMatrix);
                // The pass targets the two attachments that method_71639 and method_71640 return
                // on method_1522(), with empty optionals for both clear values. try-with-resources
                // closes the pass even if a bind or the draw throws.
                try (RenderPass renderPass = encoder.createRenderPass(
                        () -> decodeString14(""),
                    mc.method_1522().method_71639(), java.util.OptionalInt.empty(),
                    mc.method_1522().method_71640(), java.util.OptionalDouble.empty())) {
                    // The pipeline is set first, then the placeholder vertex buffer, the default
                    // uniforms and the two named uniform blocks, and only then the draw.
                    renderPass.setPipeline(pipeline);
                    renderPass.setVertexBuffer(0, vertexBuffer);
                    RenderSystem.bindDefaultUniforms(renderPass);
                    renderPass.setUniform(decodeString15(""), dynamicUniforms);
                    renderPass.setUniform(decodeString16(""), uniformBuffer);
                    // Six vertices from index 0.
                    renderPass.draw(0, 6); // 2 triangles
                }
            } finally {
                // The encoder is closed in finally, even when the buffer write or the pass throws.
                EncoderCloser.closeEncoder(encoder);
            }
        }
    }

    /**
     * Releases only per-instance resources and nulls each field, so a second close does nothing
     * and the next render allocates fresh buffers through ensureBuffers.
     */
    public void close() {
        if (uniformBuffer != null) { uniformBuffer.close(); uniformBuffer = null; }
        if (vertexBuffer != null) { vertexBuffer.close(); vertexBuffer = null; }
        if (uniformData != null) { MemoryUtil.memFree(uniformData); uniformData = null; }
        buffersInitialized = false;
        // Do not reset pipeline availability flags (initAttempted/pipelineReady)
    }



    /**
     * Four ints, each computed once at class initialisation from two constants XORed with
     * StringDecoder.keySeed().
     */
    private static int[] keyTable = {(0x6fd6721d ^ StringDecoder.keySeed() ^ 0xf776492), (0xddca820c ^ StringDecoder.keySeed() ^ 0x9b23298), (0x6137087c ^ StringDecoder.keySeed() ^ 0x95a331dd),
                                     (0x1fafd5bf ^ StringDecoder.keySeed() ^ 0x4262ee4b)};

    /**
     * The target of every linked call site. It forwards the string, keyTable[0] and a second value
     * derived from keySeed the same way to StringDecoder.decodeString.
     */
    private static String decodeText(String str) {
        return StringDecoder.decodeString(str, keyTable[0], (0x471c1b4a ^ StringDecoder.keySeed() ^ 0x7354569b));
    }

    /**
     * On the first call, slot 0 is empty, so a call site is linked by invoking the bootstrap
     * handle with a lookup, a name, stringType and the decodeText handle, and the result is stored
     * in slot 0. Later calls reuse the stored site.
     */
    private static String decodeString0(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                // A LinkageError is cached in place of a site, so every later call rethrows the
                // same error from cell.get() without linking again.
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the (String)String shape exactly; the cast to String matches the
            // return type that site already checked.
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            // pass rethrows the Throwable unchanged, checked exceptions included, without wrapping
            // it.
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 1 caches the handle of a static method on unnamed.BootstrapHost whose signature is
     * bootstrapType. Reflective failures are turned into LinkageErrors by failure and cached, so
     * cell.get() throws them on every later call.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1,
                                         java.lang.invoke.MethodHandles.lookup().findStatic(unnamed.BootstrapHost.class,
                                                                                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                                                            bootstrapType()),
                                         null);
            } catch (java.lang.ReflectiveOperationException e) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * (Lookup, String, MethodType, MethodHandle) returning CallSite, matching the four arguments
     * each decodeString method passes to site.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] paramTypes = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class,
                                               java.lang.invoke.MethodHandle.class};
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, paramTypes);
    }

    /**
     * (String)String is used both as the call-site type checked by site and as the signature
     * looked up for decodeText.
     */
    private static java.lang.invoke.MethodType stringType() {
        Class<?>[] paramTypes = new Class<?>[]{String.class};
        return java.lang.invoke.MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Slot 2 caches the handle of decodeText, which becomes the target of every linked call site.
     * Failures are cached the same way as in bootstrapHandle.
     */
    private static java.lang.invoke.MethodHandle targetHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2,
                                         java.lang.invoke.MethodHandles.lookup().findStatic(ColorGradientOverlay.class,
                                                                                            "decodeText",
                                                                                            stringType()),
                                         null);
            } catch (java.lang.ReflectiveOperationException e) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    /**
     * Same pattern as decodeString0, using slot 3; this supplies the first part of
     * pipelineLocation. Each slot links on its own, so a failure in one slot leaves the others
     * untouched.
     */
    private static String decodeString1(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 4; supplies the second part of pipelineLocation.
     */
    private static String decodeString2(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 5; supplies the first part of vertexShaderId during static initialisation.
     */
    private static String decodeString3(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 6; supplies the second part of vertexShaderId.
     */
    private static String decodeString4(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 7; supplies the first part of samplerLocation.
     */
    private static String decodeString5(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 8; supplies the second part of samplerLocation.
     */
    private static String decodeString6(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 9; supplies the first part of fragmentShaderId.
     */
    private static String decodeString7(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 10; supplies the second part of fragmentShaderId.
     */
    private static String decodeString8(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 11; called on the branch in ensurePipeline where snippets are unavailable.
     */
    private static String decodeString9(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 12; supplies the uniform block name given to the pipeline builder.
     */
    private static String decodeString10(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 13; called in the catch branch of ensurePipeline.
     */
    private static String decodeString11(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(13, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 14; runs only when the vertex buffer's label supplier is invoked, not when the lambda
     * is created.
     */
    private static String decodeString12(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(14, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 15; runs only when the uniform buffer's label supplier is invoked.
     */
    private static String decodeString13(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(15, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 16; runs only when the render pass label supplier is invoked.
     */
    private static String decodeString14(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(16, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 17; supplies the uniform name bound to the dynamic uniform slice.
     */
    private static String decodeString15(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(17, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * Slot 18; supplies the uniform name bound to uniformBuffer, the last slot in cells.
     */
    private static String decodeString16(String str) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18,
                                         CallSiteCell.site(bootstrapHandle(),
                                                           java.lang.invoke.MethodHandles.lookup(),
                                                           "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                                           stringType(),
                                                           targetHandle()),
                                         null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(18, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    /**
     * One cell per slot holds either a linked value or a cached LinkageError, never replaced once
     * stored. Slot 0 and slots 3 to 18 belong to the decodeString methods, slot 1 to
     * bootstrapHandle and slot 2 to targetHandle.
     */
    private static final class CallSiteCell {

        /**
         * Nineteen slots, indexes 0 to 18, one per cached lookup.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(19);

        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the stored cell is returned in every
         * case. If two threads link slot 3 at once, both build a site, but only the first is kept
         * and both use it.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call rather than once, so a slot that failed to
         * link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args arrive as lookup, name, type and target, so args[2] is the expected MethodType the
         * linked site's target must match.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target does not have exactly the requested type, which
                // invokeExact in the callers depends on.
                if (!((java.lang.invoke.CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return linked;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters, the first a Lookup. args[2] is
         * read as a Class, and the bootstrap result is passed through an identity handle of that
         * class before it is returned.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to a matching LinkageError. A LinkageError cause is returned
         * as is; otherwise it maps IllegalAccessException to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError and NoSuchFieldException to NoSuchFieldError,
         * with IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(java.lang.ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof java.lang.IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof java.lang.NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof java.lang.NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause of the new error is the exception's own cause when it has one, otherwise
            // the exception itself. For example, a bare NoSuchMethodException becomes a
            // NoSuchMethodError with the same message, caused by that exception.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call site, so checked exceptions leave without
         * being declared. The return type exists only so callers can write throw pass(e); the
         * method itself never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
