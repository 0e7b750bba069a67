// Stand-in for Minecraft (intermediary names): entity pose, for building and running the mods without the game.
package net.minecraft;

public enum class_4050 {
    field_18076, field_18081;
}
