package app.render;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1802;
import net.minecraft.class_2868;
import net.minecraft.class_310;

public class InventorySwapper {
    private static final class_310 minecraft = class_310.method_1551();
    private boolean swapPending = false;
    private boolean swapDone = false;

    public boolean isSwapPending() { return this.swapPending; }
    public void setSwapPending(boolean swapPending) { this.swapPending = swapPending; }
    public boolean isSwapDone() { return this.swapDone; }
    public void setSwapDone(boolean swapDone) { this.swapDone = swapDone; }

    public void attackEntity(class_1309 entity) {
        if (minecraft.field_1724 == null || entity == null) return;

        int swapSlot = InventoryUtil.findHotbarSlotOfItem(class_1802.field_49814);
        int originalSlot = InventoryUtil.getSelectedSlot();

        if (swapSlot != -1 && swapSlot != originalSlot && minecraft.method_1562() != null) {
            minecraft.method_1562().method_52787(new class_2868(swapSlot));
        }

        if (minecraft.field_1761 != null) {
            minecraft.field_1761.method_2918(minecraft.field_1724, entity);
            minecraft.field_1724.method_6104(class_1268.field_5808);
        }

        if (swapSlot != -1 && swapSlot != originalSlot && minecraft.method_1562() != null) {
            minecraft.method_1562().method_52787(new class_2868(originalSlot));
            InventoryUtil.recordSelectedSlot();
        }
    }

    public void reset() {
        this.swapPending = false;
        this.swapDone = false;
    }
}
