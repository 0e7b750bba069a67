// Stand-in for Minecraft (intermediary names): built-in render layers, for building and running the mods without the game.
package net.minecraft;

public class class_12249 {
    private static final class_1921 standin$solid = class_1921.method_75940("solid", class_12247.method_75927(class_10799.field_56883).method_75938());
    public static class_1921 method_75972() { return standin$solid; }
    public static class_1921 method_76003() { return standin$solid; }
    public static class_1921 method_76015() { return standin$solid; }
    public static class_1921 method_76668() { return standin$solid; }
    public static class_1921 method_76000(class_2960 texture) { return class_1921.method_75940("texture " + texture, class_12247.method_75927(class_10799.field_56883).method_75934("Sampler0", texture).method_75938()); }
}
