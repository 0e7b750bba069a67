// Stand-in for Minecraft (intermediary names): dyed color component, for building and running the mods without the game.
package net.minecraft;

public class class_9282 {
    private final int standin$rgb;
    public class_9282(int rgb) { this.standin$rgb = rgb; }
    public int comp_2384() { return standin$rgb; }
}
