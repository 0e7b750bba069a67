// Stand-in for Minecraft (intermediary names): ordered render command queue, for building and running the mods without the game.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_11659 {
    // an item model submitted to be drawn, with its pose
    default void standin$submitItem(Matrix4f pose) { }
}
