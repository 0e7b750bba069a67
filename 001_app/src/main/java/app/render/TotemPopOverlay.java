/*
 * Draws a two-pass effect over the render target returned by
 * class_310.method_1551().method_1522(). captureFrame copies the target's method_30277 texture
 * into an off-screen texture and marks a capture pending. A later applyBlur consumes that flag: it
 * uploads an 80-byte uniform block, runs a blur pass into one of two mask textures, copies the
 * target again and runs a mask pass back onto the target. Every GPU object is a static field that
 * ensureTargets creates on demand and rebuilds when the target size changes, and throwables caught
 * around the GPU work go to logError, which releases everything so the next call starts fresh. The
 * two mask textures swap roles through pingPong, so each frame's blur samples the mask written on
 * the frame before; pipeline locations, shaders, labels, and uniform and sampler names all come
 * from the decodeSite methods.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.class_10789;
import net.minecraft.class_12136;
import net.minecraft.class_12137;
import net.minecraft.class_1799;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.BufferUtils;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * All state is static and the constructor is private, so the class is driven only through its
 * static methods. None of the methods here synchronise access to the static fields; only the
 * CallSiteCell array is updated atomically.
 */
public final class TotemPopOverlay {
	/**
	 * decodeString reads element 0 of this array. This field must stay declared above LOGGER:
	 * LOGGER's initialiser calls decodeSite0, which reaches decodeString during static
	 * initialisation, and a later-declared array would still be null at that point.
	 */
	private static int[] decodeKeys = {0x79ef89e1 ^ unnamed.StringDecoder.xorKey() ^ 0xfba70294,
			0x83241755 ^ unnamed.StringDecoder.xorKey() ^ 0x573e02b1,
			0xdf81b3ee ^ unnamed.StringDecoder.xorKey() ^ 0xe94effad,
			0xdae884ee ^ unnamed.StringDecoder.xorKey() ^ 0xafa6e4dc};

	/**
	 * Evaluated during class initialisation, so the first call-site link and the BootstrapHost
	 * lookup happen when the class loads. A LinkageError raised there makes class initialisation
	 * fail.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(decodeSite0(""));
	/**
	 * Each id is built from two decodeSite results through class_2960.method_60655. initPipelines
	 * passes these five to the builders: two locations, one vertex shader shared by both
	 * pipelines, and two fragment shaders.
	 */
	private static final class_2960 blurPipelineId = class_2960.method_60655(decodeSite1(""), decodeSite2(""));
	private static final class_2960 maskPipelineId = class_2960.method_60655(decodeSite3(""), decodeSite4(""));
	private static final class_2960 vertexShaderId = class_2960.method_60655(decodeSite5(""), decodeSite6(""));
	private static final class_2960 blurFragmentId = class_2960.method_60655(decodeSite7(""), decodeSite8(""));
	private static final class_2960 maskFragmentId = class_2960.method_60655(decodeSite9(""), decodeSite10(""));

	// 80字节的统一缓冲，带填充
	private static final int UNIFORM_BYTES = 80;

	/**
	 * Both are suppliers, so the label is produced when a render pass asks for it rather than at
	 * class load. Every get() runs the decodeSite again on the already linked call site.
	 */
	private static final Supplier<String> blurPassLabel = () -> decodeSite11("");
	private static final Supplier<String> maskPassLabel = () -> decodeSite12("");

	/**
	 * Master switch read by shouldRender; turning it off through setEnabled also clears the masks.
	 */
	private static boolean enabled = false;
	/**
	 * The effect parameters are stored here after configure clamps them, and uploadUniforms copies
	 * them into the uniform block. tintGreen has no initialiser, so it stays 0 until configure
	 * runs.
	 */
	private static float tintRed = 0.85F;
	private static float tintGreen;
	private static float tintBlue = 0.65F;
	private static float blurRadius = 0.95F;
	private static float strength = 0.9F;
	private static float pulseSpeed = 1.0F;
	private static float pulseAmplitude = 1.0F;
	private static float glowScale = 1.0F;
	/**
	 * configure clamps this to 0 or 1, and uploadUniforms adds 10 when includeItemBoost is set, so
	 * the shader receives 0, 1, 10 or 11.
	 */
	private static int glowOffset = 0;
	private static int overlayColor = ColorUtil2.argb(255, 255, 255, 230);
	/**
	 * When true, shouldRender also requires one of two stacks read from field_1724 to be
	 * non-empty.
	 */
	private static boolean includeItemBoost = false;

