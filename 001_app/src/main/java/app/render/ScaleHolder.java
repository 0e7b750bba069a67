/*
 * Cancellable event carrying a mutable scale that starts at 1.0.
 */
package app.render;

public final class ScaleHolder extends CancellableEvent {

   private float scale = 1.0F;

   public float getScale() {
      return this.scale;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }
}
