// Stand-in for Minecraft's registry access (net.minecraft.core.RegistryAccess): only what the mods call, plain state, no game logic.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> m_255025_(ResourceKey<? extends Registry<? extends T>> key) {
        return (HolderLookup.RegistryLookup<T>) registries.computeIfAbsent(key, k -> new Registry<>((ResourceKey) k, null));
    }
}
