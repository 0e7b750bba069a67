/*
 * Intercepts a set of class_634 methods at their head so the client's event bus sees them first.
 * Outgoing chat text is wrapped in a LabelHolder, and each incoming packet is wrapped in a
 * PacketWrapper tagged RECEIVE. Both go through ClientMod2.dispatchEvent, and a cancelled result
 * cancels the callback so the original handler body is skipped. The set-time hook also feeds
 * ServerTracker and can hand the packet to DayTimeSync together with the shadowed field_3699. The
 * damage hook is the one observer that cannot cancel.
 */
package rubidium.mixin;

import net.minecraft.class_2637;
import net.minecraft.class_2653;
import net.minecraft.class_2663;
import net.minecraft.class_2668;
import net.minecraft.class_2708;
import net.minecraft.class_2743;
import net.minecraft.class_2761;
import net.minecraft.class_2775;
import net.minecraft.class_3944;
import net.minecraft.class_5892;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_7439;
import net.minecraft.class_8143;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.PacketWrapper;
import app.render.ServerTracker;
import app.render.ClientMod2;
import app.render.LabelHolder;
import app.render.DayTimeSync;

@Mixin(class_634.class)
public abstract class ClientPacketListenerMixin {
    /**
     * Shadows the target's own field_3699 so this mixin can read it; only the set-time hook uses
     * it, passing it to DayTimeSync.loadLevelSettings.
     */
    @Shadow
    public class_638 field_3699;

    @Inject(method = "method_45729(Ljava/lang/String;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$onSendChat(String message, CallbackInfo callbackInfo) {
        // The raw message string is the event payload; a listener that cancels the LabelHolder
        // stops method_45729 from running for this message.
        if (ClientMod2.dispatchEvent(new LabelHolder(message)).isCancelled()) {
            callbackInfo.cancel();
        }
    }

    @Inject(method = "method_11157(Lnet/minecraft/class_2708;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$onMovePlayer(class_2708 packet, CallbackInfo callbackInfo) {
        // Every packet hook follows this shape: wrap the packet the handler received, dispatch
        // synchronously, and cancel only when a listener set the cancelled flag; otherwise the
        // vanilla handler continues with the same packet object.
        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        if (ClientMod2.dispatchEvent(event).isCancelled()) {
            callbackInfo.cancel();
        }
    }

    @Inject(method = "method_11079(Lnet/minecraft/class_2761;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$onSetTime(class_2761 packet, CallbackInfo callbackInfo) {
        // Called before dispatch, so every set-time packet reaches ServerTracker even when a
        // listener later cancels it.
        ServerTracker.updateTps();

        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        if (ClientMod2.dispatchEvent(event).isCancelled()) {
            callbackInfo.cancel();
        }

        // CallbackInfo.cancel() does not return from this method, so this check still runs after a
        // cancelled event; while sync is active the vanilla handler is always skipped and
        // DayTimeSync applies the packet to field_3699 instead.
        if (DayTimeSync.isSyncActive()) {
            DayTimeSync.loadLevelSettings(field_3699, packet);
            callbackInfo.cancel();
        }
    }

    /**
     * require = 0 makes this injection optional: if method_11132 cannot be matched, the mixin
     * still applies and motion packets simply bypass the event bus.
     */
    @Inject(method = "method_11132(Lnet/minecraft/class_2743;)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void rubidium$onSetEntityMotion(class_2743 packet, CallbackInfo callbackInfo) {
        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        if (ClientMod2.dispatchEvent(event).isCancelled()) {
            callbackInfo.cancel();
        }
    }

    @Inject(method = "method_43596(Lnet/minecraft/class_7439;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$onSystemChat(class_7439 packet, CallbackInfo callbackInfo) {
        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        if (ClientMod2.dispatchEvent(event).isCancelled()) {
            callbackInfo.cancel();
        }
    }

    @Inject(method = "method_34075(Lnet/minecraft/class_5892;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$onPlayerCombatKill(class_5892 packet, CallbackInfo callbackInfo) {
        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        if (ClientMod2.dispatchEvent(event).isCancelled()) {
            callbackInfo.cancel();
        }
    }

    @Inject(method = "method_11150(Lnet/minecraft/class_2775;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$onTakeItemEntity(class_2775 packet, CallbackInfo callbackInfo) {
        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        if (ClientMod2.dispatchEvent(event).isCancelled()) {
            callbackInfo.cancel();
        }
    }

    @Inject(method = "method_11109(Lnet/minecraft/class_2653;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$onContainerSetSlot(class_2653 packet, CallbackInfo callbackInfo) {
        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        if (ClientMod2.dispatchEvent(event).isCancelled()) {
            callbackInfo.cancel();
        }
    }

    @Inject(method = "method_11100(Lnet/minecraft/class_2637;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$onChunkBlocksUpdate(class_2637 packet, CallbackInfo callbackInfo) {
        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        if (ClientMod2.dispatchEvent(event).isCancelled()) {
            callbackInfo.cancel();
        }
    }

    @Inject(method = "method_17587(Lnet/minecraft/class_3944;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$onOpenScreen(class_3944 packet, CallbackInfo callbackInfo) {
        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        if (ClientMod2.dispatchEvent(event).isCancelled()) {
            callbackInfo.cancel();
        }
    }

    @Inject(method = "method_11085(Lnet/minecraft/class_2668;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$onGameEvent(class_2668 packet, CallbackInfo callbackInfo) {
        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        if (ClientMod2.dispatchEvent(event).isCancelled()) {
            callbackInfo.cancel();
        }
    }

    @Inject(method = "method_11148(Lnet/minecraft/class_2663;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$onEntityEvent(class_2663 packet, CallbackInfo callbackInfo) {
        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        if (ClientMod2.dispatchEvent(event).isCancelled()) {
            callbackInfo.cancel();
        }
    }

    /**
     * Declared without cancellable = true, so the dispatch result is discarded; listeners can
     * inspect this packet but the handler always runs.
     */
    @Inject(method = "method_49034(Lnet/minecraft/class_8143;)V",
            at = @At("HEAD"))
    private void rubidium$onEntityDamage(class_8143 packet, CallbackInfo callbackInfo) {
        PacketWrapper event = new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet);
        ClientMod2.dispatchEvent(event);
    }
}
