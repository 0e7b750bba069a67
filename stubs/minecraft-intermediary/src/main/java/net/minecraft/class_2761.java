// Stand-in for Minecraft (intermediary names): world time update packet, for building and running the mods without the game.
package net.minecraft;

public class class_2761 implements class_2596<Object> {
    private final long standin$time, standin$timeOfDay;
    public class_2761(long time, long timeOfDay) { this.standin$time = time; this.standin$timeOfDay = timeOfDay; }
    public long method_11871() { return standin$time; }
    public long method_11873() { return standin$timeOfDay; }
    public boolean comp_3221() { return true; }
    public long comp_3219() { return standin$time; }
    public long comp_3220() { return standin$timeOfDay; }
}
