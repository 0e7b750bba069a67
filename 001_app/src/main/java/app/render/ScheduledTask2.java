/*
 * Immutable task holding a key, a due time in milliseconds and an action, with extra accessor
 * methods.
 */
package app.render;

public record ScheduledTask2(String key, long dueAtMs, Runnable action) {
   public long getDueAtMs() {
      return this.dueAtMs;
   }

   public static String getKey(ScheduledTask2 task) {
      return task.key;
   }

   public String getKey2() {
      return getKey(this);
   }

   public Runnable getAction() {
      return this.action;
   }
}
