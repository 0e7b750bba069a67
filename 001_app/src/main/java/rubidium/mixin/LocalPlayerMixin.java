/*
 * The local player's tick as the mod's events see it: before the movement packets go out it posts
 * the pre-motion phase, keeps a suppressed sprint off and steps the silent rotation, after them the
 * post-motion phase and saves the sprint state just sent for SprintSync to restore at the next attack;
 * after the whole tick it posts PlayerContext. Being pushed out of a block posts
 * a cancellable CollisionEvent.
 */
package rubidium.mixin;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.ClientMod2;
import app.render.CollisionEvent;
import app.render.PacketUtils;
import app.render.PhaseTracker;
import app.render.PlayerContext;
import app.render.RotationHandler;
import app.render.SprintSync;
import app.render.TickPhase;

@Mixin(class_746.class)
public abstract class LocalPlayerMixin {
    @Inject(method = "method_3136()V", at = @At("HEAD"))
    private void rubidium$beforeMovementPackets(CallbackInfo ci) {
        ClientMod2.dispatchEvent(new PhaseTracker(TickPhase.PRE));
        PacketUtils.tickSprintSuppression((class_746) (Object) this);
        RotationHandler.INSTANCE.tick();
    }

    @Inject(method = "method_3136()V", at = @At("RETURN"))
    private void rubidium$afterMovementPackets(CallbackInfo ci) {
        ClientMod2.dispatchEvent(new PhaseTracker(TickPhase.POST));
        SprintSync.saveSprint((class_746) (Object) this);
    }

    @Inject(method = "method_5773()V", at = @At("TAIL"))
    private void rubidium$afterTick(CallbackInfo ci) {
        ClientMod2.dispatchEvent(new PlayerContext((class_746) (Object) this));
    }

    @Inject(method = "method_30673(DD)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void rubidium$pushOutOfBlocks(double x, double z, CallbackInfo ci) {
        if (ClientMod2.dispatchEvent(new CollisionEvent(CollisionEvent.PushEventType.BLOCK)).isCancelled()) {
            ci.cancel();
        }
    }
}
