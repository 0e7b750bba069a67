// Stand-in for Minecraft's trident (net.minecraft.world.item.TridentItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(String id) {
        super(id, 1, UseAnim.SPEAR, 72000);
    }
}
