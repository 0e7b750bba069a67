// Stand-in for Minecraft's container menu (net.minecraft.world.inventory.AbstractContainerMenu): only what the mods call, plain state, no game logic.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }
}
