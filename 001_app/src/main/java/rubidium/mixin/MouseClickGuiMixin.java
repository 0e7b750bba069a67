/*
 * Intercepts mouse button input in class_309 at the head of method_1466, before vanilla
 * processing, using the client held in field_1678. With no screen open, it forwards the button as
 * a KeyInputEvent. Then, if a press matches the bind from clickGuiBind, it opens the click GUI
 * through ScreenOpener, or closes it when it is showing, and cancels the rest of the vanilla handler.
 */
package rubidium.mixin;

import dev.bravoro.rubidium.Rubidium;

import net.minecraft.class_11908;
import net.minecraft.class_309;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.ToggleModule;
import app.render.ScreenOpener;
import app.render.KeyInputEvent;
import app.render.ClickGuiModule;
import app.render.ClientMod2;

/**
 * Fires KeyInputEvent for mouse-button bindings and handles the ClickGUI toggle
 * when the ClickGUI is bound to a mouse button.
 */
@Mixin(class_309.class)
public abstract class MouseClickGuiMixin {

    @Shadow @Final private class_310 field_1678;

    @Inject(
        method = "method_1466(JILnet/minecraft/class_11908;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void rubidium$toggleClickGui(long window, int action, class_11908 input, CallbackInfo ci) {
        // Fire a key event for the mouse button while no screen is open
        if (input.comp_4795() != -1 && window == this.field_1678.method_22683().method_4490()
                && this.field_1678.field_1755 == null) {
            // The screen argument is always null here, since the condition above requires
            // field_1755 to be null.
            ClientMod2.dispatchEvent(
                new KeyInputEvent(this.field_1678.field_1755, class_3675.class_307.field_1668, input.comp_4795(), action)
            );
        }

        // ClickGUI toggle on press of the bound button
        if (action == 1 && input.comp_4795() == clickGuiBind() && clickGuiBind() != -1
                && (this.field_1678.field_1755 == null || ScreenOpener.isOptionsScreen(this.field_1678.field_1755))) {
            // True whenever isOptionsScreen rejects the current screen and false when it accepts
            // it, so one button both opens and closes.
            boolean clickGuiShouldOpen = !ScreenOpener.isOptionsScreen(this.field_1678.field_1755);
            if (clickGuiShouldOpen) {
                ScreenOpener.restoreGuiScreen(this.field_1678);
            } else {
                this.field_1678.method_1507(null);
            }
            // Cancelling stops the vanilla handling of this press, so the game does not also
            // receive the click.
            ci.cancel();
        }
    }

    private static int clickGuiBind() {
        try {
            final Rubidium main = Rubidium.get;
            // Every failure path returns GLFW_KEY_RIGHT_SHIFT, so a negative bind never escapes;
            // for example, a module bind of -1 yields the right-shift key code.
            if (main == null || main.manager == null) return org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT;
            final ToggleModule gui = main.manager.getModuleOfType(ClickGuiModule.class);
            if (gui == null) return org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT;
            final int key = gui.getBindKey();
            return key < 0 ? org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT : key;
        } catch (Throwable ignored) {
            return org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT;
        }
    }
}