	/**
	 * Created in initPipelines and freed in release. If any one of these five references is null,
	 * ensureTargets runs initPipelines, which creates all five again.
	 */
	private static RenderPipeline blurPipeline;
	private static RenderPipeline maskPipeline;
	private static GpuBuffer uniformBuffer;
	private static GpuBuffer vertexBuffer;
	private static ByteBuffer uniformData;

	/**
	 * These are four RGBA8 textures sized to the render target, each with one view. resizeTargets
	 * creates all eight objects together and closeTargets closes them together.
	 */
	private static GpuTexture blurTextureA;
	private static GpuTexture blurTextureB;
	private static GpuTexture maskTextureA;
	private static GpuTexture maskTextureB;
	private static GpuTextureView blurViewA;
	private static GpuTextureView blurViewB;
	private static GpuTextureView maskViewA;
	private static GpuTextureView maskViewB;

	/**
	 * Decides which mask view the blur pass reads (sourceView) and which it writes (targetView).
	 * resizeTargets resets it to true, which makes mask A the first source.
	 */
	private static boolean pingPong = true;
	/**
	 * Set only after captureFrame's copy returns without throwing. applyBlur, clearMasks and
	 * release clear it, so one capture feeds at most one applyBlur.
	 */
	private static boolean capturePending = false;

	/**
	 * Size of the current textures. closeTargets sets both to -1, which forces the next
	 * resizeTargets to rebuild even for an unchanged size.
	 */
	private static int cachedWidth = -1;
	private static int cachedHeight = -1;
	/**
	 * True only while logError is running release; during that window shouldRender returns false.
	 */
	private static boolean errorGuard = false;
	/**
	 * Class name plus message of the last error logError handled; an identical string on the next
	 * error skips the logging branch.
	 */
	private static String lastErrorMessage;

	private TotemPopOverlay() {
	}

	/**
	 * First half of a frame's effect. It clears any earlier pending flag, checks shouldRender and
	 * the target, and makes the textures match the target's field_1482 × field_1481 size. It then
	 * copies the whole colour texture into blurTextureA. Only a copy that returns normally sets
	 * capturePending, so applyBlur does nothing for a frame whose capture was skipped or threw.
	 */
	public static void captureFrame() {
		// Reset before any check, so an early return below cannot leave a capture from a previous
		// frame for applyBlur.
		capturePending = false;
		if (!shouldRender()) {
			return;
		}
		class_310 client = class_310.method_1551();
		class_276 target = client == null ? null : client.method_1522();
		if (!isValidTarget(target)) {
			return;
		}
		// If the target changed size since the last frame, for example from 1280×720 to 1920×1080,
		// every texture is recreated here before the copy.
		if (!ensureTargets(target.field_1482, target.field_1481)) {
			return;
		}
		try {
			// Copies mip level 0 with every offset at 0 over the full width and height.
			// blurTextureA was just sized to match by ensureTargets, so the region always fits.
			com.mojang.blaze3d.systems.RenderSystem.getDevice()
					.createCommandEncoder()
					.copyTextureToTexture(target.method_30277(), blurTextureA, 0, 0, 0, 0, 0,
							target.field_1482, target.field_1481);
			capturePending = true;
		} catch (Throwable throwable) {
			logError(throwable);
		}
	}

	/**
	 * Second half of the effect, and it runs only right after a successful captureFrame. It
	 * refills and uploads the uniforms, then blurs the captured copy into a mask texture and flips
	 * pingPong. Next it copies the target again into blurTextureB; this copy can differ from the
	 * first if the target was drawn to in between. Last, the mask pass draws onto the target using
	 * both copies and the fresh mask.
	 */
	public static void applyBlur() {
		if (!capturePending) {
			return;
		}
		// Cleared before the checks, so a skipped or failed run is not retried on the next call
		// with the same capture.
		capturePending = false;
		if (!shouldRender()) {
			return;
		}
		class_310 client = class_310.method_1551();
		class_276 target = client == null ? null : client.method_1522();
		if (!isValidTarget(target)) {
			return;
		}
		// Checked again because the target may have been resized since captureFrame. A size change
		// rebuilds the textures, so the earlier copy does not carry over.
		if (!ensureTargets(target.field_1482, target.field_1481)) {
			return;
		}
		try {
			// Fills uniformData on the CPU and flips it, so remaining() on the next line equals
			// the 80 bytes just written.
			uploadUniforms(target.field_1482, target.field_1481);
			CommandEncoder encoder = com.mojang.blaze3d.systems.RenderSystem.getDevice().createCommandEncoder();
			// Uploads into the first remaining() bytes of uniformBuffer. With twenty floats
			// written, that is the whole 80-byte buffer.
			encoder.writeToBuffer(uniformBuffer.slice(0, uniformData.remaining()), uniformData);
			drawBlurPass(encoder, target);
			// This call has to sit between the two passes. After the flip, sourceView() returns
			// the mask view the blur pass just wrote, and the mask pass samples that view.
			swapTargets();
			// The same full-size copy as in captureFrame, but into blurTextureB, which the mask
			// pass samples alongside blurTextureA.
			encoder.copyTextureToTexture(target.method_30277(), blurTextureB, 0, 0, 0, 0, 0,
					target.field_1482, target.field_1481);
			drawMaskPass(encoder, target);
		} catch (Throwable throwable) {
			logError(throwable);
		}
	}

