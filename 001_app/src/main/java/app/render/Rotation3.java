/*
 * Immutable yaw and pitch pair in degrees whose operations each return a new instance. Yaw is
 * wrapped into [-180, 180) by normalized and subtract, while pitch is stored unbounded and clamped
 * to [-90, 90] only when read through getClampedPitch, which toVector uses to build a unit
 * direction.
 */
package app.render;

import net.minecraft.class_1309;
import net.minecraft.class_243;

public final class Rotation3 {
    public static final Rotation3 ZERO = new Rotation3(0.0F, 0.0F);

    private final float yaw;
    private final float pitch;

    public Rotation3(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public static Rotation3 ofEntity(class_1309 entity) {
        return new Rotation3(entity.method_36454(), entity.method_36455());
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getClampedPitch() {
        return Math.clamp(this.pitch, -90.0F, 90.0F);
    }

    public Rotation3 normalized() {
        return new Rotation3(wrapDegrees(this.yaw), this.pitch);
    }

    public Rotation3 withYaw(float yaw) {
        return new Rotation3(yaw, this.pitch);
    }

    public Rotation3 withPitch(float pitch) {
        return new Rotation3(this.yaw, pitch);
    }

    public Rotation3 add(Rotation3 other) {
        // No wrapping: yaw 170 plus 20 gives 190, not -170; call normalized to wrap it.
        return new Rotation3(this.yaw + other.yaw, this.pitch + other.pitch);
    }

    public Rotation3 subtract(Rotation3 other) {
        // The yaw difference is wrapped to the shorter turn: 170 minus -170 is 340, which wraps to
        // -20.
        return new Rotation3(wrapDegrees(this.yaw - other.yaw), this.pitch - other.pitch);
    }

    public double length() {
        // Treats yaw and pitch as a 2D vector in degrees with raw, unclamped pitch, so (3, 4)
        // gives 5.
        return Math.hypot(this.yaw, this.pitch);
    }

    // Unit look direction for this yaw and (clamped) pitch, in degrees.
    public class_243 toVector() {
        // The factor is pi/180, converting degrees to radians.
        double yawRad = this.getYaw() * 0.017453292519943295;
        double pitchRad = this.getClampedPitch() * 0.017453292519943295;
        double cos = Math.cos(pitchRad);
        // Yaw 0 and pitch 0 give (0, 0, 1), yaw 90 gives (-1, 0, 0), and pitch 90 gives about (0,
        // -1, 0).
        return new class_243(-Math.sin(yawRad) * cos, -Math.sin(pitchRad), Math.cos(yawRad) * cos);
    }

    public static float wrapDegrees(float degrees) {
        // Java % keeps the dividend's sign, so -540 gives -180, which stays, and 540 gives 180,
        // which becomes -180.
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }

        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }

        return wrapped;
    }

    @Override
    public String toString() {
        // The yaw value has no label, so yaw 10 and pitch 5 print as "10.0, pitch=5.0".
        return "" + this.yaw + ", pitch=" + this.pitch;
    }
}
