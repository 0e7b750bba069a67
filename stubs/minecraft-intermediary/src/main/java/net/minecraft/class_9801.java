// Stand-in for Minecraft (intermediary names): built mesh buffer, for building and running the mods without the game.
package net.minecraft;

public class class_9801 implements AutoCloseable {
    public void close() { }

    public static class class_4574 {
    }
}
