/*
 * Stand-in for the Fabric API's ResourceLoader: one loader per resource type records the reloaders
 * registered under their ids; the host runs them on a reload through reload(store).
 */
package net.fabricmc.fabric.api.resource.v1;

import net.fabricmc.fabric.api.resource.v1.reloader.SimpleResourceReloader;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3302;

public final class ResourceLoader {
    private static final Map<class_3264, ResourceLoader> LOADERS = new EnumMap<>(class_3264.class);

    private final Map<class_2960, class_3302> reloaders = new LinkedHashMap<>();

    private ResourceLoader() {
    }

    public static ResourceLoader get(class_3264 type) {
        return LOADERS.computeIfAbsent(type, unused -> new ResourceLoader());
    }

    public void registerReloader(class_2960 id, class_3302 reloader) {
        reloaders.put(id, reloader);
    }

    /** Runs every registered SimpleResourceReloader against the store, in the order of registration. */
    public void reload(class_3302.class_11558 store) {
        for (class_3302 reloader : reloaders.values()) {
            if (reloader instanceof SimpleResourceReloader<?> simple) {
                simple.reload(store);
            }
        }
    }
}
