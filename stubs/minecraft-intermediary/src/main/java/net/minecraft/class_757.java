// Stand-in for Minecraft (intermediary names): game renderer, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import org.joml.Matrix4f;

public class class_757 {
    public void method_62905() { field_53898 = null; field_4013 = false; }
    public class_2960 method_62906() { return field_53898; }
    private final class_310 field_4015;
    private final class_11246 field_59966 = new class_11246();
    private final class_11228 standin$guiRenderer;
    private final class_4184 field_18765 = new class_4184();
    private final class_759 field_4012;
    private final class_758 field_60793 = new class_758();
    private class_2960 field_53898;
    private boolean field_4013;
    private class_1799 standin$floatingItem;
    public class_757(class_310 client) { this.field_4015 = client; this.field_4012 = new class_759(client); this.standin$guiRenderer = new class_11228(field_59966); }
    public class_4184 method_19418() { return field_18765; }
    public class_759 standin$heldItemRenderer() { return field_4012; }
    public boolean method_35765() { return false; }
    public void standin$tick() { field_4012.method_3220(); }
    // what the crosshair points at, set on each tick before the input is handled: the block within the player's
    // block reach, or a nearer entity within its entity reach
    public void method_3190(float tickProgress) {
    class_1297 cameraEntity = field_4015.method_1560();
    if (cameraEntity == null || field_4015.field_1687 == null || field_4015.field_1724 == null) return;
    class_243 eye = cameraEntity.method_5836(tickProgress);
    class_243 look = cameraEntity.method_5828(tickProgress);
    class_243 end = eye.method_1019(look.method_1021(field_4015.field_1724.method_55755()));
    class_239 hit = field_4015.field_1687.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559, class_3959.class_242.field_1347, cameraEntity));
    double best = hit.method_17783() == class_239.class_240.field_1333 ? Double.MAX_VALUE : hit.method_17784().method_1025(eye);
    class_243 reach = eye.method_1019(look.method_1021(field_4015.field_1724.method_55754()));
    // Every nearby entity is a candidate here; Minecraft skips spectators and entities that cannot
    // be hit.
    for (class_1297 other : field_4015.field_1687.method_8335(cameraEntity, new class_238(eye, reach).method_1014(1.0))) {
        java.util.Optional<class_243> at = other.method_5829().method_992(eye, reach);
        if (at.isPresent() && at.get().method_1025(eye) < best) { best = at.get().method_1025(eye); hit = new class_3966(other, at.get()); }
    }
    field_4015.field_1765 = hit;
    }
    public static void method_57796() { }
    public void method_3189(class_1799 floatingItem) { this.standin$floatingItem = floatingItem; }
    public void method_3198(class_4587 matrices, float tickProgress) { }
    /**
     * Returns the option value as is; Minecraft also scales it for movement and submersion
     * effects.
     */
    public float method_3196(class_4184 camera, float tickProgress, boolean changingFov) { return field_4015.field_1690.method_41808().method_41753().floatValue(); }
    /**
     * The far plane is fixed at 256; Minecraft derives it from the view distance.
     */
    public Matrix4f method_22973(float fovDegrees) { return new Matrix4f().perspective(fovDegrees * ((float) Math.PI / 180F), (float) field_4015.method_22683().method_4489() / field_4015.method_22683().method_4506(), 0.05F, 256.0F); }
    public void method_3188(class_9779 tickCounter) {
    class_310 client = field_4015;
    if (client.field_1687 == null || client.method_1560() == null) return;
    float delta = tickCounter.method_60637(true);
    field_18765.method_19321(client.field_1687, client.method_1560(), !client.field_1690.method_31044().method_31034(), client.field_1690.method_31044() == class_5498.field_26666, delta);
    float fov = method_3196(field_18765, delta, true);
    method_22973(fov);
    class_765.method_62226(0.0F, 15);
    class_4587 matrices = new class_4587();
    method_3198(matrices, delta);
    client.field_1769.method_22710(field_18765, tickCounter);
    if (client.field_1724 != null) field_4012.method_22976(delta, matrices, client.method_22940().method_23000(), client.field_1724, 0xF000F0);
    }
    public void method_3192(class_9779 tickCounter, boolean tick) {
    class_310 client = field_4015;
    method_3188(tickCounter);
    class_332 context = new class_332(client, field_59966, client.method_22683().method_4486(), client.method_22683().method_4502());
    if (client.field_1687 != null) client.field_1705.method_1753(context, tickCounter);
    if (client.field_1755 != null) client.field_1755.method_47413(context, 0, 0, tickCounter.method_60636());
    standin$guiRenderer.method_70890(new GpuBufferSlice(new GpuBuffer(0, 64), 0, 64));
    }
}
