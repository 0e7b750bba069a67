/*
 * Classifies an ItemStack into a ToolKind for the item layer and, through resolveArmKind, for the
 * arm layer. resolveItemKind runs an ordered chain where the first match wins: empty stack,
 * ToolTuning override, five ItemTags checks, spear detection, food, item class and identity rules,
 * block subtypes for a BlockItem, the redstone set, and finally INGREDIENT. Several rules test
 * registry path substrings or class names, so they also match items whose classes are not listed
 * here. resolveArmKind maps the item result to the arm enum by constant name and keeps a shorter
 * chain for names the arm enum lacks.
 */
package punchy.client.render;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MinecartItem;
import net.minecraft.world.item.MobBucketItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SpyglassItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.AbstractChestBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;

import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind;
import punchy.util.ResourceLocationCompat;

public final class ToolKindResolver {

    private ToolKindResolver() {
    }

    /**
     * These tags are built from a namespace and path and tested with m_204117_. They are used by
     * isSpearStack, isFishingRodStack and the BlockItem branch of resolveItemKind.
     */
    private static final TagKey<Item> SPEAR_TAG = TagKey.m_203882_(Registries.f_256913_,
            ResourceLocationCompat.fromNamespaceAndPath("minecraft", "spears"));
    private static final TagKey<Item> BUILDING_BLOCKS_TAG = TagKey.m_203882_(Registries.f_256913_,
            ResourceLocationCompat.fromNamespaceAndPath("minecraft", "building_blocks"));
    private static final TagKey<Item> COLORED_BLOCKS_TAG = TagKey.m_203882_(Registries.f_256913_,
            ResourceLocationCompat.fromNamespaceAndPath("minecraft", "colored_blocks"));
    private static final TagKey<Item> NATURAL_BLOCKS_TAG = TagKey.m_203882_(Registries.f_256913_,
            ResourceLocationCompat.fromNamespaceAndPath("minecraft", "natural_blocks"));
    private static final TagKey<Item> FUNCTIONAL_BLOCKS_TAG = TagKey.m_203882_(Registries.f_256913_,
            ResourceLocationCompat.fromNamespaceAndPath("minecraft", "functional_blocks"));
    private static final TagKey<Item> FISHING_RODS_TAG = TagKey.m_203882_(Registries.f_256913_,
            ResourceLocationCompat.fromNamespaceAndPath("minecraft", "fishing_rods"));
    /**
     * Set.of throws IllegalArgumentException on duplicate elements when the class initialises, so
     * each entry must be distinct. The set is only consulted for non-block items, because the
     * BlockItem branch of resolveItemKind returns before this check.
     */
    private static final Set<Item> REDSTONE_COMPONENTS = Set.of(
            Items.f_42451_,
            Items.f_42153_,
            Items.f_41978_,
            Items.f_42350_,
            Items.f_42351_,
            Items.f_42105_,
            Items.f_42264_,
            Items.f_41966_,
            Items.f_41855_,
            Items.f_42162_,
            Items.f_41859_,
            Items.f_42152_,
            Items.f_42109_,
            Items.f_42793_,
            Items.f_42155_,
            Items.f_41869_,
            Items.f_41862_,
            Items.f_151041_,
            Items.f_41860_,
            Items.f_41861_,
            Items.f_42161_,
            Items.f_151042_,
            Items.f_276539_
    );

    private static boolean isRedstoneComponent(Item item) {
        return REDSTONE_COMPONENTS.contains(item);
    }

    /**
     * This is tested before isBucket, so any of these items gets CREATURE_BUCKET even where
     * isBucket would also match.
     */
    private static boolean isCreatureBucket(Item item) {
        return item == Items.f_151057_
            || item == Items.f_42459_
            || item == Items.f_42456_
            || item == Items.f_42458_
            || item == Items.f_42457_
            || item == Items.f_220210_;
    }

    private static boolean isMilkBucket(Item item) {
        return item == Items.f_42455_;
    }

