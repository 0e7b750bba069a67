// Stand-in for Minecraft's BlockBehaviour (net.minecraft.world.level.block.state.BlockBehaviour): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
}
