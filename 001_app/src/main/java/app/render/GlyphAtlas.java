/*
 * One page of TextureAtlas: a 2048 by 2048 texture that glyph bitmaps are packed onto in shelves
 * (rows as tall as their tallest bitmap, filled left to right, a new row opened below when one is
 * full), with a view and a linearly filtered handle of it for drawing.
 */
package app.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

public final class GlyphAtlas {
    static final int SIZE = 2048;
    /** Space kept free around each bitmap so neighbours do not bleed into it when sampled. */
    private static final int PADDING = 1;

    public final GpuTexture texture;
    public final GpuTextureView textureView;
    public final TextureHandle textureHandle;

    private int shelfX;
    private int shelfY;
    private int shelfHeight;

    public GlyphAtlas(int index) {
        this.texture = RenderSystem.getDevice().createTexture(() -> "Rubidium glyph atlas " + index, 1 | 4, TextureFormat.RGBA8, SIZE, SIZE, 1, 1);
        this.textureView = RenderSystem.getDevice().createTextureView(texture);
        this.textureHandle = new TextureHandle(textureView, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR),
                SIZE, SIZE, false, false);
    }

    /** The top left corner given to a width by height bitmap, or null when the page has no room for it. */
    public int[] allocate(int width, int height) {
        if (width <= 0 || height <= 0 || width + PADDING > SIZE || height + PADDING > SIZE) {
            return null;
        }
        if (shelfX + width + PADDING > SIZE) {
            shelfY += shelfHeight;
            shelfX = 0;
            shelfHeight = 0;
        }
        if (shelfY + height + PADDING > SIZE) {
            return null;
        }
        int[] spot = {shelfX, shelfY};
        shelfX += width + PADDING;
        shelfHeight = Math.max(shelfHeight, height + PADDING);
        return spot;
    }
}
