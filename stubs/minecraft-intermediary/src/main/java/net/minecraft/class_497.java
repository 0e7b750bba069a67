// Stand-in for Minecraft (intermediary names): book edit screen, for building and running the mods without the game.
package net.minecraft;

public class class_497 extends class_437 {
    public class_497() { super(class_2561.method_43470("Book")); }
}
