// Stand-in for Minecraft (intermediary names): GPU sampler, for building and running the mods without the game.
package net.minecraft;

public class class_12137 {
}
