/*
 * A glowing rounded rectangle as RippleRenderer draws it: bounds, the four corner radii (top left,
 * top right, bottom right, bottom left), the glow's softness, intensity, spread, falloff and the
 * speed its ripple runs at, the fill and glow colours, and whether the glow is laid over what is
 * under it rather than drawn with a fill.
 */
package app.render;

public record Ripple(float x, float y, float width, float height,
                     float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft,
                     float softness, float intensity, float spread, float falloff, float speed,
                     int color, int glowColor, boolean overlay) {
}
