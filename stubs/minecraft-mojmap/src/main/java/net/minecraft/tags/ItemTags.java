// Stand-in for Minecraft's item tags (net.minecraft.tags.ItemTags): only what the mods call, plain state, no game logic.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> AXES = create("axes");
    public static final TagKey<Item> HOES = create("hoes");
    public static final TagKey<Item> PICKAXES = create("pickaxes");
    public static final TagKey<Item> SHOVELS = create("shovels");
    /** Tags the mods name only by SRG name. */
    public static final TagKey<Item> f_271138_ = create("f_271138_");
    public static final TagKey<Item> f_271207_ = create("f_271207_");
    public static final TagKey<Item> f_271298_ = create("f_271298_");
    public static final TagKey<Item> f_271360_ = create("f_271360_");
    public static final TagKey<Item> f_271388_ = create("f_271388_");

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }
}
