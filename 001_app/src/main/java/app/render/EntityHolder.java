/*
 * Wraps one mutable class_1297 reference on top of PointBase; the constructor sets it and the
 * setter replaces it.
 */
package app.render;

import net.minecraft.class_1297;

public class EntityHolder extends PointBase {

    private class_1297 entity;

    public EntityHolder(class_1297 entity) {
        this.entity = entity;
    }

    public class_1297 getEntity() {
        return entity;
    }

    public void setEntity(class_1297 entity) {
        this.entity = entity;
    }

}
