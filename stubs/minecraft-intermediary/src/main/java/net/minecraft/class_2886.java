// Stand-in for Minecraft (intermediary names): player interact item packet, for building and running the mods without the game.
package net.minecraft;

public class class_2886 implements class_2596<Object> {
    private final class_1268 standin$hand;
    private final int standin$sequence;
    private final float field_51930;
    private final float field_51931;
    public class_2886(class_1268 hand, int sequence, float yaw, float pitch) { this.standin$hand = hand; this.standin$sequence = sequence; this.field_51930 = yaw; this.field_51931 = pitch; }
}