	/**
	 * True between a successful captureFrame and the next applyBlur, clearMasks or release.
	 */
	public static boolean hasPendingCapture() {
		return capturePending;
	}

	/**
	 * Drops any pending capture and clears both mask textures to 0, so the next blur pass reads an
	 * empty source. When the masks are not allocated, only the flag is cleared.
	 */
	public static void clearMasks() {
		capturePending = false;
		if (maskTextureA == null || maskTextureB == null) {
			return;
		}
		try {
			CommandEncoder encoder = com.mojang.blaze3d.systems.RenderSystem.getDevice().createCommandEncoder();
			encoder.clearColorTexture(maskTextureA, 0);
			encoder.clearColorTexture(maskTextureB, 0);
		} catch (Throwable throwable) {
			logError(throwable);
		}
	}

	/**
	 * Closes every texture, view and buffer, frees the native uniform block and nulls the
	 * references, so the next ensureTargets rebuilds everything. uniformData came from
	 * MemoryUtil.memAlloc and needs memFree. The vertex data was built with BufferUtils and is
	 * left to the garbage collector. Each step checks for null, so a second call does nothing
	 * further.
	 */
	public static void release() {
		closeTargets();
		if (uniformBuffer != null) {
			uniformBuffer.close();
		}
		if (vertexBuffer != null) {
			vertexBuffer.close();
		}
		if (uniformData != null) {
			MemoryUtil.memFree(uniformData);
		}
		uniformBuffer = null;
		vertexBuffer = null;
		uniformData = null;
		blurPipeline = null;
		maskPipeline = null;
		capturePending = false;
	}

	/**
	 * Turning the effect off also clears the masks and any pending capture, so turning it back on
	 * starts from empty mask textures.
	 */
	public static void setEnabled(boolean value) {
		enabled = value;
		if (!enabled) {
			clearMasks();
		}
	}

	/**
	 * Clamps each float into its own range: a radius of 3.0 becomes 2.5, a pulse speed of 0
	 * becomes 0.1, and a green tint of -1 becomes 0. glowOffset is forced into 0..1, so 5 becomes
	 * 1 and -2 becomes 0. The colour and the boost flag are stored as given. Nothing reaches the
	 * GPU until the next applyBlur calls uploadUniforms.
	 */
	public static void configure(float red,
			float green,
			float blue,
			float radius,
			float strengthValue,
			int glowOffsetValue,
			int color,
			boolean includeItemBoostValue,
			float pulseSpeedValue,
			float pulseAmplitudeValue,
			float glowScaleValue) {
		tintRed = clamp(red, 0.0F, 2.0F);
		tintGreen = clamp(green, 0.0F, 2.0F);
		tintBlue = clamp(blue, 0.0F, 2.0F);
		blurRadius = clamp(radius, 0.1F, 2.5F);
		strength = clamp(strengthValue, 0.0F, 2.0F);
		pulseSpeed = clamp(pulseSpeedValue, 0.1F, 3.0F);
		pulseAmplitude = clamp(pulseAmplitudeValue, 0.0F, 3.0F);
		glowScale = clamp(glowScaleValue, 0.0F, 3.0F);
		glowOffset = Math.max(0, Math.min(1, glowOffsetValue));
		overlayColor = color;
		includeItemBoost = includeItemBoostValue;
	}

