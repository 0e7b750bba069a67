// Stand-in for Minecraft (intermediary names): tool component, for building and running the mods without the game.
package net.minecraft;

public class class_9284 {
    private final int standin$value;
    public class_9284(int value) { this.standin$value = value; }
    public int comp_2391() { return standin$value; }
}
