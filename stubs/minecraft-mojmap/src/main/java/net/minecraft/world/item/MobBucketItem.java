// Stand-in for Minecraft's mob bucket (net.minecraft.world.item.MobBucketItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class MobBucketItem extends BucketItem {
    public MobBucketItem(String id) {
        super(id);
    }
}
