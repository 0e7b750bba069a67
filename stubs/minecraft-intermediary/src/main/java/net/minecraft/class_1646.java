// Stand-in for Minecraft (intermediary names): villager entity, for building and running the mods without the game.
package net.minecraft;

public class class_1646 extends class_1309 {
}
