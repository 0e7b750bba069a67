/*
 * Holds a fixed origin point with an x/y offset, plus one target point that can be replaced after
 * construction, for use as a PositionProvider.
 */
package app.render;

import net.minecraft.class_243;

public final class PickerAnchor implements PositionProvider {
    private final class_243 origin;
    private final float offsetX;
    private final float offsetY;
    /**
     * The only mutable field; it starts as the constructor's initial target and changes only
     * through setTarget.
     */
    private class_243 target;

    public PickerAnchor(class_243 origin, float offsetX, float offsetY, class_243 initialTarget) {
        this.origin = origin;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.target = initialTarget;
    }

    public class_243 getOrigin() { return origin; }
    public float getOffsetX() { return offsetX; }
    public float getOffsetY() { return offsetY; }
    public class_243 getTarget() { return target; }
    public void setTarget(class_243 t) { this.target = t; }
}
