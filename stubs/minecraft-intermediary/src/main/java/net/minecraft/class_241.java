// Stand-in for Minecraft (intermediary names): 2D float vector, for building and running the mods without the game.
package net.minecraft;

public class class_241 {
    public static final class_241 field_1340 = new class_241(0.0F, 0.0F);
    public final float field_1343, field_1342;
    public class_241(float x, float y) { field_1343 = x; field_1342 = y; }
}
