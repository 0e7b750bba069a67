// Stand-in for Minecraft (intermediary names): dynamic (image backed) texture, for building and running the mods without the game.
package net.minecraft;

public class class_1043 extends class_1044 {
}
