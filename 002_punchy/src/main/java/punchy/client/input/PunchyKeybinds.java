/*
 * Lets a user live-edit the position, rotation, scale and pivot offsets held as static fields in
 * PunchyDebug for four targets: the right and left arm and the right and left held item. It
 * registers fourteen tuning key mappings and an end-of-tick handler. Three pieces of static state
 * (mode, axis, target) decide which PunchyDebug field a held increase or decrease key changes each
 * tick. Every getter and adder switches on target to reach the matching field, so a new target or
 * field has to be added to each of those switches. The handler does nothing unless the debug
 * position flag is on, a player exists and no screen is open. Feedback goes out as translatable
 * components.
 */
package punchy.client.input;

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.lwjgl.glfw.GLFW;

import punchy.client.debug.PunchyDebug;
import punchy.client.debug.PunchyTuningIO;
import punchy.platform.Services;

public class PunchyKeybinds {
    /**
     * One shared category translation key, so all the tuning mappings appear together in the
     * controls list.
     */
    private static final String CATEGORY = "key.categories.punchy.tuning";

    /**
     * Assigned only in register, which hooks handleTick only after assigning them, so the tick
     * handler never reads an unassigned mapping.
     */
    private static KeyMapping axisXKey;
    private static KeyMapping axisYKey;
    private static KeyMapping axisZKey;
    private static KeyMapping toggleModeKey;
    private static KeyMapping targetArmRightKey;
    private static KeyMapping targetArmLeftKey;
    private static KeyMapping targetItemRightKey;
    private static KeyMapping targetItemLeftKey;
    private static KeyMapping increaseKey;
    private static KeyMapping decreaseKey;
    private static KeyMapping resetKey;
    private static KeyMapping printKey;
    private static KeyMapping saveKey;
    private static KeyMapping togglePivotKey;

    /**
     * Chooses what increase and decrease edit. TRANSLATE and ROTATE edit the single field picked
     * by axis. SCALE ignores axis and scales all three components at once. PIVOT uses axis but
     * only has fields on the item targets.
     */
    private enum Mode {
        TRANSLATE,
        ROTATE,
        SCALE,
        PIVOT
    }

    private enum Axis {
        X,
        Y,
        Z
    }

    /**
     * The arm targets have no pivot fields; the pivot getters report 0 for them and the pivot
     * adders ignore them.
     */
    private enum Target {
        ARM_RIGHT,
        ARM_LEFT,
        ITEM_RIGHT,
        ITEM_LEFT
    }

    /**
     * Selection state shared by every method below. It lasts across ticks and is not cleared by
     * resetTarget, which only zeroes the values of the current target.
     */
    private static Mode mode = Mode.TRANSLATE;
    private static Axis axis = Axis.X;
    private static Target target = Target.ARM_RIGHT;

