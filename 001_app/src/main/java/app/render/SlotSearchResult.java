/*
 * Where an inventory search found its item: the container slot index (-2 for a worn armour piece,
 * -1 when nothing matched), whether the piece is worn, and the stack.
 */
package app.render;

import net.minecraft.class_1799;

public record SlotSearchResult(int slot, boolean equipped, class_1799 stack) {
    public static SlotSearchResult of(int slot, class_1799 stack) {
        return new SlotSearchResult(slot, false, stack);
    }

    public static SlotSearchResult notFound() {
        return new SlotSearchResult(-1, false, class_1799.field_8037);
    }
}
