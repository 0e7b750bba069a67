// Stand-in for Minecraft's atlas sprite (net.minecraft.client.renderer.texture.TextureAtlasSprite): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.vertex.VertexConsumer;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final int x;
    private final int y;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(SpriteContents contents, int x, int y, float u0, float u1, float v0, float v1) {
        this.contents = contents;
        this.x = x;
        this.y = y;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public SpriteContents contents() {
        return contents;
    }

    public SpriteContents m_245424_() {
        return contents();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }

    public float m_118409_() {
        return getU0();
    }

    public float m_118410_() {
        return getU1();
    }

    public float m_118411_() {
        return getV0();
    }

    public float m_118412_() {
        return getV1();
    }

    /** u at a fraction (0..1) across the sprite. */
    public float m_118367_(float fraction) {
        return u0 + (u1 - u0) * fraction;
    }

    public float m_118393_(float fraction) {
        return v0 + (v1 - v0) * fraction;
    }

    /** The consumer that maps 0..1 UVs into this sprite; the stand-in's consumers draw nothing, so it is the same one. */
    public VertexConsumer wrap(VertexConsumer consumer) {
        return consumer;
    }
}
