/*
 * Implements DrawContext2 by passing shapes, text and textures to a class_332 and its
 * Matrix3x2fStack, turning float coordinates into whole pixels. The constructor pushes one matrix
 * and applies a scale, and end pops that matrix once, so any pushTransform2 and translate2Pop
 * calls made in between must pair up. The batching flag records, for begin and flush, whether
 * method_44379 has been called without a later method_44380. Texture paths are built from two
 * strings returned by lazily linked call sites kept in CallSiteCell, which is given a handle to
 * decryptString as the bootstrap's extra argument.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class ShapeDrawer implements DrawContext2 {

	private final class_332 graphics;
	/**
	 * True from begin until flush, which is how begin and flush know whether a method_44380 call
	 * is still owed.
	 */
	private boolean batching;
	/**
	 * Makes end run only once, so a second call cannot pop the matrix pushed by the constructor a
	 * second time.
	 */
	private boolean finished;

	public ShapeDrawer(class_332 graphics, float x, float y) {
		this.graphics = graphics;
		this.graphics.method_51448().pushMatrix();
		this.graphics.method_51448().scale(x, y);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void begin(float x, float y, float width, float height) {
		// A region still open from an earlier begin is closed first, so method_44379 and
		// method_44380 calls stay paired.
		if (batching) {
			graphics.method_44380();
		}
		// The start is floored and the end ceiled, so fractional bounds grow outward to cover
		// every touched pixel.
		graphics.method_44379(floorInt(x), floorInt(y), ceilInt(x + width), ceilInt(y + height));
		batching = true;
	}

	@Override
	public void flush() {
		if (batching) {
			graphics.method_44380();
			batching = false;
		}
	}

	@Override
	public void end() {
		if (finished) {
			return;
		}
		finished = true;
		flush();
		graphics.method_51448().popMatrix();
	}

	@Override
	public void translate2(float x, float y) {
		graphics.method_51448().translate(x, y);
	}

	@Override
	public void scale2(float x, float y) {
		graphics.method_51448().scale(x, y);
	}

	@Override
	public void rotate2(float degrees) {
		graphics.method_51448().rotate((float) Math.toRadians(degrees));
	}

	@Override
	public void pushTransform2() {
		graphics.method_51448().pushMatrix();
	}

	@Override
	public void translate2Pop() {
		graphics.method_51448().popMatrix();
	}

	@Override
	public void fillRect2(float x, float y, float width, float height, Color color) {
		// Zero or negative sizes and fully transparent colors draw nothing. For example x=1.5 and
		// width=2 fill columns 1 through 4 (exclusive end), since 1.5 floors to 1 and 3.5 ceils to
		// 4.
		if (width <= 0.0f || height <= 0.0f || color.getAlpha() <= 0) {
			return;
		}
		graphics.method_25294(floorInt(x), floorInt(y), ceilInt(x + width), ceilInt(y + height), color.getRGB());
	}

	@Override
	public void fillCircle2(float centerX, float centerY, float radius, Color color) {
		// Draws one 1-pixel-tall row per y offset, with a half-width of floor(sqrt(r²-py²)). For
		// r=2 the middle row is 5 pixels wide (span 2) and the top and bottom rows are 1 pixel
		// (span 0). The radius is at least 1, so even a tiny circle draws 3 rows.
		int r = Math.max(1, Math.round(radius));
		int rgb = color.getRGB();
		for (int py = -r; py <= r; py++) {
			int span = (int) Math.sqrt(Math.max(0, r * r - py * py));
			graphics.method_25294(Math.round(centerX) - span, Math.round(centerY) + py, Math.round(centerX) + span + 1, Math.round(centerY) + py + 1, rgb);
		}
	}

	@Override
	public void fillRoundRect(float x, float y, float width, float height, float radius, Color color) {
		if (width <= 0.0f || height <= 0.0f || color.getAlpha() <= 0) {
			return;
		}
		// The corner radius is limited to half of the smaller rounded side. For example width 10,
		// height 4 and radius 5 give min(5, 4/2) = 2. A result of 0 falls back to a plain
		// rectangle.
		int cornerRadius = Math.max(0, Math.min(Math.round(radius), Math.min(Math.round(width), Math.round(height)) / 2));
		if (cornerRadius == 0) {
			fillRect2(x, y, width, height, color);
			return;
		}
		DrawUtil.fillRoundedRectInt(graphics, floorInt(x), floorInt(y), ceilInt(x + width), ceilInt(y + height), cornerRadius, color.getRGB());
	}

	@Override
	public void fillRectIfVisible(float x, float y, float width, float height, float radius, Color color, Color overlay) {
		// Transparency is still checked inside fillRect2.
		if (width <= 0.0f || height <= 0.0f) {
			return;
		}
		fillRect2(x, y, width, height, color);
	}

	@Override
	public void drawScaledText(String text, float x, float y, float size, Color color, TextStyle style) {
		if (text == null || text.isEmpty() || size <= 0.0f) {
			return;
		}
		// A size of 9 draws at the font's own scale, so size 18 doubles it. The text is drawn at
		// the origin of a pushed, translated and scaled matrix, and that matrix is popped
		// afterwards so the caller's transform is left as it was.
		float scale = size / 9.0f;
		Matrix3x2fStack matrices = graphics.method_51448();
		matrices.pushMatrix();
		matrices.translate(x, y);
		matrices.scale(scale, scale);
		graphics.method_51439(class_310.method_1551().field_1772, class_2561.method_43470(text), 0, 0, color.getRGB(), false);
		matrices.popMatrix();
	}

	@Override
	public float measureText2(String text, float size, TextStyle style) {
		if (text == null) {
			return 0.0f;
		}
		// Uses the same size/9 factor as drawScaledText, so measured widths match the drawn text.
		// An empty string still reaches method_1727; only null returns 0.
		return class_310.method_1551().field_1772.method_1727(text) * size / 9.0f;
	}

	@Override
	public float atLeastOne(float value, TextStyle style) {
		return Math.max(value, 1.0f);
	}

	@Override
	public void drawSprite(class_2960 texture, float x, float y, float width, float height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight, float scale, Color color) {
		// Position and size are rounded to whole pixels, while u, v and the region and texture
		// sizes are passed on unchanged.
		graphics.method_25293(class_10799.field_56883, texture, Math.round(x), Math.round(y), u, v, Math.round(width), Math.round(height), regionWidth, regionHeight, textureWidth, textureHeight, color.getRGB());
	}

	@Override
	public void drawTexture(String resourcePath, float x, float y, float width, float height, Color color) {
		// Backslashes become forward slashes, and a leading resolveRoot("") prefix is removed, so
		// the rest of the path can be paired with the resolveNamespace("") string through
		// class_2960.method_60655.
		String path = resourcePath.replace('\\', '/');
		String assetsPrefix = resolveRoot("");
		if (path.startsWith(assetsPrefix)) {
			path = path.substring(assetsPrefix.length());
		}
		// The same rounded size, at least 1, is used as draw size, region size and texture size,
		// so the whole image is stretched over the box. For example a width of 0.3 becomes 1.
		int drawWidth = Math.max(1, Math.round(width));
		int drawHeight = Math.max(1, Math.round(height));
		graphics.method_25293(class_10799.field_56883, class_2960.method_60655(resolveNamespace(""), path), Math.round(x), Math.round(y), 0.0f, 0.0f, drawWidth, drawHeight, drawWidth, drawHeight, drawWidth, drawHeight, color.getRGB());
	}

	@Override
	public void drawTextured(String resourcePath, float x, float y, float width, float height, float scale, Color color) {
		drawTexture(resourcePath, x, y, width, height, color);
	}

	@Override
	public void drawShadowedRect(float x, float y, float width, float height, float radius, Color fillColor, Color shadowColor, float shadowSize, float shadowOffset) {
		// The shadow is drawn first, so the fill drawn over it hides the overlapping part.
		fillRoundRect(x + shadowOffset, y + shadowOffset, width, height, radius, shadowColor);
		fillRoundRect(x, y, width, height, radius, fillColor);
	}

	@Override
	public void drawRoundedOutline(float x, float y, float width, float height, float radius, float thickness, Color color) {
		// The top and bottom strips span the full width, with their corner radius capped at the
		// thickness. The side strips fit between them so no corner is filled twice. A side height
		// below zero becomes 0, which fillRect2 skips.
		float thick = Math.max(1.0f, thickness);
		fillRoundRect(x, y, width, thick, Math.min(radius, thick), color);
		fillRoundRect(x, y + height - thick, width, thick, Math.min(radius, thick), color);
		fillRect2(x, y + thick, thick, Math.max(0.0f, height - thick * 2.0f), color);
		fillRect2(x + width - thick, y + thick, thick, Math.max(0.0f, height - thick * 2.0f), color);
	}

	@Override
	public void drawDottedLine(float x1, float y1, float x2, float y2, float spacing, Color color) {
		// The number of gaps is the longer axis length divided by twice the dot size, and is at
		// least 1. Gaps+1 dots are centered evenly from start to end inclusive. For example (0,0)
		// to (20,0) with spacing 2 gives 5 gaps and 2×2 dots at x = 0, 4, 8, 12, 16 and 20.
		float dx = x2 - x1;
		float dy = y2 - y1;
		float dotSize = Math.max(1.0f, spacing);
		int pixels = Math.max(1, (int) (Math.max(Math.abs(dx), Math.abs(dy)) / (dotSize * 2.0f)));
		for (int i = 0; i <= pixels; i++) {
			float progress = i / (float) pixels;
			fillRect2(x1 + dx * progress - dotSize / 2.0f, y1 + dy * progress - dotSize / 2.0f, dotSize, dotSize, color);
		}
	}

	@Override
	public void drawNothing(float x, float y, float width, float height, float scale) {
	}

	private static int floorInt(float value) {
		return (int) Math.floor(value);
	}

	private static int ceilInt(float value) {
		return (int) Math.ceil(value);
	}

	private static String decryptString(String encrypted) {
		// Passes the input to StringDecoder with keys[0] and a second value mixed with
		// StringDecoder.seed(). A handle to this method is given as the extra bootstrap argument
		// in fallbackHandle.
		return StringDecoder.decodeString(encrypted, keys[0], 0x196fe390 ^ StringDecoder.seed() ^ 0x86020854);
	}

	/**
	 * Each key is computed once, when the class initializes, from StringDecoder.seed().
	 */
	private static int[] keys = {0xcb3bf75a ^ StringDecoder.seed() ^ 0xacc373e6, 0xef8f4870 ^ StringDecoder.seed() ^ 0x27960eb3, 0xc76cf9c5 ^ StringDecoder.seed() ^ 0x335ad877, 0x3ee6513a ^ StringDecoder.seed() ^ 0x23f0e60b};

	// Lazily linked call sites; a linkage failure is cached and rethrown on each use.
	private static final class CallSiteCell {

		/**
		 * Slot 0 holds the resolveRoot call site, slot 1 the bootstrap handle, slot 2 the
		 * decryptString handle and slot 3 the resolveNamespace call site.
		 */
		static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);

		final Object value;

		final LinkageError error;

		CallSiteCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps whichever cell is stored first, so if threads race, each of them
		 * returns the same stored result rather than its own.
		 */
		static CallSiteCell keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteCell(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Here args[2] is the expected MethodType. A result that is not a CallSite, or whose
		 * target type differs from args[2], is rejected. Errors pass through unchanged, and any
		 * other throwable is wrapped in BootstrapMethodError.
		 */
		static Object createSite(MethodHandle bootstrapper, Object... args) {
			try {
				Object callSite = bootstrapper.invokeWithArguments(args);
				if (!(callSite instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) callSite;
				if (!site.getTarget().type().equals(args[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return callSite;
			} catch (Error thrown) {
				throw thrown;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrapper, Object... args) {
			try {
				// The bootstrap must take at least two parameters and have a Lookup first. Its
				// result is passed through an identity handle for the class in args[2], so a value
				// of the wrong type fails there and is wrapped.
				if (bootstrapper.type().parameterCount() < 2 || bootstrapper.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapper.invokeWithArguments(args));
			} catch (Error thrown) {
				throw thrown;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A cause that is already a LinkageError is returned as is. Otherwise the exception type
		 * picks the matching error, with IncompatibleClassChangeError as the default. For example
		 * a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
		 * exception.
		 */
		static LinkageError toLinkageError(ReflectiveOperationException thrown) {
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

		/**
		 * The unchecked cast lets any throwable, checked ones included, leave without being
		 * declared. The RuntimeException return type lets callers write "throw rethrow(...)" so
		 * the compiler sees the method end there.
		 */
		static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	private static MethodHandle siteBootstrap() {
		CallSiteCell cell = CallSiteCell.cells.get(1);
		if (cell == null) {
			try {
				// Looks up a static BootstrapHost method of type (Lookup, String, MethodType,
				// MethodHandle) → CallSite. A lookup failure is stored in the cell, so later calls
				// rethrow it instead of trying again.
				cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
			} catch (ReflectiveOperationException failure) {
				cell = CallSiteCell.keep(1, null, CallSiteCell.toLinkageError(failure));
			} catch (LinkageError failure) {
				cell = CallSiteCell.keep(1, null, failure);
			}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodHandle fallbackHandle() {
		CallSiteCell cell = CallSiteCell.cells.get(2);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(ShapeDrawer.class, "decryptString", stringCallType()), null);
			} catch (ReflectiveOperationException failure) {
				cell = CallSiteCell.keep(2, null, CallSiteCell.toLinkageError(failure));
			} catch (LinkageError failure) {
				cell = CallSiteCell.keep(2, null, failure);
			}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType stringCallType() {
		Class<?>[] parameters = {String.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String resolveRoot(String input) {
		CallSiteCell cell = CallSiteCell.cells.get(0);
		if (cell == null) {
			try {
				// The arguments are Lookup, name, (String)String type and fallback handle, so
				// createSite checks the site's target against stringCallType(). That match is also
				// what lets invokeExact below be called with a String and cast to String.
				cell = CallSiteCell.keep(0, CallSiteCell.createSite(siteBootstrap(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringCallType(), fallbackHandle()), null);
			} catch (LinkageError failure) {
				cell = CallSiteCell.keep(0, null, failure);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(input);
		} catch (Throwable failure) {
			throw CallSiteCell.rethrow(failure);
		}
	}

	private static String resolveNamespace(String input) {
		CallSiteCell cell = CallSiteCell.cells.get(3);
		if (cell == null) {
			try {
				// Uses the same bootstrap, name and type as resolveRoot, but a separate slot, so
				// this path links and keeps its own call site.
				cell = CallSiteCell.keep(3, CallSiteCell.createSite(siteBootstrap(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringCallType(), fallbackHandle()), null);
			} catch (LinkageError failure) {
				cell = CallSiteCell.keep(3, null, failure);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(input);
		} catch (Throwable failure) {
			throw CallSiteCell.rethrow(failure);
		}
	}
}
