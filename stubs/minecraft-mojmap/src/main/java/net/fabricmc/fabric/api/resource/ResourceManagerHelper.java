// Stand-in for Fabric API's resource manager helper (net.fabricmc.fabric.api.resource.ResourceManagerHelper): only what the mods call, plain state, no game logic.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ResourceManagerHelper {
    private static final Map<PackType, ResourceManagerHelper> HELPERS = new EnumMap<>(PackType.class);
    private static final Map<Identifier, ResourcePackActivationType> BUILTIN_PACKS = new LinkedHashMap<>();

    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelper() {}

    public static ResourceManagerHelper get(PackType type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** The client's resource reload calls this: each registered listener sees the new manager. */
    public void reload(ResourceManager manager) {
        for (IdentifiableResourceReloadListener listener : listeners) {
            // Only ResourceManagerReloadListener instances run, in registration order, whereas
            // Fabric runs every kind and sorts them by dependencies.
            if (listener instanceof ResourceManagerReloadListener simple) {
                simple.onResourceManagerReload(manager);
            }
        }
    }

    public static boolean registerBuiltinResourcePack(Identifier id, ModContainer container, Component displayName, ResourcePackActivationType activationType) {
        BUILTIN_PACKS.put(id, activationType);
        // Always true here, while Fabric returns false when the mod has no such pack.
        return true;
    }

    public static Map<Identifier, ResourcePackActivationType> builtinPacks() {
        return Collections.unmodifiableMap(BUILTIN_PACKS);
    }
}
