// Stand-in for Minecraft's item stack (net.minecraft.world.item.ItemStack): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public boolean m_41619_() {
        return isEmpty();
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Item m_41720_() {
        return getItem();
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean m_150930_(Item other) {
        return is(other);
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public UseAnim getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    public UseAnim m_41780_() {
        return getUseAnimation();
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public int m_41779_() {
        return getUseDuration(null);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
