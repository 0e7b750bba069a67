// Stand-in for Minecraft (intermediary names): inventory slot, for building and running the mods without the game.
package net.minecraft;

public class class_1735 {
    public final class_1661 field_7871;
    private final int field_7875;
    public int field_7874;
    public class_1735(class_1661 inventory, int index) { this.field_7871 = inventory; this.field_7875 = index; this.field_7874 = index; }
    public class_1735(class_1661 inventory, int index, int x, int y) { this(inventory, index); this.field_7873 = x; this.field_7872 = y; }
    public class_1799 method_7677() { return field_7871.method_5438(field_7875); }
    public boolean method_7681() { return !method_7677().method_7960(); }
    public void method_7673(class_1799 stack) { field_7871.method_5447(field_7875, stack); }
    public int field_7873, field_7872;
}
