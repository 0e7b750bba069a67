// Stand-in for Minecraft (intermediary names): render layer, for building and running the mods without the game.
package net.minecraft;

public class class_1921 {
    private final String standin$name;
    private final class_12247 standin$setup;
    private class_1921(String name, class_12247 setup) { this.standin$name = name; this.standin$setup = setup; }
    public static class_1921 method_75940(String name, class_12247 setup) { return new class_1921(name, setup); }
    public void method_60895(class_9801 mesh) { mesh.close(); }
    public String toString() { return standin$name; }
}
