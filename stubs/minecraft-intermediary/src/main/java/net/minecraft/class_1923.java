// Stand-in for Minecraft (intermediary names): chunk position, for building and running the mods without the game.
package net.minecraft;

public class class_1923 {
    public final int field_9181, field_9180;
    public class_1923(int x, int z) { this.field_9181 = x; this.field_9180 = z; }
}
