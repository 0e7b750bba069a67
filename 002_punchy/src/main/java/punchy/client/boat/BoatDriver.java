/*
 * Decides on each client tick, for a player in a boat in first person, which arm holds an oar, and
 * drives the rowing clip. tick reads keys and paddle states into WAY and sorts each arm by its
 * hand, item and any one-shot action. It then applies stow hysteresis to the off arm. When an
 * arm's wanted oar state changes, an ArmHandoff transition starts. The resulting hold, reach and
 * busy flags go to BoatHands and the rigs, and play keeps the looping stroke clip on the swim
 * handler. Leaving the boat or first person tears everything down through leave.
 */
package punchy.client.boat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.api.ClipExtras;
import punchy.client.api.ItemAsks;
import punchy.client.state.HandEquipStateMachine;
import punchy.config.PunchyConfig;

/**
 * Runs the boat rig's pipeline every client tick.
 */
public final class BoatDriver {

    /**
     * Custom clip names, resolved through PunchyAnimationManager on each tick.
     */
    private static final String STROKE = "oar_row";
    private static final String STROKE_BACK = "oar_row_back";
    private static final String STROKE_LEFT_ALONE = "oar_row_left";
    private static final String STROKE_RIGHT_ALONE = "oar_row_right";
    private static final String IDLE = "oar_rest";

    /**
     * Blend-in given to the swim handler when the stroke clip has none of its own.
     */
    private static final float BLEND_ON = 0.30f;

    /**
     * Effort thresholds for stowing. The off arm takes an oar above STOW_ON and lets go only after
     * effort stays below STOW_OFF.
     */
    private static final float STOW_ON = 0.30f;
    private static final float STOW_OFF = 0.06f;

    /** Ticks the effort has to stay low before the off arm lets go of its oar. */
    static final int SETTLE = 14;

    /**
     * Minimum drive magnitude for an arm to count as rowing in rows.
     */
    private static final float ROWS = 0.15f;

    /**
     * Per-arm flags, index 0 left and 1 right. MINECRAFTS marks a blacklisted hand, and BUSY marks
     * an arm owned by a one-shot action.
     */
    private static final boolean[] MINECRAFTS = new boolean[2];
    private static final boolean[] BUSY = new boolean[2];

    /**
     * HOLDS marks an arm with an oar this tick. REACHING marks an arm dipping toward its oar
     * before the swap.
     */
    private static final boolean[] HOLDS = new boolean[2];
    private static final boolean[] REACHING = new boolean[2];

    /**
     * Arm whose hand is using an item right now.
     */
    private static final boolean[] USING = new boolean[2];
    /** Off arm hidden by the held item. */
    private static final boolean[] HIDDEN = new boolean[2];
    /**
     * Arm rendering an item other than a forearm paddle.
     */
    private static final boolean[] ITEM = new boolean[2];
    /** Eligible to take an oar. */
    private static final boolean[] FREE = new boolean[2];
    /** Stroke direction per side: 1 forward, -1 back, 0 still. */
    private static final int[] WAY = new int[2];
    /** Whether each arm was last handed to its oar. */
    private static final boolean[] ON_OARS = new boolean[2];

    /**
     * stowed is set while the off arm rows even though it is not free. settled counts consecutive
     * low-effort ticks toward releasing it.
     */
    private static boolean stowed;
    private static int settled;

    /**
     * Clip and arm this class started on the swim handler; a null arm means both arms.
     */
    private static AnimationClip playing;
    private static HumanoidArm playingArm;

    private BoatDriver() {
    }

