/*
 * Renders a half-resolution blurred copy of the client's main color target into a texture owned by
 * this class, which callers read back through getBlurTexture. applyBlur first has isSupported make
 * sure the shader program is loaded and the quad mesh is initialized. It then sizes an offscreen
 * framebuffer to half the source, sets GL state and uniforms, and draws the mesh into it, with
 * RenderStateGuard restoring the caller's GL state afterwards. Any setup or GL failure sets a
 * static disabled flag that stays set until reset frees the buffers, mesh and program. The names
 * given to GlCalls come from the literal methods, which resolve through method handles cached in
 * CallSiteLinker slots.
 */
package app.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10868;
import net.minecraft.class_276;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class BackdropBlur {
	/**
	 * Set by disable and cleared only by reset. While it is true, isSupported returns false, so
	 * applyBlur returns false without touching GL.
	 */
	private static boolean disabled;
	/**
	 * Becomes true on the first disable after startup or after reset, and reset sets it back to
	 * false.
	 */
	private static boolean diagnosticLogged;
	/**
	 * GL name of the offscreen framebuffer that applyBlur draws into. 0 means nothing is
	 * allocated, and releaseBuffers sets it back to 0.
	 */
	private static int blurFramebuffer;
	/**
	 * Color attachment of blurFramebuffer, created and deleted together with it.
	 */
	private static int blurTexture;
	/**
	 * isSupported initializes this mesh lazily, applyBlur draws it once per successful call, and
	 * reset destroys it.
	 */
	private static final QuadMesh blurState = new QuadMesh();
	/**
	 * -1 marks "no valid allocation". Allocated sizes are always at least 1, so the size match in
	 * allocateBuffers cannot succeed after a release.
	 */
	private static int blurWidth = -1;
	private static int blurHeight = -1;
	// Keys for decryptString.
	private static int[] xorKeys = new int[] {
		0xF64BB1A5 ^ StringDecoder.seed() ^ 0x4470FF15,
		0x67E10A0F ^ StringDecoder.seed() ^ 0xD4D4ECB1,
		0xEB68CDC4 ^ StringDecoder.seed() ^ 0x36745E70,
		0x64B5969E ^ StringDecoder.seed() ^ 0x8AEF3197
	};

	/**
	 * All state is static, so there are no instances.
	 */
	private BackdropBlur() {
	}

	/**
	 * Reflects only the disabled flag. It does not check the program, the mesh or the current
	 * render target.
	 */
	public static boolean isAvailable() {
		return !disabled;
	}

	/**
	 * Returns true only when the quad was drawn into the blur target. Every false path leaves GL
	 * state as the guard captured it, or changes nothing at all.
	 */
	public static boolean applyBlur(final float radius) {
		RenderSystem.assertOnRenderThread();
		if (!isSupported()) {
			return false;
		}

		// A missing client, a missing target, or a color attachment that is not a class_10868 ends
		// the call with false before any GL state is changed.
		final class_310 client = class_310.method_1551();
		final class_276 source = client == null ? null : client.method_1522();
		if (source == null || !(source.method_30277() instanceof class_10868 target)) {
			return false;
		}

		final int sourceTexture = target.method_68427();
		final int sourceWidth = source.field_1482;
		final int sourceHeight = source.field_1481;
		// Rejects a zero or deleted texture name and empty dimensions. This happens before the
		// guard is captured, so nothing needs restoring.
		if (sourceTexture == 0 || sourceWidth <= 0 || sourceHeight <= 0 || !GL11.glIsTexture(sourceTexture)) {
			return false;
		}

		// Captured before the first state change, so the finally block restores bindings and flags
		// on the true path, on every false path and when an exception is thrown.
		final RenderStateGuard guard = RenderStateGuard.capture();
		try {
			// Halves each dimension with integer division and keeps it at least 1. For example,
			// 1920x1080 gives 960x540, 1921 gives 960, and a 1-pixel-wide source stays 1. Buffers
			// are recreated only when this size changes.
			if (!allocateBuffers(Math.max(1, sourceWidth / 2), Math.max(1, sourceHeight / 2))) {
				// Failing to allocate disables the blur until reset, rather than retrying every
				// frame.
				disable(literal0(""));
				return false;
			}

			// Turns off blending, depth, culling, scissor and stencil, and enables all color
			// channels, so the quad writes every pixel of the target unmodified. The guard puts
			// the caller's settings back.
			GL11.glDisable(GL11.GL_BLEND);
			GL11.glDisable(GL11.GL_DEPTH_TEST);
			GL11.glDepthMask(false);
			GL11.glDisable(GL11.GL_CULL_FACE);
			GL11.glDisable(GL11.GL_SCISSOR_TEST);
			GL11.glDisable(GL11.GL_STENCIL_TEST);
			GL11.glColorMask(true, true, true, true);
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, blurFramebuffer);
			// The viewport uses the half-size target dimensions, not the source size.
			GL11.glViewport(0, 0, blurWidth, blurHeight);
			GL13.glActiveTexture(GL13.GL_TEXTURE0);
			// The source is bound to unit 0. Sampler 0 is bound so the texture's own filtering and
			// wrap parameters apply, instead of a sampler object the caller may have left bound.
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, sourceTexture);
			GL33.glBindSampler(0, 0);

			GlCalls.useProgram(literal1(""));
			// The first integer uniform is set to 0, which matches the texture unit activated
			// above.
			GlCalls.setUniform1i(literal2(""), literal3(""), 0);
			// The texel size is taken from the full-size source, not the half-size target. For
			// example, a 1920x1080 source gives about 0.00052 and 0.00093.
			GlCalls.setUniform2f(literal4(""), literal5(""), 1.0f / sourceWidth, 1.0f / sourceHeight);
			// A radius below 1, including zero or a negative value, is raised to 1.0.
			GlCalls.setUniform1f(literal6(""), literal7(""), Math.max(1.0f, radius));
			GlCalls.setUniform1i(literal8(""), literal9(""), 32);
			// Draws into blurFramebuffer, which is still bound from above. The result is left in
			// blurTexture.
			blurState.draw();
			return true;
		}
		catch (final RuntimeException exception) {
			disable("BackdropBlur: disabled after an OpenGL failure: " + exception.getMessage());
			return false;
		}
		finally {
			guard.restore();
		}
	}

	/**
	 * Returns 0 when nothing is allocated or the texture has been deleted, so callers must treat 0
	 * as "no blur". Early false returns from applyBlur that happen before allocation leave the
	 * previous contents in place.
	 */
	public static int getBlurTexture() {
		return blurTexture != 0 && GL11.glIsTexture(blurTexture) ? blurTexture : 0;
	}

	/**
	 * Called from applyBlur before any framebuffer work. It repairs a missing program and an
	 * uninitialized mesh, and turns a failure of either into a permanent disable.
	 */
	private static boolean isSupported() {
		RenderSystem.assertOnRenderThread();
		if (disabled) {
			return false;
		}

		// The cached id may be null, 0, or the name of a program that no longer exists in GL. In
		// each of these cases the program is loaded again from three arguments.
		Integer program = GlCalls.getProgramId(literal10(""));
		if (program == null || program == 0 || !GL20.glIsProgram(program)) {
			program = GlCalls.loadProgram(literal11(""), literal12(""), literal13(""));
		}
		// A load that yields 0 disables the blur until reset.
		if (program == 0) {
			disable(literal14(""));
			return false;
		}
		if (!blurState.isInitialized()) {
			// Mesh initialization can change GL bindings, so it runs under its own guard.
			// Restoring happens whether initialize succeeds, fails or throws.
			final RenderStateGuard guard = RenderStateGuard.capture();
			try {
				if (!blurState.initialize()) {
					disable(literal15(""));
					return false;
				}
			}
			finally {
				guard.restore();
			}
		}
		return true;
	}

	/**
	 * Keeps the existing framebuffer only when the size matches and both GL objects are still
	 * valid. Otherwise it frees everything and rebuilds. On any failure it returns false with
	 * nothing allocated.
	 */
	private static boolean allocateBuffers(final int width, final int height) {
		if (blurFramebuffer != 0 && blurWidth == width && blurHeight == height
				&& GL30.glIsFramebuffer(blurFramebuffer) && GL11.glIsTexture(blurTexture)) {
			return true;
		}

		releaseBuffers();
		blurTexture = GL11.glGenTextures();
		blurFramebuffer = GL30.glGenFramebuffers();
		// glGen* returns 0 when no name could be created. Both objects are released so a
		// half-built pair is never kept.
		if (blurTexture == 0 || blurFramebuffer == 0) {
			releaseBuffers();
			return false;
		}

		GL11.glBindTexture(GL11.GL_TEXTURE_2D, blurTexture);
		// Passing a 0L data pointer allocates RGBA8 storage without uploading pixels. The contents
		// stay undefined until the first draw.
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0,
				GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, 0L);
		// Linear filtering, edge clamping and a base and max level of 0 make the single-level
		// texture complete without mipmaps, so sampling it does not return black.
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_BASE_LEVEL, 0);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 0);
		// Leaves blurFramebuffer bound. The only caller is applyBlur, whose guard restores the
		// previous binding.
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, blurFramebuffer);
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D,
				blurTexture, 0);
		// Routes drawing to the attachment before the completeness check. An incomplete
		// framebuffer is released rather than kept.
		GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
		if (GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) != GL30.GL_FRAMEBUFFER_COMPLETE) {
			releaseBuffers();
			return false;
		}

		// The size is recorded only after the completeness check passes, so a failed attempt is
		// retried in full on the next call.
		blurWidth = width;
		blurHeight = height;
		return true;
	}

	/**
	 * Deletes only names that GL still recognizes, then resets all four fields. The next
	 * allocateBuffers call therefore always creates fresh objects.
	 */
	private static void releaseBuffers() {
		if (blurFramebuffer != 0 && GL30.glIsFramebuffer(blurFramebuffer)) {
			GL30.glDeleteFramebuffers(blurFramebuffer);
		}
		if (blurTexture != 0 && GL11.glIsTexture(blurTexture)) {
			GL11.glDeleteTextures(blurTexture);
		}
		blurFramebuffer = 0;
		blurTexture = 0;
		blurWidth = -1;
		blurHeight = -1;
	}

	/**
	 * Only the flags change here; the message is not stored.
	 */
	private static void disable(final String message) {
		disabled = true;
		if (!diagnosticLogged) {
			diagnosticLogged = true;
		}
	}

	/**
	 * Frees the framebuffer and texture, destroys the mesh, deletes the program and clears both
	 * flags. The next applyBlur then retries the whole setup, even after an earlier failure.
	 */
	public static void reset() {
		RenderSystem.assertOnRenderThread();
		releaseBuffers();
		blurState.destroy();
		GlCalls.deleteProgram(literal16(""));
		disabled = false;
		diagnosticLogged = false;
	}

	// Decodes a string with the first key.
	private static String decryptString(String encoded) {
		// Only the first of the four keys is read. The second decode argument is recomputed from
		// StringDecoder.seed() on each call.
		return StringDecoder.decodeString(encoded,
			xorKeys[0],
			0x784C155F ^ StringDecoder.seed() ^ 0x3B48E2A8);
	}
	// Each literal method links its call site once through the bootstrap method and returns the target's result.
	private static String literal0(String ignored) {
		// Slot 0 is linked on the first call. If two threads race, keep's compareAndSet makes both
		// of them use whichever CallSiteLinker was stored first.
		CallSiteLinker linker = CallSiteLinker.cells.get(0);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
					literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				// A linking failure is cached as well, so every later call rethrows the same error
				// from get without trying to link again.
				linker = CallSiteLinker.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call's static type to be exactly (String)String, matching
			// literalType. Removing the cast or changing the argument type throws
			// WrongMethodTypeException.
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(ignored);
		}
		catch (final Throwable error) {
			// Rethrows whatever the target threw, checked throwables included, without wrapping
			// it.
			throw CallSiteLinker.pass(error);
		}
	}
	/**
	 * Slot 1 caches the shared static bootstrap method on BootstrapHost. It is looked up by the
	 * name and the bootstrapType signature.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker linker = CallSiteLinker.cells.get(1);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
					bootstrapType()), null);
			}
			catch (final ReflectiveOperationException reflectionFailure) {
				// Reflective exceptions are turned into LinkageErrors so they fit the error field
				// and can be cached like any other failure.
				linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectionFailure));
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linker.get();
	}
	/**
	 * The signature is (Lookup, String, MethodType, MethodHandle) returning CallSite. It must
	 * match the BootstrapHost method exactly, or findStatic fails.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] args = new Class<?>[]{
			java.lang.invoke.MethodHandles.Lookup.class,
			String.class,
			MethodType.class,
			MethodHandle.class
		};
		return MethodType.methodType(CallSite.class, args);
	}
	/**
	 * (String)String, used as the requested call-site type, for the decryptString lookup and in
	 * the invokeExact calls.
	 */
	private static MethodType literalType() {
		Class<?>[] args = new Class<?>[]{String.class};
		return MethodType.methodType(String.class, args);
	}
	/**
	 * Slot 2 caches a handle to decryptString. It becomes the fourth bootstrap argument for every
	 * literal call site.
	 */
	private static MethodHandle literalTarget() {
		CallSiteLinker linker = CallSiteLinker.cells.get(2);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(BackdropBlur.class, "decryptString", literalType()), null);
			}
			catch (final ReflectiveOperationException reflectionFailure) {
				linker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(reflectionFailure));
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(2, null, error);
			}
		}
		return (MethodHandle) linker.get();
	}
	/**
	 * literal1 through literal16 repeat literal0 with slots 3 through 18, because slots 1 and 2
	 * belong to the shared handles. A new literal needs the next free slot and a larger cells
	 * array.
	 */
	private static String literal1(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(3);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	private static String literal2(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(4);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	private static String literal3(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(5);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	private static String literal4(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(6);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	private static String literal5(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(7);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	private static String literal6(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(8);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	private static String literal7(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(9);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	private static String literal8(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(10);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	private static String literal9(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(11);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	/**
	 * Its result is the key that isSupported uses to look up the program id.
	 */
	private static String literal10(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(12);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	/**
	 * literal11 through literal13 supply the three arguments to GlCalls.loadProgram.
	 */
	private static String literal11(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(13);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	private static String literal12(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(14);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	private static String literal13(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(15);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	/**
	 * Used as the disable message when no program could be loaded.
	 */
	private static String literal14(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(16);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	/**
	 * Used as the disable message when the quad mesh fails to initialize.
	 */
	private static String literal15(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(17);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	/**
	 * Names the program that reset deletes.
	 */
	private static String literal16(String encoded) {
		CallSiteLinker linker = CallSiteLinker.cells.get(18);
		if (linker == null) {
			try {
				linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(),
					java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", literalType(), literalTarget()), null);
			}
			catch (final LinkageError error) {
				linker = CallSiteLinker.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(encoded);
		}
		catch (final Throwable error) {
			throw CallSiteLinker.pass(error);
		}
	}
	// Holds each linked call site or handle, or the error raised while linking it.
	private static final class CallSiteLinker {
		/**
		 * 19 slots: slot 0 and slots 3 to 18 hold literal call sites, slot 1 holds the bootstrap
		 * handle and slot 2 holds the decryptString handle.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(19);
		final Object value;
		final LinkageError error;

		CallSiteLinker(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * The first stored value wins. The return value is read back from the array, so a caller
		 * may get another thread's linker instead of its own.
		 */
		static CallSiteLinker keep(final int slot, final Object value, final LinkageError error) {
			cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
			return cells.get(slot);
		}

		/**
		 * Returns the cached value, or rethrows the cached LinkageError on every call.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * The args are lookup, name, requested type and target. The bootstrap's result must be a
		 * CallSite whose target type equals args[2], the requested type. Errors pass through
		 * unchanged, and any other throwable is wrapped in BootstrapMethodError.
		 */
		static Object site(final MethodHandle bootstrap, final Object... args) {
			try {
				final Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			}
			catch (final Error error) {
				throw error;
			}
			catch (final Throwable failure) {
				throw new BootstrapMethodError(failure);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters, the first being a Lookup. Its result
		 * is passed through an identity handle for the class in args[2], so a value that does not
		 * convert to that class fails. Non-Error failures are wrapped in BootstrapMethodError.
		 */
		static Object constant(final MethodHandle bootstrap, final Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			}
			catch (final Error error) {
				throw error;
			}
			catch (final Throwable failure) {
				throw new BootstrapMethodError(failure);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
		 * access gives IllegalAccessError, method gives NoSuchMethodError, field gives
		 * NoSuchFieldError, and anything else gives IncompatibleClassChangeError. The original
		 * cause, or the exception itself, becomes the error's cause.
		 */
		static LinkageError failure(final ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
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
		 * The unchecked cast to T is erased, so any Throwable is thrown without being declared.
		 * The RuntimeException return type lets callers write "throw pass(...)", though the method
		 * never returns.
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
			throw (T) error;
		}
	}
}
