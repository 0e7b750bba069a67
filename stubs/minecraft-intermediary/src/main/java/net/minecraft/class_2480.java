// Stand-in for Minecraft (intermediary names): shulker box block, for building and running the mods without the game.
package net.minecraft;

public class class_2480 extends class_2248 {
    public class_2480(String name) { super(name); }
}
