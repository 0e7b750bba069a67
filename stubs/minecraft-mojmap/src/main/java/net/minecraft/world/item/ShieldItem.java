// Stand-in for Minecraft's shield (net.minecraft.world.item.ShieldItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(String id) {
        super(id, 1, UseAnim.BLOCK, 72000);
    }
}
