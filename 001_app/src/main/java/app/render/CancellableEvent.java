/*
 * Base for events that carry a cancel flag which handlers can both set and clear.
 */
package app.render;

/**
 * Base class for cancellable events.
 */
public abstract class CancellableEvent implements Marker, Cancellable2 {
    /**
     * Defaults to false, so a new event is not cancelled.
     */
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
