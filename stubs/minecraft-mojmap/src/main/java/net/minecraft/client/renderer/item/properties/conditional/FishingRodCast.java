// Stand-in for Minecraft's "rod cast" item model condition (net.minecraft.client.renderer.item.properties.conditional.FishingRodCast): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item.properties.conditional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class FishingRodCast {
    /** True while the holder's hook is out and the stack is in its main hand (or in the off hand, the main one holding no rod). */
    public boolean get(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, ItemDisplayContext displayContext) {
        if (!(entity instanceof Player player) || player.fishing == null) {
            return false;
        }
        boolean mainRod = player.getMainHandItem().getItem() instanceof FishingRodItem;
        return player.getMainHandItem() == stack || !mainRod && player.getOffhandItem() == stack;
    }
}
