/*
 * Drives per-arm item animations for held items that have a custom definition, advancing one
 * PoseHandler per arm by a fixed step on each tick call. Other code queues action requests through
 * forceTypeOnce (one-shot, ranked by priority) and setPersistentType (held until cleared); tick
 * merges these with consume, attack and charge-use state into one action type per arm. For that
 * type, tick picks the most trigger-specific matching config entry and resolves its clip,
 * preferring an arm-sided name. It then decides whether to keep, relabel, blend into, blend out or
 * hard-cut the clip, including the switch from an intro clip to its keep_looping clip. All state
 * lives in static arm-keyed maps that tick rewrites and that applyToParts and the is*Suppressed
 * getters only read, so their results reflect the most recent tick.
 */
package punchy.client.bedrockitems;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.state.AttackActionTracker;
import punchy.client.state.ConsumeStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.client.state.SpearStateMachine;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

public final class BedrockItemAnimationManager {
    /**
     * One pose player per arm, created lazily by tick and kept for the life of the class;
     * applyToParts does nothing for an arm until tick has created its handler.
     */
    private static final EnumMap<HumanoidArm, PoseHandler> HANDLERS = new EnumMap<>(HumanoidArm.class);
    /**
     * Clip this manager last started or kept for the arm, compared by identity with the desired
     * clip; null means nothing is active and is the value stopHandler leaves behind.
     */
    private static final EnumMap<HumanoidArm, AnimationClip> ACTIVE_CLIPS = new EnumMap<>(HumanoidArm.class);
    /**
     * Action type label of the active clip; a change in this label alone counts as a transition
     * even when the clip object stays the same.
     */
    private static final EnumMap<HumanoidArm, String> ACTIVE_TYPES = new EnumMap<>(HumanoidArm.class);
    /**
     * Entry chosen on the latest pass, written before any transition is decided and exposed
     * through getActiveEntry.
     */
    private static final EnumMap<HumanoidArm, PunchyTuningConfig.CustomAnimationEntry> ACTIVE_ENTRIES = new EnumMap<>(HumanoidArm.class);
    /**
     * Entry that started the currently active clip; trigger invalidation, finishing a clip and
     * keep_looping all read it, and startKeepLoopTransition leaves it on the intro entry.
     */
    private static final EnumMap<HumanoidArm, PunchyTuningConfig.CustomAnimationEntry> CLIP_ENTRIES = new EnumMap<>(HumanoidArm.class);
    /**
     * Entry whose keep_looping clip is running; while the same entry is selected again and its
     * triggers still hold, the stored name replaces the entry's own clip.
     */
    private static final EnumMap<HumanoidArm, PunchyTuningConfig.CustomAnimationEntry> KEEP_LOOP_ACTIVE_ENTRY = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, String> KEEP_LOOP_ACTIVE_NAME = new EnumMap<>(HumanoidArm.class);
    /**
     * Whether the handler was playing at the end of the previous pass; a fresh start uses it to
     * choose the slower idle blend.
     */
    private static final EnumMap<HumanoidArm, Boolean> LAST_PLAYING = new EnumMap<>(HumanoidArm.class);
    /**
     * The three suppression flags are reset to false at the start of every tick and set again only
     * by a matching item-level or entry-level setting.
     */
    private static final EnumMap<HumanoidArm, Boolean> SWIM_SUPPRESSION = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Boolean> WALK_ON_WATER_SUPPRESSION = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Boolean> RAIN_DRY_OUT_SUPPRESSION = new EnumMap<>(HumanoidArm.class);
    /**
     * Remaining grace ticks during which a lost rain or inside-water condition still counts as
     * true; refilled while the condition really holds.
     */
    private static final EnumMap<HumanoidArm, Integer> RAIN_GRACE_TICKS = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Integer> INSIDE_WATER_GRACE_TICKS = new EnumMap<>(HumanoidArm.class);
    /**
     * Grace ticks that keep a keep_looping entry matching after its world triggers stop matching.
     */
    private static final EnumMap<HumanoidArm, Integer> KEEP_LOOP_FALSE_GRACE_TICKS_MAP = new EnumMap<>(HumanoidArm.class);
    /**
     * Entry that owns the keep-loop grace, so a different entry cannot spend grace it did not
     * earn.
     */
    private static final EnumMap<HumanoidArm, PunchyTuningConfig.CustomAnimationEntry> KEEP_LOOP_GRACE_ENTRY = new EnumMap<>(HumanoidArm.class);
    /**
     * The three step maps record the graceTickCounter value at which a grace tick was last spent,
     * so repeated checks in one pass spend at most one tick.
     */
    private static final EnumMap<HumanoidArm, Long> KEEP_LOOP_GRACE_STEP = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> RAIN_GRACE_STEP = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> INSIDE_WATER_GRACE_STEP = new EnumMap<>(HumanoidArm.class);
    /**
     * Incremented once per tick call that gets past the null checks; consumeGraceTick compares it
     * with the step maps.
     */
    private static long graceTickCounter;
    /**
     * Whether applyToParts mirrors the pose on X for this arm, set each pass for the left arm when
     * the chosen clip name ends in "_left".
     */
    private static final EnumMap<HumanoidArm, Boolean> ANIM_MIRROR = new EnumMap<>(HumanoidArm.class);
    /**
     * Key built by getStackKey for the stack seen on the previous pass; a different key resets all
     * playback for the arm.
     */
    private static final EnumMap<HumanoidArm, String> LAST_STACK_KEY = new EnumMap<>(HumanoidArm.class);
    /**
     * Idle clip and its running phase per arm, so returning to idle resumes at the point idle
     * would have reached instead of restarting.
     */
    private static final EnumMap<HumanoidArm, AnimationClip> IDLE_CLIPS = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Float> IDLE_TIMES = new EnumMap<>(HumanoidArm.class);
    /**
     * Last attack epoch already turned into an attack action for the arm; only a larger epoch
     * produces a new one.
     */
    private static final EnumMap<HumanoidArm, Long> LAST_ATTACK_TRIGGER_EPOCH = new EnumMap<>(HumanoidArm.class);
    /**
     * One-shot requests per hand, removed by the tick pass that reads them.
     */
    private static final EnumMap<InteractionHand, ForcedAction> FORCED_TYPES = new EnumMap<>(InteractionHand.class);
    /**
     * Requests per hand that stay until clearPersistentType or clearAllPersistentTypes removes
     * them.
     */
    private static final EnumMap<InteractionHand, PersistentAction> PERSISTENT_ACTIONS = new EnumMap<>(InteractionHand.class);

    /**
     * Blend durations below are in seconds and are passed to the handler before the next play or
     * stop call.
     */
    private static final float ITEM_BLEND_IN_SECONDS = 0.0f;
    private static final float ITEM_BLEND_TRANSITION_SECONDS = 0.4f;
    private static final float ITEM_KEEP_LOOP_BLEND_SECONDS = 0.55f;
    private static final float ITEM_IDLE_BLEND_SECONDS = 0.6f;
    private static final float ITEM_TRIGGER_BLEND_OUT_SECONDS = 1.0f;

    private static final float ITEM_INSPECT_BLEND_IN_SECONDS = 0.0f;
    private static final float ITEM_INSPECT_BLEND_OUT_SECONDS = 0.18f;
    private static final float ITEM_INSPECT_BLEND_OUT_SLOW = 1.0f;

    /**
     * Counted in tick calls; at the 1/20 s step used below, 100 calls correspond to five seconds
     * of rain grace.
     */
    private static final int RAIN_FALSE_GRACE_TICKS = 100;

    private static final float ITEM_BLEND_OUT_SECONDS = 3.0f;
    private static final float ITEM_BLEND_OUT_SLOW = 3.6f;
    /**
     * Every tick advances handlers by this fixed 0.05 s, regardless of the real time between
     * calls.
     */
    private static final float ITEM_BASE_DELTA_SECONDS = 1.0f / 20.0f;
    /**
     * Short grace counts in tick calls: inside-water gets 4 and keep-loop triggers get 6 before a
     * lost condition stops counting as matched.
     */
    private static final int INSIDE_WATER_FALSE_GRACE_TICKS = 4;
    private static final int KEEP_LOOP_FALSE_GRACE_TICKS = 6;

    private static final String TYPE_USE_DRINK = "useDrink";
    private static final String TYPE_USE_EAT = "useEat";

    private BedrockItemAnimationManager() {
    }

    /**
     * A null hand queues the request for both hands; a blank type is ignored. The request waits
     * until the next tick reads it for the arm mapped to that hand, and putForcedType decides
     * whether it replaces one already pending.
     */
    public static void forceTypeOnce(InteractionHand hand, String type, boolean immediate) {
        if (type == null || type.isBlank()) {
            return;
        }
        if (hand == null) {
            putForcedType(InteractionHand.MAIN_HAND, type, immediate);
            putForcedType(InteractionHand.OFF_HAND, type, immediate);
            return;
        }
        putForcedType(hand, type, immediate);
    }

