// Stand-in for Minecraft (intermediary names): fluid, for building and running the mods without the game.
package net.minecraft;

public class class_3611 {
}
