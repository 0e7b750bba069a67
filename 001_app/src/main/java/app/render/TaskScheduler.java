/*
 * Runs queued actions one at a time in descending priority order, from two independent queues: one
 * waits on elapsed time from a shared clock, the other on per-task tick countdowns. Callers
 * enqueue tasks and then call runDueTasks repeatedly, and each queue advances its own index as its
 * tasks fire. The single clock restarts whenever a task of either kind fires. A LoopPolicy decides
 * whether finishing a queue rewinds both indices, and isIdle reports when nothing is left to run.
 */
package app.render;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Schedules actions that run after an elapsed delay or after a number of ticks.
 */
public class TaskScheduler {

    /**
     * Shared by both queues and reset after any firing, so a timed task's delay counts from the
     * last task of either kind.
     */
    private final ElapsedTimer3 clock = new ElapsedTimer3();
    /**
     * Copy-on-write lists let forEach in runDueTasks walk a snapshot while actions enqueue and
     * re-sort tasks.
     */
    private final List<TimedTask> immediateTasks = Lists.newCopyOnWriteArrayList();
    private final List<TickTask> delayedTasks = Lists.newCopyOnWriteArrayList();

    /**
     * Position of the next task to run in each sorted list; earlier tasks have already fired in
     * this pass.
     */
    private int immediateIndex;
    private int delayedIndex;

    private boolean paused;
    /**
     * RepeatLoopPolicy(1) gives zero repeats, so by default each queue runs once.
     */
    private LoopPolicy loopPolicy = new RepeatLoopPolicy(1);

    public TaskScheduler() {
        clear();
    }

    public TaskScheduler queueAction(int delayMs, Action action) {
        return enqueueTimed(delayMs, action, () -> true, 0);
    }

    public TaskScheduler queueActionWhen(int delayMs, Action action, BooleanSupplier condition) {
        return enqueueTimed(delayMs, action, condition, 0);
    }

    public TaskScheduler queueActionWithPriority(int delayMs, Action action, int priority) {
        return enqueueTimed(delayMs, action, () -> true, priority);
    }

    public TaskScheduler enqueueTimed(int delayMs, Action action, BooleanSupplier condition, int priority) {
        immediateTasks.add(new TimedTask(delayMs, action, condition, priority));
        // Collections.sort is stable, so tasks of equal priority keep insertion order.
        Collections.sort(immediateTasks);
        return this;
    }

    public TaskScheduler scheduleTicks(int ticks, Action action) {
        return enqueueTicked(ticks, action, () -> true, 0);
    }

    public TaskScheduler scheduleTicksWhen(int ticks, Action action, BooleanSupplier condition) {
        return enqueueTicked(ticks, action, condition, 0);
    }

    public TaskScheduler scheduleTicksWithPriority(int ticks, Action action, int priority) {
        return enqueueTicked(ticks, action, () -> true, priority);
    }

    public TaskScheduler enqueueTicked(int ticks, Action action, BooleanSupplier condition, int priority) {
        delayedTasks.add(new TickTask(ticks, action, condition, priority));
        Collections.sort(delayedTasks);
        return this;
    }

    public void resetClock() {
        clock.reset();
    }

    public void resetIndices() {
        immediateIndex = 0;
        delayedIndex = 0;
    }

    /**
     * Clears only when idle, so calling this every frame drops a finished schedule without cutting
     * a running one short.
     */
    public TaskScheduler clearWhenFinished() {
        if (isIdle()) {
            clear();
        }
        return this;
    }

    public TaskScheduler clear() {
        immediateTasks.clear();
        delayedTasks.clear();
        resetClock();
        resetIndices();
        return this;
    }

