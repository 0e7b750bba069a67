/*
 * Renders a full-screen glow effect with a GL shader program and a quad mesh (`shader`), either
 * into an offscreen RGBA8 texture owned by this class or into the framebuffer supplied by
 * FramebufferCache. Each render checks support (program lookup or load, then mesh initialization),
 * sets GL state, binds the target, selects a program and uploads every uniform in drawGlowPass
 * before drawing, and RenderStateGuard restores the captured state in a finally block. The shared
 * static state is the offscreen framebuffer and texture with their size, the strength factor, a
 * sticky failure latch and the time of the last successful throttled render. Program and uniform
 * identifiers come from decodeAt, which links one cached call site per cell of the nested Linkage
 * table and passes its argument through that site's target. All entry points assume the render
 * thread, and dispose resets the state so a later call starts again from scratch.
 */
package app.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import unnamed.BootstrapHost;

public final class GlowRenderer2 {
	/**
	 * Mesh drawn by both render paths; checkSupported initializes it once and dispose destroys it.
	 */
	private static final QuadMesh shader = new QuadMesh();

	/**
	 * Uploaded as a uniform on every pass; setStrength keeps it within 0.01 to 8.0.
	 */
	private static float strength = 0.8f;

	/**
	 * Offscreen target owned by ensureFramebuffer and releaseResources; 0 in framebuffer or
	 * texture means none exists, and the width and height fields match the texture's allocated
	 * size.
	 */
	private static int framebuffer;
	private static int textureWidth;
	private static int textureHeight;
	/**
	 * Sticky: once set by fail, checkSupported returns false on every call until dispose clears
	 * it.
	 */
	private static boolean failed;

	/**
	 * System.nanoTime() of the last successful throttled render; 0 before the first one.
	 */
	private static long lastRenderTime = 0;
	private static int texture;
	private static boolean warned;
	/**
	 * decodeString reads only keys[0].
	 */
	private static int[] keys = {0x7ac55055 ^ unnamed.StringDecoder.key() ^ 0x8898e96e,
			0x4110f570 ^ unnamed.StringDecoder.key() ^ 0xe0f670d2,
			0x39bfd992 ^ unnamed.StringDecoder.key() ^ 0xeef7ff21,
			0xcf93e941 ^ unnamed.StringDecoder.key() ^ 0x2be77c95};

	private GlowRenderer2() {
	}

	/**
	 * Returns false without touching GL state when fewer than four colors are given, because
	 * drawGlowPass reads colors[0] to colors[3]. On success the result stays in the texture
	 * returned by getTexture, sized to the current framebuffer dimensions.
	 */
	public static boolean renderGlow(float blurRadius, int padding, int maxBlurRadius, float alpha, Color[] colors) {
		if (colors == null || colors.length < 4 || !checkSupported()) {
			return false;
		}

		var w = getFramebufferWidth();
		var h = getFramebufferHeight();

		var guard = RenderStateGuard.capture();

		try {
			// Early return still runs the finally block, so captured state is restored even if no
			// target could be built.
			if (!ensureFramebuffer(w, h)) {
				return false;
			}

			setupGlState();

			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
			// The viewport must match the texture size so the quad covers the whole attachment.
			GL11.glViewport(0, 0, w, h);

			GlCalls.useProgram(decodeAt(0, ""));

			drawGlowPass(blurRadius, padding, maxBlurRadius, alpha, colors, 0f, 0f, w, h, 0f);

			shader.draw();
			return true;
		} finally {
			guard.restore();
		}
	}

