/*
 * A string drawn through the text renderer first passes MutableText on the bus, so handlers can
 * replace parts of it (names) before it is drawn.
 */
package rubidium.mixin;

import net.minecraft.class_327;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import app.render.ClientMod2;
import app.render.MutableText;

@Mixin(class_327.class)
public abstract class TextRendererMixin {
    @ModifyVariable(
            method = "method_27521(Ljava/lang/String;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;Lnet/minecraft/class_327$class_6415;II)V",
            at = @At("HEAD"),
            argsOnly = true
    )
    private String rubidium$replaceText(String text) {
        return text == null ? null : ClientMod2.dispatchEvent(new MutableText(text)).getText();
    }
}
