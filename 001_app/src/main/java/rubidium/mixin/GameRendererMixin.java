package rubidium.mixin;

import net.minecraft.class_11246;
import net.minecraft.class_1799;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import app.render.PredictiveAim;
import app.render.OverlayScreen;
import app.render.ZoomModule;
import app.render.HighlightModule;
import app.render.TotemPopOverlay;
import app.render.HudRenderHooks;

@Mixin(class_757.class)
public abstract class GameRendererMixin {
    @Shadow @Final private class_310 field_4015;
    @Shadow @Final private class_11246 field_59966;

    @Inject(
            method = "method_3192(Lnet/minecraft/class_9779;Z)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11228;method_70890(Lcom/mojang/blaze3d/buffers/GpuBufferSlice;)V", shift = At.Shift.BEFORE)
    )
    private void rubidium$renderGuiOverlay(
            class_9779 tickCounter,
            boolean tick,
            CallbackInfo ci
    ) {
        if (!HudRenderHooks.canRender(this.field_4015)) {
            return;
        }

        class_437 currentScreen = this.field_4015.field_1755;
        if (currentScreen != null
                && !(currentScreen instanceof class_408)
                && !(currentScreen instanceof OverlayScreen)) {
            return;
        }

        if (currentScreen instanceof class_408 || currentScreen instanceof OverlayScreen) {
            HudRenderHooks.renderChatOverlay(
                    this.field_4015,
                    this.rubidium$newGuiGraphics(),
                    tickCounter.method_60637(false)
            );
            return;
        }

        HudRenderHooks.renderGameLayer(
                this.field_4015,
                this.rubidium$newGuiGraphics(),
                tickCounter.method_60637(false)
        );
    }

    @Inject(method = "method_3188(Lnet/minecraft/class_9779;)V", at = @At("RETURN"))
    private void rubidium$handsFlameComposite(class_9779 tickCounter, CallbackInfo ci) {
        try {
            if (TotemPopOverlay.hasPendingCapture()) {
                TotemPopOverlay.applyBlur();
            }
        } catch (Throwable ignored) {
        }
    }

    @Inject(
            method = "method_3192(Lnet/minecraft/class_9779;Z)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_437;method_47413(Lnet/minecraft/class_332;IIF)V", shift = At.Shift.BEFORE),
            require = 0
    )
    private void rubidium$renderHudBehindScreen(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
    }

    @Inject(
            method = "method_3192(Lnet/minecraft/class_9779;Z)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_329;method_1753(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", shift = At.Shift.BEFORE),
            require = 0
    )
    private void rubidium$renderDrawLayerBelowVanillaHud(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        if (!HudRenderHooks.canRender(this.field_4015)) {
            return;
        }
        HudRenderHooks.renderGameOverlay(this.rubidium$newGuiGraphics(), tickCounter.method_60637(false));
    }

    private class_332 rubidium$newGuiGraphics() {
        int scaledWidth = this.field_4015.field_1729 != null && this.field_4015.method_22683() != null
                ? (int)Math.round(this.field_4015.field_1729.method_68879(this.field_4015.method_22683()))
                : 0;
        int scaledHeight = this.field_4015.field_1729 != null && this.field_4015.method_22683() != null
                ? (int)Math.round(this.field_4015.field_1729.method_68883(this.field_4015.method_22683()))
                : 0;
        return new class_332(this.field_4015, this.field_59966, scaledWidth, scaledHeight);
    }

    @Inject(method = "method_3198(Lnet/minecraft/class_4587;F)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void rubidium$noHurtBob(class_4587 matrices, float deltaTicks, CallbackInfo ci) {
        if (HighlightModule.isKeywordMatch("Damage")) {
            ci.cancel();
        }
    }

    @Inject(method = "method_3189(Lnet/minecraft/class_1799;)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void rubidium$noItemActivation(class_1799 item, CallbackInfo ci) {
        if (HighlightModule.isKeywordMatch("Totem Animation")) {
            ci.cancel();
        }
    }

    @Inject(method = "method_3196(Lnet/minecraft/class_4184;FZ)F", at = @At("RETURN"), cancellable = true, require = 0)
    private void rubidium$cameraFov(class_4184 camera, float deltaTicks, boolean changingFov, CallbackInfoReturnable<Float> cir) {
        cir.getReturnValueF();
        if (PredictiveAim.shouldPredict()) {
            cir.setReturnValue(PredictiveAim.getFov());
        }
    }

    @Inject(method = "method_22973(F)Lorg/joml/Matrix4f;", at = @At("RETURN"), require = 0)
    private void rubidium$aspectRatioProjection(float deltaTracker, CallbackInfoReturnable<Object> cir) {
        try {
            Object obj = cir.getReturnValue();
            if (!(obj instanceof Matrix4f projection)) return;

            ZoomModule zoom = ZoomModule.getInstance();
            if (zoom == null || !zoom.isZoomActive()) return;

            class_276 fb = this.field_4015.method_1522();
            if (fb == null || fb.field_1482 <= 0 || fb.field_1481 <= 0) return;

            float windowAspect = (float) fb.field_1482 / (float) fb.field_1481;
            float zoomedAspect = zoom.getZoom();
            if (zoomedAspect <= 0f || !Float.isFinite(zoomedAspect) || !Float.isFinite(windowAspect)) return;

            projection.m00(projection.m00() * (windowAspect / zoomedAspect));
        } catch (Throwable ignored) {
        }
    }
}
