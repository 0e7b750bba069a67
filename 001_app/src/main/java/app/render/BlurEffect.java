/*
 * Blurs whatever is already drawn in the client's main render target and composites the result
 * back onto it, using four GPU pipelines and a set of static off-screen targets and uniform
 * buffers. blurWithOpacity copies the main color texture into sourceTarget, runs it back and forth
 * through horizontalTarget and verticalTarget once per iteration, then draws a composite pass into
 * the main target that samples the source, the blurred result and outputTarget. outputTarget is
 * filled separately: clearTargets empties it and drawTint draws into it, so those calls change
 * what the next composite samples. prepareTargets rebuilds every target and buffer whenever the
 * main target's size changes, and releaseTargets frees them as one group. Each shader name, label
 * and target name comes from a resolveString method, which links a call site into decodeWithKey on
 * first use and caches the outcome in CallSiteCell.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.BlendFunction;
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

/**
 * All state is static and, outside CallSiteCell, unsynchronized, so every caller shares and
 * replaces the same targets, buffers and failure flag.
 */
public final class BlurEffect {
    // Initialized before the other static fields so the decoder is primed in the same order.
    private static int[] decodeKeys = {0x5f456906 ^ StringDecoder.nextKey() ^ 0x6e6a5bdc, 0xa1bff750 ^ StringDecoder.nextKey() ^ 0xe5ad32a7, 0xd2f386c5 ^ StringDecoder.nextKey() ^ 0x2b77bd77, 0x8bec44f5 ^ StringDecoder.nextKey() ^ 0xaff8dbde};

    /**
     * Must stay below decodeKeys: static initializers run in textual order, and resolveString0
     * reaches decodeWithKey, which reads decodeKeys[0], so a decodeKeys declared later would still
     * be null at this point.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(resolveString0(""));

    /**
     * Horizontal blur stage: one sampler and one uniform, translucent blending, color and alpha
     * both written, no depth test and no depth write. Its strings are resolved while the class
     * initializes, in builder order (location, vertex shader, fragment shader, sampler, uniform),
     * so a throw from any resolveString here makes class initialization fail.
     */
    private static final RenderPipeline horizontalBlurPipeline = RenderPipeline.builder()
            .withLocation(class_2960.method_60655(resolveString7(""), resolveString8("")))
            .withVertexShader(class_2960.method_60655(resolveString5(""), resolveString6("")))
            .withFragmentShader(class_2960.method_60655(resolveString3(""), resolveString4("")))
            .withSampler(resolveString2(""))
            .withUniform(resolveString1(""), class_10789.field_60031)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withColorWrite(true, true)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();
    /**
     * Configured exactly like horizontalBlurPipeline apart from its own strings; blurPass drives
     * both stages with the same uniform layout and the same binding names.
     */
    private static final RenderPipeline verticalBlurPipeline = RenderPipeline.builder()
            .withLocation(class_2960.method_60655(resolveString15(""), resolveString16("")))
            .withVertexShader(class_2960.method_60655(resolveString13(""), resolveString14("")))
            .withFragmentShader(class_2960.method_60655(resolveString11(""), resolveString12("")))
            .withSampler(resolveString10(""))
            .withUniform(resolveString9(""), class_10789.field_60031)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withColorWrite(true, true)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();
    /**
     * Composite stage with three samplers, which the composite pass in blurWithOpacity fills with
     * the source copy, the blurred result and outputTarget. withColorWrite(true, false) blends
     * into the main target's color while leaving its alpha channel untouched.
     */
    private static final RenderPipeline compositePipeline = RenderPipeline.builder()
            .withLocation(class_2960.method_60655(resolveString25(""), resolveString26("")))
            .withVertexShader(class_2960.method_60655(resolveString23(""), resolveString24("")))
            .withFragmentShader(class_2960.method_60655(resolveString21(""), resolveString22("")))
            .withSampler(resolveString20(""))
            .withSampler(resolveString19(""))
            .withSampler(resolveString18(""))
            .withUniform(resolveString17(""), class_10789.field_60031)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withColorWrite(true, false)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();
    /**
     * Tint stage: one uniform and no sampler, so drawTint binds only the tint uniform before
     * drawing.
     */
    private static final RenderPipeline tintPipeline = RenderPipeline.builder()
            .withLocation(class_2960.method_60655(resolveString32(""), resolveString33("")))
            .withVertexShader(class_2960.method_60655(resolveString30(""), resolveString31("")))
            .withFragmentShader(class_2960.method_60655(resolveString28(""), resolveString29("")))
            .withUniform(resolveString27(""), class_10789.field_60031)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withColorWrite(true, true)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();

