// Stand-in for Minecraft's registry (net.minecraft.core.Registry): only what the mods call, plain state, no game logic.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final String defaultId;

    /** defaultId names the entry that unknown ids and values fall back to (null: none). */
    public Registry(ResourceKey<? extends Registry<T>> key, String defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    private T defaultValue() {
        return defaultId == null ? null : byId.get(ResourceLocation.parse(defaultId));
    }

    /**
     * A duplicate id silently replaces the value here, and nothing freezes the registry, while
     * Minecraft's registry rejects duplicates.
     */
    public <V extends T> V register(String id, V value) {
        ResourceLocation location = ResourceLocation.parse(id);
        byId.put(location, value);
        ids.put(value, location);
        return value;
    }

    public ResourceLocation getKey(T value) {
        ResourceLocation id = ids.get(value);
        return id == null && defaultId != null ? ResourceLocation.parse(defaultId) : id;
    }

    public ResourceLocation m_7981_(T value) {
        return getKey(value);
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(id == null ? null : byId.get(ResourceLocation.of(id)));
    }

    public Optional<T> m_6612_(Identifier id) {
        return getOptional(id);
    }

    public T getValue(Identifier id) {
        return getOptional(id).orElse(defaultValue());
    }

    public boolean containsKey(Identifier id) {
        return id != null && byId.containsKey(ResourceLocation.of(id));
    }

    /**
     * Builds a new Reference on each call, unlike Minecraft, which keeps one per entry.
     */
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return getOptional(id).map(value -> new Holder.Reference<>(ResourceKey.create(key, ResourceLocation.of(id)), value));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return get(entryKey.location());
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }
}
