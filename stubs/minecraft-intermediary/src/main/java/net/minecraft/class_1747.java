// Stand-in for Minecraft (intermediary names): block item, for building and running the mods without the game.
package net.minecraft;

public class class_1747 extends class_1792 {
}
