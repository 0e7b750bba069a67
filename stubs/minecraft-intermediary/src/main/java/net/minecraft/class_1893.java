// Stand-in for Minecraft (intermediary names): enchantments, for building and running the mods without the game.
package net.minecraft;

public class class_1893 {
    public static final class_5321<class_1887> field_50158 = class_5321.standin$of("field_50158");
    public static final class_5321<class_1887> field_63420 = class_5321.standin$of("field_63420");
}
