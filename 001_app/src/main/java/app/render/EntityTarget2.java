/*
 * Immutable event that carries one class_1297 entity, set in the constructor and returned by
 * getEntity.
 */
package app.render;

import net.minecraft.class_1297;

public final class EntityTarget2 extends CancellableEvent {
    private final class_1297 entity;

    public EntityTarget2(class_1297 entity) {
        this.entity = entity;
    }

    public class_1297 getEntity() {
        return entity;
    }
}
