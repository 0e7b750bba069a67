// Stand-in for Minecraft's chest block base (net.minecraft.world.level.block.AbstractChestBlock): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

public abstract class AbstractChestBlock extends Block implements EntityBlock {
    protected AbstractChestBlock(String id) {
        super(id);
    }
}
