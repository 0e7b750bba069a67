/*
 * An abstract curve that maps a time fraction to a value. Its endpoints are fixed at (0,0) and
 * (1,1), and it holds two control points that can be replaced. Subclasses read these points
 * through the getters when they compute getValue.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public abstract class EasingCurve {
    private final Vec2d origin = new Vec2d(0.0, 0.0);
    private final Vec2d corner = new Vec2d(1.0, 1.0);

    private Vec2d leftControl;
    private Vec2d rightControl;

    public EasingCurve(Vec2d leftControl, Vec2d rightControl) {
        this.setLeftControl(leftControl);
        this.setRightControl(rightControl);
    }

    /**
     * Leaves both control points null until the setters are called, so getLeftControl and
     * getRightControl return null before then.
     */
    public EasingCurve() {

    }

    public abstract double getValue(double timeLerp);

    public Vec2d getOrigin() {
        return origin;
    }

    public Vec2d getCorner() {
        return corner;
    }

    public void setLeftControl(Vec2d leftControl) {
        this.leftControl = leftControl;
    }

    public void setRightControl(Vec2d rightControl) {
        this.rightControl = rightControl;
    }

    public Vec2d getLeftControl() {
        return leftControl;
    }

    public Vec2d getRightControl() {
        return rightControl;
    }
}
