/*
 * A texture as the batch renderers draw it: its view and the sampler to read it through, its size
 * in pixels, whether its colours are already multiplied by their alpha, and whether its rows run
 * bottom to top.
 */
package app.render;

import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_12137;

public record TextureHandle(GpuTextureView view, class_12137 sampler, int width, int height,
                            boolean premultiplied, boolean flipY) {
    public GpuTextureView getView() {
        return view;
    }

    public class_12137 getSampler() {
        return sampler;
    }

    public boolean getPremultiplied() {
        return premultiplied;
    }

    public boolean getFlipY() {
        return flipY;
    }
}
