/*
 * Intercepts client-side game-mode calls at their head: slot clicks, block breaking, entity
 * attacks and three kinds of item or entity use. Each hook builds an event and passes it to
 * ClientMod2.dispatchEvent, which returns the event object so the hook can then read whether a
 * listener cancelled it. Cancelled clicks and attacks stop the original method. The use hooks
 * instead force the return value class_1269.field_5811. These use hooks also query
 * AuraModule.getInstance(), which may be null, and ask it whether to short-circuit only when an
 * instance exists.
 */
package rubidium.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import app.render.ClientMod2;
import app.render.EntityTarget2;
import app.render.AuraModule;
import app.render.BlockTarget;
import app.render.InteractEntityEvent;
import app.render.SlotClickAction;
import app.render.SprintSync;

@Mixin(class_636.class)
public abstract class MultiPlayerGameModeMixin {

    @Inject(
            method = "method_2906(IIILnet/minecraft/class_1713;Lnet/minecraft/class_1657;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void rubidium$clickSlotHook(int containerId, int slotId, int button, class_1713 type, class_1657 player, CallbackInfo ci) {
        // The returned event is read for cancellation, so dispatchEvent must give back the same
        // object the listeners saw; a cancel here skips the whole click.
        SlotClickAction event = ClientMod2.dispatchEvent(new SlotClickAction(containerId, slotId, button, type));
        if (event.isCancelled()) {
            ci.cancel();
        }
    }

    /**
     * This hook is not cancellable, so listeners can only observe the position and face, not stop
     * the break from starting.
     */
    @Inject(
            method = "method_2910(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z",
            at = @At("HEAD")
    )
    private void rubidium$startDestroyBlock(class_2338 pos, class_2350 face, CallbackInfoReturnable<Boolean> cir) {
        ClientMod2.dispatchEvent(new BlockTarget(pos, face));
    }

    /**
     * Continuing a break reports the same BlockTarget shape as starting one, so listeners cannot
     * tell the two apart from the event alone.
     */
    @Inject(
            method = "method_2902(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z",
            at = @At("HEAD")
    )
    private void rubidium$continueDestroyBlock(class_2338 pos, class_2350 face, CallbackInfoReturnable<Boolean> cir) {
        ClientMod2.dispatchEvent(new BlockTarget(pos, face));
    }

    @Inject(
            method = "method_2918(Lnet/minecraft/class_1657;Lnet/minecraft/class_1297;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void rubidium$onAttack(class_1657 player, class_1297 target, CallbackInfo ci) {

        // Both events are dispatched before either is checked, so listeners of the second still
        // see the attack even when the first was already cancelled.
        EntityTarget2 attackEvent = ClientMod2.dispatchEvent(new EntityTarget2(target));
        InteractEntityEvent interactEvent = ClientMod2.dispatchEvent(new InteractEntityEvent(target));
        if (attackEvent.isCancelled() || interactEvent.isCancelled()) {
            ci.cancel();
            return;
        }
        // Runs only for attacks that go ahead, and before the original attack method body
        // executes.
        SprintSync.syncSprint(player);
    }

    @Inject(
            method = "method_2919(Lnet/minecraft/class_1657;Lnet/minecraft/class_1268;)Lnet/minecraft/class_1269;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void rubidium$cancelShieldUse(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        AuraModule aura = AuraModule.getInstance();
        if (aura != null && aura.canInteract(hand)) {
            // Setting a return value on a cancellable callback ends the method at once with this
            // result, so the use never reaches the original code.
            cir.setReturnValue(class_1269.field_5811);
        }
    }

    @Inject(
            method = "method_2896(Lnet/minecraft/class_746;Lnet/minecraft/class_1268;Lnet/minecraft/class_3965;)Lnet/minecraft/class_1269;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void rubidium$cancelUseItemOn(class_746 player, class_1268 hand, class_3965 blockHit, CallbackInfoReturnable<class_1269> cir) {
        AuraModule aura = AuraModule.getInstance();
        if (aura != null && aura.canBlock()) {
            cir.setReturnValue(class_1269.field_5811);
        }
    }

    @Inject(
            method = "method_2905(Lnet/minecraft/class_1657;Lnet/minecraft/class_1297;Lnet/minecraft/class_1268;)Lnet/minecraft/class_1269;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void rubidium$cancelInteract(class_1657 player, class_1297 entity, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        AuraModule aura = AuraModule.getInstance();
        // The event is dispatched first and on every call, so listeners are notified even when the
        // aura check alone would cancel; the null test covers the case where no AuraModule
        // instance exists.
        if (ClientMod2.dispatchEvent(new InteractEntityEvent(entity)).isCancelled() || (aura != null && aura.canDefend())) {
            cir.setReturnValue(class_1269.field_5811);
        }
    }
}
