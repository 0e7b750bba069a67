// Stand-in for Minecraft (intermediary names): multiplayer screen, for building and running the mods without the game.
package net.minecraft;

public class class_500 extends class_437 {
    public class_500(class_437 parent) { super(class_2561.method_43470("Multiplayer")); }
}
