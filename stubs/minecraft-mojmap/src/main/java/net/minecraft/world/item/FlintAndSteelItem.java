// Stand-in for Minecraft's flint and steel (net.minecraft.world.item.FlintAndSteelItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(String id) {
        super(id, 1, UseAnim.NONE, 0);
    }
}
