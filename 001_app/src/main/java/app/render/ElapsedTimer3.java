/*
 * Polls wall-clock milliseconds since construction or the last reset; resetIfElapsed combines the
 * check and the restart for periodic work.
 */
package app.render;

public final class ElapsedTimer3 {
   private long startTime = System.currentTimeMillis();

   public void reset() {
      this.startTime = System.currentTimeMillis();
   }

   public long elapsedMillis() {
      return System.currentTimeMillis() - this.startTime;
   }

   public boolean hasElapsed(double milliseconds) {
      // The long is widened to double, so 1000.5 is first met at 1001 ms.
      return this.elapsedMillis() >= milliseconds;
   }

   // Restarts the timer only when the given time has passed.
   public boolean resetIfElapsed(double milliseconds) {
      if (!this.hasElapsed(milliseconds)) {
         return false;
      } else {
         this.reset();
         return true;
      }
   }
}
