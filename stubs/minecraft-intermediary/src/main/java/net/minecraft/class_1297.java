// Stand-in for Minecraft (intermediary names): entity, for building and running the mods without the game.
package net.minecraft;

import java.util.HashSet;
import it.unimi.dsi.fastutil.objects.Object2DoubleArrayMap;
import it.unimi.dsi.fastutil.objects.Object2DoubleMap;
import java.util.Set;
import java.util.UUID;

/**
 * Holds an entity as plain fields: position, velocity, look angles, a fixed 0.6 by 1.8 size and a
 * removed flag, which the getters and setters read and write directly. Its tick only copies the
 * current position and angles into the previous-tick fields and counts up field_6012. Methods that
 * take a tick delta ignore it and return the current angles or eye position, where the game
 * interpolates between the previous and current tick. method_5697, method_5844, method_18380 and
 * method_5660 have empty bodies, while the game's versions push the other entity, set a movement
 * slowdown, set the pose and set the sneaking flag. method_5715 and method_5799 always return
 * false whatever the entity's state.
 */
public class class_1297 {
    public static final int STANDIN_NO_ID = -1;
    private static int standin$nextId = 1;
    private int standin$id = standin$nextId++;
    private final UUID standin$uuid = UUID.randomUUID();
    public class_1937 standin$world;
    protected double standin$x, standin$y, standin$z;
    protected class_243 standin$velocity = class_243.field_1353;
    protected float standin$yaw, standin$pitch;
    protected boolean standin$onGround = true, standin$sprinting, standin$removed, standin$invisible;
    protected float standin$width = 0.6F, standin$height = 1.8F;
    protected class_2561 standin$name = class_2561.method_43470("entity");
    protected class_2561 standin$customName;
    public class_1297 standin$vehicle;
    public double field_6014, field_6036, field_5969;
    public double field_6038, field_5971, field_5989;
    public float field_5982, field_6004;
    public int field_6012;
    public boolean field_5976, field_5992;
    protected Object2DoubleMap<class_6862<class_3611>> field_5964 = new Object2DoubleArrayMap<>();
    private Set<class_6862<class_3611>> field_25599 = new HashSet<>();
    public class_1299<?> standin$type;
    public class_1297() { }
    public class_1297(class_1299<?> type, class_1937 world) { this.standin$type = type; this.standin$world = world; }
    public class_1299<?> method_5864() { return standin$type; }
    public int method_5628() { return standin$id; }
    public UUID method_5667() { return standin$uuid; }
    public double method_23317() { return standin$x; }
    public double method_23318() { return standin$y; }
    public double method_23321() { return standin$z; }
    public double method_23320() { return standin$y + standin$height * 0.85; }
    public class_243 method_73189() { return new class_243(standin$x, standin$y, standin$z); }
    public class_243 method_33571() { return new class_243(standin$x, method_23320(), standin$z); }
    public class_243 method_5836(float tickDelta) { return method_33571(); }
    public class_2338 method_24515() { return class_2338.method_49637(standin$x, standin$y, standin$z); }
    public void method_5814(double x, double y, double z) { standin$x = x; standin$y = y; standin$z = z; }
    public class_243 method_18798() { return standin$velocity; }
    public void method_18799(class_243 velocity) { standin$velocity = velocity; }
    public void method_18800(double x, double y, double z) { standin$velocity = new class_243(x, y, z); }
    public float method_36454() { return standin$yaw; }
    public float method_36455() { return standin$pitch; }
    public void method_36456(float yaw) { standin$yaw = yaw; }
    public void method_36457(float pitch) { standin$pitch = pitch; }
    public float method_5705(float tickDelta) { return method_36454(); }
    public float method_5695(float tickDelta) { return method_36455(); }
    public class_243 method_5720() { return method_5631(method_36455(), method_36454()); }
    public class_243 method_5828(float tickDelta) { return method_5631(method_5695(tickDelta), method_5705(tickDelta)); }
    protected final class_243 method_5631(float pitch, float yaw) {
    float pitchRadians = pitch * ((float) Math.PI / 180F), yawRadians = -yaw * ((float) Math.PI / 180F);
    float cy = class_3532.method_15362(yawRadians), sy = class_3532.method_15374(yawRadians), cp = class_3532.method_15362(pitchRadians), sp = class_3532.method_15374(pitchRadians);
    return new class_243(sy * cp, -sp, cy * cp);
    }
    public static class_243 method_18795(class_243 input, float speed, float yaw) {
    double lengthSquared = input.method_1027();
    if (lengthSquared < 1.0E-7) return class_243.field_1353;
    class_243 v = (lengthSquared > 1.0 ? input.method_1029() : input).method_1021(speed);
    float s = class_3532.method_15374(yaw * ((float) Math.PI / 180F)), c = class_3532.method_15362(yaw * ((float) Math.PI / 180F));
    return new class_243(v.field_1352 * c - v.field_1350 * s, v.field_1351, v.field_1350 * c + v.field_1352 * s);
    }
    public void method_5724(float speed, class_243 movementInput) { method_18799(method_18798().method_1019(method_18795(movementInput, speed, method_36454()))); }
    public void method_5697(class_1297 entity) { }
    public boolean method_5675() { return true; }
    public void method_5773() {
    field_6014 = field_6038 = standin$x; field_6036 = field_5971 = standin$y; field_5969 = field_5989 = standin$z;
    field_5982 = standin$yaw; field_6004 = standin$pitch; field_6012++;
    if (method_5799() && method_5675()) standin$velocity = standin$velocity.method_1031(0.0, 0.014, 0.0);
    }
    public class_238 method_5829() { double w = standin$width / 2; return new class_238(standin$x - w, standin$y, standin$z - w, standin$x + w, standin$y + standin$height, standin$z + w); }
    public float method_17681() { return standin$width; }
    public float method_17682() { return standin$height; }
    public float method_5739(class_1297 other) { return (float) method_73189().method_1022(other.method_73189()); }
    public boolean method_5805() { return !standin$removed; }
    public boolean method_31481() { return standin$removed; }
    public void method_31472() { standin$removed = true; }
    public boolean method_5863() { return !standin$removed; }
    public boolean method_7325() { return false; }
    public boolean method_5767() { return standin$invisible; }
    public boolean method_5782() { return false; }
    public boolean method_5765() { return standin$vehicle != null; }
    public boolean method_24828() { return standin$onGround; }
    public boolean method_5624() { return standin$sprinting; }
    public void method_5844(class_2680 state, class_243 multiplier) { }
    public void method_5728(boolean sprinting) { standin$sprinting = sprinting; }
    public boolean method_5715() { return false; }
    public boolean method_5799() { return false; }
    public class_2561 method_5477() { return standin$customName != null ? standin$customName : standin$name; }
    public class_2561 method_5797() { return standin$customName; }
    public class_4050 method_18376() { return method_5715() ? class_4050.field_18081 : class_4050.field_18076; }
    public void method_5762(double x, double y, double z) { standin$velocity = standin$velocity.method_1031(x, y, z); }
    public void method_18380(class_4050 pose) { }
    public void method_5660(boolean sneaking) { }
    public void method_5719(class_1297 other) { method_5814(other.method_23317(), other.method_23318(), other.method_23321()); method_36456(other.method_36454()); method_36457(other.method_36455()); }
    public void method_5838(int id) { this.standin$id = id; }
    public int method_5791() { return 0; }
    public void method_5847(float yaw) { }
    public boolean method_5681() { return false; }
    public boolean method_56992() { return false; }
    public boolean method_68878() { return false; }
    public boolean method_70673() { return false; }
    public class_1799 method_73183() { return class_1799.field_8037; }
    public float field_6251;
    public double field_6017;
    public boolean field_6037;
    public void method_45319(class_243 velocity) { standin$velocity = standin$velocity.method_1019(velocity); }
    public class_2350 method_58149() { return class_2350.method_10142(-Math.sin(Math.toRadians(standin$yaw)), 0, Math.cos(Math.toRadians(standin$yaw))); }

    public enum class_5529 {
        field_26999;
    }
}
