// Stand-in for Minecraft's fluid (net.minecraft.world.level.material.Fluid): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.material;

public class Fluid {
}
