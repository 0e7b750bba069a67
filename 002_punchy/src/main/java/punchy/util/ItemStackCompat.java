/*
 * Decides whether two item stacks match by checking their item and their tag, and ignores their
 * count.
 */
package punchy.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class ItemStackCompat {
    private ItemStackCompat() {}

    /**
     * Checks run in this order: identity, null, both m_41619_, mismatched m_41619_, item by
     * reference, then tag. For example, stacks of the same item with counts 1 and 5 and no tag
     * return true.
     */
    public static boolean isSameItemSameComponents(ItemStack left, ItemStack right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        if (left.m_41619_() && right.m_41619_()) {
            return true;
        }
        if (left.m_41619_() != right.m_41619_()) {
            return false;
        }
        if (left.m_41720_() != right.m_41720_()) {
            return false;
        }

        CompoundTag leftTag = left.m_41783_();
        CompoundTag rightTag = right.m_41783_();
        // A null tag only equals another null tag, so one null tag against an empty CompoundTag
        // gives false.
        if (leftTag == null || rightTag == null) {
            return leftTag == rightTag;
        }
        return leftTag.equals(rightTag);
    }
}
