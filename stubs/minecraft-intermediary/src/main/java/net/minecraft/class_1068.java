// Stand-in for Minecraft (intermediary names): default player skins, for building and running the mods without the game.
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    public static class_8685 method_4648(UUID uuid) { return class_8685.standin$default(); }
    public static class_8685 method_62620() { return class_8685.standin$default(); }
}
