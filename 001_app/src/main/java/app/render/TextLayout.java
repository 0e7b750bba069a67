/*
 * Holds a finished text layout: glyph pages with their quads, plus overall width and height fixed
 * at construction. Page and glyph lists are copied with List.copyOf, so later changes to the
 * caller's lists do not show through, and null lists or elements throw NullPointerException.
 */
package app.render;

import java.util.List;

public final class TextLayout {
    public static final TextLayout EMPTY = new TextLayout(List.of(), 0.0f, 0.0f);

    private final List<GlyphPage> pages;
    private final float width;
    private final float height;

    public TextLayout(List<GlyphPage> pages, float width, float height) {
        this.pages = List.copyOf(pages);
        this.width = width;
        this.height = height;
    }

    public List<GlyphPage> getPages() {
        return pages;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Emptiness depends only on pages, not on width or height.
     */
    public boolean isEmpty() {
        return this.pages.isEmpty();
    }

    record GlyphPage(GlyphAtlas page, List<GlyphQuad> glyphs) {
        public GlyphPage(GlyphAtlas page, List<GlyphQuad> glyphs) {
            List<GlyphQuad> glyphCopies = List.copyOf(glyphs);
            this.page = page;
            this.glyphs = glyphCopies;
        }
    }
}
