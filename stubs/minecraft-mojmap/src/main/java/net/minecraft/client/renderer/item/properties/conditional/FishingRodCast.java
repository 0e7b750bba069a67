// Stand-in for Minecraft's FishingRodCast (net.minecraft.client.renderer.item.properties.conditional.FishingRodCast): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item.properties.conditional;

public class FishingRodCast {
}
