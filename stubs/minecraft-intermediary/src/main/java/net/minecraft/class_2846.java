// Stand-in for Minecraft (intermediary names): player action packet, for building and running the mods without the game.
package net.minecraft;

public class class_2846 implements class_2596<Object> {
    public class_2846(class_2847 action, class_2338 pos, class_2350 direction) { }
    public class_2846(class_2847 action, class_2338 pos, class_2350 direction, int sequence) { }

    public enum class_2847 {
        field_12971, field_63165;
    }
}
