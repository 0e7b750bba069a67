// Stand-in for Minecraft's baked quad (older generation) (net.minecraft.client.renderer.block.model.BakedQuad): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
    private final int[] vertices;
    private final Direction direction;
    private final TextureAtlasSprite sprite;

    public BakedQuad(int[] vertices, Direction direction, TextureAtlasSprite sprite) {
        this.vertices = vertices;
        this.direction = direction;
        this.sprite = sprite;
    }

    public TextureAtlasSprite m_173410_() {
        return sprite;
    }
}
