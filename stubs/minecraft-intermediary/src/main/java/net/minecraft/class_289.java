// Stand-in for Minecraft (intermediary names): tessellator, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public class class_289 {
    private static final class_289 standin$instance = new class_289();
    public static class_289 method_1348() { return standin$instance; }
    public class_287 method_60827(VertexFormat.class_5596 mode, VertexFormat format) { return new class_287(format, mode); }
}
