// Stand-in for Minecraft (intermediary names): item model manager, for building and running the mods without the game.
package net.minecraft;

public class class_10442 {
    public void method_65598(class_10444 state, class_1799 stack, class_811 displayContext, class_1937 world, class_11566 heldItemContext, int seed) { state.standin$stack = stack; }
}
