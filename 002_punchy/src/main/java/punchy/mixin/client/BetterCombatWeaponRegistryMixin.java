/*
 * Changes a weapon-attribute lookup in another mod so that it returns null for spear-like items
 * while the camera is in first person. In that case the original method does not run. In every
 * other case, including a null id, an unknown id or a third-person camera, the hook returns early
 * and the original lookup runs as usual. @Pseudo and require = 0 let the mixin load without error
 * when that class or method is absent.
 */
package punchy.mixin.client;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TridentItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.bettercombat.logic.WeaponRegistry", remap = false)
public class BetterCombatWeaponRegistryMixin {

    /**
     * Matches items in the item tag minecraft:spears.
     */
    private static final TagKey<Item> SPEAR_TAG = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("minecraft", "spears")
    );

    @Inject(method = "getAttributes", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$disableBetterCombatForSpearsInFirstPerson(Identifier id, CallbackInfoReturnable<Object> cir) {
        if (id == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null) return;
        
        if (!mc.options.getCameraType().isFirstPerson()) return;

        // The id is resolved through the built-in item registry. An id with no registered item
        // falls through to the original lookup.
        Optional<Holder.Reference<Item>> holder = BuiltInRegistries.ITEM.get(id);
        if (holder.isEmpty()) return;
        Item item = holder.get().value();

        if (isSpearLikeItem(item, id)) {
            cir.setReturnValue(null);
        }
    }

    /**
     * Tridents are always rejected first, even if their path contains "spear". Otherwise,
     * membership in the tag is enough. Failing that, a path such as "iron_spear" counts, while
     * "trident" or "sword" does not.
     */
    private static boolean isSpearLikeItem(Item item, Identifier id) {
        if (item == null) return false;
        if (item instanceof TridentItem) return false;
        if (item.builtInRegistryHolder().is(SPEAR_TAG)) return true;
        return id != null && id.getPath().contains("spear");
    }
}
