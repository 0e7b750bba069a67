// Stand-in for Minecraft's item stack (net.minecraft.world.item.ItemStack): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike Minecraft's stack, isSameItemSameComponents here compares only the items and ignores data
 * components. So matches checks only the item and the count, and stacks with different components
 * or names count as equal. get also returns only components set on this stack, since items here
 * carry no default components.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** The empty stack under its SRG name. */
    public static final ItemStack f_41583_ = EMPTY;

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private CompoundTag tag;
    private Component customName;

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

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean m_150930_(Item other) {
        return is(other);
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        copy.tag = tag == null ? null : tag.m_6426_();
        copy.customName = customName;
        return copy;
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

    /** Same item, components and count. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return isSameItemSameComponents(a, b) && (a.isEmpty() ? 0 : a.count) == (b.isEmpty() ? 0 : b.count);
    }

    @Override
    public String toString() {
        return (isEmpty() ? 0 : count) + " " + getItem();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().tags().contains(tag);
    }

    public boolean m_204117_(TagKey<Item> tag) {
        return is(tag);
    }

    public boolean m_41614_() {
        return getUseAnimation() == UseAnim.EAT || getUseAnimation() == UseAnim.DRINK;
    }

    public ItemStack m_41777_() {
        return copy();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public boolean m_41788_() {
        return customName != null;
    }

    public Component getHoverName() {
        return customName != null ? customName : Component.translatable(getItem().getDescriptionId());
    }

    public Component m_41786_() {
        return getHoverName();
    }

    /** The item tags the stack's item is in. */
    public java.util.stream.Stream<TagKey<Item>> getTags() {
        return getItem().tags().stream();
    }
}
