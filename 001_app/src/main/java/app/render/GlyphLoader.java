/*
 * Declares one callback that loads a glyph from a face, its metrics, glyph index and pixel size.
 */
package app.render;

public interface GlyphLoader {

    void loadGlyph(FontFace face, GlyphMetrics metrics, int glyphIndex, float pxSize);
}
