// Stand-in for Minecraft (intermediary names): client chunk manager, for building and running the mods without the game.
package net.minecraft;

public class class_631 {
    private final class_1937 standin$world;
    public class_631(class_1937 world) { this.standin$world = world; }
    public boolean method_12123(int x, int z) { return true; }
    public class_2818 method_21730(int x, int z) { return new class_2818(new class_1923(x, z)); }
}
