/*
 * Sets up the client side once through init, which registers keybinds, loads the config and
 * applies its animation speed, starts the compat modules, and registers a resource reload listener
 * and an end-of-tick callback. On each tick the callback loads resources if that has not happened
 * yet, returns early when the player is absent, m_91104_() is true or the mod is disabled, and
 * otherwise runs the compat hooks. It then advances the two animation handlers and ticks the
 * static state machines and subsystems in a fixed order. Last it samples both handlers into an
 * EngineBridge.Sample for ClipEvents.tickEnd. shouldSuppressOffhandRender answers whether the
 * offhand is hidden by combining attack state, elytra speed, forced item display and the
 * hand-equip machine.
 */
package punchy.client;

import net.minecraft.world.entity.HumanoidArm;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.PunchyThirdPersonAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.api.ClipEvents;
import punchy.client.api.EngineBridge;
import punchy.client.bedrockitems.BedrockItemSystem;
import punchy.client.boat.BoatDriver;
import punchy.client.input.AnimationKeybinds;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.render.MacePhysics;
import punchy.client.state.AttackStateMachine;
import punchy.client.state.BowStateMachine;
import punchy.client.state.ClimbStateMachine;
import punchy.client.state.ConsumeStateMachine;
import punchy.client.state.CrawlStateMachine;
import punchy.client.state.CrossbowStateMachine;
import punchy.client.state.FallingStateMachine;
import punchy.client.state.FireStateMachine;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.InspectStateMachine;
import punchy.client.state.InterfaceDelayState;
import punchy.client.state.MiningStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.client.state.MudStateMachine;
import punchy.client.state.ShieldStateMachine;
import punchy.client.state.SpearStateMachine;
import punchy.client.state.SweatStateMachine;
import punchy.client.state.SwimmingStateMachine;
import punchy.client.state.TridentStateMachine;
import punchy.client.state.TriggerableStateMachine;
import punchy.client.state.UseItemStateMachine;
import punchy.client.state.WakeUpStateMachine;
import punchy.client.tuning.TuningEditorKeybinds;
import punchy.client.tuning.TuningKeybinds;
import punchy.client.tuning.TuningStartupBootstrap;
import punchy.compat.BetterCombatCompat;
import punchy.compat.FirstPersonModelCompat;
import punchy.compat.SpellEngineCompat;
import punchy.compat.SwordBlockingMechanicsCompat;
import punchy.compat.entityculling.EntityCullingCompat;
import punchy.config.PunchyConfig;
import punchy.platform.Services;
import punchy.util.ResourceLocationCompat;

/**
 * 客户端初始化
 */
public final class PunchyClient {

    /**
     * Minimum length of the velocity vector at which elytra flight keeps the offhand shown; for
     * example, speed 0.6 passes and 0.5 does not.
     */
    private static final float ELYTRA_OFFHAND_SHOW_SPEED_MIN = 0.55F;

    /**
     * Each machine is built once when the class loads and lives for the whole session; the tick
     * callback drives them, and MUD_STATE is public so other classes can reach the same instance.
     */
    private static final MiningStateMachine MINING_STATE = new MiningStateMachine();
    public static final MudStateMachine MUD_STATE = new MudStateMachine();
    private static final SweatStateMachine SWEAT_STATE = new SweatStateMachine();
    private static final UseItemStateMachine USE_STATE = new UseItemStateMachine();
    private static final AttackStateMachine ATTACK_STATE = new AttackStateMachine();
    private static final BowStateMachine BOW_STATE = new BowStateMachine();
    private static final CrossbowStateMachine CROSSBOW_STATE = new CrossbowStateMachine();
    private static final SpearStateMachine SPEAR_STATE = new SpearStateMachine();
    private static final ShieldStateMachine SHIELD_STATE = new ShieldStateMachine();
    private static final TridentStateMachine TRIDENT_STATE = new TridentStateMachine();
    private static final ConsumeStateMachine CONSUME_STATE = new ConsumeStateMachine();
    private static final SwimmingStateMachine SWIM_STATE = new SwimmingStateMachine();
    private static final CrawlStateMachine CRAWL_STATE = new CrawlStateMachine();
    private static final ClimbStateMachine CLIMB_STATE = new ClimbStateMachine();
    private static final FireStateMachine FIRE_STATE = new FireStateMachine();
    private static final MovementStateMachine MOVEMENT_STATE = MovementStateMachine.get();
    private static final HandEquipStateMachine HAND_EQUIP_STATE = new HandEquipStateMachine();
    private static final FallingStateMachine FALLING_STATE = new FallingStateMachine();
    private static final InspectStateMachine INSPECT_STATE = new InspectStateMachine();
    private static final TriggerableStateMachine TRIGGERABLE_STATE = new TriggerableStateMachine();
    private static final WakeUpStateMachine WAKE_UP_STATE = new WakeUpStateMachine();

