/*
 * Base for events that can be cancelled, either through cancel() or by setting the flag directly.
 */
package app.render;

public abstract class PointBase implements Event, Cancellable2 {
   private boolean cancelled;

   public void setCancelled(boolean cancelled) {
      this.cancelled = cancelled;
   }

   @Override
   public boolean isCancelled() {
      return this.cancelled;
   }

   @Override
   public void cancel() {
      this.cancelled = true;
   }
}
