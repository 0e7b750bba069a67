package punchy.client.menu.core.ui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

/**
 * An undo/redo stack. Entries carry {@link Runnable}s, so the caller decides what an undo or redo does. A new action clears the redo branch.
 */
public final class UndoStack {
    /** Maximum number of undoable entries kept; older ones are dropped. */
    public static final int LIMIT = 50;

    /** One undoable change, with the ids of the rows it touched and whether it was a reset. */
    public record Entry(String label, List<String> rowIds, boolean reset, Runnable undo, Runnable redo) {
        public Entry {
            Objects.requireNonNull(undo, "undo");
            Objects.requireNonNull(redo, "redo");
            rowIds = rowIds == null ? List.of() : List.copyOf(rowIds);
            label = label == null ? "" : label;
        }

        /** An entry for a single-row edit, labelled with the row id. */
        public static Entry of(String rowId, Runnable undo, Runnable redo) {
            return new Entry(rowId, List.of(rowId), false, undo, redo);
        }
    }

    /** Notified with the undo and redo counts after every change to the stack. */
    @FunctionalInterface
    public interface Listener {
        void changed(int undoCount, int redoCount);
    }

    private final Deque<Entry> done = new ArrayDeque<>();
    private final Deque<Entry> undone = new ArrayDeque<>();
    private Listener listener = (u, r) -> {};
    /** True while an entry's action runs, so changes it triggers are not pushed as new entries. */
    private boolean replaying;

    public void setListener(Listener l) {
        this.listener = l == null ? (u, r) -> {} : l;
    }

    /** Records a change and clears the redo branch. Ignored while replaying. */
    public void push(Entry entry) {
        if (replaying) {
            return;
        }
        done.push(entry);
        while (done.size() > LIMIT) {
            done.removeLast();
        }
        undone.clear();
        notifyListener();
    }

    /**
     * Replaces the newest entry, for an edit that continues the previous one. Ignored while replaying or when there is no entry.
     *
     * @param entry The replacement entry.
     */
    public void replaceTop(Entry entry) {
        if (replaying || done.isEmpty()) {
            return;
        }
        done.pop();
        done.push(entry);
        undone.clear();
        notifyListener();
    }

    /** Replays the newest change back. Returns its entry, or null when there is nothing to undo. */
    public Entry undo() {
        Entry entry = done.poll();
        if (entry == null) {
            return null;
        }
        replay(entry.undo());
        undone.push(entry);
        notifyListener();
        return entry;
    }

    /** Replays the newest undone change forward. Returns its entry, or null. */
    public Entry redo() {
        Entry entry = undone.poll();
        if (entry == null) {
            return null;
        }
        replay(entry.redo());
        done.push(entry);
        notifyListener();
        return entry;
    }

    /** Reverts every recorded change, newest first, and forgets all of it. */
    public List<Entry> revertAll() {
        List<Entry> reverted = new ArrayList<>();
        Entry entry;
        while ((entry = done.poll()) != null) {
            replay(entry.undo());
            reverted.add(entry);
        }
        undone.clear();
        notifyListener();
        return reverted;
    }

    public void clear() {
        done.clear();
        undone.clear();
        notifyListener();
    }

    public boolean canUndo() {
        return !done.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public int size() {
        return done.size();
    }

    public int redoSize() {
        return undone.size();
    }

    /** The next change an undo would replay, or null. */
    public Entry peek() {
        return done.peek();
    }

    /** Whether a recorded change is being replayed right now, so callers ignore their own editor echoes. */
    public boolean replaying() {
        return replaying;
    }

    private void replay(Runnable action) {
        replaying = true;
        try {
            action.run();
        } finally {
            replaying = false;
        }
    }

    private void notifyListener() {
        listener.changed(done.size(), undone.size());
    }

    /**
     * Discards the newest entry without replaying it, for a change that already reverted itself. Ignored while replaying or when there is no entry.
     */
    public void p30aDropTop() {
        if (!replaying && !done.isEmpty()) {
            done.pop();
            undone.clear();
            notifyListener();
        }
    }
}
