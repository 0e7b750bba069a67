// Stand-in for Minecraft's block tags (net.minecraft.tags.BlockTags): only what the mods call, plain state, no game logic.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> CLIMBABLE = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("climbable"));
    /** The tags the mods ask about, under their SRG names. */
    public static final TagKey<Block> f_13093_ = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("f_13093_"));
    public static final TagKey<Block> f_13099_ = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("f_13099_"));
}
