// Stand-in for Minecraft (intermediary names): player action packet, for building and running the mods without the game.
package net.minecraft;

public class class_2846 implements class_2596<Object> {

    public enum class_2847 {
        ;
    }
}
