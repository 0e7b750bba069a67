// Stand-in for Minecraft's torch block (net.minecraft.world.level.block.TorchBlock): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

public class TorchBlock extends Block {
    public TorchBlock(String id) {
        super(id);
    }
}
