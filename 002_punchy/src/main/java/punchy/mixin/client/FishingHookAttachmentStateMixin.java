/*
 * In first person, moves the start of the fishing line drawn for the local player's own hook to an
 * anchor computed by FishingLineAttachment. extractRenderState runs first and records, for each
 * render state, a weak reference to the local player if that player owns the hook. submit later
 * looks up that entry for the same state object and rewrites lineOriginOffset. The map uses weak
 * keys and weak values, so it keeps neither render states nor players alive.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.FishingHookRenderer;
import net.minecraft.client.renderer.entity.state.FishingHookRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.FishingLineAttachment;
import punchy.config.PunchyConfig;

@Mixin(FishingHookRenderer.class)
public class FishingHookAttachmentStateMixin {
    /**
     * There is one map per renderer instance. Each entry disappears once its render state is no
     * longer referenced elsewhere.
     */
    @Unique private final Map<FishingHookRenderState, WeakReference<LocalPlayer>> punchy$localOwners = new WeakHashMap<>();

    @Inject(
            method = "extractRenderState(Lnet/minecraft/world/entity/projectile/FishingHook;Lnet/minecraft/client/renderer/entity/state/FishingHookRenderState;F)V",
            at = @At("TAIL")
    )
    private void punchy$rememberLocalOwner(FishingHook fishingHook, FishingHookRenderState state, float partialTickTime, CallbackInfo ci) {
        LocalPlayer local = Minecraft.getInstance().player;
        // Entries are removed for hooks with any other owner. Without this, a state object reused
        // for a different hook would keep an old local-owner entry.
        if (local != null && fishingHook.getPlayerOwner() == local) punchy$localOwners.put(state, new WeakReference<>(local));
        else punchy$localOwners.remove(state);
    }

    @Inject(
            method = "submit(Lnet/minecraft/client/renderer/entity/state/FishingHookRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
            at = @At("HEAD")
    )
    private void punchy$refreshAttachment(FishingHookRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        // Returns early and leaves the offset already in the state when the mod is disabled, there
        // is no player, or extract recorded no local owner.
        if (!PunchyConfig.isModEnabled() || minecraft.player == null || punchy$localOwners.get(state) == null) return;
        // A cleared weak reference returns null, which never equals the non-null player, so a
        // stale entry also leaves the state unchanged.
        if (punchy$localOwners.get(state).get() != minecraft.player || !minecraft.options.getCameraType().isFirstPerson()) return;

        HumanoidArm arm = FishingHookRenderer.getHoldingArm(minecraft.player);
        Vec3 tip = FishingLineAttachment.getWorldAnchor(minecraft.player, arm);
        // The offset is measured from the hook position raised by 0.25. For example, a hook at
        // (10, 64, 5) and a tip at (12, 65.5, 5) give (2, 1.25, 0). A null tip keeps the existing
        // offset.
        if (tip != null) state.lineOriginOffset = tip.subtract(state.x, state.y + 0.25D, state.z);
    }
}
