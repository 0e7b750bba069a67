/*
 * Drives the client tick of the mod: at the head of class_310's tick it posts the pre-tick phase and
 * the tick event on the bus, runs onInit on every enabled logic module and advances ClientThread's
 * queued actions; at the tail it posts the post-tick phase. The attack and item-use entry points post a
 * HandInteraction first (ItemUseLimiter reads type 0 as an item use, type 1 as an attack) and are
 * skipped when it is cancelled.
 */
package rubidium.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import app.render.ClientMod2;
import app.render.ClientThread;
import app.render.FeatureRegistry;
import app.render.HandInteraction;
import app.render.PhaseEvent;
import app.render.TickEvent;

@Mixin(class_310.class)
public abstract class ClientTickMixin {
    @Inject(method = "method_1574()V", at = @At("HEAD"))
    private void rubidium$tickStart(CallbackInfo info) {
        class_310 client = (class_310) (Object) this;
        ClientMod2.dispatchEvent(new PhaseEvent.PreEvent(client));
        ClientMod2.dispatchEvent(new TickEvent(client));
        FeatureRegistry registry = ClientMod2.getCurrentRenderer();
        if (registry != null) {
            registry.tick(client);
        }
        ClientThread.onClientTick();
    }

    @Inject(method = "method_1574()V", at = @At("TAIL"))
    private void rubidium$tickEnd(CallbackInfo info) {
        ClientMod2.dispatchEvent(new PhaseEvent.PostEvent((class_310) (Object) this));
    }

    @Inject(method = "method_1536()Z", at = @At("HEAD"), cancellable = true)
    private void rubidium$attack(CallbackInfoReturnable<Boolean> cir) {
        if (ClientMod2.dispatchEvent(new HandInteraction(HandInteraction.TYPE_SECONDARY)).isCancelled()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_1583()V", at = @At("HEAD"), cancellable = true)
    private void rubidium$useItem(CallbackInfo info) {
        if (ClientMod2.dispatchEvent(new HandInteraction(HandInteraction.TYPE_PRIMARY)).isCancelled()) {
            info.cancel();
        }
    }
}