    /**
     * Labels are suppliers, so their strings are resolved only when a supplier is called, not
     * during class initialization, and again on every call.
     */
    private static final Supplier<String> horizontalLabel = () -> resolveString34("");
    private static final Supplier<String> verticalLabel = () -> resolveString35("");
    private static final Supplier<String> compositeLabel = () -> resolveString36("");
    private static final Supplier<String> tintLabel = () -> resolveString37("");
    /**
     * One label shared by the three uniform buffers created in createTargets.
     */
    private static final Supplier<String> bufferLabel = () -> resolveString38("");

    /**
     * Receives a copy of the main color texture at the start of each blur and is also the
     * composite's first texture. Its width and height double as the record of the size every other
     * target was built for, which prepareTargets compares against the main target.
     */
    private static class_6367 sourceTarget;
    /**
     * Written by each horizontal pass and read by the vertical pass that follows it in the same
     * iteration.
     */
    private static class_6367 horizontalTarget;
    /**
     * Holds the latest vertical pass result; after the loop this is the finished blur the
     * composite samples, and within the loop it feeds the next iteration's horizontal pass.
     */
    private static class_6367 verticalTarget;
    /**
     * Not written by the blur passes: only clearTargets and drawTint draw into it, and the
     * composite samples it as its third texture.
     */
    private static class_6367 outputTarget;

    /**
     * Sixteen bytes, four floats, rewritten by every blurPass call. The slice spans the whole
     * buffer and blurUniformData is the CPU-side staging buffer of the same capacity.
     */
    private static GpuBuffer blurUniformBuffer;
    private static GpuBufferSlice blurUniformSlice;
    private static ByteBuffer blurUniformData;

    /**
     * Forty-eight bytes, twelve floats, filled once per composite pass in blurWithOpacity.
     */
    private static GpuBuffer compositeUniformBuffer;
    private static GpuBufferSlice compositeUniformSlice;
    private static ByteBuffer compositeUniformData;

    /**
     * Thirty-two bytes, eight floats, filled by drawTint.
     */
    private static GpuBuffer tintUniformBuffer;
    private static GpuBufferSlice tintUniformSlice;
    private static ByteBuffer tintUniformData;

    /**
     * Set by the first failed pipeline check and cleared by a successful one, so a run of
     * consecutive failures reaches the failure branch only once.
     */
    private static boolean loggedFailure;

    /**
     * No instances: everything is reached through the static methods.
     */
    private BlurEffect() {
    }

    /**
     * Reports whether all four pipelines are valid on the given device. The && chain stops at the
     * first invalid pipeline, so later ones are not precompiled in that call, and any Throwable
     * from precompiling is swallowed and treated as a failure instead of propagating. A null
     * device returns false without touching loggedFailure.
     */
    public static boolean arePipelinesCompiled(GpuDevice device) {
        if (device == null) {
            return false;
        }

        try {
            if (device.precompilePipeline(horizontalBlurPipeline).isValid()
                    && device.precompilePipeline(verticalBlurPipeline).isValid()
                    && device.precompilePipeline(compositePipeline).isValid()
                    && device.precompilePipeline(tintPipeline).isValid()) {
                // Reset so that a failure coming after a success is reported again.
                loggedFailure = false;
                return true;
            }
        } catch (Throwable ignored) {
        }

        // Only the first failure of a streak gets here; later false results return quietly until a
        // success resets the flag.
        if (!loggedFailure) {
            loggedFailure = true;
            Logger logger = LOGGER;
            resolveString39("");
        }
        return false;
    }

