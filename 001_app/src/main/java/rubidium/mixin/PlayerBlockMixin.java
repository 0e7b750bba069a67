/*
 * A block that is about to slow the local player down (cobweb, berry bush, powder snow) is posted
 * as BlockHolder; cancelling it leaves the player's speed alone.
 */
package rubidium.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.BlockHolder;
import app.render.ClientMod2;

@Mixin(class_1657.class)
public abstract class PlayerBlockMixin {
    @Inject(method = "method_5844(Lnet/minecraft/class_2680;Lnet/minecraft/class_243;)V", at = @At("HEAD"), cancellable = true)
    private void rubidium$slowedByBlock(class_2680 state, class_243 multiplier, CallbackInfo ci) {
        if ((Object) this == class_310.method_1551().field_1724
                && ClientMod2.dispatchEvent(new BlockHolder(state.method_26204())).isCancelled()) {
            ci.cancel();
        }
    }
}
