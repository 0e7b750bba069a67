package punchy.client.menu.punchy;

import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import punchy.client.menu.core.ItemKey;

/**
 * One representative item per equip category, used as the guide icon for a mapping slot.
 * Hand-curated; the caller supplies a check against the runtime item registry.
 */
public final class RepresentativeStacks {

    private RepresentativeStacks() {}

    /** Fallback for a category with no better representative. */
    public static final String FALLBACK = "minecraft:paper";

    private static final Map<String, String> BY_KIND = Map.ofEntries(
        Map.entry("SWORD", "minecraft:diamond_sword"),
        Map.entry("AXE", "minecraft:diamond_axe"),
        Map.entry("PICKAXE", "minecraft:diamond_pickaxe"),
        Map.entry("SHOVEL", "minecraft:diamond_shovel"),
        Map.entry("HOE", "minecraft:diamond_hoe"),
        Map.entry("TRIDENT", "minecraft:trident"),
        Map.entry("FOOD", "minecraft:cooked_beef"),
        Map.entry("LANTERN", "minecraft:lantern"),
        Map.entry("CREATURE_BUCKET", "minecraft:axolotl_bucket"),
        Map.entry("BUCKET", "minecraft:water_bucket"),
        Map.entry("MINECART", "minecraft:minecart"),
        Map.entry("BOAT", "minecraft:oak_boat"),
        Map.entry("BOW", "minecraft:bow"),
        Map.entry("ARROW", "minecraft:arrow"),
        Map.entry("CROSSBOW", "minecraft:crossbow"),
        Map.entry("SHIELD", "minecraft:shield"),
        Map.entry("FISHING_ROD", "minecraft:fishing_rod"),
        Map.entry("SPYGLASS", "minecraft:spyglass"),
        Map.entry("FLINT", "minecraft:flint_and_steel"),
        Map.entry("MACE", "minecraft:mace"),
        Map.entry("TORCH", "minecraft:torch"),
        Map.entry("CHEST", "minecraft:chest"),
        Map.entry("BUTTON_PLATE", "minecraft:stone_pressure_plate"),
        Map.entry("TRAPDOOR", "minecraft:oak_trapdoor"),
        Map.entry("CARPET", "minecraft:moss_carpet"),
        Map.entry("BED", "minecraft:red_bed"),
        Map.entry("FULL_BLOCK", "minecraft:stone"),
        Map.entry("BLOCK", "minecraft:stone"),
        Map.entry("BUILDING_BLOCKS", "minecraft:stone"),
        Map.entry("COLORED_BLOCKS", "minecraft:terracotta"),
        Map.entry("NATURAL_BLOCKS", "minecraft:grass_block"),
        Map.entry("FUNCTIONAL_BLOCKS", "minecraft:crafting_table"),
        Map.entry("REDSTONE", "minecraft:redstone")
    );

    /** The category names that have an entry in the table. */
    public static Set<String> tableKinds() {
        return BY_KIND.keySet();
    }

    /**
     * The guide item for a slot: a specific item slot shows its own item if it exists; otherwise the
     * per-category table. Null for EMPTY_HAND, because an empty hand has no guide item.
     */
    public static ItemKey original$iconFor(String slotId, Predicate<String> itemExists) {
        // A specific item slot: guide by its own item.
        if (MixGroups.isSpecific(slotId)) {
            String id = MixGroups.itemId(slotId);
            return id != null && itemExists.test(id) ? ItemKey.of(id) : ItemKey.of(FALLBACK);
        }
        String kind = MixGroups.kindName(slotId);
        if (kind == null) return ItemKey.of(FALLBACK);
        if ("EMPTY_HAND".equals(kind)) return null;
        // Spears: the first spear item that exists, else the trident.
        if ("SPEAR".equals(kind)) {
            for (String id : new String[] {"minecraft:diamond_spear", "minecraft:spear"}) {
                if (itemExists.test(id)) return ItemKey.of(id);
            }
            return ItemKey.of(BY_KIND.get("TRIDENT"));
        }
        return ItemKey.of(BY_KIND.getOrDefault(kind, FALLBACK));
    }

    /**
     * {@link #original$iconFor} checked against the item registry so it is a real item. A missing mace
     * falls back to an iron axe if there is one, anything else to paper.
     */
    public static ItemKey iconFor(String slotId, Predicate<String> itemExists) {
        ItemKey key = original$iconFor(slotId, itemExists);
        if (key != null && !itemExists.test(key.id())) {
            String m = "minecraft:mace";
            return m.equals(key.id()) && itemExists.test("minecraft:iron_axe")
                ? ItemKey.of("minecraft:iron_axe")
                : ItemKey.of(FALLBACK);
        }
        return key;
    }
}
