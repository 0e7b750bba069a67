/*
 * Declares a second, separate set of tool categories. Unlike the arm-layer kinds it has CHEST and
 * lacks the BLOCK_DOUBLE, BOW_DOUBLE and CROSSBOW_DOUBLE variants, so constants from the two enums
 * cannot be used interchangeably.
 */
package punchy.client.renderer.layer;

public final class VanillaFirstPersonItemLayer {
    private VanillaFirstPersonItemLayer() {}

    public enum ToolKind {
        EMPTY_HAND,
        AXE,
        PICKAXE,
        HOE,
        SWORD,
        SHOVEL,
        SHIELD,
        BLOCK,
        FULL_BLOCK,
        BUILDING_BLOCKS,
        COLORED_BLOCKS,
        NATURAL_BLOCKS,
        FUNCTIONAL_BLOCKS,
        CHEST,
        TORCH,
        LANTERN,
        FLOWER_PENDULUM,
        CREATURE_BUCKET,
        BUCKET,
        MINECART,
        BOAT,
        BUTTON_PLATE,
        TRAPDOOR,
        CARPET,
        BED,
        BOW,
        ARROW,
        CROSSBOW,
        SPYGLASS,
        FLINT,
        FOOD,
        SHUBBA_DUCK,
        MACE,
        SPEAR,
        TRIDENT,
        FISHING_ROD,
        REDSTONE,
        INGREDIENT
    }
}
