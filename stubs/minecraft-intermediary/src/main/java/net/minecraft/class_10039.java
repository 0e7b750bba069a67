// Stand-in for Minecraft (intermediary names): item entity render state, for building and running the mods without the game.
package net.minecraft;

public class class_10039 extends class_10017 {
    public float field_53435;
    public class_10428 field_55310 = new class_10428();
}
