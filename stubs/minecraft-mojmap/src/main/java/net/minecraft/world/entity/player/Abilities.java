// Stand-in for Minecraft's player abilities (net.minecraft.world.entity.player.Abilities): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    /** Whether the player flies, under its SRG name. */
    public boolean f_35935_;
}
