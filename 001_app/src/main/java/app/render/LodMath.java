/*
 * Static helpers that map a distance to a level or blend weight, pad sizes, and snap values to the
 * base scale.
 */
package app.render;

public final class LodMath {
    public static final int MAX_TEXTURE_SIZE = 2048;
    public static final int PADDING = 2;
    public static final int MAX_BUFFER_SIZE = MAX_TEXTURE_SIZE;

    private LodMath() {
    }

    /**
     * The thresholds are inclusive and tested in ascending order, so 12 gives 5 and anything
     * beyond 64 gives 2.
     */
    public static int distanceToLevel(float distance) {
        if (distance <= 10.0F) {
            return 6;
        }
        if (distance <= 14.0F) {
            return 5;
        }
        if (distance <= 28.0F) {
            return 4;
        }
        if (distance <= 64.0F) {
            return 3;
        }
        return 2;
    }

    /**
     * The result never drops below 4: size 1 gives 4, while size 10 gives 12.
     */
    public static int withPadding(int size) {
        return Math.max(4, size + PADDING);
    }

    public static float roundToPrecision(float value) {
        float scale = GuiScale.getBaseScale();
        // This rounds to the nearest multiple of 1/scale; with scale 2, an input of 1.3 becomes
        // 1.5.
        return Math.round(value * scale) / scale;
    }

    /**
     * The weight drops in steps and is zero beyond 14.
     */
    public static float getBlendWeight(float distance) {
        if (distance <= 8.0F) {
            return 0.32F;
        }
        if (distance <= 10.0F) {
            return 0.22F;
        }
        if (distance <= 12.0F) {
            return 0.14F;
        }
        if (distance <= 14.0F) {
            return 0.08F;
        }
        return 0.0F;
    }
}
