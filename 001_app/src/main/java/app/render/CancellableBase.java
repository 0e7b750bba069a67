/*
 * Base for events with a one-way cancel flag: markCancelled sets it, and nothing in this class
 * ever clears it.
 */
package app.render;

public abstract class CancellableBase implements Event {
    private boolean cancelled;

    public void markCancelled() {
        this.cancelled = true;
    }

    public boolean isMarkedCancelled() {
        return this.cancelled;
    }
}
