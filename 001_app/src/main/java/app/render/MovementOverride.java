/*
 * Movement correction: while a silent rotation that drives movement is pending, the local player
 * moves relative to that rotation's yaw, and the movement keys are turned to match (see
 * MovementInputMixin), so the player still goes where the keys point.
 */
package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_310;

public final class MovementOverride {
    private MovementOverride() {
    }

    public static boolean isActive() {
        RotationHandler handler = RotationHandler.INSTANCE;
        Effect effect = handler.getTarget();
        return handler.getRotation() != null && effect != null && effect.canApply() && effect.isReady();
    }

    public static float getMovementYaw(class_1297 entity, float yaw) {
        if (entity != class_310.method_1551().field_1724 || !isActive()) return yaw;
        return RotationHandler.INSTANCE.getRotation().getYaw();
    }
}
