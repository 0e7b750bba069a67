/*
 * Global animation settings held in volatile statics so every thread sees writes; they start
 * disabled and zeroed.
 */
package app.render;

public final class AnimationState {

   public static volatile boolean enabled = false;
   public static volatile float intensity = 0.0F;
   public static volatile float speed = 0.0F;
   /** While set, ForcedRotationMixin turns the player skin widget to forcedYaw and forcedPitch. */
   public static volatile boolean forceRotation = false;
   public static volatile float forcedYaw = 0.0F;
   public static volatile float forcedPitch = 0.0F;

   private AnimationState() {
   }
}
