// Stand-in for Minecraft's block shape (net.minecraft.world.phys.shapes.VoxelShape): only what the mods call, plain state, no game logic.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(false);
    public static final VoxelShape BLOCK = new VoxelShape(true);

    private final boolean fullBlock;

    private VoxelShape(boolean fullBlock) {
        this.fullBlock = fullBlock;
    }

    public boolean isFullBlock() {
        return fullBlock;
    }
}
