// Stand-in for Minecraft's enchantments (net.minecraft.world.item.enchantment.Enchantments): only what the mods call, plain state, no game logic.
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    private Enchantments() {}

    /** The enchantments the mods ask about, under their SRG names. */
    public static final Enchantment f_44955_ = new Enchantment("f_44955_");
    public static final Enchantment f_44957_ = new Enchantment("f_44957_");
}
