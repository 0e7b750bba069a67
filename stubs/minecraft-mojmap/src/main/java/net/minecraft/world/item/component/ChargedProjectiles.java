// Stand-in for Minecraft's crossbow charge (net.minecraft.world.item.component.ChargedProjectiles): only what the mods call, plain state, no game logic.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Unlike Minecraft's, this stub defines no equals, so equal charges compare by identity.
 */
public final class ChargedProjectiles {
    public static final ChargedProjectiles EMPTY = new ChargedProjectiles(List.of());

    private final List<ItemStack> items;

    private ChargedProjectiles(List<ItemStack> items) {
        this.items = items;
    }

    public static ChargedProjectiles of(ItemStackTemplate projectile) {
        return new ChargedProjectiles(List.of(projectile.create()));
    }

    public List<ItemStack> getItems() {
        return items.stream().map(ItemStack::copy).toList();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
