// Stand-in for Minecraft (intermediary names): generic container screen, for building and running the mods without the game.
package net.minecraft;

public class class_476 extends class_465<class_1703> {
    public class_476(class_1703 handler) { super(handler, class_2561.method_43470("Container")); }
}
