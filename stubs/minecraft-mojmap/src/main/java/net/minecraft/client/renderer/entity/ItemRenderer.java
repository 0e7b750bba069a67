// Stand-in for Minecraft's ItemRenderer (net.minecraft.client.renderer.entity.ItemRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
