// Stand-in for Minecraft (intermediary names): tag key, for building and running the mods without the game.
package net.minecraft;

public class class_6862<T> {
    private final String standin$id;
    public class_6862(String id) { this.standin$id = id; }
    public String toString() { return standin$id; }
}
