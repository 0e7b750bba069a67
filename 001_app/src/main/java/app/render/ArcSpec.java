/*
 * An arc outline as ArcOutlineRenderer draws it: a square box (position and size) holding an arc
 * of a given thickness, length in degrees and rotation, with a glow of the given width around it,
 * in one colour with its own glow colour.
 */
package app.render;

public record ArcSpec(float x, float y, float size, float thickness, float degree, float rotation, float glow,
                      int color, int glowColor) {
}
