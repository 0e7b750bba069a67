// Stand-in for Minecraft's HumanoidArmorLayer (net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity.layers;

public class HumanoidArmorLayer {
}
