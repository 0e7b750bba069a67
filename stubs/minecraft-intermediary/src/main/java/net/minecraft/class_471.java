// Stand-in for Minecraft (intermediary names): sign edit screen, for building and running the mods without the game.
package net.minecraft;

public class class_471 extends class_437 {
    public class_471() { super(class_2561.method_43470("Sign")); }
}
