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
    public static final TagKey<Item> SWORDS = create("swords");
    /** The tool tags under their SRG names. */
    public static final TagKey<Item> f_271138_ = SHOVELS;
    public static final TagKey<Item> f_271207_ = AXES;
    public static final TagKey<Item> f_271298_ = HOES;
    public static final TagKey<Item> f_271360_ = PICKAXES;
    public static final TagKey<Item> f_271388_ = SWORDS;

    private static TagKey<Item> create(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }
}
