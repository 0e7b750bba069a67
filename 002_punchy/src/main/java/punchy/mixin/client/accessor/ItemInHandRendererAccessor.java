/*
 * Exposes FirstPersonHandsAndItems' private hand state: the item in each hand, with a current and
 * an old height for each hand.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.player.FirstPersonHandsAndItems;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FirstPersonHandsAndItems.class)
public interface ItemInHandRendererAccessor {
    @Accessor("mainHandItem")
    ItemStack punchy$getMainHandItem();

    @Accessor("offHandItem")
    ItemStack punchy$getOffHandItem();

    @Accessor("mainHandHeight")
    float punchy$getMainHandHeight();

    /**
     * Each current height has an old value beside it, so a caller can blend the two values rather
     * than use the current one alone.
     */
    @Accessor("oldMainHandHeight")
    float punchy$getOldMainHandHeight();

    @Accessor("offHandHeight")
    float punchy$getOffHandHeight();

    @Accessor("oldOffHandHeight")
    float punchy$getOldOffHandHeight();
}
