/*
 * Keeps one shared instance that owns three TaskScheduler3 timers, all built on System.nanoTime,
 * plus a queue of keyed tasks that fall due at wall-clock milliseconds. Static methods forward
 * scheduling, cancellation, restart and waiting to the timers, while schedule, cancelTask and
 * hasTask manage the keyed queue. Each tick first fires the server timer's due tasks and then
 * drains keyed tasks whose due time has passed. clearAll empties the queue and all three timers.
 */
package app.render;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.class_1937;
import net.minecraft.class_310;

public final class TaskScheduler2 {
   private final TaskScheduler3 serverTimer = new TaskScheduler3(() -> System.nanoTime());
   private final TaskScheduler3 clientTimer = new TaskScheduler3(() -> System.nanoTime());
   private final TaskScheduler3 renderTimer = new TaskScheduler3(() -> System.nanoTime());
   private final ArrayDeque<ScheduledTask2> tasks = new ArrayDeque<>();
   private static final TaskScheduler2 INSTANCE = new TaskScheduler2();

   public static TaskScheduler2 getInstance() {
      return INSTANCE;
   }

   private TaskScheduler2() {
   }

   public void tick() {
      this.runDueTasks(false);
   }

   /**
    * Clears everything only when the given world is a different object from
    * class_310.method_1551().field_1687; passing that same object leaves every task in place.
    */
   public void onWorldChange(class_1937 world) {
      if (world != class_310.method_1551().field_1687) {
         clearAll();
      }
   }

   public static void scheduleServerTask(Object owner, long delayMs, Runnable action, Runnable onExpire) {
      INSTANCE.serverTimer.scheduleTask(owner, delayMs, action, onExpire);
   }

   /**
    * Client and render tasks always get a fixed delay of 1 rather than one the caller supplies.
    */
   public static void scheduleClientTask(Object owner, Runnable action, Runnable onExpire) {
      INSTANCE.clientTimer.scheduleTask(owner, 1L, action, onExpire);
   }

   public static void scheduleRenderTask(Object owner, Runnable action, Runnable onExpire) {
      INSTANCE.renderTimer.scheduleTask(owner, 1L, action, onExpire);
   }

   public static void cancelOwner(Object owner) {
      INSTANCE.serverTimer.cancelOwned(owner);
      INSTANCE.clientTimer.cancelOwned(owner);
      INSTANCE.renderTimer.cancelOwned(owner);
   }

   public static void resetTimers() {
      INSTANCE.serverTimer.restart();
      INSTANCE.clientTimer.restart();
      INSTANCE.renderTimer.restart();
   }

   public static long getServerNanos() {
      return INSTANCE.serverTimer.getTime();
   }

   public static void waitForRenderTimer() {
      INSTANCE.renderTimer.processTasks(LockSupport::parkNanos);
   }

   public static void waitForClientTimer() {
      INSTANCE.clientTimer.processTasks(LockSupport::parkNanos);
   }

   public static TaskScheduler3 getServerTimer(TaskScheduler2 scheduler) {
      return scheduler.serverTimer;
   }

   public static TaskScheduler3 getClientTimer(TaskScheduler2 scheduler) {
      return scheduler.clientTimer;
   }

   public static TaskScheduler3 getRenderTimer(TaskScheduler2 scheduler) {
      return scheduler.renderTimer;
   }

   public static ArrayDeque<ScheduledTask2> getTasks(TaskScheduler2 scheduler) {
      return scheduler.tasks;
   }

   public static String getKey(ScheduledTask2 task) {
      return task.key();
   }

   /**
    * A null action is dropped silently. For example, delayMs 200 gives a due time of now+50, while
    * -5 gives now+0, so that task runs on the next tick. The old task for the key is removed
    * before the append, so a rescheduled key keeps only the newest action, now at the tail of the
    * queue.
    */
   public static void schedule(String key, long delayMs, Runnable action) {
      if (action != null) {
         TaskScheduler2 scheduler = getInstance();
         long now = System.currentTimeMillis();
         // delay is clamped to 0..50 ms
         long delay = Math.min(Math.max(0L, delayMs), 50L);
         if (key != null) {
            scheduler.cancelByKey(key);
         }

         scheduler.tasks.addLast(new ScheduledTask2(key, now + delay, action));
      }
   }

   public static void cancelTask(String key) {
      if (key != null) {
         INSTANCE.cancelByKey(key);
      }
   }

   /**
    * Scans in queue order and returns true at the first key match; a null key or an empty queue
    * gives false.
    */
   public static boolean hasTask(String key) {
      if (key == null) {
         return false;
      } else {
         Iterator it = getInstance().tasks.iterator();

         ScheduledTask2 task;
         do {
            if (!it.hasNext()) {
               return false;
            }

            task = (ScheduledTask2)it.next();
         } while(!key.equals(task.key()));

         return true;
      }
   }

   public static void clearAll() {
      TaskScheduler2 scheduler = INSTANCE;
      scheduler.tasks.clear();
      scheduler.serverTimer.clearTasks();
      scheduler.clientTimer.clearTasks();
      scheduler.renderTimer.clearTasks();
   }

   public void runAllTasks() {
      this.runDueTasks(true);
   }

   /**
    * Tasks stored with a null key never match, because equals is called on the non-null key.
    */
   private void cancelByKey(String key) {
      this.tasks.removeIf(task -> equals(key, task));
   }

   private static boolean equals(String key, ScheduledTask2 task) {
      return key.equals(getKey(task));
   }

   /**
    * Server-timer tasks fire even when the keyed queue is empty. now is read once, so a task that
    * falls due during the loop waits for the next tick. Each task is removed before it runs, so it
    * runs only once, and anything it throws is swallowed so the later tasks still run.
    */
   private void runDueTasks(boolean runAll) {
      this.serverTimer.fireDueTasks();
      if (!this.tasks.isEmpty()) {
         long now = System.currentTimeMillis();
         Iterator<ScheduledTask2> it = new ArrayDeque<>(this.tasks).iterator();

         while(it.hasNext()) {
            ScheduledTask2 task = it.next();
            if ((runAll || now >= task.dueAtMs()) && this.tasks.remove(task)) {

               try {
                  task.action().run();
               } catch (Throwable ignored) {
               }
            }
         }
      }

   }
}
