// Stand-in for Minecraft (intermediary names): item cluster render state, for building and running the mods without the game.
package net.minecraft;

public class class_10428 {
}
