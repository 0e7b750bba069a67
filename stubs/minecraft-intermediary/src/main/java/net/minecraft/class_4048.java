// Stand-in for Minecraft (intermediary names): entity dimensions, for building and running the mods without the game.
package net.minecraft;

public class class_4048 {
    private final float standin$width, standin$height;
    public class_4048(float width, float height) { this.standin$width = width; this.standin$height = height; }
    public class_238 method_30231(double x, double y, double z) { float w = standin$width / 2.0F; return new class_238(x - w, y, z - w, x + w, y + standin$height, z + w); }
    public class_238 method_30757(class_243 pos) { return method_30231(pos.field_1352, pos.field_1351, pos.field_1350); }
}
