package rubidium.mixin;

import net.minecraft.class_2661;
import net.minecraft.class_2670;
import net.minecraft.class_2720;
import net.minecraft.class_6373;
import net.minecraft.class_8673;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.PacketWrapper;
import app.render.FeatureRegistry;
import app.render.PacketHandshake;
import app.render.ClientMod2;

@Mixin(class_8673.class)
public abstract class NetworkHandlerMixin {

    @Inject(
            method = "method_52784(Lnet/minecraft/class_2720;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void rubidium$onResourcePackPush(class_2720 packet, CallbackInfo info) {
        boolean blocked = false;

        PacketWrapper packetEvent = ClientMod2.dispatchEvent(new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet));

        FeatureRegistry renderer = ClientMod2.getCurrentRenderer();

        // The handshake feature may take over the resource pack request
        if (renderer != null) {
            var handshake = renderer.findPacketHandshake().orElse(null);
            if (handshake != null) {
                blocked = handshake.accept((class_8673) (Object) this, packet);
            }
        }

        if (packetEvent.isCancelled() || blocked) {
            info.cancel();
        }
    }

    @Inject(method = "method_52781(Lnet/minecraft/class_2661;)V", at = @At("HEAD"), cancellable = true)
    private void rubidium$onDisconnect(class_2661 packet, CallbackInfo info) {
        if (ClientMod2.dispatchEvent(new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet)).isCancelled()) {
            info.cancel();
        }
    }

    @Inject(method = "method_52782(Lnet/minecraft/class_2670;)V", at = @At("HEAD"), cancellable = true)
    private void rubidium$onKeepAlive(class_2670 packet, CallbackInfo info) {
        if (ClientMod2.dispatchEvent(new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet)).isCancelled()) {
            info.cancel();
        }
    }

    @Inject(method = "method_52783(Lnet/minecraft/class_6373;)V", at = @At("HEAD"), cancellable = true)
    private void rubidium$onPing(class_6373 packet, CallbackInfo info) {
        if (ClientMod2.dispatchEvent(new PacketWrapper(PacketWrapper.PacketDirection.RECEIVE, packet)).isCancelled()) {
            info.cancel();
        }
    }
}
