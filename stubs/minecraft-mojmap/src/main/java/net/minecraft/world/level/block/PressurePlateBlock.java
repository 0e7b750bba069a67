// Stand-in for Minecraft's pressure plate block (net.minecraft.world.level.block.PressurePlateBlock): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

public class PressurePlateBlock extends Block {
    public PressurePlateBlock(String id) {
        super(id);
    }
}
