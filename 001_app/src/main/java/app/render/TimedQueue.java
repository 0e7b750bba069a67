/*
 * Priority-ordered list of entries, each of which expires after its own duration. advance adds
 * time to the queue and to every entry and drops the expired ones, and peek returns the
 * highest-priority entry still present. The queue's own elapsed counter goes back to 0 whenever
 * the list becomes empty, whether through advance, remove or clear.
 */
package app.render;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class TimedQueue<T> {
    private final List<Entry<T>> entries = new ArrayList<>();
    private int elapsed;

    public void add(Entry<T> entry) {
        if (entry != null) {
            this.entries.add(entry);
            // Re-sorted on every add, highest priority first; List.sort is stable, so entries with
            // equal priority keep their insertion order.
            this.entries.sort(Comparator.<Entry<T>>comparingInt(Entry::getPriority).reversed());
        }
    }

    public T peekValue() {
        return this.entries.isEmpty() ? null : this.entries.getFirst().getValue();
    }

    public Entry<T> peekEntry() {
        return this.entries.isEmpty() ? null : this.entries.getFirst();
    }

    public void remove(Object key) {
        // Keys are compared by identity, so an equal but distinct key object removes nothing.
        this.entries.removeIf(e -> e.getKey() == key);
        if (this.entries.isEmpty()) this.elapsed = 0;
    }

    public int getElapsed() {
        return this.elapsed;
    }

    public void advance(int time) {
        this.elapsed += time;

        for (Iterator<Entry<T>> iterator = this.entries.iterator(); iterator.hasNext(); ) {
            Entry<T> e = iterator.next();
            e.elapsed += time;
            // Example: an entry with duration 3 that is advanced by 2 and then by 1 reaches 3 and
            // is removed on the second call.
            if (e.elapsed >= e.getDuration()) {
                iterator.remove();
            }
        }

        if (this.entries.isEmpty()) this.elapsed = 0;
    }

    public void clear() {
        this.entries.clear();
        this.elapsed = 0;
    }

    public static final class Entry<T> {
        private final int duration;
        private final int priority;
        private final Object key;
        private final T value;
        private int elapsed;

        public Entry(int maxduration, int priority, Object key, T value) {
            // A duration below 1 is raised to 1, so the entry is removed by the first advance with
            // a positive time.
            this.duration = Math.max(1, maxduration);
            this.priority = priority;
            this.key = key;
            this.value = value;
        }

        public int getDuration() {
            return this.duration;
        }

        public int getPriority() {
            return this.priority;
        }

        public Object getKey() {
            return this.key;
        }

        public T getValue() {
            return this.value;
        }
    }
}
