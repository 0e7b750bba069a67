// Stand-in for Minecraft's first-person hand state (net.minecraft.client.player.FirstPersonHandsAndItems): only what the mods call, plain state, no game logic.
package net.minecraft.client.player;

import net.minecraft.world.item.ItemStack;

public class FirstPersonHandsAndItems {
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offHandItem = ItemStack.EMPTY;
    private float mainHandHeight;
    private float oldMainHandHeight;
    private float offHandHeight;
    private float oldOffHandHeight;
}