    /**
     * Replaces any earlier persistent request for the hand. It ranks below forced requests but
     * above every state-derived type in resolveDesiredState.
     */
    public static void setPersistentType(InteractionHand hand, String type, Boolean loopOverride, boolean immediate) {
        if (hand == null || type == null || type.isBlank()) {
            return;
        }
        PERSISTENT_ACTIONS.put(hand, new PersistentAction(type, loopOverride, immediate));
    }

    /**
     * A null or blank type clears whatever is stored; otherwise only an exactly equal type string
     * clears it, with no normalization, so "use_item" does not clear "useItem".
     */
    public static void clearPersistentType(InteractionHand hand, String type) {
        if (hand == null) {
            return;
        }
        PersistentAction current = PERSISTENT_ACTIONS.get(hand);
        if (current == null) {
            return;
        }
        if (type == null || type.isBlank() || type.equals(current.type)) {
            PERSISTENT_ACTIONS.remove(hand);
        }
    }

    public static void clearAllPersistentTypes() {
        PERSISTENT_ACTIONS.clear();
    }

    /**
     * Runs one animation step per arm: resolve the stack and its definition, pick the action type,
     * entry and clip, decide the transition, then advance the handler by the fixed step. Several
     * branches end the arm's pass early with continue; each of these first ticks the handler and
     * records LAST_PLAYING itself, or resets it, so later passes see consistent state. A null
     * client or f_91074_ skips everything, including the grace counter.
     */
    public static void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return;
        }

        float baseDeltaSeconds = ITEM_BASE_DELTA_SECONDS;
        // One increment per call lets consumeGraceTick treat every check made during this call as
        // the same tick.
        graceTickCounter++;

        for (HumanoidArm arm : HumanoidArm.values()) {
            // Suppression is rebuilt from scratch each tick, so a flag drops as soon as no item or
            // entry sets it.
            SWIM_SUPPRESSION.put(arm, Boolean.FALSE);
            WALK_ON_WATER_SUPPRESSION.put(arm, Boolean.FALSE);
            RAIN_DRY_OUT_SUPPRESSION.put(arm, Boolean.FALSE);
            // putIfAbsent only seeds defaults; existing grace counts and mirror flags carry over
            // between ticks.
            RAIN_GRACE_TICKS.putIfAbsent(arm, 0);
            INSIDE_WATER_GRACE_TICKS.putIfAbsent(arm, 0);
            KEEP_LOOP_FALSE_GRACE_TICKS_MAP.putIfAbsent(arm, 0);
            ANIM_MIRROR.putIfAbsent(arm, false);
            PoseHandler handler = HANDLERS.computeIfAbsent(arm, key -> new PoseHandler());
            // Both handler options are reset to false every pass; only an entry's isJavaBlock can
            // turn javaBlock on further down.
            boolean swapTranslationYZ = false;
            boolean javaBlock = false;
            handler.setSwapTranslationYZ(swapTranslationYZ);
            handler.setJavaBlock(javaBlock);

            boolean wasPlaying = Boolean.TRUE.equals(LAST_PLAYING.get(arm));
            ItemStack stack = resolveStack(client, arm);

            InteractionHand hand = PunchyAnimationManager.getHandForArm(client, arm);
            // An empty stack or blacklisted hand clears everything, including the stack key and
            // attack epoch. After that the next stack always counts as changed, and the next
            // attack check compares against 0, so any positive epoch already recorded for this
            // hand fires once.
            if (stack.m_41619_() || PunchyConfig.isHandBlacklisted(client.f_91074_, hand)) {
                stopHandler(handler, arm);
                CLIP_ENTRIES.remove(arm);
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
                LAST_STACK_KEY.remove(arm);
                LAST_ATTACK_TRIGGER_EPOCH.remove(arm);
                ModelPartsParticleSystem.resetArm(arm);
                continue;
            }
            // Items blocked by their custom name get the same full reset as an empty hand.
            if (BedrockItemSystem.get().isBlockedByCustomName(stack)) {
                stopHandler(handler, arm);
                CLIP_ENTRIES.remove(arm);
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
                LAST_STACK_KEY.remove(arm);
                LAST_ATTACK_TRIGGER_EPOCH.remove(arm);
                ModelPartsParticleSystem.resetArm(arm);
                continue;
            }

            BedrockItemDefinition def = BedrockItemSystem.get().resolveDefinition(stack);

            String currentKey = getStackKey(stack, def);
            String lastKey = LAST_STACK_KEY.get(arm);
            // A null key, which getStackKey returns only when no item id resolves, never triggers
            // this reset.
            if (currentKey != null && !currentKey.equals(lastKey)) {
                stopHandler(handler, arm);
                ACTIVE_CLIPS.put(arm, null);
                ACTIVE_TYPES.remove(arm);
                ACTIVE_ENTRIES.remove(arm);
                CLIP_ENTRIES.remove(arm);
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
                ModelPartsParticleSystem.resetArm(arm);
            }
            LAST_STACK_KEY.put(arm, currentKey);
            // Without a definition the arm stops, but the stack key is kept, so the same stack
            // does not trigger another reset on the next tick.
            if (def == null) {
                stopHandler(handler, arm);
                CLIP_ENTRIES.remove(arm);
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
                ModelPartsParticleSystem.resetArm(arm);
                continue;
            }
            // Item-level suppression comes from any entry of the definition whose items filter
            // matches, whatever its type and without checking world triggers.
            if (hasItemSuppression(def, stack, true)) {
                SWIM_SUPPRESSION.put(arm, Boolean.TRUE);
            }
            if (hasItemSuppression(def, stack, false)) {
                WALK_ON_WATER_SUPPRESSION.put(arm, Boolean.TRUE);
            }
            if (hasItemRainDryOutSuppression(def, stack)) {
                RAIN_DRY_OUT_SUPPRESSION.put(arm, Boolean.TRUE);
            }

            ActionState desiredState = resolveDesiredState(client, arm, stack);
            String type = desiredState.type;
            PunchyTuningConfig.CustomAnimationEntry entry = resolveEntry(def, stack, type, client, arm);
            // The idle entry and clip are always resolved so every later step can fall back to
            // idle.
            PunchyTuningConfig.CustomAnimationEntry idleEntry = resolveEntry(def, stack, "idle", client, arm);
            AnimationClip idleClip = resolveDesiredClip(def, idleEntry, arm, null);
            // When the requested type has no entry but an idle entry exists, the arm falls back to
            // idle.
            if (entry == null && idleEntry != null && !"idle".equals(type)) {
                entry = idleEntry;
                type = "idle";
            }
            // The keep-loop clip name survives only while the same entry object is chosen again
            // and its triggers, including grace, still match; anything else drops the keep-loop
            // state.
            String keepLoopOverride = null;
            if (entry != null) {
                PunchyTuningConfig.CustomAnimationEntry activeKeepEntry = KEEP_LOOP_ACTIVE_ENTRY.get(arm);
                String activeKeepName = KEEP_LOOP_ACTIVE_NAME.get(arm);
                if (activeKeepEntry == entry && activeKeepName != null && !activeKeepName.isBlank()
                    && matchesWorldTriggersStable(entry, client, arm)) {
                    keepLoopOverride = activeKeepName;
                } else {
                    KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                    KEEP_LOOP_ACTIVE_NAME.remove(arm);
                }
            } else {
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
            }
            AnimationClip desired = resolveDesiredClip(def, entry, arm, keepLoopOverride);
            // An entry whose clip name resolves to nothing also falls back to the idle clip when
            // one exists.
            if (desired == null && idleClip != null && !"idle".equals(type)) {
                entry = idleEntry;
                type = "idle";
                desired = idleClip;
            }
            // Reached with entry set and no idle clip: if the handler is still playing a clip
            // under the same type, that clip and its original entry are kept rather than stopping.
            if (desired == null && entry != null) {
                if (idleClip != null) {
                    entry = idleEntry;
                    type = "idle";
                    desired = idleClip;
                } else if (handler.isPlaying() && handler.getCurrentClip() != null
                    && ACTIVE_TYPES.get(arm) != null && ACTIVE_TYPES.get(arm).equals(type)) {
                    desired = handler.getCurrentClip();
                    type = ACTIVE_TYPES.getOrDefault(arm, type);
                    PunchyTuningConfig.CustomAnimationEntry activeEntry = CLIP_ENTRIES.get(arm);
                    if (activeEntry != null) {
                        entry = activeEntry;
                    }
                }
            }

            boolean mirrorAnim = false;
            // Mirroring applies only to the left arm and only when the resolved clip's own name
            // ends in "_left".
            if (arm == HumanoidArm.LEFT && desired != null) {
                String name = desired.getName();
                if (name != null && name.endsWith("_left")) {
                    mirrorAnim = true;
                }
            }
            ANIM_MIRROR.put(arm, mirrorAnim);

            AnimationClip active = ACTIVE_CLIPS.get(arm);
            String activeType = ACTIVE_TYPES.get(arm);
            PunchyTuningConfig.CustomAnimationEntry previousActiveEntry = ACTIVE_ENTRIES.get(arm);
            PunchyTuningConfig.CustomAnimationEntry clipEntry = CLIP_ENTRIES.get(arm);
            // Case for a stopped handler whose keep_looping entry still matches: if the clip that
            // ended was the intro, start the keep-loop clip and finish this arm's pass here.
            if (active != null && clipEntry != null && clipEntry.keep_looping != null
                && !clipEntry.keep_looping.isBlank() && !handler.isPlaying()
                && matchesWorldTriggersStable(clipEntry, client, arm)) {
                AnimationClip introClip = resolveDesiredClip(def, clipEntry, arm, null);
                // The intro counts as ended when the active clip is the entry's base or arm-sided
                // clip, or the clip resolveDesiredClip gives for that entry.
                boolean introEnded = isEndedClipForEntry(def, active, clipEntry, arm)
                    || (introClip != null && active == introClip);
                if (introEnded) {
                    // The previously active type is kept as the label so the switch to the loop is
                    // not treated as a type change.
                    String transitionType = activeType != null ? activeType : type;
                    if (startKeepLoopTransition(def, handler, arm, transitionType, clipEntry,
                        clipEntry.keep_looping.trim(), handler.getCurrentTime())) {
                        handler.tick(baseDeltaSeconds, 1.0f);
                        ModelPartsParticleSystem.onHandlerTick(client, arm, handler);
                        LAST_PLAYING.put(arm, handler.isPlaying());
                        continue;
                    }
                }
            }
            // The idle phase advances on its own only while idle is wanted, or while nothing is
            // wanted and idle was active.
            boolean allowIdleAdvance = desired == idleClip || (desired == null && active == idleClip);
            float idleTime = updateIdleTime(arm, handler, idleClip, baseDeltaSeconds, allowIdleAdvance);
            // The clip still playing loses its reason to play once the entry that started it no
            // longer matches its world triggers after grace.
            boolean triggerInvalid = active != null
                && handler.isPlaying()
                && handler.getCurrentClip() == active
                && clipEntry != null
                && !matchesWorldTriggersStable(clipEntry, client, arm);
            if (triggerInvalid) {
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
                // Without an idle clip there is nothing to switch to, so the clip is stopped with
                // a 1.0 s blend-out, or 0 with skip_blend_out, and all active state for the arm is
                // cleared.
                if (idleClip == null) {
                    handler.setLooping(false);
                    boolean skipBlendOut = Boolean.TRUE.equals(clipEntry.skip_blend_out);
                    handler.setBlendOutDurationNext(skipBlendOut ? 0.0f : ITEM_TRIGGER_BLEND_OUT_SECONDS);
                    handler.stopImmediateWithBlendOut();
                    ACTIVE_CLIPS.put(arm, null);
                    ACTIVE_TYPES.remove(arm);
                    ACTIVE_ENTRIES.remove(arm);
                    CLIP_ENTRIES.remove(arm);
                    active = null;
                    activeType = null;
                    ModelPartsParticleSystem.resetArmPlayback(arm);
                    LAST_PLAYING.put(arm, handler.isPlaying());
                    continue;
                }
                // With an idle clip available, the invalid clip is replaced by idle through the
                // normal transition below.
                desired = idleClip;
                entry = idleEntry;
                type = "idle";
            }
            // A one-shot active clip may play to its end when only idle or nothing is wanted.
            // Loops, hold-on-last-frame clips, forced loops, "falling" and invalidated clips are
            // excluded. Consume clips qualify only while ConsumeStateMachine holds its equip lock.
            boolean consumeFinishLock = ConsumeStateMachine.isEquipBlockedByConsumeAnimation();
            boolean allowActiveToFinish = !triggerInvalid
                && active != null
                && handler.isPlaying()
                && handler.getCurrentClip() == active
                && !active.isLoop()
                && !active.isHoldOnLastFrame()
                && !handler.isForceLooping()
                && (desired == null || "idle".equals(type))
                && !"falling".equals(activeType)
                && (!isConsumeType(activeType) || consumeFinishLock);
            if (allowActiveToFinish) {
                desired = active;
                if (activeType != null) {
                    type = activeType;
                }
                PunchyTuningConfig.CustomAnimationEntry activeEntry = CLIP_ENTRIES.get(arm);
                if (activeEntry != null) {
                    entry = activeEntry;
                }
            }
            // A finished consume clip that is still wanted is restarted: clearing active makes
            // desired differ from it, so the transition code plays it again.
            boolean repeatConsumeWhileHolding = desired != null
                && desired == active
                && isConsumeType(type)
                && !handler.isPlaying()
                && !handler.isBlendOutActive();
            if (repeatConsumeWhileHolding) {
                active = null;
                ACTIVE_CLIPS.put(arm, null);
            }

            // When nothing is active and a blend-out is still running, a non-immediate request
            // waits for that blend-out before starting the new clip.
            if (active == null && desired != null && !desiredState.immediate && handler.isBlendOutActive()
                && handler.getCurrentClip() != null) {
                handler.tick(baseDeltaSeconds, 1.0f);
                ModelPartsParticleSystem.onHandlerTick(client, arm, handler);
                LAST_PLAYING.put(arm, handler.isPlaying());
                continue;
            }

            // Recorded before the transition so getActiveEntry reports the latest selection even
            // if the clip itself stays.
            ACTIVE_ENTRIES.put(arm, entry);
            if (entry != null) {
                if (entry.isJavaBlock != null) {
                    javaBlock = entry.isJavaBlock;
                }
                // Loop speed parameters come from the chosen entry, or are reset when there is
                // none.
                handler.setLoopSpeedParams(entry.loop_speed_max, entry.loop_speed_ramp);
            } else {
                handler.resetLoopSpeedParams();
            }
            handler.setSwapTranslationYZ(swapTranslationYZ);
            handler.setJavaBlock(javaBlock);
            // Entry-level flags add to the item-level suppression set earlier in this pass; they
            // never clear it.
            if (entry != null && Boolean.TRUE.equals(entry.disable_swim_animation)) {
                SWIM_SUPPRESSION.put(arm, Boolean.TRUE);
            }
            if (entry != null && Boolean.TRUE.equals(entry.disable_walk_on_water_animation)) {
                WALK_ON_WATER_SUPPRESSION.put(arm, Boolean.TRUE);
            }
            if (entry != null && Boolean.TRUE.equals(entry.disable_rain_dry_out)) {
                RAIN_DRY_OUT_SUPPRESSION.put(arm, Boolean.TRUE);
            }

            boolean typeChanged = !Objects.equals(activeType, type);
            // Same clip under a new type is only relabelled, with no restart and no blend.
            if (desired == active && typeChanged) {
                ACTIVE_TYPES.put(arm, type);
                CLIP_ENTRIES.put(arm, entry);
                ACTIVE_CLIPS.put(arm, desired);
            } else if (desired != active || typeChanged) {
                PunchyTuningConfig.CustomAnimationEntry activeEntry = previousActiveEntry != null
                    ? previousActiveEntry
                    : CLIP_ENTRIES.get(arm);
                boolean forceCutFromActive = activeEntry != null && Boolean.TRUE.equals(activeEntry.skip_blend_out);
                boolean forceCutToDesired = entry != null && Boolean.TRUE.equals(entry.skip_blend_in);
                boolean hardCut = forceCutFromActive || forceCutToDesired;

                if (desired != null) {
                    boolean inspectTransition = "inspect".equals(type);

                    // A hard cut drops any playing pose or running blend-out at once, so the new
                    // clip does not blend from it.
                    if (hardCut && (handler.isPlaying() || handler.isBlendOutActive())) {
                        handler.resetImmediate();
                    }

                    handler.setActiveArm(null);

                    // Loop choice: an explicit override wins, else "mining", "useItem" and "idle"
                    // loop. An entry with keep_looping plays its intro once, and an active
                    // keep-loop name forces looping back on; e.g. charge use passes true, but a
                    // keep_looping entry turns it off for the intro.
                    boolean loop = desiredState.loopOverride != null ? desiredState.loopOverride : shouldLoop(type);
                    if (entry != null && entry.keep_looping != null && !entry.keep_looping.isBlank()) {
                        loop = false;
                    }
                    if (keepLoopOverride != null) {
                        loop = true;
                    }
                    handler.setLooping(loop);

                    // Blending from the current pose needs a clip that is still playing.
                    boolean hasPrevious = handler.isPlaying() && handler.getCurrentClip() != null;
                    boolean isIdleDesired = desired == idleClip;

                    float speedMultiplier = 1.0f;

                    boolean skipBlendIn = entry != null && Boolean.TRUE.equals(entry.skip_blend_in);
                    if (forceCutFromActive || forceCutToDesired) {
                        skipBlendIn = true;
                    }
                    if (skipBlendIn) {
                        handler.setBlendInDurationNext(0.0f);
                    }

                    // Immediate requests with a playing clip blend from the current pose, 0.6 s
                    // for idle to idle, 0 for inspect and 0.4 s otherwise. Idle always starts at
                    // idleTime to keep its phase.
                    if (desiredState.immediate) {
                        if (hasPrevious) {
                            if (!skipBlendIn) {
                                handler.setBlendInDurationNext(inspectTransition ? ITEM_INSPECT_BLEND_IN_SECONDS
                                    : isIdleDesired && "idle".equals(activeType) ? ITEM_IDLE_BLEND_SECONDS : ITEM_BLEND_TRANSITION_SECONDS);
                            }
                            if (isIdleDesired) {
                                if (skipBlendIn) {
                                    handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                                } else {
                                    handler.playAtTimeWithBlendFromCurrent(desired, speedMultiplier, desired.isHoldOnLastFrame(), idleTime);
                                }
                            } else {
                                if (skipBlendIn) {
                                    handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                                } else {
                                    handler.playWithBlendFromCurrentDynamic(desired, speedMultiplier, desired.isHoldOnLastFrame());
                                }
                            }
                        } else {
                            // From a stopped handler the blend-in is 0 s, except 0.6 s when idle
                            // follows a clip that was playing at the end of the previous pass.
                            if (!skipBlendIn) {
                                float blend = inspectTransition ? ITEM_INSPECT_BLEND_IN_SECONDS : ITEM_BLEND_IN_SECONDS;
                                if (isIdleDesired && wasPlaying) {
                                    blend = ITEM_IDLE_BLEND_SECONDS;
                                }
                                handler.setBlendInDurationNext(blend);
                            }
                            if (isIdleDesired) {
                                handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                            } else {
                                handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                            }
                        }
                    } else {
                        // Non-immediate requests use 0.4 s from a playing clip and 0 s from
                        // nothing. Idle uses 0.6 s after idle or after a clip that just stopped,
                        // and inspect uses 0 s.
                        if (!skipBlendIn) {
                            float blend = inspectTransition
                                ? ITEM_INSPECT_BLEND_IN_SECONDS
                                : (hasPrevious ? ITEM_BLEND_TRANSITION_SECONDS : ITEM_BLEND_IN_SECONDS);
                            if (hasPrevious && isIdleDesired && "idle".equals(activeType)) {
                                blend = ITEM_IDLE_BLEND_SECONDS;
                            } else if (!hasPrevious && isIdleDesired && wasPlaying) {
                                blend = ITEM_IDLE_BLEND_SECONDS;
                            }
                            handler.setBlendInDurationNext(blend);
                        }
                        if (isIdleDesired) {
                            if (skipBlendIn) {
                                handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                            } else {
                                handler.playAtTimeWithBlendFromCurrent(desired, speedMultiplier, desired.isHoldOnLastFrame(), idleTime);
                            }
                        } else {
                            if (skipBlendIn) {
                                handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                            } else {
                                handler.playWithBlendFromCurrentDynamic(desired, speedMultiplier, desired.isHoldOnLastFrame());
                            }
                        }
                    }

                    // Only a real type change notifies the movement state machine; restarting the
                    // same type does not.
                    if (!Objects.equals(type, activeType)) {
                        MovementStateMachine.get().triggerActionAnimation(arm);
                    }

                    ACTIVE_TYPES.put(arm, type);
                    CLIP_ENTRIES.put(arm, entry);
                } else if (active != null) {
                    boolean skipBlendOut = activeEntry != null && Boolean.TRUE.equals(activeEntry.skip_blend_out);
                    if (skipBlendOut) {
                        handler.resetImmediate();
                    } else {
                        boolean inspectBlendOut = "inspect".equals(activeType);
                        handler.setBlendOutDurationNext(inspectBlendOut ? ITEM_INSPECT_BLEND_OUT_SECONDS : ITEM_BLEND_OUT_SECONDS);
                        handler.setBlendOutSlowNext(inspectBlendOut ? ITEM_INSPECT_BLEND_OUT_SLOW : ITEM_BLEND_OUT_SLOW);
                        handler.setLooping(false);
                        handler.stopImmediateWithBlendOut();
                    }
                    ACTIVE_TYPES.remove(arm);
                    ACTIVE_ENTRIES.remove(arm);
                    CLIP_ENTRIES.remove(arm);
                }
                ACTIVE_CLIPS.put(arm, desired);
            }

            {
                // Early switch to the keep-loop clip: when the intro is within 0.30 s of its end,
                // e.g. length 1.2 s at time 0.95 s leaves 0.25 s, the loop starts at the intro's
                // current time with a blend, and the normal tick is skipped.
                PunchyTuningConfig.CustomAnimationEntry liveEntry = CLIP_ENTRIES.get(arm);
                String liveKeepName = liveEntry != null ? liveEntry.keep_looping : null;
                AnimationClip liveClip = ACTIVE_CLIPS.get(arm);
                if (liveEntry != null && liveKeepName != null && !liveKeepName.isBlank()
                    && liveClip != null && handler.isPlaying() && handler.getCurrentClip() == liveClip
                    && !liveClip.isLoop() && !liveClip.isHoldOnLastFrame() && !handler.isForceLooping()
                    && isEndedClipForEntry(def, liveClip, liveEntry, arm)
                    && matchesWorldTriggersStable(liveEntry, client, arm)) {
                    float remaining = Math.max(0.0f, liveClip.getLength() - handler.getCurrentTime());
                    if (remaining <= 0.30f
                        && startKeepLoopTransition(def, handler, arm, type, liveEntry, liveKeepName.trim(), handler.getCurrentTime())) {
                        handler.tick(baseDeltaSeconds, 1.0f);
                        ModelPartsParticleSystem.onHandlerTick(client, arm, handler);
                        LAST_PLAYING.put(arm, handler.isPlaying());
                        continue;
                    }
                }
            }

            // The normal path advances the handler by the fixed step and forwards the new state to
            // the particle system.
            handler.tick(baseDeltaSeconds, 1.0f);
            ModelPartsParticleSystem.onHandlerTick(client, arm, handler);

            // After the handler stops, a matching keep_looping entry starts its loop only if the
            // clip that ended was the intro. Otherwise the pass ends here, after reporting the
            // stopped handler to the particle system again.
            if (!handler.isPlaying()) {
                clipEntry = CLIP_ENTRIES.get(arm);
                String keepName = clipEntry != null ? clipEntry.keep_looping : null;
                if (keepName != null && !keepName.isBlank()
                    && matchesWorldTriggersStable(clipEntry, client, arm)) {
                    AnimationClip introClip = resolveDesiredClip(def, clipEntry, arm, null);
                    AnimationClip endedClip = handler.getCurrentClip();
                    AnimationClip activeClip = ACTIVE_CLIPS.get(arm);
                    boolean introEnded = isEndedClipForEntry(def, endedClip, clipEntry, arm)
                        || (endedClip == null && introClip != null && activeClip == introClip);
                    if (!introEnded) {
                        ModelPartsParticleSystem.onHandlerTick(client, arm, handler);
                        LAST_PLAYING.put(arm, handler.isPlaying());
                        continue;
                    }
                    startKeepLoopTransition(def, handler, arm, type, clipEntry, keepName.trim(), handler.getCurrentTime());
                }
            }
            LAST_PLAYING.put(arm, handler.isPlaying());
        }
    }

    /**
     * Applies the arm's current pose to the given parts, with X mirroring from the last tick;
     * empty maps, a null arm or a handler tick has not yet created leave the parts untouched.
     */
    public static void applyToParts(HumanoidArm arm, Map<String, ModelPart> parts, float partialTicks) {
        if (arm == null || parts == null || parts.isEmpty()) {
            return;
        }
        PoseHandler handler = HANDLERS.get(arm);
        if (handler == null) {
            return;
        }
        boolean mirrorX = Boolean.TRUE.equals(ANIM_MIRROR.get(arm));
        handler.setMirrorX(mirrorX);
        handler.applyTransformations(parts, partialTicks, true);
    }

    /**
     * The suppression getters return the flags computed by the most recent tick and false for a
     * null arm.
     */
    public static boolean isSwimSuppressed(HumanoidArm arm) {
        if (arm == null) {
            return false;
        }
        return Boolean.TRUE.equals(SWIM_SUPPRESSION.get(arm));
    }

    public static boolean isWalkOnWaterSuppressed(HumanoidArm arm) {
        if (arm == null) {
            return false;
        }
        return Boolean.TRUE.equals(WALK_ON_WATER_SUPPRESSION.get(arm));
    }

    public static boolean isAnimMirrorActive(HumanoidArm arm) {
        if (arm == null) {
            return false;
        }
        return Boolean.TRUE.equals(ANIM_MIRROR.get(arm));
    }

    public static boolean isRainDryOutSuppressed(HumanoidArm arm) {
        if (arm == null) {
            return false;
        }
        return Boolean.TRUE.equals(RAIN_DRY_OUT_SUPPRESSION.get(arm));
    }

    /**
     * Entry selected for the arm on the latest tick that got far enough to choose one; null after
     * a reset.
     */
    public static PunchyTuningConfig.CustomAnimationEntry getActiveEntry(HumanoidArm arm) {
        if (arm == null) {
            return null;
        }
        return ACTIVE_ENTRIES.get(arm);
    }

    /**
     * The swim argument picks which flag is searched: disable_swim_animation when true,
     * disable_walk_on_water_animation when false. Entries with a non-empty items list must match
     * the stack; type and world triggers are ignored.
     */
    private static boolean hasItemSuppression(BedrockItemDefinition def, ItemStack stack, boolean swim) {
        if (def == null || stack == null || stack.m_41619_()) {
            return false;
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = def.getModelPartsAnimation();
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            if (entry.items != null && !entry.items.isEmpty()
                && !BedrockItemSystem.matchesItemList(stack, entry.items)) {
                continue;
            }
            if (swim && Boolean.TRUE.equals(entry.disable_swim_animation)) {
                return true;
            }
            if (!swim && Boolean.TRUE.equals(entry.disable_walk_on_water_animation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as hasItemSuppression, for disable_rain_dry_out.
     */
    private static boolean hasItemRainDryOutSuppression(BedrockItemDefinition def, ItemStack stack) {
        if (def == null || stack == null || stack.m_41619_()) {
            return false;
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = def.getModelPartsAnimation();
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            if (entry.items != null && !entry.items.isEmpty()
                && !BedrockItemSystem.matchesItemList(stack, entry.items)) {
                continue;
            }
            if (Boolean.TRUE.equals(entry.disable_rain_dry_out)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a string that changes when the item id, the CustomModelData value, the trimmed
     * lower-cased text of the m_41786_ component or the definition id changes. E.g.
     * "minecraft:stick" without that tag, text " My Stick " and no definition gives
     * "minecraft:stick:-1|name=my stick|def=null".
     */
    private static String getStackKey(ItemStack stack, BedrockItemDefinition def) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (itemId == null) {
            return null;
        }
        // Stays -1 when there is no tag or the check fails; thrown errors are swallowed so a key
        // is still produced.
        int cmd = -1;
        try {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128425_("CustomModelData", 3)) {
                cmd = tag.m_128451_("CustomModelData");
            }
        } catch (Throwable ignored) {
        }
        String customName = "";
        try {
            Component hover = stack.m_41786_();
            if (hover != null) {
                String raw = hover.getString();
                customName = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT);
            }
        } catch (Throwable ignored) {
        }
        String defKey = def == null || def.getId() == null ? "null" : def.getId().toString();
        return itemId + ":" + cmd + "|name=" + customName + "|def=" + defKey;
    }

    /**
     * Stops playback at once and clears only the active clip, type and entry; CLIP_ENTRIES and the
     * keep-loop maps are left to the callers, which clear them separately.
     */
    private static void stopHandler(PoseHandler handler, HumanoidArm arm) {
        handler.setLooping(false);
        handler.resetImmediate();
        ACTIVE_CLIPS.put(arm, null);
        ACTIVE_TYPES.remove(arm);
        ACTIVE_ENTRIES.remove(arm);
    }

    /**
     * Priority order, first match wins: forced one-shot, persistent, consume still finishing, new
     * attack pulse, active consume use, charge use, then idle. Only idle is non-immediate by
     * default, and only charge use forces looping. Reading a forced request removes it, so it
     * affects a single pass.
     */
    private static ActionState resolveDesiredState(Minecraft client, HumanoidArm arm, ItemStack stack) {
        if (client == null || client.f_91074_ == null) {
            return ActionState.EMPTY;
        }
        ForcedAction forced = consumeForcedTypeForArm(client, arm);
        if (forced != null) {
            return new ActionState(resolveTypeWithFallback(stack, forced.type), null, forced.immediate);
        }
        PersistentAction persistent = getPersistentForArm(client, arm);
        if (persistent != null) {
            return new ActionState(resolveTypeWithFallback(stack, persistent.type), persistent.loopOverride, persistent.immediate);
        }
        String consumeTypeFinishing = resolveConsumeTypeForArmDuringFinish(client, arm);
        if (consumeTypeFinishing != null) {
            return new ActionState(resolveTypeWithFallback(stack, consumeTypeFinishing), null, true);
        }
        if (consumeAttackPulseForArm(client, arm)) {
            return new ActionState(resolveTypeWithFallback(stack, "attack"), null, true);
        }
        String consumeType = resolveConsumeTypeForArm(client, arm);
        if (consumeType != null) {
            return new ActionState(resolveTypeWithFallback(stack, consumeType), null, true);
        }
        if (isChargeUseActiveForArm(client, arm)) {
            return new ActionState(resolveTypeWithFallback(stack, "useItem"), true, true);
        }
        return new ActionState(resolveTypeWithFallback(stack, "idle"), null, false);
    }

    /**
     * Returns useDrink or useEat only while the player and options checks above pass, the player
     * is using the hand that maps to this arm, and the used stack's UseAnim is DRINK or EAT.
     */
    private static String resolveConsumeTypeForArm(Minecraft client, HumanoidArm arm) {
        if (client == null || client.f_91074_ == null || arm == null) {
            return null;
        }
        if (!client.f_91074_.m_6117_()) {
            return null;
        }
        if (client.f_91066_ == null || !client.f_91066_.f_92095_.m_90857_()) {
            return null;
        }
        InteractionHand usedHand = client.f_91074_.m_7655_();
        InteractionHand expected = resolveHand(client, arm);
        if (usedHand != expected) {
            return null;
        }
        ItemStack usingStack = client.f_91074_.m_21211_();
        if (usingStack == null || usingStack.m_41619_()) {
            return null;
        }
        UseAnim useAnim = usingStack.m_41780_();
        if (useAnim == UseAnim.DRINK) {
            return TYPE_USE_DRINK;
        }
        if (useAnim == UseAnim.EAT) {
            return TYPE_USE_EAT;
        }
        return null;
    }

    /**
     * While ConsumeStateMachine holds its equip lock, its forced type for the arm wins. Otherwise
     * the shared PunchyAnimationManager handler is checked for a playing use_drink or use_eat
     * clip; a null active arm there counts as either arm.
     */
    private static String resolveConsumeTypeForArmDuringFinish(Minecraft client, HumanoidArm arm) {
        if (!ConsumeStateMachine.isEquipBlockedByConsumeAnimation()) {
            return null;
        }
        if (client == null || client.f_91074_ == null || arm == null) {
            return null;
        }
        String forcedType = ConsumeStateMachine.getForcedConsumeTypeForArm(arm);
        if (forcedType != null) {
            return forcedType;
        }
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return null;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            return null;
        }
        HumanoidArm clipArm = PunchyAnimationManager.POSE_HANDLER.getActiveArm();
        if (clipArm != null && clipArm != arm) {
            return null;
        }
        if (PunchyAnimationManager.isClipNamed(clip, "use_drink")) {
            return TYPE_USE_DRINK;
        }
        if (PunchyAnimationManager.isClipNamed(clip, "use_eat")) {
            return TYPE_USE_EAT;
        }
        return null;
    }

    /**
     * Charge use covers bows, crossbows, tridents and stacks SpearStateMachine treats as spears,
     * under the same player, options and hand checks as consume detection.
     */
    private static boolean isChargeUseActiveForArm(Minecraft client, HumanoidArm arm) {
        if (client == null || client.f_91074_ == null || arm == null) {
            return false;
        }
        if (!client.f_91074_.m_6117_()) {
            return false;
        }
        if (client.f_91066_ == null || !client.f_91066_.f_92095_.m_90857_()) {
            return false;
        }
        InteractionHand usedHand = client.f_91074_.m_7655_();
        InteractionHand expected = resolveHand(client, arm);
        if (usedHand != expected) {
            return false;
        }
        ItemStack usingStack = client.f_91074_.m_21211_();
        if (usingStack == null || usingStack.m_41619_()) {
            return false;
        }
        return usingStack.m_41720_() instanceof BowItem
            || usingStack.m_41720_() instanceof CrossbowItem
            || usingStack.m_41720_() instanceof TridentItem
            || SpearStateMachine.isSpearStack(usingStack);
    }

    /**
     * remove, not get, makes forced requests one-shot.
     */
    private static ForcedAction consumeForcedTypeForArm(Minecraft client, HumanoidArm arm) {
        InteractionHand hand = resolveHand(client, arm);
        return FORCED_TYPES.remove(hand);
    }

    private static PersistentAction getPersistentForArm(Minecraft client, HumanoidArm arm) {
        InteractionHand hand = resolveHand(client, arm);
        return PERSISTENT_ACTIONS.get(hand);
    }

    /**
     * Fires once per new attack epoch for the arm bound to the last recorded attack hand; e.g.
     * epoch 7 after seen 6 returns true and stores 7, and the next call with epoch 7 returns
     * false.
     */
    private static boolean consumeAttackPulseForArm(Minecraft client, HumanoidArm arm) {
        if (client == null || client.f_91074_ == null || arm == null) {
            return false;
        }
        InteractionHand armHand = resolveHand(client, arm);
        InteractionHand attackHand = AttackActionTracker.peekLastRecordedHand();
        if (attackHand != armHand) {
            return false;
        }
        long epoch = AttackActionTracker.peekEpoch();
        long seen = LAST_ATTACK_TRIGGER_EPOCH.getOrDefault(arm, 0L);
        if (epoch <= seen) {
            return false;
        }
        LAST_ATTACK_TRIGGER_EPOCH.put(arm, epoch);
        return true;
    }

    /**
     * A non-empty stack forced by ConsumeStateMachine wins; otherwise the arm is mapped to one of
     * the player's two hand stacks according to which arm is the main arm.
     */
    private static ItemStack resolveStack(Minecraft client, HumanoidArm arm) {
        ItemStack forcedConsumeStack = ConsumeStateMachine.getForcedRenderStack(arm);
        if (forcedConsumeStack != null && !forcedConsumeStack.m_41619_()) {
            return forcedConsumeStack;
        }

        boolean mainRight = client.f_91074_.m_5737_() == HumanoidArm.RIGHT;
        if (arm == HumanoidArm.RIGHT) {
            return mainRight ? client.f_91074_.m_21205_() : client.f_91074_.m_21206_();
        }
        return mainRight ? client.f_91074_.m_21206_() : client.f_91074_.m_21205_();
    }

    /**
     * Right arm is MAIN_HAND for a right main arm and OFF_HAND otherwise; the left arm gets the
     * other hand.
     */
    private static InteractionHand resolveHand(Minecraft client, HumanoidArm arm) {
        boolean mainRight = client.f_91074_.m_5737_() == HumanoidArm.RIGHT;
        if (arm == HumanoidArm.RIGHT) {
            return mainRight ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        }
        return mainRight ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    /**
     * Looks up the entry for a type, then its clip, with no keep-loop override.
     */
    private static AnimationClip resolveDesiredClip(BedrockItemDefinition def, ItemStack stack, String type,
                                                    Minecraft client, HumanoidArm arm) {
        if (def == null || type == null || type.isBlank()) {
            return null;
        }
        PunchyTuningConfig.CustomAnimationEntry entry = resolveEntry(def, stack, type, client, arm);
        return resolveDesiredClip(def, entry, arm, null);
    }

    /**
     * An override name wins only if its base clip exists, and then its arm-sided variant is
     * preferred. E.g. override "spin" with only "spin_left" defined finds no base clip and falls
     * through to the entry's own name.
     */
    private static AnimationClip resolveDesiredClip(BedrockItemDefinition def, PunchyTuningConfig.CustomAnimationEntry entry, HumanoidArm arm,
                                                    String overrideName) {
        if (def == null) {
            return null;
        }
        if (overrideName != null && !overrideName.isBlank()) {
            AnimationClip overrideClip = resolveClipByName(def, overrideName.trim());
            if (overrideClip != null) {
                if (arm != null) {
                    String suffix = arm == HumanoidArm.LEFT ? "_left" : "_right";
                    AnimationClip sided = resolveClipByName(def, overrideName.trim() + suffix);
                    if (sided != null) {
                        return sided;
                    }
                }
                return overrideClip;
            }
        }
        String name = resolveEntryName(entry);
        if (name == null || name.isBlank()) {
            return null;
        }
        if (arm != null) {
            String suffix = arm == HumanoidArm.LEFT ? "_left" : "_right";
            AnimationClip sided = resolveClipByName(def, name + suffix);
            if (sided != null) {
                return sided;
            }
        }
        return resolveClipByName(def, name);
    }

    /**
     * Tries the name as given, then the same name prefixed with the definition id's m_135827_
     * value and a colon.
     */
    private static AnimationClip resolveClipByName(BedrockItemDefinition def, String name) {
        if (def == null || name == null || name.isBlank()) {
            return null;
        }
        AnimationClip clip = def.getAnimations().get(name);
        if (clip != null) {
            return clip;
        }
        return def.getAnimations().get(def.getId().m_135827_() + ":" + name);
    }

    /**
     * Unlike the override path in resolveDesiredClip, the sided name is tried even when no base
     * clip exists.
     */
    private static AnimationClip resolveKeepLoopClip(BedrockItemDefinition def, String name, HumanoidArm arm) {
        if (def == null || name == null || name.isBlank()) {
            return null;
        }
        if (arm != null) {
            String suffix = arm == HumanoidArm.LEFT ? "_left" : "_right";
            AnimationClip sided = resolveClipByName(def, name + suffix);
            if (sided != null) {
                return sided;
            }
        }
        return resolveClipByName(def, name);
    }

    /**
     * True only when the ended clip is, by identity, the entry's base clip or its arm-sided
     * variant; with a null arm only the base clip counts.
     */
    private static boolean isEndedClipForEntry(BedrockItemDefinition def, AnimationClip ended,
                                               PunchyTuningConfig.CustomAnimationEntry entry, HumanoidArm arm) {
        if (def == null || ended == null || entry == null) {
            return false;
        }
        String baseName = resolveEntryName(entry);
        if (baseName == null || baseName.isBlank()) {
            return false;
        }
        AnimationClip base = resolveClipByName(def, baseName);
        if (base != null && ended == base) {
            return true;
        }
        if (arm != null) {
            String suffix = arm == HumanoidArm.LEFT ? "_left" : "_right";
            AnimationClip sided = resolveClipByName(def, baseName + suffix);
            return ended == sided;
        }
        return false;
    }

    /**
     * Starts the keep_looping clip looping at keepStartTime. It hard-starts when skip_blend_in is
     * set or nothing is playing, and otherwise blends over 0.55 s. Active clip and type are
     * updated and the keep-loop entry and name recorded, but CLIP_ENTRIES keeps the intro entry.
     * If no clip resolves, false is returned and the handler is untouched.
     */
    private static boolean startKeepLoopTransition(BedrockItemDefinition def, PoseHandler handler, HumanoidArm arm,
                                                   String type, PunchyTuningConfig.CustomAnimationEntry clipEntry,
                                                   String keepName, float keepStartTime) {
        if (def == null || handler == null || clipEntry == null || keepName == null || keepName.isBlank()) {
            return false;
        }
        AnimationClip keepClip = resolveKeepLoopClip(def, keepName, arm);
        if (keepClip == null) {
            return false;
        }
        boolean skipBlendIn = Boolean.TRUE.equals(clipEntry.skip_blend_in);
        boolean noActiveClipNow = !handler.isPlaying() || handler.getCurrentClip() == null;
        handler.setLooping(true);
        if (skipBlendIn || noActiveClipNow) {
            handler.playAtTime(keepClip, 1.0f, true, false, keepStartTime);
        } else {
            handler.setBlendInDurationNext(ITEM_KEEP_LOOP_BLEND_SECONDS);
            handler.playAtTimeWithBlendFromCurrent(keepClip, 1.0f, false, keepStartTime);
        }
        ACTIVE_CLIPS.put(arm, keepClip);
        ACTIVE_TYPES.put(arm, type);
        KEEP_LOOP_ACTIVE_ENTRY.put(arm, clipEntry);
        KEEP_LOOP_ACTIVE_NAME.put(arm, keepName);
        return true;
    }

    /**
     * Among entries whose normalized type matches, whose items filter accepts the stack and whose
     * world triggers hold, the one with the most trigger groups wins; untriggered entries are used
     * only when none with triggers match. Ties keep the earlier entry, since only a strictly
     * higher score replaces it. Each candidate's trigger check can refill or spend grace ticks.
     */
    private static PunchyTuningConfig.CustomAnimationEntry resolveEntry(
        BedrockItemDefinition def,
        ItemStack stack,
        String type,
        Minecraft client,
        HumanoidArm arm
    ) {
        if (def == null) {
            return null;
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = def.getModelPartsAnimation();
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        String normalized = normalizeType(type);
        PunchyTuningConfig.CustomAnimationEntry bestTriggered = null;
        int bestTriggeredScore = -1;
        PunchyTuningConfig.CustomAnimationEntry bestFallback = null;
        int bestFallbackScore = -1;
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null || entry.type == null) {
                continue;
            }
            if (!matchesRequestedType(normalized, normalizeType(entry.type))) {
                continue;
            }
            if (entry.items != null && !entry.items.isEmpty()
                && !BedrockItemSystem.matchesItemList(stack, entry.items)) {
                continue;
            }
            if (!matchesWorldTriggersStable(entry, client, arm)) {
                continue;
            }
            int score = triggerSpecificityScore(entry);
            if (score > 0) {
                if (score > bestTriggeredScore) {
                    bestTriggeredScore = score;
                    bestTriggered = entry;
                }
            } else if (score > bestFallbackScore) {
                bestFallbackScore = score;
                bestFallback = entry;
            }
        }
        return bestTriggered != null ? bestTriggered : bestFallback;
    }

    /**
     * Clip name precedence is animation, then name, then var_1, each trimmed; all blank gives
     * null.
     */
    private static String resolveEntryName(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return null;
        }
        if (entry.animation != null && !entry.animation.isBlank()) {
            return entry.animation.trim();
        }
        if (entry.name != null && !entry.name.isBlank()) {
            return entry.name.trim();
        }
        if (entry.var_1 != null && !entry.var_1.isBlank()) {
            return entry.var_1.trim();
        }
        return null;
    }

    /**
     * Tracks the idle phase per arm. While the handler plays the idle clip its time is copied;
     * otherwise the phase advances by the step if allowed. A new idle clip restarts at 0. E.g.
     * looping length 2.0, stored 1.98: 1.98 + 0.05 = 2.03, wrapped to 0.03.
     */
    private static float updateIdleTime(HumanoidArm arm, PoseHandler handler, AnimationClip idleClip,
                                        float baseDeltaSeconds, boolean allowAdvance) {
        if (idleClip == null) {
            IDLE_CLIPS.remove(arm);
            IDLE_TIMES.remove(arm);
            return 0.0f;
        }
        AnimationClip previous = IDLE_CLIPS.put(arm, idleClip);
        Float stored = IDLE_TIMES.get(arm);
        float idleTime = stored == null ? 0.0f : stored;
        if (previous != idleClip) {
            idleTime = 0.0f;
        }
        if (handler != null && handler.isPlaying() && handler.getCurrentClip() == idleClip) {
            idleTime = handler.getCurrentTime();
        } else if (allowAdvance) {
            float delta = baseDeltaSeconds;
            idleTime = advanceLoopTime(idleClip, idleTime, delta);
        }
        IDLE_TIMES.put(arm, idleTime);
        return idleTime;
    }

    /**
     * Looping clips wrap modulo their length and are kept non-negative; other clips stop at their
     * length; a zero or negative length gives 0.
     */
    private static float advanceLoopTime(AnimationClip clip, float time, float delta) {
        if (clip == null) {
            return 0.0f;
        }
        float length = clip.getLength();
        if (length <= 0.0f) {
            return 0.0f;
        }
        float next = time + delta;
        if (clip.isLoop()) {
            next = next % length;
            if (next < 0.0f) {
                next += length;
            }
            return next;
        }
        return Math.min(next, length);
    }

    /**
     * Exact, case-sensitive type names; any other type, including "inspect" or "attack", plays
     * once unless overridden.
     */
    private static boolean shouldLoop(String type) {
        if (type == null) {
            return false;
        }
        return "mining".equals(type) || "useItem".equals(type) || "idle".equals(type);
    }

    private static boolean isConsumeType(String type) {
        return TYPE_USE_DRINK.equals(type)
            || TYPE_USE_EAT.equals(type);
    }

    /**
     * Returns the type unchanged.
     */
    private static String resolveTypeWithFallback(ItemStack stack, String type) {
        return type;
    }

    /**
     * E.g. " Use_Item " and "use-item" both become "useitem"; null becomes "", so comparisons
     * never see null.
     */
    private static String normalizeType(String type) {
        if (type == null) {
            return "";
        }
        return type.trim()
            .toLowerCase(Locale.ROOT)
            .replace("_", "")
            .replace("-", "")
            .replace(" ", "");
    }

    /**
     * A pending request is replaced by one of equal or higher priority and kept against a lower
     * one. E.g. pending "attack" (100) ignores an incoming "inspect" (80), while a second "attack"
     * replaces it with its own immediate flag.
     */
    private static void putForcedType(InteractionHand hand, String type, boolean immediate) {
        if (hand == null || type == null || type.isBlank()) {
            return;
        }
        ForcedAction incoming = new ForcedAction(type, immediate);
        ForcedAction current = FORCED_TYPES.get(hand);
        if (current == null) {
            FORCED_TYPES.put(hand, incoming);
            return;
        }
        int currentPriority = forcedTypePriority(current.type);
        int incomingPriority = forcedTypePriority(incoming.type);
        if (incomingPriority > currentPriority) {
            FORCED_TYPES.put(hand, incoming);
            return;
        }
        if (incomingPriority == currentPriority) {
            FORCED_TYPES.put(hand, incoming);
        }
    }

    /**
     * Any type not listed ranks 40, above idle at 0 and below the use types.
     */
    private static int forcedTypePriority(String type) {
        String normalized = normalizeType(type);
        if ("attack".equals(normalized)) return 100;
        if ("triggerable".equals(normalized)) return 90;
        if ("inspect".equals(normalized)) return 80;
        if ("handout".equals(normalized)) return 60;
        if ("handin".equals(normalized)) return 55;
        if ("mining".equals(normalized)) return 50;
        if ("useitem".equals(normalized)) return 45;
        if ("usedrink".equals(normalized) || "useeat".equals(normalized)) return 44;
        if ("idle".equals(normalized)) return 0;
        return 40;
    }

    /**
     * Inputs are already normalized; beyond exact equality, an idle request also accepts "inwater"
     * entries.
     */
    private static boolean matchesRequestedType(String requestedType, String entryType) {
        if (requestedType == null || entryType == null) {
            return false;
        }
        if (requestedType.equals(entryType)) {
            return true;
        }

        return "idle".equals(requestedType) && "inwater".equals(entryType);
    }

    /**
     * One-shot request stored per hand until tick reads it.
     */
    private static final class ForcedAction {
        final String type;
        final boolean immediate;

        ForcedAction(String type, boolean immediate) {
            this.type = type;
            this.immediate = immediate;
        }
    }

    /**
     * Long-lived request; a null loopOverride leaves looping to shouldLoop.
     */
    private static final class PersistentAction {
        final String type;
        final Boolean loopOverride;
        final boolean immediate;

        PersistentAction(String type, Boolean loopOverride, boolean immediate) {
            this.type = type;
            this.loopOverride = loopOverride;
            this.immediate = immediate;
        }
    }

    /**
     * Result of resolveDesiredState for one arm on one pass; EMPTY carries a null type.
     */
    private static final class ActionState {
        private static final ActionState EMPTY = new ActionState(null, null, false);
        final String type;
        final Boolean loopOverride;
        final boolean immediate;

        ActionState(String type, Boolean loopOverride, boolean immediate) {
            this.type = type;
            this.loopOverride = loopOverride;
            this.immediate = immediate;
        }
    }

    /**
     * Counts the non-null trigger groups, from 0 to 6, to rank entries in resolveEntry.
     */
    private static int triggerSpecificityScore(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return 0;
        }
        int score = 0;
        if (entry.in_water != null) {
            score++;
        }
        if (entry.inside_water != null) {
            score++;
        }
        if (entry.block_detection != null) {
            score++;
        }
        if (entry.weather_detection != null) {
            score++;
        }
        if (entry.time_detection != null) {
            score++;
        }
        if (entry.biome_detection != null) {
            score++;
        }
        return score;
    }

    /**
     * All present trigger groups must hold. With none set the entry matches, even without a player
     * or level; with any set, a missing player or level fails it. An "inwater" entry without its
     * own in_water setting still requires water contact.
     */
    private static boolean matchesWorldTriggers(PunchyTuningConfig.CustomAnimationEntry entry, Minecraft client,
                                                HumanoidArm arm) {
        if (entry == null) {
            return false;
        }
        if (entry.in_water == null
            && entry.inside_water == null
            && entry.block_detection == null
            && entry.weather_detection == null
            && entry.time_detection == null
            && entry.biome_detection == null) {
            return true;
        }
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        LocalPlayer player = client.f_91074_;
        Level level = client.f_91073_;
        if (level == null) {
            return false;
        }
        String normalizedType = normalizeType(entry.type);
        if ("inwater".equals(normalizedType) && entry.in_water == null) {
            if (!isInWaterContact(level, player)) {
                return false;
            }
        }

        if (entry.in_water != null) {
            boolean inWater = isInWaterContact(level, player);
            if (entry.in_water != inWater) {
                return false;
            }
        }
        if (entry.inside_water != null) {
            boolean inside = player.m_204029_(FluidTags.f_13131_);
            // Grace applies only to entries requiring inside_water true: while the m_204029_ check
            // holds the count is refilled to 4, and afterwards up to 4 ticks still count as
            // inside.
            if (Boolean.TRUE.equals(entry.inside_water) && arm != null) {
                if (inside) {
                    INSIDE_WATER_GRACE_TICKS.put(arm, INSIDE_WATER_FALSE_GRACE_TICKS);
                } else if (consumeGraceTick(INSIDE_WATER_GRACE_TICKS, INSIDE_WATER_GRACE_STEP, arm)) {
                    inside = true;
                }
            }
            if (entry.inside_water != inside) {
                return false;
            }
        }

        if (entry.weather_detection != null && !matchesWeather(entry.weather_detection, level, player, arm)) {
            return false;
        }
        if (entry.time_detection != null && !matchesTime(entry.time_detection, level)) {
            return false;
        }
        if (entry.block_detection != null && !matchesBlock(entry.block_detection, level, player.m_20183_())) {
            return false;
        }
        if (entry.biome_detection != null && !matchesBiome(entry.biome_detection, level, player.m_20183_())) {
            return false;
        }
        return true;
    }

    /**
     * Entries with keep_looping get a grace period: each real match refills 6 ticks for this
     * entry, and after matching stops the next six ticks still return true. E.g. matched on tick
     * 10, ticks 11 to 16 pass on grace and tick 17 fails.
     */
    private static boolean matchesWorldTriggersStable(PunchyTuningConfig.CustomAnimationEntry entry, Minecraft client,
                                                      HumanoidArm arm) {
        boolean matched = matchesWorldTriggers(entry, client, arm);
        if (arm == null || entry == null) {
            return matched;
        }
        if (entry.keep_looping == null || entry.keep_looping.isBlank()) {
            return matched;
        }
        if (matched) {
            KEEP_LOOP_FALSE_GRACE_TICKS_MAP.put(arm, KEEP_LOOP_FALSE_GRACE_TICKS);
            KEEP_LOOP_GRACE_ENTRY.put(arm, entry);
            return true;
        }
        return KEEP_LOOP_GRACE_ENTRY.get(arm) == entry
            && consumeGraceTick(KEEP_LOOP_FALSE_GRACE_TICKS_MAP, KEEP_LOOP_GRACE_STEP, arm);
    }

    /**
     * A second call within the same graceTickCounter value returns true without spending;
     * otherwise one tick is spent if any remain.
     */
    private static boolean consumeGraceTick(EnumMap<HumanoidArm, Integer> graces, EnumMap<HumanoidArm, Long> lastStep,
                                            HumanoidArm arm) {
        if (Objects.equals(lastStep.get(arm), graceTickCounter)) {
            return true;
        }
        int grace = graces.getOrDefault(arm, 0);
        if (grace <= 0) {
            return false;
        }
        graces.put(arm, grace - 1);
        lastStep.put(arm, graceTickCounter);
        return true;
    }

    /**
     * Besides the player's own checks, samples 27 points: three heights (0.05, 0.60, 1.10 above
     * the feet) times three x and three z offsets (0 and ±0.30), true at the first sampled fluid
     * that passes the tag check.
     */
    private static boolean isInWaterContact(Level level, Player player) {
        if (level == null || player == null) {
            return false;
        }
        if (player.m_20069_() || player.m_204029_(FluidTags.f_13131_)) {
            return true;
        }
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();
        double[] ys = new double[] { y + 0.05, y + 0.60, y + 1.10 };
        double[] xs = new double[] { x, x - 0.30, x + 0.30 };
        double[] zs = new double[] { z, z - 0.30, z + 0.30 };

        for (double sampleY : ys) {
            for (double sampleX : xs) {
                for (double sampleZ : zs) {
                    if (level.m_6425_(BlockPos.m_274561_(sampleX, sampleY, sampleZ)).m_205070_(FluidTags.f_13131_)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean matchesWeather(PunchyTuningConfig.WeatherDetection weather, Level level, Player player,
                                          HumanoidArm arm) {
        if (weather == null || level == null) {
            return true;
        }
        // The level-wide values are used only without a player; with a player, rain is tested at
        // head height (+1.0) or at pos.m_7494_(), and thunder counts only where it is raining
        // there.
        boolean isRainingAt = level.m_46471_();
        boolean isThundering = level.m_46470_();
        if (player != null) {
            BlockPos pos = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_());
            isRainingAt = level.m_46758_(pos) || level.m_46758_(pos.m_7494_());
            isThundering = level.m_46470_() && isRainingAt;
        }
        if (weather.raining != null) {
            boolean desired = weather.raining;
            boolean effectiveRaining = isRainingAt;
            // Only entries wanting rain get grace: rain refills 100 ticks, after which rain is
            // still assumed for up to 100 more tick calls.
            if (desired && arm != null) {
                if (isRainingAt) {
                    RAIN_GRACE_TICKS.put(arm, RAIN_FALSE_GRACE_TICKS);
                } else if (consumeGraceTick(RAIN_GRACE_TICKS, RAIN_GRACE_STEP, arm)) {
                    effectiveRaining = true;
                }
            }
            if (desired != effectiveRaining) {
                return false;
            }
        }
        if (weather.thundering != null && weather.thundering != isThundering) {
            return false;
        }
        // Clear means neither local rain nor local thunder.
        if (weather.clear != null) {
            boolean clear = !isRainingAt && !isThundering;
            if (weather.clear != clear) {
                return false;
            }
        }
        return true;
    }

    /**
     * -1 marks an unset bound, and a range with at least two values replaces min and max. The day
     * time is the level value modulo 24000; when min exceeds max the window wraps, e.g. min 13000
     * and max 1000 match 13000 to 23999 and 0 to 1000.
     */
    private static boolean matchesTime(PunchyTuningConfig.TimeDetection time, Level level) {
        if (time == null || level == null) {
            return true;
        }
        int min = time.min != null ? time.min : -1;
        int max = time.max != null ? time.max : -1;
        if (time.range != null && time.range.size() >= 2) {
            min = time.range.get(0);
            max = time.range.get(1);
        }
        if (min < 0 && max < 0) {
            return true;
        }
        int dayTime = (int) (level.m_46468_() % 24000L);
        if (min < 0) {
            return dayTime <= max;
        }
        if (max < 0) {
            return dayTime >= min;
        }
        if (min <= max) {
            return dayTime >= min && dayTime <= max;
        }
        return dayTime >= min || dayTime <= max;
    }

    /**
     * Targets come from the blocks list, else the single block field; no targets means a match.
     * Radius is clamped to at least 0, and a radius r checks every position of a (2r+1)^3 cube
     * around the offset center, e.g. r = 2 reads 125 block states.
     */
    private static boolean matchesBlock(PunchyTuningConfig.BlockDetection block, Level level, BlockPos origin) {
        if (block == null || level == null || origin == null) {
            return true;
        }
        List<String> targets = block.blocks;
        if ((targets == null || targets.isEmpty()) && block.block != null) {
            targets = List.of(block.block);
        }
        if (targets == null || targets.isEmpty()) {
            return true;
        }
        int radius = block.radius != null ? Math.max(0, block.radius) : 0;
        int offX = block.offsetX != null ? block.offsetX : 0;
        int offY = block.offsetY != null ? block.offsetY : 0;
        int offZ = block.offsetZ != null ? block.offsetZ : 0;
        BlockPos center = origin.m_7918_(offX, offY, offZ);
        if (radius == 0) {
            return matchesBlockList(level.m_8055_(center), targets);
        }
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
                    if (matchesBlockList(level.m_8055_(cursor), targets)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same target, offset and radius rules as matchesBlock, with biome lookups per position.
     */
    private static boolean matchesBiome(PunchyTuningConfig.BiomeDetection biome, Level level, BlockPos origin) {
        if (biome == null || level == null || origin == null) {
            return true;
        }
        List<String> targets = biome.biomes;
        if ((targets == null || targets.isEmpty()) && biome.biome != null) {
            targets = List.of(biome.biome);
        }
        if (targets == null || targets.isEmpty()) {
            return true;
        }
        int radius = biome.radius != null ? Math.max(0, biome.radius) : 0;
        int offX = biome.offsetX != null ? biome.offsetX : 0;
        int offY = biome.offsetY != null ? biome.offsetY : 0;
        int offZ = biome.offsetZ != null ? biome.offsetZ : 0;
        BlockPos center = origin.m_7918_(offX, offY, offZ);
        if (radius == 0) {
            return matchesBiomeList(level, center, targets);
        }
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
                    if (matchesBiomeList(level, cursor, targets)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A "#" prefix names a biome tag; other entries are compared as biome keys. Entries that fail
     * to parse into an id are skipped.
     */
    private static boolean matchesBiomeList(Level level, BlockPos pos, List<String> targets) {
        if (level == null || pos == null || targets == null || targets.isEmpty()) {
            return false;
        }
        Holder<Biome> holder = level.m_204166_(pos);
        for (String entry : targets) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String trimmed = entry.trim();
            if (trimmed.startsWith("#")) {
                ResourceLocation tagId = ResourceLocation.m_135820_(trimmed.substring(1));
                if (tagId == null) {
                    continue;
                }
                TagKey<Biome> tag = TagKey.m_203882_(Registries.f_256952_, tagId);
                if (holder.m_203656_(tag)) {
                    return true;
                }
                continue;
            }
            ResourceLocation parsed = ResourceLocation.m_135820_(trimmed);
            if (parsed == null) {
                continue;
            }
            ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, parsed);
            if (holder.m_203565_(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "#" entries are block tags tested against the state; other entries match when their parsed
     * id string equals the state's block registry id.
     */
    private static boolean matchesBlockList(BlockState state, List<String> targets) {
        if (state == null || targets == null || targets.isEmpty()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        String current = id == null ? null : id.toString();
        for (String entry : targets) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String trimmed = entry.trim();
            if (trimmed.startsWith("#")) {
                ResourceLocation tagId = ResourceLocation.m_135820_(trimmed.substring(1));
                if (tagId == null) {
                    continue;
                }
                TagKey<Block> tag = TagKey.m_203882_(Registries.f_256747_, tagId);
                if (state.m_204336_(tag)) {
                    return true;
                }
                continue;
            }
            ResourceLocation parsed = ResourceLocation.m_135820_(trimmed);
            if (parsed != null && current != null && current.equals(parsed.toString())) {
                return true;
            }
        }
        return false;
    }
}
