// Stand-in for Minecraft (intermediary names): axe item, for building and running the mods without the game.
package net.minecraft;

public class class_1743 extends class_1792 {
}
