// Stand-in for Minecraft (intermediary names): select world screen, for building and running the mods without the game.
package net.minecraft;

public class class_526 extends class_437 {
    public class_526(class_437 parent) { super(class_2561.method_43470("Singleplayer")); }
}
