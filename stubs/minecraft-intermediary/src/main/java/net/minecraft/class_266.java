// Stand-in for Minecraft (intermediary names): scoreboard objective, for building and running the mods without the game.
package net.minecraft;

public class class_266 {
    private final class_2561 standin$displayName;
    public class_266(class_2561 displayName) { this.standin$displayName = displayName; }
    public class_2561 method_1114() { return standin$displayName; }
}
