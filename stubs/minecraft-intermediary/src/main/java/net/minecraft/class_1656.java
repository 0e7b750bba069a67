// Stand-in for Minecraft (intermediary names): player abilities, for building and running the mods without the game.
package net.minecraft;

public class class_1656 {
    public boolean field_7476 = true;
}
