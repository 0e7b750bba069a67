// Stand-in for Minecraft's item model properties (older generation) (net.minecraft.client.renderer.item.ItemProperties): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemProperties {
    private ItemProperties() {}

    private static final Map<String, ItemPropertyFunction> GENERIC = new HashMap<>();

    static {
        GENERIC.put("pull", (stack, level, entity, seed) -> stack.getItem() instanceof CrossbowItem ? method_27888(stack, level, entity, seed) : method_27890(stack, level, entity, seed));
        GENERIC.put("pulling", ItemProperties::method_27889);
        GENERIC.put("charged", ItemProperties::method_27880);
        GENERIC.put("firework", ItemProperties::method_27882);
        GENERIC.put("blocking", ItemProperties::method_27887);
        GENERIC.put("cast", ItemProperties::method_43611);
        GENERIC.put("brushing", ItemProperties::method_49351);
    }

    /** The model property of that name for the item, or null. */
    public static ItemPropertyFunction getProperty(Item item, ResourceLocation id) {
        // The item is ignored and only the shared table is read, so item-specific properties are
        // never found; Minecraft looks at the item's own properties first.
        return GENERIC.get(id.getPath());
    }

    public static ItemPropertyFunction m_117829_(Item item, ResourceLocation id) {
        return getProperty(item, id);
    }

    private static boolean using(ItemStack stack, LivingEntity entity) {
        return entity != null && entity.isUsingItem() && entity.getUseItem() == stack;
    }

    /** Rod cast: 1 while the holder's hook is out. */
    private static float method_43611(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        // Unlike Minecraft, which hand holds the stack is not checked, so an off-hand rod reads 1
        // even while the main hand also holds one.
        return entity instanceof Player player && player.fishing != null ? 1.0f : 0.0f;
    }

    /** Crossbow charged. */
    private static float method_27880(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return CrossbowItem.m_40932_(stack) ? 1.0f : 0.0f;
    }

    /** Crossbow loaded with a firework: the stand-in loads only arrows. */
    private static float method_27882(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        // Minecraft returns 1 for a crossbow charged with a firework rocket; this stub always
        // returns 0.
        return 0.0f;
    }

    /** Shield blocking. */
    private static float method_27887(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return using(stack, entity) ? 1.0f : 0.0f;
    }

    /** Bow or crossbow being pulled. */
    private static float method_27889(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return using(stack, entity) ? 1.0f : 0.0f;
    }

    /** Crossbow pull progress. */
    private static float method_27888(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        if (!using(stack, entity) || CrossbowItem.m_40932_(stack)) {
            return 0.0f;
        }
        return (stack.getUseDuration(entity) - entity.getUseItemRemainingTicks()) / (float) CrossbowItem.m_40939_(stack);
    }

    /** Bow pull progress. */
    private static float method_27890(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return using(stack, entity) ? (stack.getUseDuration(entity) - entity.getUseItemRemainingTicks()) / 20.0f : 0.0f;
    }

    /** Brush progress. */
    private static float method_49351(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return using(stack, entity) ? entity.getUseItemRemainingTicks() % 10 / 10.0f : 0.0f;
    }
}
