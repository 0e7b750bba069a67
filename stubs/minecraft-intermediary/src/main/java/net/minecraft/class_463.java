// Stand-in for Minecraft (intermediary names): book screen, for building and running the mods without the game.
package net.minecraft;

public class class_463 extends class_437 {
    public class_463() { super(class_2561.method_43470("Book")); }
}
