// Stand-in for Minecraft (intermediary names): camera render state, for building and running the mods without the game.
package net.minecraft;

public class class_12075 {
    public class_243 field_63078;
}
