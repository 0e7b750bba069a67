// Stand-in for Minecraft's fishing rod (net.minecraft.world.item.FishingRodItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(String id) {
        super(id, 1, UseAnim.NONE, 0);
    }
}
