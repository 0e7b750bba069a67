/*
 * Swaps minecraft-namespace shader resources supplied by certain file packs for the vanilla pack's
 * copy. It does this both for single lookups through getResource and for the maps returned by
 * listResources. A file pack counts here when it provides any resource under the "punchy" path in
 * the minecraft namespace. That set of pack ids is discovered once per manager, lazily, with
 * double-checked locking on a volatile field, and then kept as an immutable set. When the vanilla
 * pack has no copy of a shader, the pack's own resource is kept.
 */
package punchy.mixin.client;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPackResourceManager.class)
public abstract class LegacyPackShaderFallbackMixin {

    /**
     * Null until the first shader check. Volatile so that a set published by one thread is seen
     * fully built by others reading outside the lock.
     */
    @Unique
    private volatile Set<String> punchy$legacyShaderPackIds;

    @Inject(method = "getResource", at = @At("RETURN"), cancellable = true)
    private void punchy$useVanillaShaderFromLegacyPack(
            Identifier id,
            CallbackInfoReturnable<Optional<Resource>> cir
    ) {
        Optional<Resource> selected = cir.getReturnValue();
        // Empty results and resources that fail the legacy test pass through unchanged.
        if (selected.isEmpty() || !punchy$isLegacyPunchyShader(id, selected.get())) {
            return;
        }

        Resource vanilla = findVanillaResource(id);
        if (vanilla != null) {
            cir.setReturnValue(Optional.of(vanilla));
        }
    }

    @Inject(method = "listResources", at = @At("RETURN"))
    private void punchy$useVanillaShadersWhenListing(
            String path,
            ResourceManager.Selector selector,
            CallbackInfoReturnable<Map<Identifier, Resource>> cir
    ) {
        // Rewrites entries of the returned map in place. Each matching entry is replaced by the
        // vanilla resource, or kept when none exists.
        cir.getReturnValue().replaceAll((id, selected) -> {
            if (!punchy$isLegacyPunchyShader(id, selected)) {
                return selected;
            }

            Resource vanilla = findVanillaResource(id);
            return vanilla != null ? vanilla : selected;
        });
    }

    private Resource findVanillaResource(Identifier id) {
        // getResourceStack yields every pack's version of the id. The first one whose source pack
        // id equals "vanilla" is chosen, and null is returned if there is none.
        List<Resource> stack = ((MultiPackResourceManager) (Object) this).getResourceStack(id);
        return stack.stream()
                .filter(resource -> "vanilla".equals(resource.sourcePackId()))
                .findFirst()
                .orElse(null);
    }

    @Unique
    private boolean punchy$isLegacyPunchyShader(Identifier id, Resource resource) {
        // All four conditions must hold. Example: minecraft:shaders/core/x.fsh from pack "file/a",
        // where "file/a" is in the discovered set, gives true. The same id coming from "vanilla",
        // or from a "file/" pack outside the set, gives false.
        return "minecraft".equals(id.getNamespace())
                && id.getPath().startsWith("shaders/")
                && resource.sourcePackId().startsWith("file/")
                && punchy$getLegacyShaderPackIds().contains(resource.sourcePackId());
    }

    @Unique
    private Set<String> punchy$getLegacyShaderPackIds() {
        Set<String> ids = punchy$legacyShaderPackIds;
        if (ids != null) {
            return ids;
        }

        synchronized (this) {
            // Re-read under the lock so two threads racing past the first check do not both run
            // discovery.
            ids = punchy$legacyShaderPackIds;
            if (ids != null) {
                return ids;
            }

            Set<String> found = new HashSet<>();
            try {
                ((MultiPackResourceManager) (Object) this).listResourceStacks(
                        "punchy",
                        id -> "minecraft".equals(id.getNamespace())
                ).values().forEach(stack -> stack.forEach(resource -> {
                    if (resource.sourcePackId().startsWith("file/")) {
                        found.add(resource.sourcePackId());
                    }
                }));
            } catch (RuntimeException ignored) {
                // On a discovery failure no pack is treated as a legacy shader pack.
            }

            // Stored even when empty or after a failed scan, so discovery runs at most once per
            // manager instance.
            punchy$legacyShaderPackIds = ids = Set.copyOf(found);
            return ids;
        }
    }
}
