// Stand-in for Minecraft's item model resolver (net.minecraft.client.renderer.item.ItemModelResolver): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    /** Fills the render state with one layer for a non-empty stack (the stand-in has no item models). */
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, Level level, ItemOwner owner, int seed) {
        state.clear();
        if (!stack.isEmpty()) {
            state.newLayer();
        }
    }

    public void updateForLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, LivingEntity entity) {
        updateForTopItem(state, stack, displayContext, entity.level(), entity, entity.getId());
    }
}
