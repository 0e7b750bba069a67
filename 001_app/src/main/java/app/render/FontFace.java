/*
 * Loads a TrueType font from the classpath into native memory and answers glyph queries through
 * stb_truetype: code point to glyph index, advance width, kerning, and rasterized sprites. Each
 * instance memoizes its results, with scalar lookups going through concurrent maps via
 * computeIfAbsent and sprites through plain maps via get-then-put. Sprites come in two forms:
 * signed-distance-field glyphs rendered at one fixed scale by getGlyph, and coverage bitmaps at a
 * requested height by getBitmap, both handed to a BitmapFactory. An instance exists only after
 * create succeeds, and the font buffer stays referenced for its whole life because the font info
 * reads from it.
 */
package app.render;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lwjgl.stb.STBTTFontinfo;
import org.lwjgl.stb.STBTruetype;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public final class FontFace {
    public final String name;
    /**
     * Vertical metrics are read once in the constructor and stay in unscaled font units; descent
     * is normally negative.
     */
    public final int ascent;
    public final int descent;
    public final int lineGap;
    /**
     * Off-heap copy of the font file; the font info reads glyph data straight out of it, so it is
     * held until free is called.
     */
    private final ByteBuffer fontData;
    private final STBTTFontinfo fontInfo;

    private final Map<Integer, Integer> glyphIndexCache = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> advanceCache = new ConcurrentHashMap<>();
    private final Map<Long, Integer> kernCache = new ConcurrentHashMap<>();
    /**
     * These two caches hold sprites added to whichever BitmapFactory was passed in, and they are
     * the only caches clearCaches empties.
     */
    private final Map<Integer, GlyphMetrics> glyphCache = new HashMap<>();
    private final Map<Long, GlyphMetrics> bitmapCache = new HashMap<>();
    /**
     * Scale for a 40-pixel height, fixed at construction and used for every SDF glyph.
     */
    private final float scale;

    private FontFace(String name, ByteBuffer fontData, STBTTFontinfo fontInfo) {
        this.name = name;
        this.fontData = fontData;
        this.fontInfo = fontInfo;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer ascent = stack.mallocInt(1);
            IntBuffer descent = stack.mallocInt(1);
            IntBuffer lineGap = stack.mallocInt(1);
            STBTruetype.stbtt_GetFontVMetrics(fontInfo, ascent, descent, lineGap);
            this.ascent = ascent.get(0);
            this.descent = descent.get(0);
            this.lineGap = lineGap.get(0);
        }
        this.scale = STBTruetype.stbtt_ScaleForPixelHeight(fontInfo, 40.0f);
    }

    public static FontFace create(String name, String resourcePath) throws IOException {
        ByteBuffer fontData = readResource(resourcePath);
        STBTTFontinfo fontInfo = STBTTFontinfo.malloc();
        // Uses the offset of the first font in the file, so a font collection loads its font 0. On
        // rejection both native allocations are released before throwing, since nothing else owns
        // them yet.
        if (!STBTruetype.stbtt_InitFont(fontInfo, fontData, STBTruetype.stbtt_GetFontOffsetForIndex(fontData, 0))) {
            fontInfo.free();
            MemoryUtil.memFree(fontData);
            throw new IOException("stb_truetype rejected font " + resourcePath);
        }
        return new FontFace(name, fontData, fontInfo);
    }

    public int glyphIndex(int cp) {
        return glyphIndexCache.computeIfAbsent(cp, this::findGlyphIndex);
    }

    private Integer findGlyphIndex(Integer cp) {
        return STBTruetype.stbtt_FindGlyphIndex(fontInfo, cp);
    }

    public int advanceWidth(int glyphIndex) {
        return advanceCache.computeIfAbsent(glyphIndex, this::loadAdvance);
    }

    public int kerning(int left, int right) {
        // Left index goes in the high 32 bits and right in the low; the mask stops a negative
        // right from sign-extending over the left half, so (1, -1) gives 0x00000001FFFFFFFF.
        long key = ((long) left << 32) | (right & 0xffffffffL);
        return kernCache.computeIfAbsent(key, k -> computeKern(left, right, k));
    }

    private Integer computeKern(int left, int right, Long k) {
        return STBTruetype.stbtt_GetGlyphKernAdvance(fontInfo, left, right);
    }

    private Integer loadAdvance(Integer glyphIndex) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer advance = stack.mallocInt(1);
            IntBuffer bearing = stack.mallocInt(1);
            STBTruetype.stbtt_GetGlyphHMetrics(fontInfo, glyphIndex, advance, bearing);
            return advance.get(0);
        }
    }

    public GlyphMetrics getGlyph(int glyphIndex, BitmapFactory bitmapFactory) {
        GlyphMetrics cached = glyphCache.get(glyphIndex);
        if (cached != null) return cached;

        GlyphMetrics glyph;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer width = stack.mallocInt(1);
            IntBuffer height = stack.mallocInt(1);
            IntBuffer xOffset = stack.mallocInt(1);
            IntBuffer yOffset = stack.mallocInt(1);

            // Cast as (byte)-128, onEdge carries the bit pattern 0x80, which stb reads as unsigned
            // 128. pixelDistScale is 128 / 6 ≈ 21.33, so a point a full padding outside the edge
            // falls to 128 - 6 × 21.33 = 0.
            int onEdge = 128;
            int padding = 6;
            float pixelDistScale = (float) 128 / (float) padding;
 
            ByteBuffer sdfBuffer = STBTruetype.stbtt_GetGlyphSDF(fontInfo, scale, glyphIndex, padding, (byte) -onEdge, pixelDistScale, width, height, xOffset, yOffset);
            // Glyphs with no outline yield no buffer or a zero size; they still get empty metrics
            // so later lookups hit the cache.
            if (sdfBuffer != null && width.get(0) > 0 && height.get(0) > 0) {
                try {
                    // The SDF buffer is freed right after this call, so addSprite must take its
                    // own copy of the pixels before it returns.
                    GlyphBitmap bitmap = bitmapFactory.addSprite(sdfBuffer, width.get(0), height.get(0));

                    glyph = new GlyphMetrics(bitmap, (float) xOffset.get(0), (float) yOffset.get(0), width.get(0), height.get(0));
                } finally {
                    STBTruetype.stbtt_FreeSDF(sdfBuffer);
                }
            } else {
                if (sdfBuffer != null) STBTruetype.stbtt_FreeSDF(sdfBuffer);
                glyph = new GlyphMetrics(null, 0, 0, 0, 0);
            }
        }
        glyphCache.put(glyphIndex, glyph);
        return glyph;
    }

    public GlyphMetrics getBitmap(int glyphIndex, float pixelHeight, BitmapFactory bitmapFactory) {
        // glyph index in the high half, pixel height in quarter pixels in the low half
        long key = ((long) glyphIndex << 32) | Math.round(pixelHeight * 4f);
        // Heights round to the nearest quarter pixel, so 16.3 gives round(65.2) = 65 and shares an
        // entry with 16.2.
        GlyphMetrics cached = bitmapCache.get(key);
        if (cached != null) return cached;

        float s = STBTruetype.stbtt_ScaleForPixelHeight(fontInfo, pixelHeight);
        GlyphMetrics glyph;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer x0 = stack.mallocInt(1);
            IntBuffer y0 = stack.mallocInt(1);
            IntBuffer x1 = stack.mallocInt(1);
            IntBuffer y1 = stack.mallocInt(1);
            STBTruetype.stbtt_GetGlyphBitmapBox(fontInfo, glyphIndex, s, s, x0, y0, x1, y1);
            int w = x1.get(0) - x0.get(0);
            int h = y1.get(0) - y0.get(0);
            if (w > 0 && h > 0) {
                // one pixel of empty border on every side
                int bw = w + 2;
                int bh = h + 2;
                // memCalloc zeroes the whole buffer, which leaves the border empty because stb
                // writes only inside the slice.
                ByteBuffer bitmap = MemoryUtil.memCalloc(bw * bh);
                try {
                    // The slice starts at bw + 1, one row down and one column in, and stb writes h
                    // rows with stride bw; a 10×12 glyph gives bw = 12, bh = 14 and offset 13.
                    STBTruetype.stbtt_MakeGlyphBitmap(fontInfo, MemoryUtil.memSlice(bitmap, bw + 1, bw * bh - bw - 1), w, h, bw, s, s, glyphIndex);
                    GlyphBitmap gb = bitmapFactory.addSprite(bitmap, bw, bh);
                    // Offsets move one pixel up and left so that the added border does not shift
                    // where the glyph lands.
                    glyph = new GlyphMetrics(gb, (float) x0.get(0) - 1, (float) y0.get(0) - 1, bw, bh);
                } finally {
                    MemoryUtil.memFree(bitmap);
                }
            } else {
                glyph = new GlyphMetrics(null, 0, 0, 0, 0);
            }
        }
        bitmapCache.put(key, glyph);
        return glyph;
    }

    public float lineHeight() {
        // Ascent minus descent in unscaled font units, without lineGap; ascent 1900 and descent
        // -500 give 2400.
        return (float) (ascent - descent);
    }

    public void clearCaches() {
        glyphCache.clear();
        bitmapCache.clear();
    }

    /**
     * Releases the native font info and font buffer; the instance must not be used afterwards.
     */
    public void free() {
        fontInfo.free();
        MemoryUtil.memFree(fontData);
    }

    private static ByteBuffer readResource(String resourcePath) throws IOException {
        InputStream stream = FontFace.class.getClassLoader().getResourceAsStream(resourcePath);
        // Falls back to the thread's context class loader when the class's own loader cannot find
        // the path.
        if (stream == null) stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourcePath);
        if (stream == null) throw new IOException("Missing font resource " + resourcePath);
        try (InputStream in = stream) {
            byte[] bytes = in.readAllBytes();
            // The buffer is flipped to position 0 and limit length; the caller owns it and must
            // memFree it, as create does on failure.
            ByteBuffer buffer = MemoryUtil.memAlloc(bytes.length);
            buffer.put(bytes).flip();
            return buffer;
        }
    }
}
