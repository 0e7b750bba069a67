// Stand-in for Minecraft (intermediary names): generic container screen handler, for building and running the mods without the game.
package net.minecraft;

public class class_1707 extends class_1703 {
    public class_1707(int syncId, class_1661 inventory, int rows) { super(syncId, inventory); this.standin$rows = rows; }
    private final int standin$rows;
    public int method_17388() { return standin$rows; }
}
