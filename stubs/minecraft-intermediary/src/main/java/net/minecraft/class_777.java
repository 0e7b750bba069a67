// Stand-in for Minecraft (intermediary names): baked model quad, for building and running the mods without the game.
package net.minecraft;

public class class_777 {
}
