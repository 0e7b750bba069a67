/*
 * Turns item id strings into ItemStacks through the item registry and caches one stack for each
 * trimmed id. Null, blank, unparsable or unregistered ids give ItemStack.EMPTY.
 */
package punchy.client.replay;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class ViewedItems {
    /**
     * The cache is never cleared, and each call with the same key returns the same stack instance.
     */
    private static final Map<String, ItemStack> STACKS = new HashMap<>();

    private ViewedItems() {}

    static ItemStack stack(String id) {
        // A null id is handled the same way as a blank one.
        final var key = id == null ? "" : id.trim();
        final var known = STACKS.get(key);
        if (known != null) {
            return known;
        }
        final var parsed = key.isEmpty() ? null : ResourceLocation.tryParse(key);
        final Item item = parsed == null ? Items.AIR : BuiltInRegistries.ITEM.getOptional(parsed).orElse(Items.AIR);
        final var made = item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
        // Failed lookups are cached too, so a missing id is resolved only once.
        STACKS.put(key, made);
        return made;
    }
}
