/*
 * Lets an object report and change a cancelled flag; cancel sets it true.
 */
package app.render;

public interface Cancellable2 {
    boolean isCancelled();

    void setCancelled(boolean cancelled);

    default void cancel() {
        this.setCancelled(true);
    }
}