    public void runDueTasks() {
        if ((immediateTasks.isEmpty() && delayedTasks.isEmpty()) || paused) return;

        // Tasks run in sorted order; the current index, not the iterated element, picks the task
        immediateTasks.forEach(task -> {
            // forEach supplies at most size() attempts per call, and the index advances after each
            // firing, so consecutive ready tasks can all fire in one call. For example, three
            // zero-delay tasks fire together, while an unmet condition or delay blocks every later
            // attempt in this call.
            if (immediateIndex >= immediateTasks.size()) return;
            TimedTask current = immediateTasks.get(immediateIndex);
            if (!current.condition().getAsBoolean() || !clock.hasElapsed(current.delay())) return;

            current.action().perform();
            immediateIndex++;
            // Delays therefore chain: tasks with delays 100 and 200 fire about 100 and 300 ms
            // after the start.
            resetClock();

            if (loopPolicy.shouldLoop(immediateIndex, immediateTasks.size())) {
                resetIndices();
                loopPolicy.onLoop();
            }
        });

        TickTask[] lastTicked = {null};
        delayedTasks.forEach(tickTask -> {
            if (delayedIndex >= delayedTasks.size()) return;
            TickTask current = delayedTasks.get(delayedIndex);
            if (lastTicked[0] == current) return;
            // A task with ticks 2 is checked at counts 2, 1 and 0, so it fires on its third check.
            if (current.condition().getAsBoolean() && current.ticks() <= 0) {
                current.action().perform();
                delayedIndex++;
                resetClock();

                if (loopPolicy.shouldLoop(delayedIndex, delayedTasks.size())) {
                    resetIndices();
                    loopPolicy.onLoop();
                }
            }
            // Each task is checked and decremented once per call, even after firing or while its
            // condition is false, so a blocked task's count drops below zero and it fires as soon
            // as the condition holds.
            current.decrementTicks();
            lastTicked[0] = current;
        });

        immediateIndex = Math.min(immediateIndex, immediateTasks.size());
        delayedIndex = Math.min(delayedIndex, delayedTasks.size());
    }

    public TaskScheduler setLoopPolicy(LoopPolicy policy) {
        this.loopPolicy = policy;
        return this;
    }

    /**
     * An empty scheduler under the default policy counts as idle.
     */
    public boolean isIdle() {
        return immediateIndex >= immediateTasks.size() &&
               delayedIndex >= delayedTasks.size() &&
               !paused &&
               loopPolicy.isFinished();
    }

    public interface LoopPolicy {
        boolean shouldLoop(int progress, int totalTasks);
        void onLoop();
        boolean isFinished();
    }

    public static class RepeatLoopPolicy implements LoopPolicy {
        private final int maxLoops;
        private int loopCount;

        /**
         * For example, loops 3 gives maxLoops 2, meaning one first pass plus two rewinds; loops 0
         * or less never rewinds.
         */
        public RepeatLoopPolicy(int loops) {
            // The first run is not a repeat
            this.maxLoops = loops - 1;
        }

        @Override
        public boolean shouldLoop(int progress, int totalTasks) {
            // Both queues share this counter, so a rewind triggered by either queue uses up the
            // same limit.
            return progress >= totalTasks && loopCount < maxLoops;
        }

        @Override
        public void onLoop() {
            loopCount++;
        }

        @Override
        public boolean isFinished() {
            return loopCount >= maxLoops;
        }
    }

    /**
     * Never reports finished, so isIdle stays false while this policy is set.
     */
    public static class UnlimitedLoopPolicy implements LoopPolicy {
        @Override
        public boolean shouldLoop(int progress, int totalTasks) {
            return progress >= totalTasks;
        }

        @Override
        public void onLoop() {}

        @Override
        public boolean isFinished() {
            return false;
        }
    }

    public static final class TimedTask implements Comparable<TimedTask> {
        private int delay;
        private Action action;
        private BooleanSupplier condition;
        private int priority;

        public TimedTask(int delay, Action action, BooleanSupplier condition, int priority) {
            this.delay = delay;
            this.action = action;
            this.condition = condition;
            this.priority = priority;
        }

        public int delay() { return delay; }
        public Action action() { return action; }
        public BooleanSupplier condition() { return condition; }
        public int priority() { return priority; }

        @Override
        public int compareTo(TimedTask other) {
            // The arguments are swapped so that higher priority sorts first: priorities 1 and 5
            // order as 5, 1.
            return Integer.compare(other.priority(), priority());
        }
    }

    public static final class TickTask implements Comparable<TickTask> {
        private int ticks;
        private Action action;
        private BooleanSupplier condition;
        private int priority;

        public TickTask(int ticks, Action action, BooleanSupplier condition, int priority) {
            this.ticks = ticks;
            this.action = action;
            this.condition = condition;
            this.priority = priority;
        }

        public int ticks() { return ticks; }
        public Action action() { return action; }
        public BooleanSupplier condition() { return condition; }
        public int priority() { return priority; }

        @Override
        public int compareTo(TickTask other) {
            return Integer.compare(other.priority(), priority());
        }

        public void decrementTicks() {
            ticks--;
        }
    }
}
