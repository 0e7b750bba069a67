// Stand-in for Minecraft (intermediary names): vertex formats, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public class class_290 {
    public static final VertexFormat field_1575 = VertexFormat.builder().build();
    public static final VertexFormat field_1576 = VertexFormat.builder().build();
    public static final VertexFormat field_1592 = VertexFormat.builder().build();
    public static final VertexFormat field_29337 = VertexFormat.builder().build();
    public static final VertexFormat field_60033 = VertexFormat.builder().build();
}
