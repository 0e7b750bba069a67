// Stand-in for Minecraft's ItemTags (net.minecraft.tags.ItemTags): only what the mods call, plain state, no game logic.
package net.minecraft.tags;

public final class ItemTags {
    private ItemTags() {}
}
