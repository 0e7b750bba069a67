// Stand-in for Minecraft's slot click type (net.minecraft.world.inventory.ClickType): only what the mods call, plain state, no game logic.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL }
