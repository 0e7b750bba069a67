/*
 * Drives held-item animations for both arms on the client. Each call to tick takes the stack in
 * each arm and picks an action type: a pending one-shot forced type first, then the hand's
 * persistent type, then idle. It then finds the matching config entry and clip and starts, keeps
 * or fades out playback on that arm's PoseHandler. Requests are keyed by hand and passed on to
 * BedrockItemAnimationManager. Active clips, types, entries, idle phase and suppression flags are
 * keyed by arm in static maps. applyToParts only poses model parts once tick has created a handler
 * for the arm.
 */
package punchy.client.animation;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import punchy.client.animation.data.AnimationClip;
import punchy.client.bedrockitems.BedrockItemAnimationManager;
import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.render.ToolTuning;
import punchy.client.state.MovementStateMachine;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

/**
 * Not instantiable; every member is static, so the maps below form one shared state for the whole
 * client.
 */
public final class ItemAnimationManager {
    /**
     * One PoseHandler per arm, created lazily in tick and reused across ticks; applyToParts
     * returns early for an arm that tick has not visited yet.
     */
    private static final EnumMap<HumanoidArm, PoseHandler> HANDLERS = new EnumMap<>(HumanoidArm.class);
    /**
     * Clip this manager last started for each arm, compared by identity with the desired clip to
     * detect a change; a null value means no clip is recorded for that arm.
     */
    private static final EnumMap<HumanoidArm, AnimationClip> ACTIVE_CLIPS = new EnumMap<>(HumanoidArm.class);
    /**
     * Type that chose the active clip; a change of type fires the movement state machine's action
     * trigger, and isTypeActive searches these values.
     */
    private static final EnumMap<HumanoidArm, String> ACTIVE_TYPES = new EnumMap<>(HumanoidArm.class);
    /**
     * Entry in force when the active clip started, read on the next change to honour its
     * skip_blend_out flag.
     */
    private static final EnumMap<HumanoidArm, PunchyTuningConfig.CustomAnimationEntry> ACTIVE_ENTRIES = new EnumMap<>(HumanoidArm.class);
    /**
     * Per-arm flags rebuilt on each tick: set to false first, then raised from the held stack's
     * entries and the chosen entry, and exposed through the is...Suppressed getters.
     */
    private static final EnumMap<HumanoidArm, Boolean> SWIM_SUPPRESSION = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Boolean> WALK_ON_WATER_SUPPRESSION = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Boolean> RAIN_DRY_OUT_SUPPRESSION = new EnumMap<>(HumanoidArm.class);
    /**
     * Idle clip and its running phase per arm, kept advancing even while another clip plays, so a
     * return to idle resumes at the matching phase; see updateIdleTime.
     */
    private static final EnumMap<HumanoidArm, AnimationClip> IDLE_CLIPS = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Float> IDLE_TIMES = new EnumMap<>(HumanoidArm.class);
    /**
     * One-shot requests by hand; resolveDesiredState removes each one when it reads it, so a
     * forced type affects a single tick's choice.
     */
    private static final EnumMap<InteractionHand, ForcedAction> FORCED_TYPES = new EnumMap<>(InteractionHand.class);
    /**
     * Requests that stay until cleared or until the hand is blacklisted; they only take effect
     * when no forced type is pending for that hand.
     */
    private static final EnumMap<InteractionHand, PersistentAction> PERSISTENT_ACTIONS = new EnumMap<>(InteractionHand.class);
    /**
     * Blend durations in seconds: no fade for a first start, 0.4 s when switching from a playing
     * clip, and the 3.0 / 3.6 pair handed to the handler when a clip fades out.
     */
    private static final float ITEM_BLEND_IN_SECONDS = 0.0f;
    private static final float ITEM_BLEND_TRANSITION_SECONDS = 0.4f;
    private static final float ITEM_BLEND_OUT_SECONDS = 3.0f;
    private static final float ITEM_BLEND_OUT_SLOW = 3.6f;
    /**
     * Fixed step added per tick call before scaling by ANIMATION_SPEED and the clip's speed
     * multiplier; 0.05 s is one twentieth of a second.
     */
    private static final float ITEM_BASE_DELTA_SECONDS = 0.05f;

    private ItemAnimationManager() {
    }

    /**
     * Queues a one-shot type that blends in rather than taking the immediate path.
     */
    public static void forceTypeOnce(InteractionHand hand, String type) {
        forceTypeOnce(hand, type, false);
    }

