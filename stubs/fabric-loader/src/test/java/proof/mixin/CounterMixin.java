/*
 * Mixes into Counter: tick gets a second increment at its end, and label brackets the uppercased
 * name.
 */
package proof.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import proof.Counter;

@Mixin(Counter.class)
public abstract class CounterMixin {
    @Shadow
    private int count;

    @Inject(method = "tick", at = @At("TAIL"))
    private void proof$tickTwice(CallbackInfo ci) {
        count++;
    }

    @WrapOperation(method = "label", at = @At(value = "INVOKE", target = "Ljava/lang/String;toUpperCase()Ljava/lang/String;"))
    private String proof$bracket(String name, Operation<String> original) {
        return "<" + original.call(name) + ">";
    }
}
