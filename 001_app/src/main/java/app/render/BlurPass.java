/*
 * One level of KawaseBlur's chain of ever smaller copies: the GL framebuffer drawn into, its
 * colour texture, and their size in pixels.
 */
package app.render;

public record BlurPass(int framebuffer, int texture, int width, int height) {
    public int getFramebuffer() {
        return framebuffer;
    }

    public int getTexture() {
        return texture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