    /**
     * Null or blank types are ignored, and a null hand queues the type for both hands. Each
     * request replaces any pending one for that hand and is forwarded to the Bedrock manager, so
     * both systems see the same request.
     */
    public static void forceTypeOnce(InteractionHand hand, String type, boolean immediate) {
        if (type == null || type.isBlank()) {
            return;
        }
        if (hand == null) {
            FORCED_TYPES.put(InteractionHand.MAIN_HAND, new ForcedAction(type, immediate));
            FORCED_TYPES.put(InteractionHand.OFF_HAND, new ForcedAction(type, immediate));
            BedrockItemAnimationManager.forceTypeOnce(InteractionHand.MAIN_HAND, type, immediate);
            BedrockItemAnimationManager.forceTypeOnce(InteractionHand.OFF_HAND, type, immediate);
            return;
        }
        FORCED_TYPES.put(hand, new ForcedAction(type, immediate));
        BedrockItemAnimationManager.forceTypeOnce(hand, type, immediate);
    }

    /**
     * Same as the four-argument form with immediate false; a null loopOverride lets shouldLoop
     * decide.
     */
    public static void setPersistentType(InteractionHand hand, String type, Boolean loopOverride) {
        setPersistentType(hand, type, loopOverride, false);
    }

    /**
     * Replaces any persistent type for the hand; unlike forceTypeOnce, a null hand is ignored
     * instead of meaning both hands.
     */
    public static void setPersistentType(InteractionHand hand, String type, Boolean loopOverride, boolean immediate) {
        if (hand == null || type == null || type.isBlank()) {
            return;
        }
        PERSISTENT_ACTIONS.put(hand, new PersistentAction(type, loopOverride, immediate));
        BedrockItemAnimationManager.setPersistentType(hand, type, loopOverride, immediate);
    }

    /**
     * Clears only when the given type equals the hand's current persistent type, or when it is
     * null or blank, which acts as a wildcard; a mismatching type leaves the request in place and
     * is not forwarded.
     */
    public static void clearPersistentType(InteractionHand hand, String type) {
        if (hand == null) {
            return;
        }
        PersistentAction current = PERSISTENT_ACTIONS.get(hand);
        if (current == null) {
            return;
        }
        if (type == null || type.isBlank() || type.equals(current.type())) {
            PERSISTENT_ACTIONS.remove(hand);
            BedrockItemAnimationManager.clearPersistentType(hand, type);
        }
    }

    /**
     * Drops persistent types for both hands here and in the Bedrock manager; pending forced types
     * are left untouched.
     */
    public static void clearAllPersistentTypes() {
        PERSISTENT_ACTIONS.clear();
        BedrockItemAnimationManager.clearAllPersistentTypes();
    }

