// Stand-in for Minecraft's "use duration" item model property (net.minecraft.client.renderer.item.properties.numeric.UseDuration): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item.properties.numeric;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class UseDuration {
    /** Counting the ticks left (true) or the ticks used so far (false). */
    private final boolean remaining;

    public UseDuration(boolean remaining) {
        this.remaining = remaining;
    }

    public float get(ItemStack stack, ClientLevel level, ItemOwner owner, int seed) {
        if (!(owner instanceof LivingEntity entity) || !entity.isUsingItem() || entity.getUseItem() != stack) {
            return 0.0f;
        }
        int left = entity.getUseItemRemainingTicks();
        return remaining ? left : stack.getUseDuration(entity) - left;
    }
}
