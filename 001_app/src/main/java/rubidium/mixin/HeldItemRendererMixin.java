/*
 * Hooks first-person hand rendering in class_759 so listeners reached through
 * ClientMod2.dispatchEvent can reposition the hands, substitute the held stacks, player and hand,
 * and replace the swing animation. Around method_22976, a HEAD hook applies a summed offset and a
 * TAIL hook undoes it, and the two share the rubidium$handOffsetPushed flag. Inside method_3228, a
 * cancelled HandRenderContext at the method_3224 call records a pending custom swing for the later
 * method_65816 wrapper to consume. A TAIL hook then clears that record so it cannot carry over
 * into the next hand.
 */
package rubidium.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1799;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.ItemStackPair;
import app.render.HandRenderContext;
import app.render.TotemPopOverlay;
import app.render.HeldItemContext;
import app.render.PlayerUseContext;
import app.render.ClientMod2;

/**
 * Mixes into the held item renderer for first-person item manipulation.
 */
@Mixin(value = class_759.class, priority = 900)
public abstract class HeldItemRendererMixin {
    
    /**
     * Stack paired with field_5808 in the hand-offset dispatch; the ItemStackPair listener may
     * replace it after method_3220.
     */
    @Shadow private class_1799 field_4047;
    /**
     * Stack paired with field_5810; it is updated the same way from the second element of
     * ItemStackPair.
     */
    @Shadow private class_1799 field_4048;
    /**
     * Key of the one pending custom swing: the matrices, hand and progress recorded when a
     * HandRenderContext cancels the base swing. The key is compared later by identity and exact
     * float value, and it is null while nothing is pending.
     */
    @Unique private net.minecraft.class_4587 rubidium$customSwingMatrices;
    @Unique private net.minecraft.class_1268 rubidium$customSwingHand;
    @Unique private float rubidium$customSwingProgress;
    /**
     * Set only after method_22903 has run here, so the TAIL hook calls method_22909 only for
     * render calls where this hook opened an entry.
     */
    @Unique private boolean rubidium$handOffsetPushed;
    
    /**
     * Fires HeldItemContext for each hand and applies the combined X/Y/Z offset and
     * scale to the matrix stack at the head of hand rendering; the pushed entry is
     * popped again at the tail.
     */
    @Inject(
        method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V",
        at = @At("HEAD"),
        require = 0
    )
    private void rubidium$pushHandOffset(float tickDelta, net.minecraft.class_4587 matrices, net.minecraft.class_11659 vertexConsumers, net.minecraft.class_746 player, int light, CallbackInfo ci) {
        try {
            // Main and off hand are dispatched separately on the same matrices; each listener
            // returns the event, and its getters supply that hand's offset and scale.
            HeldItemContext main = ClientMod2.dispatchEvent(new HeldItemContext(matrices, this.field_4047, net.minecraft.class_1268.field_5808));
            HeldItemContext off  = ClientMod2.dispatchEvent(new HeldItemContext(matrices, this.field_4048,  net.minecraft.class_1268.field_5810));
            // Sum both hands' offsets; the scales multiply
            float ox = main.getSwingX() + off.getSwingX();
            float oy = main.getSwingY() + off.getSwingY();
            float oz = main.getSwingZ() + off.getSwingZ();
            float s  = main.getScale() * off.getScale();
            // Example: main X 0.1 and off X -0.1 with scales 2 and 0.5 sum to 0 and multiply to 1,
            // so nothing is opened and the flag stays false.
            if (ox == 0f && oy == 0f && oz == 0f && s == 1f) return; // identity fast-path
            // A new entry is opened before translating so the offset applies only to this render
            // call, because the TAIL hook closes it.
            matrices.method_22903();
            matrices.method_22904(ox, oy, oz);
            // Scale is applied after the translation, so it acts around the shifted origin; a
            // product of exactly 1 skips the call.
            if (s != 1f) matrices.method_22905(s, s, s);
            this.rubidium$handOffsetPushed = true;
        } catch (Throwable ignored) {
        }
    }

    @Inject(
        method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V",
        at = @At("TAIL"),
        require = 0
    )
    private void rubidium$popHandOffset(float tickDelta, net.minecraft.class_4587 matrices, net.minecraft.class_11659 vertexConsumers, net.minecraft.class_746 player, int light, CallbackInfo ci) {
        // The flag is cleared before method_22909, so a failing call still leaves the next frame
        // starting unflagged.
        if (this.rubidium$handOffsetPushed) {
            this.rubidium$handOffsetPushed = false;
            try { matrices.method_22909(); } catch (Throwable ignored) {}
        }
    }