    /**
     * Builds all four targets at width by height, plus the three uniform buffers and their staging
     * buffers. releaseTargets runs first so the objects being replaced are closed rather than just
     * overwritten. The buffer sizes, 16, 48 and 32 bytes, match the float layouts written in
     * blurPass, blurWithOpacity and drawTint.
     */
    private static void createTargets(int width, int height) {
        releaseTargets();
        // sourceTarget is the only target built with true as the fourth argument; the other three
        // pass false. Each target name is resolved again every time this method runs.
        sourceTarget = new class_6367(resolveString40(""), width, height, true);
        horizontalTarget = new class_6367(resolveString41(""), width, height, false);
        verticalTarget = new class_6367(resolveString42(""), width, height, false);
        outputTarget = new class_6367(resolveString43(""), width, height, false);

        // Each staging ByteBuffer gets the same capacity as the GPU buffer it stages for.
        blurUniformBuffer = RenderSystem.getDevice().createBuffer(bufferLabel, 136, 16L);
        blurUniformSlice = blurUniformBuffer.slice();
        blurUniformData = BufferUtils.createByteBuffer(16);
        compositeUniformBuffer = RenderSystem.getDevice().createBuffer(bufferLabel, 136, 48L);
        compositeUniformSlice = compositeUniformBuffer.slice();
        compositeUniformData = BufferUtils.createByteBuffer(48);
        tintUniformBuffer = RenderSystem.getDevice().createBuffer(bufferLabel, 136, 32L);
        tintUniformSlice = tintUniformBuffer.slice();
        tintUniformData = BufferUtils.createByteBuffer(32);
    }

    /**
     * Returns true once the targets exist at the main target's size, building them when needed. It
     * returns false when the main target or either of its texture accessors gives null, when its
     * width or height is not positive, or when GpuWorkaround.useWorkaround() is true; in those
     * cases nothing is created or released.
     */
    private static boolean prepareTargets() {
        class_276 mainTarget = class_310.method_1551().method_1522();
        if (mainTarget == null || mainTarget.method_30277() == null || mainTarget.method_71639() == null || mainTarget.field_1482 <= 0 || mainTarget.field_1481 <= 0) {
            return false;
        }

        // Checked only after the main target has passed its tests, so the workaround flag is
        // consulted only when a usable main target exists.
        if (GpuWorkaround.useWorkaround()) {
            return false;
        }

        // Size-change example: targets built at 1920x1080 against a main target now 1280x720 fail
        // this test, so everything is rebuilt at 1280x720. Equal sizes reuse the existing objects,
        // and a null sourceTarget means nothing has been built since the last release.
        if (sourceTarget == null || sourceTarget.field_1482 != mainTarget.field_1482 || sourceTarget.field_1481 != mainTarget.field_1481) {
            createTargets(mainTarget.field_1482, mainTarget.field_1481);
        }
        return true;
    }

    /**
     * Fills the output texture's color with 0, so the next composite samples an empty third
     * texture. It returns without clearing when targets cannot be prepared or any pipeline is
     * invalid, and in that case arePipelinesCompiled may report the failure once.
     */
    public static void clearTargets() {
        if (!prepareTargets() || !arePipelinesCompiled(RenderSystem.getDevice())) {
            return;
        }

        RenderSystem.getDevice().createCommandEncoder().clearColorTexture(
                outputTarget.method_30277(),
                0
        );
    }

