// Stand-in for Minecraft's 3D vector (net.minecraft.world.phys.Vec3): only what the mods call, plain state, no game logic.
package net.minecraft.world.phys;

import java.util.Objects;
import net.minecraft.util.Mth;
import org.joml.Vector3f;

/**
 * An immutable vector whose components are also stored under a second set of field names. Every
 * arithmetic method returns a new Vec3. Most m_ methods just forward to the named ones.
 */
public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
    public static final Vec3 f_82478_ = ZERO;

    public final double x;
    public final double y;
    public final double z;
    /** The components under their SRG names. */
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public Vec3(Vector3f vector) {
        this(vector.x(), vector.y(), vector.z());
    }

    public static Vec3 directionFromRotation(float pitch, float yaw) {
        float yawCos = Mth.cos(-yaw * ((float) Math.PI / 180f) - (float) Math.PI);
        float yawSin = Mth.sin(-yaw * ((float) Math.PI / 180f) - (float) Math.PI);
        float pitchCos = -Mth.cos(-pitch * ((float) Math.PI / 180f));
        float pitchSin = Mth.sin(-pitch * ((float) Math.PI / 180f));
        return new Vec3(yawSin * pitchCos, pitchSin, yawCos * pitchCos);
    }

    public static Vec3 m_82498_(float pitch, float yaw) {
        return directionFromRotation(pitch, yaw);
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 add(Vec3 other) {
        return add(other.x, other.y, other.z);
    }

    public Vec3 subtract(double dx, double dy, double dz) {
        return add(-dx, -dy, -dz);
    }

    public Vec3 subtract(Vec3 other) {
        return subtract(other.x, other.y, other.z);
    }

    public Vec3 scale(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    public double dot(Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public double lengthSqr() {
        return x * x + y * y + z * z;
    }

    public double length() {
        return Math.sqrt(lengthSqr());
    }

    public Vec3 normalize() {
        double length = length();
        return length < 1.0E-4 ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    public double distanceToSqr(Vec3 other) {
        return subtract(other).lengthSqr();
    }

    public Vec3 m_82520_(double dx, double dy, double dz) {
        return add(dx, dy, dz);
    }

    public Vec3 m_82549_(Vec3 other) {
        return add(other);
    }

    public Vec3 m_82546_(Vec3 other) {
        return subtract(other);
    }

    public Vec3 m_82490_(double factor) {
        return scale(factor);
    }

    public double m_82553_() {
        return length();
    }

    public double m_82556_() {
        return lengthSqr();
    }

    public Vec3 m_82541_() {
        return normalize();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }

    public Vec3 m_82492_(double dx, double dy, double dz) {
        return subtract(dx, dy, dz);
    }

    public Vec3 m_82537_(Vec3 other) {
        return new Vec3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    public double m_82554_(Vec3 other) {
        return Math.sqrt(distanceToSqr(other));
    }
}
