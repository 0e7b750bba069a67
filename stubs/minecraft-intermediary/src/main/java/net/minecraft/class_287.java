// Stand-in for Minecraft (intermediary names): buffer builder, for building and running the mods without the game.
package net.minecraft;

public class class_287 implements class_4588 {
}
