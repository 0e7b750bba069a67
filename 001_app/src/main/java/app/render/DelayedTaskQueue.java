package app.render;

import java.util.PriorityQueue;

public class DelayedTaskQueue<T> {
    private final PriorityQueue<Task<T>> queue;
    private int currentTime;

    public DelayedTaskQueue() {
        this.currentTime = 0;
        this.queue = new PriorityQueue<>((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
    }

    public int getCurrentTime() { return this.currentTime; }
    public void setCurrentTime(int currentTime) { this.currentTime = currentTime; }
    public PriorityQueue<Task<T>> getQueue() { return this.queue; }

    public void tick() {
        this.currentTime++;
    }

    public void advanceTime(int amount) {
        this.currentTime += amount;
    }

    public void schedule(ToggleHandler SectionKey, T value, EventPriority priority) {
        this.queue.removeIf(task -> task.getProvider().equals(SectionKey));
        this.queue.add(new Task<>(priority.getPriority() + this.currentTime, priority.getPriority(), SectionKey, value));
    }

    public void reinsert(Task<T> task) {
        this.queue.removeIf(task1 -> task1.getProvider().equals(task.getProvider()));
        task.setExpiresIn(task.getExpiresIn() + this.currentTime);
        this.queue.add(task);
    }

    public void cancel(ToggleHandler SectionKey) {
        this.queue.removeIf(task -> task.getProvider().equals(SectionKey));
    }

    public T getNextValue() {
        return peekValue();
    }

    public T peekValue() {
        while (!this.queue.isEmpty() && this.queue.peek() != null &&
               (this.queue.peek().getExpiresIn() <= this.currentTime || !this.queue.peek().getProvider().isSneaking())) {
            this.queue.poll();
        }
        if (this.queue.isEmpty()) {
            return null;
        }
        return this.queue.peek() != null ? this.queue.peek().getValue() : null;
    }

    public ToggleHandler getHeadProvider() {
        peekValue();
        Task<T> head = this.queue.peek();
        return head != null ? head.getProvider() : null;
    }

    public static class Task<T> {
        private int expiresIn;
        private final int priority;
        private final ToggleHandler provider;
        private final T value;

        public Task(int expiresIn, int priority, ToggleHandler SectionKey, T value) {
            this.expiresIn = expiresIn;
            this.priority = priority;
            this.provider = SectionKey;
            this.value = value;
        }

        public int getExpiresIn() { return this.expiresIn; }
        public void setExpiresIn(int expiresIn) { this.expiresIn = expiresIn; }
        public int getPriority() { return this.priority; }
        public ToggleHandler getProvider() { return this.provider; }
        public T getValue() { return this.value; }

        @Override
        public String toString() {
            return "Task(expiresIn=" + this.expiresIn + ", priority=" + this.priority + ", provider=" +
                   this.provider + ", value=" + this.value + ")";
        }
    }
}
