// Stand-in for Minecraft (intermediary names): item tags, for building and running the mods without the game.
package net.minecraft;

public class class_3489 {
    public static final class_6862<class_1792> field_42612 = new class_6862<>("swords");
}
