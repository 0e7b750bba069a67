// Stand-in for Minecraft's block (net.minecraft.world.level.block.Block): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Each block fixes its default state, collision, fluid and tag set in its constructor, and isIn
 * reads that set, whereas Minecraft binds block tags to registry holders once tags load.
 */
public class Block {
    private final String id;
    private final BlockState defaultState;
    /** Whether entities stand on it, the fluid in it and the block tags it is in. */
    private final boolean collision;
    private final FluidState fluid;
    private final Set<TagKey<Block>> tags;

    public Block(String id) {
        this(id, List.of());
    }

    protected Block(String id, List<Property<?>> properties) {
        this(id, properties, true, FluidState.EMPTY, Set.of());
    }

    @SafeVarargs
    public Block(String id, boolean collision, FluidState fluid, TagKey<Block>... tags) {
        this(id, List.of(), collision, fluid, Set.of(tags));
    }

    private Block(String id, List<Property<?>> properties, boolean collision, FluidState fluid, Set<TagKey<Block>> tags) {
        this.id = id;
        this.collision = collision;
        this.fluid = fluid;
        this.tags = tags;
        this.defaultState = new BlockState(this, properties);
    }

    public boolean hasCollision() {
        return collision;
    }

    public FluidState fluidState() {
        return fluid;
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockState m_49966_() {
        return defaultBlockState();
    }

    public static boolean m_49916_(VoxelShape shape) {
        return shape.isFullBlock();
    }

    /** The block's sounds: stone for every stand-in block. */
    public SoundType getSoundType(BlockState state) {
        return SoundType.STONE;
    }

    public String getDescriptionId() {
        return "block.minecraft." + id;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
