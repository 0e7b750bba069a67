// Stand-in for Fabric API's synchronous reload listener (net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener): only what the mods call, plain state, no game logic.
package net.fabricmc.fabric.api.resource;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public interface SimpleSynchronousResourceReloadListener extends IdentifiableResourceReloadListener, ResourceManagerReloadListener {
}
