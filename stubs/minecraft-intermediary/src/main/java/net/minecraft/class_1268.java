// Stand-in for Minecraft (intermediary names): hand, for building and running the mods without the game.
package net.minecraft;

public enum class_1268 {
    field_5808, field_5810;
}
