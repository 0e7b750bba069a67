/*
 * Holds the mutable fields of an animated value, starting current, target and displayed at the
 * initial value.
 */
package app.render;

public final class SmoothValue {
   public float current;
   public float target;
   public float velocity;
   public float displayed;
   public long lastUpdateMs;
   public long startMs;

   public SmoothValue(float initial) {
      this.current = initial;
      this.target = initial;
      this.displayed = initial;
   }
}
