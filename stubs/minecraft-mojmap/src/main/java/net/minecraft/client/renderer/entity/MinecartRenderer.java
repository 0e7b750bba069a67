// Stand-in for Minecraft's MinecartRenderer (net.minecraft.client.renderer.entity.MinecartRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

public class MinecartRenderer {
}
