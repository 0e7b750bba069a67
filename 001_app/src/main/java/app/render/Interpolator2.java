/*
 * Small interpolation and randomness helpers: linear blends, the blend of a value or an entity's
 * position at this frame's partial tick, points on a circle, random floats, and the rotation step
 * of one mouse count at the current sensitivity, which rotations snap to.
 */
package app.render;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;

public final class Interpolator2 {
    private Interpolator2() {
    }

    public static float interpolate(float from, float to, float progress) {
        return from + (to - from) * progress;
    }

    /** The value between last tick's and this tick's, at this frame's partial tick. */
    public static double interpolate(double previous, double current) {
        return previous + (current - previous) * partialTick();
    }

    /** The entity's position at this frame's partial tick. */
    public static class_243 getInterpolatedPos(class_1297 entity) {
        return new class_243(
                interpolate(entity.field_6014, entity.method_23317()),
                interpolate(entity.field_6036, entity.method_23318()),
                interpolate(entity.field_5969, entity.method_23321()));
    }

    /** The index-th of segments points spaced evenly on a flat circle of the given radius. */
    public static class_243 circlePoint(int index, int segments, double radius) {
        double angle = Math.PI * 2.0 * index / segments;
        return new class_243(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
    }

    public static float randomFloat(float min, float max) {
        return min >= max ? min : min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }

    /** The rotation step of one mouse count, in degrees, as the game turns the camera. */
    public static double getSensitivityStep() {
        class_310 client = class_310.method_1551();
        double sensitivity = client == null || client.field_1690 == null ? 0.5 : client.field_1690.method_42495().method_41753();
        double factor = sensitivity * 0.6 + 0.2;
        return factor * factor * factor * 8.0 * 0.15;
    }

    private static float partialTick() {
        class_310 client = class_310.method_1551();
        return client == null || client.method_61966() == null ? 1.0F : client.method_61966().method_60637(true);
    }
}
