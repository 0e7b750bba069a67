// Stand-in for Minecraft (intermediary names): crossbow item, for building and running the mods without the game.
package net.minecraft;

public class class_1764 extends class_1792 {
}
