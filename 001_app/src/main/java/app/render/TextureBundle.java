/*
 * Groups a GPU texture, its view and a handle, with getter-style accessors alongside the record's
 * component accessors.
 */
package app.render;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public record TextureBundle(GpuTexture texture, GpuTextureView view, TextureHandle handle) {
    public TextureHandle getHandle() { return handle; }
    public GpuTexture getTexture() { return texture; }
    public GpuTextureView getView() { return view; }
}
