// Stand-in for Minecraft's enchantment (net.minecraft.world.item.enchantment.Enchantment): only what the mods call, plain state, no game logic.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    private final String id;

    public Enchantment(String id) {
        this.id = id;
    }
}
