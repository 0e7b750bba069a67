/*
 * Keeps a per-thread boolean. setActive(true) marks the current thread, and setActive(false)
 * removes its entry so isActive reads false again.
 */
package app.render;

public final class ScopeFlag {

   private static final ThreadLocal<Boolean> active = ThreadLocal.withInitial(() -> Boolean.FALSE);

   private ScopeFlag() {
   }

   public static void setActive(boolean value) {
      if (value) {
         active.set(Boolean.TRUE);
      } else {
         active.remove();
      }
   }

   public static boolean isActive() {
      return active.get();
   }
}
