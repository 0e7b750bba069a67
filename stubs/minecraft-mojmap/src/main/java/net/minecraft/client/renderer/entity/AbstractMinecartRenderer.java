// Stand-in for Minecraft's AbstractMinecartRenderer (net.minecraft.client.renderer.entity.AbstractMinecartRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

public class AbstractMinecartRenderer {
}
