/*
 * Ties a rectangle and layer to a scroll callback; the get methods return the same values as the
 * record accessors.
 */
package app.render;

import java.util.function.DoubleConsumer;

public record ScrollBinding(Rect2 rect, Layer layer, DoubleConsumer onScroll) {
    public Rect2 getRect() {
        return this.rect;
    }

    public Layer getLayer() {
        return this.layer;
    }

    public DoubleConsumer getOnScroll() {
        return this.onScroll;
    }
}
