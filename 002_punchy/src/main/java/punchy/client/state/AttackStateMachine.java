/*
 * Turns latched attacks from AttackActionTracker into first-person attack or mining clips on the
 * shared PunchyAnimationManager.POSE_HANDLER, once per tick. tick first expires any running
 * tool-mining fallback, then peeks the latched hand. It drops blacklisted hands and waits while an
 * equip cannot be aborted. Only then does it consume the hand and call playAttack. playAttack
 * sends pickaxes, hoes and shovels swung without an entity target to a short mining clip, with its
 * own expiry state. Every other swing picks a clip in order: critical, Better Combat combo, custom
 * combo, default handed "attack", with a trident override. lastTriggerTick and the combo counter
 * persist across ticks and drive blend-in skipping and combo cycling.
 */
package punchy.client.state;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolKindResolver;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.compat.BetterCombatCompat;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;
import punchy.util.ResourceLocationCompat;

public class AttackStateMachine {
    /**
     * A trigger within this many ticks of the previous one plays without blend-in (see
     * shouldSkipBlendIn).
     */
    private static final long FAST_TRIGGER_WINDOW_TICKS = 4L;
    /**
     * Passed to HandEquipStateMachine.wasEquipTransitionRecent so an attack right after an equip
     * change also skips blend-in.
     */
    private static final int RECENT_EQUIP_SKIP_BLEND_WINDOW_TICKS = 8;
    /**
     * A gap longer than this between combo picks restarts the combo at its first variant.
     */
    private static final long COMBO_RESET_TICKS = 30L;
    /**
     * Lifetime of a tool-mining fallback clip before updateToolMiningFallback asks it to stop.
     */
    private static final long TOOL_MINING_FALLBACK_MAX_TICKS = 4L;