    /**
     * After MobBucketItem and BucketItem, any registry path containing "bucket" anywhere counts,
     * such as one ending in "_bucket".
     */
    private static boolean isBucket(Item item) {
        if (item == null) {
            return false;
        }
        if (item instanceof MobBucketItem) {
            return true;
        }
        if (item instanceof BucketItem) {
            return true;
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && id.m_135815_().contains("bucket");
    }

    private static boolean isMinecart(Item item) {
        return item instanceof MinecartItem;
    }

    private static boolean isBoat(Item item) {
        return item instanceof BoatItem;
    }

    /**
     * The block helpers test only the class of the block from m_40614_(), so subclasses match too.
     */
    private static boolean isButtonOrPlate(BlockItem blockItem) {
        Block block = blockItem.m_40614_();
        return block instanceof ButtonBlock || block instanceof PressurePlateBlock;
    }

    private static boolean isTrapdoor(BlockItem blockItem) {
        return blockItem.m_40614_() instanceof TrapDoorBlock;
    }

    private static boolean isCarpet(BlockItem blockItem) {
        return blockItem.m_40614_() instanceof CarpetBlock;
    }

    private static boolean isBed(BlockItem blockItem) {
        return blockItem.m_40614_() instanceof BedBlock;
    }

    private static boolean isChest(BlockItem blockItem) {
        return blockItem.m_40614_() instanceof AbstractChestBlock;
    }

    /**
     * This is a substring test on the registry path, so any path containing "copper_lantern", with
     * or without a prefix, matches.
     */
    private static boolean isCopperLantern(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && id.m_135815_().contains("copper_lantern");
    }

    /**
     * Both tests run on the default state from m_49966_, against EmptyBlockGetter.INSTANCE at
     * BlockPos.f_121853_. The block is judged alone, with no neighbours, and by its default state
     * only.
     */
    private static boolean isFullCube(BlockItem blockItem) {
        BlockState state = blockItem.m_40614_().m_49966_();
        return state.m_60838_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_)
            && Block.m_49916_(state.m_60812_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_));
    }

    /**
     * A ToolTuning specific custom animation or a TridentItem rules the stack out. After that, the
     * spear tag, the SPEAR use animation, the class name and finally the registry path can each
     * confirm it. Callers reach this only after the five tag checks, so a stack matching one of
     * those is never a spear.
     */
    private static boolean isSpearStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (ToolTuning.getSpecificCustomAnimation(stack) != null) {
            return false;
        }
        if (stack.m_41720_() instanceof TridentItem) {
            return false;
        }
        if (stack.m_204117_(SPEAR_TAG)) {
            return true;
        }
        if (stack.m_41780_() == UseAnim.SPEAR) {
            return true;
        }
        Item item = stack.m_41720_();
        if (isSpearClass(item)) {
            return true;
        }
        return isSpearId(item);
    }

    /**
     * The fully qualified class name is lower-cased, so a class named like FooSpearItem, or any
     * class in a package segment named spears, matches.
     */
    private static boolean isSpearClass(Item item) {
        if (item == null) {
            return false;
        }
        String name = item.getClass().getName();
        String lower = name.toLowerCase();
        return lower.contains("spearitem") || lower.contains(".spears.");
    }

    /**
     * Any path containing "spear" passes except head parts: "iron_spear" passes, but
     * "iron_spearhead" and "iron_spear_head" do not.
     */
    private static boolean isSpearId(Item item) {
        if (item == null) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) {
            return false;
        }
        String path = id.m_135815_();
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        if (!lower.contains("spear")) {
            return false;
        }

        return !lower.contains("spearhead") && !lower.contains("spear_head");
    }

    private static boolean isFishingRodStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (stack.m_204117_(FISHING_RODS_TAG)) {
            return true;
        }
        Item item = stack.m_41720_();
        if (item == Items.f_42684_ || item == Items.f_42685_) {
            return true;
        }
        return item instanceof FishingRodItem;
    }

    /**
     * fallback is returned only when the stack's item is null; every other non-empty stack ends at
     * a rule or at INGREDIENT. A ToolTuning override beats every built-in rule.
     */
    public static VanillaFirstPersonItemLayer.ToolKind resolveItemKind(ItemStack stack,
                                                                       VanillaFirstPersonItemLayer.ToolKind fallback) {
        if (stack == null || stack.m_41619_()) {
            return ToolKind.EMPTY_HAND;
        }
        ToolKind overridden = ToolTuning.resolveOverriddenKind(stack);
        if (overridden != null) {
            return overridden;
        }
        Item item = stack == null ? null : stack.m_41720_();
        if (item == null) {
            return fallback;
        }
        if (stack.m_204117_(ItemTags.f_271388_)) {
            return ToolKind.SWORD;
        }
        if (stack.m_204117_(ItemTags.f_271207_)) {
            return ToolKind.AXE;
        }
        if (stack.m_204117_(ItemTags.f_271360_)) {
            return ToolKind.PICKAXE;
        }
        if (stack.m_204117_(ItemTags.f_271138_)) {
            return ToolKind.SHOVEL;
        }
        if (stack.m_204117_(ItemTags.f_271298_)) {
            return ToolKind.HOE;
        }
        if (isSpearStack(stack)) {
            return ToolKind.SPEAR;
        }
        // Milk comes before the bucket rules, so it resolves to FOOD rather than BUCKET. Stacks
        // where m_41614_() holds also go to FOOD.
        if (isMilkBucket(item)) {
            return ToolKind.FOOD;
        }
        if (stack.m_41614_()) {
            return ToolKind.FOOD;
        }
        // These rules come before the BlockItem branch, so a match here wins even when the item is
        // a BlockItem.
        if (item == Items.f_42778_ || item == Items.f_42779_ || isCopperLantern(item)) {
            return ToolKind.LANTERN;
        }
        if (isCreatureBucket(item)) {
            return ToolKind.CREATURE_BUCKET;
        }
        if (isBucket(item)) {
            return ToolKind.BUCKET;
        }
        if (isMinecart(item)) {
            return ToolKind.MINECART;
        }
        if (isBoat(item)) {
            return ToolKind.BOAT;
        }
        if (item instanceof BowItem) {
            return ToolKind.BOW;
        }
        if (item == Items.f_42412_) {
            return ToolKind.ARROW;
        }
        if (item instanceof CrossbowItem) {
            return ToolKind.CROSSBOW;
        }
        if (item instanceof ShieldItem) {
            return ToolKind.SHIELD;
        }
        if (isFishingRodStack(stack)) {
            return ToolKind.FISHING_ROD;
        }
        if (item instanceof TridentItem) {
            return ToolKind.TRIDENT;
        }
        if (item instanceof SpyglassItem) {
            return ToolKind.SPYGLASS;
        }
        if (item instanceof FlintAndSteelItem) {
            return ToolKind.FLINT;
        }
        // Block subtypes are tried most specific first. Only blocks that are not a torch, chest,
        // button, plate, trapdoor, carpet or bed, and not full cubes, reach the four category
        // tags; anything left is BLOCK. For example, a full-cube block listed in building_blocks
        // still resolves to FULL_BLOCK.
        if (item instanceof BlockItem blockItem) {
            if (blockItem.m_40614_() instanceof TorchBlock) {
                return ToolKind.TORCH;
            }
            if (isChest(blockItem)) {
                return ToolKind.CHEST;
            }
            if (isButtonOrPlate(blockItem)) {
                return ToolKind.BUTTON_PLATE;
            }
            if (isTrapdoor(blockItem)) {
                return ToolKind.TRAPDOOR;
            }
            if (isCarpet(blockItem)) {
                return ToolKind.CARPET;
            }
            if (isBed(blockItem)) {
                return ToolKind.BED;
            }
            if (isFullCube(blockItem)) {
                return ToolKind.FULL_BLOCK;
            }
            if (stack.m_204117_(BUILDING_BLOCKS_TAG)) {
                return ToolKind.BUILDING_BLOCKS;
            }
            if (stack.m_204117_(COLORED_BLOCKS_TAG)) {
                return ToolKind.COLORED_BLOCKS;
            }
            if (stack.m_204117_(NATURAL_BLOCKS_TAG)) {
                return ToolKind.NATURAL_BLOCKS;
            }
            if (stack.m_204117_(FUNCTIONAL_BLOCKS_TAG)) {
                return ToolKind.FUNCTIONAL_BLOCKS;
            }
            return ToolKind.BLOCK;
        }
        // Only non-block items that matched nothing above reach this; anything not in the set
        // becomes INGREDIENT.
        if (isRedstoneComponent(item)) {
            return ToolKind.REDSTONE;
        }
        return ToolKind.INGREDIENT;
    }

    /**
     * resolveItemKind runs with INGREDIENT as its fallback, and its result is converted to the arm
     * enum by constant name.
     */
    public static PlayerArmModelLayer.ToolKind resolveArmKind(ItemStack stack,
                                                              PlayerArmModelLayer.ToolKind fallback) {
        if (stack == null || stack.m_41619_()) {
            return PlayerArmModelLayer.ToolKind.EMPTY_HAND;
        }
        ToolKind itemKind = resolveItemKind(stack, ToolKind.INGREDIENT);
        if (itemKind != null) {
            // valueOf throws IllegalArgumentException when the arm enum has no constant of that
            // name. That case drops through to the checks below instead of failing.
            try {
                // Both enums share constant names; map by name when the arm layer knows the kind
                return PlayerArmModelLayer.ToolKind.valueOf(itemKind.name());
            } catch (IllegalArgumentException ignored) {
            }
        }
        // This reduced chain runs only when the name mapping failed. It repeats the tag, spear and
        // food rules in the same order, then checks a few item classes, returns BLOCK for any
        // BlockItem, and gives the caller's fallback for anything else.
        Item item = stack == null ? null : stack.m_41720_();
        if (item == null) {
            return fallback;
        }
        if (stack.m_204117_(ItemTags.f_271388_)) {
            return PlayerArmModelLayer.ToolKind.SWORD;
        }
        if (stack.m_204117_(ItemTags.f_271207_)) {
            return PlayerArmModelLayer.ToolKind.AXE;
        }
        if (stack.m_204117_(ItemTags.f_271360_)) {
            return PlayerArmModelLayer.ToolKind.PICKAXE;
        }
        if (stack.m_204117_(ItemTags.f_271138_)) {
            return PlayerArmModelLayer.ToolKind.SHOVEL;
        }
        if (stack.m_204117_(ItemTags.f_271298_)) {
            return PlayerArmModelLayer.ToolKind.HOE;
        }
        if (isSpearStack(stack)) {
            return PlayerArmModelLayer.ToolKind.SPEAR;
        }
        if (isMilkBucket(item)) {
            return PlayerArmModelLayer.ToolKind.FOOD;
        }
        if (stack.m_41614_()) {
            return PlayerArmModelLayer.ToolKind.FOOD;
        }
        if (item instanceof BowItem) {
            return PlayerArmModelLayer.ToolKind.BOW;
        }
        if (item instanceof CrossbowItem) {
            return PlayerArmModelLayer.ToolKind.CROSSBOW;
        }
        if (item instanceof ShieldItem) {
            return PlayerArmModelLayer.ToolKind.SHIELD;
        }
        if (item instanceof TridentItem) {
            return PlayerArmModelLayer.ToolKind.TRIDENT;
        }
        if (item instanceof BlockItem) {
            return PlayerArmModelLayer.ToolKind.BLOCK;
        }
        return fallback;
    }
}
