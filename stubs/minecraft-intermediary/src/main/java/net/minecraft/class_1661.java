// Stand-in for Minecraft (intermediary names): player inventory, for building and running the mods without the game.
package net.minecraft;

/**
 * Keeps all 41 slots in one flat list; out-of-range reads give the empty stack and out-of-range
 * writes are ignored.
 */
public class class_1661 {
    public final class_1657 field_7546;
    private final class_2371<class_1799> standin$stacks = class_2371.method_10213(41, class_1799.field_8037);
    private int standin$selected;
    public class_1661(class_1657 player) { this.field_7546 = player; }
    public int method_5439() { return standin$stacks.size(); }
    public class_1799 method_5438(int slot) { return slot >= 0 && slot < standin$stacks.size() ? standin$stacks.get(slot) : class_1799.field_8037; }
    public void method_5447(int slot, class_1799 stack) { if (slot >= 0 && slot < standin$stacks.size()) standin$stacks.set(slot, stack); }
    public class_1799 method_7391() { return method_5438(standin$selected); }
    public int method_67532() { return standin$selected; }
    public void method_61496(int slot) { this.standin$selected = slot; }
}
