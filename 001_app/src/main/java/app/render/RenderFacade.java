/*
 * Routes drawing calls to a per-thread canvas. begin or beginWithSource gets a canvas from
 * FallbackRenderer, wraps it in a ResourceCloser and stores it in the thread-local
 * currentRenderer. Nearly every static drawing, transform, clip, opacity, bloom and text method
 * then forwards to that wrapper through current(), which throws IllegalStateException when none is
 * set. Batch setup goes to BatchRenderer, while error and log messages come from lazily linked
 * call sites cached in CallSiteCell slots, each passing its input through the decoder method keyed
 * by xorKeys.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class RenderFacade {
	private static final Logger logger = LoggerFactory.getLogger(RenderFacade.class);
	/**
	 * Holds the wrapped canvas for the calling thread, so separate threads can each have their own
	 * active canvas without sharing state.
	 */
	public static final ThreadLocal<DrawContext2> currentRenderer = new ThreadLocal<>();
	/**
	 * Concurrent set of messages already logged; because add returns false for a duplicate,
	 * logOnce writes each distinct message at most once across all threads.
	 */
	private static final Set<String> loggedKeys = ConcurrentHashMap.newKeySet();
	/**
	 * Four ints, each mixing two constants with StringDecoder.key(); only index 0 is read in this
	 * class, by the decoder method.
	 */
	private static int[] xorKeys = new int[]{
		(0x449c22f8 ^ StringDecoder.key() ^ 0x70b3c954),
		(0x6a04c7e0 ^ StringDecoder.key() ^ 0x5558302a),
		(0x7cd8baac ^ StringDecoder.key() ^ 0x940255b8),
		(0x4d30f3a2 ^ StringDecoder.key() ^ 0xbbb329c7)
	};

	/**
	 * Private so the class is used only through its static methods.
	 */
	private RenderFacade() {
	}

	/**
	 * The active check runs first, so a refused call leaves the existing canvas in place; the
	 * caller gets the wrapper, not the raw canvas.
	 */
	public static DrawContext2 begin(class_332 context, int width, int height) {
		ensureNotActive();
		DrawContext2 canvas = FallbackRenderer.instance().begin(context, width, height);
		return install(canvas);
	}

	/**
	 * Same as begin, but asks the fallback renderer to createCanvas from the target's context,
	 * width and height.
	 */
	public static DrawContext2 beginWithSource(DrawTarget context) {
		ensureNotActive();
		DrawContext2 canvas = FallbackRenderer.instance().createCanvas(context.getContext(), context.getWidth(), context.getHeight());
		return install(canvas);
	}

	/**
	 * Stores the wrapper rather than the raw canvas, so every later forwarding call goes through
	 * the ResourceCloser.
	 */
	private static DrawContext2 install(DrawContext2 canvas) {
		ResourceCloser closer = new ResourceCloser(canvas);
		currentRenderer.set(closer);
		return closer;
	}

	/**
	 * Shared by all forwarding methods; calling any of them before begin or beginWithSource fails
	 * here with IllegalStateException.
	 */
	private static DrawContext2 current() {
		DrawContext2 canvas = currentRenderer.get();
		if (canvas == null) {
			throw new IllegalStateException(currentMessage(""));
		}
		return canvas;
	}

	/**
	 * Stops a second begin on the same thread while a canvas is still set.
	 */
	private static void ensureNotActive() {
		if (currentRenderer.get() != null) {
			throw new IllegalStateException(activeMessage(""));
		}
	}

	/**
	 * Needs no active canvas, unlike isFallbackRenderer and isNotFallback, which throw when none
	 * is set.
	 */
	public static boolean isSupported() {
		return FallbackRenderer.instance().isSupported();
	}

	public static boolean isFallbackRenderer() {
		return current().isFallback();
	}

	public static boolean isNotFallback() {
		return !current().isFallback();
	}

	public static void drawRoundedTexture(String path, float x, float y, float width, float height, float radius, Color color) {
		current().drawRoundedTexture(path, x, y, width, height, radius, color);
	}

	public static void drawTextureFromResource(String resourceName, float x, float y, float width, float height, Color color) {
		current().drawTextureFromResource(resourceName, x, y, width, height, color);
	}

	public static void drawTextureRegion(class_2960 texture, float x, float y, float width, float height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight, float radius, Color color) {
		current().drawTextureRegion(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight, radius, color);
	}

	// Uses the active canvas unless it is the fallback one; otherwise draws straight through the fallback renderer.
	public static void drawTextureRegionOn(DrawTarget target, class_2960 texture, float x, float y, float width, float height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		// Reads the thread-local directly instead of calling current(), so this works with no
		// active canvas by falling back.
		DrawContext2 canvas = currentRenderer.get();
		if (canvas != null && !canvas.isFallback()) {
			// Fixed radius 0 and Color.WHITE stand in for the arguments the fallback path does not
			// take.
			canvas.drawTextureRegion(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight, 0.0F, Color.WHITE);
		} else {
			FallbackRenderer.instance().drawTextureRegion(target.getContext(), target.getWidth(), target.getHeight(), texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight);
		}
	}

	public static void drawLine(float x1, float y1, float x2, float y2, float thickness, Color color) {
		current().drawLine(x1, y1, x2, y2, thickness, color);
	}

	public static void drawLineSegment(float x1, float y1, float x2, float y2, float thickness, Color color) {
		current().drawLineSegment(x1, y1, x2, y2, thickness, color);
	}

	public static void fillRect(float x, float y, float width, float height, Color color) {
		current().fillRect(x, y, width, height, color);
	}

	public static void fillCircle(float centerX, float centerY, float radius, Color color) {
		current().fillCircle(centerX, centerY, radius, color);
	}

	public static void fillRoundedRect(float x, float y, float width, float height, float radius, Color color) {
		current().fillRoundedRect(x, y, width, height, radius, color);
	}

	public static void fillRoundedCorners(float x, float y, float width, float height, float tl, float tr, float br, float bl, Color color) {
		current().fillRoundedCorners(x, y, width, height, tl, tr, br, bl, color);
	}

	/**
	 * Returns whatever boolean the active canvas reports.
	 */
	public static boolean drawAurora(int[] segments, int count, float centerY, float time, float delta) {
		return current().drawAurora(segments, count, centerY, time, delta);
	}

	public static void drawCamouflage(float playerSize, float ping, float intensity, float yaw, float pitch) {
		current().drawCamouflage(playerSize, ping, intensity, yaw, pitch);
	}

	public static void fillAngledGradient(float x, float y, float width, float height, float angle, Color top, Color bottom, float radius) {
		current().fillAngledGradient(x, y, width, height, angle, top, bottom, radius);
	}

	public static void fillVerticalGradient(float x, float y, float width, float height, float radius, Color top, Color bottom) {
		current().fillVerticalGradient(x, y, width, height, radius, top, bottom);
	}

	public static void fillHorizontalGradient(float x, float y, float width, float height, float radius, Color left, Color right) {
		current().fillHorizontalGradient(x, y, width, height, radius, left, right);
	}

	public static void strokeRoundedRect(float x, float y, float width, float height, float radius, float thickness, Color color) {
		current().strokeRoundedRect(x, y, width, height, radius, thickness, color);
	}

	public static void strokeCircle(float centerX, float centerY, float radius, float thickness, Color color) {
		current().strokeCircle(centerX, centerY, radius, thickness, color);
	}

	public static void strokeArc(float centerX, float centerY, float radius, float startAngle, float endAngle, float thickness, Color color) {
		current().strokeArc(centerX, centerY, radius, startAngle, endAngle, thickness, color);
	}

	public static void translate(float x, float y) {
		current().translate(x, y);
	}

	public static void scale(float x, float y) {
		current().scale(x, y);
	}

	public static void rotate(float angle) {
		current().rotate(angle);
	}

	// Scales uniformly about the given point.
	public static void scaleAround(float amount, float centerX, float centerY) {
		DrawContext2 canvas = current();
		// Order matters: move the origin to the center, scale, then move back. For amount 2 about
		// (10,10), a point at (15,10) lands at 10 + 2·5 = 20, giving (20,10), while (10,10) itself
		// stays put.
		canvas.translate(centerX, centerY);
		canvas.scale(amount, amount);
		canvas.translate(-centerX, -centerY);
	}

	/**
	 * Callers pair this with popTransform; the stack itself lives in the canvas.
	 */
	public static void pushTransform() {
		current().pushTransform();
	}

	public static void popTransform() {
		current().popTransform();
	}

	public static void drawText(String text, float x, float y, float scale, Color color, FontWeight weight) {
		current().drawText(text, x, y, scale, color, weight);
	}

	public static float measureText(String text, float scale, FontWeight weight) {
		return current().measureText(text, scale, weight);
	}

	public static float measureFontHeight(float scale, FontWeight weight) {
		return current().measureFontHeight(scale, weight);
	}

	/**
	 * Pair with popClip; setClip and applyClip also act on the active canvas's clip.
	 */
	public static void pushClip(float x, float y, float width, float height) {
		current().pushClip(x, y, width, height);
	}

	public static void popClip() {
		current().popClip();
	}

	public static void setClip(float x, float y, float width, float height) {
		current().setClip(x, y, width, height);
	}

	public static void applyClip() {
		current().applyClip();
	}

	/**
	 * Pair with popOpacity; likewise pushBloom with popBloom, with flushBloom acting on the active
	 * canvas.
	 */
	public static void pushOpacity(float alpha) {
		current().pushOpacity(alpha);
	}

	public static void popOpacity() {
		current().popOpacity();
	}

	public static void drawShadow(float x, float y, float width, float height, float radius, float blur, float spread, Color color) {
		current().drawShadow(x, y, width, height, radius, blur, spread, color);
	}

	public static void fillGlowingRoundedRect(float x, float y, float width, float height, float radius, Color color, Color glowColor, float blur, float spread) {
		current().fillGlowingRoundedRect(x, y, width, height, radius, color, glowColor, blur, spread);
	}

	public static void drawGlowOutline(float x, float y, float width, float height, float radius, float strokeWidth, float glowWidth, Color color) {
		current().drawGlowOutline(x, y, width, height, radius, strokeWidth, glowWidth, color);
	}

	public static void pushBloom(float intensity) {
		current().pushBloom(intensity);
	}

	public static void popBloom() {
		current().popBloom();
	}

	public static void flushBloom() {
		current().flushBloom();
	}

	/**
	 * Draws nothing; it only hands both suppliers to BatchRenderer.
	 */
	public static void renderWithSuppliers(BooleanSupplier init, DoubleSupplier opacity) {
		BatchRenderer.setSuppliers(init, opacity);
	}

	/**
	 * Only RuntimeException is caught and logged once; Errors thrown by flushDeferred still
	 * propagate to the caller.
	 */
	public static void tryInit() {
		try {
			BatchRenderer.flushDeferred();
		} catch (RuntimeException exception) {
			logOnce(tryInitMessage(""), exception);
		}
	}

	public static void reloadRenderer() {
		// Starts deferral in BatchRenderer; tryInit is the method here that calls flushDeferred.
		BatchRenderer.beginDefer();
	}

	public static void reportThrowable(Throwable throwable) {
		FallbackRenderer.instance().reportThrowable(throwable);
	}

	public static void logOnce(String message, Throwable throwable) {
		// The message is both the dedupe key and the argument to warn; SLF4J treats the trailing
		// throwable as the exception to print when the format does not consume it.
		if (loggedKeys.add(message)) {
			Logger logger = RenderFacade.logger;
			logger.warn(logMessage(""), message, throwable);
		}
	}

	// Looked up by this exact name through decryptHandle().
	private static String あくぼぜちむがぜぼわそたばこゆ(String input) {
		// Decodes input with xorKeys[0] and a second value built the same way from
		// StringDecoder.key().
		return StringDecoder.decodeString(input, xorKeys[0], (0x6c376d85 ^ StringDecoder.key() ^ 0x4261971b));
	}

	// Lazily linked call sites and method handles, one slot per index.
	private static final class CallSiteCell {

		/**
		 * Six slots: 0 holds the tryInit message site, 1 the bootstrap handle, 2 the decoder
		 * handle, 3 the current-canvas message site, 4 the already-active message site, 5 the log
		 * format site.
		 */
		static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(6);

		/**
		 * Exactly one of value or error is set by the callers here; keeping the error lets get
		 * rethrow the same failure later.
		 */
		final Object value;
		final LinkageError error;
		CallSiteCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet installs only into an empty slot and the slot is then reread, so racing
		 * threads all end up with the first stored cell and a loser's result is dropped.
		 */
		static CallSiteCell keep(int idx, Object value, LinkageError error) {
			cells.compareAndSet(idx, null, new CallSiteCell(value, error));
			return cells.get(idx);
		}

		/**
		 * A cached failure is rethrown on every call, so a slot that failed to link never retries.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Invokes the bootstrap with (lookup, name, type, handle), requires a CallSite whose
		 * target type equals args[2], lets Errors pass unchanged and wraps any other throwable in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object...args) {
			try {
				Object made = bootstrap.invokeWithArguments(args);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error err) {
				throw err;
			} catch (Throwable thr) {
				throw new BootstrapMethodError(thr);
			}
		}

		/**
		 * Requires a bootstrap taking at least two parameters with a Lookup first, then runs the
		 * result through identity of the class in args[2], which converts it to that type before
		 * returning.
		 */
		static Object constant(MethodHandle bootstrap, Object...args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error err) {
				throw err;
			} catch (Throwable thr) {
				throw new BootstrapMethodError(thr);
			}
		}

		/**
		 * Maps reflective failures to linkage errors. A cause that is already a LinkageError is
		 * returned as is; otherwise the default is IncompatibleClassChangeError, replaced by the
		 * matching access, method or field error. A NoSuchMethodException with no cause becomes a
		 * NoSuchMethodError whose cause is that exception.
		 */
		static LinkageError failure(ReflectiveOperationException failure) {
			if (failure.getCause() instanceof LinkageError) {
				return (LinkageError) failure.getCause();
			}
			LinkageError err = new IncompatibleClassChangeError(failure.getMessage());
			if (failure instanceof IllegalAccessException) {
				err = new IllegalAccessError(failure.getMessage());
			}
			if (failure instanceof NoSuchMethodException) {
				err = new NoSuchMethodError(failure.getMessage());
			}
			if (failure instanceof NoSuchFieldException) {
				err = new NoSuchFieldError(failure.getMessage());
			}
			err.initCause(failure.getCause() == null ? failure : failure.getCause());
			return err;
		}

		/**
		 * The cast to T is erased, so any throwable, checked or not, is rethrown unwrapped; the
		 * RuntimeException return type lets callers write throw pass(t).
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

	/**
	 * Finds the static method on BootstrapHost by this name and bootstrapType, caching the handle
	 * or its failure in slot 1.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCell cell = CallSiteCell.cells.get(1);
		if (cell == null) {
			try {
				MethodHandle h = MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType());
				cell = CallSiteCell.keep(1, h, null);
			} catch (ReflectiveOperationException exc) {
				cell = CallSiteCell.keep(1, null, CallSiteCell.failure(exc));
			} catch (LinkageError err) {
				cell = CallSiteCell.keep(1, null, err);
			}
		}
		return (MethodHandle) cell.get();
	}

	/**
	 * (Lookup, String, MethodType, MethodHandle) returning CallSite, the shape site() invokes
	 * with.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] arr = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, arr);
	}

	/**
	 * String to String; used both to find the decoder and as the call site type that site() checks
	 * against.
	 */
	private static MethodType decryptType() {
		Class<?>[] arr = {String.class};
		return MethodType.methodType(String.class, arr);
	}

	/**
	 * MethodHandles.lookup() here is made inside this class, which is what lets it reach the
	 * private decoder method; the result is cached in slot 2.
	 */
	private static MethodHandle decryptHandle() {
		CallSiteCell cell = CallSiteCell.cells.get(2);
		if (cell == null) {
			try {
				MethodHandle h = MethodHandles.lookup().findStatic(RenderFacade.class, "\u3042\u304f\u307c\u305c\u3061\u3080\u304c\u305c\u307c\u308f\u305d\u305f\u3070\u3053\u3086", decryptType());
				cell = CallSiteCell.keep(2, h, null);
			} catch (ReflectiveOperationException exc) {
				cell = CallSiteCell.keep(2, null, CallSiteCell.failure(exc));
			} catch (LinkageError err) {
				cell = CallSiteCell.keep(2, null, err);
			}
		}
		return (MethodHandle) cell.get();
	}

	/**
	 * Links once into slot 0 through bootstrapHandle and decryptHandle, then calls the site's
	 * target on msgAfter.
	 */
	private static String tryInitMessage(String msgAfter) {
		CallSiteCell cell = CallSiteCell.cells.get(0);
		if (cell == null) {
			try {
				Object obj = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle());
				cell = CallSiteCell.keep(0, obj, null);
			} catch (LinkageError err) {
				cell = CallSiteCell.keep(0, null, err);
			}
		}
		try {
			// invokeExact needs the String argument and (String) cast to match the (String)String
			// site type exactly.
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(msgAfter);
		} catch (Throwable thr) {
			// Any throwable from the target, including checked ones, leaves unwrapped through
			// pass.
			throw CallSiteCell.pass(thr);
		}
	}

	/**
	 * Same linking as tryInitMessage, but in slot 3; current() uses it for its exception text.
	 */
	private static String currentMessage(String msgAfter) {
		CallSiteCell cell = CallSiteCell.cells.get(3);
		if (cell == null) {
			try {
				Object obj = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle());
				cell = CallSiteCell.keep(3, obj, null);
			} catch (LinkageError err) {
				cell = CallSiteCell.keep(3, null, err);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(msgAfter);
		} catch (Throwable thr) {
			throw CallSiteCell.pass(thr);
		}
	}

	/**
	 * Slot 4; ensureNotActive uses it when a canvas is already set on the thread.
	 */
	private static String activeMessage(String msgAfter) {
		CallSiteCell cell = CallSiteCell.cells.get(4);
		if (cell == null) {
			try {
				Object obj = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle());
				cell = CallSiteCell.keep(4, obj, null);
			} catch (LinkageError err) {
				cell = CallSiteCell.keep(4, null, err);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(msgAfter);
		} catch (Throwable thr) {
			throw CallSiteCell.pass(thr);
		}
	}

	/**
	 * Slot 5; logOnce uses the result as the format string for warn.
	 */
	private static String logMessage(String msgAfter) {
		CallSiteCell cell = CallSiteCell.cells.get(5);
		if (cell == null) {
			try {
				Object obj = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle());
				cell = CallSiteCell.keep(5, obj, null);
			} catch (LinkageError err) {
				cell = CallSiteCell.keep(5, null, err);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(msgAfter);
		} catch (Throwable thr) {
			throw CallSiteCell.pass(thr);
		}
	}

}
