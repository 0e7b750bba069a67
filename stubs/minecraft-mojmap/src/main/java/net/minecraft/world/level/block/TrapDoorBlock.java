// Stand-in for Minecraft's trapdoor block (net.minecraft.world.level.block.TrapDoorBlock): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(String id) {
        super(id);
    }
}
