/*
 * Wraps an existing texture id as a class_10868 labelled with that id.
 */
package app.render;

import com.mojang.blaze3d.textures.TextureFormat;

import net.minecraft.class_10868;

public final class BorrowedTexture
extends class_10868 {

    /**
     * The empty body means no superclass close logic runs.
     */
    @Override
    public void close() {
    }

    public BorrowedTexture(int textureId, int width, int height) {
        super(4, "rubidium borrowed " + textureId, TextureFormat.RGBA8, width, height, 1, 1, textureId);
    }
}
