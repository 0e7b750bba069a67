// Stand-in for Minecraft (intermediary names): simple particle type, for building and running the mods without the game.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2396<?> method_10295() { return this; }
}
