// Stand-in for Minecraft (intermediary names): key input, for building and running the mods without the game.
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
    public int method_74228() { return comp_4795; }
}
