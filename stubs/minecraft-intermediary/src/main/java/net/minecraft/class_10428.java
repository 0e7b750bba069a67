// Stand-in for Minecraft (intermediary names): item cluster render state, for building and running the mods without the game.
package net.minecraft;

public class class_10428 {
    public class_238 method_72173() { return new class_238(0, 0, 0, 0.25, 0.25, 0.25); }
}
