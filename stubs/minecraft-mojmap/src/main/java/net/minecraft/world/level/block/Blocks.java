// Stand-in for Minecraft's block constants (registered in BuiltInRegistries.BLOCK) (net.minecraft.world.level.block.Blocks): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.material.FluidState;

/**
 * Each constant is built and registered as the class initializes, so the first use of Blocks fills
 * BuiltInRegistries.BLOCK. AIR, WATER, LADDER and VINE keep their Minecraft ids; the rest take
 * their constant name as id, unlike Minecraft's readable ids such as minecraft:stone.
 */
public final class Blocks {
    private Blocks() {}

    public static void bootstrap() {
    }

    public static final Block AIR = register("air", new Block("air"));
    /** Water, and the blocks a living entity climbs. */
    public static final Block WATER = register("water", new Block("water", false, FluidState.WATER));
    public static final Block LADDER = register("ladder", new Block("ladder", false, FluidState.EMPTY, BlockTags.CLIMBABLE));
    public static final Block VINE = register("vine", new Block("vine", false, FluidState.EMPTY, BlockTags.CLIMBABLE));

    /** Blocks named only by SRG constants in the mods: each its own block, registered under that name; chests and pistons of their kind, as the mods treat them. */
    public static final Block f_50030_ = register("f_50030_", new Block("f_50030_"));
    public static final Block f_50031_ = register("f_50031_", new Block("f_50031_"));
    public static final Block f_50032_ = register("f_50032_", new PistonBaseBlock("f_50032_"));
    public static final Block f_50039_ = register("f_50039_", new PistonBaseBlock("f_50039_"));
    public static final Block f_50040_ = register("f_50040_", new PistonHeadBlock("f_50040_"));
    public static final Block f_50061_ = register("f_50061_", new Block("f_50061_"));
    public static final Block f_50065_ = register("f_50065_", new Block("f_50065_"));
    public static final Block f_50077_ = register("f_50077_", new Block("f_50077_"));
    public static final Block f_50078_ = register("f_50078_", new Block("f_50078_"));
    public static final Block f_50087_ = register("f_50087_", new ChestBlock("f_50087_"));
    public static final Block f_50088_ = register("f_50088_", new Block("f_50088_"));
    public static final Block f_50123_ = register("f_50123_", new Block("f_50123_"));
    public static final Block f_50146_ = register("f_50146_", new Block("f_50146_"));
    public static final Block f_50164_ = register("f_50164_", new Block("f_50164_"));
    public static final Block f_50174_ = register("f_50174_", new Block("f_50174_"));
    public static final Block f_50201_ = register("f_50201_", new Block("f_50201_"));
    public static final Block f_50265_ = register("f_50265_", new EnderChestBlock("f_50265_"));
    public static final Block f_50266_ = register("f_50266_", new Block("f_50266_"));
    public static final Block f_50285_ = register("f_50285_", new Block("f_50285_"));
    public static final Block f_50286_ = register("f_50286_", new Block("f_50286_"));
    public static final Block f_50325_ = register("f_50325_", new TrappedChestBlock("f_50325_"));
    public static final Block f_50328_ = register("f_50328_", new Block("f_50328_"));
    public static final Block f_50329_ = register("f_50329_", new Block("f_50329_"));
    public static final Block f_50330_ = register("f_50330_", new Block("f_50330_"));
    public static final Block f_50332_ = register("f_50332_", new Block("f_50332_"));
    public static final Block f_50374_ = register("f_50374_", new Block("f_50374_"));
    public static final Block f_50455_ = register("f_50455_", new Block("f_50455_"));
    public static final Block f_50504_ = register("f_50504_", new Block("f_50504_"));
    public static final Block f_50716_ = register("f_50716_", new Block("f_50716_"));
    public static final Block f_152500_ = register("f_152500_", new Block("f_152500_"));
    public static final Block f_152587_ = register("f_152587_", new Block("f_152587_"));
    public static final Block f_220834_ = register("f_220834_", new Block("f_220834_"));
    public static final Block f_220843_ = register("f_220843_", new Block("f_220843_"));
    public static final Block f_220844_ = register("f_220844_", new Block("f_220844_"));
    public static final Block f_220864_ = register("f_220864_", new Block("f_220864_"));
    public static final Block f_276595_ = register("f_276595_", new Block("f_276595_"));

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register("minecraft:" + id, block);
    }
}
