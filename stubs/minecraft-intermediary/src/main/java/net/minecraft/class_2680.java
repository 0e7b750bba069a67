// Stand-in for Minecraft (intermediary names): block state, for building and running the mods without the game.
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
    public class_2680(class_2248 block) { super(block); }
    public boolean method_26184(class_1937 world, class_2338 pos) { return true; }
    public boolean method_27852(class_2248 block) { return standin$block == block; }
    public float method_26165(class_1657 player, class_1799 tool, class_2338 pos) { return 0.05F; }
    public boolean method_26234(class_1922 world, class_2338 pos) { return !method_26215(); }
}
