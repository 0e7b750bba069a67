// Stand-in for Minecraft's ItemStackTemplate (net.minecraft.world.item.ItemStackTemplate): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class ItemStackTemplate {
}
