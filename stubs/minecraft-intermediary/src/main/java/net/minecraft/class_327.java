// Stand-in for Minecraft (intermediary names): text renderer, for building and running the mods without the game.
package net.minecraft;

public class class_327 {

    public enum class_6415 {
        ;
    }
}
