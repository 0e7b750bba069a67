// Stand-in for Minecraft (intermediary names): player abilities, for building and running the mods without the game.
package net.minecraft;

public class class_1656 {
    public boolean field_7479, field_7478, field_7480, field_7477;
    public boolean field_7476 = true;
}
