// Stand-in for Minecraft's PotionContents (net.minecraft.world.item.alchemy.PotionContents): only what the mods call, plain state, no game logic.
package net.minecraft.world.item.alchemy;

public class PotionContents {
}
