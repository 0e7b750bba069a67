// Stand-in for Minecraft (intermediary names): player position look packet, for building and running the mods without the game.
package net.minecraft;

public class class_2708 implements class_2596<Object> {
    private final class_9762 standin$change;
    public class_2708(class_9762 change) { this.standin$change = change; }
    public class_9762 comp_3228() { return standin$change; }
}