	/**
	 * Every call uploads the full uniform set, so neither render path relies on values left over
	 * from an earlier pass. The x, y, width, height and extraRadius arguments are the rectangle
	 * and radius callers pass; both callers use the full frame and 0, and extraRadius feeds four
	 * separate uniforms.
	 */
	private static void drawGlowPass(float blurRadius, int padding, int maxBlurRadius, float alpha, Color[] colors, float x, float y, float width, float height, float extraRadius) {
		GlCalls.setUniform1f(decodeAt(3, ""), decodeAt(4, ""), clamp01(alpha));
		GlCalls.setUniform2f(decodeAt(5, ""), decodeAt(6, ""), x, y);
		GlCalls.setUniform2f(decodeAt(7, ""), decodeAt(8, ""), width, height);
		// Uses the live framebuffer size rather than the texture fields, which match it after
		// ensureFramebuffer succeeds.
		GlCalls.setUniform2f(decodeAt(9, ""), decodeAt(10, ""), getFramebufferWidth(), getFramebufferHeight());
		GlCalls.setUniform1f(decodeAt(11, ""), decodeAt(12, ""), blurRadius);
		GlCalls.setUniform1f(decodeAt(13, ""), decodeAt(14, ""), extraRadius);
		GlCalls.setUniform1f(decodeAt(15, ""), decodeAt(16, ""), extraRadius);
		GlCalls.setUniform1f(decodeAt(17, ""), decodeAt(18, ""), extraRadius);
		GlCalls.setUniform1f(decodeAt(19, ""), decodeAt(20, ""), extraRadius);

		setColorUniform(colors[0], decodeAt(21, ""));
		setColorUniform(colors[1], decodeAt(22, ""));
		setColorUniform(colors[2], decodeAt(23, ""));
		setColorUniform(colors[3], decodeAt(24, ""));

		GlCalls.setUniform1f(decodeAt(25, ""), decodeAt(26, ""), strength);

		GlCalls.setUniform1f(decodeAt(27, ""), decodeAt(28, ""), 0.5f);
		GlCalls.setUniform1f(decodeAt(29, ""), decodeAt(30, ""), 0.60f);
		GlCalls.setUniform1f(decodeAt(31, ""), decodeAt(32, ""), 0.22f);
		GlCalls.setUniform2f(decodeAt(33, ""), decodeAt(34, ""), -10000.0f, -10000.0f);

		GlCalls.setUniform1f(decodeAt(35, ""), decodeAt(36, ""), 1.0f);
		GlCalls.setUniform1f(decodeAt(37, ""), decodeAt(38, ""), 0.0f);
		GlCalls.setUniform1i(decodeAt(39, ""), decodeAt(40, ""), 5);
		GlCalls.setUniform1i(decodeAt(41, ""), decodeAt(42, ""), padding);
		GlCalls.setUniform1f(decodeAt(43, ""), decodeAt(44, ""), 6.0f);
		GlCalls.setUniform1f(decodeAt(45, ""), decodeAt(46, ""), 0.22f);
		GlCalls.setUniform1f(decodeAt(47, ""), decodeAt(48, ""), 0.60f);
		GlCalls.setUniform1i(decodeAt(49, ""), decodeAt(50, ""), maxBlurRadius);

		// Yaw and pitch come from class_310.method_1551().field_1724 in degrees and are sent in
		// radians; both are 0 when that value is missing.
		GlCalls.setUniform1f(decodeAt(51, ""), decodeAt(52, ""), getYawRadians());
		GlCalls.setUniform1f(decodeAt(53, ""), decodeAt(54, ""), getPitchRadians());
		GlCalls.setUniform1f(decodeAt(55, ""), decodeAt(56, ""), getFovRadians());
	}

	/**
	 * Must run on the render thread. Clearing failed, warned and lastRenderTime makes the next
	 * render retry program loading and skip the throttle.
	 */
	public static void dispose() {
		RenderSystem.assertOnRenderThread();

		releaseResources();
		FramebufferCache.releaseFramebuffer();
		shader.destroy();
		GlCalls.deleteProgram(decodeAt(57, ""));

		failed = false;
		warned = false;
		lastRenderTime = 0;
	}

	public static boolean isAvailable() {
		return checkSupported();
	}

	/**
	 * Returns 0 rather than a stale id when GL no longer recognizes the texture, which
	 * renderThrottled relies on to force a fresh render.
	 */
	public static int getTexture() {
		return texture != 0 && GL11.glIsTexture(texture) ? texture : 0;
	}

	public static int getTextureWidth() {
		return textureWidth;
	}

	public static int getTextureHeight() {
		return textureHeight;
	}

	/**
	 * Looks up the program id from cell 60 and loads it through cells 61 to 63 when the id is
	 * null, 0 or not a live program; a load result of 0 latches the failure. Mesh initialization
	 * runs inside its own state guard, so whatever state initialize leaves behind is restored on
	 * both outcomes.
	 */
	private static boolean checkSupported() {
		RenderSystem.assertOnRenderThread();

		if (failed) {
			return false;
		}

		Integer programId = GlCalls.getProgramId(decodeAt(60, ""));

		if (programId == null || programId == 0 || !GL20.glIsProgram(programId)) {
			programId = GlCalls.loadProgram(decodeAt(61, ""), decodeAt(62, ""), decodeAt(63, ""));
		}

		if (programId == 0) {
			fail(decodeAt(64, ""));
			return false;
		}

		if (shader.isInitialized()) {
			return true;
		}

		var guard = RenderStateGuard.capture();

		try {
			if (shader.initialize()) {
				return true;
			}

			fail(decodeAt(65, ""));
			return false;
		} finally {
			guard.restore();
		}
	}