    /**
     * Builds each mapping with its default GLFW key and registers it through the platform client
     * service. The end-of-tick handler is registered last, once all the key fields exist.
     */
    public static void register() {
        // Keypad for axis selection
        axisXKey = new KeyMapping("key.punchy.tuning.axis_x", GLFW.GLFW_KEY_KP_4, CATEGORY);
        axisYKey = new KeyMapping("key.punchy.tuning.axis_y", GLFW.GLFW_KEY_KP_5, CATEGORY);
        axisZKey = new KeyMapping("key.punchy.tuning.axis_z", GLFW.GLFW_KEY_KP_6, CATEGORY);

        // Mode toggle and target selection
        toggleModeKey = new KeyMapping("key.punchy.tuning.toggle_mode", GLFW.GLFW_KEY_DELETE, CATEGORY);
        targetArmRightKey = new KeyMapping("key.punchy.tuning.target_arm_right", GLFW.GLFW_KEY_KP_7, CATEGORY);
        targetArmLeftKey = new KeyMapping("key.punchy.tuning.target_arm_left", GLFW.GLFW_KEY_KP_8, CATEGORY);
        targetItemRightKey = new KeyMapping("key.punchy.tuning.target_item_right", GLFW.GLFW_KEY_KP_9, CATEGORY);
        targetItemLeftKey = new KeyMapping("key.punchy.tuning.target_item_left", GLFW.GLFW_KEY_KP_0, CATEGORY);

        // Value adjustment
        increaseKey = new KeyMapping("key.punchy.tuning.increase", GLFW.GLFW_KEY_UP, CATEGORY);
        decreaseKey = new KeyMapping("key.punchy.tuning.decrease", GLFW.GLFW_KEY_DOWN, CATEGORY);
        resetKey = new KeyMapping("key.punchy.tuning.reset", GLFW.GLFW_KEY_R, CATEGORY);
        printKey = new KeyMapping("key.punchy.tuning.print", GLFW.GLFW_KEY_KP_ENTER, CATEGORY);
        saveKey = new KeyMapping("key.punchy.tuning.save_session", GLFW.GLFW_KEY_F6, CATEGORY);
        togglePivotKey = new KeyMapping("key.punchy.tuning.toggle_pivot", GLFW.GLFW_KEY_F7, CATEGORY);

        Services.CLIENT.registerKeyMapping(axisXKey);
        Services.CLIENT.registerKeyMapping(axisYKey);
        Services.CLIENT.registerKeyMapping(axisZKey);
        Services.CLIENT.registerKeyMapping(toggleModeKey);
        Services.CLIENT.registerKeyMapping(targetArmRightKey);
        Services.CLIENT.registerKeyMapping(targetArmLeftKey);
        Services.CLIENT.registerKeyMapping(targetItemRightKey);
        Services.CLIENT.registerKeyMapping(targetItemLeftKey);
        Services.CLIENT.registerKeyMapping(increaseKey);
        Services.CLIENT.registerKeyMapping(decreaseKey);
        Services.CLIENT.registerKeyMapping(resetKey);
        Services.CLIENT.registerKeyMapping(printKey);
        Services.CLIENT.registerKeyMapping(saveKey);
        Services.CLIENT.registerKeyMapping(togglePivotKey);
        Services.CLIENT.registerClientTickEnd(PunchyKeybinds::handleTick);
    }

    /**
     * Within one tick, presses are handled in a fixed order: axis, mode, target, reset, held
     * adjustment, print, save, pivot display. For example, if a target key and increase are both
     * active in the same tick, the step already goes to the newly chosen target.
     */
    private static void handleTick(Minecraft client) {
        if (client == null || client.f_91074_ == null) return;
        if (!PunchyDebug.DEBUG_POSITION_ENABLED) return;
        // Returning here also skips the held-key adjustment, so holding up or down while a screen
        // is open changes nothing.
        if (client.f_91080_ != null) return; // don't interfere with menus/typing

        Player p = client.f_91074_;

        // Axis selection
        while (axisXKey.m_90859_()) {
            axis = Axis.X;
            toast(p, Component.m_237110_("punchy.tuning.toast.axis", axisLabel(axis)));
        }
        while (axisYKey.m_90859_()) {
            axis = Axis.Y;
            toast(p, Component.m_237110_("punchy.tuning.toast.axis", axisLabel(axis)));
        }
        while (axisZKey.m_90859_()) {
            axis = Axis.Z;
            toast(p, Component.m_237110_("punchy.tuning.toast.axis", axisLabel(axis)));
        }

        // Toggle Mode (Translate -> Rotate -> Scale -> Pivot)
        while (toggleModeKey.m_90859_()) {
            // An exhaustive switch expression, so adding a Mode constant fails to compile here
            // until the cycle includes it.
            mode = switch (mode) {
                case TRANSLATE -> Mode.ROTATE;
                case ROTATE -> Mode.SCALE;
                case SCALE -> Mode.PIVOT;
                case PIVOT -> Mode.TRANSLATE;
            };
            toast(p, Component.m_237110_("punchy.tuning.toast.mode", modeLabel(mode)));
        }

        // Target selection
        while (targetArmRightKey.m_90859_()) {
            target = Target.ARM_RIGHT;
            toast(p, Component.m_237110_("punchy.tuning.toast.target", targetLabel(target)));
        }
        while (targetArmLeftKey.m_90859_()) {
            target = Target.ARM_LEFT;
            toast(p, Component.m_237110_("punchy.tuning.toast.target", targetLabel(target)));
        }
        while (targetItemRightKey.m_90859_()) {
            target = Target.ITEM_RIGHT;
            toast(p, Component.m_237110_("punchy.tuning.toast.target", targetLabel(target)));
        }
        while (targetItemLeftKey.m_90859_()) {
            target = Target.ITEM_LEFT;
            toast(p, Component.m_237110_("punchy.tuning.toast.target", targetLabel(target)));
        }

        // Reset
        while (resetKey.m_90859_()) {
            resetTarget();
            toast(p, formatOffset());
        }

        // Adjustments
        // held state is checked so holding the key keeps adjusting every tick
        boolean inc = increaseKey.m_90857_() && !decreaseKey.m_90857_();
        // Each flag excludes the other key, so holding both keys cancels out and nothing is
        // applied or toasted that tick.
        boolean dec = decreaseKey.m_90857_() && !increaseKey.m_90857_();
        // Runs once per tick for as long as a key is held and refreshes the status toast each
        // time. For example, in ROTATE mode with down held and no modifier, the selected rotation
        // drops by 1.0 each tick.
        if (inc || dec) {
            float step = computeStep(client, mode);
            if (dec) step = -step;
            applyDelta(step, mode);
            toast(p, formatOffset());
        }

        // Print
        while (printKey.m_90859_()) {
            p.m_5661_(formatOffset(), false);
        }

        // Save session
        while (saveKey.m_90859_()) {
            // Saves first, so the path reported in chat refers to the file that was just written.
            PunchyTuningIO.saveSession();
            p.m_5661_(Component.m_237110_("punchy.tuning.toast.saved_session", PunchyTuningIO.getSessionPath()), false);
        }

        // Each queued press flips the flag, so two presses within one tick leave it unchanged.
        while (togglePivotKey.m_90859_()) {
            PunchyDebug.SHOW_GRIP_PIVOT = !PunchyDebug.SHOW_GRIP_PIVOT;
            toast(p, Component.m_237110_("punchy.tuning.toast.grip_pivot",
                    PunchyDebug.SHOW_GRIP_PIVOT ? Component.m_237115_("punchy.toggle.on") : Component.m_237115_("punchy.toggle.off")));
        }
    }

