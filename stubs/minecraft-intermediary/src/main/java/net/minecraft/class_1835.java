// Stand-in for Minecraft (intermediary names): trident item, for building and running the mods without the game.
package net.minecraft;

public class class_1835 extends class_1792 {
}
