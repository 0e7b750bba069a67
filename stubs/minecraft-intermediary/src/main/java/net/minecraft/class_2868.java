// Stand-in for Minecraft (intermediary names): update selected slot packet, for building and running the mods without the game.
package net.minecraft;

public class class_2868 implements class_2596<Object> {
    private final int standin$slot;
    public class_2868(int slot) { this.standin$slot = slot; }
}
