// Stand-in for Minecraft (intermediary names): game version, for building and running the mods without the game.
package net.minecraft;

public class class_6489 {
    private final String standin$name;
    public class_6489(String name) { this.standin$name = name; }
    public String comp_4025() { return standin$name; }
}
