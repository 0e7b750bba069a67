// Stand-in for Minecraft (intermediary names): data component type, for building and running the mods without the game.
package net.minecraft;

public class class_9331<T> {
    private final String standin$name;
    public class_9331(String name) { this.standin$name = name; }
    public String toString() { return standin$name; }
}
