/*
 * Measures text width, line height and baseline offset for rendering. It prefers the shared
 * GlyphMetrics instance when that instance reports itself available, and otherwise measures with
 * one font face that loadFont loads and caches. getStringWidth walks the text one code point at a
 * time and can hand each glyph and its x-position to a GlyphLoader. The font paths and the logger
 * name are not literals. Each comes from a decode method that, on first use, links a CallSite
 * through a bootstrap method on BootstrapHost, passes it a handle to this class's private String
 * decoder, and keeps the result or the linking error in a Linkage cell.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Text width and line metrics. Uses the MSDF glyph metrics when they are available
 * and falls back to a stb font loaded from assets/rubidium otherwise.
 */
public final class TextLayout2 {

    // Keys for decoding the obfuscated strings; initialized before the logger, which needs them.
    private static int[] decodeKeys = new int[]{
            0x00000000 ^ StringDecoder.baseKey() ^ 0x00000000,
            0x00000000 ^ StringDecoder.baseKey() ^ 0x00000000,
            0x00000000 ^ StringDecoder.baseKey() ^ 0x00000000,
            0x00000000 ^ StringDecoder.baseKey() ^ 0x00000000
    };

    public static final String DEFAULT_FONT_PATH = "fonts/default.ttf";
    /**
     * This initializer runs the whole linking chain while the class loads. Any LinkageError raised
     * there escapes static initialization, and the class then cannot be used.
     */
    private static final Logger logger = Logger.getLogger(decodeLoggerName(""));
    /**
     * The key is the bare font path, not the asset path built from it. Only loadFont adds entries,
     * and only disposeAll removes them.
     */
    private static final Map<String, FontFace> fontCache = new HashMap<>();
    /**
     * disposeAll never clears this set, so a path that failed once stays skipped for the life of
     * the class.
     */
    private static final Set<String> missingFonts = new HashSet<>();

    private TextLayout2() {}

    public static float getStringWidth(FontFamily family, String text, float fontSize, GlyphLoader glyphLoader) {
        // Null text, empty text, or a size of zero or below returns 0 before any font or metrics
        // lookup.
        if (text == null || text.isEmpty() || fontSize <= 0.0f) return 0.0f;

        GlyphMetrics metrics = GlyphMetrics.getInstance();
        if (metrics != null && metrics.isAvailable()) {
            // In this branch the loader receives a running x-position summed from getCharWidth,
            // but the value returned comes from metrics.getStringWidth rather than from that sum.
            if (glyphLoader != null) {
                float simX = 0.0f;
                for (int i = 0; i < text.length(); ) {
                    int cp = text.codePointAt(i);
                    // The index advances by code point, so a surrogate pair counts as one glyph.
                    // For example, "a😀" is three chars but two iterations.
                    i += Character.charCount(cp);
                    glyphLoader.loadGlyph(null, metrics, cp, simX);
                    simX += metrics.getCharWidth(cp, fontSize);
                }
            }
            return metrics.getStringWidth(text, fontSize);
        }

        // A null font means loading failed, either now or on an earlier call, and the width is
        // reported as 0.
        FontFace fallback = loadFont(decodeFontName(""));
        if (fallback == null) return 0.0f;

        float totalWidth = 0.0f;
        int lastGlyph = -1;
        FontFace lastFace = null;

        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);

            // Glyphs missing from the font are measured as a space.
            int glyph = fallback.getGlyphIndex(cp);
            if (glyph == 0) glyph = fallback.getGlyphIndex(' ');

            // Units are font units scaled to the requested size. At size 16 with 2048 units per
            // em, the scale is 0.0078125.
            float scale = fontSize / fallback.getUnitsPerEm();
            // Kerning applies only from the second glyph on, because lastGlyph starts at -1. With
            // the scale above, a kerning of -100 becomes -0.78 and rounds to -1.
            if (lastFace == fallback && lastGlyph >= 0) {
                int kerning = fallback.getKerning(lastGlyph, glyph);
                totalWidth += Math.round(kerning * scale);
            }

            if (glyphLoader != null) {
                glyphLoader.loadGlyph(fallback, null, glyph, totalWidth);
            }

            int advance = fallback.getAdvance(glyph);
            // Each advance is rounded to a whole unit on its own, so the total is a sum of
            // integers. An advance of 1229 gives 9.6 + 0.5 = 10.1, which truncates to 10.
            totalWidth += (int) (advance * scale + 0.5f);

