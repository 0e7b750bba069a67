// Stand-in for Minecraft (intermediary names): buffer builder, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public class class_287 implements class_4588 {
    private final VertexFormat standin$format;
    private final VertexFormat.class_5596 standin$mode;
    private int standin$vertices;
    public class_287() { this(null, null); }
    public class_287(VertexFormat format, VertexFormat.class_5596 mode) { this.standin$format = format; this.standin$mode = mode; }
    public class_4588 method_22912(float x, float y, float z) { standin$vertices++; return this; }
    public class_4588 method_39415(int argb) { return this; }
    public class_4588 method_22913(float u, float v) { return this; }
    public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
    public class_4588 method_75298(float width) { return this; }
    /**
     * Builds even with no vertices here, whereas Minecraft's builder throws when ended empty.
     */
    public class_9801 method_60800() { return new class_9801(new class_9801.class_4574(standin$format, standin$vertices, standin$mode)); }
}
