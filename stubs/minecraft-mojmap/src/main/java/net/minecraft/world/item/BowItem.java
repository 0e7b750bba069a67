// Stand-in for Minecraft's bow (net.minecraft.world.item.BowItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(String id) {
        super(id, 1, UseAnim.BOW, 72000);
    }
}
