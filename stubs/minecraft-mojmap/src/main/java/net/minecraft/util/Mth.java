// Stand-in for Minecraft's math helpers (net.minecraft.util.Mth): only what the mods call, plain state, no game logic.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /**
     * Exact Math.sin in this stub; Minecraft's Mth.sin and Mth.cos read a precomputed sine table,
     * so their results can differ slightly.
     */
    public static float sin(float value) {
        return (float) Math.sin(value);
    }

    public static float cos(float value) {
        return (float) Math.cos(value);
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0f;
        if (wrapped >= 180.0f) {
            wrapped -= 360.0f;
        }
        if (wrapped < -180.0f) {
            wrapped += 360.0f;
        }
        return wrapped;
    }

    public static float m_14036_(float value, float min, float max) {
        return clamp(value, min, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static float m_14179_(float delta, float start, float end) {
        return lerp(delta, start, end);
    }

    public static float m_14031_(float value) {
        return sin(value);
    }

    public static float m_14089_(float value) {
        return cos(value);
    }

    public static float m_14116_(float value) {
        return sqrt(value);
    }

    public static float m_14177_(float degrees) {
        return wrapDegrees(degrees);
    }
}