    public static void tick() {
        // Runs before the early return, so the arm callback exists outside a boat too and
        // ArmHandoff's clock advances on every tick.
        ArmHandoff.install();
        ArmHandoff.tick();

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc == null ? null : mc.player;
        Entity vehicle = player == null ? null : player.getVehicle();

        boolean rowing = player != null
                && Boats.isBoat(vehicle)
                && !PunchyConfig.disableBoatFirstPersonAnimations();

        if (rowing) {
            HandsFree.release(player);
        }

        // Third person, or a missing options object, is handled as leaving the boat.
        if (!rowing || mc.options == null
                || !mc.options.getCameraType().isFirstPerson()) {
            leave(player);
            return;
        }

        PoseHandler pose = PunchyAnimationManager.POSE_HANDLER;
        AnimationClip action = pose.isPlaying() ? pose.getCurrentClip() : null;
        boolean bothHeld = pose.isDualHandedPoseActive(1f);

        steer(mc, vehicle);

        HumanoidArm offArm = player.getMainArm().getOpposite();
        int off = side(offArm);
        for (int i = 0; i <= 1; i++) {
            HumanoidArm arm = i == 0 ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
            boolean main = player.getMainArm() == arm;
            InteractionHand hand = main
                    ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;

            MINECRAFTS[i] = PunchyConfig.isHandBlacklisted(player, hand);
            USING[i] = player.isUsingItem()
                    && player.getUsedItemHand() == hand;
            // Only the off arm can be hidden, and only when ItemAsks answers false outright; null
            // leaves it visible.
            HIDDEN[i] = !main
                    && Boolean.FALSE.equals(ItemAsks.offArmVisible());
            ITEM[i] = itemShown(shown(player, arm, main));
            // An arm is free when its hand is not blacklisted, not hidden and not showing an item.
            FREE[i] = !MINECRAFTS[i] && !HIDDEN[i] && !ITEM[i];
            BUSY[i] = false;
        }
        // A two-handed pose keeps the off arm off its oar.
        if (bothHeld) {
            FREE[off] = false;
        }

        // Only one-shot clips mark arms busy; a looping clip leaves both arms alone.
        if (action != null && !action.isLoop()) {
            // The owning arm falls back from the handler's active arm to the animation source arm,
            // then to the off arm if its hand is in use, and otherwise to the main arm.
            HumanoidArm owner = pose.getActiveArm();
            if (owner == null) {
                owner = PunchyAnimationManager.getSourceArm();
            }
            if (owner == null) {
                owner = player.isUsingItem()
                        && player.getUsedItemHand() == InteractionHand.OFF_HAND
                        ? offArm : player.getMainArm();
            }
            String name = action.getName();
            boolean equip = equip(name);
            boolean bringsIn = name != null
                    && (name.startsWith("hand_in") || name.startsWith("swap"));
            // A dual-handed action checks both arms; any other action checks only its owner.
            if (PunchyAnimationManager.isDualHandedActive()) {
                BUSY[0] = busy(equip, bringsIn, 0, off);
                BUSY[1] = busy(equip, bringsIn, 1, off);
            } else {
                BUSY[side(owner)] = busy(equip, bringsIn, side(owner), off);
            }
        }

        // Stowing is decided before the per-arm loop reads stowed.
        stow(off);

        for (int i = 0; i <= 1; i++) {
            boolean acting = USING[i] || BUSY[i];
            boolean drawn = !MINECRAFTS[i] && !HIDDEN[i];
            // An arm wants its oar only when it is drawn and idle, and is either free or the
            // stowed off arm.
            boolean want = drawn && !acting
                    && (FREE[i] || (i == off && stowed));
            if (want != ON_OARS[i]) {
                // Starts a transition only on change. The last argument is true when the arm shows
                // an item, or is the off arm under a two-handed pose, so such an arm dips out of
                // view.
                handOver(i, want, acting, !drawn,
                        ITEM[i] || (bothHeld && i == off));
                ON_OARS[i] = want;
            }

            boolean holds = want;
            boolean reaching = false;
            // During a dip the oar changes hands at the bottom. A dip toward the oar reaches until
            // swapped and then holds; a dip away holds until swapped.
            if (drawn && ArmHandoff.dipping(i)) {
                boolean swapped = ArmHandoff.swapped(i);
                if (ArmHandoff.dippingToOar(i)) {
                    holds = swapped;
                    reaching = !swapped;
                } else {
                    holds = !swapped;
                }
            }

            // An arm that is not drawn never finds an oar in it.
            HOLDS[i] = holds && drawn;
            REACHING[i] = reaching;
        }

        // These flags are set before RowingRig, OarRig, rows and play run; rows and play read
        // HOLDS.
        BoatHands.set(true, HOLDS[0], HOLDS[1], MINECRAFTS[0], MINECRAFTS[1]);
        BoatHands.setReaching(REACHING[0], REACHING[1]);
        BoatHands.setBusy(BUSY[0], BUSY[1]);
        Boats.push();

        RowingRig.arms(HOLDS[0], HOLDS[1]);
        OarRig.tick(WAY[0], WAY[1]);
        rows();
        play();
    }

    private static void steer(Minecraft mc, Entity vehicle) {
        boolean forward = mc.options.keyUp.isDown();
        boolean back = mc.options.keyDown.isDown();
        boolean left = mc.options.keyLeft.isDown();
        boolean right = mc.options.keyRight.isDown();

        // Reversing rows both oars backwards, and steering while reversing
        // stills one of them.
        if (back && !forward) {
            // Reversing with only right held stills the left oar, and with only left held stills
            // the right. Holding both or neither backs both oars.
            WAY[0] = right && !left ? 0 : -1;
            WAY[1] = left && !right ? 0 : -1;
        } else {
            // Otherwise an oar strokes forward only while the boat reports that paddle active.
            WAY[0] = Boats.paddleState(vehicle, 0) ? 1 : 0;
            WAY[1] = Boats.paddleState(vehicle, 1) ? 1 : 0;
        }
        RowingRig.steer(WAY[0], WAY[1],
                paddle(vehicle, 0), paddle(vehicle, 1));
    }

