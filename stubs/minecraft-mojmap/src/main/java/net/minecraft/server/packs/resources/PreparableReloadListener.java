// Stand-in for Minecraft's reload listener (net.minecraft.server.packs.resources.PreparableReloadListener): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
