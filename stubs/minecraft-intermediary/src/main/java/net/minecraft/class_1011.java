// Stand-in for Minecraft (intermediary names): native image, for building and running the mods without the game.
package net.minecraft;

public final class class_1011 implements AutoCloseable {
    public void close() { }

    public enum class_1012 {
        ;
    }
}