    /**
     * Base step is 1.0 in ROTATE mode (degrees) and 0.05 otherwise (blocks for translate and
     * pivot, units of scale factor for SCALE). Two option key mappings multiply it by 5 and by
     * 0.2. Examples: SCALE with only the first held gives 0.25; with only the second, 0.01; with
     * both, back to about 0.05.
     */
    private static float computeStep(Minecraft client, Mode mode) {
        float base;
        base = mode == Mode.ROTATE ? 1.0f : 0.05f; // degrees vs blocks
        if (mode == Mode.SCALE) base = 0.05f;
        if (mode == Mode.PIVOT) base = 0.05f;
        // Without options, no modifier is applied and the base step is used unchanged.
        if (client.f_91066_ != null) {
            if (client.f_91066_.f_92091_.m_90857_()) base *= 5.0f;
            if (client.f_91066_.f_92090_.m_90857_()) base *= 0.2f;
        }
        return base;
    }

    /**
     * SCALE and PIVOT return early, so the axis switch below only handles TRANSLATE and ROTATE,
     * where mode decides between the rotation field and the position field.
     */
    private static void applyDelta(float delta, Mode mode) {
        if (mode == Mode.SCALE) {
            addScale(delta);
            return;
        }
        if (mode == Mode.PIVOT) {
            addPivot(delta);
            return;
        }
        switch (axis) {
            case X -> { if (mode == Mode.ROTATE) addRotX(delta); else addPosX(delta); }
            case Y -> { if (mode == Mode.ROTATE) addRotY(delta); else addPosY(delta); }
            case Z -> { if (mode == Mode.ROTATE) addRotZ(delta); else addPosZ(delta); }
        }
    }

