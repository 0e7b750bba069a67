// Stand-in for Fabric API's identified reload listener (net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener): only what the mods call, plain state, no game logic.
package net.fabricmc.fabric.api.resource;

import net.minecraft.resources.Identifier;

public interface IdentifiableResourceReloadListener {
    Identifier getFabricId();
}
