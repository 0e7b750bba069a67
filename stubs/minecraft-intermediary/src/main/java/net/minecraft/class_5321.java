// Stand-in for Minecraft (intermediary names): registry key, for building and running the mods without the game.
package net.minecraft;

public class class_5321<T> {
    private final String standin$id;
    private class_5321(String id) { this.standin$id = id; }
    public static <T> class_5321<T> standin$of(String id) { return new class_5321<>(id); }
    public String toString() { return standin$id; }
    public class_2960 method_29177() { return class_2960.method_12829(standin$id); }
}
