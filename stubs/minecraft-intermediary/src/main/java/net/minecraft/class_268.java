// Stand-in for Minecraft (intermediary names): scoreboard team, for building and running the mods without the game.
package net.minecraft;

public class class_268 {
    public static class_5250 method_1142(class_268 team, class_2561 name) { return name.method_27661(); }
}