    /**
     * One bridge instance is reused for every end-of-tick ClipEvents call.
     */
    private static final EngineBridge ENGINE_BRIDGE = new EngineBridge();

    /**
     * Stays false until onResourceReload finishes once; the tick callback uses it to force the
     * first load, and onResourceReload uses it to restore saved tuning profiles only on that first
     * run.
     */
    private static boolean RESOURCES_READY = false;

    private PunchyClient() {
    }

    /**
     * 检查副手是否应该隐藏
     */
    public static boolean shouldSuppressOffhandRender(net.minecraft.world.entity.player.Player player) {
        // A missing player or state machine means the offhand is not hidden, so rendering goes
        // ahead as usual.
        if (HAND_EQUIP_STATE == null || player == null) return false;
        // 攻击意图活动时一直隐藏副手
        if (PunchyAnimationManager.shouldSuppressOffhandForAttack()) {
            return true;
        }
        // Fast elytra flight keeps the offhand shown unless the hand-equip machine is already
        // suppressing or lowering it, in which case the normal checks below decide.
        boolean keepVisibleForFlightPose = shouldKeepOffhandVisibleForFastFlight(player);
        if (keepVisibleForFlightPose && player instanceof net.minecraft.client.player.LocalPlayer localPlayer) {
            // Keep flight poses but don't show lowered items
            if (HAND_EQUIP_STATE.isOffhandRenderSuppressed() || HAND_EQUIP_STATE.shouldLowerOffhand(localPlayer)) {
                keepVisibleForFlightPose = false;
            }
        }
        if (keepVisibleForFlightPose) {
            return false;
        }
        // The off arm is the opposite of the arm m_5737_() returns; any value other than RIGHT
        // maps to RIGHT.
        HumanoidArm offArm = player.m_5737_() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        // 副手物品被强制显示时保留副手可见
        if (punchy.client.animation.PunchyAnimationManager.isItemForceShown(offArm)) {
            return false;
        }
        // Checks run in a fixed priority: an attack hides the offhand first, then fast flight and
        // forced display keep it shown, and only then does the hand-equip suppression flag apply.
        boolean suppressed = HAND_EQUIP_STATE.isOffhandRenderSuppressed();
        if (suppressed) return true;
        // 双持游泳动画中，副手由动画接管显示
        if (punchy.client.animation.PunchyAnimationManager.isSwimDualHandedActive()) {
            return false;
        }
        if (punchy.client.animation.PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            HumanoidArm swimArm = punchy.client.animation.PunchyAnimationManager.SWIM_HANDLER.getActiveArm();
            if (swimArm == null) return false;
            if (swimArm == offArm) return false;
        }
        return false;
    }

    private static boolean shouldKeepOffhandVisibleForFastFlight(net.minecraft.world.entity.player.Player player) {
        // Only the local player can qualify; every other player gets false.
        if (player instanceof net.minecraft.client.player.LocalPlayer localPlayer) {
            if (!PunchyConfig.enableElytraFlightAnimation()) {
                return false;
            }
            // Any of the first three flags being true, or m_21255_() being false, rules out the
            // flight exception.
            if (localPlayer.m_20096_() || localPlayer.m_6069_() || localPlayer.m_20069_() || !localPlayer.m_21255_()) {
                return false;
            }
            net.minecraft.world.phys.Vec3 velocity = localPlayer.m_20184_();
            // A null velocity counts as speed 0, so it never reaches the threshold.
            float speed = velocity == null ? 0.0F : (float) velocity.m_82553_();
            return speed >= ELYTRA_OFFHAND_SHOW_SPEED_MIN;
        }
        return false;
    }

