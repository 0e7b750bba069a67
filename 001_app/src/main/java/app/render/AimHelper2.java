/*
 * Static helpers for turning a player's view toward an entity: they measure the angle between the
 * current and target rotations, wrap yaw differences, and write normalized rotations back to the
 * player. A smoothing factor is also derived from a client option value.
 */
package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public final class AimHelper2 {
    private AimHelper2() {
    }

    public static double getSmoothingFactor() {
        // With option value s, e = 0.6s + 0.2 and the result is 1.2e³; for example s = 0.5 gives e
        // = 0.5 and a result of 0.15.
        double easedSensitivity = ((Double)class_310.method_1551().field_1690.method_42495().method_41753()) * 0.6 + 0.2;
        return easedSensitivity * easedSensitivity * easedSensitivity * 8.0 * 0.15;
    }

    public static float getAngleToEntity(class_1297 entity) {
        class_746 player = class_310.method_1551().field_1724;
        // With no player instance there is nothing to measure from, so the angle is reported as 0.
        if (player == null) {
            return 0.0F;
        }
        class_243 eyePos = player.method_33571();
        Rotation2 targetRotation = Rotation2.lookingAt(entity.method_5829().method_1005(), eyePos);
        Rotation2 playerRotation = new Rotation2(player.method_36454(), player.method_36455());
        return playerRotation.angleTo(targetRotation);
    }

    public static float wrapAngleDifference(float value, float reference) {
        return class_3532.method_15393(value - reference);
    }

    public static void setRotation(class_746 player, Rotation2 rotation) {
        Rotation2 normalized = rotation.normalize();
        player.method_36456(normalized.yaw());
        player.method_36457(normalized.pitch());
    }

    public static float getTargetYaw(class_746 player, Rotation2 targetRotation) {
        // The wrapped difference is added to the player's current yaw rather than assigning the
        // target yaw directly.
        return player.method_36454() + wrapAngleDifference(targetRotation.yaw(), player.method_36454());
    }
}
