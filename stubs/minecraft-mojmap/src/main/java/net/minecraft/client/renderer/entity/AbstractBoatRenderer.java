// Stand-in for Minecraft's AbstractBoatRenderer (net.minecraft.client.renderer.entity.AbstractBoatRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

public class AbstractBoatRenderer {
}
