package app.render;

import net.minecraft.class_243;
import net.minecraft.class_3532;

public class Angle {
    public static final Angle ZERO = new Angle(0.0f, 0.0f);
    private float yaw;
    private float pitch;

    public Angle(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = class_3532.method_15363(pitch, -90.0f, 90.0f);
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setPitch(float pitch) {
        this.pitch = class_3532.method_15363(pitch, -90.0f, 90.0f);
    }

    public Angle getSmoothed() {
        double gcd = Interpolator2.getSensitivityStep();
        Angle playerAngle = RotationHandler.INSTANCE.getServerRotation();
        float newYaw = this.quantize(this.yaw, playerAngle.getYaw(), gcd, true);
        float newPitch = this.quantize(this.pitch, playerAngle.getPitch(), gcd, false);
        return new Angle(newYaw, class_3532.method_15363(newPitch, -90.0f, 90.0f));
    }

    public Angle jitter(float power) {
        return new Angle(this.yaw + Interpolator2.randomFloat(-power, power), this.pitch + Interpolator2.randomFloat(-power, power));
    }

    public Angle addYaw(float yaw) {
        return new Angle(this.yaw + yaw, this.pitch);
    }

    public Angle addPitch(float pitch) {
        this.pitch = class_3532.method_15363(this.pitch + pitch, -90.0f, 90.0f);
        return this;
    }

    public Angle copyFrom(Angle otherAngle) {
        return new Angle(otherAngle.getYaw(), otherAngle.getPitch());
    }

    public class_243 toVector() {
        float pitch = this.pitch * ((float)Math.PI / 180);
        float yaw = -this.yaw * ((float)Math.PI / 180);
        float cosYaw = class_3532.method_15362(yaw);
        float sinYaw = class_3532.method_15374(yaw);
        float cosPitch = class_3532.method_15362(pitch);
        float sinPitch = class_3532.method_15374(pitch);
        return new class_243((double)(sinYaw * cosPitch), (double)(-sinPitch), (double)(cosYaw * cosPitch));
    }

    // Snaps the change from prevAngle to a multiple of step
    private float quantize(float angle, float prevAngle, double step, boolean yaw) {
        if (step <= 0.0) {
            return yaw ? class_3532.method_15393(angle) : angle;
        }
        return prevAngle + (float)Math.round((yaw ? class_3532.method_15393(angle - prevAngle) : angle - prevAngle) / step) * (float)step;
    }

    @Override
    public String toString() {
        return "Angle{yaw=" + this.yaw + ", pitch=" + this.pitch + '}';
    }

    public static final class AngleVector {
        private final Angle angle;
        private final class_243 vec;

        public AngleVector(Angle angle, class_243 vec) {
            this.angle = angle;
            this.vec = vec;
        }

        public Angle getAngle() {
            return this.angle;
        }

        public class_243 getVec() {
            return this.vec;
        }
    }
}
