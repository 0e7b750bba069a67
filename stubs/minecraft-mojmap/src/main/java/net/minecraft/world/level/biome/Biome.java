// Stand-in for Minecraft's biome (net.minecraft.world.level.biome.Biome): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.biome;

public class Biome {
}
