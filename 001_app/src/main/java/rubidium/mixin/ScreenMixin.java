package rubidium.mixin;

import net.minecraft.class_2558;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.ChatMessages;
import app.render.CommandManager;
import app.render.HudLayoutManager;
import app.render.VignetteOverlay;

@Mixin(class_437.class)
public class ScreenMixin {

    @Inject(method = "method_25420(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void rubidium$menuBackground(
            class_332 graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (VignetteOverlay.tryRender(graphics)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_71847(Lnet/minecraft/class_2558;Lnet/minecraft/class_310;Lnet/minecraft/class_437;)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private static void rubidium$handleClientClickEvent(
            class_2558 event, class_310 client, class_437 screen, CallbackInfo ci) {
        if (event instanceof class_2558.class_10606 copy) {
            String text = copy.comp_3503();
            if (client != null && client.field_1774 != null && text != null && !text.isEmpty()) {
                client.field_1774.method_1455(text);
                ChatMessages.sendPlainMessage("Copied to clipboard.");
                ci.cancel();
                return;
            }
        }

        if (event instanceof class_2558.class_10609 run) {
            String value = run.comp_3506();
            CommandManager commands = CommandManager.getInstance();
            if (commands != null && value != null && value.startsWith(commands.getPrefix())) {
                commands.dispatch(value.substring(commands.getPrefix().length()));
                ci.cancel();
            }
        }
    }

    @Inject(method = "method_25419()V", at = @At("HEAD"), require = 0)
    private void rubidium$cancelHudDragOnClose(CallbackInfo ci) {
        rubidium$cancelHudDrag();
    }

    @Inject(method = "method_25432()V", at = @At("HEAD"), require = 0)
    private void rubidium$cancelHudDragOnRemoved(CallbackInfo ci) {
        rubidium$cancelHudDrag();
    }

    @Unique
    private void rubidium$cancelHudDrag() {
        if ((Object)this instanceof class_408) {
            HudLayoutManager.getInstance().cancelDrag();
        }
    }
}