	/**
	 * Only sets the latch and the warned flag; the message is not stored.
	 */
	private static void fail(String message) {
		failed = true;

		if (!warned) {
			warned = true;
		}
	}

	/**
	 * Reuses the current pair only when both ids are nonzero, the size matches exactly and GL
	 * still recognizes both objects; any resize, such as 1920x1080 to 1280x720, discards and
	 * rebuilds them.
	 */
	private static boolean ensureFramebuffer(int width, int height) {
		if (framebuffer != 0 && texture != 0 && textureWidth == width && textureHeight == height && GL30.glIsFramebuffer(framebuffer) && GL11.glIsTexture(texture)) {
			return true;
		}

		// Clears the fields first, so on any failure below getTexture reports 0.
		releaseResources();

		var newTexture = GL11.glGenTextures();

		if (newTexture == 0) {
			return false;
		}

		GL11.glBindTexture(GL11.GL_TEXTURE_2D, newTexture);
		// A null data pointer allocates storage without uploading pixels.
		GL11.glTexImage2D(
				GL11.GL_TEXTURE_2D,
				0,
				GL11.GL_RGBA8,
				width,
				height,
				0,
				GL11.GL_RGBA,
				GL11.GL_UNSIGNED_BYTE,
				(ByteBuffer) null
		);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);

		var newFramebuffer = GL30.glGenFramebuffers();

