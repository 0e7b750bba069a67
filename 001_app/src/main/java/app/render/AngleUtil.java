/*
 * Converts between yaw/pitch angles in degrees and direction vectors, and computes the yaw and
 * pitch that point from one position to another. getRotationTo derives raw angles with atan2, then
 * smooths yaw against the previous yaw and limits pitch to the range -90 to 90.
 */
package app.render;

import net.minecraft.class_243;
import net.minecraft.class_3532;

public final class AngleUtil {

    private AngleUtil() {}

    /**
     * Yaw 0 with pitch 0 gives (0, 0, 1), and yaw 90 gives x = -1. Positive pitch gives negative
     * y. The three components already have length 1 before method_1029 is applied to the
     * class_243.
     */
    public static class_243 getLookVector(float yaw, float pitch) {
        float yawRad = (float) Math.toRadians(yaw);
        float pitchRad = (float) Math.toRadians(pitch);

        double x = -Math.sin(yawRad) * Math.cos(pitchRad);
        double y = -Math.sin(pitchRad);
        double z = Math.cos(yawRad) * Math.cos(pitchRad);

        return new class_243(x, y, z).method_1029();
    }

    /**
     * Adds the difference, passed through method_15393, to previousAngle. The result therefore
     * follows on from the previous value instead of being the raw target.
     */
    public static float smoothAngle(float targetAngle, float previousAngle) {
        return previousAngle + class_3532.method_15393(targetAngle - previousAngle);
    }

    /**
     * t is only cast to float and is not bounded. t = 0 gives 0.2³·1.2 = 0.0096, t = 0.5 gives
     * 0.15 and t = 1 gives 0.8³·1.2 ≈ 0.614.
     */
    public static float easeCubic(double t) {
        float clamped = (float) t;
        float base = clamped * 0.6f + 0.2f;
        return base * base * base * 1.2f;
    }

    public static float clampPitch(float pitch) {
        return class_3532.method_15363(pitch, -90f, 90f);
    }

    public static float angleDifference(float a, float b) {
        return class_3532.method_15393(b - a);
    }

    public static float[] getRotationBetween(class_243 from, class_243 to, float previousYaw) {
        return getRotationTo(from.field_1352, from.field_1351, from.field_1350, to.field_1352, to.field_1351,
                to.field_1350, previousYaw);
    }

    public static float[] getRotationTo(double fromX, double fromY, double fromZ,
                                        double toX, double toY, double toZ,
                                        float previousYaw) {
        double dx = toX - fromX;
        double dy = toY - fromY;
        double dz = toZ - fromZ;
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

        // Subtracting 90 matches getLookVector. A target along +z gives atan2 = 90, so yaw is 0. A
        // target along -x gives 180, so yaw is 90, and yaw 90 maps to x = -1.
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        // A target above the origin (dy > 0) gives negative pitch, which agrees with y =
        // -sin(pitch) in getLookVector.
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontalDistance));

        float smoothedYaw = smoothAngle(yaw, previousYaw);
        float clampedPitch = clampPitch(pitch);

        return new float[] { smoothedYaw, clampedPitch };
    }

    /**
     * With wrapDegrees false this is the plain difference. With true, the difference is cast to
     * float and passed through method_15393.
     */
    public static double wrappedDifference(double from, double to, boolean wrapDegrees) {
        return wrapDegrees ? class_3532.method_15393((float) (to - from)) : to - from;
    }
}
