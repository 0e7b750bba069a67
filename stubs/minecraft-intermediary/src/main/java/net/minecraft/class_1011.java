// Stand-in for Minecraft (intermediary names): native image, for building and running the mods without the game.
package net.minecraft;

import java.nio.ByteBuffer;
import java.io.IOException;

public final class class_1011 implements AutoCloseable {
    public void close() { }
    private final int standin$width, standin$height;
    private class_1011(int width, int height) { this.standin$width = width; this.standin$height = height; }
    /**
     * Ignores the buffer, giving a 1×1 image; the game decodes the PNG data.
     */
    public static class_1011 method_4324(ByteBuffer buffer) throws IOException { return new class_1011(1, 1); }
    public int method_4307() { return standin$width; }
    public int method_4323() { return standin$height; }
    private int[] standin$pixels = new int[1];
    public static class_1011 method_49277(byte[] bytes) throws IOException { return new class_1011(1, 1); }
    public int method_61940(int x, int y) { return standin$pixels[0]; }

    public enum class_1012 {
        field_4997, field_4998;
    }
}
