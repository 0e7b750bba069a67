/*
 * Plays first-person hand-out and hand-in transitions when the stacks in the player's hands
 * change. It moves between three phases, IDLE, LOWERING and RAISING, once per client tick. tick
 * compares the live main-hand and off-hand stacks with the "rendered" stacks it keeps and queues
 * any new stack as pending. It plays equip clips on PunchyAnimationManager.POSE_HANDLER and pushes
 * the rendered stacks as equip overrides, so the arms keep showing the old item until the clip's
 * swap point. At that point the pending stacks become rendered and the hand-in raises them. Static
 * fields and static queries expose the progress to renderers and other state machines, and those
 * queries read the most recently constructed instance. Blacklisted hands, use and action clips,
 * rapid hotbar scrolling and the off hand's reveal each have their own branches.
 */
package punchy.client.state;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;
import punchy.platform.Services;

/**
 * The constructor stores every new object in the static instance field, so each static query reads
 * the most recently built machine. tick has to be called on that object every client tick for any
 * phase, countdown or latch below to advance.
 */
public class HandEquipStateMachine {
    private static HandEquipStateMachine instance;
    /**
     * Written only at the end of tick and read by static getters; volatile so a read from another
     * thread sees the latest write.
     */
    private static volatile boolean equipActive;
    private static volatile String activeType;

    /**
     * Set to 2 on every tick that the hand-out runs with the off hand cycling, then lowered by one
     * per tick, so shouldTreatHandOutActive stays true for two ticks after such a hand-out ends.
     */
    private static volatile int handOutGraceTicks;
    /**
     * Set by requestRenderedSync and consumed at the start of the next tick, which snaps the
     * rendered stacks to the live ones.
     */
    private static volatile boolean syncRequested;
    /**
     * Countdowns set to VANILLA_HAND_OUT_TICKS when a hand stops being blacklisted. While a hand's
     * count is above zero, shouldAllowVanillaHandOut returns true for it and the hand-in for that
     * hand waits.
     */
    private static volatile int vanillaHandOutMainTicks;
    private static volatile int vanillaHandOutOffTicks;
    /**
     * Player tick counter at the last finished or reset transition. -1 means none yet, which
     * wasEquipTransitionRecent reads as not recent.
     */
    private static volatile int lastEquipTransitionPlayerTick = -1;

    /**
     * Effect names checked at the clip's current time by shouldSwapNow; any one of them active
     * starts the swap.
     */
    private static final String EFFECT_SWAP_END = "swap_end";
    private static final String EFFECT_SWAP = "swap_items";
    private static final String EFFECT_SWAP_ITEM = "swap_item";
    private static final int VANILLA_HAND_OUT_TICKS = 4;
    /**
     * Each hotbar slot change resets a 4-tick window and raises a streak capped at 8. Scrolling
     * counts as rapid while the window is open and the streak is at least 2, for example two slot
     * changes within 4 ticks.
     */
    private static final int HOTBAR_RAPID_WINDOW_TICKS = 4;
    private static final int HOTBAR_RAPID_MIN_STREAK = 2;
    /**
     * Multiplies the hand-out playback speed during rapid scrolling, for example a speed of 1.0
     * becomes 2.6.
     */
    private static final float HOTBAR_HAND_OUT_SPEED_BOOST = 2.6f;
    /**
     * Blend-in duration in seconds used when a hand-out starts from the pose of a running action
     * clip.
     */
    private static final float HAND_OUT_ACTION_BLEND_SECONDS = 0.10f;

    private enum Phase {
        IDLE,
        LOWERING,
        RAISING
    }

    private Phase phase = Phase.IDLE;
    private boolean initialized;
    /**
     * -1 until initialize reads the real slot.
     */
    private int lastHotbarSlot = -1;
    /**
     * Remaining ticks of the rapid-scroll window and the count of recent slot changes; tick decays
     * both, and isRapidHotbarScrollActive reads them.
     */
    private int hotbarRapidWindowTicks;
    private int hotbarChangeStreak;

    /**
     * The rendered stacks are what the arms show through equip overrides and always hold a stack,
     * never null. The pending stacks hold the latest target for each hand; they count as queued
     * only while pendingMainChange or pendingOffChange is set, and they keep their value after
     * being applied so resolveHandInClip can still read them.
     */
    private ItemStack renderedMain = ItemStack.f_41583_;
    private ItemStack renderedOff = ItemStack.f_41583_;
    private ItemStack pendingMain = ItemStack.f_41583_;
    private ItemStack pendingOff = ItemStack.f_41583_;
    private boolean pendingMainChange;
    private boolean pendingOffChange;
    /**
     * Set when a swap should finish with no hand animation while a use clip plays. handleIdle then
     * keeps re-queuing the changes until the skip window closes and applies them all at once.
     */
    private boolean deferSwapWithoutEquip;
    /**
     * Latches set by updateSkipEquipLatches while a use clip is running; they make the next change
     * of that hand skip the equip animation and are cleared once consumed or applied.
     */
    private boolean skipNextEquipMain;
    private boolean skipNextEquipOff;
    /**
     * Guards the swap so that the pending stacks are applied only once during a single hand-out.
     */
    private boolean swapTriggered;
    /**
     * Which hands take part in the running transition. Clips, arms, persistent types and the
     * offhand queries are all chosen from these two flags.
     */
    private boolean cycleMain;
    private boolean cycleOff;
    /**
     * Set while a blocking use clip (trident throw or crossbow shot) holds an equip transition. It
     * is used once the clip ends to restart the equip clip if it no longer plays.
     */
    private boolean pausedByUseClip;
    /**
     * Offhand visibility flags. suppressOffhandRender hides an empty rendered off hand during its
     * hand-out, offhandRevealPending holds back an item arriving in an empty off hand, and
     * offhandAwaitingHandIn marks an off hand that went from empty to holding an item until a
     * hand-in covers it.
     */
    private boolean suppressOffhandRender;
    private boolean offhandRevealPending;
    private boolean offhandAwaitingHandIn;
    /**
     * Blacklist bookkeeping. The pending flags mark a hand waiting out the vanilla hand-out before
     * its hand-in. blacklistTransitionHandIn makes the next hand-in skip its blend-in. The last*
     * flags are the blacklist state from the previous tick.
     */
    private boolean pendingBlacklistHandInMain;
    private boolean pendingBlacklistHandInOff;
    private boolean blacklistTransitionHandIn;
    private boolean lastMainHandBlacklisted;
    private boolean lastOffHandBlacklisted;
    private boolean lastOffhandEmpty = true;
    /**
     * Delayed emptying: when a hand empties while an action clip plays, its rendered stack is kept
     * until the clip reaches the stored time, which is half its length, or until the clip stops or
     * changes.
     */
    private boolean pendingMainActionClear;
    private boolean pendingOffActionClear;
    private AnimationClip pendingMainActionClearClip;
    private AnimationClip pendingOffActionClearClip;
    private float pendingMainActionClearTime;
    private float pendingOffActionClearTime;

    /**
     * Reflection handles for the selected hotbar slot, resolved on first use and then reused.
     */
    private Method selectedSlotMethod;
    private Field selectedSlotField;

    /**
     * The clips this machine started. isEquipClip recognises them by identity even when their
     * names do not follow the hand_in/hand_out pattern. activeHandInArm is the arm the hand-in
     * poses, or null when it covers both arms or runs as a custom single-hand clip.
     */
    private AnimationClip activeHandInClip;
    private AnimationClip activeHandOutClip;
    private HumanoidArm activeHandInArm;

    private static final boolean LOG_OFFHAND = true;
    /**
     * Snapshot of the offhand state last seen by logOffhandState, compared on every tick to detect
     * a change.
     */
    private boolean lastLogRevealPending;
    private boolean lastLogAwaitingHandIn;
    private boolean lastLogSuppressOffhand;
    private boolean lastLogOffEmpty = true;
    private boolean lastLogCycleOff;
    private boolean lastLogCycleMain;
    private Phase lastLogPhase = Phase.IDLE;
    private boolean lastLogHandInActive;
    private String lastLogClipName = "";

    public HandEquipStateMachine() {
        instance = this;
    }

    /**
     * Asks the next tick to make the rendered stacks match the live ones and drop any queued
     * changes.
     */
    public static void requestRenderedSync() {
        syncRequested = true;
    }

