// Stand-in for blaze3d's vertex formats (com.mojang.blaze3d.vertex.DefaultVertexFormat): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    private DefaultVertexFormat() {}

    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
}
