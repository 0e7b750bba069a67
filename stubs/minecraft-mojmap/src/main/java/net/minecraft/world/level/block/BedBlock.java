// Stand-in for Minecraft's bed block (net.minecraft.world.level.block.BedBlock): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

public class BedBlock extends Block {
    public BedBlock(String id) {
        super(id);
    }
}
