// Stand-in for Minecraft's ItemProperties (net.minecraft.client.renderer.item.ItemProperties): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item;

public class ItemProperties {
}
