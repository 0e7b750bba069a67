// Stand-in for Minecraft's block (net.minecraft.world.level.block.Block): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final String id;
    private final BlockState defaultState;

    public Block(String id) {
        this(id, List.of());
    }

    protected Block(String id, List<Property<?>> properties) {
        this.id = id;
        this.defaultState = new BlockState(this, properties);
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
