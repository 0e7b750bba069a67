// Stand-in for blaze3d's vertex format (com.mojang.blaze3d.vertex.VertexFormat): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { LINES, TRIANGLES, QUADS }

    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }
}
