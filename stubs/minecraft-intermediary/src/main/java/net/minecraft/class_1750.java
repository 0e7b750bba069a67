// Stand-in for Minecraft (intermediary names): item placement context, for building and running the mods without the game.
package net.minecraft;

public class class_1750 {
    private final class_1657 standin$player;
    private final class_1268 standin$hand;
    private final class_1799 standin$stack;
    private final class_3965 standin$hit;
    public class_1750(class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) { this.standin$player = player; this.standin$hand = hand; this.standin$stack = stack; this.standin$hit = hit; }
    public boolean method_7716() { return standin$player.standin$world.method_8320(method_8037()).method_26215(); }
    public class_2338 method_8037() { return standin$hit.method_17777().method_10093(standin$hit.method_17780()); }
}
