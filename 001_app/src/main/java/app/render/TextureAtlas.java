package app.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1011;

/**
 * Bitmaps packed onto atlas pages and written into their textures. When a bitmap does not fit the last page, a new page is opened.
 */
public final class TextureAtlas {

    private final List<GlyphAtlas> pages = new ArrayList<>();

    /**
     * Packs a glyph bitmap onto an atlas page (opening a new one if it doesn't fit), uploads it, and returns the UV region it occupies. Returns null only if the bitmap does not fit even on an empty page.
     */
    public TextureRegion addSprite(ByteBuffer data, int width, int height) {
        GlyphAtlas page = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        int[] spot = page == null ? null : page.allocate(width, height);
        if (spot == null) {
            page = new GlyphAtlas(pages.size());
            pages.add(page);
            spot = page.allocate(width, height);
            if (spot == null) return null; // larger than an empty atlas
        }

        int destX = spot[0];
        int destY = spot[1];
        RenderSystem.getDevice().createCommandEncoder().writeToTexture(page.texture, data, class_1011.class_1012.field_4998, 0, 0, destX, destY, width, height);
        float uvScale = 0.00048828125F; // 1 / 2048
        return new TextureRegion(page.textureHandle, destX * uvScale, destY * uvScale, (destX + width) * uvScale, (destY + height) * uvScale);
    }

    /**
     * Frees all atlas pages (glyph GPU textures).
     */
    public void clearPages() {
        for (GlyphAtlas page : pages) {
            page.textureView.close();
            page.texture.close();
        }
        pages.clear();
    }

}
