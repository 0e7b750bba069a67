// Stand-in for Minecraft (intermediary names): scoreboard entry, for building and running the mods without the game.
package net.minecraft;

public class class_9011 {
    private final String standin$owner;
    private final int standin$value;
    private final class_2561 standin$display;
    public class_9011(String owner, int value, class_2561 display) { this.standin$owner = owner; this.standin$value = value; this.standin$display = display; }
    public String comp_2127() { return standin$owner; }
    public class_2561 method_55387() { return standin$display != null ? standin$display : class_2561.method_43470(standin$owner); }
}