    /**
     * Reads every value of the current target and formats positions, scale and pivot to three
     * decimals and rotations to one. Locale.ROOT keeps '.' as the decimal separator whatever the
     * user's locale. Only the X scale is shown, since addScale and resetTarget keep the three
     * scale components equal.
     */
    private static Component formatOffset() {
        float px = getPosX();
        float py = getPosY();
        float pz = getPosZ();
        float rx = getRotX();
        float ry = getRotY();
        float rz = getRotZ();
        float s = getScale();
        float pivotX = getPivotX();
        float pivotY = getPivotY();
        float pivotZ = getPivotZ();

        String pxStr = String.format(Locale.ROOT, "%.3f", px);
        String pyStr = String.format(Locale.ROOT, "%.3f", py);
        String pzStr = String.format(Locale.ROOT, "%.3f", pz);
        String rxStr = String.format(Locale.ROOT, "%.1f", rx);
        String ryStr = String.format(Locale.ROOT, "%.1f", ry);
        String rzStr = String.format(Locale.ROOT, "%.1f", rz);
        String sStr = String.format(Locale.ROOT, "%.3f", s);
        String pivotXStr = String.format(Locale.ROOT, "%.3f", pivotX);
        String pivotYStr = String.format(Locale.ROOT, "%.3f", pivotY);
        String pivotZStr = String.format(Locale.ROOT, "%.3f", pivotZ);

        // Argument order must match the placeholders in the offset_status translation: target,
        // mode, axis, then position xyz, rotation xyz, scale, pivot xyz.
        return Component.m_237110_("punchy.tuning.offset_status",
            targetLabel(target),
            modeLabel(mode),
            axisLabel(axis),
            pxStr,
            pyStr,
            pzStr,
            rxStr,
            ryStr,
            rzStr,
            sStr,
            pivotXStr,
            pivotYStr,
            pivotZStr
        );
    }

    /**
     * Positions and rotations go to 0 and scales to 1. Pivot fields are zeroed only for the item
     * targets, since arms have none.
     */
    private static void resetTarget() {
        switch (target) {
            case ARM_RIGHT -> {
                PunchyDebug.ARM_R_POS_X = 0f; PunchyDebug.ARM_R_POS_Y = 0f; PunchyDebug.ARM_R_POS_Z = 0f;
                PunchyDebug.ARM_R_ROT_X = 0f; PunchyDebug.ARM_R_ROT_Y = 0f; PunchyDebug.ARM_R_ROT_Z = 0f;
                PunchyDebug.ARM_R_SCALE_X = 1f; PunchyDebug.ARM_R_SCALE_Y = 1f; PunchyDebug.ARM_R_SCALE_Z = 1f;
            }
            case ARM_LEFT -> {
                PunchyDebug.ARM_L_POS_X = 0f; PunchyDebug.ARM_L_POS_Y = 0f; PunchyDebug.ARM_L_POS_Z = 0f;
                PunchyDebug.ARM_L_ROT_X = 0f; PunchyDebug.ARM_L_ROT_Y = 0f; PunchyDebug.ARM_L_ROT_Z = 0f;
                PunchyDebug.ARM_L_SCALE_X = 1f; PunchyDebug.ARM_L_SCALE_Y = 1f; PunchyDebug.ARM_L_SCALE_Z = 1f;
            }
            case ITEM_RIGHT -> {
                PunchyDebug.ITEM_R_POS_X = 0f; PunchyDebug.ITEM_R_POS_Y = 0f; PunchyDebug.ITEM_R_POS_Z = 0f;
                PunchyDebug.ITEM_R_ROT_X = 0f; PunchyDebug.ITEM_R_ROT_Y = 0f; PunchyDebug.ITEM_R_ROT_Z = 0f;
                PunchyDebug.ITEM_R_SCALE_X = 1f; PunchyDebug.ITEM_R_SCALE_Y = 1f; PunchyDebug.ITEM_R_SCALE_Z = 1f;
                PunchyDebug.ITEM_R_PIVOT_X = 0f; PunchyDebug.ITEM_R_PIVOT_Y = 0f; PunchyDebug.ITEM_R_PIVOT_Z = 0f;
            }
            case ITEM_LEFT -> {
                PunchyDebug.ITEM_L_POS_X = 0f; PunchyDebug.ITEM_L_POS_Y = 0f; PunchyDebug.ITEM_L_POS_Z = 0f;
                PunchyDebug.ITEM_L_ROT_X = 0f; PunchyDebug.ITEM_L_ROT_Y = 0f; PunchyDebug.ITEM_L_ROT_Z = 0f;
                PunchyDebug.ITEM_L_SCALE_X = 1f; PunchyDebug.ITEM_L_SCALE_Y = 1f; PunchyDebug.ITEM_L_SCALE_Z = 1f;
                PunchyDebug.ITEM_L_PIVOT_X = 0f; PunchyDebug.ITEM_L_PIVOT_Y = 0f; PunchyDebug.ITEM_L_PIVOT_Z = 0f;
            }
        }
    }

