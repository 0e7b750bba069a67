// Stand-in for Minecraft (intermediary names): registries, for building and running the mods without the game.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_3414> field_41172 = class_2378.standin$simple();
    public static final class_2378<class_2248> field_41175 = class_2378.standin$simple();
    public static final class_2378<class_1299<?>> field_41177 = class_2378.standin$simple();
    public static final class_2378<class_1792> field_41178 = class_2378.standin$simple();
}
