/*
 * Overrides the UseDuration numeric item property for the local player in first person, but only
 * for the exact stack that player is using. A masked horn use, or active suppression, yields 0.
 * Otherwise the value is rebuilt from the use counters, preferring a release start tick and
 * remaining count recorded by UseAnimationSuppressor and counting down by game time, and falling
 * back to the player's live remaining ticks. The accessor's remaining flag chooses between
 * returning the remaining ticks and the elapsed ticks (duration minus remaining). Every early
 * return leaves vanilla's result in place.
 */
package punchy.mixin.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.UseDuration;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TridentItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.render.UseAnimationSuppressor;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyConfig;
import punchy.mixin.client.accessor.UseDurationAccessor;

@Mixin(UseDuration.class)
public abstract class UseDurationPropertyMixin {

    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private void punchy$gateUseDuration(ItemStack itemStack, ClientLevel level, ItemOwner owner, int seed, CallbackInfoReturnable<Float> cir) {
        // While the player is using a blacklisted item, vanilla decides for every stack they
        // render.
        if (isUsingBlacklistedItem(owner)) {
            return;
        }

        // A blacklisted stack owned by the local first-person player also keeps vanilla behaviour.
        if (shouldSkipBlacklist(itemStack, owner)) {
            return;
        }

        if (!(owner instanceof LivingEntity entity)) {
            return;
        }

        if (!(entity instanceof Player player)) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null) {
            return;
        }

        // Only the local player's own first-person view is altered; other players and third-person
        // views stay vanilla.
        if (mc.options.getCameraType() != CameraType.FIRST_PERSON || mc.player != player) {
            return;
        }

        // Clears any recorded release start so a stale value cannot carry into the next use.
        if (!player.isUsingItem()) {
            UseAnimationSuppressor.clearReleaseStart();
            return;
        }

        ItemStack useStack = player.getUseItem();
        if (useStack.isEmpty() || itemStack.isEmpty()) {
            return;
        }

        // Identity comparison, so only the exact stack instance in use is altered, not equal
        // copies.
        if (!(useStack == itemStack)) {
            return;
        }

        InteractionHand hand = resolveHand(player, itemStack);
        if (hand == null) {
            return;
        }

        if (UseItemStateMachine.shouldMaskVanillaHornUse(player, hand)) {
            cir.setReturnValue(0.0F);
            return;
        }

        // Shields, tridents, bows and crossbows are zeroed when their hand is suppressed or when
        // the suppressor is forced. Other items are zeroed only when it is forced, since
        // shouldPreserveUseProperties returns true for them otherwise.
        if ((UseAnimationSuppressor.isSuppressed(hand) || UseAnimationSuppressor.isForced()) && !shouldPreserveUseProperties(useStack)) {
            cir.setReturnValue(0.0F);
            return;
        }

        UseDurationAccessor accessor = (UseDurationAccessor) this;
        boolean remaining = accessor.punchy$isRemaining();

        // A negative start means no release is recorded, so the live player counter is used below.
        // Example: start 100, game time 105, stored remaining 20 gives elapsed 5 and
        // remainingTicks 15. With duration 40 and the flag off, the result is 25.
        long start = UseAnimationSuppressor.getReleaseStartTick(hand);
        if (start >= 0 && level != null) {
            // Clamped so a game time earlier than the start gives 0 rather than a negative count.
            long elapsed = Math.max(0L, level.getGameTime() - start);
            int startRemaining = UseAnimationSuppressor.getReleaseStartRemainingTicks(hand);
            // A negative stored count falls back to the player's live remaining ticks. The count
            // is floored at 0 so it never goes negative.
            int remainingTicks = startRemaining >= 0
                    ? Math.max(0, startRemaining - (int) elapsed)
                    : player.getUseItemRemainingTicks();
            if (remaining) {
                cir.setReturnValue((float) remainingTicks);
            } else {
                cir.setReturnValue((float) (useStack.getUseDuration(player) - remainingTicks));
            }
            return;
        }

        int remainingTicks = player.getUseItemRemainingTicks();
        if (remaining) {
            cir.setReturnValue((float) remainingTicks);
        } else {
            cir.setReturnValue((float) (useStack.getUseDuration(player) - remainingTicks));
        }
    }

    /**
     * True only when a Player owner holds a blacklisted stack, the camera is first person, and
     * that player is the local player.
     */
    private static boolean shouldSkipBlacklist(ItemStack stack, ItemOwner owner) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (owner instanceof Player player) {
            if (!PunchyConfig.isItemBlacklisted(stack)) {
                return false;
            }
            Minecraft mc = Minecraft.getInstance();
            if (mc != null && mc.options != null && mc.options.getCameraType() == CameraType.FIRST_PERSON) {
                return mc.player == player;
            }
            return false;
        }
        return false;
    }

    /**
     * True when the owner is a Player currently using an item that the config blacklists.
     * Non-players and idle players give false.
     */
    private static boolean isUsingBlacklistedItem(ItemOwner owner) {
        if (owner instanceof Player player) {
            if (!player.isUsingItem()) {
                return false;
            }
            ItemStack useStack = player.getUseItem();
            return PunchyConfig.isItemBlacklisted(useStack);
        }
        return false;
    }

    /**
     * An exact instance in the main hand wins first. The main hand also wins by item-and-component
     * equality unless the stack is the exact off-hand instance. Example: with equal stacks in both
     * hands and the off-hand instance passed in, the result is OFF_HAND. No match gives null,
     * which leaves vanilla in place.
     */
    private static InteractionHand resolveHand(Player player, ItemStack stack) {
        if (player == null || stack == null) {
            return null;
        }
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        if (main == stack || (off != stack && ItemStack.isSameItemSameComponents(main, stack))) {
            return InteractionHand.MAIN_HAND;
        }
        if (ItemStack.isSameItemSameComponents(off, stack)) {
            return InteractionHand.OFF_HAND;
        }
        return null;
    }

    /**
     * Returns false for shields, tridents, bows and crossbows. For other items it returns true
     * unless the suppressor is forced.
     */
    private static boolean shouldPreserveUseProperties(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (stack.getItem() instanceof ShieldItem
                || stack.getItem() instanceof TridentItem
                || stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem) {
            return false;
        }
        return !UseAnimationSuppressor.isForced();
    }
}
