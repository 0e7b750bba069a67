/*
 * Rate-limits work through one synchronized shared instance: isReady asks the ElapsedTimer3 window
 * whether the interval has elapsed, and reset zeroes the count and restarts the window together.
 */
package app.render;

public final class Throttle {
   private static final Throttle INSTANCE = new Throttle();
   private final ElapsedTimer3 window = new ElapsedTimer3();
   private long interval = 83L;
   private int count = 0;

   public static Throttle getInstance() {
      return INSTANCE;
   }

   private Throttle() {
   }

   public synchronized void setInterval(long intervalMs) {
      // Zero or negative values become 1.
      this.interval = Math.max(1L, intervalMs);
   }

   public synchronized void clearWindow() {
      this.window.reset();
   }

   public synchronized void increment() {
      // The count saturates at 256 instead of growing without bound.
      if (this.count < 256) {
         this.count++;
      }
   }

   public synchronized void reset() {
      this.count = 0;
      this.window.reset();
   }

   public synchronized boolean isReady() {
      return this.window.hasElapsed(this.interval);
   }

   public synchronized int getCount() {
      return this.count;
   }
}