    /**
     * -1 means no trigger yet. shouldSkipBlendIn also requires a value above 0, so a trigger
     * recorded at tick 0 never shortens the next one.
     */
    private long lastTriggerTick = -1L;
    private long lastComboTick = -1L;
    private int comboIndex = 0;
    private int lastComboSize = 0;
    private boolean wasAttackKeyDown = false;
    private HumanoidArm lastAttackArm = null;
    /**
     * The fallback fields form one group: they are set together in playToolMiningFallback and
     * reset together by clearToolMiningFallbackState.
     */
    private boolean toolMiningFallbackActive = false;
    private boolean toolMiningFallbackStopImmediate = false;
    private boolean toolMiningFallbackSkipBlendOut = false;
    private long toolMiningFallbackExpireTick = -1L;
    private String toolMiningFallbackClipName = null;

    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return;
        }

        // Runs before the attack checks so an expired or superseded fallback is stopped even on
        // ticks with no new attack.
        updateToolMiningFallback(client);

        boolean abortedEquipForAttack = false;
        // Peek rather than consume, so an attack blocked by an equip that cannot be aborted stays
        // latched and is retried next tick.
        InteractionHand swingHand = AttackActionTracker.peekHand();
        if (swingHand == null) {
            return;
        }
        if (PunchyAnimationManager.isHandBlacklisted(client, swingHand)) {
            // Consumed and discarded so a blacklisted hand does not keep the latch set forever.
            AttackActionTracker.consumeHand();
            return;
        }
        if (HandEquipStateMachine.isEquipInProgress()) {
            if (!HandEquipStateMachine.abortEquipForAction(client)) {
                return;
            }
            abortedEquipForAttack = true;
        }
        // Only now is the latch cleared; null here means something consumed it in between.
        swingHand = AttackActionTracker.consumeHand();
        if (swingHand == null) {
            return;
        }
        playAttack(client, swingHand, abortedEquipForAttack);
    }

    private void playAttack(Minecraft client, InteractionHand hand, boolean abortedEquipForAttack) {
        ItemStack stack = resolveAttackStack(client, hand);
        // Digging tools swung without an entity target play a short mining clip instead.
        if (requiresEntityHit(stack) && !isEntityTarget(client)) {
            // When a block is targeted or MiningActionTracker reports active mining, no fallback
            // plays and any leftover fallback state is dropped.
            if (shouldSuppressToolMiningFallback(client)) {
                clearToolMiningFallbackState();
                return;
            }
            playToolMiningFallback(client, hand, stack);
            return;
        }
        // forceTypeOnce is called before the clip is chosen, so it applies whichever clip wins.
        ItemAnimationManager.forceTypeOnce(hand, "attack", true);
        // Read on every non-mining attack so a critical flag cannot carry over into a later swing.
        boolean criticalHit = AttackActionTracker.consumeCritical();
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "attack");
        AnimationClip clip = null;
        boolean usedBetterCombat = false;
        if (criticalHit) {
            String criticalName = CustomAnimationResolver.resolveCriticalName(entry);
            if (criticalName != null) {
                clip = PunchyAnimationManager.resolveNamedClip(criticalName, client, hand);
            }
        }
        // The Better Combat path is tried only when the compat layer is available and enabled in
        // config, and only if no critical clip was found.
        if (clip == null && BetterCombatCompat.isAvailable() && PunchyConfig.isBetterCombatCompatEnabled()) {
            clip = resolveBetterCombatClip(stack, hand, client);
            usedBetterCombat = clip != null;
        }
        if (clip == null) {
            clip = resolveCustomAttackClip(stack, hand, client, entry);
        }
        // Loop speed comes from the custom entry only for custom or critical clips; the default
        // and Better Combat clips reset it with null.
        if (clip == null) {
            CustomAnimationResolver.applyLoopSpeed(null);
            clip = PunchyAnimationManager.resolveHandedClip("attack", client, hand);
        } else if (usedBetterCombat) {
            CustomAnimationResolver.applyLoopSpeed(null);
        } else {
            CustomAnimationResolver.applyLoopSpeed(entry);
        }
        // The trident clip replaces only the default "attack" clip, and only if an
        // "attack_trident" clip resolves.
        if (PunchyAnimationManager.isClipNamed(clip, "attack") && stack.m_41720_() instanceof TridentItem) {
            AnimationClip tridentClip = PunchyAnimationManager.resolveHandedClip("attack_trident", client, hand);
            if (tridentClip != null) {
                clip = tridentClip;
            }
        }
        if (clip != null) {
            HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
            boolean dualHanded = clip.isEffectActive("dual_handed", 0.0f);
            // For a dual-handed Better Combat clip with no weapon in the other hand, the other arm
            // is forced to skip. Example: arm RIGHT with an empty other hand gives offArm LEFT
            // skipped while arm stays RIGHT. Any other dual-handed clip sets arm to null so both
            // arms play.
            boolean skipOffhandCombo = dualHanded && usedBetterCombat && !isOffhandWeapon(client, hand);
            HumanoidArm offArm = (arm == HumanoidArm.LEFT) ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
            PunchyAnimationManager.POSE_HANDLER.setForcedSkipArmForNextPlay(skipOffhandCombo ? offArm : null);
            PunchyAnimationManager.setSuppressOffhandForAttack(clip, false);
            if (dualHanded && !skipOffhandCombo) {
                arm = null;
            }
            PunchyAnimationManager.POSE_HANDLER.prepareOverlapBlendOut(arm, clip);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
            // Blend-in is skipped if any one holds: the equip was just aborted for this attack, an
            // equip transition was recent, the previous trigger was within
            // FAST_TRIGGER_WINDOW_TICKS, or the custom entry asks for it.
            boolean skipBlendIn = abortedEquipForAttack
                    || HandEquipStateMachine.wasEquipTransitionRecent(client, RECENT_EQUIP_SKIP_BLEND_WINDOW_TICKS)
                    || shouldSkipBlendIn(client)
                    || CustomAnimationResolver.shouldSkipBlendIn(entry);
            PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn);
            lastTriggerTick = currentTick(client);
            lastAttackArm = arm;
        }
    }

    /**
     * Inspects the hand opposite the swinging one, so for an off-hand swing it checks the main
     * hand.
     */
    private boolean isOffhandWeapon(Minecraft client, InteractionHand hand) {
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        InteractionHand offhand = (hand == InteractionHand.MAIN_HAND)
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
        ItemStack stack = client.f_91074_.m_21120_(offhand);
        return BetterCombatCompat.isWeaponStack(stack);
    }

    /**
     * A null hand falls back to the main hand. A null client or client.f_91074_ yields the empty
     * stack, which requiresEntityHit treats as not a tool.
     */
    private ItemStack resolveAttackStack(Minecraft client, InteractionHand hand) {
        if (client == null || client.f_91074_ == null) {
            return ItemStack.f_41583_;
        }
        InteractionHand resolved = hand != null ? hand : InteractionHand.MAIN_HAND;
        return client.f_91074_.m_21120_(resolved);
    }

    /**
     * True when the stack is in any of the three item tags pickaxes, hoes or shovels. Empty or
     * null stacks are never tools.
     */
    private boolean requiresEntityHit(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        return stack.m_204117_(TagKey.m_203882_(Registries.f_256913_,
                ResourceLocationCompat.fromNamespaceAndPath("minecraft", "pickaxes")))
                || stack.m_204117_(TagKey.m_203882_(Registries.f_256913_,
                ResourceLocationCompat.fromNamespaceAndPath("minecraft", "hoes")))
                || stack.m_204117_(TagKey.m_203882_(Registries.f_256913_,
                ResourceLocationCompat.fromNamespaceAndPath("minecraft", "shovels")));
    }

    /**
     * Counts as an entity target only when client.f_91077_ is an EntityHitResult of type ENTITY
     * with a non-null entity.
     */
    private boolean isEntityTarget(Minecraft client) {
        if (client == null) {
            return false;
        }
        HitResult hit = client.f_91077_;
        if (hit == null || hit.m_6662_() != HitResult.Type.ENTITY) {
            return false;
        }
        if (hit instanceof EntityHitResult entityHit) {
            return entityHit.m_82443_() != null;
        }
        return false;
    }

    private void playToolMiningFallback(Minecraft client, InteractionHand hand, ItemStack stack) {
        if (client == null || stack == null || stack.m_41619_()) {
            return;
        }
        ItemAnimationManager.forceTypeOnce(hand, "mining", true);
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "mining");
        AnimationClip clip = resolveCustomMiningClip(stack, hand, client, entry);
        if (clip == null) {
            // With no custom clip, the clip comes from the tool kind, defaulting to INGREDIENT.
            // PICKAXE and HOE use "mining_foward", SHOVEL uses "mining_digging", and any other
            // kind plays nothing.
            VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(
                    stack,
                    VanillaFirstPersonItemLayer.ToolKind.INGREDIENT
            );
            if (kind == VanillaFirstPersonItemLayer.ToolKind.PICKAXE
                    || kind == VanillaFirstPersonItemLayer.ToolKind.HOE) {
                clip = PunchyAnimationManager.resolveHandedClip("mining_foward", client, hand);
            } else if (kind == VanillaFirstPersonItemLayer.ToolKind.SHOVEL) {
                clip = PunchyAnimationManager.resolveHandedClip("mining_digging", client, hand);
            }
        } else {
            // Loop speed is applied only for a custom mining clip; the built-in clips leave it as
            // it was.
            CustomAnimationResolver.applyLoopSpeed(entry);
        }
        if (clip == null) {
            return;
        }
        boolean stopImmediate = CustomAnimationResolver.shouldStopImmediately(entry);
        boolean skipBlendOut = CustomAnimationResolver.shouldSkipBlendOut(entry);
        HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        boolean skipBlendIn = shouldSkipBlendIn(client);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn);
        lastTriggerTick = currentTick(client);
        lastAttackArm = arm;
        toolMiningFallbackActive = true;
        toolMiningFallbackStopImmediate = stopImmediate;
        toolMiningFallbackSkipBlendOut = skipBlendOut;
        // Example: a fallback started at tick 100 expires at tick 104.
        toolMiningFallbackExpireTick = lastTriggerTick + TOOL_MINING_FALLBACK_MAX_TICKS;
        // The clip name is kept so updateToolMiningFallback can tell whether another clip has
        // since replaced this one.
        toolMiningFallbackClipName = clip.getName();
    }

    private void updateToolMiningFallback(Minecraft client) {
        if (!toolMiningFallbackActive) {
            return;
        }
        if (client == null || client.f_91074_ == null) {
            clearToolMiningFallbackState();
            return;
        }
        if (shouldSuppressToolMiningFallback(client)) {
            clearToolMiningFallbackState();
            return;
        }
        AnimationClip activeClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        // The fallback ends early once playback stops or a clip with a different name is playing,
        // such as a new attack.
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying()
                || activeClip == null
                || toolMiningFallbackClipName == null
                || !toolMiningFallbackClipName.equals(activeClip.getName())) {
            clearToolMiningFallbackState();
            return;
        }
        long now = currentTick(client);
        // On expiry the clip is made non-looping and then either stopped at once or allowed to
        // finish, as the custom entry chose, optionally with a zero-length blend-out.
        if (toolMiningFallbackExpireTick >= 0L && now >= toolMiningFallbackExpireTick) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            if (toolMiningFallbackSkipBlendOut) {
                PunchyAnimationManager.POSE_HANDLER.setBlendOutDurationNext(0.0f);
            }
            if (toolMiningFallbackStopImmediate) {
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            } else {
                PunchyAnimationManager.POSE_HANDLER.requestStopAfterCurrent();
            }
            clearToolMiningFallbackState();
        }
    }

    private boolean shouldSuppressToolMiningFallback(Minecraft client) {
        if (client == null) {
            return false;
        }
        // An active mining action or a block target means the real mining animation owns the
        // hands, so the fallback must not run.
        if (MiningActionTracker.isMiningActive()) {
            return true;
        }
        HitResult hit = client.f_91077_;
        return hit != null && hit.m_6662_() == HitResult.Type.BLOCK;
    }

    private void clearToolMiningFallbackState() {
        toolMiningFallbackActive = false;
        toolMiningFallbackStopImmediate = false;
        toolMiningFallbackSkipBlendOut = false;
        toolMiningFallbackExpireTick = -1L;
        toolMiningFallbackClipName = null;
    }

    private AnimationClip resolveCustomMiningClip(
            ItemStack stack,
            InteractionHand hand,
            Minecraft client,
            PunchyTuningConfig.CustomAnimationEntry entry
    ) {
        if (stack == null) {
            return null;
        }
        // Returns whatever clip resolveNamedOrTypeFallback finds for the "mining" type, which may
        // be null.
        return CustomAnimationResolver.resolveNamedOrTypeFallback(stack, "mining", entry, client, hand).clip();
    }

    private boolean shouldSkipBlendIn(Minecraft client) {
        long now = currentTick(client);
        // Example: lastTriggerTick 100 and now 103 gives a difference of 3, which skips blend-in;
        // now 105 gives 5, which does not.
        return lastTriggerTick > 0L && (now - lastTriggerTick) <= FAST_TRIGGER_WINDOW_TICKS;
    }

    private long currentTick(Minecraft client) {
        // Returns 0 while client.f_91073_ is null; otherwise returns its m_46467_ value.
        return client.f_91073_ == null ? 0L : client.f_91073_.m_46467_();
    }

    private AnimationClip resolveCustomAttackClip(
            ItemStack stack,
            InteractionHand hand,
            Minecraft client,
            PunchyTuningConfig.CustomAnimationEntry entry
    ) {
        if (stack == null) {
            return null;
        }
        // No combo names in the entry means no custom clip, and the default attack clip is used
        // instead.
        List<String> variants = CustomAnimationResolver.resolveComboNames(entry);
        if (variants.isEmpty()) {
            return null;
        }
        // Shares the combo counter with the Better Combat path, so switching between lists of
        // different sizes resets the cycle.
        int index = nextComboIndex(currentTick(client), variants.size());
        String clipName = variants.get(index);
        return PunchyAnimationManager.resolveNamedClip(clipName, client, hand);
    }

    private AnimationClip resolveBetterCombatClip(ItemStack stack, InteractionHand hand, Minecraft client) {
        // Looks up a Better Combat entry under the "melee_combo" type; a missing entry or an empty
        // name list yields null.
        PunchyTuningConfig.BetterCombatEntry entry = CustomAnimationResolver.findBetterCombatEntry(stack, "melee_combo");
        if (entry == null) {
            return null;
        }
        List<String> variants = CustomAnimationResolver.resolveBetterCombatComboNames(entry);
        if (variants.isEmpty()) {
            return null;
        }
        int index = nextComboIndex(currentTick(client), variants.size());
        String clipName = variants.get(index);
        return PunchyAnimationManager.resolveNamedClip(clipName, client, hand);
    }

    // Cycles through combo variants; restarts after a pause or when the variant count changes.
    private int nextComboIndex(long now, int total) {
        // One or zero variants always yields index 0 and leaves the combo state untouched.
        if (total <= 1) {
            return 0;
        }
        // Restarts at 0 on the first pick, after a gap of more than COMBO_RESET_TICKS, or when the
        // variant count changes. Example: with 3 variants, picks come out 0, 1, 2, 0, and a
        // 31-tick pause restarts at 0.
        if (lastComboTick < 0L || (now - lastComboTick) > COMBO_RESET_TICKS || total != lastComboSize) {
            comboIndex = 0;
        }
        // Keeps the index in range before it is used to index the variant list.
        if (comboIndex < 0 || comboIndex >= total) {
            comboIndex = 0;
        }
        int current = comboIndex;
        comboIndex = (comboIndex + 1) % total;
        lastComboTick = now;
        lastComboSize = total;
        return current;
    }
}
