package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import net.minecraft.class_2960;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Shared access to the default font's glyph metrics (advance width, glyph
 * size and atlas regions) for text layout and drawing.
 */
public final class GlyphMetrics {

    private static final Logger LOG;

    /** Default font identifier. */
    public static final String DEFAULT_NAME = "default";

    /** Atlas dimensions that glyph sizes are expressed against. */
    private static final float ATLAS_REFERENCE_WIDTH = 2048.0F;
    private static final float ATLAS_REFERENCE_HEIGHT = 2048.0F;

    /** Set when {@link #createInstance()} had to load the fonts itself because
     *  the default font was not found; cleared by {@link #consumeFallbackFlag()}. */
    private static boolean fallbackUsed = false;

    private final Font2 font;

    /** Guards the one-time handling of a failed atlas resolution. */
    private boolean warnedMissing;
    /** Cached atlas page from {@link AtlasRegistry}; re-resolved once its view
     *  is missing or closed. */
    private TextureHandle cachedPage;

    private GlyphMetrics(Font2 font) {
        this.font = font;
        this.warnedMissing = font.getTexture() != null;
    }

    // ==================== Instance ====================

    private static GlyphMetrics instance;
    private static boolean initialized;
    private static int[] xorKeys = { 0xebdb1d1a ^ StringDecoder.mask() ^ 0x2b04ffa, 0x3660ea8c ^ StringDecoder.mask() ^ 0xb101845b, 0xfca6cc5e ^ StringDecoder.mask() ^ 0xabfa83ad, 0x17087639 ^ StringDecoder.mask() ^ 0x3a23f4f8,  };

    static {
        LOG = Logger.getLogger(decodeLoggerName(""));
    }

    public static GlyphMetrics getInstance() {
        if (initialized) return instance;
        synchronized (GlyphMetrics.class) {
            if (initialized) return instance;
            instance = createInstance();
            initialized = instance != null || findFontProvider() != null; // a missing provider is not cached
            return instance;
        }
    }

    /**
     * One-shot flag: true if {@link #createInstance} had to call
     * {@code loadFonts(StringPool.getEntries())} because the provider had no
     * default font. Reading it clears it.
     */
    public static boolean consumeFallbackFlag() {
        synchronized (GlyphMetrics.class) {
            boolean used = fallbackUsed;
            fallbackUsed = false;
            return used;
        }
    }

    public static void reset() {
        synchronized (GlyphMetrics.class) {
            instance = null;
            initialized = false;
        }
    }

    /**
     * Reloads the provider's fonts from {@link StringPool#getEntries()} and then
     * resets the instance, so the next {@link #getInstance()} resolves it again.
     */
    public static void reload() {
        synchronized (GlyphMetrics.class) {
            TextRenderer provider = findFontProvider();
            if (provider != null) {
                try {
                    provider.loadFonts(StringPool.getEntries());
                } catch (Exception e) {
                    // ignored; the instance is reset below either way
                }
            }
            reset();
        }
    }

