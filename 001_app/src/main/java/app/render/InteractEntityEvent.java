/*
 * Posted before the local player attacks or interacts with an entity; cancelling it stops the
 * action.
 */
package app.render;

import net.minecraft.class_1297;

public final class InteractEntityEvent extends CancellableEvent {
    private final class_1297 entity;

    public InteractEntityEvent(class_1297 entity) {
        this.entity = entity;
    }

    public class_1297 getEntity() {
        return this.entity;
    }
}
