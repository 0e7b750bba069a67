/*
 * Immutable arc description holding start and end angles in degrees and an int color.
 */
package app.render;

public record ArcStyle(float startDegrees, float endDegrees, int color) {
    public static ArcStyle of(float startDegrees, float endDegrees, int color) {
        return new ArcStyle(startDegrees, endDegrees, color);
    }
}