    /**
     * True only when some arm's recorded type equals the argument and that arm's handler is still
     * playing, so a one-shot clip that has finished reports false even while its type is still
     * recorded.
     */
    public static boolean isTypeActive(String type) {
        if (type == null || type.isBlank()) {
            return false;
        }
        for (HumanoidArm arm : HumanoidArm.values()) {
            String activeType = ACTIVE_TYPES.get(arm);
            if (!type.equals(activeType)) {
                continue;
            }
            PoseHandler handler = HANDLERS.get(arm);
            if (handler != null && handler.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Per arm, in order: reset suppression flags, handle a blacklisted hand, read suppression from
     * the stack, choose type, clip and entry, configure the handler, decide whether a running
     * one-shot may finish, start or stop clips on change, then advance the handler and notify the
     * particle system.
     */
    public static void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return;
        }
        float speed = PunchyAnimationManager.ANIMATION_SPEED;
        for (HumanoidArm arm : HumanoidArm.values()) {
            SWIM_SUPPRESSION.put(arm, false);
            WALK_ON_WATER_SUPPRESSION.put(arm, false);
            RAIN_DRY_OUT_SUPPRESSION.put(arm, false);
            // The handler exists from the first tick on, so later steps and applyToParts can rely
            // on it.
            PoseHandler handler = HANDLERS.computeIfAbsent(arm, key -> new PoseHandler());
            // javaBlock starts false and takes the entry's isJavaBlock when that is set; both
            // values are pushed to the handler each tick.
            boolean swapTranslationYZ = true;
            boolean javaBlock = false;
            // The stack comes from the player's main or off hand depending on the main arm, while
            // the hand for this arm keys the request and blacklist maps.
            ItemStack stack = resolveStack(client, arm);
            InteractionHand hand = PunchyAnimationManager.getHandForArm(client, arm);
            // A blacklisted hand drops its pending and persistent requests, its idle phase and its
            // active clip, fades out anything playing and resets particle playback. It then skips
            // the rest of this arm's update, including handler.tick.
            if (PunchyConfig.isHandBlacklisted(client.f_91074_, hand)) {
                FORCED_TYPES.remove(hand);
                PERSISTENT_ACTIONS.remove(hand);
                IDLE_CLIPS.remove(arm);
                IDLE_TIMES.remove(arm);
                if (handler.isPlaying()) {
                    handler.setLooping(false);
                    handler.stopImmediateWithBlendOut();
                }
                ACTIVE_CLIPS.put(arm, null);
                ACTIVE_TYPES.remove(arm);
                ACTIVE_ENTRIES.remove(arm);
                ModelPartsParticleSystem.resetArmPlayback(arm);
                continue;
            }
            // Suppression from any entry for this item, whatever its type or world triggers; the
            // chosen entry below can raise further flags but never clears these.
            if (hasItemSuppression(stack, true)) {
                SWIM_SUPPRESSION.put(arm, true);
            }
            if (hasItemSuppression(stack, false)) {
                WALK_ON_WATER_SUPPRESSION.put(arm, true);
            }
            if (hasItemRainDryOutSuppression(stack)) {
                RAIN_DRY_OUT_SUPPRESSION.put(arm, true);
            }
            // The type comes back null when neither the request nor idle has an entry or fallback
            // clip, and desired is then null too.
            ActionState desiredState = resolveDesiredState(client, arm, stack);
            String type = desiredState.type();
            AnimationClip desired = resolveDesiredClip(client, arm, stack, type);
            // The idle clip is resolved every tick, even when another type is wanted, so its phase
            // clock keeps running.
            AnimationClip idleClip = resolveDesiredClip(client, arm, stack, "idle");
            float idleTime = updateIdleTime(arm, handler, idleClip, ITEM_BASE_DELTA_SECONDS, speed);
            // Resolved with the same arguments resolveDesiredClip used for this type, so it is the
            // entry behind the chosen clip.
            PunchyTuningConfig.CustomAnimationEntry entry = resolveEntry(stack, type, client, arm);
            if (entry != null && entry.isJavaBlock != null) {
                javaBlock = entry.isJavaBlock;
            }
            // Loop speed parameters come from the entry when there is one; without an entry the
            // handler's defaults are restored so an earlier item's values don't linger.
            if (entry != null) {
                handler.setLoopSpeedParams(entry.loop_speed_max, entry.loop_speed_ramp);
            } else {
                handler.resetLoopSpeedParams();
            }
            if (entry != null && Boolean.TRUE.equals(entry.disable_swim_animation)) {
                SWIM_SUPPRESSION.put(arm, true);
            }
            if (entry != null && Boolean.TRUE.equals(entry.disable_walk_on_water_animation)) {
                WALK_ON_WATER_SUPPRESSION.put(arm, true);
            }
            if (entry != null && Boolean.TRUE.equals(entry.disable_rain_dry_out)) {
                RAIN_DRY_OUT_SUPPRESSION.put(arm, true);
            }
            handler.setSwapTranslationYZ(swapTranslationYZ);
            handler.setJavaBlock(javaBlock);
            AnimationClip active = ACTIVE_CLIPS.get(arm);
            String activeType = ACTIVE_TYPES.get(arm);
            // A one-shot clip this manager started, neither looping nor holding its last frame,
            // may play to its end when nothing is wanted or only idle is, unless the handler
            // forces a loop or the active type is falling. Example: a swing request expires and
            // the type falls back to idle; the swing keeps playing, and once isPlaying turns false
            // idle starts on the next tick.
            boolean allowActiveToFinish = active != null
                    && handler.isPlaying()
                    && handler.getCurrentClip() == active
                    && !active.isLoop()
                    && !active.isHoldOnLastFrame()
                    && !handler.isForceLooping()
                    && (desired == null || "idle".equals(type))
                    && !"falling".equals(activeType);
            if (allowActiveToFinish) {
                desired = active;
            }
            // While the desired clip says meshes should be suppressed, the item animation fades
            // out slowly and the arm's particles reset; the handler tick and particle update are
            // skipped for this arm. Stacks of one specific item are exempt.
            if (!stack.m_150930_(Items.f_42523_) && shouldSuppressMeshAnimation(desired)) {
                if (active != null) {
                    handler.setBlendOutDurationNext(ITEM_BLEND_OUT_SECONDS);
                    handler.setBlendOutSlowNext(ITEM_BLEND_OUT_SLOW);
                    handler.setLooping(false);
                    handler.stopImmediateWithBlendOut();
                    ACTIVE_CLIPS.put(arm, null);
                    ACTIVE_TYPES.remove(arm);
                }
                ModelPartsParticleSystem.resetArm(arm);
                continue;
            }
            // The clip's identity changed, so start the new clip or fade out the old one; asking
            // again for the same clip object does not restart it.
            if (desired != active) {
                PunchyTuningConfig.CustomAnimationEntry activeEntry = ACTIVE_ENTRIES.get(arm);
                // If the outgoing entry asked to skip its blend out, the incoming clip also starts
                // with no blend in, so the switch is a hard cut.
                boolean forceCutFromActive = activeEntry != null && Boolean.TRUE.equals(activeEntry.skip_blend_out);
                if (desired != null) {
                    handler.setActiveArm(null);
                    // A loop override from a persistent request wins; otherwise shouldLoop makes
                    // mining, useItem and idle loop.
                    boolean loop = desiredState.loopOverride() != null ? desiredState.loopOverride() : shouldLoop(desired, type);
                    handler.setLooping(loop);
                    float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(desired);
                    // hasPrevious chooses between blending from the current pose and starting from
                    // a clean state.
                    boolean hasPrevious = handler.isPlaying() && handler.getCurrentClip() != null;
                    // Idle starts at the phase kept by updateIdleTime rather than at zero, so it
                    // lines up with where idle would have been.
                    boolean isIdleDesired = desired == idleClip;
                    boolean skipBlendIn = entry != null && Boolean.TRUE.equals(entry.skip_blend_in);
                    if (forceCutFromActive) {
                        skipBlendIn = true;
                    }
                    if (skipBlendIn) {
                        handler.setBlendInDurationNext(0.0f);
                    }
                    // Immediate requests blend over 0.4 s from a clip that is playing, or cut when
                    // blend-in is skipped; with nothing playing they start at once with zero
                    // blend.
                    if (desiredState.immediate()) {
                        if (hasPrevious) {
                            if (!skipBlendIn) {
                                handler.setBlendInDurationNext(ITEM_BLEND_TRANSITION_SECONDS);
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
                            if (!skipBlendIn) {
                                handler.setBlendInDurationNext(0.0f);
                            }
                            if (isIdleDesired) {
                                handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                            } else {
                                handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                            }
                        }
                    } else {
                        // Non-immediate requests blend for 0.4 s when switching from a playing
                        // clip and for ITEM_BLEND_IN_SECONDS otherwise, unless blend-in is
                        // skipped.
                        if (!skipBlendIn) {
                            handler.setBlendInDurationNext(hasPrevious ? ITEM_BLEND_TRANSITION_SECONDS : ITEM_BLEND_IN_SECONDS);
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
                    // The movement state machine is only triggered on a type change, so swapping
                    // between two clips of the same type does not retrigger it.
                    if (!Objects.equals(type, activeType)) {
                        MovementStateMachine.get().triggerActionAnimation(arm);
                    }
                    ACTIVE_TYPES.put(arm, type);
                    ACTIVE_ENTRIES.put(arm, entry);
                } else if (active != null) {
                    boolean skipBlendOut = activeEntry != null && Boolean.TRUE.equals(activeEntry.skip_blend_out);
                    if (skipBlendOut) {
                        handler.setBlendOutDurationNext(0.0f);
                    } else {
                        handler.setBlendOutDurationNext(ITEM_BLEND_OUT_SECONDS);
                    }
                    handler.setBlendOutSlowNext(ITEM_BLEND_OUT_SLOW);
                    handler.setLooping(false);
                    handler.stopImmediateWithBlendOut();
                    ACTIVE_TYPES.remove(arm);
                    ACTIVE_ENTRIES.remove(arm);
                }
                // Stored after either branch; a null here means the next tick sees no active clip
                // and won't try to let one finish.
                ACTIVE_CLIPS.put(arm, desired);
            }
            // Left-arm poses are mirrored on X, and this is set before the handler advances so its
            // output matches the arm.
            handler.setMirrorX(arm == HumanoidArm.LEFT);
            handler.tick(ITEM_BASE_DELTA_SECONDS, speed);
            ModelPartsParticleSystem.onHandlerTick(client, arm, handler);
        }
    }

    /**
     * Poses the given parts from the arm's handler, interpolated by partialTicks; does nothing for
     * a null arm, an empty map, or an arm tick has not reached yet.
     */
    public static void applyToParts(HumanoidArm arm, Map<String, ModelPart> parts, float partialTicks) {
        if (arm == null || parts == null || parts.isEmpty()) {
            return;
        }
        PoseHandler handler = HANDLERS.get(arm);
        if (handler == null) {
            return;
        }
        handler.setMirrorX(arm == HumanoidArm.LEFT);
        handler.applyTransformations(parts, partialTicks, true);
    }

    /**
     * Returns null for a null type or an empty stack. With a named entry it tries the arm-specific
     * clip first, e.g. name "swing" on the left arm tries "swing_left" then "swing". Without a
     * name it asks PunchyAnimationManager for the type's fallback clip, using the stack's
     * preferred mix option.
     */
    private static AnimationClip resolveDesiredClip(Minecraft client, HumanoidArm arm, ItemStack stack, String type) {
        if (type == null) {
            return null;
        }
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        PunchyTuningConfig.CustomAnimationEntry entry = resolveEntry(stack, type, client, arm);
        String name = resolveEntryName(entry);
        InteractionHand hand = PunchyAnimationManager.getHandForArm(client, arm);
        String preferredOption = PunchyTuningConfig.getMixPreferredOptionForStack(stack);
        if (name != null && !name.isBlank()) {
            if (arm != null) {
                String suffix = arm == HumanoidArm.LEFT ? "_left" : "_right";
                AnimationClip sided = PunchyAnimationManager.resolveNamedClip(name + suffix, client, hand);
                if (sided != null) {
                    return sided;
                }
            }
            return PunchyAnimationManager.resolveNamedClip(name, client, hand);
        }
        return PunchyAnimationManager.resolveTypeFallbackClip(type, client, hand, preferredOption);
    }

    /**
     * Keeps a running phase for the arm's idle clip. It resets to 0 when the idle clip object
     * changes and copies the handler's time while the handler plays that clip. Otherwise it
     * advances by base delta × speed × clip multiplier. Example: speed 1, multiplier 1, a looping
     * clip of length 2.0 at 1.98 moves to 2.03 % 2.0 = 0.03.
     */
    private static float updateIdleTime(HumanoidArm arm, PoseHandler handler, AnimationClip idleClip, float baseDeltaSeconds, float speed) {
        // With no idle clip the stored phase is forgotten, so a later idle clip starts from 0.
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
        } else {
            float delta = baseDeltaSeconds * speed * PunchyAnimationManager.clipSpeedMultiplier(idleClip);
            idleTime = advanceLoopTime(idleClip, idleTime, delta);
        }
        IDLE_TIMES.put(arm, idleTime);
        return idleTime;
    }

    /**
     * Looping clips wrap into [0, length), and a negative result is shifted back into that range;
     * non-looping clips clamp at length. A null clip or a non-positive length yields 0.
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
            next %= length;
            if (next < 0.0f) {
                next += length;
            }
            return next;
        }
        return Math.min(next, length);
    }

    /**
     * Priority is a pending forced type (consumed here), then the hand's persistent type, then
     * idle. Each candidate passes through resolveTypeWithFallback, so an unsupported type degrades
     * to idle or null. Forced types never carry a loop override.
     */
    private static ActionState resolveDesiredState(Minecraft client, HumanoidArm arm, ItemStack stack) {
        if (client == null || client.f_91074_ == null) {
            return ActionState.EMPTY;
        }
        if (!shouldAnimateArm(arm)) {
            return ActionState.EMPTY;
        }
        ForcedAction forced = consumeForcedTypeForArm(client, arm);
        if (forced != null) {
            return new ActionState(resolveTypeWithFallback(stack, forced.type()), null, forced.immediate());
        }
        PersistentAction persistent = getPersistentForArm(client, arm);
        if (persistent != null) {
            return new ActionState(resolveTypeWithFallback(stack, persistent.type()), persistent.loopOverride(), persistent.immediate());
        }
        return new ActionState(resolveTypeWithFallback(stack, "idle"), null, false);
    }

    /**
     * Removing rather than reading the request is what makes forced types one-shot.
     */
    private static ForcedAction consumeForcedTypeForArm(Minecraft client, HumanoidArm arm) {
        InteractionHand hand = PunchyAnimationManager.getHandForArm(client, arm);
        return FORCED_TYPES.remove(hand);
    }

    private static PersistentAction getPersistentForArm(Minecraft client, HumanoidArm arm) {
        InteractionHand hand = PunchyAnimationManager.getHandForArm(client, arm);
        return PERSISTENT_ACTIONS.get(hand);
    }

    /**
     * Only a null arm is rejected.
     */
    private static boolean shouldAnimateArm(HumanoidArm arm) {
        if (arm == null) {
            return false;
        }
        return true;
    }

    /**
     * An arm maps to the main-hand stack when it is the player's main arm and to the off-hand
     * stack otherwise; with no player the empty stack is returned instead of null.
     */
    private static ItemStack resolveStack(Minecraft client, HumanoidArm arm) {
        if (client == null || client.f_91074_ == null) {
            return ItemStack.f_41583_;
        }
        boolean mainRight = client.f_91074_.m_5737_() == HumanoidArm.RIGHT;
        return (arm == HumanoidArm.RIGHT)
                ? (mainRight ? client.f_91074_.m_21205_() : client.f_91074_.m_21206_())
                : (mainRight ? client.f_91074_.m_21206_() : client.f_91074_.m_21205_());
    }

    /**
     * Only these three types loop unless overridden; any other type, or a null clip or type, plays
     * once.
     */
    private static boolean shouldLoop(AnimationClip clip, String type) {
        if (clip == null) {
            return false;
        }
        if (type == null) {
            return false;
        }
        return "mining".equals(type) || "useItem".equals(type) || "idle".equals(type);
    }

    /**
     * True only when the desired clip carries a mesh suppress or start effect and is the very clip
     * the main PoseHandler is playing. It then compares the latest suppress and start markers up
     * to the current time: suppressed while the last suppress is later than the last start, or
     * while no start has passed. Example: suppress at 0.5 s and start at 1.0 s gives true at 0.8 s
     * and false at 1.2 s.
     */
    private static boolean shouldSuppressMeshAnimation(AnimationClip desired) {
        if (desired == null) {
            return false;
        }
        if (!desired.hasEffectAny("suppress_mesh_animation")
                && !desired.hasEffectAny("start_mesh_animation")
                && !desired.hasEffectAny("loadstart")
                && !desired.hasEffectAny("load_start")) {
            return false;
        }
        AnimationClip poseClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (poseClip == null || poseClip != desired) {
            return false;
        }
        float time = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
        float lastSuppress = getLastEffectTime(desired, "suppress_mesh_animation", time);
        // Any of three effect names counts as a start marker, and the latest of them is used.
        float lastStart = Math.max(getLastEffectTime(desired, "start_mesh_animation", time),
                Math.max(getLastEffectTime(desired, "loadstart", time),
                        getLastEffectTime(desired, "load_start", time)));
        if (lastSuppress > lastStart) {
            return true;
        }
        return lastStart < 0.0f;
    }

    /**
     * A clip-wide effect counts as +infinity and beats any timeline marker. Otherwise the result
     * is the key of the last matching entry returned by getTimelineEffectsUpTo, or -infinity when
     * none matches.
     */
    private static float getLastEffectTime(AnimationClip clip, String effect, float time) {
        if (clip == null || effect == null || effect.isEmpty()) {
            return Float.NEGATIVE_INFINITY;
        }
        if (clip.hasEffect(effect)) {
            return Float.POSITIVE_INFINITY;
        }
        float lastTime = Float.NEGATIVE_INFINITY;
        for (Map.Entry<Float, Set<String>> entry : clip.getTimelineEffectsUpTo(time)) {
            if (entry.getValue().contains(effect)) {
                lastTime = entry.getKey();
            }
        }
        return lastTime;
    }

    /**
     * Keeps the type when the stack has a named entry for it or a fallback clip exists; otherwise
     * falls back to idle when idle is available, else null. Example: "mining" with neither an
     * entry nor a fallback clip, but with an idle fallback clip, becomes "idle".
     */
    private static String resolveTypeWithFallback(ItemStack stack, String type) {
        if (type == null || type.isBlank()) {
            return null;
        }
        String preferredOption = PunchyTuningConfig.getMixPreferredOptionForStack(stack);
        if (hasEntry(stack, type) || PunchyAnimationManager.hasTypeFallbackClip(type, preferredOption)) {
            return type;
        }
        if (!"idle".equals(type) && (hasEntry(stack, "idle") || PunchyAnimationManager.hasTypeFallbackClip("idle", preferredOption))) {
            return "idle";
        }
        return null;
    }

    /**
     * Considers entries of the normalized type whose item list is empty or matches the stack and
     * whose world triggers hold. Any entry with triggers beats every entry without, and more
     * trigger kinds win. On equal scores the earlier entry stays, because the comparisons are
     * strict. Example: a water+weather entry (score 2) beats a water-only one (1), which beats an
     * untriggered one (0).
     */
    private static PunchyTuningConfig.CustomAnimationEntry resolveEntry(ItemStack stack, String targetType, Minecraft client, HumanoidArm arm) {
        if (stack == null || stack.m_41619_() || targetType == null || targetType.isBlank()) {
            return null;
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomItemAnimation(stack);
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        String normalizedTarget = normalizeType(targetType);
        PunchyTuningConfig.CustomAnimationEntry bestTriggered = null;
        int bestTriggeredScore = -1;
        PunchyTuningConfig.CustomAnimationEntry bestFallback = null;
        int bestFallbackScore = -1;
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null || entry.type == null) {
                continue;
            }
            if (!normalizedTarget.equals(normalizeType(entry.type))) {
                continue;
            }
            // An empty or absent item list applies to every stack the config returned the entry
            // for.
            if (entry.items == null || entry.items.isEmpty() || matchesItemList(stack, entry.items)) {
                if (!matchesWorldTriggers(entry, client, arm)) {
                    continue;
                }
                int score = triggerSpecificityScore(entry);
                if (score > 0) {
                    if (score > bestTriggeredScore) {
                        bestTriggered = entry;
                        bestTriggeredScore = score;
                    }
                } else if (score > bestFallbackScore) {
                    bestFallback = entry;
                    bestFallbackScore = score;
                }
            }
        }
        return bestTriggered != null ? bestTriggered : bestFallback;
    }

    /**
     * Clip name precedence is animation, then name, then var_1, each trimmed; null when all are
     * blank.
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
     * Unlike resolveEntry, this ignores item lists and world triggers; any entry of the type with
     * a usable name counts.
     */
    private static boolean hasEntry(ItemStack stack, String targetType) {
        if (stack == null || stack.m_41619_() || targetType == null || targetType.isBlank()) {
            return false;
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomItemAnimation(stack);
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        String normalizedTarget = normalizeType(targetType);
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null || entry.type == null) {
                continue;
            }
            if (!normalizedTarget.equals(normalizeType(entry.type))) {
                continue;
            }
            String name = resolveEntryName(entry);
            if (name != null && !name.isBlank()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the comparison key for types: trimmed, lower-cased with Locale.ROOT and stripped of
     * underscores, hyphens and spaces, so "Use_Item", "use-item" and "useitem" all match.
     */
    private static String normalizeType(String type) {
        if (type == null) {
            return "";
        }
        return type.trim().toLowerCase(Locale.ROOT).replace("_", "").replace("-", "").replace(" ", "");
    }

    /**
     * These three getters read flags rebuilt during tick; they return false before the first tick,
     * for a null arm, and for a blacklisted arm.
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

    public static boolean isRainDryOutSuppressed(HumanoidArm arm) {
        if (arm == null) {
            return false;
        }
        return Boolean.TRUE.equals(RAIN_DRY_OUT_SUPPRESSION.get(arm));
    }

    /**
     * Scans every entry for the stack whatever its type and world triggers, and an entry with a
     * non-empty item list must match the stack. The swim argument selects which suppression field
     * is checked.
     */
    private static boolean hasItemSuppression(ItemStack stack, boolean swim) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomItemAnimation(stack);
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            if (entry.items != null && !entry.items.isEmpty() && !matchesItemList(stack, entry.items)) {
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
     * The same scan for disable_rain_dry_out, except the entry list comes from
     * ToolTuning.getCustomAnimation rather than getCustomItemAnimation.
     */
    private static boolean hasItemRainDryOutSuppression(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomAnimation(stack);
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            if (entry.items != null && !entry.items.isEmpty() && !matchesItemList(stack, entry.items)) {
                continue;
            }
            if (Boolean.TRUE.equals(entry.disable_rain_dry_out)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One point per trigger kind that is set, so the score runs from 0 to 6; the trigger values
     * themselves are not weighed.
     */
    private static int triggerSpecificityScore(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return 0;
        }
        int score = 0;
        if (entry.in_water != null) score++;
        if (entry.inside_water != null) score++;
        if (entry.block_detection != null) score++;
        if (entry.weather_detection != null) score++;
        if (entry.time_detection != null) score++;
        if (entry.biome_detection != null) score++;
        return score;
    }

    /**
     * An entry with no triggers always matches, even without a world. Otherwise every trigger that
     * is set must hold, and a missing player or level fails the entry.
     */
    private static boolean matchesWorldTriggers(PunchyTuningConfig.CustomAnimationEntry entry, Minecraft client, HumanoidArm arm) {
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
        if (entry.in_water != null) {
            // in_water uses the broad contact test below, while inside_water asks the player
            // directly about the fluid tag.
            boolean inWater = isInWaterContact(level, player);
            if (entry.in_water != inWater) {
                return false;
            }
        }
        if (entry.inside_water != null) {
            boolean inside = player.m_204029_(FluidTags.f_13131_);
            if (entry.inside_water != inside) {
                return false;
            }
        }
        if (entry.weather_detection != null && !matchesWeather(entry.weather_detection, level)) {
            return false;
        }
        if (entry.time_detection != null && !matchesTime(entry.time_detection, level)) {
            return false;
        }
        // Block and biome searches are centred on the player's block position plus the entry's
        // offsets.
        if (entry.block_detection != null && !matchesBlock(entry.block_detection, level, player.m_20183_())) {
            return false;
        }
        if (entry.biome_detection != null && !matchesBiome(entry.biome_detection, level, player.m_20183_())) {
            return false;
        }
        return true;
    }

    /**
     * True when the player's own checks report contact, or when any of 27 sample points lies in a
     * block whose fluid has the tag. The points sit at three heights (+0.05, +0.6, +1.1) with
     * offsets of ±0.3 on X and Z around the player, which catches contact at the edges of the
     * body.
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
        double[] ys = new double[]{y + 0.05, y + 0.6, y + 1.1};
        double[] xs = new double[]{x, x - 0.3, x + 0.3};
        double[] zs = new double[]{z, z - 0.3, z + 0.3};
        for (double sampleY : ys) {
            for (double sampleX : xs) {
                for (double sampleZ : zs) {
                    BlockPos pos = BlockPos.m_274561_(sampleX, sampleY, sampleZ);
                    if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each field that is set must equal the current state, and clear means neither raining nor
     * thundering; unset fields and a null detection accept any weather.
     */
    private static boolean matchesWeather(PunchyTuningConfig.WeatherDetection weather, Level level) {
        if (weather == null || level == null) {
            return true;
        }
        boolean raining = level.m_46471_();
        boolean thundering = level.m_46470_();
        if (weather.raining != null && weather.raining != raining) {
            return false;
        }
        if (weather.thundering != null && weather.thundering != thundering) {
            return false;
        }
        if (weather.clear != null) {
            boolean clear = !raining && !thundering;
            if (weather.clear != clear) {
                return false;
            }
        }
        return true;
    }

    /**
     * A range of at least two values overrides min and max, and negative bounds mean open ends.
     * When min exceeds max the window wraps past the end of the cycle. Example: min 13000 and max
     * 1000 accept 500 and 20000 but not 12000.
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
        // Level time reduced to one 24000-tick cycle.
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
     * Targets come from blocks, or from the single block field when that list is empty, and no
     * targets accepts everything. Radius 0 checks one position; radius r scans a (2r+1)³ cube,
     * e.g. 27 blocks for r = 1 and 125 for r = 2, stopping at the first match. A negative radius
     * counts as 0.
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
        // One mutable cursor is reused instead of allocating a position per sample.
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
     * Works like matchesBlock with the same target, offset and radius rules, but each sample looks
     * up the biome at that position.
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
     * Entries starting with # name a biome tag and the rest name a single biome. Blank entries and
     * ones that parse to null are skipped, and the first match returns true.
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
     * Compares the block's registry id as a string with each parsed entry, or tests the tag for #
     * entries; entries that parse to null are skipped.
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
            if (parsed == null) {
                continue;
            }
            if (current != null && current.equals(parsed.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same rules for items: # entries test item tags and the rest compare the item's registry
     * id, while an empty stack or list never matches.
     */
    private static boolean matchesItemList(ItemStack stack, List<String> items) {
        if (stack == null || stack.m_41619_() || items == null || items.isEmpty()) {
            return false;
        }
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (itemId == null) {
            return false;
        }
        String current = itemId.toString();
        for (String entry : items) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String trimmed = entry.trim();
            if (trimmed.startsWith("#")) {
                ResourceLocation tagId = ResourceLocation.m_135820_(trimmed.substring(1));
                if (tagId == null) {
                    continue;
                }
                TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, tagId);
                if (stack.m_204117_(tag)) {
                    return true;
                }
                continue;
            }
            ResourceLocation parsed = ResourceLocation.m_135820_(trimmed);
            if (parsed == null) {
                continue;
            }
            if (current.equals(parsed.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Result of resolveDesiredState; EMPTY has no type, so no clip is desired for that arm.
     */
    private record ActionState(String type, Boolean loopOverride, boolean immediate) {
        private static final ActionState EMPTY = new ActionState(null, null, false);
    }

    /**
     * Kept per hand until cleared; a null loopOverride defers to shouldLoop.
     */
    private record PersistentAction(String type, Boolean loopOverride, boolean immediate) {
    }

    /**
     * Pending one-shot request; immediate selects the direct-start path in tick.
     */
    private record ForcedAction(String type, boolean immediate) {
    }
}
