// Stand-in for Minecraft's BlockTags (net.minecraft.tags.BlockTags): only what the mods call, plain state, no game logic.
package net.minecraft.tags;

public final class BlockTags {
    private BlockTags() {}
}
