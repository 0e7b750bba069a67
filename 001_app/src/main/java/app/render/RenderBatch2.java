/*
 * Immutable description of one draw batch: a texture, a scissor flag, four int bounds x, y, w and
 * h, and a run of quadCount quads starting at firstQuad; the get methods return the record
 * components.
 */
package app.render;

public record RenderBatch2(TextureHandle texture, boolean scissor,
        int x, int y, int w, int h, int firstQuad, int quadCount) {
    public int getH() {
        return h;
    }

    public int getX() {
        return x;
    }

    public int getQuadCount() {
        return quadCount;
    }

    public int getFirstQuad() {
        return firstQuad;
    }

    public int getW() {
        return w;
    }

    public int getY() {
        return y;
    }

    public TextureHandle getTexture() {
        return texture;
    }

    public boolean getScissor() {
        return scissor;
    }
}
