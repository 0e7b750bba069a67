/*
 * Movement input under a silent rotation: the input MovementInputMixin hands on, whether sprinting
 * must be dropped from it, and the snap of a rotation step to the mouse's own step.
 */
package app.render;

import net.minecraft.class_10185;
import net.minecraft.class_744;

public final class RotationHelper {
    private RotationHelper() {
    }

    /** The input the player moves with; the movement correction has already turned it. */
    public static class_10185 overrideInput(class_744 input, class_10185 transformed) {
        return transformed;
    }

    /** Whether movement follows a silent rotation, so the turned keys may not sprint. */
    public static boolean isOverrideEnabled() {
        return MovementOverride.isActive();
    }

    /** Whether a silent rotation is being held. */
    public static boolean isRotationLocked() {
        return RotationHandler.INSTANCE.hasPendingRotation();
    }

    /** Rounds a rotation step to a whole number of mouse steps. */
    public static float snapToStep(float step) {
        double unit = Interpolator2.getSensitivityStep();
        return unit <= 0.0 ? step : (float) (Math.round(step / unit) * unit);
    }
}
