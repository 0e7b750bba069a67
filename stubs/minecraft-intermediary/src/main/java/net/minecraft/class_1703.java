// Stand-in for Minecraft (intermediary names): screen handler (container menu), for building and running the mods without the game.
package net.minecraft;

public class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    public class_1703(int syncId, class_1661 inventory) {
    this.field_7763 = syncId;
    for (int i = 0; i < inventory.method_5439(); i++) field_7761.add(new class_1735(inventory, i));
    }
    public class_1735 method_7611(int index) { return field_7761.get(index); }
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
    if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
    class_1735 slot = field_7761.get(slotIndex);
    if (actionType == class_1713.field_7791 && button >= 0 && button < 9) {
        class_1799 hotbar = player.method_31548().method_5438(button);
        player.method_31548().method_5447(button, slot.method_7677());
        slot.method_7673(hotbar);
    }
    }
}
