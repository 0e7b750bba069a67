// Stand-in for Minecraft's item cooldowns (net.minecraft.world.item.ItemCooldowns): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    public boolean isOnCooldown(Item item) {
        return cooldowns.getOrDefault(item, 0) > 0;
    }
}
