// Stand-in for Minecraft (intermediary names): heightmap, for building and running the mods without the game.
package net.minecraft;

public class class_2902 {

    public enum class_2903 {
        field_13202;
    }
}
