/*
 * Draws the local player's first-person arms and held items from a Bedrock-style rig. Each frame,
 * renderFirstPerson advances movement and physics state, then decides through a long chain of
 * per-frame flags and static frame counters which arm and item to show on each side. It runs the
 * pose and swim animation handlers over the named rig parts and turns camera, body and arm
 * matrices into explicit world transforms on a shared PlayerModel. renderArm then draws skin,
 * sleeve and the burn, freeze, mud, sweat and flame overlays, and renderItemInHand builds the item
 * pose from grip, pivot, tuning and physics before handing the stack to a chain of renderers that
 * ends with the vanilla hand renderer. Static caches, frame counters and thread-local flags read
 * by other code during the vanilla item call form the shared state, and the arm transforms must be
 * set before anything that reads them is drawn.
 */
package punchy.client.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.EnumMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.SpyglassItem;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.PunchyClient;
import punchy.client.access.TransformablePart;
import punchy.client.animation.Easing;
import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.bedrockitems.BedrockItemAnimationManager;
import punchy.client.bedrockitems.BedrockItemSystem;
import punchy.client.debug.PunchyDebug;
import punchy.client.model.SimpleBedrockGeo;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.renderer.layer.ArmMeshTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.client.state.ClimbStateMachine;
import punchy.client.state.CrawlStateMachine;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.client.state.MudStateMachine;
import punchy.client.state.SweatStateMachine;
import punchy.config.PunchyConfig;
import punchy.util.ResourceLocationCompat;

/**
 * All members are static and state lives in static fields between calls, so the class works as one
 * shared renderer for the local player rather than as separate instances.
 */
public class PunchyArmRenderer {

    /**
     * Two lazily built models, one per arm width, reused every frame; renderFirstPerson resets
     * their part poses and visibility at the start of each call.
     */
    private static PlayerModel fpModelDefault;
    private static PlayerModel fpModelSlim;

    /**
     * Drawn at the computed item pivot with ItemDisplayContext.FIXED, at a tenth of the rig scale,
     * only while PunchyDebug.DEBUG_POSITION_ENABLED is set.
     */
    private static final ItemStack DEBUG_PIVOT_STACK = new ItemStack(Items.f_42313_);
    private static final ItemStack DEBUG_GRIP_STACK = new ItemStack(Items.f_42310_);
    private static final Vector3f DEBUG_PIVOT_NUDGE = new Vector3f(0.0F, 0.0F, 0.13F);

    /**
     * Base pivot offsets in pose-stack units that getTuningPivot adds to a profile's own pivot;
     * they also become the marker pivot the item rotates and swings about.
     */
    private static final float PIVOT_BASE_OFFSET_Y = -0.14F;
    private static final float PIVOT_BASE_OFFSET_Z = 0.11F;
    /**
     * applyItemTranslation adds this together with ITEM_BASE_OFFSET_Y, so the net vertical base
     * shift of the item is 0.14 - 0.17 = -0.03 before the profile's own offY is added.
     */
    private static final float PIVOT_ITEM_COMP_Y = 0.14F;
    private static final float ITEM_BASE_OFFSET_Y = -0.17F;
    private static final float ITEM_BASE_OFFSET_Z = -0.02F;
    /**
     * X parts of the pivot and item base offsets, chosen per arm: -0.04 for the right arm and
     * +0.04 for the left, so the same profile offsets land mirrored on the two sides.
     */
    private static final float PIVOT_BASE_OFFSET_X_RIGHT = -0.04F;
    private static final float PIVOT_BASE_OFFSET_X_LEFT = 0.04F;
    private static final float ITEM_BASE_OFFSET_X_RIGHT = -0.04F;
    private static final float ITEM_BASE_OFFSET_X_LEFT = 0.04F;
    /**
     * Freeze, mud and sweat overlays each come in numbered stages; the render methods pick one
     * texture per stage and read only a small UV window from it, given by the TIP constants below.
     */
    private static final ResourceLocation FREEZE_ARM_STAGE_1 =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_freeze_tip_1.png");
    private static final ResourceLocation FREEZE_ARM_STAGE_2 =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_freeze_tip_2.png");
    private static final ResourceLocation FREEZE_ARM_STAGE_3 =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_freeze_tip_3.png");
    private static final ResourceLocation MUD_ARM_STAGE_1 =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_mud_tip_1.png");
    private static final ResourceLocation MUD_ARM_STAGE_2 =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_mud_tip_2.png");
    private static final ResourceLocation MUD_ARM_STAGE_3 =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_mud_tip_3.png");
    private static final ResourceLocation SWEAT_ARM_STAGE_1 =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_sweat_tip_1.png");
    private static final ResourceLocation SWEAT_ARM_STAGE_2 =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_sweat_tip_2.png");
    private static final ResourceLocation SWEAT_ARM_STAGE_3 =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_sweat_tip_3.png");
    private static final ResourceLocation SWEAT_ARM_STAGE_4 =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_sweat_tip_4.png");
    /**
     * Drawn over the whole arm part with the burn fade amount as alpha; the legacy variant below
     * is chosen for skins whose texture is 32 pixels tall or less.
     */
    private static final ResourceLocation BURN_ARM_HAND_OVERLAY =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_burn_hand_overlay.png");
    /**
     * The sprite lookup in renderFlameOnArm and the render type for its quads use this same atlas,
     * so the sprite's UV bounds refer to the texture that is bound.
     */
    private static final net.minecraft.resources.ResourceLocation FIRE_ATLAS_ID = TextureAtlas.f_118259_;
    private static final net.minecraft.resources.ResourceLocation FIRE_ATLAS_TEXTURE = TextureAtlas.f_118259_;
    private static final net.minecraft.resources.ResourceLocation FIRE_SPRITE_ID =
        ResourceLocationCompat.fromNamespaceAndPath("minecraft", "block/fire_1");
    private static final ResourceLocation BURN_ARM_HAND_OVERLAY_LEGACY =
        ResourceLocationCompat.fromNamespaceAndPath("punchy", "textures/misc/arm_burn_hand_overlay_legacy.png");
    /**
     * UV window in texture pixels that getOverlayMask scans for freeze and mud tips: 16 columns by
     * 4 rows, starting at (40,28) for the right arm and (32,60) for the left. The 16 columns are
     * read as four 4-pixel segments, one per side face of the arm.
     */
    private static final int FREEZE_TIP_RIGHT_U0 = 40;
    private static final int FREEZE_TIP_RIGHT_V0 = 28;
    private static final int FREEZE_TIP_LEFT_U0 = 32;
    private static final int FREEZE_TIP_LEFT_V0 = 60;
    private static final int FREEZE_TIP_W = 16;
    private static final int FREEZE_TIP_H = 4;
    /**
     * Sweat uses a taller 16x16 window at (40,28) for both arms, so the two sweat masks come from
     * the same pixels and differ only in their cache key.
     */
    private static final int SWEAT_TIP_RIGHT_U0 = 40;
    private static final int SWEAT_TIP_LEFT_U0 = 40;
    private static final int SWEAT_TIP_V0 = 28;
    private static final int SWEAT_TIP_W = 16;
    private static final int SWEAT_TIP_H = 16;
    /**
     * Voxel depth in model pixels, since masks are drawn after a 1/16 scale: freeze and mud stand
     * 0.45 pixel off the arm surface, sweat only 0.09.
     */
    private static final float FREEZE_VOXEL_THICKNESS = 0.45F;
    private static final float SWEAT_VOXEL_THICKNESS = 0.09F;
    /**
     * Fraction of a pixel each sweat voxel keeps; the voxel builder insets both sides by half the
     * remainder, so X 0.65 leaves an inset of 0.175 per side and Y 0.15 an inset of 0.425, giving
     * thin drops.
     */
    private static final float SWEAT_PIXEL_SCALE_X = 0.65F;
    private static final float SWEAT_PIXEL_SCALE_Y = 0.15F;
    /**
     * Fade durations in game ticks: updateBurnFade closes dt/30 of the remaining gap per call
     * while heating and dt/60 while cooling, so cooling takes twice as long.
     */
    private static final float BURN_FADE_IN_TICKS = 30.0F;
    private static final float BURN_FADE_OUT_TICKS = 60.0F;
    /**
     * Masks keyed by "prefix:texture:L" or ":R"; entries are added only after a successful read
     * and never removed, so a texture that cannot be read is looked up again on every call.
     */
    private static final java.util.Map<String, FreezeVoxelMask> FREEZE_MASK_CACHE = new java.util.HashMap<>();
    /**
     * Shake amplitudes at full freeze progress; both the translation and the rotation in degrees
     * scale linearly with getFreezeProgress.
     */
    private static final float FREEZE_SHAKE_TRANSLATION = 0.000765F;
    private static final float FREEZE_SHAKE_ROTATION_DEG = 0.1275F;
    /**
     * Texture height per skin location, filled by resolveBurnOverlayTexture to pick the burn
     * overlay layout.
     */
    private static final java.util.Map<ResourceLocation, Integer> SKIN_HEIGHT_CACHE = new java.util.HashMap<>();
    /**
     * Lowered offhand pose: every translation is zero, so applyLoweredOffhandPose only adds a
     * 90-degree turn about X in the arm's own frame.
     */
    private static final float OFFHAND_LOWER_Y = 0.0F;
    private static final float OFFHAND_LOWER_Z = 0.0F;
    private static final float OFFHAND_LOWER_X = 0.0F;
    private static final float OFFHAND_LOWER_ROT_X = 90.0F;
    /**
     * Consecutive lowered frames after which an empty offhand arm stops being drawn; transient
     * reasons jump the counter straight to this value.
     */
    private static final int OFFHAND_HIDE_AFTER_LOWER_FRAMES = 6;
    /**
     * Frame counters and edge-detection flags for the offhand rules in renderFirstPerson. They
     * count calls of that method that get past its early returns, not game ticks, so their real
     * duration depends on frame rate.
     */
    private static int offhandLowerExitDelayFrames = 0;
    private static int offhandHideAfterLowerFrames = 0;
    private static boolean lastOffhandEmptyForLower = true;
    private static int offhandAwaitHandInFrames = 0;
    private static boolean lastOffhandHasItemForLower = false;
    private static int offhandAwaitHandOutFrames = 0;
    private static boolean lastDualHandedForHide = false;
    private static boolean hideOffhandAfterDualExit = false;
    private static int hideOffhandAfterDualFrames = 0;
    /**
     * Flight state for an empty offhand: kept true while flying so the empty arm stays drawn, then
     * turned into a single landing hide request to HandEquipStateMachine on the first grounded
     * frame.
     */
    private static boolean keepEmptyOffhandVisibleForFlight = false;
    private static boolean flightOffhandLandingHideRequested = false;

    /**
     * Minimum magnitude of the m_20184_() vector for isActualFlightActive; slower gliding does not
     * count as flight for the offhand rules.
     */
    private static final float ELYTRA_OFFHAND_SHOW_SPEED_MIN = 0.55F;
    /**
     * Latest world matrix per arm, copied in by cacheArmWorld and out by getCachedArmWorld; valid
     * only while lastArmCacheTick equals the level's current m_46467_() value.
     */
    private static final EnumMap<HumanoidArm, Matrix4f> ARM_WORLD_CACHE = new EnumMap<>(HumanoidArm.class);
    /**
     * Per-arm smoothing state kept between frames: the dry-out tuning blend (default 1), the
     * arm-rotation reset progress (default 0) and the burn fade.
     */
    private static final EnumMap<HumanoidArm, Float> DRY_OUT_ARM_TUNING_BLEND = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Float> ARM_ROTATION_RESET_PROGRESS = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, BurnFadeState> BURN_FADE_STATE = new EnumMap<>(HumanoidArm.class);
    private static long lastArmCacheTick = -1L;
     /**
      * True only while renderItemInHand is inside the vanilla item call for a non-spear stack, so
      * code reached from that call can ask for vanilla display; the finally block there sets it
      * back to false.
      */
     private static final ThreadLocal<Boolean> FORCE_VANILLA_DISPLAY = ThreadLocal.withInitial(() -> false);

    /**
     * Holds whether the player is using the item in that hand during the vanilla item call, and is
     * then restored to its earlier value, so a nested call sees the outer setting again
     * afterwards.
     */
    private static final ThreadLocal<Boolean> NEUTRALIZE_USE_TRANSFORMS = ThreadLocal.withInitial(() -> false);

    /**
     * Checked at the start of every renderFirstPerson; volatile so that a write from
     * setFirstPersonHidden on another thread is seen by the next frame.
     */
    private static volatile boolean FIRSTPERSON_HIDE = false;

    public static boolean shouldForceVanillaDisplay() {
        return FORCE_VANILLA_DISPLAY.get();
    }

    private static void setForceVanillaDisplay(boolean value) {
        FORCE_VANILLA_DISPLAY.set(value);
    }

    public static boolean shouldNeutralizeUseTransforms() {
        return NEUTRALIZE_USE_TRANSFORMS.get();
    }

    private static void setNeutralizeUseTransforms(boolean value) {
        NEUTRALIZE_USE_TRANSFORMS.set(value);
    }

