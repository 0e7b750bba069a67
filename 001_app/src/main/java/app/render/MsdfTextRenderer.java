/*
 * Lays out and draws multi-line text from a signed-distance-field font, making one
 * enqueueMsdfGlyph call on a FontContext for each glyph with positive width and height, and
 * measures text by the same rules. The public draw methods all funnel into drawTextAligned. It
 * splits the text into lines, measures each with measureLine to offset it for alignment, and then
 * hands the line to drawGlyphs. Both glyph loops share the escape skipping, the fallback glyph and
 * the kerning, so measured widths match drawn pen travel. String constants such as split patterns
 * and alignment keywords come from private accessors. Each links a call site on first use through
 * a bootstrap method on BootstrapHost and a decoder method here, caching the result or failure in
 * a slot of Linkage.cells.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * SDF/MSDF text renderer.
 */
@Environment(EnvType.CLIENT)
public final class MsdfTextRenderer {
    /**
     * Nine-element identity substituted whenever a caller passes no pose or one with fewer than
     * six entries; one array is shared by every instance.
     */
    private static final float[] identityMatrix = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    /**
     * Receives each queued glyph; never null after construction.
     */
    private final FontContext vertexConsumer;
    /**
     * Supplies the font size, ascender, texture, distance range, glyph metrics and kerning used by
     * both drawing and measuring.
     */
    private final MsdfFont fontSet;
    /**
     * Computed once when the class initializes, so each entry depends on what StringDecoder.seed()
     * returns at that moment.
     */
    private static int[] decryptKeys = new int[]{0xe2478120 ^ StringDecoder.seed() ^ 0x4584e851, 0x81f08a04 ^ StringDecoder.seed() ^ 0x80d07599, 0xd2006010 ^ StringDecoder.seed() ^ 0x73ef2473, 0x6b9d80cc ^ StringDecoder.seed() ^ 0xcbe2de2e};

    /**
     * Both message arguments are evaluated before the null checks run, so the first construction
     * links string slots 0 and 3, and any linkage failure surfaces here even when both arguments
     * are non-null.
     */
    public MsdfTextRenderer(FontContext renderQueue, MsdfFont fontSet) {
        this.vertexConsumer = Objects.requireNonNull(renderQueue, renderQueueMessage(""));
        this.fontSet = Objects.requireNonNull(fontSet, fontMessage(""));
    }

    /**
     * Uses the string from defaultAlignment and the shared identity pose.
     */
    public void drawText(float x, float y, float size, String string, int color) {
        this.drawTextAligned(x, y, size, string, color, defaultAlignment(""), identityMatrix);
    }

    /**
     * Alignment comes from matrixAlignment; a null or short pose is replaced by the identity
     * inside drawTextAligned.
     */
    public void drawTextWithMatrix(float x, float y, float size, String string, int color, float[] pose) {
        this.drawTextAligned(x, y, size, string, color, matrixAlignment(""), pose);
    }

    public void drawTextWithAlignment(float x, float y, float size, String string, int color, String align) {
        this.drawTextAligned(x, y, size, string, color, align, identityMatrix);
    }

    /**
     * Draws nothing when size is zero or negative or the text is null or empty; a NaN size passes
     * this check because the comparison is false. Each line is aligned against x on its own, and
     * lineY steps down by the scaled ascender per line.
     */
    public void drawTextAligned(float x, float y, float size, String string, int color, String align, float[] pose) {
        if (!(size <= 0.0F)) {
            String text = string == null ? "" : string;
            if (!text.isEmpty()) {
                // Only the length is checked, so an array of six to eight entries is passed
                // through unchanged.
                float[] matrix = pose != null && pose.length >= 6 ? pose : identityMatrix;
                // Converts font units to the requested size, e.g. size 16 with font size 32 gives
                // scale 0.5; clamping the divisor to 1e-6 avoids dividing by zero or by a negative
                // size.
                float scale = size / Math.max(1.0E-6F, this.fontSet.getSize());
                float lineHeight = this.fontSet.getAscender() * scale;
                float lineY = y;
                // A given alignment is lowercased before comparison, while the fallback string for
                // null is compared exactly as decoded.
                String alignment = align == null ? fallbackAlignment("") : align.toLowerCase();
                // Texture and distance range are read once per call and shared by all lines.
                int texture = this.fontSet.getTexture();
                float distanceRange = this.fontSet.getDistanceRange();

                // String.split treats the separator as a regular expression; limit -1 keeps
                // trailing empty strings, so text ending in a separator still advances lineY for
                // one more blank line.
                for (String line : text.split(lineSeparator(""), -1)) {
                    float lineWidth = this.measureLine(line, scale);
                    float lineX = x;
                    // With lineWidth 40 and x 100, centering starts the line at 80 and right
                    // alignment at 60; any other alignment keeps x as the left edge.
                    if (centerAlignment("").equals(alignment)) {
                        lineX = x - lineWidth * 0.5F;
                    } else if (rightAlignment("").equals(alignment)) {
                        lineX = x - lineWidth;
                    }

                    this.drawGlyphs(lineX, lineY, scale, line, color, matrix, texture, distanceRange);
                    lineY += lineHeight;
                }
            }
        }
    }

