// Stand-in for Minecraft's enchantment helper (net.minecraft.world.item.enchantment.EnchantmentHelper): only what the mods call, plain state, no game logic.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** The stand-in's stacks carry no enchantments. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        return 0;
    }
}
