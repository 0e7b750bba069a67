/*
 * Records a broad set of OpenGL bindings and settings when capture is called and writes them back
 * in close, so it fits a try-with-resources block around drawing code. The constructor queries
 * framebuffers, viewport, scissor box, program, vertex array, array buffer, the active texture
 * unit, 2D texture bindings for the requested units, enable flags, depth and color masks, blend
 * factors and equations, and clear values. Both steps must run on the thread whose GL context is
 * current.
 */
package app.render;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Snapshot of the current OpenGL state that is restored when closed.
 */
public final class StateCapture implements AutoCloseable {
   private final int program;
   private final int vertexArray;
   private final int arrayBuffer;
   private final int activeTextureUnit;
   /**
    * Unit indices are offsets from GL_TEXTURE0 and are cloned, so later changes to the caller's
    * array do not alter what is restored.
    */
   private final int[] textureUnits;
   /**
    * Entry i is the GL_TEXTURE_2D binding on unit textureUnits[i]; other texture targets are not
    * recorded.
    */
   private final int[] textureBindings;
   private final boolean blendEnabled;
   private final boolean depthTestEnabled;
   private final boolean cullFaceEnabled;
   private final boolean scissorTestEnabled;
   private final boolean stencilTestEnabled;
   private final boolean depthWriteEnabled;
   private final int depthFunction;
   private final boolean[] colorWriteMask = new boolean[4];
   private final int blendSourceRgb;
   private final int blendDestinationRgb;
   private final int blendSourceAlpha;
   private final int blendDestinationAlpha;
   private final int blendEquationRgb;
   private final int blendEquationAlpha;
   private final float[] clearColor = new float[4];
   private final float clearDepth;
   private final int[] viewport = new int[4];
   private final int[] scissorBox = new int[4];
   private final int drawFramebuffer;
   private final int readFramebuffer;
   private final int renderbuffer;

   private static void setCapabilityEnabled(int capability, boolean enabled) {
      if (enabled) {
         GL11.glEnable(capability);
      } else {
         GL11.glDisable(capability);
      }
   }

   private StateCapture(int[] units) {
      this.drawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
      this.readFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
      this.renderbuffer = GL11.glGetInteger(GL30.GL_RENDERBUFFER_BINDING);
      GL11.glGetIntegerv(GL11.GL_VIEWPORT, this.viewport);
      GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, this.scissorBox);
      this.program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
      this.vertexArray = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
      this.arrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
      this.activeTextureUnit = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
      this.textureUnits = units.clone();
      this.textureBindings = new int[units.length];

      for (int i = 0; i < units.length; i++) {
         // Reading a binding requires making its unit active, so unit 3 selects GL_TEXTURE0 + 3,
         // and the loop changes the active unit.
         GL13.glActiveTexture(GL13.GL_TEXTURE0 + units[i]);
         this.textureBindings[i] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
      }

      // The saved value is already a GL_TEXTUREn enum, so it is passed back directly, and the
      // capture leaves the active unit as it found it.
      GL13.glActiveTexture(this.activeTextureUnit);
      this.blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
      this.depthTestEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
      this.cullFaceEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
      this.scissorTestEnabled = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
      this.stencilTestEnabled = GL11.glIsEnabled(GL11.GL_STENCIL_TEST);
      this.depthWriteEnabled = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
      this.depthFunction = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
      // The color write mask arrives as four byte-sized booleans; only indices 0 to 3 of the
      // 16-byte buffer are read, and nonzero means enabled.
      ByteBuffer maskBuffer = BufferUtils.createByteBuffer(16);
      GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, maskBuffer);

      for (int i = 0; i < this.colorWriteMask.length; i++) {
         this.colorWriteMask[i] = maskBuffer.get(i) != 0;
      }

      this.blendSourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
      this.blendDestinationRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
      this.blendSourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
      this.blendDestinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
      this.blendEquationRgb = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
      this.blendEquationAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
      // Only the first four floats, red, green, blue and alpha, are read from the 16-float buffer.
      FloatBuffer colorBuffer = BufferUtils.createFloatBuffer(16);
      GL11.glGetFloatv(GL11.GL_COLOR_CLEAR_VALUE, colorBuffer);

      for (int i = 0; i < this.clearColor.length; i++) {
         this.clearColor[i] = colorBuffer.get(i);
      }

      this.clearDepth = GL11.glGetFloat(GL11.GL_DEPTH_CLEAR_VALUE);
   }

   /**
    * Passing no units records no texture bindings, and close then resets only the active unit.
    */
   public static StateCapture capture(int... units) {
      return new StateCapture(units);
   }

   @Override
   public void close() {
      GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, this.drawFramebuffer);
      GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, this.readFramebuffer);
      GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, this.renderbuffer);
      GL11.glViewport(this.viewport[0], this.viewport[1], this.viewport[2], this.viewport[3]);
      GL11.glScissor(this.scissorBox[0], this.scissorBox[1], this.scissorBox[2], this.scissorBox[3]);
      GL20.glUseProgram(this.program);
      GL30.glBindVertexArray(this.vertexArray);
      GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.arrayBuffer);

      // A unit must be active before its texture can be rebound, which is why the saved active
      // unit is restored only after this loop.
      for (int i = 0; i < this.textureUnits.length; i++) {
         GL13.glActiveTexture(GL13.GL_TEXTURE0 + this.textureUnits[i]);
         GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.textureBindings[i]);
      }

      GL13.glActiveTexture(this.activeTextureUnit);
      GL14.glBlendFuncSeparate(this.blendSourceRgb, this.blendDestinationRgb, this.blendSourceAlpha, this.blendDestinationAlpha);
      GL20.glBlendEquationSeparate(this.blendEquationRgb, this.blendEquationAlpha);
      // The depth and color masks are written directly, unlike the capabilities below, which go
      // through setCapabilityEnabled.
      GL11.glDepthMask(this.depthWriteEnabled);
      GL11.glDepthFunc(this.depthFunction);
      GL11.glColorMask(this.colorWriteMask[0], this.colorWriteMask[1], this.colorWriteMask[2], this.colorWriteMask[3]);
      GL11.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
      GL11.glClearDepth(this.clearDepth);
      // Each capability is enabled or disabled to match its captured flag, so one that a caller
      // turned on is turned off again.
      setCapabilityEnabled(GL11.GL_BLEND, this.blendEnabled);
      setCapabilityEnabled(GL11.GL_DEPTH_TEST, this.depthTestEnabled);
      setCapabilityEnabled(GL11.GL_CULL_FACE, this.cullFaceEnabled);
      setCapabilityEnabled(GL11.GL_SCISSOR_TEST, this.scissorTestEnabled);
      setCapabilityEnabled(GL11.GL_STENCIL_TEST, this.stencilTestEnabled);
   }
}