    /**
     * Returns a 0..1 factor that applyArmOffsets multiplies into the arm tuning. It rests at 1 and
     * eases toward 0 while a water clip (dry-out, swimming, walking on water) plays on the swim
     * handler. During dry-out the target climbs back toward 1 as the clip advances. The value is
     * smoothed per arm across frames, so a clip change moves the arm gradually.
     */
    private static float updateDryOutArmTuningBlend(HumanoidArm arm, float partialTicks) {
        float blend = DRY_OUT_ARM_TUNING_BLEND.getOrDefault(arm, 1.0F);
        // Only partialTicks clamped to 0..1 speeds the smoothing; outside water lerpAlpha is 0.35
        // + 0.25 * dt, e.g. 0.45 at dt 0.4.
        float dt = Mth.m_14036_(partialTicks, 0.0F, 1.0F);
        float target = 1.0F;
        float lerpAlpha = 0.35F + 0.25F * dt;
        boolean waterAnimationActive = false;
        boolean dryOutActive = false;
        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            AnimationClip swimClip = PunchyAnimationManager.SWIM_HANDLER.getCurrentClip();
            waterAnimationActive = swimClip == PunchyAnimationManager.DRY_OUT_CLIP
                    || swimClip == PunchyAnimationManager.SWIMING_CLIP
                    || swimClip == PunchyAnimationManager.WALK_ON_WATER_CLIP;
            dryOutActive = swimClip == PunchyAnimationManager.DRY_OUT_CLIP;
            // When an item animation manager suppresses the swim or walk-on-water clip for this
            // arm, the water fade is skipped, so that arm keeps its full tuning while the clip
            // plays.
            if (waterAnimationActive && arm != null && swimClip != null) {
                boolean suppressWaterTuningFade = (swimClip == PunchyAnimationManager.SWIMING_CLIP
                        && (ItemAnimationManager.isSwimSuppressed(arm) || BedrockItemAnimationManager.isSwimSuppressed(arm)))
                        || (swimClip == PunchyAnimationManager.WALK_ON_WATER_CLIP
                        && (ItemAnimationManager.isWalkOnWaterSuppressed(arm) || BedrockItemAnimationManager.isWalkOnWaterSuppressed(arm)));
                if (suppressWaterTuningFade) {
                    waterAnimationActive = false;
                }
            }
        }
        if (waterAnimationActive) {
            target = 0.0F;
            AnimationClip dryOut = PunchyAnimationManager.DRY_OUT_CLIP;
            // The dry-out target is 1 minus a smoothstep of clip progress: halfway, progress 0.5
            // gives 0.5 * 0.5 * (3 - 1) = 0.5, so the target is 0.5; at the end it is back to 1. A
            // clip of zero length leaves the target at 0.
            if (dryOutActive && dryOut != null && dryOut.getLength() > 0.0F) {
                float progress = Mth.m_14036_(PunchyAnimationManager.SWIM_HANDLER.getCurrentTime() / dryOut.getLength(), 0.0F, 1.0F);
                float eased = progress * progress * (3.0F - 2.0F * progress);
                target = 1.0F - eased;
            }
            // Smoothing is faster in water (0.5 to 0.8) than outside it (0.35 to 0.6), so the fade
            // toward 0 happens sooner than the return.
            lerpAlpha = 0.5F + 0.3F * dt;
        }
        blend = Mth.m_14179_(Mth.m_14036_(lerpAlpha, 0.0F, 1.0F), blend, target);
        // Snaps once within 0.001, so the stored value settles exactly on the target.
        if (Math.abs(blend - target) < 0.001F) {
            blend = target;
        }
        DRY_OUT_ARM_TUNING_BLEND.put(arm, blend);
        return blend;
    }

    /**
     * Returns how much of a profile's rotation survives: 1 keeps it, 0 removes it. Progress rises
     * while a clip accepted by shouldZeroArmRotationForActiveAnimation plays and falls otherwise,
     * by a step taken from the _STEP_MIN.._STEP_MAX range using partialTicks. Steps are per call,
     * not per tick: with enter steps of 0.10 to 0.16 a full reset takes about 7 to 10 frames, and
     * leaving takes about 8 to 13.
     */
    private static float updateArmRotationResetBlend(HumanoidArm arm, float partialTicks) {
        float progress = ARM_ROTATION_RESET_PROGRESS.getOrDefault(arm, 0.0F);
        float clampedPartial = Mth.m_14036_(partialTicks, 0.0F, 1.0F);
        if (shouldZeroArmRotationForActiveAnimation()) {
            float frameStep = Mth.m_14179_(clampedPartial, ARM_ROTATION_RESET_ENTER_STEP_MIN, ARM_ROTATION_RESET_ENTER_STEP_MAX);
            progress = Mth.m_14036_(progress + frameStep, 0.0F, 1.0F);
        } else {
            float frameStep = Mth.m_14179_(clampedPartial, ARM_ROTATION_RESET_EXIT_STEP_MIN, ARM_ROTATION_RESET_EXIT_STEP_MAX);
            progress = Mth.m_14036_(progress - frameStep, 0.0F, 1.0F);
        }
        ARM_ROTATION_RESET_PROGRESS.put(arm, progress);
        // The curve combines a smoothstep with easeOutBack clamped to 0..1, weighted through
        // Mth.m_14179_ by ARM_ROTATION_RESET_BACK_MIX, and the result is inverted so that full
        // progress means rotations removed.
        float smooth = progress * progress * (3.0F - 2.0F * progress);
        float back = Mth.m_14036_(Easing.easeOutBack(progress), 0.0F, 1.0F);
        float eased = Mth.m_14179_(ARM_ROTATION_RESET_BACK_MIX, smooth, back);
        return 1.0F - eased;
    }

    /**
     * True if either the pose handler or the swim handler is playing a clip that
     * shouldZeroArmRotationForClip accepts.
     */
    private static boolean shouldZeroArmRotationForActiveAnimation() {
        return shouldZeroArmRotationForClip(
            PunchyAnimationManager.POSE_HANDLER.getCurrentClip(),
            PunchyAnimationManager.POSE_HANDLER.isPlaying())
            || shouldZeroArmRotationForClip(
            PunchyAnimationManager.SWIM_HANDLER.getCurrentClip(),
            PunchyAnimationManager.SWIM_HANDLER.isPlaying());
    }

    /**
     * Factor that shrinks the global arm tuning as the flight pose blends in: 1 with no flight
     * pose, otherwise 1 minus clamped easeOutBack of 1.12 times the pose blend. The 1.12 lets the
     * eased input reach 1 once the blend is about 0.89, so the factor reaches its end before the
     * blend does; a blend of 0.5 feeds 0.56 into the curve.
     */
    private static float resolveGlobalHandFactorForFlightPose() {
        MovementStateMachine movement = MovementStateMachine.get();
        if (movement != null && movement.isFlightPoseActive()) {
            float easedProgress = Mth.m_14036_(movement.getFlightPoseBlend() * 1.12F, 0.0F, 1.0F);
            float eased = Mth.m_14036_(Easing.easeOutBack(easedProgress), 0.0F, 1.0F);
            return 1.0F - eased;
        }
        return 1.0F;
    }

    /**
     * The pose handler's per-arm tuning factor, reduced by the flight factor only when that factor
     * is below 0.999.
     */
    private static float resolveFlightPoseTuningFactor(float partialTicks, HumanoidArm arm) {
        float tuningFactor = PunchyAnimationManager.POSE_HANDLER.getArmTuningFactor(partialTicks, arm);
        float globalHandFactor = resolveGlobalHandFactorForFlightPose();
        if (globalHandFactor < 0.999F) {
            tuningFactor *= globalHandFactor;
        }
        return tuningFactor;
    }

    /**
     * Flight for the offhand rules needs the config flag, m_20096_(), m_6069_() and m_20069_() all
     * false, m_21255_() true, and a speed of at least 0.55; a null velocity counts as speed 0.
     */
    private static boolean isActualFlightActive(net.minecraft.client.player.LocalPlayer player) {
        if (player == null) {
            return false;
        }
        if (!PunchyConfig.enableElytraFlightAnimation()) {
            return false;
        }
        if (player.m_20096_() || player.m_6069_() || player.m_20069_() || !player.m_21255_()) {
            return false;
        }
        net.minecraft.world.phys.Vec3 velocity = player.m_20184_();
        float speed = velocity == null ? 0.0F : (float) velocity.m_82553_();
        return speed >= ELYTRA_OFFHAND_SHOW_SPEED_MIN;
    }

    /**
     * Checks the chest equipment slot for Items.f_42741_.
     */
    private static boolean hasEquippedElytra(net.minecraft.client.player.LocalPlayer player) {
        if (player == null) {
            return false;
        }
        net.minecraft.world.item.ItemStack chest = player.m_6844_(net.minecraft.world.entity.EquipmentSlot.CHEST);
        return chest != null && chest.m_150930_(net.minecraft.world.item.Items.f_42741_);
    }

    private static void resetFlightOffhandState() {
        keepEmptyOffhandVisibleForFlight = false;
        flightOffhandLandingHideRequested = false;
    }

    /**
     * Accepts only a playing, non-null clip that is the dry-out, falling-in-water or put-out-fire
     * clip instance, or whose name matches crawl or climb through isClipNamed.
     */
    private static boolean shouldZeroArmRotationForClip(AnimationClip clip, boolean playing) {
        if (!playing || clip == null) {
            return false;
        }
        return clip == PunchyAnimationManager.DRY_OUT_CLIP
            || clip == PunchyAnimationManager.FALLING_IN_WATER_CLIP
            || clip == PunchyAnimationManager.PUT_OUT_FIRE_CLIP
            || PunchyAnimationManager.isClipNamed(clip, "crawl")
            || PunchyAnimationManager.isClipNamed(clip, "climb");
    }

    /**
     * Pitch ranges for applyCrawlCameraDecouple; with start and end both 0, any non-zero pitch
     * gives t = 1, so the full counter-rotation applies.
     */
    private static final float CRAWL_PITCH_START = 0.0F;
    private static final float CRAWL_PITCH_END = 0.0F;
    private static final float CLIMB_PITCH_START = 0.0F;
    private static final float CLIMB_PITCH_END = 0.0F;
     /**
      * Per-call step ranges for updateArmRotationResetBlend; entering the reset moves slightly
      * faster than leaving it.
      */
     private static final float ARM_ROTATION_RESET_ENTER_STEP_MIN = 0.10F;
     private static final float ARM_ROTATION_RESET_ENTER_STEP_MAX = 0.16F;
     private static final float ARM_ROTATION_RESET_EXIT_STEP_MIN = 0.08F;
     private static final float ARM_ROTATION_RESET_EXIT_STEP_MAX = 0.13F;
     private static final float ARM_ROTATION_RESET_BACK_MIX = 0.45F;
    /**
     * Tag minecraft:spears in Registries.f_256913_; isSpearStack checks it after the TridentItem
     * test.
     */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.item.Item> SPEAR_TAG =
        net.minecraft.tags.TagKey.m_203882_(Registries.f_256913_, ResourceLocationCompat.fromNamespaceAndPath("minecraft", "spears"));
    /**
     * Per-item, per-display-context caches filled by outside callers. The two maps hold different
     * transform types: the vanilla third-person cache stores the cuboid ItemTransform, the idle
     * cache the block-model ItemTransform. No method of this class removes entries.
     */
    private static final java.util.Map<net.minecraft.world.item.Item, java.util.EnumMap<ItemDisplayContext, net.minecraft.client.resources.model.cuboid.ItemTransform>> VANILLA_THIRD_PERSON_CACHE = new java.util.HashMap<>();
    private static final java.util.Map<net.minecraft.world.item.Item, java.util.EnumMap<ItemDisplayContext, ItemTransform>> IDLE_USE_TRANSFORM_CACHE = new java.util.HashMap<>();
    /**
     * Thread-local baseline use transform, set and read only through the two accessors below; this
     * class does not clear it.
     */
    private static final ThreadLocal<ItemTransform> BASELINE_USE_TRANSFORM = new ThreadLocal<>();

    /**
     * Returns null for a null or empty stack, a null context or an item with no entry; otherwise
     * the entry stored for that item and context.
     */
    public static net.minecraft.client.resources.model.cuboid.ItemTransform getCachedVanillaThirdPersonTransform(ItemStack stack, ItemDisplayContext context) {
        if (stack == null || stack.m_41619_() || context == null) {
            return null;
        }
        net.minecraft.world.item.Item item = stack.m_41720_();
        if (item == null) {
            return null;
        }
        java.util.EnumMap<ItemDisplayContext, net.minecraft.client.resources.model.cuboid.ItemTransform> perContext = VANILLA_THIRD_PERSON_CACHE.get(item);
        if (perContext == null) {
            return null;
        }
        // The transform is a record, so the cached one is handed out as it is.
        return perContext.get(context);
    }

    /**
     * Keyed by item, not by stack, so every stack of one item shares an entry, and a later call
     * for the same item and context replaces the earlier one. Null or empty inputs are ignored.
     */
    public static void cacheVanillaThirdPersonTransform(ItemStack stack, ItemDisplayContext context, net.minecraft.client.resources.model.cuboid.ItemTransform transform) {
        if (stack == null || stack.m_41619_() || context == null || transform == null) {
            return;
        }
        net.minecraft.world.item.Item item = stack.m_41720_();
        if (item == null) {
            return;
        }
        java.util.EnumMap<ItemDisplayContext, net.minecraft.client.resources.model.cuboid.ItemTransform> perContext =
            VANILLA_THIRD_PERSON_CACHE.computeIfAbsent(item, key -> new java.util.EnumMap<>(ItemDisplayContext.class));
        perContext.put(context, transform);
    }

    /**
     * Returns its argument unchanged, so the idle cache and its callers share the same
     * ItemTransform instance.
     */
    private static ItemTransform cloneTransform(ItemTransform transform) {
        return transform;
    }

    public static ItemTransform getBaselineUseTransform() {
        return BASELINE_USE_TRANSFORM.get();
    }

    public static void setBaselineUseTransform(ItemTransform transform) {
        BASELINE_USE_TRANSFORM.set(transform);
    }

    /**
     * Same keying and ignore rules as cacheVanillaThirdPersonTransform, for the idle use transform
     * cache.
     */
    public static void cacheIdleUseTransform(ItemStack stack, ItemDisplayContext context, ItemTransform transform) {
        if (stack == null || stack.m_41619_() || context == null || transform == null) {
            return;
        }
        net.minecraft.world.item.Item item = stack.m_41720_();
        if (item == null) {
            return;
        }
        java.util.EnumMap<ItemDisplayContext, ItemTransform> perContext =
            IDLE_USE_TRANSFORM_CACHE.computeIfAbsent(item, key -> new java.util.EnumMap<>(ItemDisplayContext.class));
        perContext.put(context, cloneTransform(transform));
    }

    /**
     * Returns null for null or empty input or a missing entry, otherwise the stored transform as
     * cloneTransform hands it back.
     */
    public static ItemTransform getCachedIdleTransform(ItemStack stack, ItemDisplayContext context) {
        if (stack == null || stack.m_41619_() || context == null) {
            return null;
        }
        net.minecraft.world.item.Item item = stack.m_41720_();
        if (item == null) {
            return null;
        }
        java.util.EnumMap<ItemDisplayContext, ItemTransform> perContext = IDLE_USE_TRANSFORM_CACHE.get(item);
        if (perContext == null) {
            return null;
        }
        ItemTransform cached = perContext.get(context);
        return cached == null ? null : cloneTransform(cached);
    }

    /**
     * Resolution order: a resource-pack transform when ResourcePackItemTransformResolver returns
     * one, otherwise the transform the baked model gives for the context. A null entity passes a
     * null level and entity to the model lookup, and a null anywhere along the way yields null.
     */
    public static ItemTransform resolveBaselineUseTransform(ItemStack stack, ItemDisplayContext context, net.minecraft.world.entity.LivingEntity entity) {
        if (stack == null || stack.m_41619_() || context == null) {
            return null;
        }
        ItemTransform resourcePackTransform = ResourcePackItemTransformResolver.resolve(stack, context);
        if (resourcePackTransform != null) {
            return cloneTransform(resourcePackTransform);
        }
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc == null) {
            return null;
        }
        net.minecraft.client.resources.model.BakedModel model =
            mc.m_91291_().m_174264_(stack, entity != null ? entity.m_9236_() : null, entity, 0);
        if (model == null) {
            return null;
        }
        net.minecraft.client.renderer.block.model.ItemTransforms transforms = model.m_7442_();
        if (transforms == null) {
            return null;
        }
        ItemTransform transform = transforms.m_269404_(context);
        return cloneTransform(transform);
    }

    /**
     * Copy of the arm matrix computed during the current level time. Several frames can fall in
     * one tick, so the result is the latest frame's matrix; once the time moves on without a new
     * render the cache reads as empty.
     */
    public static org.joml.Matrix4f getCachedArmWorld(net.minecraft.client.player.LocalPlayer player, HumanoidArm arm) {
        if (player == null || arm == null || player.m_9236_() == null) {
            return null;
        }
        if (lastArmCacheTick != player.m_9236_().m_46467_()) {
            return null;
        }
        org.joml.Matrix4f cached = ARM_WORLD_CACHE.get(arm);
        return cached == null ? null : new org.joml.Matrix4f(cached);
    }

    /**
     * Per-frame entry. State machines update first, then visibility is decided, rig parts are
     * reset and animated, explicit arm matrices are set on the model, and only then are arms and
     * items drawn, because renderArm and renderItemInHand read the transforms set earlier in the
     * same call. All drawing happens inside one pose-stack entry opened after the checks and
     * closed at the end.
     */
    public static void renderFirstPerson(ItemInHandRenderer handRenderer, LocalPlayer player, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffer, int combinedLight) {
        if (player == null || handRenderer == null) {
            return;
        }
        if (!PunchyConfig.isModEnabled()) {
            return;
        }

        // Movement and, unless disabled, pendulum and slime physics advance before the early
        // returns below, so they keep running on frames where the hands are not drawn.
        MovementStateMachine.get().updateFrame(player, partialTicks);
        if (!PunchyConfig.disableNativeItemPhysics()) {
            PendulumPhysics.get().updateFrame(player, partialTicks);
            SlimeInHandPhysics.get().updateFrame(player);
        }

        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Leaves without drawing when the options check m_92176_().m_90612_() fails, after the
        // physics above has already been updated.
        if (!mc.f_91066_.m_92176_().m_90612_()) {
            return;
        }
        if (FIRSTPERSON_HIDE || punchy.compat.FirstPersonModelCompat.shouldHideHands()) {
            return;
        }
        PlayerModel playerModel = getFirstPersonModel(isSlim(player));
        // Loads the player rig whenever neither camera part is loaded, so the load is attempted
        // again every frame until one is present.
        if (SimpleBedrockGeo.loadedParts.isEmpty() ||
            (!SimpleBedrockGeo.loadedParts.containsKey("camera_animation") && !SimpleBedrockGeo.loadedParts.containsKey("camera"))) {
            ResourceLocation playerGeoId = ResourceLocationCompat.fromNamespaceAndPath("punchy", "geo/player.geo.json");
            SimpleBedrockGeo.load(playerGeoId);
        }
        // Matched by the m_85849_ call at the end of this method; every drawing step below works
        // inside this entry.
        poseStack.m_85836_();

        poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));

        // CameraAnimationState is only updated further down, so this compensation uses the state
        // stored during the previous frame.
        applyCameraAnimationCompensation(poseStack);

        // Resets every part's pose, then hides all non-arm parts; arm and sleeve visibility is
        // decided further down.
        resetPlayerModelPose(playerModel);
        playerModel.f_102810_.f_104207_ = false;
        playerModel.f_102808_.f_104207_ = false;
        playerModel.f_102809_.f_104207_ = false;
        playerModel.f_102814_.f_104207_ = false;
        playerModel.f_102813_.f_104207_ = false;
        playerModel.f_103378_.f_104207_ = false;
        playerModel.f_103376_.f_104207_ = false;
        playerModel.f_103377_.f_104207_ = false;
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        HumanoidArm offArm = mainRight ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        // The offhand counts as visually present when it holds an item, has an active equip
        // override or is in an equip transition, so an empty slot still shows an arm while an
        // equip animation runs.
        boolean hasOffhandItem = !player.m_21206_().m_41619_();
        boolean offhandOverrideActive = PunchyAnimationManager.isEquipOverrideActive(offArm);
        boolean offhandOverrideRenderable = PunchyAnimationManager.hasRenderableEquipOverride(offArm);
        boolean offhandEquipTransitionActive = HandEquipStateMachine.isOffhandEquipTransitionActive();
        boolean effectiveOffhandVisualActive = hasOffhandItem || offhandOverrideActive || offhandEquipTransitionActive;
        boolean currentOffhandEmpty = !effectiveOffhandVisualActive;
        MovementStateMachine.get().isFlightPoseActive();
        boolean actualFlightActive = isActualFlightActive(player);
        boolean elytraEquipped = hasEquippedElytra(player);
        // Flight offhand state: cleared with no elytra and no flight, or whenever the offhand is
        // not empty. While flying with an empty offhand the arm is kept; the first frame with
        // m_20096_() true afterwards sends one landing hide request and drops the keep flag.
        if (!elytraEquipped && !actualFlightActive) {
            resetFlightOffhandState();
        }
        if (!currentOffhandEmpty) {
            resetFlightOffhandState();
        } else if (actualFlightActive) {
            keepEmptyOffhandVisibleForFlight = true;
            flightOffhandLandingHideRequested = false;
        } else if (keepEmptyOffhandVisibleForFlight && player.m_20096_() && !flightOffhandLandingHideRequested) {
            HandEquipStateMachine.requestFlightOffhandLandingHide(player);
            keepEmptyOffhandVisibleForFlight = false;
            flightOffhandLandingHideRequested = true;
        } else if (!keepEmptyOffhandVisibleForFlight) {
            flightOffhandLandingHideRequested = false;
        }
        boolean suppressOffhand = PunchyClient.shouldSuppressOffhandRender(player);
        // After landing, the empty arm stays visible while HandEquipStateMachine still runs the
        // hand-out or the equip transition started by the landing request.
        boolean keepEmptyOffhandVisibleAfterFlight = flightOffhandLandingHideRequested
                && (HandEquipStateMachine.shouldKeepOffhandVisibleUntilHandOutEnds() || HandEquipStateMachine.isOffhandEquipTransitionActive());
        boolean hideEmptyOffhandForFlightLanding = flightOffhandLandingHideRequested
                && !actualFlightActive
                && player.m_20096_()
                && currentOffhandEmpty;
        // While flying, or still airborne after flying, the empty offhand is kept drawn unless the
        // landing hide is in effect.
        boolean keepFlightPoseOffhandVisible = (actualFlightActive
                || (keepEmptyOffhandVisibleForFlight && !player.m_20096_()))
            && !hideEmptyOffhandForFlightLanding;
        // On the ground after flight with nothing holding the arm up, the flight state is dropped
        // so the normal lowering rules take over.
        if (keepEmptyOffhandVisibleForFlight && !actualFlightActive && player.m_20096_() && !keepEmptyOffhandVisibleAfterFlight) {
            resetFlightOffhandState();
        }
        // First pass of offhand visibility; the rules below override it one after another, and a
        // later rule wins over an earlier one.
        boolean renderOffhandArm = (effectiveOffhandVisualActive || keepFlightPoseOffhandVisible || keepEmptyOffhandVisibleAfterFlight) && !suppressOffhand;
        boolean renderOffhandItem = (hasOffhandItem || offhandOverrideRenderable) && !suppressOffhand;
        boolean renderSuppressedOffhand = suppressOffhand && currentOffhandEmpty && !offhandOverrideRenderable;
        if (hideEmptyOffhandForFlightLanding) {
            renderOffhandArm = false;
            renderOffhandItem = false;
        }
        AnimationClip activeClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        // Hand-out counts when the playing pose clip matches hand_out or its name starts with
        // hand_out_, such as hand_out_left.
        boolean exactHandOutActive = PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && activeClip != null
                && (PunchyAnimationManager.isClipNamed(activeClip, "hand_out")
                || (activeClip.getName() != null && activeClip.getName().startsWith("hand_out_")));
        boolean handInStateActive = "hand_in".equals(HandEquipStateMachine.getActiveType());
        boolean handOutActive = HandEquipStateMachine.shouldTreatHandOutActive();
        boolean offhandRemovalHandOutActive = HandEquipStateMachine.shouldKeepOffhandVisibleUntilHandOutEnds();
        boolean hideIncomingOffhandBeforeHandIn = HandEquipStateMachine.shouldHideIncomingOffhandUntilHandInStarts(player);
        boolean dualClipPlaying = activeClip != null
                && PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && activeClip.hasEffectAny("dual_handed");
        boolean dualEffectActive = dualClipPlaying
                && PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && activeClip.isEffectActive("dual_handed", PunchyAnimationManager.POSE_HANDLER.getCurrentTime());
        boolean dualHanded = dualEffectActive || PunchyAnimationManager.isSwimDualHandedActive();
        // A pose clip with a dual_handed effect that is not active at the current time has not
        // reached its dual part yet; the offhand is hidden until it does, unless swim dual-handed
        // is active.
        boolean hideOffhandBeforeDualStarts = dualClipPlaying
            && !dualEffectActive
            && !PunchyAnimationManager.isSwimDualHandedActive();
        // Offhand use means the player is using an item and the used hand is the one mapped to the
        // off arm.
        boolean offhandInUse = player.m_6117_() && player.m_7655_() == resolveHand(player, offArm);
        boolean usingSpyglass = isUsingSpyglass(player);
        boolean anyAnimationPlaying = PunchyAnimationManager.POSE_HANDLER.isPlaying()
            || PunchyAnimationManager.SWIM_HANDLER.isPlaying();
        // When dual-handed ends with an empty offhand, the offhand is hidden for three frames.
        // Trace: on the exit frame the counter is set to 3 and drops to 2; on the next two frames
        // it drops to 1 and then 0 while the flag keeps the hide on; on the fourth frame the flag
        // clears.
        if (lastDualHandedForHide && !dualHanded && currentOffhandEmpty) {
            hideOffhandAfterDualExit = true;
            hideOffhandAfterDualFrames = 3;
        }
        if (dualHanded) {
            hideOffhandAfterDualExit = false;
            hideOffhandAfterDualFrames = 0;
        } else if (hideOffhandAfterDualFrames > 0) {
            hideOffhandAfterDualFrames--;
        } else {
            hideOffhandAfterDualExit = false;
        }
        boolean hideOffhandOnDualExit = !dualHanded && (hideOffhandAfterDualExit || hideOffhandAfterDualFrames > 0);
        // Edge detection on offhand emptiness: becoming non-empty starts a 5-frame wait for
        // hand-in, becoming empty a 5-frame wait for hand-out. The two last-state flags always
        // hold opposite values after these lines. Any playing animation cancels both waits;
        // otherwise one counter counts down per frame, hand-in first.
        if (lastOffhandEmptyForLower && !currentOffhandEmpty) {
            offhandAwaitHandInFrames = 5;
        }
        lastOffhandEmptyForLower = currentOffhandEmpty;
        if (lastOffhandHasItemForLower && currentOffhandEmpty) {
            offhandAwaitHandOutFrames = 5;
        }
        lastOffhandHasItemForLower = !currentOffhandEmpty;
        if (anyAnimationPlaying) {
            offhandAwaitHandInFrames = 0;
            offhandAwaitHandOutFrames = 0;
        } else if (offhandAwaitHandInFrames > 0) {
            offhandAwaitHandInFrames--;
        } else if (offhandAwaitHandOutFrames > 0) {
            offhandAwaitHandOutFrames--;
        }
        // Lowering applies to an empty, idle offhand. When that stops, offhandLowerExitDelayFrames
        // keeps the arm lowered for 3 more frames, counted down only while no animation plays; an
        // offhand item clears it at once.
        boolean baseLowerOffhand = currentOffhandEmpty && !dualHanded && !offhandInUse && !anyAnimationPlaying;
        if (!currentOffhandEmpty) {
            offhandLowerExitDelayFrames = 0;
        } else if (baseLowerOffhand) {
            offhandLowerExitDelayFrames = 3;
        } else if (!anyAnimationPlaying && offhandLowerExitDelayFrames > 0) {
            offhandLowerExitDelayFrames--;
        }
        boolean awaitingHandIn = !currentOffhandEmpty && offhandAwaitHandInFrames > 0 && !anyAnimationPlaying;
        boolean awaitingHandOut = currentOffhandEmpty && offhandAwaitHandOutFrames > 0 && !anyAnimationPlaying;
        boolean keepEmptyOffhandVisibleForHandOut = currentOffhandEmpty
                && !dualHanded
                && (exactHandOutActive || offhandRemovalHandOutActive);
        boolean effectiveRenderSuppressedOffhand = renderSuppressedOffhand && !keepEmptyOffhandVisibleForHandOut;
        // Lowered only when no flight, hand-in, hand-out, dual-handed or other animation holds the
        // arm, and at least one lowering reason is active.
        boolean lowerOffhand = !hideEmptyOffhandForFlightLanding
            && !keepFlightPoseOffhandVisible
            && !keepEmptyOffhandVisibleAfterFlight
            && !handOutActive
            && !handInStateActive
            && !dualHanded
            && !anyAnimationPlaying
            && (baseLowerOffhand || offhandLowerExitDelayFrames > 0 || awaitingHandIn || awaitingHandOut);
        boolean loweredOffhandActive = currentOffhandEmpty && (effectiveRenderSuppressedOffhand || lowerOffhand);
        boolean hideLoweredOffhandTransiently = currentOffhandEmpty
                && !keepEmptyOffhandVisibleForHandOut
                && (effectiveRenderSuppressedOffhand || awaitingHandIn || awaitingHandOut || hideOffhandOnDualExit);
        // Counts lowered frames up to 6, while transient reasons jump straight to 6. With steady
        // lowering from 0 the arm is drawn lowered for five frames and hidden from the sixth on;
        // an offhand item resets the count.
        if (!currentOffhandEmpty) {
            offhandHideAfterLowerFrames = 0;
        } else if (hideLoweredOffhandTransiently) {
            offhandHideAfterLowerFrames = OFFHAND_HIDE_AFTER_LOWER_FRAMES;
        } else if (loweredOffhandActive) {
            offhandHideAfterLowerFrames = Math.min(OFFHAND_HIDE_AFTER_LOWER_FRAMES, offhandHideAfterLowerFrames + 1);
        }
        boolean hideLoweredOffhandArm = loweredOffhandActive
            && (hideLoweredOffhandTransiently || offhandHideAfterLowerFrames >= OFFHAND_HIDE_AFTER_LOWER_FRAMES);
        // A lowered or suppressed offhand shows only the arm, never the item, and the arm only
        // while it is not hidden or is being kept for hand-out.
        if (effectiveRenderSuppressedOffhand || lowerOffhand) {
            renderOffhandArm = keepEmptyOffhandVisibleForHandOut || !hideLoweredOffhandArm;
            renderOffhandItem = false;
        }
        if (hideEmptyOffhandForFlightLanding) {
            renderOffhandArm = false;
            renderOffhandItem = false;
        }
        if (hideOffhandBeforeDualStarts) {
            renderOffhandArm = false;
            renderOffhandItem = false;
        }
        // The main arm side starts visible; the offhand side follows renderOffhandArm and
        // renderOffhandItem.
        boolean renderRightArm = mainRight || (offArm == HumanoidArm.RIGHT && renderOffhandArm);
        boolean renderLeftArm = !mainRight || (offArm == HumanoidArm.LEFT && renderOffhandArm);
        boolean renderRightItem = mainRight || (offArm == HumanoidArm.RIGHT && renderOffhandItem);
        boolean renderLeftItem = !mainRight || (offArm == HumanoidArm.LEFT && renderOffhandItem);
        // While HandEquipStateMachine allows the vanilla hand-out for a hand, this method draws
        // neither the arm nor the item on that side.
        boolean vanillaMainWindow = HandEquipStateMachine.shouldAllowVanillaHandOut(InteractionHand.MAIN_HAND);
        boolean vanillaOffWindow = HandEquipStateMachine.shouldAllowVanillaHandOut(InteractionHand.OFF_HAND);
        if (vanillaMainWindow) {
            if (mainRight) {
                renderRightArm = false;
                renderRightItem = false;
            } else {
                renderLeftArm = false;
                renderLeftItem = false;
            }
        }
        if (vanillaOffWindow) {
            if (offArm == HumanoidArm.RIGHT) {
                renderRightArm = false;
                renderRightItem = false;
            } else {
                renderLeftArm = false;
                renderLeftItem = false;
            }
        }
        // Hands blacklisted in config lose both arm and item here; the dual-handed keep rule
        // further down can still bring the arm back.
        boolean disableRightHand = isBlacklistedForArm(player, HumanoidArm.RIGHT);
        boolean disableLeftHand = isBlacklistedForArm(player, HumanoidArm.LEFT);
        if (disableRightHand) {
            renderRightArm = false;
            renderRightItem = false;
        }
        if (disableLeftHand) {
            renderLeftArm = false;
            renderLeftItem = false;
        }
        // In these rules, offArm being RIGHT implies the main arm is left, so assigning mainRight
        // (or !mainRight on the left side) always sets the offhand side to false and leaves the
        // main side untouched.
        if (hideOffhandOnDualExit) {
            if (offArm == HumanoidArm.RIGHT) {
                renderRightArm = mainRight;
                renderRightItem = mainRight;
            } else {
                renderLeftArm = !mainRight;
                renderLeftItem = !mainRight;
            }
        }
        // An empty offhand is hidden unless a flight, landing, dual-handed or hand-out rule keeps
        // it.
        if (currentOffhandEmpty && !hideEmptyOffhandForFlightLanding && !keepFlightPoseOffhandVisible && !keepEmptyOffhandVisibleAfterFlight && !dualHanded && !keepEmptyOffhandVisibleForHandOut) {
            if (offArm == HumanoidArm.RIGHT) {
                renderRightArm = mainRight;
                renderRightItem = mainRight;
            } else {
                renderLeftArm = !mainRight;
                renderLeftItem = !mainRight;
            }
        }
        // An incoming offhand item stays hidden until its hand-in animation starts, except during
        // the flight rules.
        if (!hideEmptyOffhandForFlightLanding && !keepFlightPoseOffhandVisible && hideIncomingOffhandBeforeHandIn) {
            if (offArm == HumanoidArm.RIGHT) {
                renderRightArm = mainRight;
                renderRightItem = mainRight;
            } else {
                renderLeftArm = !mainRight;
                renderLeftItem = !mainRight;
            }
        }
        // Stored only after this frame's dual-exit check, so the next frame compares against this
        // frame's value.
        lastDualHandedForHide = dualHanded;
        // The spyglass hides everything, but the swim and dual-handed rules below can turn sides
        // back on.
        if (usingSpyglass) {
            renderRightArm = false;
            renderLeftArm = false;
            renderRightItem = false;
            renderLeftItem = false;
        }
        // A swim clip driving the offhand arm forces the offhand arm and item on and recomputes
        // both sides from scratch, which also shows the main side again.
        if (!suppressOffhand && PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            HumanoidArm swimArm = PunchyAnimationManager.SWIM_HANDLER.getActiveArm();
            if (swimArm == offArm) {
                renderOffhandArm = true;
                renderOffhandItem = true;
                renderRightArm = mainRight || (offArm == HumanoidArm.RIGHT && renderOffhandArm);
                renderLeftArm = !mainRight || (offArm == HumanoidArm.LEFT && renderOffhandArm);
                renderRightItem = mainRight || (offArm == HumanoidArm.RIGHT && renderOffhandItem);
                renderLeftItem = !mainRight || (offArm == HumanoidArm.LEFT && renderOffhandItem);
            }
        }
        // Dual-handed shows both sides; the blacklist rule right after still applies.
        if (dualHanded && !suppressOffhand) {
            renderRightArm = true;
            renderLeftArm = true;
            renderRightItem = true;
            renderLeftItem = true;
        }
        // A blacklisted hand stays hidden unless PunchyAnimationManager keeps it for a dual-handed
        // animation, and its item then shows only when force-shown.
        boolean keepRightArmForDualHanded = PunchyAnimationManager.shouldKeepBlacklistedOppositeHandForDualHanded(
                mc,
                resolveHand(player, HumanoidArm.RIGHT));
        boolean keepLeftArmForDualHanded = PunchyAnimationManager.shouldKeepBlacklistedOppositeHandForDualHanded(
                mc,
                resolveHand(player, HumanoidArm.LEFT));
        boolean forceShowRightItem = PunchyAnimationManager.isItemForceShown(HumanoidArm.RIGHT);
        boolean forceShowLeftItem = PunchyAnimationManager.isItemForceShown(HumanoidArm.LEFT);
        if (disableRightHand) {
            renderRightArm = keepRightArmForDualHanded;
            renderRightItem = keepRightArmForDualHanded && forceShowRightItem;
        }
        if (disableLeftHand) {
            renderLeftArm = keepLeftArmForDualHanded;
            renderLeftItem = keepLeftArmForDualHanded && forceShowLeftItem;
        }
        // The landing hide is applied last, so no earlier rule can show the empty offhand while it
        // holds.
        if (hideEmptyOffhandForFlightLanding) {
            if (offArm == HumanoidArm.RIGHT) {
                renderRightArm = mainRight;
                renderRightItem = mainRight;
            } else {
                renderLeftArm = !mainRight;
                renderLeftItem = !mainRight;
            }
        }
        playerModel.f_102811_.f_104207_ = renderRightArm;
        playerModel.f_102812_.f_104207_ = renderLeftArm;

        // Sleeves are hidden here and set to match the arms once the arm transforms exist.
        playerModel.f_103375_.f_104207_ = false;
        playerModel.f_103374_.f_104207_ = false;

        ModelPart cameraAnimPart = SimpleBedrockGeo.loadedParts.get("camera_animation");
        ModelPart cameraPart = SimpleBedrockGeo.loadedParts.get("camera");
        // Without a camera_animation part the camera part stands in, and the same part then sits
        // under both keys in geoMap.
        if (cameraAnimPart == null) {
            cameraAnimPart = cameraPart;
        }
        ModelPart bodyPart = SimpleBedrockGeo.loadedParts.get("body");
        ModelPart geoRightArm = SimpleBedrockGeo.loadedParts.get("right_arm");
        ModelPart geoLeftArm = SimpleBedrockGeo.loadedParts.get("left_arm");
        ModelPart geoRightItem = SimpleBedrockGeo.loadedParts.get("item_right");
        ModelPart geoLeftItem = SimpleBedrockGeo.loadedParts.get("item_left");
        ModelPart geoRightGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_right");
        ModelPart geoLeftGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_left");

        // Each rig part is reset before the handlers run, so transforms from the previous frame do
        // not build up.
        if (cameraAnimPart != null) cameraAnimPart.m_233569_();
        if (cameraPart != null) cameraPart.m_233569_();
        if (bodyPart != null) bodyPart.m_233569_();
        if (geoRightArm != null) geoRightArm.m_233569_();
        if (geoLeftArm != null) geoLeftArm.m_233569_();
        if (geoRightItem != null) geoRightItem.m_233569_();
        if (geoLeftItem != null) geoLeftItem.m_233569_();
        if (geoRightGrip != null) geoRightGrip.m_233569_();
        if (geoLeftGrip != null) geoLeftGrip.m_233569_();

        java.util.Map<String, ModelPart> geoMap = new java.util.HashMap<>();
        if (cameraAnimPart != null) geoMap.put("camera_animation", cameraAnimPart);
        if (cameraPart != null) geoMap.put("camera", cameraPart);
        if (bodyPart != null) geoMap.put("body", bodyPart);
        if (geoRightArm != null) geoMap.put("right_arm", geoRightArm);
        if (geoLeftArm != null) geoMap.put("left_arm", geoLeftArm);
        if (geoRightItem != null) geoMap.put("item_right", geoRightItem);
        if (geoLeftItem != null) geoMap.put("item_left", geoLeftItem);
        if (geoRightGrip != null) geoMap.put("itemgrip_right", geoRightGrip);
        if (geoLeftGrip != null) geoMap.put("itemgrip_left", geoLeftGrip);
        // Pose clip first, then the swim clip when shouldApplySwimTransforms allows it, both
        // writing into the same named parts for this partialTicks.
        PunchyAnimationManager.POSE_HANDLER.applyTransformations(geoMap, partialTicks);
        if (shouldApplySwimTransforms()) {
            PunchyAnimationManager.SWIM_HANDLER.applyTransformations(geoMap, partialTicks, false);
        }
        // Stores this frame's camera part state for the compensation step of the next frame.
        CameraAnimationState.update(cameraPart);

        // Root matrix is camera local times body local, with a missing part counting as identity.
        // The crawl and climb counter-rotation and the camera-look offset are then applied to this
        // root, so both arms share them.
        org.joml.Matrix4f cameraLocal = getLocalMatrix(cameraPart);
        org.joml.Matrix4f bodyLocal = getLocalMatrix(bodyPart);
        org.joml.Matrix4f rootWorld = new org.joml.Matrix4f();
        if (cameraLocal != null) {
            rootWorld.set(cameraLocal);
        }
        if (bodyLocal != null) {
            rootWorld.mul(bodyLocal);
        }
        applyCrawlCameraDecouple(rootWorld, player);
        applyCameraLookOffset(rootWorld);

        // Each arm gets an explicit world matrix from the rig, and a missing rig arm clears it so
        // the PlayerModel part falls back to its own pose. The lowered offhand pose is multiplied
        // onto that matrix, which is why it has to come second.
        applyGeoArmToPlayer(playerModel.f_102811_, geoRightArm, rootWorld, player, HumanoidArm.RIGHT, partialTicks);
        applyGeoArmToPlayer(playerModel.f_102812_, geoLeftArm, rootWorld, player, HumanoidArm.LEFT, partialTicks);
        if ((effectiveRenderSuppressedOffhand || lowerOffhand) && !hideLoweredOffhandArm) {
            applyLoweredOffhandPose(player, playerModel, offArm);
        }

        // Sleeve transforms are cleared and their visibility mirrors the arms; renderArm copies
        // the arm matrix into the sleeve right before drawing.
        clearExplicitTransform(playerModel.f_103375_);
        clearExplicitTransform(playerModel.f_103374_);
        playerModel.f_103375_.f_104207_ = renderRightArm;
        playerModel.f_103374_.f_104207_ = renderLeftArm;

        // Debug offsets are given in pixels and scaled by 1/16 into pose-stack units; the
        // rotations follow in X, Y, Z order.
        if (PunchyDebug.DEBUG_POSITION_ENABLED) {
            poseStack.m_252880_(PunchyDebug.POS_X * 0.0625F, PunchyDebug.POS_Y * 0.0625F, PunchyDebug.POS_Z * 0.0625F);
            poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(PunchyDebug.ROT_X));
            poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(PunchyDebug.ROT_Y));
            poseStack.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(PunchyDebug.ROT_Z));
        }

        // One skin texture and slim flag serve both arms; the sleeve compatibility hook receives
        // which sides will be drawn.
        ResourceLocation texture = getPlayerTexture(player);
        boolean slim = isSlim(player);
        punchy.compat.SkinLayersCompat.applyFirstPersonSleeves(player, playerModel, slim, renderLeftArm, renderRightArm);

        // Arms are drawn before items, left before right, each only if its flag survived the rules
        // above.
        if (renderLeftArm) {
            renderArm(playerModel, player, HumanoidArm.LEFT, poseStack, buffer, combinedLight, texture, slim, partialTicks);
        }
        if (renderRightArm) {
            renderArm(playerModel, player, HumanoidArm.RIGHT, poseStack, buffer, combinedLight, texture, slim, partialTicks);
        }

        if (renderLeftItem) {
            renderItemInHand(handRenderer, playerModel, player, HumanoidArm.LEFT, poseStack, buffer, combinedLight,
                    rootWorld, geoLeftArm, geoLeftItem, geoLeftGrip, partialTicks);
        }
        if (renderRightItem) {
            renderItemInHand(handRenderer, playerModel, player, HumanoidArm.RIGHT, poseStack, buffer, combinedLight,
                    rootWorld, geoRightArm, geoRightItem, geoRightGrip, partialTicks);
        }

        poseStack.m_85849_();
    }

    public static void render(AbstractClientPlayer player, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, HumanoidArm arm) {}

    /**
     * Draws one arm of the entity renderer's own PlayerModel using only the pose and swim
     * animation transforms, without the rig, camera or tuning used by renderFirstPerson. Returns
     * without drawing when the renderer is not a LivingEntityRenderer with a PlayerModel. Both
     * arms and sleeves are reset first; only the requested side is made visible and drawn with the
     * skin texture.
     */
    public static void renderPlayerArm(AbstractClientPlayer player, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, HumanoidArm arm) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        EntityRenderer<? super AbstractClientPlayer> renderer = mc.m_91290_().m_114382_(player);
        if (!(renderer instanceof LivingEntityRenderer<?, ?> livingRenderer)) return;
        Object modelObj = livingRenderer.m_7200_();
        if (!(modelObj instanceof PlayerModel playerModel)) return;

        poseStack.m_85836_();
        if (PunchyDebug.DEBUG_POSITION_ENABLED) {
            poseStack.m_252880_(PunchyDebug.POS_X * 0.0625F, PunchyDebug.POS_Y * 0.0625F, PunchyDebug.POS_Z * 0.0625F);
        }

        playerModel.f_102811_.m_233569_();
        playerModel.f_102812_.m_233569_();
        playerModel.f_103375_.m_233569_();
        playerModel.f_103374_.m_233569_();

        playerModel.f_102811_.f_104207_ = arm == HumanoidArm.RIGHT;
        playerModel.f_102812_.f_104207_ = arm == HumanoidArm.LEFT;

        playerModel.f_103375_.f_104207_ = arm == HumanoidArm.RIGHT;
        playerModel.f_103374_.f_104207_ = arm == HumanoidArm.LEFT;

        java.util.Map<String, ModelPart> partsMap = new java.util.HashMap<>();
        partsMap.put("right_arm", playerModel.f_102811_);
        partsMap.put("left_arm", playerModel.f_102812_);

        PunchyAnimationManager.POSE_HANDLER.applyTransformations(partsMap, partialTicks);
        if (shouldApplySwimTransforms()) {
            PunchyAnimationManager.SWIM_HANDLER.applyTransformations(partsMap, partialTicks, false);
        }

        // Sleeves receive copies of the animated arm matrices so they move with the arms.
        copyMatrixToSleeve(playerModel.f_102811_, playerModel.f_103375_);
        copyMatrixToSleeve(playerModel.f_102812_, playerModel.f_103374_);
        boolean slim = isSlim(player);
        punchy.compat.SkinLayersCompat.applyFirstPersonSleeves(player, playerModel, slim, arm == HumanoidArm.LEFT, arm == HumanoidArm.RIGHT);
        ResourceLocation texture = getPlayerTexture(player);

        if (arm == HumanoidArm.RIGHT) {
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(texture));
            playerModel.f_102811_.m_104301_(poseStack, consumer, combinedLight, OverlayTexture.f_118083_);
            playerModel.f_103375_.m_104301_(poseStack, consumer, combinedLight, OverlayTexture.f_118083_);
        } else {
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(texture));
            playerModel.f_102812_.m_104301_(poseStack, consumer, combinedLight, OverlayTexture.f_118083_);
            playerModel.f_103374_.m_104301_(poseStack, consumer, combinedLight, OverlayTexture.f_118083_);
        }

        poseStack.m_85849_();
    }

    /**
     * Gives the sleeve its own copy of the arm's explicit matrix, or clears it when the arm has
     * none, so a later change to one matrix does not reach the other. Does nothing unless both
     * parts are TransformablePart.
     */
    private static void copyMatrixToSleeve(ModelPart arm, ModelPart sleeve) {
        if (!(arm instanceof TransformablePart tArm) || !(sleeve instanceof TransformablePart tSleeve)) {
            return;
        }
        org.joml.Matrix4f armMatrix = tArm.punchy$getExplicitTransform();
        if (armMatrix == null) {
            tSleeve.punchy$setExplicitTransform(null);
        } else {
            tSleeve.punchy$setExplicitTransform(new org.joml.Matrix4f(armMatrix));
        }
    }

    /**
     * Decides whether swim transforms run after the pose clip. A crawl or climb swap blocks them;
     * the swim clips swiming, walk_on_water, crawl and climb allow them; otherwise they run unless
     * the pose clip's lower-cased name starts with use_, set_fire, put_out_fire, hand_in or
     * hand_out. A pose clip named Hand_In_Left becomes hand_in_left and blocks the swim layer.
     */
    private static boolean shouldApplySwimTransforms() {
        if (CrawlStateMachine.shouldSuppressSwimForSwap() || ClimbStateMachine.shouldSuppressSwimForSwap()) {
            return false;
        }
        AnimationClip swimClip = PunchyAnimationManager.SWIM_HANDLER.getCurrentClip();
        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying() && swimClip != null) {
            String swimName = swimClip.getName();
            if ("swiming".equals(swimName)
                    || "walk_on_water".equals(swimName)
                    || "crawl".equals(swimName)
                    || "climb".equals(swimName)) {
                return true;
            }
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return true;
        }
        String name = clip.getName();
        if (name == null || name.isBlank()) {
            return true;
        }
        String key = name.toLowerCase(java.util.Locale.ROOT);
        if (key.startsWith("use_")
                || key.startsWith("set_fire")
                || key.startsWith("put_out_fire")
                || key.startsWith("hand_in")
                || key.startsWith("hand_out")) {
            return false;
        }
        return true;
    }

    /**
     * Builds an arm's world matrix: a copy of rootWorld, then, unless arm physics is off,
     * root-space motion and shield impact; then the rig arm's local matrix, the tuning offsets,
     * the optional movement matrix and BuiltInArmPose. Motion applied before armLocal moves the
     * arm about the root, while later steps act in arm space. The result is cached and set as the
     * part's explicit transform.
     */
    private static void applyGeoArmToPlayer(ModelPart playerArm, ModelPart geoArm, org.joml.Matrix4f rootWorld, LocalPlayer player, HumanoidArm arm, float partialTicks) {
        if (playerArm == null || !(playerArm instanceof TransformablePart tPlayer)) {
            return;
        }
        if (geoArm == null) {
            tPlayer.punchy$setExplicitTransform(null);
            return;
        }
        org.joml.Matrix4f armLocal = getLocalMatrix(geoArm);
        if (armLocal == null) {
            tPlayer.punchy$setExplicitTransform(null);
            return;
        }
        org.joml.Matrix4f world = new org.joml.Matrix4f(rootWorld);
        if (!PunchyConfig.disableArmPhysics()) {
            MovementStateMachine.get().applyRootSpaceMotion(world, partialTicks, arm);
            MovementStateMachine.get().applyShieldImpactToRoot(world, partialTicks, arm);
        }
        world.mul(armLocal);
        applyArmOffsets(world, player, arm, partialTicks);

        if (MovementStateMachine.APPLY_TO_ARMS) {
            MovementStateMachine.get().applyToMatrix(world, partialTicks, arm);
        }
        punchy.client.api.BuiltInArmPose.apply(player, arm == HumanoidArm.LEFT, partialTicks, world);

        cacheArmWorld(player, arm, world);
        tPlayer.punchy$setExplicitTransform(world);
    }

    /**
     * Clears both entries when the level time changes, so an arm not drawn in this tick cannot
     * return a matrix from an earlier one; stores a copy.
     */
    private static void cacheArmWorld(LocalPlayer player, HumanoidArm arm, org.joml.Matrix4f world) {
        if (player == null || arm == null || world == null || player.m_9236_() == null) {
            return;
        }
        long tick = player.m_9236_().m_46467_();
        if (tick != lastArmCacheTick) {
            ARM_WORLD_CACHE.clear();
            lastArmCacheTick = tick;
        }
        ARM_WORLD_CACHE.put(arm, new org.joml.Matrix4f(world));
    }

    /**
     * Blends the arm between the global tuning and the item profile. The weight is pose-handler
     * tuning times flight factor times dry-out blend, and for empty hands also times 1 minus the
     * sprint blend, clamped to 0..1 and forced to 1 when the stack has its own per-arm profile.
     * Profile rotations are scaled by the rotation-reset factor first. Example: global offY 0.1,
     * profile offY 0.3, weight 0.5 gives (0.1 + 0.2 * 0.5) * 16 = 3.2.
     */
    private static void applyArmOffsets(org.joml.Matrix4f world, LocalPlayer player, HumanoidArm arm, float partialTicks) {
        if (player == null || arm == null) {
            return;
        }
        boolean leftArm = arm == HumanoidArm.LEFT;
        InteractionHand hand = resolveHand(player, arm);
        ItemStack baseStack = player.m_21120_(hand);
        ItemStack stack = PunchyAnimationManager.resolveRenderStack(player, arm, baseStack);
        // AXE is passed to ToolKindResolver as the fallback arm kind.
        PlayerArmModelLayer.ToolKind armKind = ToolKindResolver.resolveArmKind(stack, PlayerArmModelLayer.ToolKind.AXE);
        boolean hasSpecificArmOverride = !stack.m_41619_() && ArmToolTuning.hasSpecificProfile(stack, leftArm);
        ArmToolTuning.Profile profile = ArmToolTuning.resolveProfile(stack, armKind, leftArm);
        // An empty main hand while m_6060_() is true keeps its profile offsets but loses the
        // profile rotations.
        if (shouldResetBurningEmptyMainHandTuning(player, arm, baseStack)) {
            profile = zeroArmRotations(profile);
        }
        // Mace physics runs before the profile check, so it applies even when no profile is found.
        if (!PunchyConfig.disableNativeItemPhysics()) {
            MacePhysics.get().applyTo(world, player, arm, partialTicks);
        }
        if (profile == null) {
            return;
        }
        // A missing global profile counts as identity: scale 1, no offset and no rotation.
        ArmToolTuning.Profile globalProfile = ArmToolTuning.getGlobal(leftArm);
        if (globalProfile == null) {
            globalProfile = new ArmToolTuning.Profile(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        }
        if (profile == null) {
            profile = globalProfile;
        }
        // During the flight pose the global profile, and an empty-hand profile, are scaled toward
        // zero by the flight factor; their scale field is left as it is.
        float globalHandFactor = resolveGlobalHandFactorForFlightPose();
        if (globalHandFactor < 0.999F) {
            globalProfile = new ArmToolTuning.Profile(
                globalProfile.scale,
                globalProfile.offX * globalHandFactor,
                globalProfile.offY * globalHandFactor,
                globalProfile.offZ * globalHandFactor,
                globalProfile.rotX * globalHandFactor,
                globalProfile.rotY * globalHandFactor,
                globalProfile.rotZ * globalHandFactor
            );
        }
        if (globalHandFactor < 0.999F
            && armKind == PlayerArmModelLayer.ToolKind.EMPTY_HAND
            && profile != null) {
            profile = new ArmToolTuning.Profile(
                profile.scale,
                profile.offX * globalHandFactor,
                profile.offY * globalHandFactor,
                profile.offZ * globalHandFactor,
                profile.rotX * globalHandFactor,
                profile.rotY * globalHandFactor,
                profile.rotZ * globalHandFactor
            );
        }
        float tuningFactor = resolveFlightPoseTuningFactor(partialTicks, arm);
        if (armKind == PlayerArmModelLayer.ToolKind.EMPTY_HAND) {
            MovementStateMachine movement = MovementStateMachine.get();
            if (movement != null) {
                tuningFactor *= (1.0F - Mth.m_14036_(movement.getSprintBlendAlpha(), 0.0F, 1.0F));
            }
        }
        // The dry-out blend and, below, the rotation reset are updated on every call that gets
        // this far, even when the weight is then forced to 1, so their smoothing state keeps
        // moving.
        tuningFactor *= updateDryOutArmTuningBlend(arm, partialTicks);
        float factor = Mth.m_14036_(tuningFactor, 0.0F, 1.0F);
        if (hasSpecificArmOverride) {
            factor = 1.0F;
        }
        float profileRotationFactor = Mth.m_14036_(updateArmRotationResetBlend(arm, partialTicks), 0.0F, 1.0F);
        profile = blendArmRotations(profile, profileRotationFactor);
        float posX = (globalProfile.offX + (profile.offX - globalProfile.offX) * factor) * 16.0F;
        float posY = (globalProfile.offY + (profile.offY - globalProfile.offY) * factor) * 16.0F;
        float posZ = (globalProfile.offZ + (profile.offZ - globalProfile.offZ) * factor) * 16.0F;
        float rotX = globalProfile.rotX + (profile.rotX - globalProfile.rotX) * factor;
        float rotY = globalProfile.rotY + (profile.rotY - globalProfile.rotY) * factor;
        float rotZ = globalProfile.rotZ + (profile.rotZ - globalProfile.rotZ) * factor;
        float scale = globalProfile.scale + (profile.scale - globalProfile.scale) * factor;
        // translateLocal pre-multiplies the translation, so it moves the arm in the frame outside
        // world; the rotation and scale matrix is post-multiplied and acts in the arm's own frame,
        // built as rotateX, rotateY, rotateZ, then scale.
        world.translateLocal(posX, posY, posZ);
        org.joml.Matrix4f debug = new org.joml.Matrix4f()
            .rotateX((float) Math.toRadians(rotX))
            .rotateY((float) Math.toRadians(rotY))
            .rotateZ((float) Math.toRadians(rotZ))
            .scale(scale, scale, scale);
        world.mul(debug);
    }

    /**
     * True only for an empty actual stack in the main hand while m_6060_() is true; the render
     * stack from the animation manager is not consulted.
     */
    private static boolean shouldResetBurningEmptyMainHandTuning(LocalPlayer player, HumanoidArm arm, ItemStack actualStack) {
        if (player == null || arm == null || actualStack == null || !actualStack.m_41619_() || !player.m_6060_()) {
            return false;
        }
        return resolveHand(player, arm) == InteractionHand.MAIN_HAND;
    }

    /**
     * Copy keeping scale and offsets with the three rotations set to 0; null stays null.
     */
    private static ArmToolTuning.Profile zeroArmRotations(ArmToolTuning.Profile profile) {
        if (profile == null) {
            return null;
        }
        return new ArmToolTuning.Profile(
            profile.scale,
            profile.offX,
            profile.offY,
            profile.offZ,
            0.0F,
            0.0F,
            0.0F
        );
    }

    /**
     * Scales only the rotations, after clamping the factor to 0..1; rotX 30 with factor 0.25
     * becomes 7.5.
     */
    private static ArmToolTuning.Profile blendArmRotations(ArmToolTuning.Profile profile, float factor) {
        if (profile == null) {
            return null;
        }
        float clamped = Mth.m_14036_(factor, 0.0F, 1.0F);
        return new ArmToolTuning.Profile(
            profile.scale,
            profile.offX,
            profile.offY,
            profile.offZ,
            profile.rotX * clamped,
            profile.rotY * clamped,
            profile.rotZ * clamped
        );
    }

    /**
     * Copy of the item profile with rotations zeroed; scale, offsets, pivot and physics mode are
     * kept, the three flags are carried over and physics settings go through copy().
     */
    private static ToolTuning.Profile zeroItemRotations(ToolTuning.Profile profile) {
        if (profile == null) {
            return null;
        }
        ToolTuning.Profile adjusted = new ToolTuning.Profile(
            profile.scale,
            profile.offX,
            profile.offY,
            profile.offZ,
            0.0F,
            0.0F,
            0.0F,
            profile.pivotX,
            profile.pivotY,
            profile.pivotZ,
            profile.physicsMode
        );
        adjusted.disableSprintLateralTilt = profile.disableSprintLateralTilt;
        adjusted.keepArmTuning = profile.keepArmTuning;
        adjusted.keepTriggerArmTuning = profile.keepTriggerArmTuning;
        if (profile.physicsSettings != null) {
            adjusted.physicsSettings = profile.physicsSettings.copy();
        }
        return adjusted;
    }

    /**
     * Counter-rotates the root against camera pitch while a crawl or climb swim clip plays.
     * Example for crawl at pitch 40: t is 1 because the ranges are zero, rotPitch is 40 (limit
     * 75), the root turns -40 degrees about X, and because pitch is positive it also moves 20 *
     * 40/90 = 8.9 along Y. With no MovementStateMachine only the rotation is applied.
     */
    private static void applyCrawlCameraDecouple(org.joml.Matrix4f world, LocalPlayer player) {
        if (world == null || player == null) {
            return;
        }
        if (!PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            return;
        }
        AnimationClip clip = PunchyAnimationManager.SWIM_HANDLER.getCurrentClip();
        if (clip == null) {
            return;
        }
        String clipName = clip.getName();
        boolean crawl = "crawl".equals(clipName);
        boolean climb = "climb".equals(clipName);
        if (!crawl && !climb) {
            return;
        }
        float pitch = player.m_146909_();
        float absPitch = Math.abs(pitch);
        float start = crawl ? CRAWL_PITCH_START : CLIMB_PITCH_START;
        float end = crawl ? CRAWL_PITCH_END : CLIMB_PITCH_END;
        if (absPitch <= start) {
            return;
        }
        float t;
        if (end <= start) {
            t = 1.0F;
        } else {
            t = (absPitch - start) / (end - start);
        }
        t = Mth.m_14036_(t, 0.0F, 1.0F);
        float rotLimit = 75.0F;
        float rotPitch = Math.min(absPitch, rotLimit) * Math.signum(pitch);
        float counter = -rotPitch * t;
        MovementStateMachine movement = MovementStateMachine.get();
        if (movement == null) {
            world.rotateX((float) Math.toRadians(counter));
            return;
        }

        world.rotate((float) Math.toRadians(counter), 1.0F, 0.0F, 0.0F);

        if (crawl && pitch > 0.0F) {
            float extra = Mth.m_14036_(pitch / 90.0F, 0.0F, 1.0F);
            world.translate(0.0F, 20.0F * extra, 0.0F);
        }
    }

    /**
     * Adds MovementStateMachine's camera-look offset to the root; skipped when arm physics is
     * disabled.
     */
    private static void applyCameraLookOffset(org.joml.Matrix4f world) {
        if (world == null || PunchyConfig.disableArmPhysics()) {
            return;
        }
        MovementStateMachine movement = MovementStateMachine.get();
        if (movement == null) {
            return;
        }
        movement.applyCameraLookToRoot(world);
    }

    /**
     * Prefers a copy of the part's explicit transform; otherwise builds translate, rotate Z, Y, X,
     * then scale from the part's own fields. Both paths return a new matrix, so callers may change
     * it freely.
     */
    static org.joml.Matrix4f getLocalMatrix(ModelPart part) {
        if (part == null) {
            return null;
        }
        if (part instanceof TransformablePart transformable) {
            org.joml.Matrix4f explicit = transformable.punchy$getExplicitTransform();
            if (explicit != null) {
                return new org.joml.Matrix4f(explicit);
            }
        }
        return new org.joml.Matrix4f()
                .translate(part.f_104200_, part.f_104201_, part.f_104202_)
                .rotateZ(part.f_104205_)
                .rotateY(part.f_104204_)
                .rotateX(part.f_104203_)
                .scale(part.f_233553_, part.f_233554_, part.f_233555_);
    }

    /**
     * Animation delta of a part's translation: the inverse of its rest matrix times its explicit
     * matrix, then that product's translation. Zero when the part has no explicit transform. For
     * an unrotated, unscaled part whose explicit matrix only adds 2 to the rest Y, the result is
     * (0, 2, 0).
     */
    private static Vector3f getAnimatedTranslation(ModelPart part) {
        if (part == null || !(part instanceof TransformablePart transformable)) {
            return new Vector3f();
        }
        org.joml.Matrix4f explicit = transformable.punchy$getExplicitTransform();
        if (explicit == null) {
            return new Vector3f();
        }
        org.joml.Matrix4f base = new org.joml.Matrix4f()
                .translate(part.f_104200_, part.f_104201_, part.f_104202_)
                .rotateZ(part.f_104205_)
                .rotateY(part.f_104204_)
                .rotateX(part.f_104203_)
                .scale(part.f_233553_, part.f_233554_, part.f_233555_);
        org.joml.Matrix4f baseInv = new org.joml.Matrix4f(base).invert();
        org.joml.Matrix4f anim = baseInv.mul(explicit, new org.joml.Matrix4f());
        return anim.getTranslation(new Vector3f());
    }

    /**
     * Applies the inverse of the grip part's rotation about a pivot: move to the pivot, rotate,
     * move back. A null or all-zero pivot rotates about the current origin.
     */
    private static void applyGripLocalTransform(PoseStack poseStack, ModelPart geoGrip, Vector3f pivotOffset) {
        if (geoGrip == null) return;
        org.joml.Matrix4f gripLocal = getLocalMatrix(geoGrip);
        if (gripLocal == null) return;

        Quaternionf rot = new Quaternionf();
        gripLocal.getUnnormalizedRotation(rot);
        rot.invert();

        float pivotX = pivotOffset != null ? pivotOffset.x : 0.0F;
        float pivotY = pivotOffset != null ? pivotOffset.y : 0.0F;
        float pivotZ = pivotOffset != null ? pivotOffset.z : 0.0F;

        if (pivotX != 0.0F || pivotY != 0.0F || pivotZ != 0.0F) {
            poseStack.m_252880_(pivotX, pivotY, pivotZ);
        }
        poseStack.m_252781_(rot);
        if (pivotX != 0.0F || pivotY != 0.0F || pivotZ != 0.0F) {
            poseStack.m_252880_(-pivotX, -pivotY, -pivotZ);
        }
    }

    private static void applyGripTranslation(PoseStack poseStack, Vector3f gripPos) {
        if (gripPos == null) return;
        poseStack.m_252880_(gripPos.x, gripPos.y, gripPos.z);
    }

    /**
     * Rotates the item about the pivot by the profile's angles in degrees. The default order is X,
     * Y, Z; the legacy order is Z, X, Y, which renderItemInHand uses for chest stacks and two
     * specific items. A null profile does nothing.
     */
    private static void applyItemPreTransform(PoseStack poseStack, Vector3f pivot, ToolTuning.Profile tuning, boolean legacyOrder) {
        if (tuning == null) return;
        float rotX = tuning.rotX;
        float rotY = tuning.rotY;
        float rotZ = tuning.rotZ;

        float pivotX = pivot != null ? pivot.x : 0.0F;
        float pivotY = pivot != null ? pivot.y : 0.0F;
        float pivotZ = pivot != null ? pivot.z : 0.0F;

        if (pivotX != 0.0F || pivotY != 0.0F || pivotZ != 0.0F) {
            poseStack.m_252880_(pivotX, pivotY, pivotZ);
        }

        if (legacyOrder) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_(rotZ));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(rotX));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(rotY));
        } else {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(rotX));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(rotY));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(rotZ));
        }

        if (pivotX != 0.0F || pivotY != 0.0F || pivotZ != 0.0F) {
            poseStack.m_252880_(-pivotX, -pivotY, -pivotZ);
        }
    }

    /**
     * Example for the right arm with zero profile offsets: (-0.04, 0.14 - 0.17, -0.02) = (-0.04,
     * -0.03, -0.02).
     */
    private static void applyItemTranslation(PoseStack poseStack, ToolTuning.Profile tuning, boolean isLeft) {
        if (tuning == null) return;
        float itemBaseX = isLeft ? ITEM_BASE_OFFSET_X_LEFT : ITEM_BASE_OFFSET_X_RIGHT;
        poseStack.m_252880_(
                tuning.offX + itemBaseX,
                tuning.offY + PIVOT_ITEM_COMP_Y + ITEM_BASE_OFFSET_Y,
                tuning.offZ + ITEM_BASE_OFFSET_Z
        );
    }

    /**
     * Scale of the grip part, or of the item part when there is no grip; identity when neither
     * exists.
     */
    private static Vector3f getGeoItemScale(ModelPart geoGrip, ModelPart geoItem) {
        ModelPart source = geoGrip != null ? geoGrip : geoItem;
        if (source == null) {
            return new Vector3f(1.0F, 1.0F, 1.0F);
        }
        org.joml.Matrix4f local = getLocalMatrix(source);
        if (local == null) {
            return new Vector3f(1.0F, 1.0F, 1.0F);
        }
        return getScaleFromMatrix(local);
    }

    private static void applyGeoItemScale(PoseStack poseStack, ModelPart geoGrip, ModelPart geoItem) {
        Vector3f scale = getGeoItemScale(geoGrip, geoItem);
        poseStack.m_85841_(scale.x, scale.y, scale.z);
    }

    /**
     * Lengths of the matrix's first three columns in JOML's m<column><row> naming, which give the
     * scale along each local axis when there is no shear; a matrix scaled by 2 on X and then
     * rotated still yields 2 for X.
     */
    private static Vector3f getScaleFromMatrix(org.joml.Matrix4f matrix) {
        Vector3f x = new Vector3f(matrix.m00(), matrix.m01(), matrix.m02());
        Vector3f y = new Vector3f(matrix.m10(), matrix.m11(), matrix.m12());
        Vector3f z = new Vector3f(matrix.m20(), matrix.m21(), matrix.m22());
        return new Vector3f(x.length(), y.length(), z.length());
    }

    /**
     * (ticks + partialTicks) / required, clamped to 0..1, and 0 when either count is not positive;
     * 70 ticks of 140 required gives 0.5.
     */
    private static float getFreezeProgress(AbstractClientPlayer player, float partialTicks) {
        if (player == null) {
            return 0.0F;
        }
        int ticksFrozen = player.m_146888_();
        if (ticksFrozen <= 0) {
            return 0.0F;
        }
        int required = player.m_146891_();
        if (required <= 0) {
            return 0.0F;
        }
        float progress = (ticksFrozen + partialTicks) / required;
        return Mth.m_14036_(progress, 0.0F, 1.0F);
    }

    private static float smoothStep(float edge0, float edge1, float x) {
        float t = Mth.m_14036_((x - edge0) / (edge1 - edge0), 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * The freeze overlay starts only after 24 ticks of the counter, and progress then restarts
     * from that point as (ticks + partial - 24) / required. With required 140 and 94 ticks: (94 -
     * 24) / 140 = 0.5, which selects stage 2 (0.33 to below 0.66). The stage alphas only choose
     * the texture.
     */
    private static void renderFreezeOverlay(ModelPart armPart, boolean isLeft, boolean slim, PoseStack poseStack,
            MultiBufferSource buffer, int combinedLight, AbstractClientPlayer player, float partialTicks) {
        if (!PunchyConfig.enableFreezeArmOverlay()) return;
        float progress = getFreezeProgress(player, partialTicks);
        if (player != null) {
            float delayTicks = 24.0F;
            if (player.m_146888_() + partialTicks < delayTicks) {
                return;
            }
            int required = player.m_146891_();
            if (required > 0) {
                float delayed = ((player.m_146888_() + partialTicks) - delayTicks) / required;
                progress = Mth.m_14036_(delayed, 0.0F, 1.0F);
            }
        }
        if (progress <= 0.0F) return;
        float stage1Alpha;
        float stage2Alpha;
        float stage3Alpha;
        if (progress < 0.33F) {
            stage1Alpha = 1.0F;
            stage2Alpha = 0.0F;
            stage3Alpha = 0.0F;
        } else if (progress < 0.66F) {
            stage1Alpha = 0.0F;
            stage2Alpha = 1.0F;
            stage3Alpha = 0.0F;
        } else {
            stage1Alpha = 0.0F;
            stage2Alpha = 0.0F;
            stage3Alpha = 1.0F;
        }
        ResourceLocation tex = stage3Alpha > 0.0F ? FREEZE_ARM_STAGE_3 : (stage2Alpha > 0.0F ? FREEZE_ARM_STAGE_2 : FREEZE_ARM_STAGE_1);
        submitFreezeLayer3d(armPart, poseStack, buffer, combinedLight, tex, isLeft, slim);
    }

    /**
     * Mud stage per arm: 1 and 2 map to their own textures, anything above 2 to stage 3, and 0 or
     * less draws nothing.
     */
    private static void renderMudOverlay(ModelPart armPart, boolean isLeft, boolean slim, PoseStack poseStack,
            MultiBufferSource buffer, int combinedLight) {
        if (!PunchyConfig.enableMud()) return;
        int stage = MudStateMachine.getStageForArm(isLeft ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
        if (stage <= 0) return;
        ResourceLocation tex = stage == 1 ? MUD_ARM_STAGE_1 : (stage == 2 ? MUD_ARM_STAGE_2 : MUD_ARM_STAGE_3);
        submitFreezeLayer3d(armPart, poseStack, buffer, combinedLight, tex, isLeft, slim);
    }

    /**
     * The sweat stage is shared by both arms, and stage 4 or above uses the last texture. Drops
     * are drawn translucent with the fade alpha, thinner and with inset pixels.
     */
    private static void renderSweatOverlay(ModelPart armPart, boolean isLeft, boolean slim, PoseStack poseStack,
            MultiBufferSource buffer, int combinedLight) {
        if (!PunchyConfig.enableSweat()) return;
        int stage = SweatStateMachine.getStage();
        if (stage <= 0) return;
        ResourceLocation tex;
        switch (stage) {
            case 1 -> tex = SWEAT_ARM_STAGE_1;
            case 2 -> tex = SWEAT_ARM_STAGE_2;
            case 3 -> tex = SWEAT_ARM_STAGE_3;
            default -> tex = SWEAT_ARM_STAGE_4;
        }
        float alpha = SweatStateMachine.getFadeAlpha();
        if (alpha <= 0.0F) return;
        FreezeVoxelMask mask = getSweatMask(tex, isLeft);
        submitFreezeLayer3dWithMask(armPart, poseStack, buffer, combinedLight, tex, mask, isLeft, slim,
            SWEAT_VOXEL_THICKNESS, SWEAT_PIXEL_SCALE_X, SWEAT_PIXEL_SCALE_Y, true, alpha);
    }

    /**
     * The overlay alpha comes from updateBurnFade for the stack in that arm, or for the equip
     * override stack when one is active and not empty. The whole arm part is drawn again with the
     * overlay texture at that alpha.
     */
    private static void renderLavaHandOverlay(ModelPart armPart, PoseStack poseStack, MultiBufferSource buffer,
            int combinedLight, AbstractClientPlayer player, HumanoidArm arm, float partialTicks) {
        if (player == null || arm == null) {
            return;
        }
        if (!PunchyConfig.enableBurn()) return;
        ItemStack stack = getStackForArm(player, arm);
        if (PunchyAnimationManager.isEquipOverrideActive(arm)) {
            ItemStack override = PunchyAnimationManager.getEquipOverrideStack(arm);
            if (override != null && !override.m_41619_()) {
                stack = override;
            }
        }
        float burnAmount = updateBurnFade(player, arm, stack, partialTicks);
        if (burnAmount <= 0.001F) return;
        ResourceLocation burnTex = resolveBurnOverlayTexture(player);
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(burnTex));
        armPart.m_104306_(poseStack, consumer, combinedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, burnAmount);
    }

    /**
     * Skins whose texture is 32 pixels tall or less get the legacy overlay, all others the
     * standard one; heights are cached per skin location.
     */
    private static ResourceLocation resolveBurnOverlayTexture(AbstractClientPlayer player) {
        if (player == null) return BURN_ARM_HAND_OVERLAY;
        ResourceLocation skinId = getPlayerTexture(player);
        if (skinId == null) return BURN_ARM_HAND_OVERLAY;
        Integer cachedHeight = SKIN_HEIGHT_CACHE.get(skinId);
        if (cachedHeight == null) {
            cachedHeight = readTextureHeight(skinId);
            SKIN_HEIGHT_CACHE.put(skinId, cachedHeight);
        }
        if (cachedHeight != null && cachedHeight <= 32) {
            return BURN_ARM_HAND_OVERLAY_LEGACY;
        }
        return BURN_ARM_HAND_OVERLAY;
    }

    /**
     * Reads the image from the resource manager only to get its height; a missing resource or a
     * read error gives null.
     */
    private static Integer readTextureHeight(ResourceLocation texture) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.server.packs.resources.ResourceManager manager = mc.m_91098_();
        java.util.Optional<net.minecraft.server.packs.resources.Resource> res = manager.m_213713_(texture);
        if (res.isEmpty()) return null;
        try (java.io.InputStream stream = res.get().m_215507_();
             NativeImage image = NativeImage.m_85058_(stream)) {
            return image.m_85084_();
        } catch (java.io.IOException e) {
            return null;
        }
    }

     /**
      * Freeze and mud voxels are opaque, 0.45 deep, full-pixel sized and fully opaque in alpha.
      */
     private static void submitFreezeLayer3d(ModelPart armPart, PoseStack poseStack, MultiBufferSource buffer,
            int combinedLight, ResourceLocation texture, boolean isLeft, boolean slim) {
        FreezeVoxelMask mask = getFreezeMask(texture, isLeft);
        submitFreezeLayer3dWithMask(armPart, poseStack, buffer, combinedLight, texture, mask, isLeft, slim,
            FREEZE_VOXEL_THICKNESS, 1.0F, 1.0F, false, 1.0F);
    }

    private static void submitFreezeLayer3dWithMask(ModelPart armPart, PoseStack poseStack, MultiBufferSource buffer,
            int combinedLight, ResourceLocation texture, FreezeVoxelMask mask, boolean isLeft, boolean slim,
            float thickness, float pixelScaleX, float pixelScaleY, boolean translucent, float alpha) {
        // Default band start of 6 model pixels on the arm's Y axis.
        submitFreezeLayer3dWithMask(armPart, poseStack, buffer, combinedLight, texture, mask, isLeft, slim,
            thickness, pixelScaleX, pixelScaleY, translucent, alpha, 6.0F);
    }

    /**
     * Turns each mask pixel into a small box on the arm surface, in arm space after m_104299_ and
     * a 1/16 scale. Segment x/4 picks the face: 0 at +X beyond xMax, 1 at -Z, 2 at -X, 3 at +Z,
     * and x%4 is the position along it; row y spans yBandMin + y to one pixel more. Boxes at the
     * ends of a face extend by the thickness so corners close.
     */
    private static void submitFreezeLayer3dWithMask(ModelPart armPart, PoseStack poseStack, MultiBufferSource buffer,
            int combinedLight, ResourceLocation texture, FreezeVoxelMask mask, boolean isLeft, boolean slim,
            float thickness, float pixelScaleX, float pixelScaleY, boolean translucent, float alpha, float yBandMin) {
        // A null mask or one with no visible pixels draws nothing.
        if (mask == null || mask.pixels.isEmpty()) return;

        // Arm box in model pixels: 4 wide, or 3 for slim, with Z from -2 to 2; the right arm spans
        // X -3..1 (slim -2..1) and the left -1..3 (slim -1..2).
        final float width = slim ? 3.0F : 4.0F;
        final float xMin = isLeft ? -1.0F : (slim ? -2.0F : -3.0F);
        final float xMax = xMin + width;
        final float zMin = -2.0F;
        final float zMax = 2.0F;
        final float pxW = 1.0F;
         final boolean fSlim = slim;
         final float fxMin = xMin;
         final float fxMax = xMax;
         final float yBandMinLocal = yBandMin;

        poseStack.m_85836_();
        armPart.m_104299_(poseStack);
        poseStack.m_85841_(0.0625F, 0.0625F, 0.0625F);

        // Translucent drawing uses RenderType.m_110473_, opaque drawing m_110458_, both with the
        // overlay texture.
        VertexConsumer consumer = buffer.m_6299_(translucent
            ? RenderType.m_110473_(texture)
            : RenderType.m_110458_(texture));
        PoseStack.Pose pose = poseStack.m_85850_();

        for (FreezeVoxelMask.Pixel p : mask.pixels) {
            int seg = p.x / 4;
            int segX = p.x % 4;
            // On slim arms, segments 1 and 3 drop rows 0, 1 and 3, because lastCol - toRemove + 1
            // evaluates to 1.
            if (fSlim && (seg == 1 || seg == 3)) {
                int lastCol = 3;
                int toRemove = 3;
                if (p.y == 0 || p.y == toRemove || p.y == lastCol - toRemove + 1) {
                    continue;
                }
            }
            float y0 = yBandMinLocal + (p.y * pxW);
            float y1 = y0 + pxW;

            float x0;
            float x1;
            float z0;
            float z1;
            float overlap = thickness;
            if (seg == 0) {
                z0 = zMin + segX * pxW;
                z1 = z0 + pxW;
                x0 = fxMax;
                x1 = fxMax + thickness;
                if (segX == 0) z0 -= overlap;
                if (segX == 3) z1 += overlap;
            } else if (seg == 1) {
                x0 = fxMin + segX * pxW;
                x1 = x0 + pxW;
                z0 = zMin - thickness;
                z1 = zMin;
                if (segX == 0) x0 -= overlap;
                if (segX == 3) x1 += overlap;
            } else if (seg == 2) {
                z0 = zMin + segX * pxW;
                z1 = z0 + pxW;
                x0 = fxMin - thickness;
                x1 = fxMin;
                if (segX == 0) z0 -= overlap;
                if (segX == 3) z1 += overlap;
            } else {
                x0 = fxMin + segX * pxW;
                x1 = x0 + pxW;
                z0 = zMax;
                z1 = zMax + thickness;
                if (segX == 0) x0 -= overlap;
                if (segX == 3) x1 += overlap;
            }

            // Insets shrink only the size along the face: Y and Z on the X faces, Y and X on the Z
            // faces; depth is unchanged. A sweat X scale of 0.65 takes 0.175 off each side.
            if (pixelScaleX < 1.0F || pixelScaleY < 1.0F) {
                float insetX = (1.0F - pixelScaleX) * 0.5F;
                float insetY = (1.0F - pixelScaleY) * 0.5F;
                if (seg == 0 || seg == 2) {
                    z0 += insetX;
                    z1 -= insetX;
                    y0 += insetY;
                    y1 -= insetY;
                } else {
                    x0 += insetX;
                    x1 -= insetX;
                    y0 += insetY;
                    y1 -= insetY;
                }
            }

            renderVoxel(pose, consumer, x0, x1, y0, y1, z0, z1, p.u0, p.v0, p.u1, p.v1, combinedLight, alpha);
        }

        poseStack.m_85849_();
    }

    /**
     * Six faces of the box, each mapped to the same single-texel UV rectangle in opaque white.
     * Normals run +Y, -Y, -Z, +Z, -X, +X in that order.
     */
    private static void renderVoxel(PoseStack.Pose pose, VertexConsumer consumer, float x0, float x1, float y0, float y1,
            float z0, float z1, float u0, float v0, float u1, float v1, int packedLight) {
        addVertex(pose, consumer, x0, y1, z0, u0, v0, packedLight, 0.0F, 1.0F, 0.0F);
        addVertex(pose, consumer, x1, y1, z0, u1, v0, packedLight, 0.0F, 1.0F, 0.0F);
        addVertex(pose, consumer, x1, y1, z1, u1, v1, packedLight, 0.0F, 1.0F, 0.0F);
        addVertex(pose, consumer, x0, y1, z1, u0, v1, packedLight, 0.0F, 1.0F, 0.0F);

        addVertex(pose, consumer, x0, y0, z1, u0, v1, packedLight, 0.0F, -1.0F, 0.0F);
        addVertex(pose, consumer, x1, y0, z1, u1, v1, packedLight, 0.0F, -1.0F, 0.0F);
        addVertex(pose, consumer, x1, y0, z0, u1, v0, packedLight, 0.0F, -1.0F, 0.0F);
        addVertex(pose, consumer, x0, y0, z0, u0, v0, packedLight, 0.0F, -1.0F, 0.0F);

        addVertex(pose, consumer, x0, y0, z0, u0, v0, packedLight, 0.0F, 0.0F, -1.0F);
        addVertex(pose, consumer, x1, y0, z0, u1, v0, packedLight, 0.0F, 0.0F, -1.0F);
        addVertex(pose, consumer, x1, y1, z0, u1, v1, packedLight, 0.0F, 0.0F, -1.0F);
        addVertex(pose, consumer, x0, y1, z0, u0, v1, packedLight, 0.0F, 0.0F, -1.0F);

        addVertex(pose, consumer, x0, y1, z1, u0, v1, packedLight, 0.0F, 0.0F, 1.0F);
        addVertex(pose, consumer, x1, y1, z1, u1, v1, packedLight, 0.0F, 0.0F, 1.0F);
        addVertex(pose, consumer, x1, y0, z1, u1, v0, packedLight, 0.0F, 0.0F, 1.0F);
        addVertex(pose, consumer, x0, y0, z1, u0, v0, packedLight, 0.0F, 0.0F, 1.0F);

        addVertex(pose, consumer, x0, y0, z1, u0, v1, packedLight, -1.0F, 0.0F, 0.0F);
        addVertex(pose, consumer, x0, y1, z1, u1, v1, packedLight, -1.0F, 0.0F, 0.0F);
        addVertex(pose, consumer, x0, y1, z0, u1, v0, packedLight, -1.0F, 0.0F, 0.0F);
        addVertex(pose, consumer, x0, y0, z0, u0, v0, packedLight, -1.0F, 0.0F, 0.0F);

        addVertex(pose, consumer, x1, y0, z0, u0, v0, packedLight, 1.0F, 0.0F, 0.0F);
        addVertex(pose, consumer, x1, y1, z0, u1, v0, packedLight, 1.0F, 0.0F, 0.0F);
        addVertex(pose, consumer, x1, y1, z1, u1, v1, packedLight, 1.0F, 0.0F, 0.0F);
        addVertex(pose, consumer, x1, y0, z1, u0, v1, packedLight, 1.0F, 0.0F, 0.0F);
    }

    /**
     * Same box as the opaque overload, with the alpha applied to every vertex.
     */
    private static void renderVoxel(PoseStack.Pose pose, VertexConsumer consumer, float x0, float x1, float y0, float y1,
            float z0, float z1, float u0, float v0, float u1, float v1, int packedLight, float alpha) {
        addVertexAlpha(pose, consumer, x0, y1, z0, u0, v0, packedLight, 0.0F, 1.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z0, u1, v0, packedLight, 0.0F, 1.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z1, u1, v1, packedLight, 0.0F, 1.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x0, y1, z1, u0, v1, packedLight, 0.0F, 1.0F, 0.0F, alpha);

        addVertexAlpha(pose, consumer, x0, y0, z1, u0, v1, packedLight, 0.0F, -1.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x1, y0, z1, u1, v1, packedLight, 0.0F, -1.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x1, y0, z0, u1, v0, packedLight, 0.0F, -1.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x0, y0, z0, u0, v0, packedLight, 0.0F, -1.0F, 0.0F, alpha);

        addVertexAlpha(pose, consumer, x0, y0, z0, u0, v0, packedLight, 0.0F, 0.0F, -1.0F, alpha);
        addVertexAlpha(pose, consumer, x1, y0, z0, u1, v0, packedLight, 0.0F, 0.0F, -1.0F, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z0, u1, v1, packedLight, 0.0F, 0.0F, -1.0F, alpha);
        addVertexAlpha(pose, consumer, x0, y1, z0, u0, v1, packedLight, 0.0F, 0.0F, -1.0F, alpha);

        addVertexAlpha(pose, consumer, x0, y1, z1, u0, v1, packedLight, 0.0F, 0.0F, 1.0F, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z1, u1, v1, packedLight, 0.0F, 0.0F, 1.0F, alpha);
        addVertexAlpha(pose, consumer, x1, y0, z1, u1, v0, packedLight, 0.0F, 0.0F, 1.0F, alpha);
        addVertexAlpha(pose, consumer, x0, y0, z1, u0, v0, packedLight, 0.0F, 0.0F, 1.0F, alpha);

        addVertexAlpha(pose, consumer, x0, y0, z1, u0, v1, packedLight, -1.0F, 0.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x0, y1, z1, u1, v1, packedLight, -1.0F, 0.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x0, y1, z0, u1, v0, packedLight, -1.0F, 0.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x0, y0, z0, u0, v0, packedLight, -1.0F, 0.0F, 0.0F, alpha);

        addVertexAlpha(pose, consumer, x1, y0, z0, u0, v0, packedLight, 1.0F, 0.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z0, u1, v0, packedLight, 1.0F, 0.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x1, y1, z1, u1, v1, packedLight, 1.0F, 0.0F, 0.0F, alpha);
        addVertexAlpha(pose, consumer, x1, y0, z1, u0, v1, packedLight, 1.0F, 0.0F, 0.0F, alpha);
    }

    private static void addVertex(PoseStack.Pose pose, VertexConsumer consumer, float x, float y, float z, float u, float v,
                                  int packedLight, float nx, float ny, float nz) {
        consumer.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), nx, ny, nz)
                .m_5752_();
    }

    /**
     * Alpha becomes 0..255 by truncation and is then bounded, so 0.5 gives 127.
     */
    private static void addVertexAlpha(PoseStack.Pose pose, VertexConsumer consumer, float x, float y, float z, float u, float v,
                                       int packedLight, float nx, float ny, float nz, float alpha) {
        int a = Mth.m_14045_((int) (alpha * 255.0F), 0, 255);
        consumer.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(255, 255, 255, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), nx, ny, nz)
                .m_5752_();
    }

    private static FreezeVoxelMask getFreezeMask(ResourceLocation texture, boolean isLeft) {
        return getOverlayMask(texture, isLeft, "freeze",
            FREEZE_TIP_RIGHT_U0, FREEZE_TIP_RIGHT_V0,
            FREEZE_TIP_LEFT_U0, FREEZE_TIP_LEFT_V0,
            FREEZE_TIP_W, FREEZE_TIP_H);
    }

    private static FreezeVoxelMask getSweatMask(ResourceLocation texture, boolean isLeft) {
        return getOverlayMask(texture, isLeft, "sweat",
            SWEAT_TIP_RIGHT_U0, SWEAT_TIP_V0,
            SWEAT_TIP_LEFT_U0, SWEAT_TIP_V0,
            SWEAT_TIP_W, SWEAT_TIP_H);
    }

    /**
     * Returns the cached mask or builds it from the pixels in a width by height window of the
     * texture. Each pixel whose top byte is non-zero becomes an entry with its window coordinates
     * and UVs divided by the full image size; on a 64-wide image with right u0 40, column 0 spans
     * u 40/64 = 0.625 to 41/64. A missing resource or read error returns null without caching.
     */
    private static FreezeVoxelMask getOverlayMask(ResourceLocation texture, boolean isLeft,
                                                  String prefix,
                                                  int rightU0, int rightV0,
                                                  int leftU0, int leftV0,
                                                  int width, int height) {
        String key = prefix + ":" + texture + ":" + (isLeft ? "L" : "R");
        FreezeVoxelMask cached = FREEZE_MASK_CACHE.get(key);
        if (cached != null) return cached;

        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.server.packs.resources.ResourceManager manager = mc.m_91098_();
        java.util.Optional<net.minecraft.server.packs.resources.Resource> res = manager.m_213713_(texture);
        if (res.isEmpty()) return null;

        try (java.io.InputStream stream = res.get().m_215507_();
             NativeImage image = NativeImage.m_85058_(stream)) {
            int w = image.m_84982_();
            int h = image.m_85084_();
            java.util.List<FreezeVoxelMask.Pixel> pixels = new java.util.ArrayList<>();

            int u0 = isLeft ? leftU0 : rightU0;
            int v0 = isLeft ? leftV0 : rightV0;

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int argb = image.m_84985_(u0 + x, v0 + y);
                    int a = (argb >> 24) & 0xFF;
                    if (a <= 0) continue;

                    float uA = (float) (u0 + x) / (float) w;
                    float vA = (float) (v0 + y) / (float) h;
                    float uB = (float) (u0 + x + 1) / (float) w;
                    float vB = (float) (v0 + y + 1) / (float) h;
                    pixels.add(new FreezeVoxelMask.Pixel(x, y, uA, vA, uB, vB));
                }
            }

            FreezeVoxelMask mask = new FreezeVoxelMask(pixels);
            FREEZE_MASK_CACHE.put(key, mask);
            return mask;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Visible overlay pixels: x and y within the window, plus the texel's UV corners for the voxel
     * faces.
     */
    private record FreezeVoxelMask(java.util.List<Pixel> pixels) {
        private record Pixel(int x, int y, float u0, float v0, float u1, float v1) {}
    }

    /**
     * True for eight specific items, compared one by one; a null or empty stack is not hot.
     */
    private static boolean isHotItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42448_)) return true;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42258_)) return true;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42542_)) return true;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42585_)) return true;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42593_)) return true;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42613_)) return true;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42781_)) return true;
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42782_)) return true;
        return false;
    }

    /**
     * Per-arm burn amount in 0..1, timed by level time plus partialTicks. The first call only
     * records state and returns 0. Turning hot during a hand_in equip holds the value at 0 until
     * that equip ends, and turning cold during hand_out freezes the value until hand_out ends.
     * Otherwise each call closes dt/30 (heating) or dt/60 (cooling) of the gap: from 0 with dt 1,
     * about 0.033, then about 0.066.
     */
    private static float updateBurnFade(AbstractClientPlayer player, HumanoidArm arm, ItemStack stack, float partialTicks) {
        if (player == null || arm == null || player.m_9236_() == null) return 0.0F;
        boolean target = isHotItem(stack);
        boolean equipActive = HandEquipStateMachine.isEquipInProgress();
        String equipType = HandEquipStateMachine.getActiveType();
        BurnFadeState state = BURN_FADE_STATE.computeIfAbsent(arm, key -> new BurnFadeState());
        float time = player.m_9236_().m_46467_() + partialTicks;
        if (state.lastTime < 0.0F) {
            state.lastTime = time;
            state.value = 0.0F;
            state.lastHot = target;
            return 0.0F;
        }
        if (target != state.lastHot) {
            state.lastHot = target;
            if (target && equipActive && "hand_in".equals(equipType)) {
                state.deferIn = true;
                state.deferOut = false;
                state.value = 0.0F;
                state.lastTime = time;
                return 0.0F;
            }
            if (!target && equipActive && "hand_out".equals(equipType)) {
                state.deferOut = true;
                state.deferIn = false;
                state.lastTime = time;
                return state.value;
            }
            state.lastTime = time;
        }
        if (state.deferIn) {
            if (equipActive && "hand_in".equals(equipType)) {
                state.lastTime = time;
                return 0.0F;
            }
            state.deferIn = false;
            state.lastTime = time;
            state.value = 0.0F;
        }
        if (state.deferOut) {
            if (equipActive && "hand_out".equals(equipType)) {
                state.lastTime = time;
                return state.value;
            }
            state.deferOut = false;
            state.lastTime = time;
        }
        // A backward time jump gives a negative dt, which the clamp turns into step 0, so the
        // value stays where it was.
        float dt = time - state.lastTime;
        state.lastTime = time;
        float desired = target ? 1.0F : 0.0F;
        float fadeTicks = target ? BURN_FADE_IN_TICKS : BURN_FADE_OUT_TICKS;
        float step = fadeTicks <= 0.0F ? 1.0F : Mth.m_14036_(dt / fadeTicks, 0.0F, 1.0F);
        state.value = Mth.m_14036_(state.value + (desired - state.value) * step, 0.0F, 1.0F);
        return state.value;
    }

    /**
     * Mutable per-arm fade record; lastTime -1 marks a record not yet used, which updateBurnFade
     * initialises on its first call.
     */
    private static final class BurnFadeState {
        private float value = 0.0F;
        private float lastTime = -1.0F;
        private boolean lastHot = false;
        private boolean deferIn = false;
        private boolean deferOut = false;
    }

    /**
     * Adds a small jitter scaled by freeze progress, driven by player.f_19797_ plus partialTicks
     * with a different rate and phase per axis; Y moves at 60% of the X and Z amplitude.
     */
    private static void applyFreezeShake(PoseStack poseStack, AbstractClientPlayer player, float partialTicks) {
        if (!PunchyConfig.enableFreezeShake()) return;
        float progress = getFreezeProgress(player, partialTicks);
        if (progress <= 0.0F) return;
        float time = player.f_19797_ + partialTicks;
        float translateAmp = FREEZE_SHAKE_TRANSLATION * progress;
        float rotAmp = FREEZE_SHAKE_ROTATION_DEG * progress;
        float offsetX = net.minecraft.util.Mth.m_14031_(time * 3.2F) * translateAmp;
        float offsetY = net.minecraft.util.Mth.m_14031_(time * 4.6F + 1.7F) * translateAmp * 0.6F;
        float offsetZ = net.minecraft.util.Mth.m_14031_(time * 2.4F + 2.1F) * translateAmp;
        poseStack.m_252880_(offsetX, offsetY, offsetZ);
        poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(net.minecraft.util.Mth.m_14031_(time * 5.1F) * rotAmp));
        poseStack.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(net.minecraft.util.Mth.m_14031_(time * 4.3F + 0.5F) * rotAmp));
    }

    /**
     * Draws one arm in its own stack entry: slim arms are shifted half a pixel along X, positive
     * for left and negative for right, then mesh offsets, freeze shake and the sleeve copy are
     * applied. Arm and sleeve are drawn with the skin, followed by the burn, freeze, mud and sweat
     * overlays and flames under the same transforms, so the overlays follow the arm.
     */
    private static void renderArm(PlayerModel playerModel, AbstractClientPlayer player, HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, ResourceLocation texture, boolean slim, float partialTicks) {
        ModelPart armPart = arm == HumanoidArm.LEFT ? playerModel.f_102812_ : playerModel.f_102811_;
        ModelPart sleevePart = arm == HumanoidArm.LEFT ? playerModel.f_103374_ : playerModel.f_103375_;
        boolean isLeft = arm == HumanoidArm.LEFT;

        poseStack.m_85836_();
        if (slim) {
            poseStack.m_252880_((isLeft ? 1.0F : -1.0F) * 0.5F / 16.0F, 0.0F, 0.0F);
        }
        applyArmMeshOffsets(poseStack, isLeft);
        applyFreezeShake(poseStack, player, partialTicks);
        copyMatrixToSleeve(armPart, sleevePart);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(texture));
        armPart.m_104301_(poseStack, consumer, combinedLight, OverlayTexture.f_118083_);
        if (sleevePart.f_104207_) {
            sleevePart.m_104301_(poseStack, consumer, combinedLight, OverlayTexture.f_118083_);
        }
        renderLavaHandOverlay(armPart, poseStack, buffer, combinedLight, player, isLeft ? HumanoidArm.LEFT : HumanoidArm.RIGHT, partialTicks);

        renderFreezeOverlay(armPart, isLeft, slim, poseStack, buffer, combinedLight, player, partialTicks);
        renderMudOverlay(armPart, isLeft, slim, poseStack, buffer, combinedLight);
        renderSweatOverlay(armPart, isLeft, slim, poseStack, buffer, combinedLight);
        // Flames are drawn only while m_6060_() is true and enhanced effects are not disabled, in
        // the arm part's space inside their own stack entry.
        if (player.m_6060_()) {
            poseStack.m_85836_();
            armPart.m_104299_(poseStack);
            if (!PunchyConfig.disableEnhancedFireArmEffects()) {
                renderFlameOnArm(poseStack, buffer);
            }
            poseStack.m_85849_();
        }
        poseStack.m_85849_();
    }

    /**
     * Removes a TransformablePart's explicit matrix so the part falls back to its own pose.
     */
    private static void clearExplicitTransform(ModelPart part) {
        if (part == null || !(part instanceof TransformablePart transformable)) {
            return;
        }
        transformable.punchy$setExplicitTransform(null);
    }

    /**
     * Poses and draws the item for one arm. Pose order: hand attachment, freeze shake, shield
     * impact, fixed turn and offset, grip position and grip rotation, rig and profile scale,
     * tuning pivot, physics and profile rotation, item translation, slime physics. The first
     * renderer that accepts the stack wins: boat, minecart, chest, block entity, Bedrock items,
     * model parts, maps, then the vanilla item call.
     */
    private static void renderItemInHand(ItemInHandRenderer handRenderer, PlayerModel playerModel, LocalPlayer player, HumanoidArm arm,
                                         PoseStack poseStack, MultiBufferSource buffer, int combinedLight,
                                          org.joml.Matrix4f rootWorld, ModelPart geoArm, ModelPart geoItem, ModelPart geoGrip, float partialTicks) {
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        ItemStack baseStack = arm == HumanoidArm.RIGHT
            ? (mainRight ? player.m_21205_() : player.m_21206_())
            : (mainRight ? player.m_21206_() : player.m_21205_());
        ItemStack stack = PunchyAnimationManager.resolveRenderStack(player, arm, baseStack);
        boolean isLeft = arm == HumanoidArm.LEFT;
        InteractionHand interactionHand = resolveHand(player, arm);
        boolean isSlimeBlock = stack.m_150930_(Items.f_42204_);
        boolean isSlimeBall = stack.m_150930_(Items.f_42518_);
        // When custom models are disabled for the stack, the BLOCK profile is used directly
        // instead of the per-item profile.
        boolean forceBlockTuning = shouldForceBlockTuning(stack);
        VanillaFirstPersonItemLayer.ToolKind kind = forceBlockTuning
            ? VanillaFirstPersonItemLayer.ToolKind.BLOCK
            : ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        ToolTuning.Profile tuning = forceBlockTuning
            ? ToolTuning.get(VanillaFirstPersonItemLayer.ToolKind.BLOCK, isLeft)
            : ToolTuning.resolveProfile(stack, kind, isLeft);
        if (shouldResetBurningEmptyMainHandTuning(player, arm, baseStack)) {
            tuning = zeroItemRotations(tuning);
        }
        ToolTuning.Profile effectiveTuning = tuning;
        poseStack.m_85836_();
        // The item pose starts from playerModel.m_6002_ for this arm, whose part carries the
        // explicit transform set in renderFirstPerson.
        playerModel.m_6002_(arm, poseStack);
        applyFreezeShake(poseStack, player, partialTicks);
        if (!PunchyConfig.disableNativeItemPhysics()) {
            ShieldImpactPhysics.get().applyTo(poseStack, arm, partialTicks);
        }

        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));

        // Slime physics for this hand is reset whenever it holds neither slime item, so a later
        // slime starts from rest.
        if (!isSlimeBall && !isSlimeBlock && !PunchyConfig.disableNativeItemPhysics()) {
            SlimeInHandPhysics.get().resetHand(interactionHand);
        }
        // Moves one pixel sideways (+1/16 right, -1/16 left), plus 0.125 and -0.625 on the other
        // axes.
        float side = isLeft ? -1.0F : 1.0F;
        poseStack.m_252880_(side / 16.0F, 0.125F, -0.625F);
        if (!PunchyConfig.disableBoatFirstPersonAnimations()) {
        }
        // Empty stacks stop here, after the slime reset.
        if (stack.m_41619_()) {
            poseStack.m_85849_();
            return;
        }

        // Grip position from the rig pivot plus the grip's animated translation, converted from
        // pixels by 1/16.
        Vector3f gripPos = geoGrip != null ? getGripPos(geoGrip, geoItem, isLeft) : null;
        if (geoGrip != null && gripPos != null) {
            Vector3f animPos = getAnimatedTranslation(geoGrip).mul(0.0625F);
            gripPos = new Vector3f(gripPos).add(animPos);
        }
        applyGripTranslation(poseStack, gripPos);
        Vector3f tuningPivot = new Vector3f();
        Vector3f pivotFull = new Vector3f();
        if (effectiveTuning != null) {
            tuningPivot.set(effectiveTuning.pivotX, effectiveTuning.pivotY, effectiveTuning.pivotZ);
            pivotFull = getTuningPivot(effectiveTuning, isLeft);
        }
        applyGripLocalTransform(poseStack, geoGrip, pivotFull);
        Vector3f geoScale = getGeoItemScale(geoGrip, geoItem);
        poseStack.m_85841_(geoScale.x, geoScale.y, geoScale.z);
        if (effectiveTuning != null && effectiveTuning.scale != 1.0F) {
            poseStack.m_85841_(effectiveTuning.scale, effectiveTuning.scale, effectiveTuning.scale);
        }
        if (tuningPivot.x != 0.0F || tuningPivot.y != 0.0F || tuningPivot.z != 0.0F) {
            poseStack.m_252880_(tuningPivot.x, tuningPivot.y, tuningPivot.z);
        }
        // pivotFull minus the raw tuning pivot leaves only the base offsets, for the right arm
        // (-0.04, -0.14, 0.11); the item rotates and swings about this point. With no profile both
        // vectors are zero.
        Vector3f markerPivot = new Vector3f(pivotFull).sub(tuningPivot);

        // With a grip and a profile, the held pivot is reported to InHandBlockEntityRenderer from
        // a stack entry moved to the marker pivot, and the debug marker is drawn there.
        if (geoGrip != null && effectiveTuning != null) {
            poseStack.m_85836_();
            poseStack.m_252880_(markerPivot.x, markerPivot.y, markerPivot.z);
            InHandBlockEntityRenderer.updateHeldPivot(player, arm, poseStack);
            if (PunchyDebug.DEBUG_POSITION_ENABLED) {
                poseStack.m_85841_(geoScale.x * 0.1F, geoScale.y * 0.1F, geoScale.z * 0.1F);

                handRenderer.m_269530_(player, DEBUG_PIVOT_STACK, ItemDisplayContext.FIXED, false, poseStack, buffer, combinedLight);
            }
            poseStack.m_85849_();
        }

        boolean legacyRotationOrder = ChestInHandRenderer.isChestStack(stack)
                || stack.m_150930_(Items.f_41869_)
                || stack.m_150930_(Items.f_41862_);
        // With a physics mode other than NONE and handSpace not set to false, the pendulum runs
        // before the profile rotation and swings in hand space; otherwise it runs after, in the
        // rotated item space. Animations can disable the pendulum for this arm.
        boolean pendulumHandSpace = effectiveTuning != null
            && effectiveTuning.physicsMode != null
            && effectiveTuning.physicsMode != ToolTuning.PhysicsMode.NONE
            && (effectiveTuning.physicsSettings == null
            || !Boolean.FALSE.equals(effectiveTuning.physicsSettings.handSpace));
        boolean disablePendulumByAnimation = PunchyAnimationManager.POSE_HANDLER.isPendulumDisabled(partialTicks, arm);
        // Pose before profile rotation and physics, kept so a physics-free pose can be rebuilt
        // later.
        org.joml.Matrix4f baseBeforeItem = new org.joml.Matrix4f(poseStack.m_85850_().m_252922_());
        org.joml.Matrix4f finalPose = null;
        if (pendulumHandSpace) {
            if (!PunchyConfig.disableNativeItemPhysics() && !disablePendulumByAnimation) {
                PendulumPhysics.get().applyTo(poseStack, effectiveTuning.physicsMode, markerPivot, effectiveTuning.physicsSettings, arm, partialTicks);
            }
            applyItemPreTransform(poseStack, markerPivot, effectiveTuning, legacyRotationOrder);
        } else {
            applyItemPreTransform(poseStack, markerPivot, effectiveTuning, legacyRotationOrder);
            if (!PunchyConfig.disableNativeItemPhysics() && !disablePendulumByAnimation) {
                PendulumPhysics.get().applyTo(poseStack, effectiveTuning.physicsMode, markerPivot, effectiveTuning.physicsSettings, arm, partialTicks);
            }
        }
        applyItemTranslation(poseStack, effectiveTuning, isLeft);

        if (isSlimeBall) {
            if (!PunchyConfig.disableNativeItemPhysics()) {
                SlimeInHandPhysics.get().applySlimeBall(poseStack, interactionHand, partialTicks);
                finalPose = new org.joml.Matrix4f(poseStack.m_85850_().m_252922_());
            }
        } else if (isSlimeBlock) {
            if (!PunchyConfig.disableNativeItemPhysics()) {
                SlimeInHandPhysics.get().applySlimeBlock(poseStack, interactionHand, partialTicks);
                finalPose = new org.joml.Matrix4f(poseStack.m_85850_().m_252922_());
            }
        }
        if (finalPose == null) {
            finalPose = new org.joml.Matrix4f(poseStack.m_85850_().m_252922_());
        }

        // Only the stack matching Items.f_271209_ uses first-person display contexts; all others
        // use the third-person context for their arm.
        ItemDisplayContext context;
        if (stack.m_150930_(Items.f_271209_)) {
            context = arm == HumanoidArm.RIGHT ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        } else {
            context = arm == HumanoidArm.RIGHT ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        }
        // Each special renderer returns true when it drew the stack, and the stack entry is closed
        // before returning.
        if (!PunchyConfig.disableBoatMinecartRaftModels()
            && BoatInHandRenderer.isBoatStack(stack)
            && BoatInHandRenderer.tryRender(stack, interactionHand, poseStack, buffer, combinedLight)) {
            poseStack.m_85849_();
            return;
        }
        if (!PunchyConfig.disableBoatMinecartRaftModels()
            && MinecartInHandRenderer.isMinecartStack(stack)
            && MinecartInHandRenderer.tryRender(stack, interactionHand, poseStack, buffer, combinedLight)) {
            poseStack.m_85849_();
            return;
        }
        if (!PunchyConfig.disableChestModels()
            && ChestInHandRenderer.isChestStack(stack)
            && ChestInHandRenderer.tryRender(stack, interactionHand, poseStack, buffer, combinedLight)) {
            poseStack.m_85849_();
            return;
        }
        if (InHandBlockEntityRenderer.renderIfSupported(stack, player, arm, poseStack, buffer, combinedLight, partialTicks)) {
            poseStack.m_85849_();
            return;
        }
        // Rebuilds the pose without physics on a scratch stack and derives physicsRemoval =
        // inverse(finalPose) * noPhysicsPose, which takes the physics pose back to the
        // physics-free one. BedrockItemSystem gets it for this arm during its attempt, and it is
        // cleared in finally whether or not that attempt drew.
        org.joml.Matrix4f noPhysicsPose = new org.joml.Matrix4f(baseBeforeItem);
        PoseStack tmp = new PoseStack();
        tmp.m_85850_().m_252922_().set(noPhysicsPose);
        applyItemPreTransform(tmp, markerPivot, effectiveTuning, legacyRotationOrder);
        applyItemTranslation(tmp, effectiveTuning, isLeft);
        noPhysicsPose = new org.joml.Matrix4f(tmp.m_85850_().m_252922_());
        org.joml.Matrix4f physicsRemoval = new org.joml.Matrix4f(finalPose).invert().mul(noPhysicsPose);

        // Counts as in use only when the active hand is this arm's hand.
        boolean usingItem = player.m_6117_() && player.m_7655_() == interactionHand;
        boolean bypassPackModelRenderers = false;
        if (!bypassPackModelRenderers) {
            BedrockItemSystem.setCurrentPhysicsDelta(arm, physicsRemoval);
            try {
                if (BedrockItemSystem.get().tryRenderItem(stack, player, arm, poseStack, buffer, combinedLight, partialTicks, true)) {
                    poseStack.m_85849_();
                    return;
                }
            } finally {
                BedrockItemSystem.clearCurrentPhysicsDelta(arm);
            }
        }
        if (!bypassPackModelRenderers && ModelPartsSystem.get().tryRenderItem(stack, player, arm, poseStack, buffer, combinedLight, partialTicks, true)) {
            poseStack.m_85849_();
            return;
        }
        // Maps that resolve to data go through the renderer's map path; other items go to the
        // vanilla item call with the two thread-local flags set, and both flags are restored in
        // finally.
        boolean prevNeutralize = shouldNeutralizeUseTransforms();
        if (isFunctionalMap(player, stack)) {
            ((punchy.mixin.client.accessor.ItemInHandRendererInvoker) handRenderer).punchy$renderMap(poseStack, buffer, combinedLight, stack);
        } else {
            setForceVanillaDisplay(!isSpearStack(stack));
            setNeutralizeUseTransforms(usingItem);
            try {
                handRenderer.m_269530_(player, stack, context, isLeft, poseStack, buffer, combinedLight);
            } finally {
                setForceVanillaDisplay(false);
                setNeutralizeUseTransforms(prevNeutralize);
            }
        }
        poseStack.m_85849_();
    }

    /**
     * TridentItem instances, or stacks in the spears tag; these reach the vanilla call without
     * forced vanilla display.
     */
    private static boolean isSpearStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (stack.m_41720_() instanceof net.minecraft.world.item.TridentItem) {
            return true;
        }
        return stack.m_204117_(SPEAR_TAG);
    }

    /**
     * True when MapItem.m_42853_ returns non-null for the stack in the player's level.
     */
    private static boolean isFunctionalMap(LocalPlayer player, ItemStack stack) {
        if (player == null || stack == null || stack.m_41619_()) return false;
        return MapItem.m_42853_(stack, player.m_9236_()) != null;
    }

    /**
     * Maps the arm to a hand the same way resolveHand does and asks the config whether that hand
     * is blacklisted for the player.
     */
    private static boolean isBlacklistedForArm(LocalPlayer player, HumanoidArm arm) {
        if (player == null || arm == null) return false;
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        InteractionHand hand;
        if (arm == HumanoidArm.RIGHT) {
            hand = mainRight ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        } else {
            hand = mainRight ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        }
        return PunchyConfig.isHandBlacklisted(player, hand);
    }

    /**
     * Whether the hands are hidden over an open interface: Spatial GUI shows the screen and the
     * menu's switch that keeps the hands in view while it does is off.
     */
    public static boolean shouldHideAboveInterface(net.minecraft.client.Minecraft mc) {
        return mc != null && mc.f_91080_ != null
            && PunchyConfig.isSpatialGuiCompatAvailable()
            && !PunchyConfig.isSpatialGuiCompatEnabled();
    }

    public static void setFirstPersonHidden(boolean hidden) {
        FIRSTPERSON_HIDE = hidden;
    }

    /**
     * True while using a SpyglassItem or whenever m_150108_() is true.
     */
    private static boolean isUsingSpyglass(AbstractClientPlayer player) {
        if (player == null) return false;
        if (player.m_6117_()) {
            ItemStack useStack = player.m_21211_();
            if (useStack != null && useStack.m_41720_() instanceof SpyglassItem) {
                return true;
            }
        }
        return player.m_150108_();
    }

    /**
     * Stacks whose custom model is turned off in config use BLOCK tuning: boats and minecarts,
     * chests, Items.f_41869_ and Items.f_41862_, and Items.f_42100_.
     */
    private static boolean shouldForceBlockTuning(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (PunchyConfig.disableBoatMinecartRaftModels()
                && (BoatInHandRenderer.isBoatStack(stack) || MinecartInHandRenderer.isMinecartStack(stack))) {
            return true;
        }
        if (PunchyConfig.disableChestModels() && ChestInHandRenderer.isChestStack(stack)) {
            return true;
        }
        if (PunchyConfig.disablePistonModels() && (stack.m_150930_(Items.f_41869_) || stack.m_150930_(Items.f_41862_))) {
            return true;
        }
        if (PunchyConfig.disableEnchantingTableModels() && stack.m_150930_(Items.f_42100_)) {
            return true;
        }
        return false;
    }

    /**
     * Twenty flame quads around the arm: four heights from -0.02 to -0.62 in 0.2 steps, each with
     * four outer quads at 90-degree steps on a 0.06 ring and one inner quad at z -0.02. The group
     * is shifted by (0.004, 0.56, -0.04); every quad is turned -90 degrees about X, and the outer
     * ones are also turned by their ring angle about Y.
     */
    private static void renderFlameOnArm(PoseStack poseStack, MultiBufferSource buffer) {
        if (poseStack == null || buffer == null) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        TextureAtlasSprite sprite = mc.m_91304_().m_119428_(FIRE_ATLAS_ID).m_118316_(FIRE_SPRITE_ID);
        VertexConsumer consumer = buffer.m_6299_(net.minecraft.client.renderer.RenderType.m_110473_(FIRE_ATLAS_TEXTURE));

        float[] segments = { -0.02F, -0.22F, -0.42F, -0.62F };
        float outerRadius = 0.06F;
        float innerRadius = 0.02F;
        float forwardBias = 0.56F;
        float heightBias = -0.04F;
        float lateralBias = 0.004F;
        float[] angles = { 0.0F, (float) Math.PI / 2.0F, (float) Math.PI, (float) (Math.PI * 1.5D) };

        poseStack.m_85836_();
        poseStack.m_252880_(lateralBias, forwardBias, heightBias);
        org.joml.Quaternionf baseRotation = new org.joml.Quaternionf().rotateX(-((float) Math.PI / 2.0F));
        for (float y : segments) {
            for (float angle : angles) {
                float x = (float) Math.cos(angle) * outerRadius;
                float z = (float) Math.sin(angle) * outerRadius;
                org.joml.Quaternionf rotation = new org.joml.Quaternionf(baseRotation).rotateY(angle);
                poseStack.m_85836_();
                poseStack.m_252880_(x, y, z);
                poseStack.m_252781_(rotation);
                renderArmFlameQuad(poseStack, consumer, sprite, 0.24F, 0.32F, 0.95F);
                poseStack.m_85849_();
            }
            poseStack.m_85836_();
            poseStack.m_252880_(0.0F, y, -innerRadius);
            poseStack.m_252781_(baseRotation);
            renderArmFlameQuad(poseStack, consumer, sprite, 0.18F, 0.28F, 0.70F);
            poseStack.m_85849_();
        }
        poseStack.m_85849_();
    }

    /**
     * One quad centred on the origin with the full sprite UV, a fixed packed light that ignores
     * the scene light, and normal +Z.
     */
    private static void renderArmFlameQuad(PoseStack poseStack, VertexConsumer consumer, TextureAtlasSprite sprite,
                                           float width, float height, float alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        float halfW = width * 0.5F;
        float top = height * 0.5F;
        float bottom = -height * 0.5F;
        int packedLight = 0xF000F0;
        float u0 = sprite.m_118409_();
        float u1 = sprite.m_118410_();
        float v0 = sprite.m_118411_();
        float v1 = sprite.m_118412_();

        addVertexAlpha(pose, consumer, -halfW, top, 0.0F, u0, v0, packedLight, 0.0F, 0.0F, 1.0F, alpha);
        addVertexAlpha(pose, consumer, halfW, top, 0.0F, u1, v0, packedLight, 0.0F, 0.0F, 1.0F, alpha);
        addVertexAlpha(pose, consumer, halfW, bottom, 0.0F, u1, v1, packedLight, 0.0F, 0.0F, 1.0F, alpha);
        addVertexAlpha(pose, consumer, -halfW, bottom, 0.0F, u0, v1, packedLight, 0.0F, 0.0F, 1.0F, alpha);
    }

    /**
     * Prefers the Bedrock pivot of the grip bone, converted by convertPivot and scaled by 1/16;
     * without one it uses the grip part's fields with the first two negated. A pivot of (2, 10,
     * -1) becomes (-2, -1, 10) / 16 = (-0.125, -0.0625, 0.625).
     */
    private static Vector3f getGripPos(ModelPart geoGrip, ModelPart geoItem, boolean leftArm) {
        String gripName = leftArm ? "itemgrip_left" : "itemgrip_right";
        Vector3f bbLocal = SimpleBedrockGeo.bedrockLocalPivots.get(gripName);
        if (bbLocal != null) {
            return convertPivot(bbLocal).mul(0.0625F);
        }

        return new Vector3f(-geoGrip.f_104200_, -geoGrip.f_104201_, geoGrip.f_104202_)
            .mul(0.0625F);
    }

    /**
     * Swaps Y and Z and negates X: (x, y, z) becomes (-x, z, y).
     */
    private static Vector3f convertPivot(Vector3f bb) {
        return new Vector3f(-bb.x, bb.z, bb.y);
    }

    /**
     * For the right arm with profile pivot (0, 0.2, 0): (-0.04, 0.2 - 0.14, 0.11) = (-0.04, 0.06,
     * 0.11); a null profile gives zero.
     */
    private static Vector3f getTuningPivot(ToolTuning.Profile tuning, boolean isLeft) {
        if (tuning == null) {
            return new Vector3f();
        }
        float pivotBaseX = isLeft ? PIVOT_BASE_OFFSET_X_LEFT : PIVOT_BASE_OFFSET_X_RIGHT;
        return new Vector3f(
                tuning.pivotX + pivotBaseX,
                tuning.pivotY + PIVOT_BASE_OFFSET_Y,
                tuning.pivotZ + PIVOT_BASE_OFFSET_Z
        );
    }

    private static void applyPivotMarkerTransform(PoseStack poseStack, ToolTuning.Profile tuning, boolean isLeft) {
        if (tuning == null) return;
        poseStack.m_85841_(tuning.scale, tuning.scale, tuning.scale);
        Vector3f pivot = getTuningPivot(tuning, isLeft);
        pivot.add(DEBUG_PIVOT_NUDGE);
        poseStack.m_252880_(pivot.x, pivot.y, pivot.z);
    }

    /**
     * The right arm is the main hand when the main arm is right, otherwise the offhand; the left
     * arm is the reverse.
     */
    private static InteractionHand resolveHand(LocalPlayer player, HumanoidArm arm) {
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        if (arm == HumanoidArm.RIGHT) {
            return mainRight ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        }
        return mainRight ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    /**
     * Same mapping as resolveHand but returns the stack; null input gives ItemStack.f_41583_.
     */
    private static ItemStack getStackForArm(AbstractClientPlayer player, HumanoidArm arm) {
        if (player == null || arm == null) return ItemStack.f_41583_;
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        if (arm == HumanoidArm.RIGHT) {
            return mainRight ? player.m_21205_() : player.m_21206_();
        }
        return mainRight ? player.m_21206_() : player.m_21205_();
    }

    /**
     * Global mesh tuning for the arm: translate, then rotX, rotY and rotZ in degrees, then uniform
     * scale; nothing happens without a profile.
     */
    private static void applyArmMeshOffsets(PoseStack poseStack, boolean leftArm) {
        ArmMeshTuning.Profile profile = ArmMeshTuning.getGlobal(leftArm);
        if (profile == null) return;
        poseStack.m_252880_(profile.offX, profile.offY, profile.offZ);
        poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(profile.rotX));
        poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(profile.rotY));
        poseStack.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(profile.rotZ));
        poseStack.m_85841_(profile.scale, profile.scale, profile.scale);
    }

    private static void renderPivotMarker(MultiBufferSource buffer, PoseStack poseStack) {
    }

    private static void renderFace(org.joml.Matrix4f pose, VertexConsumer consumer, Direction direction,
                                   float x1, float y1, float z1,
                                   float x2, float y2, float z2,
                                   float red, float green, float blue, float alpha) {
        switch (direction) {
            case DOWN -> {
                addVertex(consumer, pose, x1, y1, z1, red, green, blue, alpha);
                addVertex(consumer, pose, x2, y1, z1, red, green, blue, alpha);
                addVertex(consumer, pose, x2, y1, z2, red, green, blue, alpha);
                addVertex(consumer, pose, x1, y1, z2, red, green, blue, alpha);
            }
            case UP -> {
                addVertex(consumer, pose, x1, y2, z1, red, green, blue, alpha);
                addVertex(consumer, pose, x1, y2, z2, red, green, blue, alpha);
                addVertex(consumer, pose, x2, y2, z2, red, green, blue, alpha);
                addVertex(consumer, pose, x2, y2, z1, red, green, blue, alpha);
            }
            case NORTH -> {
                addVertex(consumer, pose, x1, y1, z1, red, green, blue, alpha);
                addVertex(consumer, pose, x1, y2, z1, red, green, blue, alpha);
                addVertex(consumer, pose, x2, y2, z1, red, green, blue, alpha);
                addVertex(consumer, pose, x2, y1, z1, red, green, blue, alpha);
            }
            case SOUTH -> {
                addVertex(consumer, pose, x1, y1, z2, red, green, blue, alpha);
                addVertex(consumer, pose, x2, y1, z2, red, green, blue, alpha);
                addVertex(consumer, pose, x2, y2, z2, red, green, blue, alpha);
                addVertex(consumer, pose, x1, y2, z2, red, green, blue, alpha);
            }
            case WEST -> {
                addVertex(consumer, pose, x1, y1, z1, red, green, blue, alpha);
                addVertex(consumer, pose, x1, y1, z2, red, green, blue, alpha);
                addVertex(consumer, pose, x1, y2, z2, red, green, blue, alpha);
                addVertex(consumer, pose, x1, y2, z1, red, green, blue, alpha);
            }
            case EAST -> {
                addVertex(consumer, pose, x2, y1, z1, red, green, blue, alpha);
                addVertex(consumer, pose, x2, y2, z1, red, green, blue, alpha);
                addVertex(consumer, pose, x2, y2, z2, red, green, blue, alpha);
                addVertex(consumer, pose, x2, y1, z2, red, green, blue, alpha);
            }
        }
    }

    /**
     * Position and colour only, for the face helper above.
     */
    private static void addVertex(VertexConsumer consumer, org.joml.Matrix4f pose,
                                  float x, float y, float z,
                                  float red, float green, float blue, float alpha) {
        consumer.m_252986_(pose, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Resets every part the first-person models use, arms and sleeves included.
     */
    private static void resetPlayerModelPose(PlayerModel model) {
        if (model == null) return;
        model.f_102808_.m_233569_();
        model.f_102809_.m_233569_();
        model.f_102810_.m_233569_();
        model.f_102811_.m_233569_();
        model.f_102812_.m_233569_();
        model.f_102813_.m_233569_();
        model.f_102814_.m_233569_();
        model.f_103378_.m_233569_();
        model.f_103375_.m_233569_();
        model.f_103374_.m_233569_();
        model.f_103377_.m_233569_();
        model.f_103376_.m_233569_();
    }

    /**
     * Starts from DefaultPlayerSkin for m_20148_() and switches to m_108560_() when that returns
     * non-null; an exception from it keeps the default.
     */
    private static ResourceLocation getPlayerTexture(AbstractClientPlayer player) {
        @SuppressWarnings("deprecation")
        ResourceLocation texture = DefaultPlayerSkin.m_118627_(player.m_20148_());
        try {
            ResourceLocation skin = player.m_108560_();
            if (skin != null) texture = skin;
        } catch (Exception ignored) {
        }
        return texture;
    }

    /**
     * Each variant is built from its model layer on first request and reused afterwards; the
     * boolean passed to PlayerModel matches the variant.
     */
    private static PlayerModel getFirstPersonModel(boolean slim) {
        if (slim) {
            if (fpModelSlim == null) {
                ModelPart root = net.minecraft.client.Minecraft.m_91087_()
                    .m_167973_()
                    .m_171103_(ModelLayers.f_171166_);
                fpModelSlim = new PlayerModel(root, true);
            }
            return fpModelSlim;
        }
        if (fpModelDefault == null) {
            ModelPart root = net.minecraft.client.Minecraft.m_91087_()
                .m_167973_()
                .m_171103_(ModelLayers.f_171162_);
            fpModelDefault = new PlayerModel(root, false);
        }
        return fpModelDefault;
    }

    /**
     * True only when m_108564_() equals "slim"; a null player or an exception gives false.
     */
    private static boolean isSlim(AbstractClientPlayer player) {
        if (player == null) return false;
        try {
            return "slim".equals(player.m_108564_());
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Offsets the pose stack by the camera animation state. For a non-identity rotation (w off 1
     * by more than 0.0001, or any of x, y, z non-zero), the inverse's ZYX Euler angles get X and Y
     * negated and the rebuilt quaternion is applied. The offset is translated with Z negated, and
     * a zero offset is skipped.
     */
    private static void applyCameraAnimationCompensation(PoseStack poseStack) {
        if (poseStack == null || !CameraAnimationState.isActive()) return;
        org.joml.Vector3f offset = CameraAnimationState.offset();
        org.joml.Quaternionf rotation = CameraAnimationState.rotation();
        if (Math.abs(rotation.w - 1.0F) > 0.0001F || rotation.x != 0.0F || rotation.y != 0.0F || rotation.z != 0.0F) {
            org.joml.Quaternionf inverse = new org.joml.Quaternionf(rotation).invert();
            org.joml.Vector3f euler = inverse.getEulerAnglesZYX(new org.joml.Vector3f());
            euler.x = -euler.x;
            euler.y = -euler.y;
            inverse.rotationZYX(euler.z, euler.y, euler.x);
            poseStack.m_252781_(inverse);
        }
        if (offset.lengthSquared() > 0.0F) {
            poseStack.m_252880_(offset.x, offset.y, -offset.z);
        }
    }

    /**
     * Post-multiplies the offhand arm's explicit matrix by the lowered pose (zero translation, 90
     * degrees about X) and sets the result back; the X translation is mirrored by side. Does
     * nothing when the arm has no explicit transform.
     */
    private static void applyLoweredOffhandPose(LocalPlayer player, PlayerModel model, HumanoidArm offArm) {
        if (player == null || model == null || offArm == null) return;
        ModelPart armPart = offArm == HumanoidArm.LEFT ? model.f_102812_ : model.f_102811_;
        if (!(armPart instanceof TransformablePart tArm)) return;
        org.joml.Matrix4f world = tArm.punchy$getExplicitTransform();
        if (world == null) return;
        float side = offArm == HumanoidArm.LEFT ? -1.0F : 1.0F;
        org.joml.Matrix4f lowered = new org.joml.Matrix4f()
            .translate(side * OFFHAND_LOWER_X, OFFHAND_LOWER_Y, OFFHAND_LOWER_Z)
            .rotateX((float) Math.toRadians(OFFHAND_LOWER_ROT_X));
        world.mul(lowered);
        tArm.punchy$setExplicitTransform(world);
    }
}
