/*
 * Picks a font that can draw a given Unicode code point. It tries, in order, a font chosen by name
 * fragment for the code point's script range, then the chain's own fonts, then fonts offered by an
 * optional per-code-point supplier, and finally the primary font. Each result is memoized per code
 * point in an instance map. The name fragments and the key for a null font come from the
 * lookupString methods. These lazily link a CallSite through a bootstrap method on BootstrapHost,
 * which receives a handle to decryptString, and keep every handle, site or link failure in the
 * shared slot array of CallSiteCell.
 */
package app.render;

import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.IntFunction;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class FontFallbackChain {
	/**
	 * Hands the string to StringDecoder.decodeString together with xorKeys[0] and a second int
	 * mixed from StringDecoder.seed(); within this class it is referenced only through the handle
	 * built by targetHandle.
	 */
	private static String decryptString(String string) {
		return StringDecoder.decodeString(string, xorKeys[0], 0x8b2b03de ^ StringDecoder.seed() ^ 0x7fcca57e);
	}

	/**
	 * Links its call site on first use, then invokes the site's target with the argument. Slot 0
	 * is used here; the other lookupString methods repeat this pattern on their own slots.
	 */
	private static String lookupString0(String string) {
		// A null slot means no link attempt has been stored yet; a stored cell holds either a
		// CallSite or the error from linking it.
		CallSiteCell cell = CallSiteCell.cells.get(0);
		if (cell == null) {
			try {
				// The bootstrap receives this class's lookup, a method name, the String-to-String
				// type and the decryptString handle; site rejects a result whose target type
				// differs, which invokeExact below depends on.
				cell = CallSiteCell.keep(0, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				// A failed link is stored as well, so later calls rethrow that same error rather
				// than running the bootstrap again.
				cell = CallSiteCell.keep(0, null, error);
			}
		}
		try {
			// cell.get() throws the stored error for a failed link. invokeExact needs the String
			// cast and the single String argument to match the call site type exactly, or it
			// throws WrongMethodTypeException.
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			// pass rethrows the throwable unchanged, checked or not; the throw keyword is there
			// for the compiler, since pass never returns normally.
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Resolves the static BootstrapHost method with the given name and bootstrapType once, caching
	 * it in slot 1; all twenty lookupString methods share this handle.
	 */
	private static MethodHandle bootstrapHandle0() {
		if (CallSiteCell.cells.get(1) == null) {
			try {
				CallSiteCell.keep(1, (Object) MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.bootstrapType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				// failure converts the reflective exception into a LinkageError, so it fits the
				// cell's error field and is caught by the LinkageError handlers in the
				// lookupString methods.
				CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
			} catch (LinkageError error) {
				CallSiteCell.keep(1, null, error);
			}
		}
		// Throws the stored LinkageError when resolution failed; the calling lookupString method
		// catches it and records it in its own slot too.
		return (MethodHandle) CallSiteCell.cells.get(1).get();
	}

	/**
	 * Shape of the bootstrap: lookup, name, call site type and one extra MethodHandle argument,
	 * returning a CallSite.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
	}

	/**
	 * Serves both to find decryptString and as the type every linked call site's target must have.
	 */
	private static MethodType stringCallSiteType() {
		return MethodType.methodType(String.class, String.class);
	}

	/**
	 * Caches a handle to decryptString in slot 2; findStatic can reach the private method because
	 * the lookup belongs to this class.
	 */
	private static MethodHandle targetHandle() {
		if (CallSiteCell.cells.get(2) == null) {
			try {
				CallSiteCell.keep(2, (Object) MethodHandles.lookup().findStatic(FontFallbackChain.class, "decryptString", FontFallbackChain.stringCallSiteType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				CallSiteCell.keep(2, null, CallSiteCell.failure(reflectiveOperationException));
			} catch (LinkageError error) {
				CallSiteCell.keep(2, null, error);
			}
		}
		return (MethodHandle) CallSiteCell.cells.get(2).get();
	}

	/**
	 * Same linking as lookupString0 on slot 3. Slots 3 through 21 belong to lookupString1 through
	 * lookupString19 in order, each with its own call site but sharing the bootstrap and target
	 * handles.
	 */
	private static String lookupString1(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(3);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(3, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * One of the four Hangul name fragments, along with lookupString1, 3 and 4.
	 */
	private static String lookupString2(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(4);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(4, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString3(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(5);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(5, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString4(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(6);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(6, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * First of the four name fragments tried for kana code points.
	 */
	private static String lookupString5(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(7);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(7, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString6(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(8);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(8, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString7(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(9);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(9, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString8(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(10);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(10, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * First of the five name fragments tried for CJK code points.
	 */
	private static String lookupString9(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(11);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(11, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString10(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(12);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(12, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString11(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(13);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(13, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString12(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(14);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(14, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString13(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(15);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(15, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * First of the two name fragments tried for Arabic code points.
	 */
	private static String lookupString14(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(16);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(16, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString15(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(17);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(17, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * First of the three name fragments tried for symbol code points.
	 */
	private static String lookupString16(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(18);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(18, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString17(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(19);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(19, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	private static String lookupString18(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(20);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(20, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(20, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Its result is the key getFontKey returns for a null font.
	 */
	private static String lookupString19(String string) {
		CallSiteCell cell = CallSiteCell.cells.get(21);
		if (cell == null) {
			try {
				cell = CallSiteCell.keep(21, CallSiteCell.site(FontFallbackChain.bootstrapHandle0(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", FontFallbackChain.stringCallSiteType(), FontFallbackChain.targetHandle()), null);
			} catch (LinkageError error) {
				cell = CallSiteCell.keep(21, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Identity transform with antialiasing and fractional metrics on; shared by every glyph check
	 * in canRenderCodePoint.
	 */
	private static final FontRenderContext renderContext = new FontRenderContext(new AffineTransform(), RenderingHints.VALUE_TEXT_ANTIALIAS_ON, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	private final String name;
	private final Font primaryFont;
	/**
	 * Primary font at index 0, then the caller's fallbacks in their given order, so the primary is
	 * always tried first.
	 */
	private final List<Font> fallbackFonts;
	/**
	 * May be null; it is only consulted after the fixed list has no font that can draw the code
	 * point.
	 */
	private final IntFunction<List<Font>> extraFontSupplier;
	/**
	 * Code point to chosen font. Entries are never removed, so the map grows by one entry per
	 * distinct code point asked for; it is a plain HashMap with no locking.
	 */
	private final Map<Integer, Font> fontCache = new HashMap<>();

	/**
	 * fallbacks must be non-null because its size is read; its contents are copied, so later
	 * changes to the caller's list do not reach the chain.
	 */
	public FontFallbackChain(String chainName, Font primary, List<Font> fallbacks, IntFunction<List<Font>> extraFonts) {
		name = chainName;
		primaryFont = primary;
		fallbackFonts = new ArrayList<>(1 + fallbacks.size());
		fallbackFonts.add(primary);
		fallbackFonts.addAll(fallbacks);
		extraFontSupplier = extraFonts;
	}

	public String getName() {
		return name;
	}

	public Font getPrimaryFont() {
		return primaryFont;
	}

	/**
	 * findFont runs at most once per code point while it returns non-null. If primaryFont is null
	 * and nothing else matches, computeIfAbsent stores nothing and the search repeats on the next
	 * call.
	 */
	public Font getFont(int codePoint) {
		return fontCache.computeIfAbsent(codePoint, this::findFont);
	}

	private Font findFont(int codePoint) {
		// Values outside 0..1114111, such as -1 or 1114112, skip every check and get the primary
		// font.
		if (!Character.isValidCodePoint(codePoint)) {
			return primaryFont;
		}
		// The script pick outranks chain order. For example, 44032 lies in a Hangul span, so a
		// font whose key matches a Hangul fragment wins even if an earlier font in fallbackFonts
		// could draw it.
		Font font = findScriptFont(codePoint);
		if (font != null) {
			return font;
		}
		for (Font candidate : fallbackFonts) {
			// Checks the primary first, then the fallbacks; the first font that passes the glyph
			// test wins.
			if (!canRenderCodePoint(candidate, codePoint)) continue;
			return candidate;
		}
		if (extraFontSupplier != null) {
			// The supplier must return a non-null list; its fonts pass the same glyph test, and
			// the first that passes is cached like any other result.
			for (Font candidate : extraFontSupplier.apply(codePoint)) {
				if (!canRenderCodePoint(candidate, codePoint)) continue;
				return candidate;
			}
		}
		// Last resort, returned even when the primary cannot draw the code point.
		return primaryFont;
	}

	/**
	 * The six ranges do not overlap, so at most one branch applies. It returns null for code
	 * points outside every range, or when no named font matches, and findFont then continues with
	 * the general search.
	 */
	private Font findScriptFont(int codePoint) {
		if (FontFallbackChain.isPrivateUseRange(codePoint)) {
			// Private-use code points try a single name fragment.
			return findFontByName(codePoint, FontFallbackChain.lookupString0(""));
		}
		if (FontFallbackChain.isHangulRange(codePoint)) {
			return findFontByName(codePoint, FontFallbackChain.lookupString1(""), FontFallbackChain.lookupString2(""), FontFallbackChain.lookupString3(""), FontFallbackChain.lookupString4(""));
		}
		if (FontFallbackChain.isKanaRange(codePoint)) {
			return findFontByName(codePoint, FontFallbackChain.lookupString5(""), FontFallbackChain.lookupString6(""), FontFallbackChain.lookupString7(""), FontFallbackChain.lookupString8(""));
		}
		if (FontFallbackChain.isCjkRange(codePoint)) {
			return findFontByName(codePoint, FontFallbackChain.lookupString9(""), FontFallbackChain.lookupString10(""), FontFallbackChain.lookupString11(""), FontFallbackChain.lookupString12(""), FontFallbackChain.lookupString13(""));
		}
		if (FontFallbackChain.isArabicRange(codePoint)) {
			return findFontByName(codePoint, FontFallbackChain.lookupString14(""), FontFallbackChain.lookupString15(""));
		}
		if (FontFallbackChain.isSymbolRange(codePoint)) {
			return findFontByName(codePoint, FontFallbackChain.lookupString16(""), FontFallbackChain.lookupString17(""), FontFallbackChain.lookupString18(""));
		}
		return null;
	}

	/**
	 * Fragment order outranks chain order: every font is tried against the first fragment before
	 * the second fragment is tried. Only fallbackFonts is searched, not the supplier's fonts, and
	 * an empty fragment list returns null.
	 */
	private Font findFontByName(int codePoint, String ... nameParts) {
		for (String namePart : nameParts) {
			for (Font font : fallbackFonts) {
				// A font is chosen only if its lowercased key contains the fragment and it passes
				// the glyph test. A fragment containing uppercase letters can therefore never
				// match.
				if (!FontFallbackChain.getFontKey(font).toLowerCase(Locale.ROOT).contains(namePart) || !FontFallbackChain.canRenderCodePoint(font, codePoint)) continue;
				return font;
			}
		}
		return null;
	}

	/**
	 * Two-step test: canDisplay first, then a real glyph lookup that is only built when canDisplay
	 * passes.
	 */
	private static boolean canRenderCodePoint(Font font, int codePoint) {
		try {
			if (font == null || !font.canDisplay(codePoint)) {
				return false;
			}
			// Character.toChars yields two chars for code points above 65535, for example 131072,
			// so the string may hold a surrogate pair.
			GlyphVector glyphVector = font.createGlyphVector(renderContext, new String(Character.toChars(codePoint)));
			// The first glyph must exist and must differ from the font's missing-glyph code.
			return glyphVector.getNumGlyphs() > 0 && glyphVector.getGlyphCode(0) != font.getMissingGlyphCode();
		} catch (IllegalArgumentException illegalArgumentException) {
			return false;
		}
	}

	/**
	 * The key is the PostScript name directly followed by the font name in the root locale, with
	 * no separator. findFontByName matches fragments against its lowercased form.
	 */
	public static String getFontKey(Font font) {
		if (font == null) {
			return FontFallbackChain.lookupString19("");
		}
		return font.getPSName() + "" + font.getFontName(Locale.ROOT);
	}

	private static boolean isPrivateUseRange(int codePoint) {
		// Three spans. For each supplementary span the upper end stops two below the next multiple
		// of 65536, so 1048574 and 1048575 return false.
		return codePoint >= 57344 && codePoint <= 63743 || codePoint >= 983040 && codePoint <= 1048573 || codePoint >= 1048576 && codePoint <= 1114109;
	}

	private static boolean isHangulRange(int codePoint) {
		// Four spans. For example, 44032 is the start of the last span and returns true, while
		// 55216 returns false.
		return codePoint >= 4352 && codePoint <= 4607 || codePoint >= 12592 && codePoint <= 12687 || codePoint >= 43360 && codePoint <= 43391 || codePoint >= 44032 && codePoint <= 55215;
	}

	private static boolean isKanaRange(int codePoint) {
		// 12354 falls in the first span; 12544 through 12783 sit in the gap and return false.
		return codePoint >= 12352 && codePoint <= 12543 || codePoint >= 12784 && codePoint <= 12799;
	}

	private static boolean isCjkRange(int codePoint) {
		// 19904 through 19967 fall between the first two spans and return false; 131072 through
		// 195103 cover supplementary code points.
		return codePoint >= 13312 && codePoint <= 19903 || codePoint >= 19968 && codePoint <= 40959 || codePoint >= 63744 && codePoint <= 64255 || codePoint >= 131072 && codePoint <= 195103;
	}

	private static boolean isArabicRange(int codePoint) {
		// Five spans. 65024 through 65135 fall between the last two and return false.
		return codePoint >= 1536 && codePoint <= 1791 || codePoint >= 1872 && codePoint <= 1919 || codePoint >= 2208 && codePoint <= 2303 || codePoint >= 64336 && codePoint <= 65023 || codePoint >= 65136 && codePoint <= 65279;
	}

	private static boolean isSymbolRange(int codePoint) {
		// One span in the basic plane and one supplementary span, 126976 through 129791.
		return codePoint >= 8192 && codePoint <= 11263 || codePoint >= 126976 && codePoint <= 129791;
	}

	/**
	 * Each entry mixes two constants with StringDecoder.seed(), evaluated during class
	 * initialization; decryptString reads entry 0.
	 */
	private static int[] xorKeys = new int[]{0xdebeb133 ^ StringDecoder.seed() ^ 0x8488f839, 0xcfeabc98 ^ StringDecoder.seed() ^ 0xb5f29bb7, 0xa676e912 ^ StringDecoder.seed() ^ 0x2848df03, 0xf228b41a ^ StringDecoder.seed() ^ 0x2ea8fdf4};

	/**
	 * Lazily linked call sites and method handles, one slot per link; a failed link keeps its error.
	 */
	private static final class CallSiteCell {
		/**
		 * A CallSite or MethodHandle; in the shown calls either this or error is null.
		 */
		final Object value;
		final LinkageError error;
		/**
		 * Twenty-two slots: 0 and 3 to 21 for call sites, 1 for the bootstrap handle, 2 for the
		 * decryptString handle.
		 */
		static final AtomicReferenceArray<CallSiteCell> cells;

		CallSiteCell(Object object, LinkageError linkageError) {
			value = object;
			error = linkageError;
		}

		/**
		 * compareAndSet lets only the first cell into an empty slot. Any later caller gets the
		 * stored cell back, so racing threads end up sharing one result even if their own attempts
		 * differed.
		 */
		static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
			CallSiteCell callSiteCell = new CallSiteCell(object, linkageError);
			cells.compareAndSet(n, null, callSiteCell);
			return CallSiteCell.cells.get(n);
		}

		/**
		 * A failed cell throws the same error instance on every call.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * arrobject[2] is the expected MethodType, which the site's target type must equal.
		 */
		static Object site(MethodHandle methodHandle, Object ... arrobject) {
			try {
				Object object = methodHandle.invokeWithArguments(arrobject);
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) object).getTarget().type().equals(arrobject[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle methodHandle, Object ... arrobject) {
			try {
				if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arrobject[2]).invoke(methodHandle.invokeWithArguments(arrobject));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * A cause that is already a LinkageError is returned as-is. Otherwise the default
		 * IncompatibleClassChangeError is replaced by a closer match; for example, a
		 * NoSuchMethodException from findStatic becomes a NoSuchMethodError with the same message,
		 * and the exception becomes its cause.
		 */
		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			LinkageError linkageError;
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return(LinkageError) reflectiveOperationException.getCause();
			}
			linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if (reflectiveOperationException instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
			return linkageError;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}

		static {
			// Runs at class initialization, so every slot starts null before any lookup method can
			// run.
			cells = new AtomicReferenceArray<>(22);
		}
	}

}
