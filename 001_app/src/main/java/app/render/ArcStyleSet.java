/*
 * A rounded box outlined by arcs (ArcStyle: start and end in degrees around the box, and a colour)
 * as Outline360Renderer draws it: bounds, line width, the degree the arcs are measured from,
 * softness, glow and scale of the line, a mode number, and the arcs.
 */
package app.render;

import java.util.List;

public record ArcStyleSet(float x, float y, float width, float height,
                          float lineWidth, float startDegrees, float softness, float glow, float scale,
                          int mode, List<ArcStyle> arcs) {
    public ArcStyleSet(float x, float y, float width, float height, float lineWidth, float startDegrees, int mode,
                       List<ArcStyle> arcs) {
        this(x, y, width, height, lineWidth, startDegrees, 0.0F, 0.0F, 1.0F, mode, arcs);
    }

    public ArcStyleSet {
        arcs = arcs == null ? List.of() : List.copyOf(arcs);
    }
}