    @Inject(
        method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V",
        at = @At("HEAD"),
        require = 0
    )
    private void rubidium$handsFlameCapture(float tickDelta, net.minecraft.class_4587 matrices, net.minecraft.class_11659 vertexConsumers, net.minecraft.class_746 player, int light, CallbackInfo ci) {
        // Runs at the head of the same render method as the offset hook, once per call; any error
        // from captureFrame is swallowed so hand rendering continues.
        try { TotemPopOverlay.captureFrame(); } catch (Throwable ignored) {}
    }

    @Inject(method = "method_3220()V", at = @At("TAIL"))
    private void rubidium$updateHeldItems(final CallbackInfo ci) {
        // Runs after method_3220 finishes, letting listeners swap either held stack.
        final ItemStackPair event =
            ClientMod2.dispatchEvent(new ItemStackPair(field_4047, field_4048));

        // Comparison is by reference, so a listener that returns a new but equal stack still
        // replaces the field, while returning the same instance leaves it untouched.
        if (event.getFirst() != field_4047) {
            this.field_4047 = event.getFirst();
        }

        if (event.getSecond() != field_4048) {
            this.field_4048 = event.getSecond();
        }
    }

    @WrapOperation(
        method = "method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_746;I)V",
        at = @At(
        value = "INVOKE",
        target = "Lnet/minecraft/class_759;method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V"
        ),
        require = 0
    )
    private void rubidium$itemRenderHook(
        class_759 renderer,
        net.minecraft.class_742 player,
        float tickDelta,
        float pitch,
        net.minecraft.class_1268 hand,
        float swingProgress,
        net.minecraft.class_1799 stack,
        float equipProgress,
        net.minecraft.class_4587 matrices,
        net.minecraft.class_11659 vertexConsumers,
        int light,
        Operation<Void> original
    ) {
        // Wraps each method_3228 call made by method_22976. Listeners may substitute the player,
        // stack and hand, while tick delta, pitch, swing and equip progress, matrices, buffers and
        // light pass through unchanged.
        final PlayerUseContext event =
            ClientMod2.dispatchEvent(new PlayerUseContext(player, stack, hand));

        rubidium$armFromCompat(event.getHand());

        original.call(
            renderer,
            event.getPlayer(),
            tickDelta,
            pitch,
            event.getHand(),
            swingProgress,
            event.getStack(),
            equipProgress,
            matrices,
            vertexConsumers,
            light
        );
    }

    @WrapOperation(
        method = "method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V",
        at = @At(
        value = "INVOKE",
        target = "Lnet/minecraft/class_759;method_3224(Lnet/minecraft/class_4587;Lnet/minecraft/class_1306;F)V"
        ),
        require = 0
    )
    private void rubidium$baseSwingAnimation(
        class_759 renderer,
        net.minecraft.class_4587 matrices,
        net.minecraft.class_1306 arm,
        float equipProgress,
        Operation<Void> original,
        @Local(argsOnly = true) net.minecraft.class_742 player,
        @Local(argsOnly = true) net.minecraft.class_1268 hand,
        @Local(argsOnly = true, ordinal = 2) float swingProgress
    ) {
        // When method_6115 is true and method_6058 returns the hand being drawn, the vanilla call
        // runs and no HandRenderContext is fired.
        if (player.method_6115() && player.method_6058() == hand) {
            original.call(renderer, matrices, arm, equipProgress);
            return;
        }

        // The swingProgress local is the third float argument of method_3228 (ordinal 2, after
        // tick delta and pitch). A cancelled event skips method_3224 and records the key for the
        // method_65816 wrapper.
        if (ClientMod2.dispatchEvent(new HandRenderContext(matrices, hand, swingProgress)).isCancelled()) {
            this.rubidium$markCustomSwing(matrices, hand, swingProgress);
        } else {
            original.call(renderer, matrices, arm, equipProgress);
        }
    }

