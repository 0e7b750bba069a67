package punchy.client.menu.mc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import punchy.client.menu.punchy.CatalogEntry;
import punchy.platform.Services;

/** Every item of the game's registry, as the blacklist page lists them. */
final class ItemCatalog {
    private ItemCatalog() {
    }

    static List<CatalogEntry> entries() {
        List<CatalogEntry> out = new ArrayList<>();
        for (Identifier key : BuiltInRegistries.ITEM.keySet()) {
            Item item = BuiltInRegistries.ITEM.getValue(key);
            ItemStack stack = new ItemStack(item);
            if (stack.isEmpty()) {
                continue;
            }
            String id = String.valueOf(BuiltInRegistries.ITEM.getKey(item));
            int colon = id.indexOf(':');
            String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
            out.add(CatalogEntry.of(id, stack.getHoverName().getString(), Services.PLATFORM.getModDisplayName(namespace)));
        }
        return out;
    }
}
