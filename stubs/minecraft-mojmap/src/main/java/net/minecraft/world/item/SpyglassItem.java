// Stand-in for Minecraft's spyglass (net.minecraft.world.item.SpyglassItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class SpyglassItem extends Item {
    public SpyglassItem(String id) {
        super(id, 1, UseAnim.SPYGLASS, 1200);
    }
}
