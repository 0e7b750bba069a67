// Stand-in for Minecraft (intermediary names): entity type, for building and running the mods without the game.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1671> field_6133 = new class_1299<>("firework_rocket");
    private final String standin$name;
    public class_1299(String name) { this.standin$name = name; }
    public String toString() { return standin$name; }
}
