/*
 * Applies a four-pass post effect to a framebuffer passed in by the caller. The first pass renders
 * the framebuffer's texture into brightTarget with BRIGHT_PASS_PIPELINE. Two passes of
 * BLUR_PIPELINE then chain brightTarget into blurTarget and blurTarget into blurTargetSecond.
 * COMBINE_PIPELINE draws back into the framebuffer's own texture from brightTarget and
 * blurTargetSecond. The pipelines, the three targets and one 80-byte uniform buffer are static
 * state shared by every call; targets and buffer are built lazily and rebuilt when the framebuffer
 * size changes. Each string comes from a resolveString method that links a CallSite through
 * BootstrapHost once and caches it, or its LinkageError, in a fixed CallSiteCell slot.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.class_10789;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6367;

import org.lwjgl.BufferUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class BloomRenderer {

    // Must be initialized before any string below is resolved.
    private static int[] decryptKeys = {0xc3cd79a7 ^ StringDecoder.seed() ^ 0xb34f001c,
            0xa2af37d7 ^ StringDecoder.seed() ^ 0xc879b23a,
            0x3b92e280 ^ StringDecoder.seed() ^ 0x5d465993,
            0x11902e47 ^ StringDecoder.seed() ^ 0x565d237};

    /**
     * resolveString0 is the first resolution made during class initialization, so slots 0, 1 and 2
     * of CallSiteCell.cells are first filled here. If linking fails, class initialization fails
     * and the class cannot be used afterwards.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(resolveString0(""));
    /**
     * Twenty 4-byte floats: sixteen effect values, three extra values and one zero pad, as
     * writeUniforms puts them. The GPU buffer and the staging ByteBuffer are both this size, so a
     * 21st putFloat in writeUniforms would throw BufferOverflowException unless this grows with
     * it.
     */
    private static final int UNIFORM_SIZE = 80;

    /**
     * The label strings sit behind suppliers, so each is resolved only when a label is requested
     * rather than during class initialization. SECOND_PASS_LABEL is used for both BLUR_PIPELINE
     * passes.
     */
    private static final Supplier<String> FIRST_PASS_LABEL = () -> resolveString1("");
    private static final Supplier<String> SECOND_PASS_LABEL = () -> resolveString2("");
    private static final Supplier<String> FINAL_PASS_LABEL = () -> resolveString3("");
    private static final Supplier<String> BUFFER_LABEL = () -> resolveString4("");
    private static final Supplier<String> INFO_LABEL = () -> resolveString5("");

    /**
     * Built during class initialization. Within the builder chain, the location strings resolve
     * first, then the vertex shader, fragment shader, sampler and uniform strings. Depth test and
     * depth writes are off, so the full-target draw is never rejected by depth.
     */
    private static final RenderPipeline BRIGHT_PASS_PIPELINE = RenderPipeline.builder()
            .withLocation(class_2960.method_60655(resolveString12(""), resolveString13("")))
            .withVertexShader(class_2960.method_60655(resolveString10(""), resolveString11("")))
            .withFragmentShader(class_2960.method_60655(resolveString8(""), resolveString9("")))
            .withSampler(resolveString7(""))
            .withUniform(resolveString6(""), class_10789.field_60031)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();

    /**
     * One pipeline serves both blur passes. The two passes differ only in the extra uniform values
     * that applyBloom writes before each: (1, 0, 0) for the first and (0, 1, 0) for the second.
     */
    private static final RenderPipeline BLUR_PIPELINE = RenderPipeline.builder()
            .withLocation(class_2960.method_60655(resolveString20(""), resolveString21("")))
            .withVertexShader(class_2960.method_60655(resolveString18(""), resolveString19("")))
            .withFragmentShader(class_2960.method_60655(resolveString16(""), resolveString17("")))
            .withSampler(resolveString15(""))
            .withUniform(resolveString14(""), class_10789.field_60031)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();

    /**
     * Declares two samplers, matching the two textures that the final pass in applyBloom binds:
     * brightTarget's view and blurTargetSecond's view.
     */
    private static final RenderPipeline COMBINE_PIPELINE = RenderPipeline.builder()
            .withLocation(class_2960.method_60655(resolveString29(""), resolveString30("")))
            .withVertexShader(class_2960.method_60655(resolveString27(""), resolveString28("")))
            .withFragmentShader(class_2960.method_60655(resolveString25(""), resolveString26("")))
            .withSampler(resolveString24(""))
            .withSampler(resolveString23(""))
            .withUniform(resolveString22(""), class_10789.field_60031)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();

    /**
     * All three targets are always created together and at the framebuffer's width and height.
     * brightTarget alone is checked for null and size to decide whether the set must be rebuilt.
     */
    private static class_6367 brightTarget;
    private static class_6367 blurTarget;
    private static class_6367 blurTargetSecond;

    /**
     * Owned here and closed only in releaseTargets. It is rebuilt alongside the targets because
     * releaseTargets closes it together with them.
     */
    private static GpuBuffer uniformBuffer;
    /**
     * The whole-buffer slice that writeUniforms fills and that every pass binds. All four passes
     * therefore read the same 80 bytes, rewritten just before each pass is opened.
     */
    private static GpuBufferSlice uniformSlice;
    /**
     * CPU-side staging for the uniform bytes. BufferUtils returns a direct buffer in native byte
     * order, so putFloat writes floats as the GPU side reads them.
     */
    private static ByteBuffer uniformData;
    /**
     * Set only after all three pipelines precompile as valid. releaseTargets leaves it alone, so
     * releasing targets never causes a recompile.
     */
    private static boolean pipelinesReady;

    /**
     * All members are static; instances are never created.
     */
    private BloomRenderer() {
    }

    /**
     * Precompiles the three pipelines once per class lifetime and reports whether bloom can run. A
     * true result is cached in pipelinesReady, but a false one is not.
     */
    private static boolean ensurePipelines(GpuDevice device) {
        if (pipelinesReady) {
            return true;
        }
        // A null problem means success. The else-if chain stops at the first invalid pipeline, so
        // a bright-pass failure leaves the blur and combine pipelines untried.
        String problem = null;
        try {
            if (!device.precompilePipeline(BRIGHT_PASS_PIPELINE).isValid()) {
                problem = resolveString31("");
            } else if (!device.precompilePipeline(BLUR_PIPELINE).isValid()) {
                problem = resolveString32("");
            } else if (!device.precompilePipeline(COMBINE_PIPELINE).isValid()) {
                problem = resolveString33("");
            }
        } catch (Throwable error) {
            // String concatenation with a Throwable uses its toString, so the message here is the
            // exception class and message.
            problem = "" + error;
        }
        // Because pipelinesReady stays false on failure, every later applyBloom call repeats all
        // three precompile attempts.
        if (problem != null) {
            // The failure message is resolved but not reported.
            resolveString34("");
            return false;
        }
        pipelinesReady = true;
        return true;
    }

    /**
     * The sixteen effect arguments are written into the uniform buffer in parameter order, with
     * additive turned into 1.0 or 0.0. No value is clamped or checked. The method returns without
     * drawing on any missing device, framebuffer, view, size or pipeline.
     */
    public static void applyBloom(
            class_276 framebuffer,
            float tintR,
            float tintG,
            float tintB,
            float tintA,
            boolean additive,
            float threshold,
            float boost,
            float radiusMult,
            float blurSpread,
            float bloomAmount,
            float glowAmount,
            float brightAdd,
            float baseAdd,
            float contrast,
            float temperature,
            float lastValue
    ) {
        // A null device, a null framebuffer or a framebuffer without a texture view all return
        // before any GPU work or allocation.
        GpuDevice device = RenderSystem.getDevice();
        if (device == null || framebuffer == null || framebuffer.method_71639() == null) {
            return;
        }
        // Pipelines are checked before targets are allocated, so a failed precompile never creates
        // render targets.
        if (!ensurePipelines(device)) {
            return;
        }
        // A zero or negative size returns before the size check below, so targets are never built
        // with an empty area.
        int width = framebuffer.field_1482;
        int height = framebuffer.field_1481;
        if (width <= 0 || height <= 0) {
            return;
        }

        // The first call finds brightTarget null. On later calls, a size change forces a rebuild:
        // a framebuffer that was 1920x1080 and is now 1280x720 gives field_1482 1920 != 1280, so
        // all three targets and the uniform buffer are replaced. A call at an unchanged size
        // reuses everything.
        if (brightTarget == null || brightTarget.field_1482 != width || brightTarget.field_1481 != height) {
            // Old targets and the old buffer are closed before the new objects overwrite the
            // references, so nothing is left without an owner.
            releaseTargets();
            brightTarget = new class_6367(resolveString35(""), width, height, false);
            blurTarget = new class_6367(resolveString36(""), width, height, false);
            blurTargetSecond = new class_6367(resolveString37(""), width, height, false);
            // A new buffer also means a new slice and a new staging ByteBuffer. writeUniforms
            // always reads the current static fields, so the replacements take effect on the next
            // write.
            uniformBuffer = device.createBuffer(BUFFER_LABEL, 136, UNIFORM_SIZE);
            uniformSlice = uniformBuffer.slice();
            uniformData = BufferUtils.createByteBuffer(UNIFORM_SIZE);
        }
        // A target without a texture view cannot be rendered into or sampled from, so the call
        // returns before recording any pass.
        if (brightTarget.method_71639() == null || blurTarget.method_71639() == null) {
            return;
        }

        // The framebuffer obtained from class_310.method_1551().method_1522() is needed only for
        // method_68445 at the end. It is checked here so that a missing one stops the call before
        // any pass is recorded.
        class_276 originalFramebuffer = class_310.method_1551().method_1522();
        if (originalFramebuffer == null || originalFramebuffer.method_71639() == null) {
            return;
        }

        // All four passes are recorded on this one encoder. writeUniforms obtains its own encoder
        // from the device for the uniform upload.
        CommandEncoder encoder = device.createCommandEncoder();
        try {
            // Views are read once into locals, so every pass uses the same four views even if a
            // target object is later replaced.
            GpuTextureView sceneView = framebuffer.method_71639();
            GpuTextureView brightView = brightTarget.method_71639();
            GpuTextureView blurHView = blurTarget.method_71639();
            GpuTextureView blurVView = blurTargetSecond.method_71639();

            // The extra values are zero for the first pass. The uniform must be written before the
            // pass opens because all passes share uniformSlice.
            writeUniforms(tintR, tintG, tintB, tintA, additive, threshold, boost, radiusMult, blurSpread, bloomAmount, glowAmount, brightAdd, baseAdd, contrast, temperature, lastValue, 0.0f, 0.0f, 0.0f);
            // Try-with-resources closes each pass before the next opens. This matters because the
            // following passes sample what this one wrote: brightTarget's view is read by the
            // first blur pass and again by the combine pass.
            try (RenderPass pass = encoder.createRenderPass(FIRST_PASS_LABEL, brightView, OptionalInt.empty())) {
                pass.setPipeline(BRIGHT_PASS_PIPELINE);
                pass.setUniform(resolveString38(""), uniformSlice);
                // Input textures in every pass are read through a LINEAR-filtered sampler from the
                // render system's sampler cache.
                pass.bindTexture(resolveString39(""), sceneView, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
                pass.draw(0, 6);
            }

            // Extras (1, 0, 0) mark the first blur pass. Its input is brightTarget and its output
            // is blurTarget.
            writeUniforms(tintR, tintG, tintB, tintA, additive, threshold, boost, radiusMult, blurSpread, bloomAmount, glowAmount, brightAdd, baseAdd, contrast, temperature, lastValue, 1.0f, 0.0f, 0.0f);
            try (RenderPass pass = encoder.createRenderPass(SECOND_PASS_LABEL, blurHView, OptionalInt.empty())) {
                pass.setPipeline(BLUR_PIPELINE);
                pass.setUniform(resolveString40(""), uniformSlice);
                pass.bindTexture(resolveString41(""), brightView, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
                pass.draw(0, 6);
            }

            // Extras (0, 1, 0) mark the second blur pass. It reads blurTarget, written just
            // before, and writes blurTargetSecond. Swapping this block with the one above would
            // make it read a target not yet drawn in this call.
            writeUniforms(tintR, tintG, tintB, tintA, additive, threshold, boost, radiusMult, blurSpread, bloomAmount, glowAmount, brightAdd, baseAdd, contrast, temperature, lastValue, 0.0f, 1.0f, 0.0f);
            try (RenderPass pass = encoder.createRenderPass(SECOND_PASS_LABEL, blurVView, OptionalInt.empty())) {
                pass.setPipeline(BLUR_PIPELINE);
                pass.setUniform(resolveString42(""), uniformSlice);
                pass.bindTexture(resolveString43(""), blurHView, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
                pass.draw(0, 6);
            }

            // The extras return to zero so the combine pass sees the same values as the first
            // pass.
            writeUniforms(tintR, tintG, tintB, tintA, additive, threshold, boost, radiusMult, blurSpread, bloomAmount, glowAmount, brightAdd, baseAdd, contrast, temperature, lastValue, 0.0f, 0.0f, 0.0f);
            // The output here is the input framebuffer's own texture. This pass samples only
            // brightTarget and blurTargetSecond, not the scene texture, so the scene is written
            // without being read in the same pass.
            try (RenderPass pass = encoder.createRenderPass(FINAL_PASS_LABEL, sceneView, OptionalInt.empty())) {
                pass.setPipeline(COMBINE_PIPELINE);
                pass.setUniform(resolveString44(""), uniformSlice);
                pass.bindTexture(resolveString45(""), brightView, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
                pass.bindTexture(resolveString46(""), blurVView, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
                pass.draw(0, 6);
            }

            // Reached only when all four passes finish without throwing. The main framebuffer's
            // view from class_310 is passed to method_68445 on the input framebuffer.
            framebuffer.method_68445(originalFramebuffer.method_71639());
        } catch (Throwable error) {
            // Rendering failures are ignored; the frame is left as it is.
        }
    }

    /**
     * Packs all nineteen values plus a zero pad into uniformData and uploads them to uniformSlice.
     * Byte offsets are: tintR 0, tintG 4, tintB 8, tintA 12, additive 16, threshold 20, boost 24,
     * radiusMult 28, blurSpread 32, bloomAmount 36, glowAmount 40, brightAdd 44, baseAdd 48,
     * contrast 52, temperature 56, lastValue 60, extraX 64, extraY 68, extraZ 72, pad 76.
     * Shader-side layouts must match this order.
     */
    private static void writeUniforms(
            float tintR,
            float tintG,
            float tintB,
            float tintA,
            boolean additive,
            float threshold,
            float boost,
            float radiusMult,
            float blurSpread,
            float bloomAmount,
            float glowAmount,
            float brightAdd,
            float baseAdd,
            float contrast,
            float temperature,
            float lastValue,
            float extraX,
            float extraY,
            float extraZ
    ) {
        // clear resets the position to 0 and the limit to 80, so each call overwrites the previous
        // contents from the start. If releaseTargets has run since the last allocation,
        // uniformData is null and this throws NullPointerException.
        uniformData.clear();
        uniformData.putFloat(tintR);
        uniformData.putFloat(tintG);
        uniformData.putFloat(tintB);
        uniformData.putFloat(tintA);
        // The flag travels as a float because every slot in the block is a 4-byte float.
        uniformData.putFloat(additive ? 1.0f : 0.0f);
        uniformData.putFloat(threshold);
        uniformData.putFloat(boost);
        uniformData.putFloat(radiusMult);
        uniformData.putFloat(blurSpread);
        uniformData.putFloat(bloomAmount);
        uniformData.putFloat(glowAmount);
        uniformData.putFloat(brightAdd);
        uniformData.putFloat(baseAdd);
        uniformData.putFloat(contrast);
        uniformData.putFloat(temperature);
        uniformData.putFloat(lastValue);
        uniformData.putFloat(extraX);
        uniformData.putFloat(extraY);
        uniformData.putFloat(extraZ);
        // The pad fills bytes 76 to 79, so exactly UNIFORM_SIZE bytes are written and nothing
        // stale from an earlier call remains.
        uniformData.putFloat(0.0f);
        // flip sets the limit to 80 and the position to 0, so writeToBuffer sees exactly the bytes
        // just put.
        uniformData.flip();
        // The upload goes through a fresh encoder from the device rather than the one applyBloom
        // records passes on. It targets the current uniformSlice, which is null after
        // releaseTargets until applyBloom allocates again.
        RenderSystem.getDevice().createCommandEncoder().writeToBuffer(uniformSlice, uniformData);
    }

    /**
     * Frees the three targets and the uniform buffer and nulls every reference. The next
     * applyBloom then sees brightTarget null and rebuilds everything. A second call in a row finds
     * every field null and only reassigns nulls.
     */
    public static void releaseTargets() {
        // closeTarget always returns null, so each assignment both closes the target and clears
        // its field.
        brightTarget = closeTarget(brightTarget);
        blurTarget = closeTarget(blurTarget);
        blurTargetSecond = closeTarget(blurTargetSecond);
        if (uniformBuffer != null) {
            uniformBuffer.close();
            uniformBuffer = null;
        }
        // The slice and staging buffer belong to the closed buffer, so they are dropped too.
        // writeUniforms must not run again before applyBloom reallocates.
        uniformSlice = null;
        uniformData = null;
    }

    /**
     * Calls method_1238 on a non-null target and swallows anything it throws. Closing one target
     * therefore never stops the others from being closed.
     */
    private static class_6367 closeTarget(class_6367 target) {
        if (target != null) {
            try {
                target.method_1238();
            } catch (Throwable ignored) {
            }
        }
        // Returning null unconditionally lets callers clear the field in the same statement.
        return null;
    }

    // Looked up by name when the string call sites are linked.
    private static String おかぬずてなかほ(String encoded) {
        // Passes the text to StringDecoder.decode with decryptKeys[0] and a second key computed
        // from StringDecoder.seed() and two constants. Its (String)String type matches
        // stringType(), which decodeStringHandle needs to find it.
        return StringDecoder.decode(encoded, decryptKeys[0], 0xa122368b ^ StringDecoder.seed() ^ 0x379775e1);
    }

    /**
     * Resolves one string through the call site cached in slot 0. The first call links the site
     * and stores it, or the LinkageError it raised. Later calls reuse the stored cell, so linking
     * is attempted at most once per slot unless two threads race, and then only the first stored
     * result is kept.
     */
    private static String resolveString0(String key) {
        // Fast path: a non-null cell means the slot was already linked or already failed.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // The bootstrap receives this class's lookup, the escaped name, the (String)String
                // type and the decoding handle, in the order declared by bootstrapType. Both
                // bootstrapHandle and decodeStringHandle cache their results in their own slots.
                cell = CallSiteCell.store(0, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                // A failed link is cached as well. From then on, every call rethrows the same
                // LinkageError from cell.get instead of relinking.
                cell = CallSiteCell.store(0, null, err);
            }
        }
        try {
            // invokeExact needs the exact (String)String type. The cast to String and the String
            // argument supply it, and linkSite has already checked that the target has that type.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            // rethrow passes any Throwable out unchanged and unwrapped, including a cached
            // LinkageError thrown by cell.get above.
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Finds the static bootstrap method on BootstrapHost once and caches it in slot 1, which every
     * resolveString method shares.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // Looked up by the same escaped name the call sites pass as their name, with the
                // signature from bootstrapType.
                cell = CallSiteCell.store(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // Reflective failures are turned into the matching LinkageError so the cell can
                // hold them, since CallSiteCell stores only LinkageError.
                cell = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(err));
            } catch (LinkageError err) {
                cell = CallSiteCell.store(1, null, err);
            }
        }
        // If the lookup failed, every call rethrows the cached error, so every resolveString
        // method that has not yet linked fails the same way.
        return (MethodHandle) cell.get();
    }

    /**
     * Signature (Lookup, String, MethodType, MethodHandle) returning CallSite: the three standard
     * invokedynamic bootstrap parameters followed by one static MethodHandle argument, which
     * receives the decoding handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, types);
    }

    /**
     * (String)String is the type of the decoding method, the type requested for each call site,
     * and the type that linkSite compares the linked target against.
     */
    private static MethodType stringType() {
        Class<?>[] types = new Class[]{String.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Caches in slot 2 a handle to this class's static (String)String decoding method, found by
     * its escaped name.
     */
    private static MethodHandle decodeStringHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(2, MethodHandles.lookup().findStatic(BloomRenderer.class, "\u304a\u304b\u306c\u305a\u3066\u306a\u304b\u307b", stringType()), null);
            } catch (ReflectiveOperationException err) {
                cell = CallSiteCell.store(2, null, CallSiteCell.toLinkageError(err));
            } catch (LinkageError err) {
                cell = CallSiteCell.store(2, null, err);
            }
        }
        // The same handle object is handed to every call site's bootstrap.
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 3, the first slot after the three helper slots; from here on, resolveStringN uses slot
     * N + 2. Its result is the text behind FIRST_PASS_LABEL.
     */
    private static String resolveString1(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(3, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 4. Its result supplies SECOND_PASS_LABEL, the label of both blur passes.
     */
    private static String resolveString2(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(4, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 5. Its result supplies FINAL_PASS_LABEL for the combine pass.
     */
    private static String resolveString3(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(5, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 6. Its result labels the uniform buffer created in applyBloom.
     */
    private static String resolveString4(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(6, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 7. Its result is the text behind INFO_LABEL.
     */
    private static String resolveString5(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(7, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 8. Resolved last while BRIGHT_PASS_PIPELINE is built, since withUniform ends the
     * builder chain. Its result names that pipeline's uniform.
     */
    private static String resolveString6(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(8, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 9. Its result names the single sampler of BRIGHT_PASS_PIPELINE.
     */
    private static String resolveString7(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(9, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 10. Its result is the first argument to class_2960.method_60655 for the bright
     * pipeline's fragment shader; slot 11 gives the second.
     */
    private static String resolveString8(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(10, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 11. Its result is the second argument for the bright pipeline's fragment shader.
     */
    private static String resolveString9(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(11, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 12. Its result and slot 13's make up the bright pipeline's vertex shader argument pair.
     */
    private static String resolveString10(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(12, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 13. Its result is the second vertex shader argument of BRIGHT_PASS_PIPELINE.
     */
    private static String resolveString11(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(13, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 14. Its result is the first string resolved for BRIGHT_PASS_PIPELINE, because
     * withLocation comes first in the chain.
     */
    private static String resolveString12(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(14, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 15. Its result is the second location argument of BRIGHT_PASS_PIPELINE.
     */
    private static String resolveString13(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(15, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 16. Its result names the uniform of BLUR_PIPELINE.
     */
    private static String resolveString14(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(16, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 17. Its result names the single sampler of BLUR_PIPELINE.
     */
    private static String resolveString15(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(17, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 18. Its result is the first fragment shader argument of BLUR_PIPELINE.
     */
    private static String resolveString16(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(18, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(18, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 19. Its result is the second fragment shader argument of BLUR_PIPELINE.
     */
    private static String resolveString17(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(19, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(19, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 20. Its result is the first vertex shader argument of BLUR_PIPELINE.
     */
    private static String resolveString18(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(20, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 21. Its result is the second vertex shader argument of BLUR_PIPELINE.
     */
    private static String resolveString19(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(21, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(21, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 22. Its result is the first location argument of BLUR_PIPELINE.
     */
    private static String resolveString20(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(22, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(22, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 23. Its result is the second location argument of BLUR_PIPELINE.
     */
    private static String resolveString21(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(23, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(23, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 24. Its result names the uniform of COMBINE_PIPELINE.
     */
    private static String resolveString22(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(24, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(24, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 25. Its result names the second sampler declared on COMBINE_PIPELINE.
     */
    private static String resolveString23(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(25, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(25, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 26. Its result names the first sampler declared on COMBINE_PIPELINE.
     */
    private static String resolveString24(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(26, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(26, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 27. Its result is the first fragment shader argument of COMBINE_PIPELINE.
     */
    private static String resolveString25(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(27, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(27, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 28. Its result is the second fragment shader argument of COMBINE_PIPELINE.
     */
    private static String resolveString26(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(28, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(28, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 29. Its result is the first vertex shader argument of COMBINE_PIPELINE.
     */
    private static String resolveString27(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(29, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(29, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 30. Its result is the second vertex shader argument of COMBINE_PIPELINE.
     */
    private static String resolveString28(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(30, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(30, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 31. Its result is the first location argument of COMBINE_PIPELINE.
     */
    private static String resolveString29(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(31, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(31, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 32, the last slot filled during class initialization. Its result is the second location
     * argument of COMBINE_PIPELINE.
     */
    private static String resolveString30(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(32, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(32, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 33. Resolved only when the bright pipeline precompiles as invalid. Until then this slot
     * stays empty and is never linked.
     */
    private static String resolveString31(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(33, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(33, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 34. Resolved only when the blur pipeline is the first to precompile as invalid.
     */
    private static String resolveString32(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(34, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(34, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 35. Resolved only when the combine pipeline is the first to precompile as invalid.
     */
    private static String resolveString33(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(35, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(35, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 36. Resolved by ensurePipelines after any failure; its result is not kept.
     */
    private static String resolveString34(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(36, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(36, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 37. Its result labels brightTarget each time the targets are rebuilt.
     */
    private static String resolveString35(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(37, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(37, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 38. Its result labels blurTarget.
     */
    private static String resolveString36(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(38, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(38, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 39. Its result labels blurTargetSecond.
     */
    private static String resolveString37(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(39, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(39, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 40. Its result is the uniform name the first pass binds uniformSlice under.
     */
    private static String resolveString38(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(40, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(40, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 41. Its result is the name the first pass binds the framebuffer's texture under.
     */
    private static String resolveString39(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(41, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(41, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 42. Its result is the uniform name for the first blur pass.
     */
    private static String resolveString40(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(42, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(42, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 43. Its result is the texture name under which the first blur pass reads brightTarget.
     */
    private static String resolveString41(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(43, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(43, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 44. Its result is the uniform name for the second blur pass.
     */
    private static String resolveString42(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(44, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(44, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 45. Its result is the texture name under which the second blur pass reads blurTarget.
     */
    private static String resolveString43(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(45, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(45, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 46. Its result is the uniform name for the combine pass.
     */
    private static String resolveString44(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(46, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(46, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 47. Its result is the texture name for brightTarget in the combine pass.
     */
    private static String resolveString45(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(47, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(47, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Slot 48, the last index of the 49-slot array. Its result is the texture name for
     * blurTargetSecond in the combine pass.
     */
    private static String resolveString46(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(48, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeStringHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.store(48, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCell.rethrow(t);
        }
    }

    /**
     * Holds one cached outcome per slot: either a value (a CallSite or a MethodHandle) or the
     * LinkageError from producing it. A cell never changes once stored.
     */
    private static final class CallSiteCell {
        /**
         * There are 49 slots: 0 for resolveString0, 1 for the bootstrap handle, 2 for the decoding
         * handle, and 3 to 48 for resolveString1 to resolveString46. A new resolve method needs
         * both a new index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(49);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot. When two threads race, both return the cell that
         * won, so every caller sees one outcome and a losing thread's freshly linked site is
         * dropped.
         */
        static CallSiteCell store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every read, so a failed link stays failed for the life
         * of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args holds the lookup, name, MethodType and decoding handle, in that order. The
         * bootstrap result must be a CallSite whose target type equals args[2], the requested
         * type; this is what lets callers use invokeExact without a WrongMethodTypeException.
         */
        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters and that the first is a Lookup.
         * It then invokes the bootstrap and passes the result through an identity handle of type
         * args[2], which casts or converts it to that class. A wrong type surfaces as a Throwable
         * wrapped in BootstrapMethodError.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError so it can be cached. A LinkageError cause is
         * returned as is. Otherwise, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, IllegalAccessException becomes
         * IllegalAccessError, and anything else becomes IncompatibleClassChangeError, each keeping
         * the message.
         */
        static LinkageError toLinkageError(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(err.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself. For example, a findStatic miss, a NoSuchMethodException with no cause,
            // becomes a NoSuchMethodError caused by that exception.
            linkage.initCause(err.getCause() == null ? err : err.getCause());
            return linkage;
        }

        /**
         * T is inferred as RuntimeException at each call site, so any Throwable, checked ones
         * included, is thrown unchanged without being declared. The method never returns; callers
         * write throw rethrow(t) so the compiler sees the branch end.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
