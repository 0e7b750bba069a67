package punchy.client.bedrockitems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ChargedProjectiles;

/**
 * The item facts a variant's {@code when} can ask about: potion contents and loaded crossbows.
 */
final class ItemStates {

    private ItemStates() {
    }

    /** The potion a stack carries, as a registry id, or {@code null} when it carries none. */
    static String potion(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return null;
        }

        return contents.potion()
                .map(holder -> String.valueOf(BuiltInRegistries.POTION.getKey(holder.value())))
                .orElse(null);
    }

    /**
     * The item ids of the projectiles a crossbow holds: an empty list when it is not loaded.
     */
    static List<String> chargedProjectiles(ItemStack stack) {
        ChargedProjectiles charged = stack.get(DataComponents.CHARGED_PROJECTILES);
        if (charged == null || charged.isEmpty()) {
            return List.of();
        }

        List<String> out = new ArrayList<>();
        for (ItemStack loaded : charged.getItems()) {
            if (!loaded.isEmpty()) {
                out.add(String.valueOf(BuiltInRegistries.ITEM.getKey(loaded.getItem())));
            }
        }
        return out;
    }
}
