// Stand-in for Minecraft (intermediary names): world chunk, for building and running the mods without the game.
package net.minecraft;

public class class_2818 {
    private final class_1923 standin$pos;
    public class_2818(class_1923 pos) { this.standin$pos = pos; }
    public class_1923 method_12004() { return standin$pos; }
}
