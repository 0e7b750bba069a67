/*
 * The one GL framebuffer the GL-side effects (KawaseBlur, GlowRenderer2) draw their result
 * through: it draws into the colour texture of the game's main render target. getFramebuffer
 * creates it on first use and attaches the target's current colour texture each time, so a
 * resized target is followed; it answers 0 when the target has no GL texture or the framebuffer
 * is incomplete. releaseFramebuffer deletes it.
 */
package app.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import net.minecraft.class_10868;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL30;

public final class FramebufferCache {
    private static int framebuffer;

    private FramebufferCache() {
    }

    public static int getFramebuffer() {
        RenderSystem.assertOnRenderThread();
        class_310 client = class_310.method_1551();
        GpuTexture color = client == null || client.method_1522() == null ? null : client.method_1522().method_30277();
        if (!(color instanceof class_10868 glTexture) || glTexture.method_68427() == 0) {
            return 0;
        }
        if (framebuffer == 0) {
            framebuffer = GL30.glGenFramebuffers();
            if (framebuffer == 0) {
                return 0;
            }
        }
        int previous = GL30.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL30.GL_TEXTURE_2D, glTexture.method_68427(), 0);
        boolean complete = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) == GL30.GL_FRAMEBUFFER_COMPLETE;
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previous);
        return complete ? framebuffer : 0;
    }

    public static void releaseFramebuffer() {
        RenderSystem.assertOnRenderThread();
        if (framebuffer != 0) {
            GL30.glDeleteFramebuffers(framebuffer);
            framebuffer = 0;
        }
    }
}