    /**
     * The order of steps matters. The skip latches, hotbar streak, blacklist mirroring and delayed
     * emptying must be settled before the change flags are computed. The offhand flags must be
     * updated before the phase handler reads them. The blacklist memory is written only after the
     * handler has compared it with the current state.
     */
    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return;
        }
        LocalPlayer player = client.f_91074_;
        // The first tick with a player seeds the rendered stacks from what it already holds, so
        // items present at start do not trigger a hand-out.
        if (!initialized) {
            initialize(player);
        }
        if (syncRequested) {
            syncRequested = false;
            syncRenderedItems(player);
        }

        ItemStack currentMain = player.m_21205_();
        ItemStack currentOff = player.m_21206_();
        // Runs before any change detection so that a use clip's skip flag is latched before
        // handleIdle asks shouldSkipHandEquipOnSwap.
        updateSkipEquipLatches(currentMain, currentOff);
        boolean hotbarChanged = updateHotbarSlot(player);
        // For example, slot changes on two ticks in a row make the streak 2 with a window of 4,
        // which counts as rapid; four ticks without a change empty the window, and the next still
        // tick resets the streak.
        if (hotbarChanged) {
            hotbarChangeStreak = Math.min(8, hotbarChangeStreak + 1);
            hotbarRapidWindowTicks = HOTBAR_RAPID_WINDOW_TICKS;
        } else if (hotbarRapidWindowTicks > 0) {
            hotbarRapidWindowTicks--;
        } else {
            hotbarChangeStreak = 0;
        }
        boolean mainHandBlacklistedNow = isHandBlacklisted(player, InteractionHand.MAIN_HAND);
        boolean offHandBlacklistedNow = isHandBlacklisted(player, InteractionHand.OFF_HAND);
        // A hand becomes usable when it was blacklisted on the previous tick and is not now; this
        // counts as a change even when the stack is the same.
        boolean mainBecamePunchy = lastMainHandBlacklisted && !mainHandBlacklistedNow;
        boolean offBecamePunchy = lastOffHandBlacklisted && !offHandBlacklistedNow;
        // A blacklisted hand gets no equip animation: its rendered stack follows the live one
        // every tick, and any queued change or vanilla hand-out countdown for it is dropped.
        if (mainHandBlacklistedNow) {
            renderedMain = copyStack(currentMain);
            pendingMainChange = false;
            pendingBlacklistHandInMain = false;
            vanillaHandOutMainTicks = 0;
        }
        if (offHandBlacklistedNow) {
            renderedOff = copyStack(currentOff);
            pendingOffChange = false;
            pendingBlacklistHandInOff = false;
            vanillaHandOutOffTicks = 0;
        }
        // During a trident throw or crossbow shot the transition only pauses. A main hand that has
        // just emptied, for example from a thrown trident, is cleared from the rendered stack at
        // once rather than waiting for a hand-out.
        boolean blockingClipActive = isBlockingEquipClipActive(currentMain);
        if (blockingClipActive) {
            pausedByUseClip = true;
            if (currentMain.m_41619_() && !renderedMain.m_41619_()) {
                renderedMain = ItemStack.f_41583_;
            }
        } else if (pausedByUseClip && phase != Phase.IDLE) {
            resumeEquipClip(player);
            pausedByUseClip = false;
        } else if (pausedByUseClip) {
            pausedByUseClip = false;
        }
        // These return true while a hand's emptying is being delayed for an action clip; that
        // suppresses change detection for that hand on this tick.
        boolean suppressMainEquipChange = updatePendingActionClearMain(currentMain);
        boolean suppressOffEquipChange = updatePendingActionClearOff(currentOff);

        // A hotbar slot change animates the main hand even when the new slot holds an equal stack,
        // unless both stacks are empty. For example, moving between two slots that hold the same
        // sword still plays a hand-out, but moving between two empty slots does not.
        boolean mainChanged = !suppressMainEquipChange
            && (hasItemChanged(renderedMain, currentMain) || mainBecamePunchy
            || (hotbarChanged && shouldAnimateHotbarChange(renderedMain, currentMain)));
        boolean offChanged = !suppressOffEquipChange
            && (hasItemChanged(renderedOff, currentOff) || offBecamePunchy);
        // Uses offChanged from this tick, so a stack arriving in an empty off hand is hidden on
        // the same tick its change is first seen.
        updateOffhandRevealPending(player, currentOff, offChanged);
        updateOffhandAwaitingHandIn(player, currentOff);
        suppressOffhandRender = shouldSuppressOffhandRender(currentOff);

        switch (phase) {
            case IDLE:
                handleIdle(client, player, currentMain, currentOff, mainChanged, offChanged);
                break;
            case LOWERING:
                handleLowering(client, player, currentMain, currentOff, hotbarChanged);
                break;
            case RAISING:
                handleRaising(client, player, currentMain, currentOff, hotbarChanged);
                break;
        }
        // Stored after the handler, because handleBlacklistToPunchyTransition compares these
        // previous-tick values with the current state.
        lastMainHandBlacklisted = mainHandBlacklistedNow;
        lastOffHandBlacklisted = offHandBlacklistedNow;

        equipActive = phase != Phase.IDLE;
        // The phase is published as "hand_out" for LOWERING, "hand_in" for RAISING and null when
        // idle.
        activeType = switch (phase) {
            case IDLE -> null;
            case LOWERING -> "hand_out";
            case RAISING -> "hand_in";
        };

        if ("hand_out".equals(activeType) && cycleOff) {
            handOutGraceTicks = 2;
        } else if (handOutGraceTicks > 0) {
            handOutGraceTicks--;
        }

        // Persistent item animation types follow the phase and the cycling hands: only the running
        // type is set, and only on cycling hands; everything else is cleared. When the machine is
        // idle, all four are cleared every tick.
        if (phase == Phase.LOWERING) {
            if (cycleMain) {
                ItemAnimationManager.setPersistentType(InteractionHand.MAIN_HAND, "hand_out", false);
            } else {
                ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "hand_out");
            }
            // The off hand's hand_out type is withheld when shouldSuppressOffhandHandOut is true,
            // which happens only on Fabric with an empty off hand.
            if (cycleOff && !shouldSuppressOffhandHandOut(player, currentOff)) {
                ItemAnimationManager.setPersistentType(InteractionHand.OFF_HAND, "hand_out", false);
            } else {
                ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "hand_out");
            }
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "hand_in");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "hand_in");
        } else if (phase == Phase.RAISING) {
            if (cycleMain) {
                ItemAnimationManager.setPersistentType(InteractionHand.MAIN_HAND, "hand_in", false);
            } else {
                ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "hand_in");
            }
            if (cycleOff) {
                ItemAnimationManager.setPersistentType(InteractionHand.OFF_HAND, "hand_in", false);
            } else {
                ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "hand_in");
            }
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "hand_out");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "hand_out");
        } else {
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "hand_out");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "hand_out");
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "hand_in");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "hand_in");
        }


        logOffhandState(player, currentOff);
    }

    /**
     * The checks run in priority order: blacklist transition, deferred no-animation swap, looping
     * action clip, blocked equip, skip-on-swap, then a normal hand-out. With no change, the
     * rendered stacks are refreshed from the live ones.
     */
    private void handleIdle(Minecraft client, LocalPlayer player, ItemStack currentMain, ItemStack currentOff,
                            boolean mainChanged, boolean offChanged) {
        if (handleBlacklistToPunchyTransition(player, currentMain, currentOff, mainChanged, offChanged)) {
            return;
        }
        // While deferred, every new change is re-queued. When the use clip's skip window closes,
        // the latest pending stacks are applied with no animation and the latches are cleared.
        if (deferSwapWithoutEquip) {
            if (mainChanged || offChanged) {
                queuePending(currentMain, currentOff, mainChanged, offChanged);
            }
            if (!isSkipHandEquipWindowActive()) {
                applyPending(player);
                deferSwapWithoutEquip = false;
                skipNextEquipMain = false;
                skipNextEquipOff = false;
            } else {
                applyEquipOverrides(player);
            }
            return;
        }
        // A looping action clip has priority, so changes show at once with no equip animation and
        // nothing stays queued.
        if (isLoopingActionClip()) {
            if (mainChanged) {
                renderedMain = copyStack(currentMain);
            }
            if (offChanged) {
                renderedOff = copyStack(currentOff);
            }
            pendingMainChange = false;
            pendingOffChange = false;
            applyEquipOverrides(player);
            return;
        }
        // While equipping is blocked, the change is queued but the phase stays IDLE. On later
        // ticks renderedMain still differs from the live stack, so the change is seen again and
        // the hand-out starts once nothing blocks it.
        if (shouldBlockEquip(client, currentMain) && (mainChanged || offChanged)) {
            queuePending(currentMain, currentOff, mainChanged, offChanged);
            applyEquipOverrides(player);
            return;
        }
        if (!shouldBlockEquip(client, currentMain) && (mainChanged || offChanged)) {
            // A use clip with the skip-equip flag turns this swap into a deferred one instead of a
            // hand-out.
            if (shouldSkipHandEquipOnSwap(currentMain, currentOff, mainChanged, offChanged)) {
                queuePending(currentMain, currentOff, mainChanged, offChanged);
                deferSwapWithoutEquip = true;
                applyEquipOverrides(player);
                return;
            }
            queuePending(currentMain, currentOff, mainChanged, offChanged);
            startLowering(player);
            return;
        }

        // Reached with no counted change. The copy here also carries changes that hasItemChanged
        // ignores, such as damage or crossbow charge, into the rendered stacks.
        renderedMain = copyStack(currentMain);
        renderedOff = copyStack(currentOff);
        applyEquipOverrides(player);
    }

    /**
     * Handles a hand that has just left the blacklist. The vanilla hand-out plays for a few ticks,
     * then a hand-in raises the current item. Returns true while this path owns the tick. Trace
     * for the main hand: the first call sets the count to 4 and lowers it to 3; calls two to four
     * lower it to 0; the fourth call starts the raise. During the wait the rendered stack follows
     * the live one.
     */
    private boolean handleBlacklistToPunchyTransition(LocalPlayer player, ItemStack currentMain, ItemStack currentOff,
                                                      boolean mainChanged, boolean offChanged) {
        if (player == null) {
            return false;
        }
        boolean mainBlacklistedNow = isHandBlacklisted(player, InteractionHand.MAIN_HAND);
        boolean offBlacklistedNow = isHandBlacklisted(player, InteractionHand.OFF_HAND);
        boolean queued = false;

        // Queued only on the tick the hand leaves the blacklist. On later ticks the pending flag
        // keeps the countdown going, and the last* flags no longer show the edge.
        if (!pendingBlacklistHandInMain && lastMainHandBlacklisted && !mainBlacklistedNow) {
            pendingBlacklistHandInMain = true;
            pendingMainChange = true;
            pendingMain = copyStack(currentMain);
            vanillaHandOutMainTicks = VANILLA_HAND_OUT_TICKS;
            queued = true;
        }
        if (!pendingBlacklistHandInOff && lastOffHandBlacklisted && !offBlacklistedNow) {
            pendingBlacklistHandInOff = true;
            pendingOffChange = true;
            pendingOff = copyStack(currentOff);
            vanillaHandOutOffTicks = VANILLA_HAND_OUT_TICKS;
            queued = true;
        }

        // Nothing new was queued and no hand is waiting, so normal idle handling continues.
        if (!queued && !pendingBlacklistHandInMain && !pendingBlacklistHandInOff) {
            return false;
        }

        if (pendingBlacklistHandInMain && vanillaHandOutMainTicks > 0) {
            vanillaHandOutMainTicks--;
        }
        if (pendingBlacklistHandInOff && vanillaHandOutOffTicks > 0) {
            vanillaHandOutOffTicks--;
        }

        boolean readyMain = pendingBlacklistHandInMain && vanillaHandOutMainTicks <= 0;
        boolean readyOff = pendingBlacklistHandInOff && vanillaHandOutOffTicks <= 0;
        if (!readyMain && !readyOff) {
            if (pendingBlacklistHandInMain) {
                renderedMain = copyStack(currentMain);
            }
            if (pendingBlacklistHandInOff) {
                renderedOff = copyStack(currentOff);
            }
            applyEquipOverrides(player);
            return true;
        }

        if (readyMain) {
            pendingBlacklistHandInMain = false;
            pendingMainChange = true;
            pendingMain = copyStack(currentMain);
        }
        if (readyOff) {
            pendingBlacklistHandInOff = false;
            pendingOffChange = true;
            pendingOff = copyStack(currentOff);
        }
        // Only the hands whose countdown has ended cycle. A hand still counting down keeps its
        // pending flag and is checked again on later idle ticks.
        cycleMain = readyMain;
        cycleOff = readyOff;
        // Makes the hand-in start without a blend-in.
        blacklistTransitionHandIn = true;
        applyPending(player);
        startRaising(player);
        return true;
    }

    /**
     * The checks run in order: a looping action aborts the whole transition; a blocking use clip
     * pauses it; any other non-equip clip is stopped and the phase waits a tick. A new change
     * restarts the clip, the swap effect applies the pending stacks, and the end of the clip does
     * the same if no swap effect fired.
     */
    private void handleLowering(Minecraft client, LocalPlayer player, ItemStack currentMain, ItemStack currentOff,
                                boolean hotbarChanged) {
        if (isLoopingActionClip()) {
            resetToCurrent(player);
            return;
        }
        if (isBlockingEquipClipActive(currentMain)) {
            pausedByUseClip = true;
            return;
        }
        if (isInterruptedByOtherClip()) {
            stopConflictingClip();
            return;
        }
        // A further change during the hand-out re-targets the pending stack. A rapid scroll skips
        // the rest of the hand-out and raises the newest item at once. Otherwise the hand-out
        // restarts, still resolving its clip from the outgoing rendered stack.
        boolean changedNow = updatePendingIfChanged(currentMain, currentOff, hotbarChanged);
        if (changedNow) {
            if (isRapidHotbarScrollActive()) {
                cycleMain = pendingMainChange;
                cycleOff = pendingOffChange;
                applyPending(player);
                startRaising(player);
            } else {
                startLowering(player);
            }
            return;
        }
        // The "before" check must run before applyPending, which clears pendingOffChange, the flag
        // the check reads. The "after" check reads the newly rendered and live off hand. If either
        // says so, the off hand was only being emptied and the transition ends without a hand-in.
        if (!swapTriggered && shouldSwapNow()) {
            swapTriggered = true;
            boolean skipRaise = shouldSkipRaiseForOffhandRemovalBefore();
            applyPending(player);
            if (!skipRaise && !shouldSkipRaiseForOffhandRemovalAfter(player)) {
                startRaising(player);
            } else {
                finishLoweringWithoutRaise(player);
            }
            return;
        }
        // The hand-out clip stopped or was replaced before any swap effect fired, so the swap and
        // the raise-or-finish decision happen here.
        if (!isClipPlaying(activeHandOutClip)) {
            boolean skipRaise = shouldSkipRaiseForOffhandRemovalBefore();
            applyPending(player);
            if (!skipRaise && !shouldSkipRaiseForOffhandRemovalAfter(player)) {
                startRaising(player);
            } else {
                finishLoweringWithoutRaise(player);
            }
        }
    }

    /**
     * Mirrors handleLowering's guards. A change during the hand-in raises the newest item straight
     * away without lowering again, and the phase ends when the hand-in clip stops being the
     * playing clip.
     */
    private void handleRaising(Minecraft client, LocalPlayer player, ItemStack currentMain, ItemStack currentOff,
                               boolean hotbarChanged) {
        if (isLoopingActionClip()) {
            resetToCurrent(player);
            return;
        }
        if (isBlockingEquipClipActive(currentMain)) {
            pausedByUseClip = true;
            return;
        }
        if (isInterruptedByOtherClip()) {
            stopConflictingClip();
            return;
        }
        boolean changedNow = updatePendingIfChanged(currentMain, currentOff, hotbarChanged);
        if (changedNow) {
            restartRaisingFromPending(player);
            return;
        }
        if (!isClipPlaying(activeHandInClip)) {
            finishRaise(player);
        }
    }

    /**
     * Seeds the rendered stacks, slot and blacklist memory from the player and clears every
     * transition flag, so no change is seen on the first tick.
     */
    private void initialize(LocalPlayer player) {
        renderedMain = copyStack(player.m_21205_());
        renderedOff = copyStack(player.m_21206_());
        lastHotbarSlot = resolveSelectedSlot(player);
        lastOffhandEmpty = renderedOff == null || renderedOff.m_41619_();
        lastMainHandBlacklisted = isHandBlacklisted(player, InteractionHand.MAIN_HAND);
        lastOffHandBlacklisted = isHandBlacklisted(player, InteractionHand.OFF_HAND);
        offhandAwaitingHandIn = false;
        offhandRevealPending = false;
        suppressOffhandRender = false;
        activeHandInClip = null;
        activeHandOutClip = null;
        activeHandInArm = null;
        pendingBlacklistHandInMain = false;
        pendingBlacklistHandInOff = false;
        blacklistTransitionHandIn = false;
        vanillaHandOutMainTicks = 0;
        vanillaHandOutOffTicks = 0;
        hotbarRapidWindowTicks = 0;
        hotbarChangeStreak = 0;
        PunchyAnimationManager.POSE_HANDLER.clearSecondaryClip();
        initialized = true;
    }

    /**
     * Abandons any transition. Both hands show their live stacks, nothing is queued, the phase is
     * IDLE, and the transition tick is marked. The clip on the pose handler is left running;
     * callers that need it stopped stop it first.
     */
    private void resetToCurrent(LocalPlayer player) {
        renderedMain = copyStack(player.m_21205_());
        renderedOff = copyStack(player.m_21206_());
        pendingMainChange = false;
        pendingOffChange = false;
        deferSwapWithoutEquip = false;
        skipNextEquipMain = false;
        skipNextEquipOff = false;
        swapTriggered = false;
        cycleMain = false;
        cycleOff = false;
        suppressOffhandRender = false;
        offhandRevealPending = false;
        offhandAwaitingHandIn = false;
        lastOffhandEmpty = renderedOff == null || renderedOff.m_41619_();
        lastMainHandBlacklisted = isHandBlacklisted(player, InteractionHand.MAIN_HAND);
        lastOffHandBlacklisted = isHandBlacklisted(player, InteractionHand.OFF_HAND);
        activeHandInClip = null;
        activeHandOutClip = null;
        activeHandInArm = null;
        pendingBlacklistHandInMain = false;
        pendingBlacklistHandInOff = false;
        blacklistTransitionHandIn = false;
        vanillaHandOutMainTicks = 0;
        vanillaHandOutOffTicks = 0;
        hotbarRapidWindowTicks = 0;
        hotbarChangeStreak = 0;
        PunchyAnimationManager.POSE_HANDLER.clearSecondaryClip();
        phase = Phase.IDLE;
        markEquipTransitionTick(player);
        applyEquipOverrides(player);
    }

    /**
     * Like resetToCurrent, but it leaves the phase, the cycling flags, swapTriggered and the
     * active clips alone and marks no transition tick. A running hand-out or hand-in therefore
     * goes on with the new rendered stacks.
     */
    private void syncRenderedItems(LocalPlayer player) {
        renderedMain = copyStack(player.m_21205_());
        renderedOff = copyStack(player.m_21206_());
        pendingMainChange = false;
        pendingOffChange = false;
        deferSwapWithoutEquip = false;
        skipNextEquipMain = false;
        skipNextEquipOff = false;
        suppressOffhandRender = false;
        offhandRevealPending = false;
        offhandAwaitingHandIn = false;
        lastOffhandEmpty = renderedOff == null || renderedOff.m_41619_();
        lastMainHandBlacklisted = isHandBlacklisted(player, InteractionHand.MAIN_HAND);
        lastOffHandBlacklisted = isHandBlacklisted(player, InteractionHand.OFF_HAND);
        pendingBlacklistHandInMain = false;
        pendingBlacklistHandInOff = false;
        blacklistTransitionHandIn = false;
        vanillaHandOutMainTicks = 0;
        vanillaHandOutOffTicks = 0;
        hotbarRapidWindowTicks = 0;
        hotbarChangeStreak = 0;
        PunchyAnimationManager.POSE_HANDLER.clearSecondaryClip();
        applyEquipOverrides(player);
    }

    /**
     * Ends a hand-in. Any change queued in the meantime is raised directly, without a hand-out,
     * using restartRaisingFromPending.
     */
    private void finishRaise(LocalPlayer player) {
        phase = Phase.IDLE;
        cycleMain = false;
        cycleOff = false;
        deferSwapWithoutEquip = false;
        skipNextEquipMain = false;
        skipNextEquipOff = false;
        suppressOffhandRender = false;
        offhandRevealPending = false;
        offhandAwaitingHandIn = false;
        activeHandInClip = null;
        activeHandInArm = null;
        pendingBlacklistHandInMain = false;
        pendingBlacklistHandInOff = false;
        blacklistTransitionHandIn = false;
        vanillaHandOutMainTicks = 0;
        vanillaHandOutOffTicks = 0;
        PunchyAnimationManager.POSE_HANDLER.clearSecondaryClip();
        markEquipTransitionTick(player);
        applyEquipOverrides(player);

        if (pendingMainChange || pendingOffChange) {
            restartRaisingFromPending(player);
        }
    }

    /**
     * Raises whichever hands have a queued change, applying their pending stacks first so the arm
     * shows the incoming item during the hand-in. With nothing queued it does nothing.
     */
    private void restartRaisingFromPending(LocalPlayer player) {
        if (pendingMainChange || pendingOffChange) {
            cycleMain = pendingMainChange;
            cycleOff = pendingOffChange;
            applyPending(player);
            startRaising(player);
        }
    }

    /**
     * The flags are overwritten, not combined: if main was queued and a later call reports only an
     * off-hand change, pendingMainChange becomes false. Stacks are stored only for hands that
     * changed.
     */
    private void queuePending(ItemStack currentMain, ItemStack currentOff, boolean mainChanged, boolean offChanged) {
        pendingMainChange = mainChanged;
        pendingOffChange = offChanged;
        if (mainChanged) {
            pendingMain = copyStack(currentMain);
        }
        if (offChanged) {
            pendingOff = copyStack(currentOff);
        }
    }

    /**
     * Starts the hand-out for the queued hands. It resolves a custom or default clip from the
     * outgoing rendered stacks, picks the arm and speed, and plays the clip; if no clip exists at
     * all, it goes straight to the swap and the hand-in.
     */
    private void startLowering(LocalPlayer player) {
        deferSwapWithoutEquip = false;
        cycleMain = pendingMainChange;
        cycleOff = pendingOffChange;

        // Read before anything else here changes state; only a main-hand cycle during rapid
        // scrolling counts.
        boolean rapidHotbarLowering = cycleMain && isRapidHotbarScrollActive();
        // A running action clip is kept so the hand-out can blend from its pose. Otherwise
        // stopConflictingClip stops any non-equip, non-blocking clip.
        if (!shouldPreserveCurrentClipForHandOut()) {
            stopConflictingClip();
        }

        EquipSelection selection = resolveHandOutClip();
        AnimationClip clip = selection.clip;
        // When both hands cycle but the chosen custom clip belongs to one hand, the other hand
        // plays its default handed hand_out as a secondary clip. If no default exists, the custom
        // clip plays on its own as an ordinary clip.
        boolean customSingleHand = cycleMain && cycleOff && selection.explicitCustom && selection.hand != null;
        InteractionHand customSingleHandOther = null;
        AnimationClip customSingleHandSecondary = null;
        if (customSingleHand) {
            Minecraft client = Minecraft.m_91087_();
            InteractionHand other = selection.hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
            AnimationClip defaultClip = PunchyAnimationManager.resolveHandedClip("hand_out", client, other);
            if (defaultClip != null) {
                customSingleHandOther = other;
                customSingleHandSecondary = defaultClip;
                clip = selection.clip;
                CustomAnimationResolver.applyLoopSpeed(selection.entry);
            } else {
                customSingleHand = false;
                CustomAnimationResolver.applyLoopSpeed(selection.entry);
            }
        }
        if (clip == null) {
            CustomAnimationResolver.applyLoopSpeed(null);
            Minecraft client = Minecraft.m_91087_();
            // Without a custom clip, the default is resolved for the off hand only when the off
            // hand cycles alone; otherwise it is resolved for the main hand.
            InteractionHand hand = cycleOff && !cycleMain ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            clip = PunchyAnimationManager.resolveHandedClip("hand_out", client, hand);
        } else if (!customSingleHand) {
            CustomAnimationResolver.applyLoopSpeed(selection.entry);
        }
        // Without any hand-out clip, each cycling hand gets a one-shot item animation instead; the
        // off hand is skipped under the Fabric empty-hand rule. The pending stacks are applied and
        // the hand-in starts at once.
        if (clip == null) {
            if (cycleMain) {
                ItemAnimationManager.forceTypeOnce(InteractionHand.MAIN_HAND, "hand_out");
            }
            if (cycleOff && !shouldSuppressOffhandHandOut(player, player.m_21206_())) {
                ItemAnimationManager.forceTypeOnce(InteractionHand.OFF_HAND, "hand_out");
            }
            PunchyAnimationManager.POSE_HANDLER.clearSecondaryClip();
            applyPending(player);
            if (rapidHotbarLowering) {
                startRaising(player);
                return;
            }
            startRaising(player);
            return;
        }

        // Remembered so that isEquipClip and isClipPlaying can recognise this exact clip.
        activeHandOutClip = clip;
        swapTriggered = false;
        applyEquipOverrides(player);

        // The pose arm is the single cycling hand's arm, or null when both hands cycle. A custom
        // single-hand clip uses its own hand's arm, and a clip with dual_handed active at time 0
        // poses both arms.
        HumanoidArm arm = resolveActiveArm(player);
        if (customSingleHand) {
            arm = resolveArm(player, selection.hand);
        } else {
            PunchyAnimationManager.POSE_HANDLER.clearSecondaryClip();
        }
        if (clip.isEffectActive("dual_handed", 0f)) {
            arm = null;
        }
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        // For example, an ANIMATION_SPEED of 0.5 gives 2.0, and a value of 0 or below is clamped
        // to 0.01, giving 100. During rapid scrolling a 2.0 becomes 5.2.
        float speedMultiplier = resolveEquipSpeedMultiplier();
        if (rapidHotbarLowering) {
            speedMultiplier *= HOTBAR_HAND_OUT_SPEED_BOOST;
        }
        if (customSingleHand && customSingleHandSecondary != null && customSingleHandOther != null) {
            HumanoidArm otherArm = resolveArm(player, customSingleHandOther);
            PunchyAnimationManager.POSE_HANDLER.setSecondaryClip(customSingleHandSecondary, otherArm, speedMultiplier);
        }
        // The blend-in is skipped during rapid scrolling, when no tuning entry exists, or when the
        // entry asks for it.
        boolean skipBlendIn = rapidHotbarLowering
            || selection.entry == null
            || CustomAnimationResolver.shouldSkipBlendIn(selection.entry);
        // When an action clip is playing, the hand-out blends from its current pose over
        // HAND_OUT_ACTION_BLEND_SECONDS with smooth easing instead of the usual blend-in.
        if (shouldBlendHandOutFromCurrent()) {
            PunchyAnimationManager.POSE_HANDLER.setBlendInDurationNext(HAND_OUT_ACTION_BLEND_SECONDS);
            PunchyAnimationManager.POSE_HANDLER.setBlendInEasingNext(PoseHandler.BlendInEasing.SMOOTH);
            PunchyAnimationManager.POSE_HANDLER.playWithBlendFromCurrent(clip, speedMultiplier, false);
        } else {
            PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn, false);
        }
        phase = Phase.LOWERING;
    }

    /**
     * Starts the hand-in for the cycling hands, resolving the clip from the pending stacks, which
     * callers have applied but not cleared.
     */
    private void startRaising(LocalPlayer player) {
        suppressOffhandRender = false;
        stopConflictingClip();
        // An off hand found empty is not raised. If it was the only cycling hand, the transition
        // ends without a hand-in; if the main hand also cycles, only the main hand is raised.
        if (player != null && cycleOff) {
            ItemStack currentOff = player.m_21206_();
            if (currentOff == null || currentOff.m_41619_()) {
                if (!cycleMain) {
                    finishLoweringWithoutRaise(player);
                    return;
                }
                cycleOff = false;
            }
        }
        EquipSelection selection = resolveHandInClip();
        AnimationClip clip = selection.clip;
        boolean customSingleHand = cycleMain && cycleOff && selection.explicitCustom && selection.hand != null;
        InteractionHand customSingleHandOther = null;
        AnimationClip customSingleHandSecondary = null;
        if (customSingleHand) {
            Minecraft client = Minecraft.m_91087_();
            InteractionHand other = selection.hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
            AnimationClip defaultClip = PunchyAnimationManager.resolveHandedClip("hand_in", client, other);
            if (defaultClip != null) {
                customSingleHandOther = other;
                customSingleHandSecondary = defaultClip;
                clip = selection.clip;
                CustomAnimationResolver.applyLoopSpeed(selection.entry);
            } else {
                customSingleHand = false;
                CustomAnimationResolver.applyLoopSpeed(selection.entry);
            }
        }
        if (clip == null) {
            CustomAnimationResolver.applyLoopSpeed(null);
            Minecraft client = Minecraft.m_91087_();
            InteractionHand hand = cycleOff && !cycleMain ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            clip = PunchyAnimationManager.resolveHandedClip("hand_in", client, hand);
        } else if (!customSingleHand) {
            CustomAnimationResolver.applyLoopSpeed(selection.entry);
        }
        // Without any hand-in clip, each cycling hand gets a one-shot item animation, every equip
        // override is cleared, and the machine returns to IDLE at once.
        if (clip == null) {
            if (cycleMain) {
                ItemAnimationManager.forceTypeOnce(InteractionHand.MAIN_HAND, "hand_in");
            }
            if (cycleOff) {
                ItemAnimationManager.forceTypeOnce(InteractionHand.OFF_HAND, "hand_in");
            }
            PunchyAnimationManager.clearAllEquipOverrides();
            PunchyAnimationManager.POSE_HANDLER.clearSecondaryClip();
            phase = Phase.IDLE;
            cycleMain = false;
            cycleOff = false;
            blacklistTransitionHandIn = false;
            return;
        }

        activeHandInClip = clip;
        applyEquipOverrides(player);

        HumanoidArm poseArm = resolveActiveArm(player);
        if (customSingleHand) {
            poseArm = resolveArm(player, selection.hand);
        } else {
            PunchyAnimationManager.POSE_HANDLER.clearSecondaryClip();
        }
        if (clip.isEffectActive("dual_handed", 0f)) {
            poseArm = null;
        }
        // A custom single-hand clip stores null here, and so does a clip posing both arms. The
        // offhand queries read this field to decide whether the hand-in covers the off hand.
        activeHandInArm = customSingleHand ? null : poseArm;
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(poseArm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = resolveEquipSpeedMultiplier();
        if (customSingleHand && customSingleHandSecondary != null && customSingleHandOther != null) {
            HumanoidArm otherArm = resolveArm(player, customSingleHandOther);
            PunchyAnimationManager.POSE_HANDLER.setSecondaryClip(customSingleHandSecondary, otherArm, speedMultiplier);
        }
        // A hand-in after a blacklist exit never blends in. The flag is consumed by this play
        // call.
        boolean skipBlendIn = blacklistTransitionHandIn
            || selection.entry == null
            || CustomAnimationResolver.shouldSkipBlendIn(selection.entry);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn, false);
        blacklistTransitionHandIn = false;
        phase = Phase.RAISING;
    }

    /**
     * Moves each queued pending stack into its rendered slot and clears the queue flags, but keeps
     * the pending stack values for later clip lookups.
     */
    private void applyPending(LocalPlayer player) {
        if (pendingMainChange) {
            renderedMain = copyStack(pendingMain);
        }
        if (pendingOffChange) {
            renderedOff = copyStack(pendingOff);
        }
        pendingMainChange = false;
        pendingOffChange = false;
        applyEquipOverrides(player);
    }

    /**
     * The main arm always shows renderedMain. The off arm's override is cleared when the off hand
     * is not cycling and its rendered stack is empty, or when the off hand is suppressed with an
     * empty rendered stack; otherwise it shows renderedOff.
     */
    private void applyEquipOverrides(LocalPlayer player) {
        HumanoidArm mainArm = resolveArm(player, InteractionHand.MAIN_HAND);
        HumanoidArm offArm = resolveArm(player, InteractionHand.OFF_HAND);
        PunchyAnimationManager.setEquipOverride(mainArm, renderedMain);
        if (!cycleOff && renderedOff.m_41619_()) {
            PunchyAnimationManager.clearEquipOverride(offArm);
        } else {
            if (suppressOffhandRender && (renderedOff == null || renderedOff.m_41619_())) {
                PunchyAnimationManager.clearEquipOverride(offArm);
                return;
            }
            PunchyAnimationManager.setEquipOverride(offArm, renderedOff);
        }
    }

    /**
     * A hand with a queued change is compared with its pending stack, any other hand with its
     * rendered stack. For example, during a hand-out from A to B, switching back to A differs from
     * pending B, so A becomes the new pending target. The hotbar rule applies only to a main hand
     * with nothing queued.
     */
    private boolean updatePendingIfChanged(ItemStack currentMain, ItemStack currentOff, boolean hotbarChanged) {
        boolean mainChanged = false;
        boolean offChanged = false;
        if (pendingMainChange) {
            mainChanged = hasItemChanged(pendingMain, currentMain);
        } else {
            mainChanged = hasItemChanged(renderedMain, currentMain)
                || (hotbarChanged && shouldAnimateHotbarChange(renderedMain, currentMain));
        }
        if (pendingOffChange) {
            offChanged = hasItemChanged(pendingOff, currentOff);
        } else {
            offChanged = hasItemChanged(renderedOff, currentOff);
        }
        if (mainChanged) {
            pendingMainChange = true;
            pendingMain = copyStack(currentMain);
        }
        if (offChanged) {
            pendingOffChange = true;
            pendingOff = copyStack(currentOff);
        }
        return mainChanged || offChanged;
    }

    /**
     * Equipping waits while there is no player, a looping action clip plays, ConsumeStateMachine
     * reports a block, the player-state check is true, or a blocking use clip plays.
     */
    private boolean shouldBlockEquip(Minecraft client, ItemStack currentMain) {
        if (client == null || client.f_91074_ == null) {
            return true;
        }
        if (isLoopingActionClip()) {
            return true;
        }
        if (ConsumeStateMachine.isEquipBlockedByConsumeAnimation()) {
            return true;
        }
        if (client.f_91074_.m_6117_()) {
            return true;
        }
        if (isBlockingEquipClipActive(currentMain)) {
            return true;
        }
        return false;
    }

    /**
     * True when the pose handler is playing a clip that is neither an equip clip nor a blocking
     * use clip.
     */
    private boolean isInterruptedByOtherClip() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (isBlockingEquipClip(clip)) {
            return false;
        }
        return PunchyAnimationManager.POSE_HANDLER.isPlaying() && !isEquipClip(clip);
    }

    /**
     * Stops the playing clip with a blend-out and clears the source hand, unless there is no clip
     * or it is an equip or blocking clip.
     */
    private void stopConflictingClip() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || isEquipClip(clip) || isBlockingEquipClip(clip)) {
            return;
        }
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
        PunchyAnimationManager.clearSourceHand();
    }

    /** The offhand stack as the arm shows it: the rendered one, which trails the real one while an equip runs. */
    public static ItemStack getVisualOffhandStack(LocalPlayer player) {
        if (instance == null || !instance.initialized) {
            return player == null ? ItemStack.f_41583_ : player.m_21206_();
        }
        return instance.renderedOff;
    }

    /**
     * True from the tick a hand-out or hand-in starts until the tick the machine is idle again.
     */
    public static boolean isEquipInProgress() {
        return equipActive;
    }

    public static String getActiveType() {
        return activeType;
    }

    /**
     * Also true during the two-tick grace after an off-hand hand-out.
     */
    public static boolean shouldTreatHandOutActive() {
        if ("hand_out".equals(activeType)) {
            return true;
        }
        return handOutGraceTicks > 0;
    }

    /**
     * A null hand counts as the main hand. A playing clip with any dual_handed effect denies both
     * hands; otherwise the hand's blacklist-exit countdown decides.
     */
    public static boolean shouldAllowVanillaHandOut(InteractionHand hand) {
        if (isDualHandedPoseBlockingVanillaHandOut()) {
            return false;
        }
        InteractionHand resolved = hand == null ? InteractionHand.MAIN_HAND : hand;
        if (resolved == InteractionHand.OFF_HAND) {
            return vanillaHandOutOffTicks > 0;
        }
        return vanillaHandOutMainTicks > 0;
    }

    /**
     * True during a hand-out that is emptying the off hand, so the outgoing item stays drawn until
     * the hand-out ends.
     */
    public static boolean shouldKeepOffhandVisibleUntilHandOutEnds() {
        if (instance == null) {
            return false;
        }
        return instance.phase == Phase.LOWERING
            && instance.cycleOff
            && instance.pendingOffChange
            && (instance.pendingOff == null || instance.pendingOff.m_41619_());
    }

    /**
     * Always false when the machine is idle; otherwise true if the off hand is cycling, has a
     * queued change, or is waiting for its reveal or hand-in.
     */
    public static boolean isOffhandEquipTransitionActive() {
        if (instance == null) {
            return false;
        }
        if (instance.phase == Phase.IDLE) {
            return false;
        }
        return instance.cycleOff
            || instance.pendingOffChange
            || instance.offhandRevealPending
            || instance.offhandAwaitingHandIn;
    }

    /**
     * Hides an item arriving in the off hand until a hand-in that covers the off hand is running.
     * The item is shown when the hand-in cycles the off hand, poses both arms, or poses the off
     * arm. It stays hidden while a reveal is pending, while it waits for a hand-in not yet
     * playing, or while the rendered off hand is empty with nothing queued.
     */
    public static boolean shouldHideIncomingOffhandUntilHandInStarts(LocalPlayer player) {
        if (instance == null || player == null) {
            return false;
        }
        ItemStack currentOff = player.m_21206_();
        if (currentOff == null || currentOff.m_41619_()) {
            return false;
        }
        if (instance.isHandInActive()) {
            HumanoidArm offArm = instance.resolveArm(player, InteractionHand.OFF_HAND);
            boolean offhandHandInActive = instance.cycleOff
                || instance.activeHandInArm == null
                || instance.activeHandInArm == offArm;
            if (offhandHandInActive) {
                return false;
            }
        }
        boolean renderedEmpty = instance.renderedOff == null || instance.renderedOff.m_41619_();
        boolean pendingHasItem = instance.pendingOff != null && !instance.pendingOff.m_41619_();
        return instance.offhandRevealPending
            || (instance.offhandAwaitingHandIn && !instance.isHandInActive())
            || (renderedEmpty && !pendingHasItem);
    }

    private static boolean isDualHandedPoseBlockingVanillaHandOut() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        return clip != null
            && PunchyAnimationManager.POSE_HANDLER.isPlaying()
            && clip.hasEffectAny("dual_handed");
    }

    /**
     * Returns false when there is no machine, player or running transition; otherwise the
     * transition is dropped and true is returned.
     */
    public static boolean abortEquipForAction(Minecraft client) {
        if (instance == null || client == null || client.f_91074_ == null) {
            return false;
        }
        return instance.abortEquipForActionInternal(client.f_91074_);
    }

    /**
     * The same for an action of one hand. The pose handler has one action layer, so an equip transition in
     * progress gives way whichever hand it moves.
     */
    public static boolean abortEquipForAction(Minecraft client, InteractionHand hand) {
        return abortEquipForAction(client);
    }

    /**
     * A main-hand action starts while an equip transition runs: the off hand's part of it ends at once, its
     * new item shown as it is, so the action is not stopped by the off hand's hand-in.
     */
    public static void prepareOffhandForMainhandAction(Minecraft client) {
        if (instance == null || client == null || client.f_91074_ == null) {
            return;
        }
        instance.endOffhandTransition(client.f_91074_);
    }

    /**
     * A pose that overrides the off hand (a consume animation interrupted by a hand swap) ends: any off-hand
     * transition it left behind is dropped, and the off hand shows what it holds.
     */
    public static void cancelOffhandTransitionForPoseOverride(LocalPlayer player) {
        if (instance == null || player == null) {
            return;
        }
        instance.endOffhandTransition(player);
    }

    /** Raises the hand as when an item is picked up into it, unless an equip transition already runs. */
    public static void triggerPickupEquipCycle(Minecraft client, InteractionHand hand) {
        if (instance == null || client == null || client.f_91074_ == null || hand == null) {
            return;
        }
        instance.triggerPickupEquipCycleInternal(client.f_91074_, hand);
    }

    /**
     * The off hand shows its live stack and every off-hand flag and countdown is dropped. If the
     * running transition moves only the off hand, the whole machine resets; otherwise the main
     * hand's transition goes on without the off hand.
     */
    private void endOffhandTransition(LocalPlayer player) {
        ItemStack currentOff = player.m_21206_();
        renderedOff = copyStack(currentOff);
        pendingOffChange = false;
        pendingOff = ItemStack.f_41583_;
        offhandRevealPending = false;
        offhandAwaitingHandIn = false;
        suppressOffhandRender = false;
        lastOffhandEmpty = currentOff == null || currentOff.m_41619_();
        vanillaHandOutOffTicks = 0;
        pendingBlacklistHandInOff = false;
        if (phase != Phase.IDLE && cycleOff && !cycleMain) {
            resetToCurrent(player);
            return;
        }
        cycleOff = false;
        PunchyAnimationManager.POSE_HANDLER.clearSecondaryClip();
        applyEquipOverrides(player);
    }

    /**
     * Only from IDLE. The chosen hand's live stack is queued, applied and raised with no hand-out.
     * A null hand is rejected by the public wrapper.
     */
    private void triggerPickupEquipCycleInternal(LocalPlayer player, InteractionHand hand) {
        if (phase != Phase.IDLE) {
            return;
        }
        cycleMain = hand == InteractionHand.MAIN_HAND;
        cycleOff = hand == InteractionHand.OFF_HAND;
        if (cycleMain) {
            pendingMainChange = true;
            pendingMain = copyStack(player.m_21205_());
        } else {
            pendingOffChange = true;
            pendingOff = copyStack(player.m_21206_());
        }
        applyPending(player);
        startRaising(player);
    }

    /**
     * Lets an emptied off hand play its hand-out after a flight ends, where the usual change
     * detection did not animate it.
     */
    public static void requestFlightOffhandLandingHide(LocalPlayer player) {
        if (instance == null || player == null) {
            return;
        }
        instance.requestFlightOffhandLandingHideInternal(player);
    }

    /**
     * Returns false when no transition runs. Otherwise it stops a playing equip clip with a
     * blend-out, clears the source hand, and resets both hands to their live stacks.
     */
    private boolean abortEquipForActionInternal(LocalPlayer player) {
        if (!equipActive) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip != null && isEquipClip(clip) && PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            PunchyAnimationManager.clearSourceHand();
        }
        resetToCurrent(player);
        return true;
    }

    /**
     * Runs only when the machine is idle, the off hand is empty, the three player-state checks
     * allow it, and nothing is queued or cycling. It queues an empty off hand and starts a
     * hand-out. Since the target is empty, the swap ends the transition without a hand-in.
     */
    private void requestFlightOffhandLandingHideInternal(LocalPlayer player) {
        if (player == null || phase != Phase.IDLE) {
            return;
        }
        ItemStack currentOff = player.m_21206_();
        if (currentOff != null && !currentOff.m_41619_()) {
            return;
        }
        if (player.m_21255_() || player.m_150110_().f_35935_ || !player.m_20096_()) {
            return;
        }
        if (pendingMainChange || pendingOffChange || cycleMain || cycleOff) {
            return;
        }
        pendingMainChange = false;
        pendingOffChange = true;
        pendingOff = ItemStack.f_41583_;
        suppressOffhandRender = false;
        offhandRevealPending = false;
        offhandAwaitingHandIn = false;
        startLowering(player);
    }

    /**
     * A clip counts as an equip clip if it is one this machine started, or if its name is hand_in
     * or hand_out or starts with either followed by an underscore, or if PunchyAnimationManager
     * matches it to either name.
     */
    private boolean isEquipClip(AnimationClip clip) {
        if (clip == null) {
            return false;
        }
        if (clip == activeHandInClip || clip == activeHandOutClip) {
            return true;
        }
        String name = clip.getName();
        if (name != null && (name.equals("hand_in")
            || name.equals("hand_out")
            || name.startsWith("hand_in_")
            || name.startsWith("hand_out_"))) {
            return true;
        }
        return PunchyAnimationManager.isClipNamed(clip, "hand_in")
            || PunchyAnimationManager.isClipNamed(clip, "hand_out");
    }

    /**
     * Looping here means the clip itself loops or the pose handler forces looping. Equip and
     * blocking clips never count.
     */
    private boolean isLoopingActionClip() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        if (isEquipClip(clip) || isBlockingEquipClip(clip)) {
            return false;
        }
        return clip.isLoop() || PunchyAnimationManager.POSE_HANDLER.isForceLooping();
    }

    /**
     * Any playing clip that is not an equip or blocking clip counts as an action clip.
     */
    private boolean isActionClipActive() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        if (isEquipClip(clip) || isBlockingEquipClip(clip)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true while the main hand's change should be ignored this tick. A non-empty hand
     * cancels any delay. A running delay ends once its clip reaches the stored time, stops or
     * changes, and then the rendered stack is emptied. A new delay starts when an action clip
     * plays, the machine is idle and the hand has just emptied.
     */
    private boolean updatePendingActionClearMain(ItemStack currentMain) {
        if (currentMain != null && !currentMain.m_41619_()) {
            clearPendingMainActionClear();
            return false;
        }
        if (pendingMainActionClear) {
            if (shouldFinishPendingActionClear(pendingMainActionClearClip, pendingMainActionClearTime)) {
                renderedMain = ItemStack.f_41583_;
                pendingMainChange = false;
                clearPendingMainActionClear();
                return false;
            }
            return true;
        }
        if (!shouldDelayActionClear(currentMain, renderedMain, pendingMainChange, cycleMain)) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        pendingMainActionClear = true;
        pendingMainActionClearClip = clip;
        pendingMainActionClearTime = resolveActionClearTime(clip);
        return true;
    }

    /**
     * The off-hand counterpart of updatePendingActionClearMain, with the same rules applied to the
     * off hand's stacks and flags.
     */
    private boolean updatePendingActionClearOff(ItemStack currentOff) {
        if (currentOff != null && !currentOff.m_41619_()) {
            clearPendingOffActionClear();
            return false;
        }
        if (pendingOffActionClear) {
            if (shouldFinishPendingActionClear(pendingOffActionClearClip, pendingOffActionClearTime)) {
                renderedOff = ItemStack.f_41583_;
                pendingOffChange = false;
                clearPendingOffActionClear();
                return false;
            }
            return true;
        }
        if (!shouldDelayActionClear(currentOff, renderedOff, pendingOffChange, cycleOff)) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        pendingOffActionClear = true;
        pendingOffActionClearClip = clip;
        pendingOffActionClearTime = resolveActionClearTime(clip);
        return true;
    }

    /**
     * A delay applies only during an action clip, only while the machine is idle with nothing
     * queued or cycling for that hand, and only when the live stack is empty while the rendered
     * one is not.
     */
    private boolean shouldDelayActionClear(ItemStack current, ItemStack rendered, boolean pendingChange, boolean cycle) {
        if (!isActionClipActive()) {
            return false;
        }
        if (phase != Phase.IDLE || pendingChange || cycle) {
            return false;
        }
        return current != null && current.m_41619_() && rendered != null && !rendered.m_41619_();
    }

    /**
     * Half of getLength, with no clip giving 0. For example, a length of 0.8 gives 0.4, and the
     * delay ends when getCurrentTime reaches 0.4.
     */
    private float resolveActionClearTime(AnimationClip clip) {
        if (clip == null) {
            return 0f;
        }
        return Math.max(0f, clip.getLength() * 0.5f);
    }

    /**
     * The delay ends as soon as the recorded clip is no longer the playing one, so a delay whose
     * clip is null ends on the next check.
     */
    private boolean shouldFinishPendingActionClear(AnimationClip expectedClip, float clearTime) {
        AnimationClip currentClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (expectedClip == null || currentClip != expectedClip) {
            return true;
        }
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return true;
        }
        return PunchyAnimationManager.POSE_HANDLER.getCurrentTime() >= clearTime;
    }

    private void clearPendingActionClears() {
        clearPendingMainActionClear();
        clearPendingOffActionClear();
    }

    private void clearPendingMainActionClear() {
        pendingMainActionClear = false;
        pendingMainActionClearClip = null;
        pendingMainActionClearTime = 0f;
    }

    private void clearPendingOffActionClear() {
        pendingOffActionClear = false;
        pendingOffActionClearClip = null;
        pendingOffActionClearTime = 0f;
    }

    /**
     * True while a non-equip, non-blocking clip is playing; the hand-out then blends from its
     * pose.
     */
    private boolean shouldBlendHandOutFromCurrent() {
        AnimationClip current = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (current == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        if (isEquipClip(current) || isBlockingEquipClip(current)) {
            return false;
        }
        return true;
    }

    private boolean shouldPreserveCurrentClipForHandOut() {
        return shouldBlendHandOutFromCurrent();
    }

    /**
     * Matched through PunchyAnimationManager.isClipNamed on the three trident throw names and the
     * crossbow shot name.
     */
    private boolean isBlockingEquipClip(AnimationClip clip) {
        return PunchyAnimationManager.isClipNamed(clip, "use_trident_throw")
            || PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_loyalty")
            || PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_riptide")
            || PunchyAnimationManager.isClipNamed(clip, "use_crossbow_shot");
    }

    /**
     * A trident throw stops blocking once the main hand holds a non-empty stack that differs from
     * the rendered one, such as a new item picked during the throw. A crossbow shot blocks for as
     * long as it plays.
     */
    private boolean isBlockingEquipClipActive(ItemStack currentMain) {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying() || !isBlockingEquipClip(clip)) {
            return false;
        }
        if (PunchyAnimationManager.isClipNamed(clip, "use_trident_throw")
            || PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_loyalty")
            || PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_riptide")) {
            return !shouldBypassTridentThrowBlock(currentMain);
        }
        return true;
    }

    /**
     * Restarts the current phase's clip from the beginning when it no longer plays. If it still
     * plays, nothing changes.
     */
    private void resumeEquipClip(LocalPlayer player) {
        if (player == null) {
            return;
        }
        if (phase == Phase.LOWERING && !isClipPlaying(activeHandOutClip)) {
            startLowering(player);
            return;
        }
        if (phase == Phase.RAISING && !isClipPlaying(activeHandInClip)) {
            startRaising(player);
        }
    }

    /**
     * True only when the off hand cycles alone and its queued target is empty; must be read before
     * the pending flags are cleared.
     */
    private boolean shouldSkipRaiseForOffhandRemovalBefore() {
        if (cycleMain || !cycleOff) {
            return false;
        }
        if (!pendingOffChange) {
            return false;
        }
        return pendingOff == null || pendingOff.m_41619_();
    }

    /**
     * True only when the off hand cycles alone and, after applying, both the rendered and the live
     * off hand are empty.
     */
    private boolean shouldSkipRaiseForOffhandRemovalAfter(LocalPlayer player) {
        if (cycleMain || !cycleOff) {
            return false;
        }
        if (renderedOff != null && !renderedOff.m_41619_()) {
            return false;
        }
        ItemStack currentOff = player == null ? ItemStack.f_41583_ : player.m_21206_();
        return currentOff == null || currentOff.m_41619_();
    }

    /**
     * Ends a hand-out with no hand-in. A change queued in the meantime starts a new hand-out for
     * it straight away.
     */
    private void finishLoweringWithoutRaise(LocalPlayer player) {
        phase = Phase.IDLE;
        cycleMain = false;
        cycleOff = false;
        swapTriggered = false;
        suppressOffhandRender = false;
        offhandRevealPending = false;
        offhandAwaitingHandIn = false;
        activeHandOutClip = null;
        pendingBlacklistHandInMain = false;
        pendingBlacklistHandInOff = false;
        blacklistTransitionHandIn = false;
        vanillaHandOutMainTicks = 0;
        vanillaHandOutOffTicks = 0;
        PunchyAnimationManager.POSE_HANDLER.clearSecondaryClip();
        markEquipTransitionTick(player);
        applyEquipOverrides(player);
        if (pendingMainChange || pendingOffChange) {
            startLowering(player);
        }
    }

    private void markEquipTransitionTick(LocalPlayer player) {
        if (player == null) {
            return;
        }
        lastEquipTransitionPlayerTick = player.f_19797_;
    }

    /**
     * For example, with a mark of 100 and maxTicks of 3, a current tick of 103 gives true and 104
     * gives false. A current tick below the mark also gives false.
     */
    public static boolean wasEquipTransitionRecent(Minecraft client, int maxTicks) {
        if (client == null || client.f_91074_ == null || maxTicks < 0) {
            return false;
        }
        int mark = lastEquipTransitionPlayerTick;
        if (mark < 0) {
            return false;
        }
        int now = client.f_91074_.f_19797_;
        return now >= mark && (now - mark) <= maxTicks;
    }

    /**
     * Only for the three trident throw clips and a non-empty main hand: the block is lifted when
     * the live main stack differs from the rendered one.
     */
    private boolean shouldBypassTridentThrowBlock(ItemStack currentMain) {
        if (currentMain == null || currentMain.m_41619_()) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (!PunchyAnimationManager.isClipNamed(clip, "use_trident_throw")
            && !PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_loyalty")
            && !PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_riptide")) {
            return false;
        }
        return hasItemChanged(renderedMain, currentMain);
    }

    /**
     * Hidden while suppressed, or while the off hand waits for a hand-in that is not yet playing.
     */
    public boolean isOffhandRenderSuppressed() {
        return suppressOffhandRender || (offhandAwaitingHandIn && !isHandInActive());
    }

    public boolean isHandInActiveForOffhand() {
        return isHandInActive();
    }

    /**
     * Only on Fabric, and only when the off hand is empty.
     */
    private boolean shouldSuppressOffhandHandOut(LocalPlayer player, ItemStack currentOff) {
        if (!isFabricPlatform()) {
            return false;
        }
        return currentOff == null || currentOff.m_41619_();
    }

    /**
     * Compares the platform name with "fabric", ignoring case; a missing platform or any Throwable
     * counts as not Fabric.
     */
    private static boolean isFabricPlatform() {
        try {
            return Services.PLATFORM != null
                && "fabric".equalsIgnoreCase(Services.PLATFORM.getPlatformName());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The off hand is lowered while it is suppressed or its reveal is pending. It is also lowered
     * while it waits for a hand-in, unless the hand-in is playing and either poses both arms or
     * poses the off arm.
     */
    public boolean shouldLowerOffhand(LocalPlayer player) {
        if (player == null) {
            return false;
        }
        if (suppressOffhandRender || offhandRevealPending) {
            return true;
        }
        if (offhandAwaitingHandIn) {
            if (!isHandInActive()) {
                return true;
            }
            HumanoidArm offArm = resolveArm(player, InteractionHand.OFF_HAND);
            return activeHandInArm != null && activeHandInArm != offArm;
        }
        return false;
    }

    /**
     * True while an arriving off-hand item waits to be revealed, or during a hand-out of an off
     * hand whose rendered stack is already empty.
     */
    private boolean shouldSuppressOffhandRender(ItemStack currentOff) {
        if (offhandRevealPending) {
            return true;
        }
        if (phase == Phase.LOWERING && cycleOff) {
            if (renderedOff == null || renderedOff.m_41619_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A hand-in that covers the off hand ends the reveal wait. The wait starts when the rendered
     * off hand is empty, the live one holds an item, and a change is seen or queued. It ends when
     * the live off hand is empty with nothing queued.
     */
    private void updateOffhandRevealPending(LocalPlayer player, ItemStack currentOff, boolean offChanged) {
        if (isHandInActive() && shouldClearOffhandReveal(player)) {
            offhandRevealPending = false;
            return;
        }
        boolean renderedEmpty = renderedOff == null || renderedOff.m_41619_();
        boolean currentHasItem = currentOff != null && !currentOff.m_41619_();
        if (renderedEmpty && currentHasItem && (offChanged || pendingOffChange)) {
            offhandRevealPending = true;
            return;
        }
        if (!currentHasItem && (pendingOff == null || pendingOff.m_41619_()) && !pendingOffChange) {
            offhandRevealPending = false;
        }
    }

    /**
     * Tracks the off hand's empty-to-holding edge from tick to tick. The waiting flag is set on
     * that edge, cleared when the hand empties, and cleared when a covering hand-in runs.
     * lastOffhandEmpty is refreshed on every path.
     */
    private void updateOffhandAwaitingHandIn(LocalPlayer player, ItemStack currentOff) {
        boolean handInActive = isHandInActive();
        if (handInActive && shouldClearOffhandReveal(player)) {
            offhandAwaitingHandIn = false;
            lastOffhandEmpty = currentOff == null || currentOff.m_41619_();
            return;
        }
        boolean currentEmpty = currentOff == null || currentOff.m_41619_();
        if (lastOffhandEmpty && !currentEmpty) {
            offhandAwaitingHandIn = true;
        } else if (currentEmpty) {
            offhandAwaitingHandIn = false;
        }
        lastOffhandEmpty = currentEmpty;
    }

    /**
     * True only while the machine raises and its own hand-in clip is the one the pose handler
     * plays.
     */
    private boolean isHandInActive() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        return phase == Phase.RAISING
            && clip != null
            && clip == activeHandInClip
            && PunchyAnimationManager.POSE_HANDLER.isPlaying();
    }

    /**
     * A hand-in covers the off hand when there is no player, when the off hand cycles, or when the
     * hand-in poses the off arm; with no recorded arm it does not.
     */
    private boolean shouldClearOffhandReveal(LocalPlayer player) {
        if (player == null) {
            return true;
        }
        if (cycleOff) {
            return true;
        }
        HumanoidArm offArm = resolveArm(player, InteractionHand.OFF_HAND);
        if (activeHandInArm == null) {
            return false;
        }
        return activeHandInArm == offArm;
    }

    /**
     * Returns at once when nothing tracked has changed since the last call; otherwise it stores
     * the new snapshot.
     */
    private void logOffhandState(LocalPlayer player, ItemStack currentOff) {
        if (!LOG_OFFHAND || player == null) {
            return;
        }
        boolean currentEmpty = currentOff == null || currentOff.m_41619_();
        boolean handInActive = isHandInActive();
        String clipName = PunchyAnimationManager.POSE_HANDLER.getCurrentClip() != null
            ? PunchyAnimationManager.POSE_HANDLER.getCurrentClip().getName()
            : "null";
        boolean changed = false;
        changed |= lastLogRevealPending != offhandRevealPending;
        changed |= lastLogAwaitingHandIn != offhandAwaitingHandIn;
        changed |= lastLogSuppressOffhand != suppressOffhandRender;
        changed |= lastLogOffEmpty != currentEmpty;
        changed |= lastLogCycleOff != cycleOff;
        changed |= lastLogCycleMain != cycleMain;
        changed |= lastLogPhase != phase;
        changed |= lastLogHandInActive != handInActive;
        changed |= !clipName.equals(lastLogClipName);
        if (!changed) {
            return;
        }
        lastLogRevealPending = offhandRevealPending;
        lastLogAwaitingHandIn = offhandAwaitingHandIn;
        lastLogSuppressOffhand = suppressOffhandRender;
        lastLogOffEmpty = currentEmpty;
        lastLogCycleOff = cycleOff;
        lastLogCycleMain = cycleMain;
        lastLogPhase = phase;
        lastLogHandInActive = handInActive;
        lastLogClipName = clipName;
    }

    /**
     * The swap happens as soon as any swap effect is active at the current time, or at once when
     * nothing plays.
     */
    private boolean shouldSwapNow() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            return true;
        }
        float time = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
        return clip.isEffectActive(EFFECT_SWAP_END, time)
            || clip.isEffectActive(EFFECT_SWAP, time)
            || clip.isEffectActive(EFFECT_SWAP_ITEM, time);
    }

    /**
     * True only while the pose handler plays exactly this clip object.
     */
    private boolean isClipPlaying(AnimationClip clip) {
        return clip != null
            && PunchyAnimationManager.POSE_HANDLER.isPlaying()
            && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == clip;
    }

    /**
     * An unreadable slot (-1) counts as no change and keeps the last known slot.
     */
    private boolean updateHotbarSlot(LocalPlayer player) {
        int slot = resolveSelectedSlot(player);
        if (slot < 0) {
            return false;
        }
        boolean changed = slot != lastHotbarSlot;
        lastHotbarSlot = slot;
        return changed;
    }

    /**
     * A slot change animates unless both the rendered and the live main stacks are empty.
     */
    private boolean shouldAnimateHotbarChange(ItemStack rendered, ItemStack current) {
        return !rendered.m_41619_() || !current.m_41619_();
    }

    private boolean isRapidHotbarScrollActive() {
        return hotbarRapidWindowTicks > 0 && hotbarChangeStreak >= HOTBAR_RAPID_MIN_STREAK;
    }

    /**
     * null when both hands cycle or neither does; otherwise the arm of the single cycling hand.
     */
    private HumanoidArm resolveActiveArm(LocalPlayer player) {
        if (cycleMain && cycleOff) {
            return null;
        }
        if (cycleMain) {
            return resolveArm(player, InteractionHand.MAIN_HAND);
        }
        if (cycleOff) {
            return resolveArm(player, InteractionHand.OFF_HAND);
        }
        return null;
    }

    /**
     * Maps hands to arms by the player's main arm: with a right main arm, the main hand is RIGHT
     * and the off hand LEFT; with a left main arm it is the reverse.
     */
    private HumanoidArm resolveArm(LocalPlayer player, InteractionHand hand) {
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        if (hand == InteractionHand.MAIN_HAND) {
            return mainRight ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
        }
        return mainRight ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
    }

    /**
     * Hand-out clips are looked up from the outgoing rendered stacks; a hand that does not cycle
     * is passed the empty stack.
     */
    private EquipSelection resolveHandOutClip() {
        EquipSelection mainSelection = resolveCustomEquipClip(cycleMain ? renderedMain : ItemStack.f_41583_,
            InteractionHand.MAIN_HAND, "hand_out");
        EquipSelection offSelection = resolveCustomEquipClip(cycleOff ? renderedOff : ItemStack.f_41583_,
            InteractionHand.OFF_HAND, "hand_out");
        return chooseEquipSelection(mainSelection, offSelection);
    }

    /**
     * Hand-in clips are looked up from the incoming pending stacks, which still hold their values
     * after applyPending.
     */
    private EquipSelection resolveHandInClip() {
        EquipSelection mainSelection = resolveCustomEquipClip(cycleMain ? pendingMain : ItemStack.f_41583_,
            InteractionHand.MAIN_HAND, "hand_in");
        EquipSelection offSelection = resolveCustomEquipClip(cycleOff ? pendingOff : ItemStack.f_41583_,
            InteractionHand.OFF_HAND, "hand_in");
        return chooseEquipSelection(mainSelection, offSelection);
    }

    /**
     * A clip counts as explicitly custom only when it was found by a non-blank resolved name
     * rather than by the type fallback. With no clip, the tuning entry is still returned so
     * callers can read its speed and blend settings.
     */
    private EquipSelection resolveCustomEquipClip(ItemStack stack, InteractionHand hand, String type) {
        if (stack == null || type == null) {
            return new EquipSelection(null, null, hand, false);
        }
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, type);
        Minecraft mc = Minecraft.m_91087_();
        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver
            .resolveNamedOrTypeFallback(stack, type, entry, mc, hand);
        if (lookup.clip() == null) {
            return new EquipSelection(null, entry, hand, false);
        }
        boolean explicitCustom = !lookup.usedTypeFallback()
            && lookup.resolvedName() != null
            && !lookup.resolvedName().isBlank();
        return new EquipSelection(lookup.clip(), entry, hand, explicitCustom);
    }

    /**
     * A hand without a clip loses. Between two clips, an explicit custom clip wins over a fallback
     * one, and on a tie the main hand wins.
     */
    private EquipSelection chooseEquipSelection(EquipSelection mainSelection, EquipSelection offSelection) {
        if (mainSelection.clip == null) {
            return offSelection;
        }
        if (offSelection.clip == null) {
            return mainSelection;
        }
        if (mainSelection.explicitCustom != offSelection.explicitCustom) {
            return mainSelection.explicitCustom ? mainSelection : offSelection;
        }
        return mainSelection;
    }

    private float resolveEquipSpeedMultiplier() {
        return 1f / Math.max(0.01f, PunchyAnimationManager.ANIMATION_SPEED);
    }

    /**
     * Null and empty input both give the empty stack, so rendered and pending slots are never
     * null.
     */
    private ItemStack copyStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        return stack.m_41777_();
    }

    private boolean wasItemBlacklisted(ItemStack stack) {
        return PunchyConfig.isItemBlacklisted(stack);
    }

    private boolean isHandBlacklisted(LocalPlayer player, InteractionHand hand) {
        return PunchyConfig.isHandBlacklisted(player, hand);
    }

    /**
     * Decides whether two stacks count as different items for animation. Emptiness or item type
     * differing counts as a change. Otherwise tag copies are compared with Damage removed, and
     * with the crossbow charge keys removed when the previous item is a crossbow. For example, one
     * sword with Damage 3 and the same sword with Damage 5 are unchanged, and a crossbow loaded
     * and unloaded is unchanged.
     */
    private boolean hasItemChanged(ItemStack previous, ItemStack current) {
        ItemStack prev = previous == null ? ItemStack.f_41583_ : previous;
        ItemStack now = current == null ? ItemStack.f_41583_ : current;
        if (prev.m_41619_() != now.m_41619_()) {
            return true;
        }
        if (prev.m_41619_() && now.m_41619_()) {
            return false;
        }
        if (!prev.m_150930_(now.m_41720_())) {
            return true;
        }
        CompoundTag prevTag = prev.m_41783_();
        CompoundTag nowTag = now.m_41783_();
        if (prevTag == null && nowTag == null) {
            return false;
        }
        CompoundTag prevCopy = prevTag == null ? null : prevTag.m_6426_();
        CompoundTag nowCopy = nowTag == null ? null : nowTag.m_6426_();
        if (prevCopy != null) {
            prevCopy.m_128473_("Damage");
        }
        if (nowCopy != null) {
            nowCopy.m_128473_("Damage");
        }
        if (prev.m_41720_() instanceof CrossbowItem) {
            if (prevCopy != null) {
                prevCopy.m_128473_("Charged");
                prevCopy.m_128473_("ChargedProjectiles");
            }
            if (nowCopy != null) {
                nowCopy.m_128473_("Charged");
                nowCopy.m_128473_("ChargedProjectiles");
            }
        }
        // When only one stack has a tag, the change counts only if that tag still holds something
        // after the removals. A tag holding only Damage therefore matches no tag at all.
        if (prevCopy == null || nowCopy == null) {
            CompoundTag present = prevCopy == null ? nowCopy : prevCopy;
            return present != null && !present.m_128456_();
        }
        return !prevCopy.equals(nowCopy);
    }

    /**
     * Consumes at most one latch per call: the main hand is checked first, and the off hand only
     * when the main hand did not skip.
     */
    private boolean shouldSkipHandEquipOnSwap(ItemStack currentMain, ItemStack currentOff,
                                              boolean mainChanged, boolean offChanged) {
        if (!mainChanged && !offChanged) {
            return false;
        }

        if (mainChanged && (hasSkipHandEquipFlag(renderedMain, currentMain) || skipNextEquipMain)) {
            skipNextEquipMain = false;
            return true;
        }
        if (offChanged && (hasSkipHandEquipFlag(renderedOff, currentOff) || skipNextEquipOff)) {
            skipNextEquipOff = false;
            return true;
        }
        return false;
    }

    /**
     * Latches only while a non-equip clip plays, so a flagged stack seen during a use clip skips
     * its next equip even after it has left the hand.
     */
    private void updateSkipEquipLatches(ItemStack currentMain, ItemStack currentOff) {
        if (!isSkipHandEquipWindowActive()) {
            return;
        }
        if (hasSkipHandEquipFlagForStack(currentMain)) {
            skipNextEquipMain = true;
        }
        if (hasSkipHandEquipFlagForStack(currentOff)) {
            skipNextEquipOff = true;
        }
    }

    private boolean hasSkipHandEquipFlag(ItemStack previous, ItemStack current) {
        return hasSkipHandEquipFlagForStack(previous)
            || hasSkipHandEquipFlagForStack(current);
    }

    /**
     * A stack skips the equip animation when, for any of useDrink, useEat or useItem, its tuning
     * entry asks for it and the playing clip belongs to that entry or type.
     */
    private boolean hasSkipHandEquipFlagForStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        AnimationClip activeClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (activeClip == null) {
            return false;
        }
        String[] types = {"useDrink", "useEat", "useItem"};
        for (String type : types) {
            PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, type);
            if (CustomAnimationResolver.shouldSkipHandEquip(entry)
                && isEntryActiveForCurrentUseClip(entry, type, activeClip)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The window is open while any non-equip, non-blocking clip plays.
     */
    private boolean isSkipHandEquipWindowActive() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        if (isEquipClip(clip) || isBlockingEquipClip(clip)) {
            return false;
        }
        return true;
    }

    /**
     * An entry's single custom name has priority. Otherwise the type is trimmed, lower-cased and
     * stripped of underscores, so "use_Drink" becomes "usedrink", and then matched against the
     * default clip names for that type.
     */
    private boolean isEntryActiveForCurrentUseClip(PunchyTuningConfig.CustomAnimationEntry entry,
                                                   String type,
                                                   AnimationClip activeClip) {
        if (activeClip == null || type == null) {
            return false;
        }
        String customName = CustomAnimationResolver.resolveSingleName(entry);
        if (customName != null && !customName.isBlank()) {
            return PunchyAnimationManager.isClipNamed(activeClip, customName);
        }
        String normalized = type.trim().toLowerCase(Locale.ROOT).replace("_", "");
        if ("usedrink".equals(normalized)) {
            return PunchyAnimationManager.isClipNamed(activeClip, "use_drink");
        }
        if ("useeat".equals(normalized)) {
            return PunchyAnimationManager.isClipNamed(activeClip, "use_eat");
        }
        if ("useitem".equals(normalized)) {
            return PunchyAnimationManager.isClipNamed(activeClip, "interact")
                || PunchyAnimationManager.isClipNamed(activeClip, "mining_use_foward")
                || PunchyAnimationManager.isClipNamed(activeClip, "mining_use_digging");
        }
        return false;
    }

    /**
     * Tries a public no-argument int getter first, then a declared int field, caching whichever
     * was found. Any failure gives -1, which updateHotbarSlot ignores.
     */
    private int resolveSelectedSlot(LocalPlayer player) {
        if (player == null) {
            return -1;
        }
        Object inventory = player.m_150109_();
        if (inventory == null) {
            return -1;
        }
        try {
            Method method = selectedSlotMethod;
            if (method == null) {
                method = tryResolveSelectedSlotMethod(inventory);
                selectedSlotMethod = method;
            }
            if (method != null) {
                Object value = method.invoke(inventory);
                if (value instanceof Integer slot) {
                    return slot;
                }
            }
        } catch (Exception ignored) {
            // fallback to field read
        }
        try {
            Field field = selectedSlotField;
            if (field == null) {
                field = tryResolveSelectedSlotField(inventory);
                selectedSlotField = field;
            }
            if (field == null) {
                return -1;
            }
            return field.getInt(inventory);
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * Returns the first candidate that exists as a public method returning int, or null.
     */
    private Method tryResolveSelectedSlotMethod(Object inventory) {
        String[] candidates = {"getSelectedSlot", "getSelectedHotbarSlot", "getSelectedSlotIndex"};
        for (String name : candidates) {
            try {
                Method method = inventory.getClass().getMethod(name);
                if (method.getReturnType() != int.class) {
                    continue;
                }
                return method;
            } catch (Exception ignored) {
                // try next
            }
        }
        return null;
    }

    /**
     * Only fields declared on the inventory's own class are searched; the first int-typed match is
     * made accessible and returned.
     */
    private Field tryResolveSelectedSlotField(Object inventory) {
        String[] candidates = {"selected", "selectedSlot", "f_35977_"};
        for (String name : candidates) {
            try {
                Field field = inventory.getClass().getDeclaredField(name);
                if (field.getType() != int.class) {
                    continue;
                }
                field.setAccessible(true);
                return field;
            } catch (Exception ignored) {
                // try next
            }
        }
        return null;
    }

    /**
     * A clip choice: the clip (possibly null), the tuning entry it came from, the hand it was
     * looked up for, and whether it was found by explicit name.
     */
    private record EquipSelection(AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry,
                                  InteractionHand hand, boolean explicitCustom) {
    }
}
