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
   private final int[] textureUnits;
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
      this.drawFramebuffer = GL11.glGetInteger(36006);
      this.readFramebuffer = GL11.glGetInteger(36010);
      this.renderbuffer = GL11.glGetInteger(36007);
      GL11.glGetIntegerv(2978, this.viewport);
      GL11.glGetIntegerv(3088, this.scissorBox);
      this.program = GL11.glGetInteger(35725);
      this.vertexArray = GL11.glGetInteger(34229);
      this.arrayBuffer = GL11.glGetInteger(34964);
      this.activeTextureUnit = GL11.glGetInteger(34016);
      this.textureUnits = units.clone();
      this.textureBindings = new int[units.length];

      for (int i = 0; i < units.length; i++) {
         GL13.glActiveTexture(33984 + units[i]);
         this.textureBindings[i] = GL11.glGetInteger(32873);
      }

      GL13.glActiveTexture(this.activeTextureUnit);
      this.blendEnabled = GL11.glIsEnabled(3042);
      this.depthTestEnabled = GL11.glIsEnabled(2929);
      this.cullFaceEnabled = GL11.glIsEnabled(2884);
      this.scissorTestEnabled = GL11.glIsEnabled(3089);
      this.stencilTestEnabled = GL11.glIsEnabled(2960);
      this.depthWriteEnabled = GL11.glGetBoolean(2930);
      this.depthFunction = GL11.glGetInteger(2932);
      ByteBuffer maskBuffer = BufferUtils.createByteBuffer(16);
      GL11.glGetBooleanv(3107, maskBuffer);

      for (int i = 0; i < this.colorWriteMask.length; i++) {
         this.colorWriteMask[i] = maskBuffer.get(i) != 0;
      }

      this.blendSourceRgb = GL11.glGetInteger(32969);
      this.blendDestinationRgb = GL11.glGetInteger(32968);
      this.blendSourceAlpha = GL11.glGetInteger(32971);
      this.blendDestinationAlpha = GL11.glGetInteger(32970);
      this.blendEquationRgb = GL11.glGetInteger(32777);
      this.blendEquationAlpha = GL11.glGetInteger(34877);
      FloatBuffer colorBuffer = BufferUtils.createFloatBuffer(16);
      GL11.glGetFloatv(3106, colorBuffer);

      for (int i = 0; i < this.clearColor.length; i++) {
         this.clearColor[i] = colorBuffer.get(i);
      }

      this.clearDepth = GL11.glGetFloat(2931);
   }

   public static StateCapture capture(int... units) {
      return new StateCapture(units);
   }

   @Override
   public void close() {
      GL30.glBindFramebuffer(36009, this.drawFramebuffer);
      GL30.glBindFramebuffer(36008, this.readFramebuffer);
      GL30.glBindRenderbuffer(36161, this.renderbuffer);
      GL11.glViewport(this.viewport[0], this.viewport[1], this.viewport[2], this.viewport[3]);
      GL11.glScissor(this.scissorBox[0], this.scissorBox[1], this.scissorBox[2], this.scissorBox[3]);
      GL20.glUseProgram(this.program);
      GL30.glBindVertexArray(this.vertexArray);
      GL15.glBindBuffer(34962, this.arrayBuffer);

      for (int i = 0; i < this.textureUnits.length; i++) {
         GL13.glActiveTexture(33984 + this.textureUnits[i]);
         GL11.glBindTexture(3553, this.textureBindings[i]);
      }

      GL13.glActiveTexture(this.activeTextureUnit);
      GL14.glBlendFuncSeparate(this.blendSourceRgb, this.blendDestinationRgb, this.blendSourceAlpha, this.blendDestinationAlpha);
      GL20.glBlendEquationSeparate(this.blendEquationRgb, this.blendEquationAlpha);
      GL11.glDepthMask(this.depthWriteEnabled);
      GL11.glDepthFunc(this.depthFunction);
      GL11.glColorMask(this.colorWriteMask[0], this.colorWriteMask[1], this.colorWriteMask[2], this.colorWriteMask[3]);
      GL11.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
      GL11.glClearDepth(this.clearDepth);
      setCapabilityEnabled(3042, this.blendEnabled);
      setCapabilityEnabled(2929, this.depthTestEnabled);
      setCapabilityEnabled(2884, this.cullFaceEnabled);
      setCapabilityEnabled(3089, this.scissorTestEnabled);
      setCapabilityEnabled(2960, this.stencilTestEnabled);
   }
}
