// Stand-in for Minecraft (intermediary names): boss bar, for building and running the mods without the game.
package net.minecraft;

public class class_1259 {
    private final class_2561 standin$name;
    public class_1259(class_2561 name) { this.standin$name = name; }
    public class_2561 method_5414() { return standin$name; }
}