    private static float paddle(Entity vehicle, int side) {
        // Rowing time divided by 2π; NaN marks a paddle that is not active.
        return Boats.paddleState(vehicle, side)
                ? Boats.rowingTime(vehicle, side) / (float) (Math.PI * 2)
                : Float.NaN;
    }

    /** Lets the off arm row while no arm is free to, until the effort settles. */
    private static void stow(int off) {
        boolean noRower = !FREE[0] && !FREE[1];
        boolean canStow = !MINECRAFTS[off] && !HIDDEN[off] && !USING[off];
        float effort = RowingRig.effort();
        // Entering stow needs effort above 0.30, and the settle count restarts at 0.
        if (!stowed) {
            if (noRower && canStow && effort > STOW_ON) {
                stowed = true;
                settled = 0;
            }
            return;
        }
        if (noRower && canStow) {
            if (effort < STOW_OFF) {
                // Leaving stow needs SETTLE (14) consecutive ticks below 0.06. Effort at or above
                // 0.06 restarts the count, and losing either condition ends stowing at once.
                if (++settled >= SETTLE) {
                    stowed = false;
                }
            } else {
                settled = 0;
            }
        } else {
            stowed = false;
        }
    }

    private static void leave(LocalPlayer player) {
        // Clears the shared rig state, so the next ride starts from scratch.
        BoatPaddles.reset();
        BoatHands.set(false, false, false, false, false);
        BoatHands.setReaching(false, false);
        BoatHands.setRows(0, false);
        Boats.push();
        stopRowing();
        RowingRig.reset();
        OarRig.reset();
        ArmHandoff.reset();
        stowed = false;
        settled = 0;
        // Hand every arm still on its oar back to its item pose.
        for (int i = 0; i <= 1; i++) {
            if (ON_OARS[i]) {
                HumanoidArm arm = i == 0 ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
                // An arm returning to a shown item dips out of view. Any other arm eases back over
                // TO_OAR ticks, or stops at once if it has gone stale.
                if (player != null && itemShown(
                        shown(player, arm, player.getMainArm() == arm))) {
                    ArmHandoff.dip(i, false);
                } else {
                    ArmHandoff.begin(i, ArmHandoff.TO_OAR);
                }
                ON_OARS[i] = false;
            }
        }
    }

    /** Starts the arm's move onto or off its oar. */
    private static void handOver(int side, boolean toOar, boolean acting,
            boolean minecrafts, boolean item) {
        // A blacklisted arm leaves over the short FROM_OAR length.
        if (minecrafts) {
            ArmHandoff.begin(side, ArmHandoff.FROM_OAR);
        } else if (ArmHandoff.dipping(side) && !ArmHandoff.swapped(side)) {
            // Let go mid-flight: the arm answers from where it hangs.
            ArmHandoff.begin(side, acting ? ArmHandoff.FROM_OAR : ArmHandoff.TO_OAR);
        } else if (toOar) {
            // Ease straight onto an oar still in reach; otherwise dip to it.
            if (item || !ArmHandoff.nearOar(side)) {
                ArmHandoff.dip(side, true);
            } else {
                ArmHandoff.begin(side, ArmHandoff.TO_OAR);
            }
        } else if (acting) {
            // An arm taken by an action or by item use leaves quickly.
            ArmHandoff.begin(side, ArmHandoff.FROM_OAR);
        } else if (item) {
            // An arm with an item dips out of view before the swap.
            ArmHandoff.dip(side, false);
        } else {
            ArmHandoff.begin(side, ArmHandoff.TO_OAR);
        }
    }

    private static boolean busy(boolean equip, boolean bringsIn,
            int side, int off) {
        // An equip on a stowed off arm leaves it on its oar.
        if (equip && side == off && stowed) {
            return false;
        }
        // Hand-in and swap clips hold an arm only if it shows an item; other one-shot clips always
        // hold it.
        if (bringsIn) {
            return ITEM[side];
        }
        return true;
    }

    private static void rows() {
        // Only holding arms add drive.
        float left = HOLDS[0] ? RowingRig.drive(0) : 0f;
        float right = HOLDS[1] ? RowingRig.drive(1) : 0f;
        boolean l = Math.abs(left) > ROWS;
        boolean r = Math.abs(right) > ROWS;
        // arms encodes 1 left, 2 right, 3 both and 0 none, and a tie makes left the lead. For
        // example, left 0.1 and right -0.4 give arms = 2 and lead = -0.4, so the backward flag is
        // set.
        int arms = l && r ? 3 : l ? 1 : r ? 2 : 0;
        float lead = Math.abs(left) >= Math.abs(right) ? left : right;
        BoatHands.setRows(arms, lead < 0f);
    }

