/*
 * The easings the click GUI's module and progress animations start with.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum Easing3 implements Easing4 {
    DEFAULT(Easing5.EASE_OUT_CUBIC),
    EASING(Easing5.EASE_OUT_QUART),
    STANDARD(Easing5.EASE_IN_OUT_CUBIC),
    EASE_STANDARD(Easing5.EASE_OUT_QUAD);

    private final Easing4 curve;

    Easing3(Easing4 curve) {
        this.curve = curve;
    }

    @Override
    public double ease(double progress) {
        return curve.ease(progress);
    }
}
