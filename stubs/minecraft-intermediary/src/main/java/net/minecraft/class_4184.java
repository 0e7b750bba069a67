// Stand-in for Minecraft (intermediary names): camera, for building and running the mods without the game.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 standin$pos = class_243.field_1353;
    private float standin$yaw, standin$pitch;
    private class_1297 standin$entity;
    public void method_19321(class_1937 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickProgress) {
    this.standin$entity = focusedEntity;
    method_19325(focusedEntity.method_5705(tickProgress), focusedEntity.method_5695(tickProgress));
    // The camera takes the entity's current eye position without interpolating by tickProgress as
    // Minecraft does.
    method_19322(new class_243(focusedEntity.method_23317(), focusedEntity.method_23320(), focusedEntity.method_23321()));
    if (thirdPerson) {
        if (inverseView) method_19325(standin$yaw + 180.0F, -standin$pitch);
        // The camera is always pulled back the full 4 blocks, since Minecraft's shortening of that
        // distance against blocks is absent here.
        method_19322(standin$pos.method_1020(class_243.method_1030(standin$pitch, standin$yaw).method_1021(4.0)));
    }
    }
    protected void method_19325(float yaw, float pitch) { this.standin$yaw = yaw; this.standin$pitch = pitch; }
    protected void method_19322(class_243 pos) { this.standin$pos = pos; }
    public class_243 method_71156() { return standin$pos; }
    public float method_19330() { return standin$yaw; }
    public float method_19329() { return standin$pitch; }
    public Quaternionf method_23767() { return new Quaternionf().rotationYXZ((float) Math.PI - standin$yaw * ((float) Math.PI / 180F), -standin$pitch * ((float) Math.PI / 180F), 0.0F); }
}
