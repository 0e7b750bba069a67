/*
 * Every packet the client sends passes PacketWrapper(SEND) on the bus first; cancelling it keeps
 * the packet from being sent.
 */
package rubidium.mixin;

import net.minecraft.class_2535;
import net.minecraft.class_2596;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.ClientMod2;
import app.render.PacketWrapper;

@Mixin(class_2535.class)
public abstract class ConnectionMixin {
    @Inject(method = "method_10743(Lnet/minecraft/class_2596;)V", at = @At("HEAD"), cancellable = true)
    private void rubidium$onSend(class_2596<?> packet, CallbackInfo ci) {
        if (ClientMod2.dispatchEvent(new PacketWrapper(PacketWrapper.PacketDirection.SEND, packet)).isCancelled()) {
            ci.cancel();
        }
    }
}
