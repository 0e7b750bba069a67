// Stand-in for Minecraft's player inventory (net.minecraft.world.entity.player.Inventory): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity.player;

public class Inventory {
    public int selected;
}
