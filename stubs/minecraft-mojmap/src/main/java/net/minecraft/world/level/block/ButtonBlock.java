// Stand-in for Minecraft's button block (net.minecraft.world.level.block.ButtonBlock): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

public class ButtonBlock extends Block {
    public ButtonBlock(String id) {
        super(id);
    }
}
