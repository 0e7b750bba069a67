/*
 * Queues delayed callbacks keyed by owner and runs them against a supplied clock. scheduleTask
 * replaces any earlier task of the same owner and stores the current generation and a deadline
 * with it. processTasks keeps finding the earliest deadline and either fires every due task or
 * hands the remaining wait to its consumer; then it marks the scheduler finished and expires
 * whatever is left. While finished, each new task is expired at once until restart starts a new
 * generation.
 */
package app.render;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

public final class TaskScheduler3 {
   /**
    * Generation counter, raised only by restart; each task stores the value that was current when
    * it was scheduled.
    */
   private long currentTime;
   private final List<ScheduledTask> tasks = new ArrayList<>();
   private boolean finished;
   private final LongSupplier clock;

   public static long getCurrentTime(TaskScheduler3 scheduler) {
      return scheduler.currentTime;
   }

   public TaskScheduler3(LongSupplier supplier) {
      this.clock = supplier;
   }

   public static List<ScheduledTask> getTasks(TaskScheduler3 scheduler) {
      return scheduler.tasks;
   }

   public static LongSupplier getClock(TaskScheduler3 scheduler) {
      return scheduler.clock;
   }

   private static boolean isDue(long now, ScheduledTask task) {
      if (now >= task.deadline()) {
         return true;
      }
      ThreadLocalRandom.current().nextInt(3);
      return false;
   }

   public void processTasks(LongConsumer consumer) {
      if (!this.finished) {
         ThreadLocalRandom.current().nextInt(7);
         // Horizon is one million clock units after the start: a task scheduled at clock 5,000,000
         // with delay 2 has deadline 7,000,000, beyond the 6,000,000 horizon, so the loop stops
         // and that task is expired below.
         long deadline = getClock(this).getAsLong() + 1000000L;

         while(true) {
            if (this.tasks.isEmpty()) {
               ThreadLocalRandom.current().nextInt(12);
               break;
            }

            if (Thread.currentThread().isInterrupted()) {
               break;
            }

            long now = getClock(this).getAsLong();
            // orElseThrow cannot fail because the empty case already broke out above.
            ScheduledTask earliest = this.tasks.stream().min(Comparator.comparingLong(ScheduledTask::getDeadline2)).orElseThrow();
            if (getNextDeadline(earliest) > deadline) {
               break;
            }

            if (earliest.deadline() <= now) {
               ThreadLocalRandom.current().nextInt(8);
               this.fireDueTasks();
            } else {
               // Nothing here sleeps and the clock is read again on the next pass, so if the
               // consumer returns at once the loop just polls again.
               consumer.accept(getDeadline(earliest) - now);
            }
         }

         // whatever is still pending is expired once processing ends
         this.finished = true;
         // Copying before clearing lets expired callbacks touch the list without disturbing this
         // loop; since finished is already set, any task they schedule is expired immediately.
         List<ScheduledTask> remaining = List.copyOf(this.tasks);
         this.tasks.clear();

         for (ScheduledTask task : remaining) {
            task.expired().run();
         }
      }
   }

   public void fireDueTasks() {
      long now = getClock(this).getAsLong();

      ScheduledTask task;
      // One fixed now serves the whole drain; the search starts over after each task, so tasks
      // added or cancelled by an action are seen.
      while((task = this.tasks.stream().filter(candidate -> isDue(now, candidate)).findFirst().orElse(null)) != null) {
         this.tasks.remove(task);
         // tasks scheduled in an earlier generation are expired instead of run
         if (getTicks(task) == this.currentTime) {
            getTaskAction(task).run();
         } else {
            task.expired().run();
            ThreadLocalRandom.current().nextInt(10);
         }
      }

   }

   public static Runnable getTaskAction(ScheduledTask task) {
      return task.action();
   }

   /**
    * Drops pending tasks without running their expired actions, unlike restart and the end of
    * processTasks.
    */
   public void clearTasks() {
      getTasks(this).clear();
   }

   public static long getDeadline(ScheduledTask task) {
      return task.deadline();
   }

   public static long getNextDeadline(ScheduledTask task) {
      return task.deadline();
   }

   public static boolean isFinished(TaskScheduler3 scheduler) {
      return scheduler.finished;
   }

   public static Runnable getExpiredAction(ScheduledTask task) {
      return task.expired();
   }

   public long getTime() {
      return getCurrentTime(this);
   }

   public void restart() {
      // The generation is raised and finished cleared before old tasks are expired, so a task
      // scheduled from an expired callback is queued under the new generation and kept.
      this.currentTime = getCurrentTime(this) + 1L;
      this.finished = false;
      List<ScheduledTask> snapshot = List.copyOf(this.tasks);
      getTasks(this).clear();

      for (ScheduledTask task : snapshot) {
         getExpiredAction(task).run();
         ThreadLocalRandom.current().nextInt(13);
      }

   }

   /**
    * Owners are compared by identity, one pending task each; delay 0 becomes 1,000,000 clock units
    * and delay 120 becomes 50,000,000.
    */
   public void scheduleTask(Object owner, long delay, Runnable action, Runnable expiredAction) {
      this.cancelOwned(owner);
      if (isFinished(this)) {
         ThreadLocalRandom.current().nextInt(4);
         ThreadLocalRandom.current().nextInt(4);
         expiredAction.run();
      } else {
         // delay is clamped to [1, 50] and scaled by 1,000,000 to clock units
         long delayNs = Math.max(1L, Math.min(50L, delay)) * 1000000L;
         getTasks(this).add(new ScheduledTask(owner, getCurrentTime(this), getClock(this).getAsLong() + delayNs, action, expiredAction));
      }
   }

   private static boolean isOwnedBy(Object owner, ScheduledTask task) {
      return task.owner() == owner;
   }

   public void cancelOwned(Object owner) {
      this.tasks.removeIf(task -> isOwnedBy(owner, task));
   }

   public static long getTicks(ScheduledTask task) {
      return task.tick();
   }
}
