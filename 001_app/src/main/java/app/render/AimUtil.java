/*
 * Runs static checks on the client's field_1724 against nearby entities and against a target's
 * position, to decide whether an action may go ahead. canActSafely combines null and state checks
 * with isEntityNearby. The two cone tests compare the rotation from RotationHandler with the
 * direction from the player's eye position to the centre of the target's bounding box.
 */
package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;

public final class AimUtil {
    private static final double AIM_THRESHOLD = 0.9;

    private AimUtil() {
    }

    public static boolean isEntityNearby(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return false;
        }
        class_238 playerBox = client.field_1724.method_5829();
        // Grows the player's box by 0.2 on every side, so any entity whose box comes within 0.2 of
        // the player's box counts as nearby.
        class_238 expandedBox = new class_238(playerBox.field_1320 - 0.2, playerBox.field_1322 - 0.2, playerBox.field_1321 - 0.2, playerBox.field_1323 + 0.2, playerBox.field_1325 + 0.2, playerBox.field_1324 + 0.2);
        for (class_1297 entity : client.field_1687.method_18112()) {
            // Skips the player itself and any entity for which method_5805 is false.
            if (entity == client.field_1724 || !entity.method_5805() || !entity.method_5829().method_994(expandedBox)) continue;
            return true;
        }
        return false;
    }

    public static boolean canActSafely(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return false;
        }
        if (client.field_1755 != null) {
            return false;
        }
        if (!client.field_1724.method_5805() || client.field_1724.method_6101()) {
            return false;
        }
        return !AimUtil.isEntityNearby(client);
    }

    public static boolean isWithinAimCone(class_310 client, class_1309 target) {
        if (client == null || client.field_1724 == null || target == null) {
            return false;
        }
        Angle angle = RotationHandler.INSTANCE.getRotationOrDefault();
        Rotation3 toTarget = VectorMath.rotationBetween(client.field_1724.method_33571(), target.method_5829().method_1005());
        // Passes when the angle between the current rotation and the rotation toward the target is
        // at most 0.9.
        return VectorMath.angleBetween(new Rotation3(angle.getYaw(), angle.getPitch()), toTarget) <= 0.9;
    }

    public static boolean isWithinViewAngle(class_310 client, class_1309 target, double maxAngle) {
        if (client == null || client.field_1724 == null || target == null) {
            return false;
        }
        class_243 eye = client.field_1724.method_33571();
        class_243 toTarget = VectorMath.subtract(target.method_5829().method_1005(), eye);
        Angle angle = RotationHandler.INSTANCE.getRotationOrDefault();
        class_243 look = new Rotation3(angle.getYaw(), angle.getPitch()).toVector();
        double lookLength = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1351 * look.field_1351 + look.field_1350 * look.field_1350);
        if (lookLength < 1.0E-6) {
            return false;
        }
        // Dividing by lookLength gives the length of toTarget projected onto the unit look vector.
        // Dividing again by toTargetLength, further down, gives the cosine of the angle between
        // them.
        double dot = (look.field_1352 * toTarget.field_1352 + look.field_1351 * toTarget.field_1351 + look.field_1350 * toTarget.field_1350) / lookLength;
        double toTargetLength = Math.sqrt(toTarget.field_1352 * toTarget.field_1352 + toTarget.field_1351 * toTarget.field_1351 + toTarget.field_1350 * toTarget.field_1350);
        if (toTargetLength < 1.0E-6) {
            return false;
        }
        // For example, a maxAngle of 30 gives a cosine threshold of about 0.866, and any smaller
        // cosine means the target lies outside the cone.
        if (dot / toTargetLength < Math.cos(Math.toRadians(maxAngle))) {
            return false;
        }
        return toTargetLength <= 6.0;
    }
}