    /**
     * Walks the line by code point, moving a pen along the baseline; the pen and the previous code
     * point carry from glyph to glyph so kerning and advances match measureLine exactly.
     */
    private void drawGlyphs(
        float baselineX,
        float baselineY,
        float scale,
        String line,
        int color,
        float[] pose,
        int texture,
        float distanceRange
    ) {
        if (!line.isEmpty()) {
            float penX = baselineX;
            float penY = baselineY;
            // -1 marks that no glyph precedes, so the first glyph gets no kerning.
            int previousCodePoint = -1;
            int index = 0;

            while (index < line.length()) {
                // Skip ten-character "\c" escape sequences
                if (line.charAt(index) == '\\' && index + 9 < line.length() && line.charAt(index + 1) == 'c') {
                    index += 10;
                } else {
                    // codePointAt joins surrogate pairs, and charCount advances the index by 1 or
                    // 2 to match.
                    int codePoint = line.codePointAt(index);
                    index += Character.charCount(codePoint);
                    MsdfFont.Glyph glyph = this.fontSet.getGlyph(codePoint);
                    int glyphCodePoint = codePoint;
                    // A missing glyph is replaced by code point 63 ('?'), and kerning then uses 63
                    // too; if that glyph is also missing, the character is dropped without moving
                    // the pen or updating previousCodePoint.
                    if (glyph == null) {
                        glyph = this.fontSet.getGlyph(63);
                        glyphCodePoint = 63;
                        if (glyph == null) {
                            continue;
                        }
                    }

                    if (previousCodePoint != -1) {
                        penX += this.fontSet.getKerning(previousCodePoint, glyphCodePoint) * scale;
                    }

                    if (glyph.hasBounds) {
                        // Plane bounds are glyph-relative with y up, so they are scaled and
                        // subtracted from the baseline for y-down coordinates; planeTop 0.8 at
                        // scale 10 puts the top edge 8 units above penY.
                        float left = penX + glyph.planeLeft * scale;
                        float top = penY - glyph.planeTop * scale;
                        float right = penX + glyph.planeRight * scale;
                        float bottom = penY - glyph.planeBottom * scale;
                        float width = right - left;
                        float height = bottom - top;
                        // Zero-size or inverted boxes are not queued.
                        if (width > 0.0F && height > 0.0F) {
                            // Atlas coordinates are passed in left, bottom, right, top order, as
                            // stored on the glyph.
                            this.vertexConsumer
                                .enqueueMsdfGlyph(
                                    texture,
                                    distanceRange,
                                    left,
                                    top,
                                    width,
                                    height,
                                    glyph.atlasLeft,
                                    glyph.atlasBottom,
                                    glyph.atlasRight,
                                    glyph.atlasTop,
                                    color,
                                    pose
                                );
                        }
                    }

                    // The advance applies whether or not a quad was queued, so glyphs without
                    // bounds still move the pen.
                    penX += glyph.advance * scale;
                    previousCodePoint = glyphCodePoint;
                }
            }
        }
    }

    /**
     * Returns zero bounds for a non-positive size or null or empty text. Otherwise width is the
     * widest line from measureLine and height is the scaled ascender times the line count, e.g.
     * three lines with ascender 0.9 at scale 20 give 54. The split uses measureLineSeparator, a
     * separate slot from lineSeparator, so heights match drawn output only when both split the
     * same way.
     */
    public MsdfTextRenderer.TextBounds measure(String text, float size) {
        if (size <= 0.0F) {
            return new MsdfTextRenderer.TextBounds(0.0F, 0.0F);
        } else {
            String content = text == null ? "" : text;
            if (content.isEmpty()) {
                return new MsdfTextRenderer.TextBounds(0.0F, 0.0F);
            } else {
                float scale = size / Math.max(1.0E-6F, this.fontSet.getSize());
                float lineHeight = this.fontSet.getAscender() * scale;
                String[] lines = content.split(measureLineSeparator(""), -1);
                float width = 0.0F;

                for (String line : lines) {
                    width = Math.max(width, this.measureLine(line, scale));
                }

                // With a negative ascender, lineHeight times several lines drops below lineHeight,
                // and the max keeps a single line's height.
                float height = Math.max(lineHeight * lines.length, lineHeight);
                return new MsdfTextRenderer.TextBounds(width, height);
            }
        }
    }

