// Stand-in for Minecraft's FishingHookRenderer (net.minecraft.client.renderer.entity.FishingHookRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

public class FishingHookRenderer {
}