    @WrapOperation(
        method = "method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V",
        at = @At(
        value = "INVOKE",
        target = "Lnet/minecraft/class_759;method_65816(FLnet/minecraft/class_4587;ILnet/minecraft/class_1306;)V"
        ),
        require = 0
    )
    private void rubidium$swingAnimation(
        class_759 renderer,
        float tickDelta,
        net.minecraft.class_4587 matrices,
        int light,
        net.minecraft.class_1306 arm,
        Operation<Void> original,
        @Local(argsOnly = true) net.minecraft.class_742 player,
        @Local(argsOnly = true) net.minecraft.class_1268 hand
    ) {
        if (player.method_6115() && player.method_6058() == hand) {
            original.call(renderer, tickDelta, matrices, light, arm);
            return;
        }

        // A matching pending swing is consumed and the vanilla call is skipped without firing a
        // second event. The match compares the stored progress with this call's tickDelta, and
        // Float.compare must report them equal.
        if (this.rubidium$consumeCustomSwing(matrices, hand, tickDelta)) {
            return;
        }

        // Without a pending match, a fresh HandRenderContext carrying tickDelta as its progress
        // can still cancel the vanilla call on its own.
        if (ClientMod2.dispatchEvent(
            new HandRenderContext(matrices, hand, tickDelta)
        ).isCancelled()) {
            return;
        }

        original.call(renderer, tickDelta, matrices, light, arm);
    }

    @Inject(
        method = "method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;FLnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V",
        at = @At("TAIL"),
        require = 0
    )
    private void rubidium$clearSwingAnimation(
        net.minecraft.class_742 player,
        float tickDelta,
        float pitch,
        net.minecraft.class_1268 hand,
        float swingProgress,
        net.minecraft.class_1799 stack,
        float equipProgress,
        net.minecraft.class_4587 matrices,
        net.minecraft.class_11659 vertexConsumers,
        int light,
        CallbackInfo ci
    ) {
        // Clears any pending swing at the end of method_3228, so a key recorded for one hand
        // cannot be consumed while the next is drawn.
        this.rubidium$clearCustomSwing();
    }

    @Unique
    private static net.minecraft.class_1306 rubidium(final net.minecraft.class_1268 hand) {
        // Maps field_5808 to the constant named RIGHT and any other hand to LEFT, matching names
        // case-insensitively; returns null if no constant has the wanted name.
        if (hand == net.minecraft.class_1268.field_5808) {
            for (final net.minecraft.class_1306 arm : net.minecraft.class_1306.values()) {
                if (arm.name().equalsIgnoreCase("RIGHT")) {
                    return arm;
                }
            }
        }

        for (final net.minecraft.class_1306 arm : net.minecraft.class_1306.values()) {
            if (arm.name().equalsIgnoreCase("LEFT")) {
                return arm;
            }
        }

        return null;
    }

    @Unique
    private static net.minecraft.class_1306 rubidium$armFromCompat(final net.minecraft.class_1268 hand) {
        // Same mapping as rubidium but through a 1/0 index; if neither name exists, it falls back
        // to the first declared constant instead of null.
        final int index = hand == net.minecraft.class_1268.field_5808 ? 1 : 0;
        for (final net.minecraft.class_1306 arm : net.minecraft.class_1306.values()) {
            if (arm.name().equalsIgnoreCase(index != 0 ? "RIGHT" : "LEFT")) {
                return arm;
            }
        }

        return net.minecraft.class_1306.values()[0];
    }

    @Unique
    private void rubidium$markCustomSwing(
        final net.minecraft.class_4587 matrices,
        final net.minecraft.class_1268 hand,
        final float progress
    ) {
        this.rubidium$customSwingMatrices = matrices;
        this.rubidium$customSwingHand = hand;
        this.rubidium$customSwingProgress = progress;
    }

    @Unique
    private boolean rubidium$consumeCustomSwing(
        final net.minecraft.class_4587 matrices,
        final net.minecraft.class_1268 hand,
        final float progress
    ) {
        // Reference equality on matrices and hand, plus Float.compare on progress; a match clears
        // the key, so each record is consumed at most once.
        final boolean match = this.rubidium$customSwingMatrices == matrices
            && this.rubidium$customSwingHand == hand
            && Float.compare(this.rubidium$customSwingProgress, progress) == 0;
        if (match) this.rubidium$clearCustomSwing();
        return match;
    }

    @Unique
    private void rubidium$clearCustomSwing() {
        this.rubidium$customSwingMatrices = null;
        this.rubidium$customSwingHand = null;
        this.rubidium$customSwingProgress = 0.0f;
    }
}
