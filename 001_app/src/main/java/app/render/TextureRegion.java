/*
 * Immutable reference to a texture plus the coordinates (u0, v0) and (u1, v1); each getter returns
 * the matching record component.
 */
package app.render;

public record TextureRegion(TextureHandle texture, float u0, float v0, float u1, float v1) {
    public float getV1() {
        return v1;
    }

    public TextureHandle getTexture() {
        return texture;
    }

    public float getV0() {
        return v0;
    }

    public float getU1() {
        return u1;
    }

    public float getU0() {
        return u0;
    }
}
