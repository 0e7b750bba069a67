// Stand-in for Minecraft (intermediary names): built mesh buffer, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

/**
 * Holds no vertex or index buffers, so close frees nothing; the game's version releases its
 * buffers.
 */
public class class_9801 implements AutoCloseable {
    public void close() { }
    private final class_4574 standin$params;
    public class_9801(class_4574 params) { this.standin$params = params; }
    public class_4574 method_60822() { return standin$params; }

    public static class class_4574 {
        private final VertexFormat standin$format;
        private final int standin$vertexCount;
        private final VertexFormat.class_5596 standin$mode;
        public class_4574(VertexFormat format, int vertexCount, VertexFormat.class_5596 mode) { this.standin$format = format; this.standin$vertexCount = vertexCount; this.standin$mode = mode; }
        public VertexFormat comp_749() { return standin$format; }
        public int comp_750() { return standin$vertexCount; }
        public VertexFormat.class_5596 comp_752() { return standin$mode; }
    }
}
