// Stand-in for Minecraft's item container (net.minecraft.world.Container): only what the mods call, plain state, no game logic.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);
}
