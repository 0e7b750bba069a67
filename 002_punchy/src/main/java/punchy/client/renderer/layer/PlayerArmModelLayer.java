/*
 * Declares the tool categories that key all per-kind arm tuning. The tuning code iterates every
 * constant when resetting and refreshing, so a new constant is populated automatically. Its name
 * string is passed to the pose-variation hook.
 */
package punchy.client.renderer.layer;

public final class PlayerArmModelLayer {
    private PlayerArmModelLayer() {}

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
        BLOCK_DOUBLE,
        FOOD,
        BOW,
        BOW_DOUBLE,
        CROSSBOW,
        CROSSBOW_DOUBLE,
        SHUBBA_DUCK,
        MACE,
        SPEAR,
        TRIDENT,
        TORCH,
        LANTERN, BOAT,
        BUTTON_PLATE,
        TRAPDOOR,
        CARPET,
        BED,
        ARROW,
        SPYGLASS,
        FLINT,
        FISHING_ROD,
        REDSTONE,
        INGREDIENT,
        MINECART,
        CREATURE_BUCKET,
        BUCKET,
        FLOWER_PENDULUM
    }
}
