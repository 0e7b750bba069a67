// Stand-in for Minecraft (intermediary names): client-side boss bar, for building and running the mods without the game.
package net.minecraft;

public class class_345 extends class_1259 {
    public class_345(class_2561 name) { super(name); }
}