		// Deletes the new texture on this path so nothing leaks; an id of 0 from glGenTextures
		// above returns false without latching failed.
		if (newFramebuffer == 0) {
			GL11.glDeleteTextures(newTexture);
			return false;
		}

		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, newFramebuffer);
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, newTexture, 0);

		var status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);

		// An incomplete framebuffer latches failed, unlike the id allocation failures above.
		if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
			GL30.glDeleteFramebuffers(newFramebuffer);
			GL11.glDeleteTextures(newTexture);
			fail(decodeAt(59, ""));
			return false;
		}

		framebuffer = newFramebuffer;
		texture = newTexture;
		textureWidth = width;
		textureHeight = height;
		return true;
	}

	private static void releaseResources() {
		if (framebuffer != 0 && GL30.glIsFramebuffer(framebuffer)) {
			GL30.glDeleteFramebuffers(framebuffer);
		}

		if (texture != 0 && GL11.glIsTexture(texture)) {
			GL11.glDeleteTextures(texture);
		}

		framebuffer = 0;
		texture = 0;
		textureWidth = 0;
		textureHeight = 0;
	}

	/**
	 * Clamped to at least 1, so a reported 0 becomes 1 and a missing client or method_22683()
	 * result also yields 1, keeping glViewport and glTexImage2D sizes valid.
	 */
	private static int getFramebufferWidth() {
		var client = class_310.method_1551();
		return client != null && client.method_22683() != null ? Math.max(1, client.method_22683().method_4489()) : 1;
	}

	private static int getFramebufferHeight() {
		var client = class_310.method_1551();
		return client != null && client.method_22683() != null ? Math.max(1, client.method_22683().method_4506()) : 1;
	}

	private static void setupGlState() {
		GL11.glEnable(GL11.GL_BLEND);
		// Color uses standard alpha blending while alpha accumulates: a source alpha of 0.5 over a
		// destination alpha of 0.4 gives 0.5 + 0.4 * 0.5 = 0.7.
		GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// Turning off depth, culling, scissor and stencil lets the quad reach every pixel of the
		// viewport.
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glDisable(GL11.GL_CULL_FACE);
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
		GL11.glDisable(GL11.GL_STENCIL_TEST);
		GL11.glColorMask(true, true, true, true);
	}

	/**
	 * A null color is sent as opaque black. Components are scaled from 0..255 to 0..1, so (255,
	 * 128, 0, 255) becomes (1.0, about 0.502, 0.0, 1.0).
	 */
	private static void setColorUniform(Color color, String name) {
		if (color == null) {
			color = Color.BLACK;
		}

		GlCalls.setUniform4f(decodeAt(66, ""), name, color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
	}

	/**
	 * Keeps alpha in range, so 1.5 becomes 1 and -0.2 becomes 0.
	 */
	private static float clamp01(float value) {
		return Math.max(0f, Math.min(1f, value));
	}

	/**
	 * Skips rendering when less than 500000 ns (0.5 ms) has passed since the last success and the
	 * previous texture is still valid, returning true so callers reuse it. The time advances only
	 * on success, so a failing render is retried on every call.
	 */
	public static boolean renderThrottled(float radius, Color[] colors) {
		long currentTime = System.nanoTime();
		long timeSinceLastRender = currentTime - lastRenderTime;

		if (timeSinceLastRender < 500000 && getTexture() != 0) {
			return true;
		}

		boolean success = renderGlow(radius, 0, 0, 1.0f, colors);
		if (success) {
			lastRenderTime = System.nanoTime();
		}

		return success;
	}

	private static float getPitchRadians() {
		var player = class_310.method_1551() == null ? null : class_310.method_1551().field_1724;
		return player != null ? (float) Math.toRadians(player.method_36455()) : 0.0f;
	}

	private static float getYawRadians() {
		var player = class_310.method_1551() == null ? null : class_310.method_1551().field_1724;
		return player != null ? (float) Math.toRadians(player.method_36454()) : 0.0f;
	}

	/**
	 * Falls back to 70 degrees, about 1.2217 radians, when the client or its field_1690 is null.
	 */
	private static float getFovRadians() {
		var client = class_310.method_1551();
		return client != null && client.field_1690 != null ?
				(float) Math.toRadians(client.field_1690.method_41808().method_41753()) : (float) Math.toRadians(70.0);
	}

	/**
	 * Same sequence as renderGlow, but draws into the framebuffer FramebufferCache provides, with
	 * the program from cell 58; returns false when that cache reports 0.
	 */
	public static boolean renderGlowToTarget(float blurRadius, int padding, int maxBlurRadius, float alpha, Color[] colors) {
		if (colors == null || colors.length < 4 || !checkSupported()) {
			return false;
		}

		var w = getFramebufferWidth();
		var h = getFramebufferHeight();

		var guard = RenderStateGuard.capture();

		try {
			var targetFBO = FramebufferCache.getFramebuffer();
			if (targetFBO == 0) {
				return false;
			}

			setupGlState();

			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, targetFBO);
			GL11.glViewport(0, 0, w, h);

			GlCalls.useProgram(decodeAt(58, ""));

			drawGlowPass(blurRadius, padding, maxBlurRadius, alpha, colors, 0f, 0f, w, h, 0f);

			shader.draw();
			return true;
		} finally {
			guard.restore();
		}
	}

	public static void setStrength(float strength) {
		// Clamps into 0.01 to 8.0, so 10 becomes 8.0 and 0 becomes 0.01.
		GlowRenderer2.strength = Math.max(0.01f, Math.min(8.0f, strength));
	}

	private static String decodeString(String encoded) {
		// Target of every decodeAt call site, passing keys[0] and a second key built with the same
		// XOR pattern to unnamed.StringDecoder.
		return unnamed.StringDecoder.decodeString(encoded, keys[0], 0xc76c0447 ^ unnamed.StringDecoder.key() ^ 0x4482b744);
	}

	// Links the call site stored in the given cell on first use and passes the value through its target.
	private static String decodeAt(int cell, String value) {
		// Cells 1 and 2 hold the bootstrap and decoder handles, and every decodeAt call uses cell
		// 0 or 3 to 66, so new cells must avoid 1 and 2 and stay below the table size of 67.
		Linkage linked = Linkage.cells.get(cell);
		if (linked == null) {
			try {
				linked = Linkage.keep(cell,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						stringType(), decoderHandle()), null);
			} catch (LinkageError error) {
				// A linkage failure is cached too, so each later call for this cell rethrows the
				// same error instead of relinking.
				linked = Linkage.keep(cell, null, error);
			}
		}
		try {
			// invokeExact needs the exact (String)String type; Linkage.site has already checked
			// the target against it, and the cast supplies the return type.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Resolves a static method of BootstrapHost with the CallSite(Lookup, String, MethodType,
	 * MethodHandle) type once and caches the handle or the mapped error in cell 1.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup()
						.findStatic(BootstrapHost.class,
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = {String.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Handle to decodeString, cached in cell 2 and given to the bootstrap as its final argument.
	 */
	private static MethodHandle decoderHandle() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						MethodHandles.lookup()
						.findStatic(GlowRenderer2.class,
						"decodeString",
						stringType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(2, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * One immutable record per cell holding either a value or the LinkageError to rethrow.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(67);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps only the first record stored in a cell, so concurrent linkers
			// all read back the same winner.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Invokes the bootstrap with the given arguments and accepts only a CallSite whose target
		 * type equals arguments[2]. Errors pass through unchanged and any other throwable is
		 * wrapped in BootstrapMethodError, which decodeAt catches as a LinkageError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap taking at least two parameters with Lookup first, then passes its
		 * result through an identity handle for the class in arguments[2], which converts it to
		 * that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A LinkageError cause is returned as is; otherwise the exception type picks the error,
		 * with IncompatibleClassChangeError as the default, and the cause chain keeps the original
		 * exception.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
