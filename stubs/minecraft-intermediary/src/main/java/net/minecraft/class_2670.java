// Stand-in for Minecraft (intermediary names): keep-alive packet, for building and running the mods without the game.
package net.minecraft;

public class class_2670 implements class_2596<Object> {
    private final long standin$id;
    public class_2670(long id) { this.standin$id = id; }
}
