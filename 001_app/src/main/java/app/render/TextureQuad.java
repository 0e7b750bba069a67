/*
 * Immutable textured square with position, size, UV corners and packed color.
 */
package app.render;

public record TextureQuad(float x, float y, float size, float u0, float v0, float u1, float v1, int color) {
}
