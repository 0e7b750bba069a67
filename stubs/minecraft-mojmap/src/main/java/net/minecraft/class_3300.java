// Stand-in for ResourceManager under its intermediary name class_3300 (net.minecraft.class_3300): only what the mods call, plain state, no game logic.
package net.minecraft;

import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public interface class_3300 {
    default Optional<?> method_14486(class_2960 id) {
        return ((ResourceManager) this).getResource(Identifier.fromNamespaceAndPath(id.namespace(), id.path()));
    }
}