            lastGlyph = glyph;
            lastFace = fallback;
        }

        return totalWidth;
    }

    public static void disposeAll() {
        for (FontFace face : fontCache.values()) {
            face.dispose();
        }
        fontCache.clear();
        // GlyphMetrics is reset only when consumeFallbackFlag() reports true. Otherwise only the
        // cached font faces are released.
        if (GlyphMetrics.consumeFallbackFlag()) {
            GlyphMetrics.reset();
        }
    }

    public static FontFace[] getFallbackFonts(FontFamily family) {
        // Any existing GlyphMetrics instance, even one whose isAvailable() is false, yields an
        // empty array. In that case getLineHeight and getBaselineOffset return their fixed
        // defaults.
        if (GlyphMetrics.getInstance() != null) return new FontFace[0];
        FontFace fallback = loadFont(decodeFallbackFontName(""));
        return fallback == null ? new FontFace[0] : new FontFace[]{fallback};
    }

    public static float getLineHeight(FontFamily family) {
        GlyphMetrics metrics = GlyphMetrics.getInstance();
        if (metrics != null && metrics.isAvailable()) return metrics.getLineHeight();

        FontFace[] fallbacks = getFallbackFonts(family);
        if (fallbacks.length == 0) return 1.0f;
        FontFace font = fallbacks[0];
        // The sum of ascender, descender and line gap is divided by units per em, so the result is
        // in ems rather than pixels.
        return (font.ascender - font.descender + font.lineGap) / font.getUnitsPerEm();
    }

    public static float getBaselineOffset(FontFamily family) {
        GlyphMetrics metrics = GlyphMetrics.getInstance();
        if (metrics != null && metrics.isAvailable()) return metrics.getBaselineOffset();

        FontFace[] fallbacks = getFallbackFonts(family);
        if (fallbacks.length == 0) return 0.8635579F;
        FontFace font = fallbacks[0];
        return font.ascender / font.getUnitsPerEm();
    }

    // Fonts that failed to load are remembered and not tried again.
    private static synchronized FontFace loadFont(String fontPath) {
        // The method is synchronized, so the cache lookup, the missing-font check and the insert
        // happen as one step for each caller.
        FontFace cached = fontCache.get(fontPath);
        if (cached != null) return cached;
        if (missingFonts.contains(fontPath)) return null;

        try {
            FontFace loaded = FontFace.load(fontPath, "assets/rubidium/" + fontPath);
            fontCache.put(fontPath, loaded);
            return loaded;
        } catch (Exception | LinkageError e) {
            missingFonts.add(fontPath);
            String message = "stb font unavailable, default MSDF atlas used: " + fontPath;
            return null;
        }
    }

    // Looked up by name from decryptHandle().
    private static String うれぐろしもにぢばでやずぞそひ(String encodedText) {
        // The decoded result depends on decodeKeys[0] and on a second key derived from
        // StringDecoder.baseKey() at call time.
        return StringDecoder.decodeString(encodedText, decodeKeys[0], 0xcce78781 ^ StringDecoder.baseKey() ^ 0x7fc0eeaa);
    }

    // The decode* methods lazily link a call site through BootstrapHost and invoke it.
    private static String decodeLoggerName(String in) {
        // Cell 0 belongs to this method alone. A bootstrap failure surfaces here as a
        // LinkageError, including one cached by bootstrapHandle and rethrown from its get(), and
        // is stored so that every later call rethrows the same error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String type. The String argument and the cast
            // match that type, and Linkage.site has already checked the target's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(in);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked or not, with no wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle, which all three call sites share.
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
                // Reflective exceptions are converted to the matching LinkageError so they can be
                // cached and rethrown like any other linking error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The signature is the usual bootstrap shape with one extra static argument, which
        // receives the decoder handle from decryptHandle().
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decryptHandle() {
        // Cell 2 caches the handle to this class's private static String-to-String decoder, found
        // by name with stringType().
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(TextLayout2.class,
                        "\u3046\u308c\u3050\u308d\u3057\u3082\u306b\u3062\u3070\u3067\u3084\u305a\u305e\u305d\u3072",
                        stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String decodeFontName(String in) {
        // This method repeats the decodeLoggerName pattern on cell 3, so it has its own CallSite.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(in);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeFallbackFontName(String in) {
        // This method repeats the same pattern on cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(in);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked value or the error raised while linking it.
    private static final class Linkage {
        /**
         * There is one slot for each linked item, indexed 0 to 4 by the methods above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in an empty cell is kept. A caller that loses a race
            // discards its own result and returns the winner's, so every caller sees one Linkage.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown again on each call, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The arguments are ordered as lookup, name, type and extra handle, so
                // arguments[2] is the MethodType requested by the caller.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters and have Lookup first. Its
                // result is passed through an identity handle of the class in arguments[2], which
                // converts it to that class or throws.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception maps to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for anything else.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is inferred as RuntimeException at each call site and the cast is erased, so any
            // throwable, even a checked one, escapes without a throws clause. The declared return
            // lets callers write throw Linkage.pass(...), although this method never returns.
            throw (T) thrown;
        }
    }
}
