// Stand-in for Minecraft (intermediary names): food component, for building and running the mods without the game.
package net.minecraft;

public class class_4174 {
    private final int standin$nutrition;
    private final float standin$saturation;
    private final boolean standin$alwaysEdible;
    public class_4174(int nutrition, float saturation, boolean alwaysEdible) { this.standin$nutrition = nutrition; this.standin$saturation = saturation; this.standin$alwaysEdible = alwaysEdible; }
    public float comp_2492() { return standin$saturation; }
    public boolean comp_2493() { return standin$alwaysEdible; }
}