	/**
	 * Returns false while disabled, while logError is releasing, or when the object from
	 * class_310.method_1551(), its field_1724 or its field_1687 is null. With includeItemBoost
	 * off, nothing more is checked. With it on, method_7960() must return false for
	 * field_1724.method_6047() or for field_1724.method_6079().
	 */
	public static boolean shouldRender() {
		if (!enabled || errorGuard) {
			return false;
		}
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1724 == null || client.field_1687 == null) {
			return false;
		}
		return !includeItemBoost
				|| !client.field_1724.method_6047().method_7960()
				|| !client.field_1724.method_6079().method_7960();
	}

	/**
	 * Null-tolerant version of the stack test: true when either stack is non-null and its
	 * method_7960() returns false. Two nulls give false.
	 */
	public static boolean hasNonEmptyStack(class_1799 main, class_1799 off) {
		return (main != null && !main.method_7960()) || (off != null && !off.method_7960());
	}

	/**
	 * Creates pipelines and buffers if any is absent, sizes the textures to width × height, and
	 * returns true only when all thirteen objects exist. A false result makes the caller skip the
	 * frame. That happens, for example, when initPipelines threw and logError released everything.
	 */
	private static boolean ensureTargets(int width, int height) {
		if (blurPipeline == null
				|| maskPipeline == null
				|| uniformBuffer == null
				|| vertexBuffer == null
				|| uniformData == null) {
			initPipelines();
		}
		resizeTargets(width, height);
		return blurPipeline != null
				&& maskPipeline != null
				&& uniformBuffer != null
				&& vertexBuffer != null
				&& uniformData != null
				&& blurTextureA != null
				&& blurTextureB != null
				&& maskTextureA != null
				&& maskTextureB != null
				&& blurViewA != null
				&& blurViewB != null
				&& maskViewA != null
				&& maskViewB != null;
	}

	/**
	 * Both pipelines use the same vertex shader and vertex format, one uniform block and four
	 * samplers. Neither does depth testing, depth writes or culling, so no fragment is rejected by
	 * depth. The method then allocates the 80-byte CPU uniform block, a GPU buffer of the same
	 * size and a four-byte vertex buffer. A throwable at any step goes to logError, which releases
	 * whatever was already created.
	 */
	private static void initPipelines() {
		try {
			blurPipeline = RenderPipeline.builder(new RenderPipeline.Snippet[0])
					.withLocation(blurPipelineId)
					.withVertexShader(vertexShaderId)
					.withFragmentShader(blurFragmentId)
					.withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
					.withUniform(decodeSite17(""), class_10789.field_60031)
					.withSampler(decodeSite16(""))
					.withSampler(decodeSite15(""))
					.withSampler(decodeSite14(""))
					.withSampler(decodeSite13(""))
					.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
					.withDepthWrite(false)
					.withCull(false)
					.build();
			maskPipeline = RenderPipeline.builder(new RenderPipeline.Snippet[0])
					.withLocation(maskPipelineId)
					.withVertexShader(vertexShaderId)
					.withFragmentShader(maskFragmentId)
					.withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
					.withUniform(decodeSite22(""), class_10789.field_60031)
					.withSampler(decodeSite21(""))
					.withSampler(decodeSite20(""))
					.withSampler(decodeSite19(""))
					.withSampler(decodeSite18(""))
					.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
					.withDepthWrite(false)
					.withCull(false)
					.build();
			// Native memory outside the Java heap, so it stays allocated until release calls
			// MemoryUtil.memFree.
			uniformData = MemoryUtil.memAlloc(UNIFORM_BYTES);
			uniformBuffer = com.mojang.blaze3d.systems.RenderSystem.getDevice()
					.createBuffer(() -> decodeSite23(""), 8 | 128, (long) UNIFORM_BYTES);
			// The buffer holds a single zero int; flip sets the limit to 4, so createBuffer
			// receives exactly those four bytes.
			ByteBuffer vertexData = BufferUtils.createByteBuffer(4);
			vertexData.putInt(0);
			vertexData.flip();
			vertexBuffer = com.mojang.blaze3d.systems.RenderSystem.getDevice()
					.createBuffer(() -> decodeSite24(""), 40, vertexData);
		} catch (Throwable throwable) {
			logError(throwable);
		}
	}

	/**
	 * Keeps the current textures when blurTextureA exists and the size is unchanged. Otherwise it
	 * closes everything and recreates the four textures and their views at the new size. It also
	 * clears both masks and resets pingPong, so the alternation restarts from mask A with empty
	 * contents and the earlier mask history is lost.
	 */
	private static void resizeTargets(int width, int height) {
		if (blurTextureA != null && width == cachedWidth && height == cachedHeight) {
			return;
		}
		closeTargets();
		int w = width;
		int h = height;
		blurTextureA = createTargetTexture(decodeSite25(""), width, height, 5);
		blurTextureB = createTargetTexture(decodeSite26(""), width, height, 5);
		maskTextureA = createTargetTexture(decodeSite27(""), w, h, 13);
		maskTextureB = createTargetTexture(decodeSite28(""), w, h, 13);
		blurViewA = com.mojang.blaze3d.systems.RenderSystem.getDevice().createTextureView(blurTextureA);
		blurViewB = com.mojang.blaze3d.systems.RenderSystem.getDevice().createTextureView(blurTextureB);
		maskViewA = com.mojang.blaze3d.systems.RenderSystem.getDevice().createTextureView(maskTextureA);
		maskViewB = com.mojang.blaze3d.systems.RenderSystem.getDevice().createTextureView(maskTextureB);
		CommandEncoder encoder = com.mojang.blaze3d.systems.RenderSystem.getDevice().createCommandEncoder();
		// Cleared so the first blur pass after a rebuild reads zeros from sourceView().
		encoder.clearColorTexture(maskTextureA, 0);
		encoder.clearColorTexture(maskTextureB, 0);
		pingPong = true;
		// The size is recorded only after every step above succeeds. If one throws, closeTargets
		// has already left -1 here, and the next call tries again.
		cachedWidth = width;
		cachedHeight = height;
	}

	/**
	 * Every texture is RGBA8 with a count of 1 in each of the two trailing parameters. The lambda
	 * captures the label string it is given.
	 */
	private static GpuTexture createTargetTexture(String label, int width, int height, int usage) {
		return com.mojang.blaze3d.systems.RenderSystem.getDevice()
				.createTexture(() -> label, usage, TextureFormat.RGBA8, width, height, 1, 1);
	}

	/**
	 * Writes twenty floats into uniformData, in groups of four, and then flips the buffer. The
	 * groups are: the overlay colour as r, g, b, a in 0..1; the tint and blurRadius; strength,
	 * time, the glow value and the alpha again; width, height and their reciprocals; pulse speed,
	 * pulse amplitude, glow scale and a zero pad.
	 */
	private static void uploadUniforms(int width, int height) {
		int color = overlayColor;
		// Each channel byte is scaled by 1/255, so a channel value of 230 becomes about 0.902.
		float alphaF = ColorUtil2.alpha(color) / 255.0F;
		// clear() moves the position back to 0 and the limit to 80, so each call overwrites the
		// previous block instead of appending after it.
		uniformData.clear();
		uniformData.putFloat(ColorUtil2.red(color) / 255.0F);
		uniformData.putFloat(ColorUtil2.green(color) / 255.0F);
		uniformData.putFloat(ColorUtil2.blue(color) / 255.0F);
		uniformData.putFloat(alphaF);
		uniformData.putFloat(tintRed);
		uniformData.putFloat(tintGreen);
		uniformData.putFloat(tintBlue);
		uniformData.putFloat(blurRadius);
		uniformData.putFloat(strength);
		uniformData.putFloat(timeSeconds());
		// glowOffset is 0 or 1 here, and the +10 folds the includeItemBoost flag into the same
		// float, so an offset of 1 with boost on gives 11.
		uniformData.putFloat(glowOffset + (includeItemBoost ? 10.0F : 0.0F));
		uniformData.putFloat(alphaF);
		uniformData.putFloat(width);
		uniformData.putFloat(height);
		// Reciprocal sizes: a 1920-wide target gives 1/1920 ≈ 0.00052. The max with 1 prevents
		// division by zero, although isValidTarget already requires positive sizes.
		uniformData.putFloat(1.0F / Math.max(width, 1));
		uniformData.putFloat(1.0F / Math.max(height, 1));
		uniformData.putFloat(pulseSpeed);
		uniformData.putFloat(pulseAmplitude);
		uniformData.putFloat(glowScale);
		uniformData.putFloat(0.0F);
		uniformData.flip();
	}

	/**
	 * Renders into targetView(), one of the two mask views, passing empty clear values and a null
	 * depth view. Four textures are bound: blurViewA holds the captured frame, then come the
	 * target's method_71639 view and sourceView(), the previous mask, all three with linear
	 * filtering. The fourth, the target's method_71640 view, uses nearest filtering. The pass
	 * draws six vertices and is closed at the end of the try block, before applyBlur records its
	 * next copy on the same encoder.
	 */
	private static void drawBlurPass(CommandEncoder encoder, class_276 target) {
		class_12136 samplerCache = com.mojang.blaze3d.systems.RenderSystem.getSamplerCache();
		class_12137 linearSampler = samplerCache.method_75294(FilterMode.LINEAR);
		class_12137 nearestSampler = samplerCache.method_75294(FilterMode.NEAREST);
		try (RenderPass pass = encoder.createRenderPass(blurPassLabel,
				targetView(),
				OptionalInt.empty(),
				null,
				OptionalDouble.empty())) {
			pass.setPipeline(blurPipeline);
			pass.setVertexBuffer(0, vertexBuffer);
			pass.bindTexture(decodeSite29(""), blurViewA, linearSampler);
			pass.bindTexture(decodeSite30(""), target.method_71639(), linearSampler);
			pass.bindTexture(decodeSite31(""), sourceView(), linearSampler);
			pass.bindTexture(decodeSite32(""), target.method_71640(), nearestSampler);
			pass.setUniform(decodeSite33(""), uniformBuffer.slice());
			pass.draw(0, 6);
		}
	}

	/**
	 * Renders onto the render target's method_71639 view itself. It samples blurViewB, the copy
	 * taken in applyBlur, and blurViewA, the copy from captureFrame. It also samples sourceView(),
	 * which after swapTargets is the mask the blur pass just wrote, and the target's method_71640
	 * view with nearest filtering.
	 */
	private static void drawMaskPass(CommandEncoder encoder, class_276 target) {
		class_12136 samplerCache = com.mojang.blaze3d.systems.RenderSystem.getSamplerCache();
		class_12137 linearSampler = samplerCache.method_75294(FilterMode.LINEAR);
		class_12137 nearestSampler = samplerCache.method_75294(FilterMode.NEAREST);
		try (RenderPass pass = encoder.createRenderPass(maskPassLabel,
				target.method_71639(),
				OptionalInt.empty(),
				null,
				OptionalDouble.empty())) {
			pass.setPipeline(maskPipeline);
			pass.setVertexBuffer(0, vertexBuffer);
			pass.bindTexture(decodeSite34(""), blurViewB, linearSampler);
			pass.bindTexture(decodeSite35(""), blurViewA, linearSampler);
			pass.bindTexture(decodeSite36(""), sourceView(), linearSampler);
			pass.bindTexture(decodeSite37(""), target.method_71640(), nearestSampler);
			pass.setUniform(decodeSite38(""), uniformBuffer.slice());
			pass.draw(0, 6);
		}
	}

	/**
	 * When pingPong is true, mask A is read and mask B is written; when it is false, the roles
	 * reverse. Both this method and targetView test the same flag with swapped branches, so they
	 * always return different views.
	 */
	private static GpuTextureView sourceView() {
		return pingPong ? maskViewA : maskViewB;
	}

	private static GpuTextureView targetView() {
		return pingPong ? maskViewB : maskViewA;
	}

	/**
	 * Runs once per applyBlur. Frame 1 writes B from A, frame 2 writes A from B, and so on, until
	 * resizeTargets resets the flag.
	 */
	private static void swapTargets() {
		pingPong = !pingPong;
	}

	/**
	 * The copies read method_30277, the passes bind method_71639 and method_71640, and the
	 * textures and uniform reciprocals use field_1482 and field_1481, so all five must be present
	 * and both sizes positive.
	 */
	private static boolean isValidTarget(class_276 target) {
		return target != null
				&& target.method_30277() != null
				&& target.method_71639() != null
				&& target.method_71640() != null
				&& target.field_1482 > 0
				&& target.field_1481 > 0;
	}

	/**
	 * Wraps nanoTime at three minutes, 180e9 ns, before dividing, so the float stays below 180 in
	 * magnitude and keeps a resolution of about 1.5e-5 s. The value jumps back toward 0 every
	 * three minutes. If nanoTime is negative, Java's % keeps the sign and the result is negative.
	 */
	private static float timeSeconds() {
		return (System.nanoTime() % (TimeUnit.MINUTES.toNanos(3L))) / 1.0E9F;
	}

	/**
	 * Applies Math.min and then Math.max, so 3.0 in [0.1, 2.5] becomes 2.5 and 0.0 becomes 0.1. A
	 * NaN input comes out as NaN, because both Math calls return NaN for it.
	 */
	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Remembers the last class-and-message string, so a repeat of the same error skips that
	 * branch. Every call, repeated or not, releases all resources, so the next ensureTargets
	 * rebuilds from scratch. errorGuard keeps shouldRender false while release runs and is reset
	 * straight afterwards.
	 */
	private static void logError(Throwable throwable) {
		String message = throwable.getClass().getName() + ": " + throwable.getMessage();
		if (!message.equals(lastErrorMessage)) {
			lastErrorMessage = message;
			Logger logger = LOGGER;
			decodeSite39("");
		}
		errorGuard = true;
		release();
		errorGuard = false;
	}

	/**
	 * Closes each view before its texture, then nulls all eight references. The cached size goes
	 * to -1, which makes the next resizeTargets rebuild even when the size has not changed.
	 */
	private static void closeTargets() {
		if (blurViewA != null) {
			blurViewA.close();
		}
		if (blurViewB != null) {
			blurViewB.close();
		}
		if (maskViewA != null) {
			maskViewA.close();
		}
		if (maskViewB != null) {
			maskViewB.close();
		}
		if (blurTextureA != null) {
			blurTextureA.close();
		}
		if (blurTextureB != null) {
			blurTextureB.close();
		}
		if (maskTextureA != null) {
			maskTextureA.close();
		}
		if (maskTextureB != null) {
			maskTextureB.close();
		}
		blurViewA = null;
		blurViewB = null;
		maskViewA = null;
		maskViewB = null;
		blurTextureA = null;
		blurTextureB = null;
		maskTextureA = null;
		maskTextureB = null;
		cachedWidth = -1;
		cachedHeight = -1;
	}

	/**
	 * Every decodeSite call site targets this method. It hands its argument to
	 * StringDecoder.decodeString along with decodeKeys[0] and a second key mixed from a constant
	 * and StringDecoder.xorKey(). decodeTargetHandle finds it by name and by its (String)String
	 * type, so a rename or signature change makes every decodeSite fail with a cached
	 * NoSuchMethodError.
	 */
	private static String decodeString(String s) {
		return unnamed.StringDecoder.decodeString(s, decodeKeys[0], 0x9bb43ed9 ^ unnamed.StringDecoder.xorKey() ^ 0x2731060f);
	}

	/**
	 * The LOGGER initialiser uses this, so it runs during class initialisation. On first use it
	 * asks the bootstrap handle for a CallSite and stores it in cell 0. The request passes the
	 * name string, the (String)String type and the decodeString handle. A LinkageError while
	 * linking is stored in the cell instead, so later calls rethrow that error without trying to
	 * link again.
	 */
	private static String decodeSite0(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(0);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(0, null, error);
			}
		}
		try {
			// invokeExact requires the call to match (String)String exactly, which is why the
			// result is cast to String. CallSiteCell.site has already checked that the target has
			// this type. Any throwable from the call is rethrown unchanged through pass.
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Looks up a static method on BootstrapHost with the type from bootstrapType, once, and caches
	 * the handle in cell 1. failure turns reflective exceptions into the matching LinkageError,
	 * and that error is cached too, so every later get() rethrows it.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCell cell = CallSiteCell.cells.get(1);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(1, null, error);
			}
		}
		return (MethodHandle)cell.get();
	}

	/**
	 * The four parameters match what the decodeSite methods pass to CallSiteCell.site: a lookup,
	 * the name string, the site type and the target handle.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class };
		return MethodType.methodType(CallSite.class, ptypes);
	}

	/**
	 * This is the type of every decodeSite call site and of decodeString. site() compares each
	 * linked target's type against it.
	 */
	private static MethodType decodeSiteType() {
		Class<?>[] ptypes = { String.class };
		return MethodType.methodType(String.class, ptypes);
	}

	/**
	 * Cell 2 caches the handle to decodeString, which all forty decodeSite methods pass as the
	 * last bootstrap argument.
	 */
	private static MethodHandle decodeTargetHandle() {
		CallSiteCell cell = CallSiteCell.cells.get(2);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(TotemPopOverlay.class, "decodeString", decodeSiteType()), null);
			} catch (ReflectiveOperationException error) {
				cell = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(2, null, error);
			}
		}
		return (MethodHandle)cell.get();
	}

	/**
	 * Uses cell 3; together with decodeSite2 in cell 4 it supplies the two strings for
	 * blurPipelineId.
	 */
	private static String decodeSite1(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(3);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(3, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite2(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(4);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(4, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 5; together with decodeSite4 in cell 6 it builds maskPipelineId.
	 */
	private static String decodeSite3(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(5);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(5, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite4(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(6);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(6, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 7; together with decodeSite6 in cell 8 it builds vertexShaderId, which both
	 * pipelines share.
	 */
	private static String decodeSite5(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(7);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(7, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite6(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(8);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(8, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 9; together with decodeSite8 in cell 10 it builds blurFragmentId.
	 */
	private static String decodeSite7(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(9);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(9, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite8(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(10);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(10, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 11; together with decodeSite10 in cell 12 it builds maskFragmentId.
	 */
	private static String decodeSite9(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(11);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(11, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite10(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(12);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(12, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 13 and runs again through blurPassLabel each time the blur pass asks for its
	 * label.
	 */
	private static String decodeSite11(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(13);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(13, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 14 and runs again through maskPassLabel each time the mask pass asks for its
	 * label.
	 */
	private static String decodeSite12(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(14);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(14, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 15. Sites 13 to 16 name the blur pipeline's four samplers, which are declared in
	 * the order 16, 15, 14, 13.
	 */
	private static String decodeSite13(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(15);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(15, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite14(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(16);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(16, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite15(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(17);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(17, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite16(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(18);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(18, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 19 and names the uniform declared on the blur pipeline.
	 */
	private static String decodeSite17(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(19);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(19, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 20. Sites 18 to 21, in cells 20 to 23, name the mask pipeline's samplers, which
	 * are declared in the order 21, 20, 19, 18.
	 */
	private static String decodeSite18(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(20);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(20, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite19(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(21);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(21, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite20(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(22);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(22, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite21(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(23);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(23, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 24 and names the uniform declared on the mask pipeline.
	 */
	private static String decodeSite22(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(24);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(24, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 25 and supplies the label of the uniform GPU buffer.
	 */
	private static String decodeSite23(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(25);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(25, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 26 and supplies the label of the vertex buffer.
	 */
	private static String decodeSite24(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(26);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(26, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 27. Sites 25 to 28 label blurTextureA, blurTextureB, maskTextureA and maskTextureB
	 * in that order.
	 */
	private static String decodeSite25(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(27);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(27, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite26(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(28);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(28, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite27(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(29);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(29, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite28(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(30);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(30, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 31. Sites 29 to 32 name the four bindings in drawBlurPass, in binding order.
	 */
	private static String decodeSite29(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(31);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(31, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite30(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(32);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(32, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite31(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(33);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(33, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite32(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(34);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(34, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 35 and names the uniform binding set in drawBlurPass.
	 */
	private static String decodeSite33(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(35);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(35, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 36. Sites 34 to 37 name the four bindings in drawMaskPass, in binding order.
	 */
	private static String decodeSite34(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(36);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(36, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite35(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(37);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(37, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite36(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(38);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(38, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String decodeSite37(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(39);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(39, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 40 and names the uniform binding set in drawMaskPass.
	 */
	private static String decodeSite38(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(40);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(40, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Uses cell 41, the last of the 42 cells; logError calls it.
	 */
	private static String decodeSite39(String s) {
		CallSiteCell cell = CallSiteCell.cells.get(41);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeSiteType(), decodeTargetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(41, null, error);
			}
		}
		try {
			return (String)((CallSite)cell.get()).getTarget().invokeExact(s);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Each cell holds either a linked value or the LinkageError from linking it, in a fixed array
	 * of 42 slots. Slot 0 and slots 3 to 41 belong to decodeSite0 through decodeSite39, slot 1 to
	 * the bootstrap handle and slot 2 to the decodeString handle. A slot is written once and never
	 * cleared, so a failure lasts as long as a success.
	 */
	private static final class CallSiteCell {
		static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(42);
		final Object value;
		final LinkageError error;

		CallSiteCell(Object value, LinkageError error) { (this).value = value; (this).error = error; }

		/**
		 * compareAndSet writes only into a null slot, and the re-read returns whichever cell got
		 * there first. Threads racing on first use therefore all share the same call site or the
		 * same error.
		 */
		static CallSiteCell keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteCell(value, error));
			return cells.get(index);
		}

		/**
		 * Rethrows the stored error on every call, so a failed link reports the same LinkageError
		 * each time instead of retrying.
		 */
		Object get() { if (error != null) throw error; return value; }

		/**
		 * Invokes the bootstrap with lookup, name, type and target handle. The result is accepted
		 * only if it is a CallSite whose target type equals args[2], which is what lets the
		 * decodeSite methods use invokeExact. Errors pass through unchanged. Every other
		 * throwable, including the two checks' own exceptions, becomes a BootstrapMethodError,
		 * which the decodeSite catch blocks store as a LinkageError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object callSite = bootstrap.invokeWithArguments(args);
				if (!(callSite instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite)callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return callSite;
			} catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
		}

		/**
		 * If the cause is already a LinkageError, it is returned as is. Otherwise
		 * IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
		 * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and anything else becomes
		 * IncompatibleClassChangeError. The result gets the original cause attached, or the
		 * exception itself when there is no cause.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) return (LinkageError)exception.getCause();
			LinkageError converted = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) converted = new IllegalAccessError(exception.getMessage());
			if (exception instanceof NoSuchMethodException) converted = new NoSuchMethodError(exception.getMessage());
			if (exception instanceof NoSuchFieldException) converted = new NoSuchFieldError(exception.getMessage());
			converted.initCause(exception.getCause() == null ? exception : exception.getCause());
			return converted;
		}

		/**
		 * Rethrows any throwable unwrapped. The unchecked cast to T lets checked exceptions out
		 * without a throws clause. The RuntimeException return type exists only so callers can
		 * write throw pass(t) and satisfy the compiler; the method never returns.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T)throwable; }
	}
}
