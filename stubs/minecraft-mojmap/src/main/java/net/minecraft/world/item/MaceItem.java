// Stand-in for Minecraft's mace (net.minecraft.world.item.MaceItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(String id) {
        super(id, 1, UseAnim.NONE, 0);
    }
}
