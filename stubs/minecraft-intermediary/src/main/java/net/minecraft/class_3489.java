// Stand-in for Minecraft (intermediary names): item tags, for building and running the mods without the game.
package net.minecraft;

public class class_3489 {
}