    // Paddles worn on the forearm don't count as a shown item.
    private static boolean itemShown(ItemStack shown) {
        return shown != null && !shown.isEmpty()
                && !BoatPaddles.onForearm(shown);
    }

    /** Whether the clip is an equip or swap animation, or unnamed. */
    private static boolean equip(String name) {
        return name == null
                || name.startsWith("hand_out")
                || name.startsWith("hand_in")
                || name.startsWith("swap");
    }

    private static int side(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? 0 : 1;
    }

    /** The stack rendered in this arm, never null. */
    private static ItemStack shown(LocalPlayer player, HumanoidArm arm, boolean main) {
        ItemStack base;
        // The off hand uses its real stack only while in use; otherwise it takes
        // HandEquipStateMachine's visual stack.
        if (main) {
            base = player.getMainHandItem();
        } else if (player.isUsingItem()
                && player.getUsedItemHand() == InteractionHand.OFF_HAND) {
            base = player.getOffhandItem();
        } else {
            base = HandEquipStateMachine.getVisualOffhandStack(player);
        }
        ItemStack shown = PunchyAnimationManager.resolveRenderStack(
                player, arm, base == null ? ItemStack.EMPTY : base);
        return shown == null ? ItemStack.EMPTY : shown;
    }

    private static void play() {
        AnimationClip forwardClip = PunchyAnimationManager.resolveCustomClip(STROKE);
        AnimationClip backClip = PunchyAnimationManager.resolveCustomClip(STROKE_BACK);
        AnimationClip rest = PunchyAnimationManager.resolveCustomClip(IDLE);

        // The oar grips come from the rest clip.
        ClipExtras restExtras = ClipExtras.of(rest);
        OarGrip.setup(restExtras == null ? null : restExtras.oar());

        // Only arms holding an oar row.
        boolean onLeft = BoatPaddles.inHands() && HOLDS[0];
        boolean onRight = BoatPaddles.inHands() && HOLDS[1];
        // With no holding arm, or no forward clip, nothing rows.
        if (!onLeft && !onRight || forwardClip == null) {
            stopRowing();
            return;
        }

        AnimationClip carrier = forwardClip;
        AnimationClip leftAlone = PunchyAnimationManager.resolveCustomClip(STROKE_LEFT_ALONE);
        AnimationClip rightAlone = PunchyAnimationManager.resolveCustomClip(STROKE_RIGHT_ALONE);
        // The forward clip serves as the carrier, and also as the back clip when no back clip
        // resolves.
        RowingRig.clips(carrier, forwardClip,
                backClip != null ? backClip : forwardClip, rest, leftAlone, rightAlone);
        HumanoidArm arm = onLeft && onRight ? null
                : onLeft ? HumanoidArm.LEFT : HumanoidArm.RIGHT;

        PoseHandler swim = PunchyAnimationManager.SWIM_HANDLER;
        boolean ours = playing != null && swim.isPlaying()
                && swim.getCurrentClip() == playing;
        // Switching the single rowing arm clears the other arm. Going from one arm to both blends
        // the arm that was not rowing back in.
        if (ours && arm != null && playingArm != arm) {
            swim.requestClearArm(arm.getOpposite());
        } else if (ours && arm == null && playingArm != null) {
            swim.requestBlendInArm(playingArm.getOpposite());
        }
        swim.setLoopSpeedParams(1f, 0f);
        swim.setIgnoreDualHanded(arm != null);
        swim.setActiveArm(arm);
        swim.setLooping(true);
        swim.setFrozen(false);

        float speed = PunchyAnimationManager.clipSpeedMultiplier(carrier);
        // The clip restarts only when the handler is not playing ours or the carrier changed;
        // otherwise it keeps its phase.
        if (!ours || carrier != playing) {
            // A clip with its own blend-in keeps it.
            ClipExtras extras = ClipExtras.of(carrier);
            if (extras == null || Float.isNaN(extras.blendIn())) {
                swim.setBlendInDurationNext(BLEND_ON);
            }
            swim.playWithBlendFromCurrent(carrier, speed, false);
            playing = carrier;
        }
        swim.setTimelineSpeedScale(1f);
        swim.setSpeedMultiplier(speed);
        playingArm = arm;
    }

    private static void stopRowing() {
        if (playing == null) {
            return;
        }
        PoseHandler swim = PunchyAnimationManager.SWIM_HANDLER;
        // Only stop the handler if it is still playing our clip.
        if (swim.getCurrentClip() == playing) {
            swim.setIgnoreDualHanded(false);
            swim.setLooping(false);
            swim.setTimelineSpeedScale(1f);
            swim.stopImmediateWithBlendOut();
        }
        // Clears the rig's clips even if another clip has taken over the handler.
        RowingRig.clips(null, null, null, null, null, null);
        playing = null;
        playingArm = null;
    }
}
