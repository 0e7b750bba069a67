/*
 * Stand-in for the Fabric API's SimpleResourceReloader: a resource reloader in two steps, prepare
 * (reads what it needs from the store) and apply (uses what prepare returned).
 */
package net.fabricmc.fabric.api.resource.v1.reloader;

import net.minecraft.class_3302;

public abstract class SimpleResourceReloader<T> implements class_3302 {
    public abstract T prepare(class_3302.class_11558 store);

    public abstract void apply(T prepared, class_3302.class_11558 store);

    /** One reload: apply what prepare returns. */
    public void reload(class_3302.class_11558 store) {
        apply(prepare(store), store);
    }
}
