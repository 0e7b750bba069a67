/*
 * The easing a GUI animation runs with; the caller gives the target and the duration.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum Channel implements Easing4 {
    DEFAULT(Easing5.EASE_OUT_CUBIC),
    FAST(Easing5.EASE_OUT_QUAD),
    SLOW(Easing5.EASE_IN_OUT_CUBIC),
    SPRINT(Easing5.EASE_OUT_EXPO);

    private final Easing4 curve;

    Channel(Easing4 curve) {
        this.curve = curve;
    }

    @Override
    public double ease(double progress) {
        return curve.ease(progress);
    }
}
