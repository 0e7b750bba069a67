// Stand-in for Minecraft's item model overrides (net.minecraft.client.renderer.block.model.ItemOverrides): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
}
