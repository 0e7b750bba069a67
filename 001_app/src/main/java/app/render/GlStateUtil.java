/*
 * Saves and restores the OpenGL state that custom drawing is likely to change. This covers
 * framebuffer bindings, viewport and scissor, enable flags, blend factors, write masks, program,
 * vertex array, buffer and texture bindings, unpack alignment and read/draw buffers. captureState
 * copies the current values into a mutable GlStateSnapshot, and restoreState pushes them back.
 * Callers wrap their own GL work between the two calls, on the thread whose context is current.
 */
package app.render;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryStack;

@Environment(EnvType.CLIENT)
public final class GlStateUtil {

    private GlStateUtil() {
        // utility
    }

    /**
     * Each value is read with a glGet query. The scratch buffers come from a MemoryStack frame
     * that is popped when the try block exits, so every value is copied into the snapshot before
     * then.
     */
    public static GlStateSnapshot captureState() {
        GlStateSnapshot snapshot = new GlStateSnapshot();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // One four-int buffer is reused for the viewport and then the scissor box, each read
            // as x, y, width, height. The one-int buffer is reused for the four blend factors.
            IntBuffer intBuffer = stack.mallocInt(4);
            IntBuffer intBuffer2 = stack.mallocInt(1);
            snapshot.framebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
            snapshot.drawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            snapshot.readFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, intBuffer);
            snapshot.viewport[0] = intBuffer.get(0);
            snapshot.viewport[1] = intBuffer.get(1);
            snapshot.viewport[2] = intBuffer.get(2);
            snapshot.viewport[3] = intBuffer.get(3);
            snapshot.scissorTest = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
            GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, intBuffer);
            snapshot.scissorBox[0] = intBuffer.get(0);
            snapshot.scissorBox[1] = intBuffer.get(1);
            snapshot.scissorBox[2] = intBuffer.get(2);
            snapshot.scissorBox[3] = intBuffer.get(3);
            snapshot.depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
            snapshot.cullFace = GL11.glIsEnabled(GL11.GL_CULL_FACE);
            snapshot.blend = GL11.glIsEnabled(GL11.GL_BLEND);
            snapshot.srgbFramebuffer = GL11.glIsEnabled(GL30.GL_FRAMEBUFFER_SRGB);
            GL11.glGetIntegerv(GL14.GL_BLEND_SRC_RGB, intBuffer2);
            snapshot.blendSrcRgb = intBuffer2.get(0);
            GL11.glGetIntegerv(GL14.GL_BLEND_DST_RGB, intBuffer2);
            snapshot.blendDstRgb = intBuffer2.get(0);
            GL11.glGetIntegerv(GL14.GL_BLEND_SRC_ALPHA, intBuffer2);
            snapshot.blendSrcAlpha = intBuffer2.get(0);
            GL11.glGetIntegerv(GL14.GL_BLEND_DST_ALPHA, intBuffer2);
            snapshot.blendDstAlpha = intBuffer2.get(0);
            snapshot.program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
            snapshot.vertexArray = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
            snapshot.arrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
            snapshot.elementArrayBuffer = GL11.glGetInteger(GL15.GL_ELEMENT_ARRAY_BUFFER_BINDING);
            snapshot.activeTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
            snapshot.texture2d = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            snapshot.unpackAlignment = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
            snapshot.readBuffer = GL11.glGetInteger(GL11.GL_READ_BUFFER);
            snapshot.drawBuffer = GL11.glGetInteger(GL11.GL_DRAW_BUFFER);
            // glGetBooleanv writes one byte per component, so four bytes hold the RGBA color mask
            // and any non-zero byte counts as true.
            ByteBuffer booleanBuffer = stack.malloc(4);
            GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, booleanBuffer);
            snapshot.colorMaskRed = booleanBuffer.get(0) != 0;
            snapshot.colorMaskGreen = booleanBuffer.get(1) != 0;
            snapshot.colorMaskBlue = booleanBuffer.get(2) != 0;
            snapshot.colorMaskAlpha = booleanBuffer.get(3) != 0;
            ByteBuffer depthByte = stack.malloc(1);
            GL11.glGetBooleanv(GL11.GL_DEPTH_WRITEMASK, depthByte);
            snapshot.depthMask = depthByte.get(0) != 0;
        }
        return snapshot;
    }

    /**
     * A null snapshot is ignored and leaves the current state untouched.
     */
    public static void restoreState(GlStateSnapshot snapshot) {
        if (snapshot == null) {
            return;
        }

        GL20.glUseProgram(snapshot.program);
        GL30.glBindVertexArray(snapshot.vertexArray);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, snapshot.arrayBuffer);
        // The element array buffer binding is stored inside the bound vertex array, so it must
        // follow glBindVertexArray. Binding it earlier would alter whichever vertex array was
        // bound at that moment.
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, snapshot.elementArrayBuffer);

        // The active unit is set before glBindTexture so the 2D binding goes back to the saved
        // unit. Bindings on any other texture unit are neither captured nor restored.
        GL13.glActiveTexture(snapshot.activeTexture);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, snapshot.texture2d);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, snapshot.unpackAlignment);

        setCapability(GL11.GL_SCISSOR_TEST, snapshot.scissorTest);
        setCapability(GL11.GL_DEPTH_TEST, snapshot.depthTest);
        setCapability(GL11.GL_CULL_FACE, snapshot.cullFace);
        setCapability(GL11.GL_BLEND, snapshot.blend);
        setCapability(GL30.GL_FRAMEBUFFER_SRGB, snapshot.srgbFramebuffer);

        GL14.glBlendFuncSeparate(snapshot.blendSrcRgb, snapshot.blendDstRgb,
                snapshot.blendSrcAlpha, snapshot.blendDstAlpha);
        GL11.glColorMask(snapshot.colorMaskRed, snapshot.colorMaskGreen,
                snapshot.colorMaskBlue, snapshot.colorMaskAlpha);
        GL11.glDepthMask(snapshot.depthMask);

        GL11.glViewport(snapshot.viewport[0], snapshot.viewport[1], snapshot.viewport[2], snapshot.viewport[3]);
        GL11.glScissor(snapshot.scissorBox[0], snapshot.scissorBox[1],
                snapshot.scissorBox[2], snapshot.scissorBox[3]);

        // GL_FRAMEBUFFER sets both targets, so it goes first and the separate targets are restored after it
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, snapshot.framebuffer);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, snapshot.drawFramebuffer);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, snapshot.readFramebuffer);

        // Read and draw buffers belong to the bound framebuffer, so they are restored only after
        // the framebuffer bindings. Setting them earlier would change the framebuffer that is
        // about to be replaced.
        GL11.glReadBuffer(snapshot.readBuffer);
        GL11.glDrawBuffer(snapshot.drawBuffer);
    }

    /**
     * Turns a saved flag into glEnable or glDisable for one capability. For example, (GL_BLEND,
     * false) calls glDisable(GL_BLEND).
     */
    private static void setCapability(int capability, boolean enabled) {
        if (enabled) {
            GL11.glEnable(capability);
        } else {
            GL11.glDisable(capability);
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class GlStateSnapshot {

        public int framebuffer;
        public int drawFramebuffer;
        public int readFramebuffer;

        /**
         * The arrays are final with length four, so captureState fills them in place.
         */
        public final int[] viewport = new int[4];
        public boolean scissorTest;
        public final int[] scissorBox = new int[4];
        public boolean depthTest;
        public boolean cullFace;
        public boolean blend;
        public boolean srgbFramebuffer;

        public int blendSrcRgb;
        public int blendDstRgb;
        public int blendSrcAlpha;
        public int blendDstAlpha;

        public boolean colorMaskRed;
        public boolean colorMaskGreen;
        public boolean colorMaskBlue;
        public boolean colorMaskAlpha;
        public boolean depthMask;

        public int program;
        public int vertexArray;
        public int arrayBuffer;
        public int elementArrayBuffer;

        /**
         * Holds the enum value (GL_TEXTURE0 plus the unit index) returned by the query, which
         * glActiveTexture accepts directly.
         */
        public int activeTexture;
        public int texture2d;

        public int unpackAlignment;
        public int readBuffer;
        public int drawBuffer;
    }
}
