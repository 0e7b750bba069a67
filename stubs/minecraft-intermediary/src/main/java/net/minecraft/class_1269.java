// Stand-in for Minecraft (intermediary names): action result, for building and running the mods without the game.
package net.minecraft;

public class class_1269 {
    public static final class_1269 field_5811 = new class_1269();
}
