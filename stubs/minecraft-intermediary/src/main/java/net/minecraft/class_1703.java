// Stand-in for Minecraft (intermediary names): screen handler (container menu), for building and running the mods without the game.
package net.minecraft;

public class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    public class_1703(int syncId, class_1661 inventory) {
    this.field_7763 = syncId;
    for (int i = 0; i < inventory.method_5439(); i++) field_7761.add(new class_1735(inventory, i));
    }
    protected class_1703(int syncId) { this.field_7763 = syncId; }
    // the player's own menu, numbered as the game numbers it: crafting result 0 and grid 1-4 (their own
    // stacks), armour 5-8 (head first), main inventory 9-35, hotbar 36-44, offhand 45; slot positions as drawn
    public static class_1703 standin$playerMenu(class_1661 inventory) {
    class_1703 menu = new class_1703(0);
    class_1661 crafting = new class_1661(null);
    menu.method_7621(new class_1735(crafting, 0, 154, 28));
    for (int i = 0; i < 4; i++) menu.method_7621(new class_1735(crafting, 1 + i, 98 + i % 2 * 18, 18 + i / 2 * 18));
    for (int i = 0; i < 4; i++) menu.method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
    for (int i = 9; i < 36; i++) menu.method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
    for (int i = 0; i < 9; i++) menu.method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
    menu.method_7621(new class_1735(inventory, 40, 77, 62));
    return menu;
    }
    protected class_1735 method_7621(class_1735 slot) { slot.field_7874 = field_7761.size(); field_7761.add(slot); return slot; }
    public class_1735 method_7611(int index) { return field_7761.get(index); }
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
    if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
    class_1735 slot = field_7761.get(slotIndex);
    if (actionType == class_1713.field_7791 && (button >= 0 && button < 9 || button == 40)) {
        class_1799 hotbar = player.method_31548().method_5438(button);
        player.method_31548().method_5447(button, slot.method_7677());
        slot.method_7673(hotbar);
    }
    }
}