    /**
     * Must run once at client start; the config is loaded before the speed is read from it, so the
     * speed comes from the saved settings rather than defaults.
     */
    public static void init() {
        // Keybinds
        TuningEditorKeybinds.register();
        TuningKeybinds.register();
        AnimationKeybinds.register();

        // Config + animation speed
        PunchyConfig.load();
        PunchyAnimationManager.setAnimationSpeed(PunchyConfig.getAnimationSpeed());

        // Compat
        BetterCombatCompat.initialize();
        SpellEngineCompat.initialize();
        SwordBlockingMechanicsCompat.initialize();

        // Resource reload
        Services.CLIENT.registerReloadListener(
                ResourceLocationCompat.fromNamespaceAndPath("punchy", "animation_loader"),
                resourceManager -> onResourceReload(resourceManager));

        // Client tick
        Services.CLIENT.registerClientTickEnd(client -> {
            // Nothing runs until f_91074_ exists, because it is the player every step below reads.
            if (client.f_91074_ == null) return;

            // Loads resources on the first tick where m_91098_() is available if the reload
            // listener has not done so yet; this happens before the early returns below, so the
            // load takes place even when m_91104_() is true or the mod is disabled.
            if (!RESOURCES_READY && client.m_91098_() != null) {
                onResourceReload(client.m_91098_());
            }

            if (client.m_91104_()) return;
            // While the mod is disabled, ClipEvents.off() is called every tick and no sample is
            // sent.
            if (!PunchyConfig.isModEnabled()) {
                ClipEvents.off();
                return;
            }

            // Entity Culling 兼容
            EntityCullingCompat.tick();

            var player = client.f_91074_;

            // BetterCombat 兼容
            if (BetterCombatCompat.isAvailable()) {
                boolean isFirstPerson = client.f_91066_.m_92176_().m_90612_();
                boolean blacklistedAnyHand = PunchyConfig.isHandBlacklisted(player, net.minecraft.world.InteractionHand.MAIN_HAND)
                        || PunchyConfig.isHandBlacklisted(player, net.minecraft.world.InteractionHand.OFF_HAND);
                boolean firstPersonModelActive = FirstPersonModelCompat.isRenderingPlayer()
                        || FirstPersonModelCompat.shouldApplyThirdPersonAnimations(client);
                // The vanilla item display is applied only when the config flag is on, the camera
                // check m_90612_() holds, neither hand is blacklisted and no first-person model is
                // active; otherwise applyVanillaItemDisplay receives false each tick.
                boolean enabled = PunchyConfig.isBetterCombatCompatEnabled() && isFirstPerson && !blacklistedAnyHand && !firstPersonModelActive;
                BetterCombatCompat.applyVanillaItemDisplay(enabled);
                if (enabled) {
                    BetterCombatCompat.forceStopAttackAnimation(player);
                    // 有手被拉黑时保留原版姿态
                    if (!PunchyAnimationManager.isAnyHandBlacklisted()) {
                        BetterCombatCompat.suppressItemPoses(player);
                    }
                }
            }

            // SpellEngine 兼容
            if (SpellEngineCompat.isAvailable()) {
                boolean isFirstPerson = client.f_91066_.m_92176_().m_90612_();
                boolean blacklistedAnyHand = PunchyConfig.isHandBlacklisted(player, net.minecraft.world.InteractionHand.MAIN_HAND)
                        || PunchyConfig.isHandBlacklisted(player, net.minecraft.world.InteractionHand.OFF_HAND);
                // SpellEngine uses the same config flag as BetterCombat but does not check for an
                // active first-person model.
                boolean enabled = PunchyConfig.isBetterCombatCompatEnabled() && isFirstPerson && !blacklistedAnyHand;
                SpellEngineCompat.applyFirstPersonAnimations(enabled);
            }

            // FirstPersonModel 兼容
            FirstPersonModelCompat.tick(client);

            // 处理黑名单
            PunchyAnimationManager.enforceBlacklist(client);

            // 更新动画（使用 setAnimationSpeed 设置的全局速度）
            float speed = PunchyAnimationManager.ANIMATION_SPEED;
            // Both handlers get the same fixed step of 0.05 with the global speed, and the source
            // hand is synced to the action clip after that handler advances and before the overlay
            // handler does.
            punchy.client.animation.PunchyAnimationManager.POSE_HANDLER.tick(0.05f, speed);
            // 同步 sourceHand 与活跃 clip
            punchy.client.animation.PunchyAnimationManager.syncSourceHandToActiveClip();
            punchy.client.animation.PunchyAnimationManager.SWIM_HANDLER.tick(0.05f, speed);
            punchy.client.animation.PunchyThirdPersonAnimationManager.tick(client);

            // Tick state machines
            MINING_STATE.tick(client);
            // 泥块状态
            MUD_STATE.tick(client);
            // 停止流汗动画
            SweatStateMachine.stopWet();

            // The state machines tick after both handlers have advanced, so each one reads the
            // handler state of this tick, and they always run in this order.
            CONSUME_STATE.tick(client);
            USE_STATE.tick(client);
            BOW_STATE.tick(client);
            CROSSBOW_STATE.tick(client);
            SPEAR_STATE.tick(client);
            SHIELD_STATE.tick(client);
            TRIDENT_STATE.tick(client);

            // 燃烧状态
            FIRE_STATE.tick(client);

            // 攻击状态机
            ATTACK_STATE.tick(client);

            FALLING_STATE.tick(client);
            INSPECT_STATE.tick(client);
            TRIGGERABLE_STATE.tick(client);

            SWIM_STATE.tick(client);
            CRAWL_STATE.tick(client);
            CLIMB_STATE.tick(client);
            BoatDriver.tick();

            WAKE_UP_STATE.tick(client);

            HAND_EQUIP_STATE.tick(client);

            // 自定义模型部件系统
            ModelPartsSystem.get().tick(client);
            // Bedrock 物品渲染
            BedrockItemSystem.get().tick(client);

            // 武器物理
            if (!PunchyConfig.disableNativeItemPhysics()) {
                MacePhysics.get().tick(player);
            }

            // 延迟结束钩子
            InterfaceDelayState.tick(client);

            // 更新使用动画的 Mesh Override 抑制状态
            PunchyAnimationManager.updateUseMeshSuppression(client);

            // 应用/清除物品外观覆盖 (ItemOverride)
            PunchyAnimationManager.updateItemOverrides(client);

            // 播放/停止音效效果 (SoundEffect)
            PunchyAnimationManager.updateSoundEffects(client);

            // 本 tick 结束时两层动画的采样交给 API 的片段事件
            EngineBridge.Sample sample = new EngineBridge.Sample();
            // The sample is taken after every machine and update has run, so it carries the final
            // state of this tick: the action layer comes from POSE_HANDLER and the overlay from
            // SWIM_HANDLER.
            sampleLayer(sample.action, PunchyAnimationManager.POSE_HANDLER);
            sampleLayer(sample.overlay, PunchyAnimationManager.SWIM_HANDLER);
            sample.firstPerson = client.f_91066_.m_92176_().m_90612_();
            // leftHanded is true only when m_5737_() returns LEFT.
            sample.leftHanded = player.m_5737_() == HumanoidArm.LEFT;
            ClipEvents.tickEnd(ENGINE_BRIDGE, sample);
        });
    }

