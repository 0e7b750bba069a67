// Stand-in for Minecraft's ItemModelResolver (net.minecraft.client.renderer.item.ItemModelResolver): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
