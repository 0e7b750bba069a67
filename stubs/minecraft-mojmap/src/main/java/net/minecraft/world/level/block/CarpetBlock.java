// Stand-in for Minecraft's carpet block (net.minecraft.world.level.block.CarpetBlock): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

public class CarpetBlock extends Block {
    public CarpetBlock(String id) {
        super(id);
    }
}
