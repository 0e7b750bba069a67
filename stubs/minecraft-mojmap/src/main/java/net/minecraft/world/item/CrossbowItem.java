// Stand-in for Minecraft's crossbow (net.minecraft.world.item.CrossbowItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(String id) {
        super(id, 1, UseAnim.CROSSBOW, 72000);
    }
}
