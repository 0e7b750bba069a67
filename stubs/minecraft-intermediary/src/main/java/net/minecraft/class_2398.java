// Stand-in for Minecraft (intermediary names): particle types, for building and running the mods without the game.
package net.minecraft;

public class class_2398 {
    public static final class_2400 field_11205 = new class_2400();
    public static final class_2400 field_11208 = new class_2400();
    public static final class_2400 field_11209 = new class_2400();
    public static final class_2400 field_11227 = new class_2400();
}
