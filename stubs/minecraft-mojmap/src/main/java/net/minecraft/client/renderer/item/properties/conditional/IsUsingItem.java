// Stand-in for Minecraft's "using item" item model condition (net.minecraft.client.renderer.item.properties.conditional.IsUsingItem): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item.properties.conditional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class IsUsingItem {
    public boolean get(ItemStack stack, ClientLevel level, LivingEntity entity, int seed, ItemDisplayContext displayContext) {
        return entity != null && entity.isUsingItem() && entity.getUseItem() == stack;
    }
}
