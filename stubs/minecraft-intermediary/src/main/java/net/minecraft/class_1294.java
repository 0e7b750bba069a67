// Stand-in for Minecraft (intermediary names): status effects, for building and running the mods without the game.
package net.minecraft;

/**
 * Each effect is a direct holder around a new effect named after its own field, not a registry
 * entry as in the game.
 */
public class class_1294 {
    public static final class_6880<class_1291> field_5899 = class_6880.method_40223(new class_1291("field_5899"));
    public static final class_6880<class_1291> field_5904 = class_6880.method_40223(new class_1291("field_5904"));
    public static final class_6880<class_1291> field_5906 = class_6880.method_40223(new class_1291("field_5906"));
    public static final class_6880<class_1291> field_5910 = class_6880.method_40223(new class_1291("field_5910"));
    public static final class_6880<class_1291> field_5915 = class_6880.method_40223(new class_1291("field_5915"));
    public static final class_6880<class_1291> field_5918 = class_6880.method_40223(new class_1291("field_5918"));
    public static final class_6880<class_1291> field_5920 = class_6880.method_40223(new class_1291("field_5920"));
    public static final class_6880<class_1291> field_5925 = class_6880.method_40223(new class_1291("field_5925"));
}
