// Stand-in for Minecraft (intermediary names): screen rectangle, for building and running the mods without the game.
package net.minecraft;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public class class_8030 {
    private final int standin$x, standin$y, standin$width, standin$height;
    public class_8030(int x, int y, int width, int height) { this.standin$x = x; this.standin$y = y; this.standin$width = width; this.standin$height = height; }
    public class_8030 method_49701(class_8030 other) {
    int x1 = Math.max(standin$x, other.standin$x), y1 = Math.max(standin$y, other.standin$y);
    int x2 = Math.min(standin$x + standin$width, other.standin$x + other.standin$width), y2 = Math.min(standin$y + standin$height, other.standin$y + other.standin$height);
    return x1 <= x2 && y1 <= y2 ? new class_8030(x1, y1, x2 - x1, y2 - y1) : null;
    }
    public class_8030 method_71523(Matrix3x2fc pose) { Vector2f corner = pose.transformPosition(standin$x, standin$y, new Vector2f()), opposite = pose.transformPosition(standin$x + standin$width, standin$y + standin$height, new Vector2f()); return new class_8030((int) Math.min(corner.x, opposite.x), (int) Math.min(corner.y, opposite.y), (int) Math.abs(opposite.x - corner.x), (int) Math.abs(opposite.y - corner.y)); }
}
