// Stand-in for Minecraft (intermediary names): lightmap texture manager, for building and running the mods without the game.
package net.minecraft;

public class class_765 {
    public static float method_62226(float ambientLight, int lightLevel) { return lightLevel / 15.0F; }
}
