// Stand-in for Minecraft (intermediary names): sound event, for building and running the mods without the game.
package net.minecraft;

public class class_3414 {
    private final class_2960 standin$id;
    private class_3414(class_2960 id) { this.standin$id = id; }
    public static class_3414 method_47908(class_2960 id) { return new class_3414(id); }
    public class_2960 comp_3319() { return standin$id; }
}
