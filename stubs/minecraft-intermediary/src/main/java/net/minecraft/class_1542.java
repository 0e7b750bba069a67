// Stand-in for Minecraft (intermediary names): item entity, for building and running the mods without the game.
package net.minecraft;

public class class_1542 extends class_1297 {
    public class_1799 standin$stack = class_1799.field_8037;
    public static float method_27314(float age, float uniqueOffset) { return age / 20.0F + uniqueOffset; }
}