    /** One layer of the API's end-of-tick sample, as its handler plays it. */
    private static void sampleLayer(EngineBridge.Layer layer, PoseHandler handler) {
        // The playback id is always copied, and playing needs a clip; with no clip, the other
        // fields keep whatever values the new Layer starts with.
        AnimationClip clip = handler.getCurrentClip();
        layer.playing = handler.isPlaying() && clip != null;
        layer.playback = handler.getPlaybackId();
        if (clip == null) return;
        HumanoidArm arm = handler.getActiveArm();
        layer.clip = clip.getName();
        layer.time = handler.getCurrentTime();
        layer.length = clip.getLength();
        // Arms are coded as 3 when the handler reports no arm, 1 for LEFT and 2 for RIGHT.
        layer.arms = arm == null ? 3 : arm == HumanoidArm.LEFT ? 1 : 2;
        // A layer loops when the clip itself loops or when the handler forces looping on a clip
        // that does not.
        layer.looping = clip.isLoop() || handler.isForceLooping();
        layer.holding = handler.isHoldingOnLastFrame();
        // 播放到结尾而停下
        layer.finishedNaturally = !layer.playing && layer.time >= layer.length;
        layer.ref = clip;
    }

    /**
     * Reloads the config and speed, then the tuning, model parts, Bedrock items, compat data and
     * finally the animations; the ready flag is set last, so if an exception stops the reload, the
     * flag stays false and the next tick runs the load again.
     */
    private static void onResourceReload(net.minecraft.server.packs.resources.ResourceManager resourceManager) {
        PunchyConfig.load();
        PunchyAnimationManager.setAnimationSpeed(PunchyConfig.getAnimationSpeed());
        punchy.config.PunchyTuningConfig.loadAndApply(resourceManager);
        // The first load at start: the profiles saved as active are applied over it.
        if (!RESOURCES_READY) TuningStartupBootstrap.restoreActiveProfilesForStartup();
        ModelPartsSystem.get().onResourceReload(resourceManager);
        BedrockItemSystem.get().onResourceReload(resourceManager);
        // EMF/ETF/CEM 兼容
        punchy.compat.EmfEtfCemCompat.onResourceReload(resourceManager);
        PunchyAnimationManager.loadAnimations(resourceManager);
        PunchyThirdPersonAnimationManager.loadAnimations(resourceManager);
        RESOURCES_READY = true;
    }
}
