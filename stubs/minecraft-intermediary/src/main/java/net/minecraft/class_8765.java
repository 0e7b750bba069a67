// Stand-in for Minecraft (intermediary names): player skin widget, for building and running the mods without the game.
package net.minecraft;

public class class_8765 {
    private float field_45998, field_45997;
}