    private static GlyphMetrics createInstance() {
        TextRenderer provider = findFontProvider();
        if (provider == null) {
            return null; // no-op when the provider isn't loaded yet
        }

        try {
            // Prefer the font the provider already has; only load fonts here when it is missing.
            Font2 loaded = provider.getFont(decodeFontName(""));
            if (loaded == null) {
                provider.loadFonts(StringPool.getEntries());
                loaded = provider.getFont(decodeFallbackFontName(""));
                fallbackUsed = true;
            }
            if (loaded == null) {
                decodeMissingFontText(""); // the message is decoded but not logged
                return null;
            }
            loaded.awaitLoaded();
            if (!loaded.isLoaded()) {
                decodeUnloadedFontText(""); // the message is decoded but not logged
                return null;
            }
            return new GlyphMetrics(loaded);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    private static TextRenderer findFontProvider() {
        try {
            AppHost app = AppHost.getInstance();
            Core core = app == null ? null : app.getCore();
            GlStateBackup settings = core == null ? null : core.getSettings();
            return settings == null ? null : settings.getProgramHandler();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    // ==================== Queries ====================

    /** True when the default font's glyph metrics were loaded successfully. */
    public boolean isAvailable() {
        return font.isLoaded();
    }

    /** The underlying {@link Font2} backing this instance. */
    public Font2 getFont() {
        return font;
    }

    /** The font's line height relative to its scale. */
    public float getLineHeight() {
        return font.getLineHeight() / font.getScale();
    }

    /** Always 0; no extra letter spacing is applied. */
    public float getLetterSpacing() {
        return 0f;
    }

    /** The font's native scale (em size). */
    public float getFontSize() {
        return font.getScale();
    }

    /**
     * Width of an entire string at the given size, summed from each glyph's
     * {@code gapRight} advance. Characters missing from the font use its
     * '?' fallback glyph.
     */
    public float getStringWidth(String text, float size) {
        if (text == null || text.isEmpty()) return 0f;
        float scale = size / font.getScale();
        float width = 0f;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == ' ') {
                AtlasSlice space = font.getGlyph(' ');
                width += (space != null ? space.gapRight : font.getScale() * .4f) * scale;
                continue;
            }
            AtlasSlice glyph = cp <= 0xFFFF ? font.getGlyph(cp) : null;
            if (glyph == null) glyph = font.getGlyph('?');
            if (glyph != null) width += glyph.gapRight * scale;
        }
        return width;
    }

    /**
     * Width of a single code point at the given size: a space uses the space
     * glyph's advance (or scale * 0.4 as fallback); any other character uses
     * its glyph's {@code gapRight}, falling back to '?'. Returns 0 when neither
     * glyph is in the font.
     */
    public float getCharWidth(int codePoint, float size) {
        float scale = size / font.getScale();
        if (codePoint == ' ') {
            AtlasSlice space = font.getGlyph(' ');
            return (space != null ? space.gapRight : font.getScale() * .4f) * scale;
        }
        AtlasSlice glyph = getGlyph(codePoint);
        return glyph != null ? glyph.gapRight * scale : 0f;
    }

    /** Always {@code false}. */
    public static boolean isBoldEnabled() { return false; }

    private AtlasSlice getGlyph(int codePoint) {
        AtlasSlice glyph = codePoint <= 0xFFFF ? font.getGlyph(codePoint) : null;
        // Fall back to '?' for characters missing from the font.
        return glyph != null ? glyph : font.getGlyph('?');
    }

    // ==================== Atlas access for batched glyph drawing ====================

    /** Resolves the font's atlas page from {@link AtlasRegistry}, cached while
     *  its view is still open. Returns null if the font has no texture,
     *  {@link BatchRenderer} isn't initialized yet, or the registry has no
     *  atlas for the texture. */
    private TextureHandle loadPage() {
        class_2960 textureId = font.getTexture();
        if (textureId == null || !BatchRenderer.isInitialized()) return null;
        TextureHandle page = this.cachedPage;
        if (page != null && page.getView() != null && !page.getView().isClosed()) return page;

        TextureHandle atlas = AtlasRegistry.acquire(textureId);
        this.cachedPage = atlas;
        if (atlas == null && !warnedMissing) {
            warnedMissing = true;
        }
        return atlas;
    }

    /**
     * Quad for a single glyph at the given size: its atlas region, offset and
     * size, scaled by {@code size / scale}. The glyph size is converted from
     * the reference atlas size to the actual page size. Returns an empty quad
     * (null region, all values 0) when the size isn't positive, the glyph has
     * no area, or the atlas page is unavailable.
     */
    public GlyphQuad getGlyphBounds(int codePoint, float size) {
        if (!(size > 0f)) return new GlyphQuad(null, 0f, 0f, 0f, 0f);
        AtlasSlice glyph = getGlyph(codePoint);
        if (glyph == null || glyph.right <= 0f || glyph.bottom <= 0f) {
            return new GlyphQuad(null, 0f, 0f, 0f, 0f);
        }
        TextureHandle page = loadPage();
        if (page == null) return new GlyphQuad(null, 0f, 0f, 0f, 0f);
        float s = size / font.getScale();
        float pageScaleX = ATLAS_REFERENCE_WIDTH / page.width();
        float pageScaleY = ATLAS_REFERENCE_HEIGHT / page.height();
        TextureRegion region = new TextureRegion(page, glyph.uStart, glyph.vStart,
                glyph.uEnd, glyph.vEnd);
        return new GlyphQuad(region,
                glyph.offsetX * s,
                glyph.offsetY * s,
                glyph.right / pageScaleX * s,
                glyph.bottom / pageScaleY * s);
    }

    public void tick() { }

    // ==================== Lifecycle ====================

    public void flush() { }

    // ==================== Encoded strings ====================

    private static String いくごのにちなをるへがげべらぞ(String s) {
        return StringDecoder.decode(s, xorKeys[0], 0x89c98360 ^ StringDecoder.mask() ^ 0x8be70a15);
    }

    private static String decodeLoggerName(String text) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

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

    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(GlyphMetrics.class,
                        "\u3044\u304f\u3054\u306e\u306b\u3061\u306a\u3092\u308b\u3078\u304c\u3052\u3079\u3089\u305e",
                        decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String decodeFontName(String text) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeFallbackFontName(String text) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeMissingFontText(String text) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeUnloadedFontText(String text) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /** Lazily linked call sites and method handles, each stored once per cell. */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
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
            throw (T) thrown;
        }
    }

}
