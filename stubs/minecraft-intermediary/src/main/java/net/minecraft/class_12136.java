// Stand-in for Minecraft (intermediary names): sampler cache, for building and running the mods without the game.
package net.minecraft;

public class class_12136 {
}
