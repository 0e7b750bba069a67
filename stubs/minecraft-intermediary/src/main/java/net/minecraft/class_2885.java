// Stand-in for Minecraft (intermediary names): player interact block packet, for building and running the mods without the game.
package net.minecraft;

public class class_2885 implements class_2596<Object> {
    public class_2885(class_1268 hand, class_3965 hit, int sequence) { }
}
