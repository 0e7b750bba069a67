/*
 * Posted when the local player is about to be pushed: by another entity, by flowing water or out of
 * a block. Cancelling it keeps the player where it is.
 */
package app.render;

public final class CollisionEvent extends CancellableEvent {
    private final PushEventType type;

    public CollisionEvent(PushEventType type) {
        this.type = type;
    }

    public PushEventType getType() {
        return this.type;
    }

    public enum PushEventType {
        COLLISION,
        WATER,
        BLOCK
    }
}
