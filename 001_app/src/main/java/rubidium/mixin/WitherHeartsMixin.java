package rubidium.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import app.render.HighlightModule;

@Mixin(targets = "net/minecraft/class_329$class_6411")
public abstract class WitherHeartsMixin {
    @WrapOperation(
        method = "method_37301(Lnet/minecraft/class_1657;)Lnet/minecraft/class_329$class_6411;",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_1657;method_6059(Lnet/minecraft/class_6880;)Z"
        ),
        require = 0
    )
    private static boolean rubidium$witherHearts(class_1657 player, class_6880<class_1291> effect, Operation<Boolean> original) {
        if (effect == class_1294.field_5920 && HighlightModule.isKeywordMatch("Wither Hearts")) {
            return false;
        }
        return original.call(player, effect);
    }
}
