// Stand-in for Minecraft (intermediary names): title screen, for building and running the mods without the game.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() { super(class_2561.method_43470("Title")); }
    public class_442(boolean doBackgroundFade) { this(); }
}
