// Stand-in for Minecraft's tag key (net.minecraft.tags.TagKey): only what the mods call, plain state, no game logic.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, ResourceLocation.of(location));
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return create(registry, location);
    }
}
