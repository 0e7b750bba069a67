// Stand-in for Minecraft (intermediary names): entity status packet, for building and running the mods without the game.
package net.minecraft;

public class class_2663 implements class_2596<Object> {
    private final int standin$entityId;
    private final byte standin$status;
    public class_2663(class_1297 entity, byte status) { this.standin$entityId = entity.method_5628(); this.standin$status = status; }
    public byte method_11470() { return standin$status; }
    public class_1297 method_11469(class_1937 world) { return world instanceof class_638 clientWorld ? clientWorld.method_8469(standin$entityId) : null; }
}
