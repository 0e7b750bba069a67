/*
 * Makes the fishing-rod cast property report true for a stack that matches, by item and
 * components, what a fishing player holds in the arm that getHoldingArm chooses, even when the
 * rendered stack is a different instance. Runs at the start of the property lookup and defers to
 * vanilla unless all of these hold: the entity is a player, the stack is non-empty, the context is
 * a first- or third-person hand, and the player has a hook.
 */
package punchy.mixin.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.FishingHookRenderer;
import net.minecraft.client.renderer.item.properties.conditional.FishingRodCast;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.mixin.client.accessor.PlayerFishingAccessor;

@Mixin(FishingRodCast.class)
public class FishingRodCastPropertyMixin {
    /**
     * It only ever forces true. When any check fails or the held stack differs, vanilla get runs
     * and decides the result.
     */
    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private void punchy$fixCastWhenStackIsCopied(ItemStack stack,
                                                 ClientLevel world,
                                                 LivingEntity entity,
                                                 int seed,
                                                 ItemDisplayContext displayContext,
                                                 CallbackInfoReturnable<Boolean> cir) {
        if (!(entity instanceof Player player) || stack == null || stack.isEmpty()) {
            return;
        }
        if (displayContext != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
            && displayContext != ItemDisplayContext.FIRST_PERSON_LEFT_HAND
            && displayContext != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
            && displayContext != ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            return;
        }
        if (((PlayerFishingAccessor) player).punchy$getFishing() == null) {
            return;
        }

        HumanoidArm holdingArm = FishingHookRenderer.getHoldingArm(player);
        if (holdingArm == null) {
            return;
        }

        ItemStack held = player.getItemHeldByArm(holdingArm);
        // Comparison is by item and components, not identity, so a copy of the held rod still
        // counts as cast.
        if (held != null && !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
            cir.setReturnValue(true);
        }
    }
}