    /**
     * Each getter is an exhaustive switch expression over target, so a new Target constant fails
     * to compile until every getter maps it.
     */
    private static float getPosX() {
        return switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_POS_X;
            case ARM_LEFT -> PunchyDebug.ARM_L_POS_X;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_POS_X;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_POS_X;
        };
    }

    private static float getPosY() {
        return switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_POS_Y;
            case ARM_LEFT -> PunchyDebug.ARM_L_POS_Y;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_POS_Y;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_POS_Y;
        };
    }

    private static float getPosZ() {
        return switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_POS_Z;
            case ARM_LEFT -> PunchyDebug.ARM_L_POS_Z;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_POS_Z;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_POS_Z;
        };
    }

    private static float getRotX() {
        return switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_ROT_X;
            case ARM_LEFT -> PunchyDebug.ARM_L_ROT_X;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_ROT_X;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_ROT_X;
        };
    }

    private static float getRotY() {
        return switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_ROT_Y;
            case ARM_LEFT -> PunchyDebug.ARM_L_ROT_Y;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_ROT_Y;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_ROT_Y;
        };
    }

    private static float getRotZ() {
        return switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_ROT_Z;
            case ARM_LEFT -> PunchyDebug.ARM_L_ROT_Z;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_ROT_Z;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_ROT_Z;
        };
    }

    private static float getScale() {
        return switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_SCALE_X;
            case ARM_LEFT -> PunchyDebug.ARM_L_SCALE_X;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_SCALE_X;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_SCALE_X;
        };
    }

    /**
     * Arm targets fall to the default and report 0, so the status line shows zeros for the pivot
     * whenever an arm is selected.
     */
    private static float getPivotX() {
        return switch (target) {
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_PIVOT_X;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_PIVOT_X;
            default -> 0f; // N/A for arms
        };
    }

    private static float getPivotY() {
        return switch (target) {
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_PIVOT_Y;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_PIVOT_Y;
            default -> 0f;
        };
    }

    private static float getPivotZ() {
        return switch (target) {
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_PIVOT_Z;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_PIVOT_Z;
            default -> 0f;
        };
    }

    /**
     * Position and rotation adders have no bounds, so rotation keeps growing past 360 degrees
     * instead of wrapping.
     */
    private static void addPosX(float d) {
        switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_POS_X += d;
            case ARM_LEFT -> PunchyDebug.ARM_L_POS_X += d;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_POS_X += d;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_POS_X += d;
        }
    }

    private static void addPosY(float d) {
        switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_POS_Y += d;
            case ARM_LEFT -> PunchyDebug.ARM_L_POS_Y += d;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_POS_Y += d;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_POS_Y += d;
        }
    }

    private static void addPosZ(float d) {
        switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_POS_Z += d;
            case ARM_LEFT -> PunchyDebug.ARM_L_POS_Z += d;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_POS_Z += d;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_POS_Z += d;
        }
    }

    private static void addRotX(float d) {
        switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_ROT_X += d;
            case ARM_LEFT -> PunchyDebug.ARM_L_ROT_X += d;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_ROT_X += d;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_ROT_X += d;
        }
    }

    private static void addRotY(float d) {
        switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_ROT_Y += d;
            case ARM_LEFT -> PunchyDebug.ARM_L_ROT_Y += d;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_ROT_Y += d;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_ROT_Y += d;
        }
    }

    private static void addRotZ(float d) {
        switch (target) {
            case ARM_RIGHT -> PunchyDebug.ARM_R_ROT_Z += d;
            case ARM_LEFT -> PunchyDebug.ARM_L_ROT_Z += d;
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_ROT_Z += d;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_ROT_Z += d;
        }
    }

    /**
     * The new value is derived from the X component and written to all three. For example, with X
     * at 0.05 and a step of -0.05, the sum 0.0 is clamped to 0.01. A further decrease gives -0.04,
     * which clamps back to 0.01, and the next +0.05 gives 0.06.
     */
    private static void addScale(float d) {
        switch (target) {
            case ARM_RIGHT -> {
                float next = clampScale(PunchyDebug.ARM_R_SCALE_X + d);
                PunchyDebug.ARM_R_SCALE_X = next;
                PunchyDebug.ARM_R_SCALE_Y = next;
                PunchyDebug.ARM_R_SCALE_Z = next;
            }
            case ARM_LEFT -> {
                float next = clampScale(PunchyDebug.ARM_L_SCALE_X + d);
                PunchyDebug.ARM_L_SCALE_X = next;
                PunchyDebug.ARM_L_SCALE_Y = next;
                PunchyDebug.ARM_L_SCALE_Z = next;
            }
            case ITEM_RIGHT -> {
                float next = clampScale(PunchyDebug.ITEM_R_SCALE_X + d);
                PunchyDebug.ITEM_R_SCALE_X = next;
                PunchyDebug.ITEM_R_SCALE_Y = next;
                PunchyDebug.ITEM_R_SCALE_Z = next;
            }
            case ITEM_LEFT -> {
                float next = clampScale(PunchyDebug.ITEM_L_SCALE_X + d);
                PunchyDebug.ITEM_L_SCALE_X = next;
                PunchyDebug.ITEM_L_SCALE_Y = next;
                PunchyDebug.ITEM_L_SCALE_Z = next;
            }
        }
    }

    /**
     * Routes by the shared axis. For arm targets the called adder does nothing, yet handleTick
     * still toasts, so an arm's status just repeats its unchanged values.
     */
    private static void addPivot(float d) {
        switch (axis) {
            case X -> addPivotX(d);
            case Y -> addPivotY(d);
            case Z -> addPivotZ(d);
        }
    }

    private static void addPivotX(float d) {
        switch (target) {
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_PIVOT_X += d;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_PIVOT_X += d;
            default -> {}
        }
    }

    private static void addPivotY(float d) {
        switch (target) {
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_PIVOT_Y += d;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_PIVOT_Y += d;
            default -> {}
        }
    }

    private static void addPivotZ(float d) {
        switch (target) {
            case ITEM_RIGHT -> PunchyDebug.ITEM_R_PIVOT_Z += d;
            case ITEM_LEFT -> PunchyDebug.ITEM_L_PIVOT_Z += d;
            default -> {}
        }
    }

    /**
     * Lower floor of 0.01 with no upper bound, so scale can grow without limit while never
     * reaching zero or going negative.
     */
    private static float clampScale(float s) {
        // Allow extreme down-scaling; avoid zero or negative scaling
        return s < 0.01f ? 0.01f : s;
    }

    /**
     * Passes true, which shows the message in the action-bar overlay rather than chat. Repeated
     * toasts each tick therefore replace one another instead of filling the chat.
     */
    private static void toast(Player player, Component message) {
        player.m_5661_(message, true);
    }

    /**
     * The label helpers return translatable components, so the shown text comes from the client's
     * language files, and each key here needs an entry there.
     */
    private static Component axisLabel(Axis a) {
        return switch (a) {
            case X -> Component.m_237115_("punchy.tuning.axis.x");
            case Y -> Component.m_237115_("punchy.tuning.axis.y");
            case Z -> Component.m_237115_("punchy.tuning.axis.z");
        };
    }

    private static Component modeLabel(Mode m) {
        return switch (m) {
            case TRANSLATE -> Component.m_237115_("punchy.tuning.mode.translate");
            case ROTATE -> Component.m_237115_("punchy.tuning.mode.rotate");
            case SCALE -> Component.m_237115_("punchy.tuning.mode.scale");
            case PIVOT -> Component.m_237115_("punchy.tuning.mode.pivot");
        };
    }

    private static Component targetLabel(Target t) {
        return switch (t) {
            case ARM_RIGHT -> Component.m_237115_("punchy.tuning.target.arm_right");
            case ARM_LEFT -> Component.m_237115_("punchy.tuning.target.arm_left");
            case ITEM_RIGHT -> Component.m_237115_("punchy.tuning.target.item_right");
            case ITEM_LEFT -> Component.m_237115_("punchy.tuning.target.item_left");
        };
    }
}
