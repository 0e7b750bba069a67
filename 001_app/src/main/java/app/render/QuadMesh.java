/*
 * Builds and draws one quad that covers the whole of normalized device space, from -1 to 1 on both
 * axes, using one OpenGL vertex array, one vertex buffer and one index buffer. initialize creates
 * and uploads all three once, and it does nothing if they already exist. draw binds the vertex
 * array and issues one indexed draw call. destroy deletes whichever ids still name live GL objects
 * and resets them to zero, so initialize can run again afterwards. Every call needs a current GL
 * context, and draw relies on a successful initialize.
 */
package app.render;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public final class QuadMesh {
   private int vaoId;
   private int vertexBufferId;
   private int indexBufferId;
   /**
    * Four corners as (x, y) pairs, counter-clockwise from bottom-left, two floats each, which
    * gives the 8-byte stride used by the attribute pointer.
    */
   private static final float[] VERTICES = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, 1.0F, 1.0F, -1.0F, 1.0F};
   /**
    * Two triangles, 0-1-2 and 2-3-0, share the diagonal from corner 0 to corner 2 and together
    * fill the square.
    */
   private static final int[] INDICES = new int[]{0, 1, 2, 2, 3, 0};

   public void destroy() {
      // Each id is checked with glIs* before deletion, so calling destroy twice, or after a
      // partial initialize, deletes nothing that is already gone.
      if (this.vaoId != 0 && GL30.glIsVertexArray(this.vaoId)) {
         GL30.glDeleteVertexArrays(this.vaoId);
      }

      if (this.vertexBufferId != 0 && GL15.glIsBuffer(this.vertexBufferId)) {
         GL15.glDeleteBuffers(this.vertexBufferId);
      }

      if (this.indexBufferId != 0 && GL15.glIsBuffer(this.indexBufferId)) {
         GL15.glDeleteBuffers(this.indexBufferId);
      }

      this.vaoId = 0;
      this.vertexBufferId = 0;
      this.indexBufferId = 0;
   }

   public boolean isInitialized() {
      return this.vaoId != 0
              && this.vertexBufferId != 0
              && this.indexBufferId != 0
              && GL30.glIsVertexArray(this.vaoId)
              && GL15.glIsBuffer(this.vertexBufferId)
              && GL15.glIsBuffer(this.indexBufferId);
   }

   public boolean initialize() {
      if (this.isInitialized()) {
         return true;
      } else {
         this.vaoId = GL30.glGenVertexArrays();
         this.vertexBufferId = GL15.glGenBuffers();
         this.indexBufferId = GL15.glGenBuffers();
         // A generated id of zero means creation failed; destroy then releases whichever of the
         // three did succeed, and the method reports false.
         if (this.vaoId != 0 && this.vertexBufferId != 0 && this.indexBufferId != 0) {
            GL30.glBindVertexArray(this.vaoId);
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, this.vertexBufferId);
            GL15.glBufferData(GL15.GL_ARRAY_BUFFER, VERTICES, GL15.GL_STATIC_DRAW);
            // The vertex array is still bound here, so this element-buffer binding is recorded in
            // it and draw does not need to rebind the index buffer.
            GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, this.indexBufferId);
            GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, INDICES, GL15.GL_STATIC_DRAW);
            // Attribute 0 reads two floats per vertex with an 8-byte stride from offset 0, which
            // matches the layout of VERTICES.
            GL20.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, 8, 0L);
            GL20.glEnableVertexAttribArray(0);
            return true;
         } else {
            this.destroy();
            return false;
         }
      }
   }

   public void draw() {
      GL30.glBindVertexArray(this.vaoId);
      // Draws 6 indices; the unsigned int type matches the int array uploaded as INDICES.
      GL11.glDrawElements(GL11.GL_TRIANGLES, 6, GL11.GL_UNSIGNED_INT, 0L);
   }
}
