/*
 * Provides stateless easing curves that clamp progress to the range 0 to 1 before shaping it.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class Easings {
    /**
     * At 0.5 this gives 1 - 0.5^3 = 0.875, so most of the movement happens early.
     */
    public static final Easing EASE_OUT_CUBIC = progress -> {
        float eased = 1.0F - clamp01(progress);
        return 1.0F - eased * eased * eased;
    };

    public static final Easing EASE_IN_OUT_QUINT = progress -> {
        float eased = clamp01(progress);
        if (eased < 0.5F) {
            float scaled = eased * 2.0F;
            return 0.5F * scaled * scaled * scaled * scaled * scaled;
        }
        // Mirrors the first half: at 0.75, scaled is 0.5 and the result is 1 - 0.5 * 0.03125 =
        // 0.984375.
        float scaled = 1.0F - (eased - 0.5F) * 2.0F;
        return 1.0F - 0.5F * scaled * scaled * scaled * scaled * scaled;
    };

    public static final Easing EASE_IN_OUT_SMOOTHSTEP = progress -> {
        float eased = clamp01(progress);
        return eased * eased * (3.0F - 2.0F * eased);
    };

    private Easings() {
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    private static float clamp01(float value) {
        if (value <= 0.0F) {
            return 0.0F;
        }

        return value >= 1.0F ? 1.0F : value;
    }
}
