// Stand-in for Minecraft's item owner (net.minecraft.world.entity.ItemOwner): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity;

public interface ItemOwner {
}
