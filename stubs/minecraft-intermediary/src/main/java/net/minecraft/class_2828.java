// Stand-in for Minecraft (intermediary names): player move packet, for building and running the mods without the game.
package net.minecraft;

public class class_2828 implements class_2596<Object> {

    public static class class_2830 extends class_2828 {
    }

    public static class class_2831 extends class_2828 {
    }
}
