// Stand-in for Minecraft (intermediary names): entity render state, for building and running the mods without the game.
package net.minecraft;

public class class_10017 {
    public double field_53325, field_53326, field_53327;
    public float field_53328;
    public class_2561 field_53337;
    public Object field_53338;
    public boolean field_53334;
    public Object field_60160;
    public int field_61821;
}
