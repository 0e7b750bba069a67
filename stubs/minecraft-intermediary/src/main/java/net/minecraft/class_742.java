// Stand-in for Minecraft (intermediary names): client-side player, for building and running the mods without the game.
package net.minecraft;

public class class_742 extends class_1657 {
    public class_742() { }
    public class_8685 method_52814() { class_634 network = class_310.method_1551().method_1562(); class_640 entry = network == null ? null : network.method_2871(method_5667()); return entry != null ? entry.method_52810() : class_8685.standin$default(); }
}
