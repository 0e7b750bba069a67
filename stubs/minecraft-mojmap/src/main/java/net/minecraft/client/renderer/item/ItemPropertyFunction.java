// Stand-in for Minecraft's ItemPropertyFunction (net.minecraft.client.renderer.item.ItemPropertyFunction): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item;

public interface ItemPropertyFunction {
}
