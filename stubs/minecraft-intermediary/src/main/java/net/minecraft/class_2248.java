// Stand-in for Minecraft (intermediary names): block, for building and running the mods without the game.
package net.minecraft;

public class class_2248 {
    private final String standin$name;
    private final class_2680 standin$defaultState;
    public class_2248(String name) { this.standin$name = name; this.standin$defaultState = new class_2680(this); }
    public class_2680 method_9564() { return standin$defaultState; }
    public String toString() { return standin$name; }
    public class_2680 method_9605(class_1750 context) { return method_9564(); }
}
