/*
 * Takes a snapshot of OpenGL bindings, blend, mask, scissor and capability state when capture() is
 * called, and writes all of it back when restore() is called. The framebuffer bindings are read by
 * field initializers and the rest by the constructor, so every value reflects the moment of
 * capture. Fields are final and never change, so one guard can be restored more than once.
 * Restoring puts back only the listed state; other GL state changed in between stays changed.
 */
package app.render;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

/**
 * Captures a set of OpenGL state and restores it later.
 */
public final class RenderStateGuard
{
    /**
     * Field initializers run before the constructor body, so these three bindings are read first;
     * GL_FRAMEBUFFER_BINDING reports the draw framebuffer binding.
     */
    private final int framebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
    private final int readFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
    private final int renderbuffer = GL11.glGetInteger(GL30.GL_RENDERBUFFER_BINDING);
    /**
     * Holds x, y, width and height, filled by glGetIntegerv in the constructor.
     */
    private final int[] viewport = new int[4];
    private final int program;
    private final int vertexArray;
    private final int arrayBuffer;
    private final int elementArrayBuffer;
    private final int activeTexture;
    private final int boundTexture;
    private final int texture0Binding;
    private final int sampler;
    private final boolean blend;
    private final boolean depthTest;
    private final boolean cullFace;
    private final boolean scissorTest;
    private final boolean stencilTest;
    private final boolean depthMask;
    private final boolean[] colorMask = new boolean[4];
    private final int blendSrcRgb;
    private final int blendDstRgb;
    private final int blendSrcAlpha;
    private final int blendDstAlpha;
    private final int blendEquationRgb;
    private final int blendEquationAlpha;
    private final int[] scissorBox = new int[4];

    private RenderStateGuard()
    {
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, this.viewport);
        this.program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        this.vertexArray = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        this.arrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        this.elementArrayBuffer = GL11.glGetInteger(GL15.GL_ELEMENT_ARRAY_BUFFER_BINDING);
        this.activeTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        // This is the 2D texture on whichever unit was active at capture, not necessarily unit 0.
        this.boundTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        // Unit 0's texture and sampler can only be read while unit 0 is active, so the unit is
        // switched temporarily and switched back afterwards. If unit 0 was already active, no
        // switch happens and texture0Binding equals boundTexture.
        if(this.activeTexture != GL13.GL_TEXTURE0)
        {
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
        }

        this.texture0Binding = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        // GL_SAMPLER_BINDING is read for the active unit, which is unit 0 at this point.
        this.sampler = GL11.glGetInteger(GL33.GL_SAMPLER_BINDING);
        if(this.activeTexture != GL13.GL_TEXTURE0)
        {
            GL13.glActiveTexture(this.activeTexture);
        }

        this.blend = GL11.glIsEnabled(GL11.GL_BLEND);
        this.depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        this.cullFace = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        this.scissorTest = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        this.stencilTest = GL11.glIsEnabled(GL11.GL_STENCIL_TEST);

        this.depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        // glGetBooleanv writes one byte per component in red, green, blue, alpha order; any
        // nonzero byte counts as true.
        ByteBuffer colorMaskBuffer = BufferUtils.createByteBuffer(4);
        GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, colorMaskBuffer);
        for(int i = 0; i < this.colorMask.length; i++)
        {
            this.colorMask[i] = colorMaskBuffer.get(i) != 0;
        }

        // The scissor box is captured even when scissor testing is disabled, because restore()
        // reapplies it in every case.
        GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, this.scissorBox);
        this.blendSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        this.blendDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        this.blendSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        this.blendDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        this.blendEquationRgb = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
        this.blendEquationAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
    }

    public static RenderStateGuard capture()
    {
        return new RenderStateGuard();
    }

    private static void setCapability(int capability, boolean enabled)
    {
        if(enabled)
        {
            GL11.glEnable(capability);
        }
        else
        {
            GL11.glDisable(capability);
        }
    }

    /**
     * Returns the draw framebuffer binding recorded at capture.
     */
    public int getFramebuffer()
    {
        return this.framebuffer;
    }

    public void restore()
    {
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, this.framebuffer);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, this.readFramebuffer);
        GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, this.renderbuffer);
        GL11.glViewport(this.viewport[0], this.viewport[1], this.viewport[2], this.viewport[3]);
        GL20.glUseProgram(this.program);
        GL30.glBindVertexArray(this.vertexArray);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.arrayBuffer);
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, this.elementArrayBuffer);

        // Unit 0 gets its texture and sampler first, then the original active unit is reselected
        // and its texture rebound. When the original unit was unit 0, the second bind repeats the
        // first with the same value.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.texture0Binding);
        GL33.glBindSampler(0, this.sampler);
        GL13.glActiveTexture(this.activeTexture);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.boundTexture);

        // The blend function and equation are restored even when blending was disabled, so they
        // are correct if blending is enabled later.
        GL14.glBlendFuncSeparate(this.blendSrcRgb, this.blendDstRgb, this.blendSrcAlpha, this.blendDstAlpha);
        GL20.glBlendEquationSeparate(this.blendEquationRgb, this.blendEquationAlpha);

        GL11.glDepthMask(this.depthMask);
        GL11.glColorMask(this.colorMask[0], this.colorMask[1], this.colorMask[2], this.colorMask[3]);
        GL11.glScissor(this.scissorBox[0], this.scissorBox[1], this.scissorBox[2], this.scissorBox[3]);

        // The enabled or disabled flags are applied last, after all bindings and parameters have
        // been restored.
        setCapability(GL11.GL_BLEND, this.blend);
        setCapability(GL11.GL_DEPTH_TEST, this.depthTest);
        setCapability(GL11.GL_CULL_FACE, this.cullFace);
        setCapability(GL11.GL_SCISSOR_TEST, this.scissorTest);
        setCapability(GL11.GL_STENCIL_TEST, this.stencilTest);
    }
}
