/*
 * Hooks two static methods of the sword-blocking mod's handler, found by class name. With remap
 * off and require = 0, a missing class or method leaves the hooks unapplied instead of failing.
 * After a use-item call, a start is recorded if the player is now using an item in that hand.
 * Before a use-stop call, a stop is recorded for the hand the player is still using.
 */
package punchy.mixin.client;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.compat.SwordBlockingMechanicsCompat;

/**
 * Records when the sword-blocking mechanics mod starts and stops a player's
 * blocking, for {@link SwordBlockingMechanicsCompat}.
 */
@Pseudo
@Mixin(targets = "fuzs.swordblockingmechanics.handler.SwordBlockingHandler", remap = false)
public class SwordBlockingMechanicsHandlerMixin {

    /**
     * Runs at return, so the check sees whether the handler started using the item.
     */
    @Inject(method = "onUseItem", at = @At("RETURN"), require = 0)
    private static void punchy$onSwordBlockingUseItem(final Player player, final Level level,
                                                      final InteractionHand interactionHand,
                                                      final CallbackInfoReturnable<Object> cir) {
        // Both conditions must hold. Using the other hand, or not using an item at all, records
        // nothing.
        if (player != null && player.isUsingItem() && player.getUsedItemHand() == interactionHand) {
            SwordBlockingMechanicsCompat.recordBlockingStart(player, interactionHand);
        }
    }

    /**
     * Runs at head, so getUsedItemHand is read before the handler's body runs.
     */
    @Inject(method = "onUseItemStop", at = @At("HEAD"), require = 0)
    private static void punchy$onSwordBlockingUseItemStop(final LivingEntity livingEntity,
                                                          final ItemStack itemStack,
                                                          final int remainingUseDuration,
                                                          final CallbackInfoReturnable<Object> cir) {
        // Living entities that are not players are ignored.
        if (livingEntity instanceof Player player) {
            SwordBlockingMechanicsCompat.recordBlockingStop(player, player.getUsedItemHand());
        }
    }
}
