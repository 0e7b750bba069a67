/*
 * Makes the item model's is-using-item condition report false for the local player's first-person
 * stack while its use animation is suppressed, so the item is drawn as if not in use. Checks run
 * in order: blacklist exits, camera and player checks, the identity of the used stack, hand
 * resolution, horn masking, and then the suppression and preservation rules. Any return without a
 * set value leaves the vanilla result in place.
 */
package punchy.mixin.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.IsUsingItem;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TridentItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.api.Hooks;
import punchy.client.render.UseAnimationSuppressor;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyConfig;

@Mixin(IsUsingItem.class)
public abstract class IsUsingItemPropertyMixin {

    /**
     * The method cancels with false only where it sets a return value; every early return lets the
     * vanilla check go ahead.
     */
    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private void punchy$suppressUseProperty(ItemStack stack, ClientLevel world, LivingEntity entity, int seed,
                                            ItemDisplayContext displayContext, CallbackInfoReturnable<Boolean> cir) {
        // While the player uses a blacklisted item, none of that entity's rendered stacks are
        // altered, including the stack in the other hand.
        if (isUsingBlacklistedItem(entity)) return;
        if (shouldSkipBlacklist(stack, entity)) return;

        if (!(entity instanceof Player player)) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null) return;
        // Only the local player's first-person view is affected; third-person models and other
        // players keep the vanilla behavior.
        if (mc.options.getCameraType() != CameraType.FIRST_PERSON || player != mc.player) return;
        if (!player.isUsingItem()) return;

        ItemStack useStack = player.getUseItem();
        // The check uses reference equality, so a copy with the same contents does not count, and
        // an empty stack is never masked.
        if (useStack == null || useStack.isEmpty() || stack.isEmpty() || useStack != stack) return;

        InteractionHand hand = resolveHand(player, stack);
        if (hand == null) return;

        // Horn masking is checked before the suppressor, so it applies even when no suppression is
        // active and ignores the preservation rules.
        if (UseItemStateMachine.shouldMaskVanillaHornUse(player, hand)) {
            cir.setReturnValue(false);
            return;
        }

        // Nothing changes unless this hand is suppressed or suppression is forced.
        if (!UseAnimationSuppressor.isSuppressed(hand) && !UseAnimationSuppressor.isForced()) return;
        if (shouldPreserveUseProperties(useStack)) return;

        cir.setReturnValue(false);
    }

    /**
     * True only for a non-empty blacklisted stack of the local player in first person.
     */
    private static boolean shouldSkipBlacklist(ItemStack stack, LivingEntity entity) {
        if (stack == null || stack.isEmpty()) return false;
        if (!(entity instanceof Player player)) return false;
        if (!PunchyConfig.isItemBlacklisted(stack)) return false;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null) return false;

        return mc.options.getCameraType() == CameraType.FIRST_PERSON
                && mc.player == player;
    }

    private static boolean isUsingBlacklistedItem(LivingEntity entity) {
        if (!(entity instanceof Player player)) return false;
        if (!player.isUsingItem()) return false;

        ItemStack useStack = player.getUseItem();
        return PunchyConfig.isItemBlacklisted(useStack);
    }

    /**
     * Matches by item and components and prefers the main hand when both hands hold equal stacks;
     * it returns null if neither hand matches.
     */
    private static InteractionHand original$resolveHand(Player player, ItemStack stack) {
        if (stack == null) return null;
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();

        if (ItemStack.isSameItemSameComponents(main, stack)) {
            return InteractionHand.MAIN_HAND;
        }

        if (ItemStack.isSameItemSameComponents(off, stack)) {
            return InteractionHand.OFF_HAND;
        }

        return null;
    }

    /**
     * Shields, tridents, bows and crossbows never preserve, so their use pose is hidden whenever
     * suppression applies. Other items, such as food under a suppressed but unforced hand, keep
     * the vanilla property.
     */
    private static boolean original$shouldPreserveUseProperties(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;

        if (stack.getItem() instanceof ShieldItem) return false;
        if (stack.getItem() instanceof TridentItem) return false;
        if (stack.getItem() instanceof BowItem) return false;
        if (stack.getItem() instanceof CrossbowItem) return false;

        return !UseAnimationSuppressor.isForced();
    }

    // The stack being used maps straight to the used hand; otherwise match by item and components.
    private static InteractionHand resolveHand(Player player, ItemStack stack) {
        // Identity with the use item gives the hand actually in use, which matters when both hands
        // hold equal stacks and a component match would pick the main hand.
        if (stack != null && stack == player.getUseItem()) {
            return player.getUsedItemHand();
        }
        return original$resolveHand(player, stack);
    }

    private static boolean shouldPreserveUseProperties(ItemStack stack) {
        // Hooks.keepsUseVisuals can preserve any item, including the four types that otherwise
        // never preserve.
        return original$shouldPreserveUseProperties(stack) || Hooks.keepsUseVisuals(stack);
    }
}
