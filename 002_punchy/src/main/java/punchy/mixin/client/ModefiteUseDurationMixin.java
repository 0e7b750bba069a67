/*
 * Replaces the value that the optional class UseDurationFloat returns from getValue while the
 * local player is using a matching item under a playing "use_bow" clip. @Pseudo lets the target
 * class be absent, and remap=false keeps its names unmapped. shouldGateUseDuration runs first and
 * pins the value at 0 until a start effect of the clip is active. After that,
 * resolveMeshStartValue may return a tick count measured from the recorded mesh start. Both
 * helpers run the same guard chain: not blacklisted, FIRST_PERSON camera, the entity is
 * mc.f_91074_, m_6117_() true, matching stacks, and a playing use_bow clip that has a trigger
 * effect.
 */
package punchy.mixin.client;

import java.lang.reflect.Method;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.UseAnimationSuppressor;
import punchy.config.PunchyConfig;
import punchy.util.ItemStackCompat;

@Pseudo
@Mixin(targets = "timmychips.modefiteitemdefinitions.property.resolver.rangeentry.UseDurationFloat", remap = false)
public class ModefiteUseDurationMixin {
    @Inject(method = "getValue", at = @At("HEAD"), cancellable = true)
    private void punchy$gateUseDuration(
        ItemStack stack,
        LivingEntity livingEntity,
        @Coerce Object self,
        CallbackInfoReturnable<Float> cir
    ) {
        // Gating takes priority over the adjusted value.
        if (shouldGateUseDuration(stack, livingEntity)) {
            cir.setReturnValue(0.0f);
            return;
        }
        // A null result leaves the call uncancelled, so the original getValue runs.
        Float adjusted = resolveMeshStartValue(stack, livingEntity, self);
        if (adjusted != null) {
            cir.setReturnValue(adjusted);
        }
    }

    private static boolean shouldGateUseDuration(ItemStack stack, LivingEntity livingEntity) {
        // Blacklisted items keep the original value. A null stack passes this check and is
        // rejected further down.
        if (stack != null && PunchyConfig.isItemBlacklisted(stack)) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91066_ == null || mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            return false;
        }
        if (!(livingEntity instanceof Player player) || mc.f_91074_ != player) {
            return false;
        }
        if (!player.m_6117_()) {
            return false;
        }
        ItemStack useStack = player.m_21211_();
        // The queried stack and the stack from m_21211_ must both be non-null and not m_41619_().
        if (stack == null || stack.m_41619_() || useStack == null || useStack.m_41619_()) {
            return false;
        }
        // The queried stack must match the in-use stack in both item and components; any other
        // stack keeps its original value.
        if (!ItemStackCompat.isSameItemSameComponents(stack, useStack)) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        if (!PunchyAnimationManager.isClipNamed(clip, "use_bow")) {
            return false;
        }
        // The three effect names are alternatives, and a clip with none of them is never gated.
        boolean hasTrigger = clip.hasEffectAny("start_mesh_animation")
            || clip.hasEffectAny("loadstart")
            || clip.hasEffectAny("load_start");
        if (!hasTrigger) {
            return false;
        }
        float time = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
        boolean started = clip.isEffectActive("start_mesh_animation", time)
            || clip.isEffectActive("loadstart", time)
            || clip.isEffectActive("load_start", time);
        // Gates only while none of the trigger effects is active at the clip's current time.
        return !started;
    }

    private static Float resolveMeshStartValue(ItemStack stack, LivingEntity livingEntity, Object definition) {
        if (stack != null && PunchyConfig.isItemBlacklisted(stack)) {
            return null;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91066_ == null || mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            return null;
        }
        if (!(livingEntity instanceof Player player) || mc.f_91074_ != player) {
            return null;
        }
        if (!player.m_6117_()) {
            return null;
        }
        ItemStack useStack = player.m_21211_();
        if (stack == null || stack.m_41619_() || useStack == null || useStack.m_41619_()) {
            return null;
        }
        if (!ItemStackCompat.isSameItemSameComponents(stack, useStack)) {
            return null;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return null;
        }
        if (!PunchyAnimationManager.isClipNamed(clip, "use_bow")) {
            return null;
        }
        boolean hasTrigger = clip.hasEffectAny("start_mesh_animation")
            || clip.hasEffectAny("loadstart")
            || clip.hasEffectAny("load_start");
        if (!hasTrigger) {
            return null;
        }
        // A negative value means no mesh start tick is available, so the original value is kept.
        int startRemaining = UseAnimationSuppressor.getMeshStartRemainingTicks();
        if (startRemaining < 0) {
            return null;
        }
        int remaining = player.m_21212_();
        // Ticks elapsed since the mesh start. For example, startRemaining 72000 and remaining
        // 71980 give 20. Math.max clamps the result to 0 when remaining exceeds startRemaining.
        int elapsed = Math.max(0, startRemaining - remaining);
        boolean useRemaining = resolveUseRemaining(definition);
        // A definition whose useRemaining() is true gets the raw remaining count instead of the
        // elapsed count.
        return useRemaining ? (float) remaining : (float) elapsed;
    }

    /**
     * Reads useRemaining reflectively because the definition arrives as an untyped Object. A null
     * definition, a missing or failing method, or a non-Boolean result all yield false.
     */
    private static boolean resolveUseRemaining(Object definition) {
        if (definition == null) {
            return false;
        }
        try {
            // getMethod finds public methods only, inherited ones included.
            Method method = definition.getClass().getMethod("useRemaining");
            Object value = method.invoke(definition);
            return Boolean.TRUE.equals(value);
        } catch (Exception ignored) {
            return false;
        }
    }
}
