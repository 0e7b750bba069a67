// Stand-in for Minecraft's item use animation (net.minecraft.world.item.UseAnim): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public enum UseAnim { NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH }
