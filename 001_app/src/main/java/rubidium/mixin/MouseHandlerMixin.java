/*
 * Hooks mouse buttons, scrolling and rotation input, and forwards them to the client's event bus
 * and HUD layout code. Button presses go out as KeyInputEvent while no screen is open. While a
 * class_408 screen is open, they drive HUD dragging instead. Drag events pass through a conversion
 * that rescales cursor positions by GuiScale. None of the HEAD injections cancel the vanilla
 * handler except scrolling, so vanilla input handling still runs afterwards.
 */
package rubidium.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.Vector2;
import app.render.GuiScale;
import app.render.HudLayoutManager;
import app.render.KeyInputEvent;
import app.render.GuiScaler;
import app.render.Offset;
import app.render.ClientMod2;

@Mixin(class_312.class)
public class MouseHandlerMixin {

    @Shadow @Final private class_310 field_1779;

    @Inject(method = "method_1601(JLnet/minecraft/class_11910;I)V", at = @At("HEAD"))
    private void rubidium$onMouseButton(long window, class_11910 buttonInput, int action, CallbackInfo ci) {
        int button = buttonInput.comp_4801();
        // Button -1 and input from any other window are ignored, so no event and no drag is
        // started for them.
        if (button == -1 || window != field_1779.method_22683().method_4490()) {
            return;
        }
        // A null screen can never match the instanceof check below, so at most one of the two
        // branches runs for a given click.
        if (field_1779.field_1755 == null) {
            ClientMod2.dispatchEvent(new KeyInputEvent(field_1779.field_1755, class_3675.class_307.field_1672, button, action));
        }
        if (field_1779.field_1755 instanceof class_408) {
            // Left press first offers the click to GuiScaler and then to the layout manager, and
            // left release ends the drag. Right press is sent as a drag and right release also
            // ends it.
            if (button == 0) {
                if (action == 1) {
                    rubidium$beginHudDrag(buttonInput);
                } else if (action == 0) {
                    HudLayoutManager.getInstance().onMouseUp(rubidium$dragEvent(buttonInput));
                }
            } else if (button == 1) {
                HudLayoutManager manager = HudLayoutManager.getInstance();
                if (action == 1) {
                    manager.onMouseDrag(rubidium$dragEvent(buttonInput));
                } else if (action == 0) {
                    manager.onMouseUp(rubidium$dragEvent(buttonInput));
                }
            }
        }
    }

    @Inject(method = "method_1598(JDD)V", at = @At("HEAD"), cancellable = true)
    private void rubidium$onMouseScroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        // Short-circuit order matters: the scroll event is only dispatched when the input is from
        // another window or no screen is open. With a screen open on the own window, the scroll
        // always reaches vanilla untouched.
        if ((window != field_1779.method_22683().method_4490() || field_1779.field_1755 == null) &&
                ClientMod2.dispatchEvent(new Vector2(xOffset, yOffset)).isCancelled()) {
            ci.cancel();
        }
    }

    /**
     * require = 0 makes this wrap optional, so if the target call is not found the rotation input
     * passes through unmodified.
     */
    @WrapOperation(method = "method_1606(D)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_5872(DD)V"), require = 0)
    private void rubidium$modifyMouseRotationInput(class_746 player, double dx, double dy, Operation<Void> original) {
        // The deltas are narrowed to float for the event and widened back, so listeners may
        // rewrite them but precision below float is lost.
        Offset offset = ClientMod2.dispatchEvent(new Offset((float) dx, (float) dy));
        // A cancelled event drops the rotation for this tick entirely rather than passing the
        // original deltas on.
        if (!offset.isCancelled()) {
            original.call(player, (double) offset.getOffsetX(), (double) offset.getOffsetY());
        }
    }

    @Unique
    private void rubidium$beginHudDrag(class_11910 buttonInput) {
        class_11909 event = rubidium$dragEvent(buttonInput);
        GuiScaler hudRenderer = GuiScaler.getInstance();
        // If GuiScaler reports the click as handled, the layout manager never sees this press.
        if (hudRenderer != null && hudRenderer.handleMouseClick(event, false)) {
            return;
        }
        HudLayoutManager.getInstance().onMouseDown(event);
    }

    @Unique
    private class_11909 rubidium$dragEvent(class_11910 buttonInput) {
        // Builds the event from the current cursor position, read in the window's coordinates,
        // then hands it to the rescaling step.
        return rubidium$toDragEvent(new class_11909(
                field_1779.field_1729.method_68879(field_1779.method_22683()),
                field_1779.field_1729.method_68883(field_1779.method_22683()),
                buttonInput));
    }

    @Unique
    private static class_11909 rubidium$toDragEvent(class_11909 event) {
        float inverseScale = GuiScale.getInverseScale();
        // A scale within 0.0001 of 1 returns the same event object unchanged and skips building a
        // new one.
        if (Math.abs(inverseScale - 1.0F) <= 0.0001F) {
            return event;
        }

        // The button input is rebuilt from the event's own fields, and the coordinates are divided
        // by the inverse scale, e.g. an inverse scale of 2.0 turns cursor x 100 into 50.
        class_11910 buttonInput = new class_11910(event.method_74245(), event.comp_4797());
        return new class_11909(event.comp_4798() / inverseScale, event.comp_4799() / inverseScale, buttonInput);
    }
}
