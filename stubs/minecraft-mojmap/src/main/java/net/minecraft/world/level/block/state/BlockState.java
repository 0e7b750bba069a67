// Stand-in for Minecraft's block state (net.minecraft.world.level.block.state.BlockState): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * m_61124_ builds a fresh state on a copied map, while Minecraft hands back one of a fixed set of
 * cached states.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, List<Property<?>> properties) {
        this.block = block;
        this.values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.defaultValue());
        }
    }

    private BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public Block m_60734_() {
        return getBlock();
    }

    public net.minecraft.world.level.block.SoundType getSoundType() {
        return block.getSoundType(this);
    }

    public net.minecraft.world.level.block.SoundType m_60827_() {
        return getSoundType();
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean m_60713_(Block other) {
        return is(other);
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return block.isIn(tag);
    }

    public net.minecraft.world.level.material.FluidState getFluidState() {
        return block.fluidState();
    }

    /**
     * Only Blocks.AIR counts here, while Minecraft also treats cave air and void air as air.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean m_60795_() {
        return isAir();
    }

    /**
     * Always 0, unlike Minecraft, where the block's settings give the level, such as 15 for
     * glowstone.
     */
    public int getLightEmission() {
        return 0;
    }

    public int m_60791_() {
        return getLightEmission();
    }

    /** Whether it blocks motion: entities stand on it. */
    public boolean m_280555_() {
        return !isAir() && block.hasCollision();
    }

    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return !isAir();
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return isAir() ? VoxelShape.EMPTY : VoxelShape.BLOCK;
    }

    public Collection<Property<?>> m_61147_() {
        return Collections.unmodifiableSet(values.keySet());
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }
}
