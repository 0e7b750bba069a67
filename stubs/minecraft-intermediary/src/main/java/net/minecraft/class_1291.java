// Stand-in for Minecraft (intermediary names): status effect, for building and running the mods without the game.
package net.minecraft;

public class class_1291 {
    private final String standin$name;
    public class_1291(String name) { this.standin$name = name; }
    public String toString() { return standin$name; }
    private class_4081 standin$category = class_4081.field_18271;
    public class_4081 method_18792() { return standin$category; }
    public class_2561 method_5560() { return class_2561.method_43470(standin$name); }
}
