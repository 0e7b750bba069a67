// Stand-in for Minecraft (intermediary names): dyed color component, for building and running the mods without the game.
package net.minecraft;

public class class_9282 {
}
