// Stand-in for Minecraft's resource manager (net.minecraft.server.packs.resources.ResourceManager): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs.resources;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.class_3300;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends class_3300 {
    Optional<Resource> getResource(Identifier id);

    List<Resource> getResourceStack(Identifier id);

    Map<Identifier, Resource> listResources(String path, Selector filter);

    Map<Identifier, List<Resource>> listResourceStacks(String path, Selector filter);

    default Optional<Resource> m_213713_(ResourceLocation id) {
        return getResource(id);
    }

    default List<Resource> m_213829_(ResourceLocation id) {
        return getResourceStack(id);
    }

    /** The listing under the older names, keyed by ResourceLocation. */
    default Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        listResources(path, id -> filter.test(ResourceLocation.of(id))).forEach((id, resource) -> out.put(ResourceLocation.of(id), resource));
        return out;
    }

    default Map<ResourceLocation, List<Resource>> m_214160_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> out = new LinkedHashMap<>();
        listResourceStacks(path, id -> filter.test(ResourceLocation.of(id))).forEach((id, stack) -> out.put(ResourceLocation.of(id), stack));
        return out;
    }

    /** Which listed ids to keep. */
    @FunctionalInterface
    interface Selector {
        boolean test(Identifier id);
    }

    default Resource m_215593_(ResourceLocation id) throws java.io.FileNotFoundException {
        return getResource(id).orElseThrow(() -> new java.io.FileNotFoundException(id.toString()));
    }
}