    /**
     * Draws one triangle into outputTarget with tintPipeline. Only outputTarget is checked:
     * createTargets and releaseTargets set and clear the targets and the tint buffers together, so
     * a non-null outputTarget means tintUniformData and tintUniformSlice exist. It neither
     * prepares targets nor checks pipeline validity.
     */
    public static void drawTint(float red, float green, float blue, float alpha, float tintStrength) {
        if (outputTarget == null) {
            return;
        }

        class_310 client = class_310.method_1551();
        class_276 mainTarget = client.method_1522();

        // Tint layout: red, green, blue and alpha at bytes 0 to 15, tintStrength at 16, and three
        // zero floats filling the buffer out to 32 bytes.
        tintUniformData.clear();
        tintUniformData.putFloat(0, red);
        tintUniformData.putFloat(4, green);
        tintUniformData.putFloat(8, blue);
        tintUniformData.putFloat(12, alpha);
        tintUniformData.putFloat(16, tintStrength);
        tintUniformData.putFloat(20, 0.0F);
        tintUniformData.putFloat(24, 0.0F);
        tintUniformData.putFloat(28, 0.0F);
        tintUniformData.flip();
        RenderSystem.getDevice().createCommandEncoder().writeToBuffer(tintUniformSlice, tintUniformData);

        // OptionalInt.empty() opens the pass with no clear value, so what outputTarget already
        // holds stays and the translucent blend draws on top of it.
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(tintLabel, outputTarget.method_71639(), OptionalInt.empty())) {
            pass.setPipeline(tintPipeline);
            pass.setUniform(resolveString44(""), tintUniformSlice);
            // Three vertices, one triangle; no vertex buffer is set on this pass.
            pass.draw(0, 3);
        }
    }

    /**
     * Same as blurWithOpacity with opacity fixed at 1.0.
     */
    public static void blur(
            float offset,
            int backgroundColor,
            float centerX,
            float centerY,
            int iterations,
            float radiusScale
    ) {
        blurWithOpacity(offset, backgroundColor, centerX, centerY, iterations, radiusScale, 1.0F);
    }

    /**
     * Blurs the main target onto itself. The main color texture is copied into sourceTarget, each
     * iteration runs a horizontal pass and then a vertical pass, and a final composite draws into
     * the main target from the source copy, the blur result and outputTarget. offset,
     * backgroundColor, the center and opacity go only to the composite uniform; iterations and
     * radiusScale drive the blur passes. Nothing is drawn when prepareTargets returns false.
     */
    public static void blurWithOpacity(
            float offset,
            int backgroundColor,
            float centerX,
            float centerY,
            int iterations,
            float radiusScale,
            float opacity
    ) {
        if (!prepareTargets() || outputTarget == null) {
            return;
        }

        class_310 client = class_310.method_1551();
        class_276 mainTarget = client.method_1522();
        int width = mainTarget.field_1482;
        int height = mainTarget.field_1481;
        // The same encoder records the copy, every blur pass and the composite.
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Copies the whole of mip level 0, from origin 0,0 to origin 0,0. Source and destination
        // sizes agree because prepareTargets rebuilds the targets on any size change.
        encoder.copyTextureToTexture(
                mainTarget.method_30277(),
                sourceTarget.method_30277(),
                0,
                0,
                0,
                0,
                0,
                width,
                height
        );

        // The first iteration reads the untouched copy; later iterations read the previous
        // iteration's vertical result.
        GpuTextureView currentTexture = sourceTarget.method_71639();
        // Math.max makes zero or negative iterations run once. No pass reads the target it writes:
        // horizontal reads currentTexture into horizontalTarget, and vertical reads
        // horizontalTarget into verticalTarget.
        for (int iteration = 0; iteration < Math.max(1, iterations); iteration++) {
            // The radius grows linearly: radiusScale 2 with iterations 3 gives radii 2, 4 and 6,
            // each used for both the horizontal and the vertical pass of its iteration.
            float radius = radiusScale * (iteration + 1);
            blurPass(encoder, horizontalBlurPipeline, horizontalLabel, currentTexture, horizontalTarget, radius, width, height);
            blurPass(encoder, verticalBlurPipeline, verticalLabel, horizontalTarget.method_71639(), verticalTarget, radius, width, height);
            currentTexture = verticalTarget.method_71639();
        }

        // Composite layout in floats: width, height, offset, padding; background color as red,
        // green, blue, alpha; centerX, centerY, opacity, padding.
        compositeUniformData.clear();
        compositeUniformData.putFloat(0, width);
        compositeUniformData.putFloat(4, height);
        compositeUniformData.putFloat(8, offset);
        compositeUniformData.putFloat(12, 0.0F);
        // ARGB unpacking example: 0x80FF4020 gives red 255/255 = 1.0, green 64/255 ≈ 0.251, blue
        // 32/255 ≈ 0.125 and alpha 128/255 ≈ 0.502. The & 0xFF masks drop sign-extended bits, so a
        // negative int such as this one still yields values from 0 to 1.
        compositeUniformData.putFloat(16, ((backgroundColor >> 16) & 0xFF) / 255.0F);
        compositeUniformData.putFloat(20, ((backgroundColor >> 8) & 0xFF) / 255.0F);
        compositeUniformData.putFloat(24, (backgroundColor & 0xFF) / 255.0F);
        compositeUniformData.putFloat(28, ((backgroundColor >>> 24) & 0xFF) / 255.0F);
        compositeUniformData.putFloat(32, centerX);
        compositeUniformData.putFloat(36, centerY);
        compositeUniformData.putFloat(40, opacity);
        compositeUniformData.putFloat(44, 0.0F);
        compositeUniformData.flip();
        encoder.writeToBuffer(compositeUniformSlice, compositeUniformData);

        // Draws into the main target without clearing, so the translucent blend combines the
        // composite with the scene already there.
        try (RenderPass pass = encoder.createRenderPass(compositeLabel, mainTarget.method_71639(), OptionalInt.empty())) {
            pass.setPipeline(compositePipeline);
            pass.setUniform(resolveString45(""), compositeUniformSlice);
            // Textures go in as source copy, blurred result, output, each with linear filtering;
            // the pass binds by name, so these three names have to be the three samplers declared
            // on compositePipeline.
            pass.bindTexture(resolveString46(""), sourceTarget.method_71639(), RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            pass.bindTexture(resolveString47(""), verticalTarget.method_71639(), RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            pass.bindTexture(resolveString48(""), outputTarget.method_71639(), RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            pass.draw(0, 3);
        }
    }

    /**
     * Runs one directional blur pass from inputTexture into outputTarget. The parameter
     * outputTarget hides the static field of the same name, so here it is horizontalTarget or
     * verticalTarget, never the tint target. The uniform holds the texel step in each direction,
     * the radius passed as offset, and one padding float.
     */
    private static void blurPass(
            CommandEncoder encoder,
            RenderPipeline pipeline,
            Supplier<String> label,
            GpuTextureView inputTexture,
            class_6367 outputTarget,
            float offset,
            int width,
            int height
    ) {
        blurUniformData.clear();
        // 1 / max(1, width): a width of 1920 gives about 0.000521, the distance between
        // neighboring texels in texture coordinates; the max keeps a zero size from dividing by
        // zero.
        blurUniformData.putFloat(0, 1.0F / Math.max(1, width));
        blurUniformData.putFloat(4, 1.0F / Math.max(1, height));
        blurUniformData.putFloat(8, offset);
        blurUniformData.putFloat(12, 0.0F);
        blurUniformData.flip();
        // Both passes of an iteration share this one slice, and it is written just before each
        // pass is opened.
        encoder.writeToBuffer(blurUniformSlice, blurUniformData);

        try (RenderPass pass = encoder.createRenderPass(label, outputTarget.method_71639(), OptionalInt.empty())) {
            pass.setPipeline(pipeline);
            // blurPass serves both blur stages, so this uniform name and the texture name below
            // must match the names declared on both horizontalBlurPipeline and
            // verticalBlurPipeline.
            pass.setUniform(resolveString49(""), blurUniformSlice);
            pass.bindTexture(resolveString50(""), inputTexture, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            pass.draw(0, 3);
        }
    }

    /**
     * Frees every GPU object this class owns and nulls the references. Each step checks for null,
     * so a repeated call, or one made before anything was built, only nulls fields. The four
     * targets are tested through sourceTarget alone, which holds because createTargets always sets
     * all four together. Afterwards drawTint returns early and the next prepareTargets rebuilds
     * everything.
     */
    public static void releaseTargets() {
        if (sourceTarget != null) {
            sourceTarget.method_1238();
            horizontalTarget.method_1238();
            verticalTarget.method_1238();
            outputTarget.method_1238();
            sourceTarget = null;
            horizontalTarget = null;
            verticalTarget = null;
            outputTarget = null;
        }

        if (blurUniformBuffer != null) {
            blurUniformBuffer.close();
            blurUniformBuffer = null;
        }
        if (compositeUniformBuffer != null) {
            compositeUniformBuffer.close();
            compositeUniformBuffer = null;
        }
        if (tintUniformBuffer != null) {
            tintUniformBuffer.close();
            tintUniformBuffer = null;
        }

        // The slices refer to the closed buffers and the staging buffers belong with them, so all
        // are dropped here and created anew by createTargets.
        blurUniformSlice = null;
        compositeUniformSlice = null;
        tintUniformSlice = null;
        blurUniformData = null;
        compositeUniformData = null;
        tintUniformData = null;
    }

    /**
     * Target of every string call site: hands the encoded argument to StringDecoder.decodeString
     * with decodeKeys[0] and a second key that mixes in a fresh StringDecoder.nextKey() result on
     * each call. resolverHandle1 finds this method by name and by the type String(String), so
     * renaming it or changing its signature breaks all linking.
     */
    private static String decodeWithKey(String encoded) {
        return StringDecoder.decodeString(encoded, decodeKeys[0], 0xfd024252 ^ StringDecoder.nextKey() ^ 0x967a8b90);
    }

    // Each resolveString method links its own call site once and resolves the encoded string through it.
    private static String resolveString0(String str) {
        // Slot 0 of CallSiteCell.cells; this string names LOGGER, so it is the first to be
        // resolved, during class initialization. A null slot means nothing has been tried yet;
        // afterwards the slot holds either the linked CallSite or the LinkageError from the failed
        // try, and that error is rethrown by every later call instead of linking again.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // The bootstrap receives a lookup on this class, the name string, the expected
                // type String(String) and the handle to decodeWithKey; link rejects a result that
                // is not a CallSite or whose target type differs from that expected type.
                cell = CallSiteCell.keep(0, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                // Only LinkageError is cached here. link turns every non-Error throwable into
                // BootstrapMethodError, which is a LinkageError, and a LinkageError already cached
                // in slot 1 or 2 and rethrown by bootstrapHandle0 or resolverHandle1 is caught and
                // cached in this slot too.
                cell = CallSiteCell.keep(0, null, ignored);
            }
        }

        try {
            // invokeExact needs the call's symbolic type to be exactly String(String); the String
            // argument and the (String) cast supply that, and link has already checked that the
            // target has this type.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            // pass rethrows the original throwable unchanged, including a cached LinkageError from
            // cell.get(), without wrapping it or declaring it.
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by every string call site, looked up once on
     * BootstrapHost under the same name string used for linking and with the type from
     * bootstrapType0.
     */
    private static MethodHandle bootstrapHandle0() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType0()), null);
            } catch (ReflectiveOperationException ignored) {
                // A missing or inaccessible method is turned into the matching LinkageError by
                // failure, so the slot always stores an Error that get() can throw.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(1, null, ignored);
            }
        }

        return (MethodHandle) cell.get();
    }

    /**
     * Bootstrap signature: Lookup, String, MethodType and MethodHandle in, CallSite out, matching
     * the four arguments each resolveString passes to link.
     */
    private static MethodType bootstrapType0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * A new MethodType is built on each call; MethodType equality compares return and parameter
     * types, so link's equals check still accepts the fresh instance.
     */
    private static MethodType resolverType1() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2 caches the handle to decodeWithKey, the fourth bootstrap argument for every string
     * call site.
     */
    private static MethodHandle resolverHandle1() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(BlurEffect.class, "decodeWithKey", resolverType1()), null);
            } catch (ReflectiveOperationException ignored) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.failure(ignored));
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(2, null, ignored);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static String resolveString1(String str) {
        // Slot 3: the uniform name declared on horizontalBlurPipeline; blurPass binds its uniform
        // through resolveString49, so the two must resolve to the same name.
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(3, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString2(String str) {
        // Slot 4: the sampler name declared on horizontalBlurPipeline, which has to match the
        // texture name blurPass binds through resolveString50.
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(4, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString3(String str) {
        // Slot 5: first argument to class_2960.method_60655 for the horizontal fragment shader;
        // resolveString4 supplies the second.
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(5, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString4(String str) {
        // Slot 6: second argument for the horizontal fragment shader, resolved right after
        // resolveString3.
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(6, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString5(String str) {
        // Slot 7: first argument for the horizontal vertex shader.
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(7, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString6(String str) {
        // Slot 8: second argument for the horizontal vertex shader.
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(8, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString7(String str) {
        // Slot 9: first argument for the horizontal pipeline location. withLocation heads the
        // builder chain, so this is the first of that pipeline's strings to resolve, before the
        // lower-numbered shader strings.
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(9, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString8(String str) {
        // Slot 10: second argument for the horizontal pipeline location.
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(10, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString9(String str) {
        // Slot 11: the uniform name declared on verticalBlurPipeline; like slot 3 it must agree
        // with the name blurPass binds through resolveString49.
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(11, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString10(String str) {
        // Slot 12: the sampler name declared on verticalBlurPipeline, matched against
        // resolveString50 in blurPass.
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(12, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString11(String str) {
        // Slot 13: first argument for the vertical fragment shader.
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(13, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString12(String str) {
        // Slot 14: second argument for the vertical fragment shader.
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(14, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString13(String str) {
        // Slot 15: first argument for the vertical vertex shader.
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(15, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString14(String str) {
        // Slot 16: second argument for the vertical vertex shader.
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(16, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString15(String str) {
        // Slot 17: first argument for the vertical pipeline location, the first string resolved
        // for that pipeline.
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(17, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString16(String str) {
        // Slot 18: second argument for the vertical pipeline location.
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(18, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString17(String str) {
        // Slot 19: the uniform name declared on compositePipeline, bound in the composite pass
        // through resolveString45.
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(19, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString18(String str) {
        // Slot 20: the third sampler declared on compositePipeline, added after those from
        // resolveString20 and resolveString19.
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(20, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString19(String str) {
        // Slot 21: the second sampler declared on compositePipeline.
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(21, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString20(String str) {
        // Slot 22: the first sampler declared on compositePipeline; the composite pass binds three
        // textures through resolveString46 to resolveString48, whose names must be these three.
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(22, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString21(String str) {
        // Slot 23: first argument for the composite fragment shader.
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(23, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString22(String str) {
        // Slot 24: second argument for the composite fragment shader.
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(24, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(24, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString23(String str) {
        // Slot 25: first argument for the composite vertex shader.
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(25, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(25, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString24(String str) {
        // Slot 26: second argument for the composite vertex shader.
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(26, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(26, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString25(String str) {
        // Slot 27: first argument for the composite pipeline location.
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(27, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(27, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString26(String str) {
        // Slot 28: second argument for the composite pipeline location.
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(28, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(28, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString27(String str) {
        // Slot 29: the uniform name declared on tintPipeline, which drawTint binds through
        // resolveString44.
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(29, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(29, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString28(String str) {
        // Slot 30: first argument for the tint fragment shader.
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(30, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(30, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString29(String str) {
        // Slot 31: second argument for the tint fragment shader.
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(31, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(31, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString30(String str) {
        // Slot 32: first argument for the tint vertex shader.
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(32, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(32, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString31(String str) {
        // Slot 33: second argument for the tint vertex shader.
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(33, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(33, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString32(String str) {
        // Slot 34: first argument for the tint pipeline location, the first of tintPipeline's
        // strings to resolve.
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(34, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(34, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString33(String str) {
        // Slot 35: second argument for the tint pipeline location.
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(35, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(35, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString34(String str) {
        // Slot 36: backs horizontalLabel; linking happens on the first supplier call, and each
        // later call reuses the cached call site.
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(36, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString35(String str) {
        // Slot 37: backs verticalLabel.
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(37, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString36(String str) {
        // Slot 38: backs compositeLabel.
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(38, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString37(String str) {
        // Slot 39: backs tintLabel.
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(39, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString38(String str) {
        // Slot 40: backs bufferLabel, shared by all three uniform buffers.
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(40, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString39(String str) {
        // Slot 41: called only from the failure branch of arePipelinesCompiled, at most once per
        // streak of failures.
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(41, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString40(String str) {
        // Slot 42: name for sourceTarget, resolved on every createTargets call.
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(42, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(42, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString41(String str) {
        // Slot 43: name for horizontalTarget.
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(43, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(43, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString42(String str) {
        // Slot 44: name for verticalTarget.
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(44, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(44, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString43(String str) {
        // Slot 45: name for outputTarget.
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(45, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(45, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString44(String str) {
        // Slot 46: uniform name bound in drawTint, which must match the one tintPipeline declares
        // through resolveString27.
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(46, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(46, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString45(String str) {
        // Slot 47: uniform name bound in the composite pass, matching compositePipeline's
        // declaration through resolveString17.
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(47, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(47, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString46(String str) {
        // Slot 48: name the composite pass binds sourceTarget's texture under.
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(48, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(48, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString47(String str) {
        // Slot 49: name the composite pass binds verticalTarget's texture under.
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(49, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(49, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString48(String str) {
        // Slot 50: name the composite pass binds outputTarget's texture under.
        CallSiteCell cell = CallSiteCell.cells.get(50);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(50, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(50, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString49(String str) {
        // Slot 51: uniform name bound in blurPass for both blur stages.
        CallSiteCell cell = CallSiteCell.cells.get(51);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(51, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(51, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    private static String resolveString50(String str) {
        // Slot 52, the highest index used, which is why cells holds 53 entries; this is the
        // texture name bound in blurPass.
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(52, CallSiteCell.link(bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", resolverType1(), resolverHandle1()), null);
            } catch (LinkageError ignored) {
                cell = CallSiteCell.keep(52, null, ignored);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(str);
        } catch (Throwable ignored) {
            throw CallSiteCell.pass(ignored);
        }
    }

    /**
     * Lazily filled cache of linking results, one entry per slot: each entry records either a
     * value, a CallSite or a MethodHandle, or the LinkageError from the attempt that produced it.
     */
    private static final class CallSiteCell {
        /**
         * 53 slots: 0 for resolveString0, 1 for the bootstrap handle, 2 for the decodeWithKey
         * handle, and 3 to 52 for resolveString1 to resolveString50, so resolveString N uses slot
         * N + 2.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(53);
        /**
         * Null whenever error is set; every failing keep call passes null here.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so when two threads fill the same slot at
         * once the first cell wins and both get it back; the losing thread's freshly built cell is
         * dropped.
         */
        static CallSiteCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCell(value, error));
            return cells.get(id);
        }

        /**
         * Rethrows the stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with args, where args[2] is the requested MethodType. A
         * non-CallSite result, or a target whose type differs from args[2], throws inside the try,
         * so both reach the Throwable branch and leave as BootstrapMethodError; an Error thrown by
         * the bootstrap itself passes through unchanged.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Counterpart of link for bootstraps that return a plain value: it requires at least two
         * parameters with Lookup first, invokes the bootstrap, and passes the result through an
         * identity handle typed as args[2], so invoke converts or rejects it against that class.
         * The BootstrapMethodError from the shape check is an Error, so the first catch rethrows
         * it as is.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError. A LinkageError cause
         * is returned directly; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to IllegalAccessError, NoSuchMethodError and NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError. Example: a NoSuchMethodException with
         * no cause yields a NoSuchMethodError with the same message whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError cause) {
                return cause;
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable without a checked-exception declaration: the cast to T is erased,
         * and at these call sites T is inferred as RuntimeException. The declared return type lets
         * callers write throw pass(x), although the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
