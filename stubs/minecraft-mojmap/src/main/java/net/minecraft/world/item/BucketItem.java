// Stand-in for Minecraft's bucket (net.minecraft.world.item.BucketItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class BucketItem extends Item {
    public BucketItem(String id) {
        super(id, 16, UseAnim.NONE, 0);
    }
}
