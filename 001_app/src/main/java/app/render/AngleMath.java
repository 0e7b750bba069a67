/*
 * Angle arithmetic for the Angle-based rotations: the wrapped difference of two angles, the angle
 * that looks along a direction and the local player's own angle.
 */
package app.render;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public final class AngleMath {
    private AngleMath() {
    }

    /** Yaw and pitch (degrees, wrapped) that look along the given direction. */
    public static Angle fromDirection(class_243 direction) {
        return new Angle(
                (float) class_3532.method_15338(Math.toDegrees(Math.atan2(direction.field_1350, direction.field_1352)) - 90.0),
                (float) class_3532.method_15338(Math.toDegrees(-Math.atan2(direction.field_1351, Math.hypot(direction.field_1352, direction.field_1350)))));
    }

    /** The step from one angle to another, yaw wrapped to -180..180. */
    public static Angle difference(Angle from, Angle to) {
        return new Angle(class_3532.method_15393(to.getYaw() - from.getYaw()), class_3532.method_15393(to.getPitch() - from.getPitch()));
    }

    public static Angle wrappedDelta(Angle from, Angle to) {
        return difference(from, to);
    }

    /** The local player's rotation, or zero without a player. */
    public static Angle getDefaultAngle() {
        class_746 player = class_310.method_1551().field_1724;
        return player == null ? Angle.ZERO : new Angle(player.method_36454(), player.method_36455());
    }
}
