// Stand-in for Minecraft (intermediary names): status effect, for building and running the mods without the game.
package net.minecraft;

public class class_1291 {
    private final String standin$name;
    public class_1291(String name) { this.standin$name = name; }
    public String toString() { return standin$name; }
}
