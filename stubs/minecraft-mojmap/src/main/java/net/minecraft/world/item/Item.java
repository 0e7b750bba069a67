// Stand-in for Minecraft's item (net.minecraft.world.item.Item): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike Minecraft's item, which gets its tags through one registry holder it keeps for life, this
 * stub keeps a tag set fixed at construction and builds a new holder on each builtInRegistryHolder
 * call.
 */
public class Item {
    private final String id;
    private final int maxStackSize;
    private final UseAnim useAnimation;
    private final int useDuration;
    /** The item tags it is in. */
    private final Set<TagKey<Item>> tags;

    public Item(String id) {
        this(id, 64, UseAnim.NONE, 0);
    }

    @SafeVarargs
    public Item(String id, TagKey<Item>... tags) {
        this(id, 64, UseAnim.NONE, 0, Set.of(tags));
    }

    public Item(String id, int maxStackSize, UseAnim useAnimation, int useDuration) {
        this(id, maxStackSize, useAnimation, useDuration, Set.of());
    }

    private Item(String id, int maxStackSize, UseAnim useAnimation, int useDuration, Set<TagKey<Item>> tags) {
        this.id = id;
        this.maxStackSize = maxStackSize;
        this.useAnimation = useAnimation;
        this.useDuration = useDuration;
        this.tags = tags;
    }

    public Set<TagKey<Item>> tags() {
        return tags;
    }

    public String getDescriptionId() {
        return "item.minecraft." + id;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return useAnimation;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return useDuration;
    }

    @Override
    public String toString() {
        return id;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return new Holder.Reference<>(ResourceKey.create(Registries.ITEM, BuiltInRegistries.ITEM.getKey(this)), this);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }
}
