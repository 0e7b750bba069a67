/*
 * Eases a float from a start value to a target over a fixed number of milliseconds. Nothing runs
 * in the background: each getValue call reads the wall clock, works out progress since startTime
 * and stores the result. animateTo restarts the run toward a new target.
 */
package app.render;

public class FloatAnimator {
   private final long duration;
   private float startValue;
   public float target;
   private float value;
   private long startTime;
   private Runnable onFinish;
   private boolean finished;

   public boolean isFinished() {
      return this.finished;
   }

   public float getValue() {
      // Once finished, the cached target is returned without reading the clock again.
      if (this.finished) {
         return this.value;
      } else {
         // Share of the duration that has passed, capped at 1; for example, 150 ms into a 300 ms
         // run gives t = 0.5.
         float t = Math.min(1.0F, (float)(System.currentTimeMillis() - this.startTime) / (float)this.duration);
         if (t >= 1.0F) {
            this.value = this.target;
            this.finished = true;
            if (this.onFinish != null) this.onFinish.run();
         } else {
            float eased = (float) Easing5.EASE_OUT_QUAD.ease(t);
            this.value = this.startValue + (this.target - this.startValue) * eased;
         }

         return this.value;
      }
   }

   public void animateTo(float newTarget) {
      // Starts from the value last stored by getValue, which may be older than the current time.
      this.startValue = this.value;
      this.target = newTarget;
      this.startTime = System.currentTimeMillis();
      this.finished = false;
   }

   public FloatAnimator(float startValue, float target, long duration, Easing easing) {
      this.startValue = startValue;
      this.target = target;
      this.value = startValue;
      this.startTime = System.currentTimeMillis();
      this.duration = duration;
      this.finished = false;
   }
}