    /**
     * Sums kerning and advances with the same walk as drawGlyphs but queues nothing. Escapes, and
     * glyphs missing with no fallback, add nothing. Plane bounds are ignored, so the result is pen
     * travel, not inked extent.
     */
    private float measureLine(String text, float scale) {
        if (text.isEmpty()) {
            return 0.0F;
        } else {
            float width = 0.0F;
            int previousCodePoint = -1;
            int index = 0;

            while (index < text.length()) {
                // Skip ten-character "\c" escape sequences
                if (text.charAt(index) == '\\' && index + 9 < text.length() && text.charAt(index + 1) == 'c') {
                    index += 10;
                } else {
                    int codePoint = text.codePointAt(index);
                    index += Character.charCount(codePoint);
                    MsdfFont.Glyph glyph = this.fontSet.getGlyph(codePoint);
                    int glyphCodePoint = codePoint;
                    if (glyph == null) {
                        // Same fallback as drawGlyphs, including kerning against 63.
                        glyph = this.fontSet.getGlyph(63);
                        glyphCodePoint = 63;
                        if (glyph == null) {
                            continue;
                        }
                    }

                    if (previousCodePoint != -1) {
                        width += this.fontSet.getKerning(previousCodePoint, glyphCodePoint) * scale;
                    }

                    width += glyph.advance * scale;
                    previousCodePoint = glyphCodePoint;
                }
            }

            return width;
        }
    }

    // Looked up by name through decoderHandle()
    private static String うあろばれうあへざぼよまつむべは(String encrypted) {
        // Decodes with the first key entry and a value recombined with the current seed; the
        // method's name and String-to-String signature must stay matched with the lookup in
        // decoderHandle.
        return StringDecoder.decodeString(encrypted, decryptKeys[0], 0xf1929c8c ^ StringDecoder.seed() ^ 0x75dcc4a1);
    }

    // Each string accessor lazily links a call site through the bootstrap method and caches it in its own cell
    private static String renderQueueMessage(String input) {
        // Slot 0 belongs to this accessor; slots 1 and 2 hold the bootstrap and decoder handles,
        // and slots 3 to 10 hold the other strings.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, a name, the String-to-String type
                // and the decoder handle; keep stores only the first result, so concurrent first
                // calls end up sharing one call site.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                // The failure is cached, so every later call rethrows the same error instead of
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (String)String, which site
            // already verified against the target's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            // Checked throwables from the target leave unchanged through pass instead of being
            // wrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the static bootstrap method on BootstrapHost once and caches it in slot 1;
     * reflective failures are converted by failure into LinkageErrors so they are cached and
     * rethrown like any other linkage error.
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
        // Lookup, name, type and one handle argument, returning CallSite; findStatic succeeds only
        // if the method on BootstrapHost has exactly this signature.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decoderType() {
        // Serves both to find the decoder method and as the type the call site's target must have.
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Caches in slot 2 a handle to the private decoding method; findStatic can reach a private
     * member because the lookup is created inside this class.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(MsdfTextRenderer.class,
                        "\u3046\u3042\u308d\u3070\u308c\u3046\u3042\u3078\u3056\u307c\u3088\u307e\u3064\u3080\u3079\u306f",
                        decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same linking pattern using slot 3; its string is the null-check message for the font
     * argument.
     */
    private static String fontMessage(String input) {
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
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 4; its string is the alignment used by drawText.
     */
    private static String defaultAlignment(String input) {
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
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 5; its string is the alignment used by drawTextWithMatrix.
     */
    private static String matrixAlignment(String input) {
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
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 6; used as the alignment when the caller passes null.
     */
    private static String fallbackAlignment(String input) {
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
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 7; the pattern drawTextAligned splits lines on.
     */
    private static String lineSeparator(String input) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 8; a lowercased alignment equal to this string selects centering.
     */
    private static String centerAlignment(String input) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 9; a lowercased alignment equal to this string selects right alignment.
     */
    private static String rightAlignment(String input) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 10; the pattern measure splits lines on.
     */
    private static String measureLineSeparator(String input) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Immutable width and height in scaled output units, as computed by measure.
     */
    @Environment(EnvType.CLIENT)
    public static final class TextBounds {
        public final float width;
        public final float height;

        public TextBounds(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Holds either a linked value or the error from linking it; cells has one slot for each of the
     * eleven accessors, and each slot is written at most once.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first stored Linkage win; a thread that loses the
            // race gets the winner's entry, discarding its own result or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every access; value is null whenever error is set.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the argument list, where arguments[2] is the expected
         * MethodType, and rejects a result that is not a CallSite or whose target has another
         * type. Errors pass through; every other throwable, including those two checks, is wrapped
         * in BootstrapMethodError.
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
         * Maps a reflective exception to a LinkageError: its cause if that already is one,
         * otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type,
         * falling back to IncompatibleClassChangeError. The original cause, or the exception
         * itself when there is none, becomes the new error's cause.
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

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast lets any throwable, checked or not, escape without a throws
            // clause; the RuntimeException return type only lets callers write throw pass(...),
            // and no value is ever returned.
            throw (T) thrown;
        }
    }
}
