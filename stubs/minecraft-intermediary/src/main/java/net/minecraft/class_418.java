// Stand-in for Minecraft (intermediary names): death screen, for building and running the mods without the game.
package net.minecraft;

public class class_418 extends class_437 {
    public class_418(class_2561 message, boolean isHardcore) { super(class_2561.method_43470("Death")); }
    public void method_25393() { }
}
