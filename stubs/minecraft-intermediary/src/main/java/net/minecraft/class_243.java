// Stand-in for Minecraft (intermediary names): 3D double vector, for building and running the mods without the game.
package net.minecraft;

import java.util.Objects;
import org.joml.Vector3f;

public class class_243 {
    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);
    public final double field_1352, field_1351, field_1350;
    public class_243(double x, double y, double z) { this.field_1352 = x; this.field_1351 = y; this.field_1350 = z; }
    public class_243(Vector3f v) { this(v.x(), v.y(), v.z()); }
    public static class_243 method_24954(class_2382 vec) { return new class_243(vec.method_10263(), vec.method_10264(), vec.method_10260()); }
    public static class_243 method_1030(float pitch, float yaw) {
    float cosYaw = class_3532.method_15362(-yaw * ((float) Math.PI / 180F) - (float) Math.PI), sinYaw = class_3532.method_15374(-yaw * ((float) Math.PI / 180F) - (float) Math.PI);
    float horizontal = -class_3532.method_15362(-pitch * ((float) Math.PI / 180F)), vertical = class_3532.method_15374(-pitch * ((float) Math.PI / 180F));
    return new class_243(sinYaw * horizontal, vertical, cosYaw * horizontal);
    }
    public double method_10216() { return field_1352; }
    public double method_10214() { return field_1351; }
    public double method_10215() { return field_1350; }
    public class_243 method_1019(class_243 v) { return method_1031(v.field_1352, v.field_1351, v.field_1350); }
    public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); }
    public class_243 method_1020(class_243 v) { return method_1023(v.field_1352, v.field_1351, v.field_1350); }
    public class_243 method_1023(double x, double y, double z) { return method_1031(-x, -y, -z); }
    public class_243 method_1021(double factor) { return new class_243(field_1352 * factor, field_1351 * factor, field_1350 * factor); }
    public double method_1026(class_243 v) { return field_1352 * v.field_1352 + field_1351 * v.field_1351 + field_1350 * v.field_1350; }
    public double method_1027() { return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350; }
    public double method_1033() { return Math.sqrt(method_1027()); }
    public class_243 method_1029() { double length = method_1033(); return length < 1.0E-5 ? field_1353 : new class_243(field_1352 / length, field_1351 / length, field_1350 / length); }
    public double method_1022(class_243 v) { return Math.sqrt(method_1025(v)); }
    public double method_1025(class_243 v) { double dx = v.field_1352 - field_1352, dy = v.field_1351 - field_1351, dz = v.field_1350 - field_1350; return dx * dx + dy * dy + dz * dz; }
    public double method_37267() { return Math.sqrt(method_37268()); }
    public double method_37268() { return field_1352 * field_1352 + field_1350 * field_1350; }
    public class_243 method_61890() { return new class_243(field_1352, 0.0, field_1350); }
    public class_243 method_35590(class_243 to, double delta) { return new class_243(class_3532.method_16436(delta, field_1352, to.field_1352), class_3532.method_16436(delta, field_1351, to.field_1351), class_3532.method_16436(delta, field_1350, to.field_1350)); }
    public Vector3f method_46409() { return new Vector3f((float) field_1352, (float) field_1351, (float) field_1350); }
    /**
     * Coordinates are compared with == here, so 0.0 equals -0.0 and NaN never equals itself,
     * unlike the game, which compares each with Double.compare.
     */
    public boolean equals(Object o) { return o instanceof class_243 v && v.field_1352 == field_1352 && v.field_1351 == field_1351 && v.field_1350 == field_1350; }
    public int hashCode() { return Objects.hash(field_1352, field_1351, field_1350); }
    public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
