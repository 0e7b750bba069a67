// Stand-in for Minecraft's piston type (net.minecraft.world.level.block.state.properties.PistonType): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block.state.properties;

public enum PistonType { DEFAULT, STICKY }
