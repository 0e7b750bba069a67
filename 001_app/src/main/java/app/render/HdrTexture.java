package app.render;

import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.textures.TextureFormat;

import net.minecraft.class_10868;

public final class HdrTexture extends class_10868 {
    private HdrTexture(String name, int width, int height, int glId) {
        super(15, name, TextureFormat.RGBA8, width, height, 1, 1, glId);
    }

    public static HdrTexture computeHdrGlTexture(String name, int width, int height) {
        GlStateManager.clearGlErrors();
        int texture = GlStateManager._genTexture();
        GlStateManager._bindTexture(texture);
        GlStateManager._texParameter(3553, 33085, 0);
        GlStateManager._texParameter(3553, 33082, 0);
        GlStateManager._texParameter(3553, 33083, 0);
        GlStateManager._texImage2D(3553, 0, 34842, width, height, 0, 6408, 5131, null);

        int error = GlStateManager._getError();
        if (error != 0) {
            GlStateManager._deleteTexture(texture);
            throw new IllegalStateException("RGBA16F is not available (GL error " + error + ")");
        }

        return new HdrTexture(name, width, height, texture);
    }
}
