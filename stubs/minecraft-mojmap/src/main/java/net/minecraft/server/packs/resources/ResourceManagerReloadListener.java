// Stand-in for Minecraft's synchronous reload listener (net.minecraft.server.packs.resources.ResourceManagerReloadListener): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
