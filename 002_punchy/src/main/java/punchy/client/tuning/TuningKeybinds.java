/*
 * Lets a player edit first-person rendering profiles (offsets, rotations, scale and pivot) for
 * held items, arms, the arm mesh and five proxy renders from the keyboard while the game runs.
 * register builds fourteen KeyMappings once, registers them through Services.CLIENT and hooks
 * handleClientTick to the end of every client tick. Each tick the handler refreshes the held-item
 * state, then drains the selection keys, which change static fields (target, mode, axis, hand,
 * kinds) and show a status line built by describeState. Increase and decrease go through
 * applyDelta, which picks the profile for the current target and hand, changes one field through
 * an adjust helper, and commits or marks it in the owning tuning class where that target requires
 * it. Saving is a separate key that calls PunchyTuningConfig.saveCurrent.
 */
package punchy.client.tuning;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Locale;
import java.util.Objects;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

import punchy.client.debug.PunchyDebug;
import punchy.client.render.ChestProxyTuning;
import punchy.client.render.EnchantParticleProxyTuning;
import punchy.client.render.FishingLineProxyTuning;
import punchy.client.render.FluidProxyTuning;
import punchy.client.render.PaddleProxyTuning;
import punchy.client.render.ToolKindResolver;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmMeshTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;
import punchy.platform.Services;

/**
 * Comprehensive keyboard controls for tuning item + arm first-person transforms (translate, rotate,
 * scale, pivot). Requires the debug flag in {@link PunchyDebug#DEBUG_POSITION_ENABLED}.
 */
public final class TuningKeybinds {

    /**
     * What the editing keys act on. toggleContext walks the groups: item, then arm, then chest,
     * fluid, enchant-particle, paddle and fishing-line proxies, then back to ITEM_KIND.
     * toggleSpecificity rotates among the KIND, SPECIFIC and GLOBAL variants inside the item
     * group, and also through ARM_MESH inside the arm group. Leaving the item group keeps the
     * specificity (ITEM_SPECIFIC goes to ARM_SPECIFIC). Coming back from the proxies always lands
     * on ITEM_KIND.
     */
    private enum Target {
        ITEM_KIND,
        ITEM_SPECIFIC,
        ITEM_GLOBAL,
        ARM_KIND,
        ARM_SPECIFIC,
        ARM_GLOBAL,
        ARM_MESH,
        CHEST_PROXY,
        FLUID_PROXY,
        ENCHANT_PARTICLE_PROXY,
        PADDLE_PROXY,
        FISHING_LINE_PROXY
    }

    /**
     * Component edited by TRANSLATE, ROTATE and PIVOT. SCALE has no axis, so the axis keys are
     * refused while it is active.
     */
    private enum Axis {
        X, Y, Z
    }

    /**
     * Property group changed by increase and decrease. usesAxis decides whether the axis keys are
     * accepted and which of the status message formats describeState uses.
     */
    private enum Mode {
        TRANSLATE("offsets", true),
        ROTATE("rotation", true),
        SCALE("scale", false),
        PIVOT("pivot", true);

        final String label;
        final boolean usesAxis;

        Mode(String label, boolean usesAxis) {
            this.label = label;
            this.usesAxis = usesAxis;
        }
    }

    /**
     * Category string shared by every KeyMapping below, so all fourteen bindings are grouped
     * together.
     */
    private static final String CATEGORY = "key.categories.punchy.tuning";
    /**
     * Cached values() array. cycleKind steps through it by ordinal and wraps to index 0, and
     * currentKind starts at entry 0.
     */
    private static final VanillaFirstPersonItemLayer.ToolKind[] ITEM_KINDS = VanillaFirstPersonItemLayer.ToolKind.values();

    private static KeyMapping toggleContextKey;
    private static KeyMapping cycleKindKey;
    private static KeyMapping toggleSpecificityKey;
    private static KeyMapping toggleHandKey;
    private static KeyMapping cycleModeKey;
    private static KeyMapping cycleAxisKey;
    private static KeyMapping setAxisXKey;
    private static KeyMapping setAxisYKey;
    private static KeyMapping setAxisZKey;
    private static KeyMapping increaseKey;
    private static KeyMapping decreaseKey;
    private static KeyMapping saveKey;
    private static KeyMapping resetKey;
    private static KeyMapping mirrorKey;

    /**
     * Set by register and checked first by handleClientTick. The key fields stay null until
     * register runs, so the tick handler must not touch them before then.
     */
    private static boolean registered = false;

    /**
     * Selection state shared by every handler. It lives in static fields, so it survives from tick
     * to tick, and only the keys and autoSelectCurrentItem change it.
     */
    private static Target target = Target.ITEM_KIND;
    private static Axis axis = Axis.X;
    private static Mode mode = Mode.TRANSLATE;
    private static InteractionHand hand = InteractionHand.MAIN_HAND;
    /**
     * Item kind used by the KIND targets and as the kind for specific profiles.
     * autoSelectCurrentItem overwrites it only when the held item id changes, so a kind chosen
     * with cycleKind sticks while the same item stays in hand.
     */
    private static VanillaFirstPersonItemLayer.ToolKind currentKind = ITEM_KINDS[0];
    /**
     * Registry id of the stack in the selected hand, or null when that hand is empty. The SPECIFIC
     * targets refuse to edit, reset or mirror while it is null.
     */
    private static ResourceLocation currentItemId = null;
    /**
     * The chest, fluid and paddle kinds are also picked automatically every tick from the held
     * item or ridden boat, which overrides a manual cycleKind choice while that item or boat is
     * present. The enchant-particle and fishing-line kinds are never changed in this class.
     */
    private static ChestProxyTuning.Kind chestProxyKind = ChestProxyTuning.Kind.BOAT;
    private static FluidProxyTuning.Kind fluidProxyKind = FluidProxyTuning.Kind.WATER;
    private static EnchantParticleProxyTuning.Kind enchantParticleKind = EnchantParticleProxyTuning.Kind.BOOK;
    private static PaddleProxyTuning.Kind paddleProxyKind = PaddleProxyTuning.Kind.BOAT;
    private static FishingLineProxyTuning.Kind fishingLineProxyKind = FishingLineProxyTuning.Kind.ROD;

    /**
     * Static-only holder, never instantiated.
     */
    private TuningKeybinds() {
    }

    /**
     * Safe to call more than once: after the first call it returns at once, so the mappings and
     * the tick hook are registered a single time.
     */
    public static void register() {
        if (registered) {
            return;
        }

        // Defaults are INSERT context, HOME kind, PAGE_UP specificity, PAGE_DOWN hand, DELETE
        // mode, END axis, keypad 4/5/6 for X/Y/Z, UP/DOWN for increase/decrease, F6 save, R reset
        // and F10 mirror.
        toggleContextKey = new KeyMapping("key.punchy.tuning.toggle_context", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_INSERT, CATEGORY);
        cycleKindKey = new KeyMapping("key.punchy.tuning.cycle_kind", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_HOME, CATEGORY);
        toggleSpecificityKey = new KeyMapping("key.punchy.tuning.toggle_specificity", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_PAGE_UP, CATEGORY);
        toggleHandKey = new KeyMapping("key.punchy.tuning.toggle_hand", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_PAGE_DOWN, CATEGORY);
        cycleModeKey = new KeyMapping("key.punchy.tuning.cycle_mode", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_DELETE, CATEGORY);
        cycleAxisKey = new KeyMapping("key.punchy.tuning.cycle_axis", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_END, CATEGORY);
        setAxisXKey = new KeyMapping("key.punchy.tuning.axis_x", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_KP_4, CATEGORY);
        setAxisYKey = new KeyMapping("key.punchy.tuning.axis_y", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_KP_5, CATEGORY);
        setAxisZKey = new KeyMapping("key.punchy.tuning.axis_z", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_KP_6, CATEGORY);
        increaseKey = new KeyMapping("key.punchy.tuning.increase", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_UP, CATEGORY);
        decreaseKey = new KeyMapping("key.punchy.tuning.decrease", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_DOWN, CATEGORY);
        saveKey = new KeyMapping("key.punchy.tuning.save", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F6, CATEGORY);
        resetKey = new KeyMapping("key.punchy.tuning.reset", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY);
        mirrorKey = new KeyMapping("key.punchy.tuning.mirror", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F10, CATEGORY);

        // Set before the registrations below. handleClientTick only becomes active once
        // registerClientTickEnd has hooked it in.
        registered = true;

        Services.CLIENT.registerKeyMapping(toggleContextKey);
        Services.CLIENT.registerKeyMapping(cycleKindKey);
        Services.CLIENT.registerKeyMapping(toggleSpecificityKey);
        Services.CLIENT.registerKeyMapping(toggleHandKey);
        Services.CLIENT.registerKeyMapping(cycleModeKey);
        Services.CLIENT.registerKeyMapping(cycleAxisKey);
        Services.CLIENT.registerKeyMapping(setAxisXKey);
        Services.CLIENT.registerKeyMapping(setAxisYKey);
        Services.CLIENT.registerKeyMapping(setAxisZKey);
        Services.CLIENT.registerKeyMapping(increaseKey);
        Services.CLIENT.registerKeyMapping(decreaseKey);
        Services.CLIENT.registerKeyMapping(saveKey);
        Services.CLIENT.registerKeyMapping(resetKey);
        Services.CLIENT.registerKeyMapping(mirrorKey);

        // From here on, handleClientTick runs at the end of each client tick with the client
        // instance.
        Services.CLIENT.registerClientTickEnd(TuningKeybinds::handleClientTick);
    }

    /**
     * Keys are processed in a fixed order within one tick: context, kind, specificity, hand, mode,
     * axis cycling, direct axis, save, reset, mirror, and finally increase or decrease. A delta
     * therefore uses whatever target, mode and axis the earlier keys set in the same tick.
     */
    public static void handleClientTick(Minecraft client) {
        // Nothing runs unless register has run, a client with a non-null f_91074_ exists, tuning
        // is enabled in config, client.f_91080_ is null and the debug constant is on. Every later
        // step reads the player through f_91074_.
        if (!registered || client == null || client.f_91074_ == null) {
            return;
        }

        // Check if tuning is enabled in config (runtime toggle)
        if (!PunchyConfig.isTuningEnabled()) {
            return;
        }

        // Skip while any screen is open
        if (client.f_91080_ != null) {
            return;
        }

        // Check if debug mode is enabled via constant
        if (!PunchyDebug.DEBUG_POSITION_ENABLED) {
            return;
        }

        // Runs before any key so that currentItemId, currentKind and the automatic proxy kinds
        // match what is held now before anything is edited.
        autoSelectCurrentItem(client);

        // Each key except the direct-axis keys is read with a while loop, so the action repeats
        // for as long as m_90859_ keeps returning true in this tick.
        while (toggleContextKey.m_90859_()) {
            toggleContext(client);
        }

        while (cycleKindKey.m_90859_()) {
            cycleKind(client);
        }

        while (toggleSpecificityKey.m_90859_()) {
            toggleSpecificity(client);
        }

        while (toggleHandKey.m_90859_()) {
            // Which stack gets read depends on the hand, so the held-item state is refreshed right
            // after switching and before the status message is built.
            hand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            autoSelectCurrentItem(client);
            toast(client, describeState());
        }

        while (cycleModeKey.m_90859_()) {
            // Wraps by ordinal over the four modes: TRANSLATE, ROTATE, SCALE, PIVOT, then back to
            // TRANSLATE. The axis is kept, so it applies again on return to an axis mode.
            mode = Mode.values()[(mode.ordinal() + 1) % Mode.values().length];
            toast(client, describeState());
        }

        while (cycleAxisKey.m_90859_()) {
            cycleAxis(client);
        }

        // The three direct-axis keys use if rather than while, so each is acted on at most once
        // per tick. If several are pressed together, Z wins because it is checked last.
        if (setAxisXKey.m_90859_()) {
            setAxis(client, Axis.X);
        }
        if (setAxisYKey.m_90859_()) {
            setAxis(client, Axis.Y);
        }
        if (setAxisZKey.m_90859_()) {
            setAxis(client, Axis.Z);
        }

        // The only place in this class that calls PunchyTuningConfig.saveCurrent. Edits made by
        // the other keys go only to the tuning classes' in-memory profiles and commit methods.
        while (saveKey.m_90859_()) {
            PunchyTuningConfig.saveCurrent();
            toast(client, Component.m_237115_("punchy.tuning.toast.saved_config"));
        }

        while (resetKey.m_90859_()) {
            resetCurrentTarget(client);
        }

        while (mirrorKey.m_90859_()) {
            mirrorCurrentTarget(client);
        }

        // Read through m_90857_ instead of m_90859_, and applied at most once per tick. When both
        // keys are held, the two flags cancel and nothing changes.
        boolean increased = increaseKey.m_90857_() && !decreaseKey.m_90857_();
        boolean decreased = decreaseKey.m_90857_() && !increaseKey.m_90857_();
        if (increased) {
            applyDelta(client, true);
        } else if (decreased) {
            applyDelta(client, false);
        }
    }

    /**
     * The paddle kind is chosen first because it depends on the boat, not on the stack. An empty
     * stack in the selected hand clears currentItemId and returns early, leaving currentKind and
     * the chest and fluid kinds as they were.
     */
    private static void autoSelectCurrentItem(Minecraft client) {
        if (client.f_91074_ == null) {
            return;
        }

        autoSelectPaddleProxyKind(client);

        ItemStack stack = client.f_91074_.m_21120_(hand);
        if (stack.m_41619_()) {
            currentItemId = null;
            return;
        }

        ResourceLocation heldId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        // currentKind is re-resolved only when the held id differs from the previous one, with AXE
        // passed to the resolver as a fallback. Example: with a pickaxe held, a kind picked by
        // cycleKind survives later ticks. If the hand is emptied (id set to null) and the pickaxe
        // taken back, the id differs again and the manual kind is replaced.
        if (!Objects.equals(heldId, currentItemId)) {
            currentKind = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.AXE);
        }
        currentItemId = heldId;
        // Unlike currentKind, these run on every tick with a non-empty stack, so they override a
        // manually cycled chest or fluid kind whenever the held item matches one of their rules.
        autoSelectChestProxyKind();
        autoSelectFluidProxyKind(stack);
    }

    /**
     * Changes the kind only when client.f_91074_.m_20202_() returns a Boat. The path of its type
     * id decides: a path containing "raft", such as bamboo_raft, gives RAFT, and any other path
     * gives BOAT. Otherwise the last kind is kept.
     */
    private static void autoSelectPaddleProxyKind(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return;
        }

        if (client.f_91074_.m_20202_() instanceof Boat boat) {
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(boat.m_6095_());
            if (id != null && id.m_135815_().contains("raft")) {
                paddleProxyKind = PaddleProxyTuning.Kind.RAFT;
            } else {
                paddleProxyKind = PaddleProxyTuning.Kind.BOAT;
            }
        }
    }

    /**
     * Only three shapes of item path change the chest kind. A suffix _chest_boat gives BOAT, a
     * suffix _chest_raft gives RAFT, and exactly chest_minecart gives MINECART. Any other held
     * item leaves the previous choice in place.
     */
    private static void autoSelectChestProxyKind() {
        if (currentItemId == null) {
            return;
        }

        String path = currentItemId.m_135815_();
        if (path.endsWith("_chest_boat")) {
            chestProxyKind = ChestProxyTuning.Kind.BOAT;
        } else if (path.endsWith("_chest_raft")) {
            chestProxyKind = ChestProxyTuning.Kind.RAFT;
        } else if ("chest_minecart".equals(path)) {
            chestProxyKind = ChestProxyTuning.Kind.MINECART;
        }
    }

    /**
     * A stack matching Items.f_42447_ selects WATER, Items.f_42448_ selects LAVA and
     * Items.f_42455_ selects MILK. Any other stack keeps the previous kind.
     */
    private static void autoSelectFluidProxyKind(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return;
        }

        if (stack.m_150930_(Items.f_42447_)) {
            fluidProxyKind = FluidProxyTuning.Kind.WATER;
        } else if (stack.m_150930_(Items.f_42448_)) {
            fluidProxyKind = FluidProxyTuning.Kind.LAVA;
        } else if (stack.m_150930_(Items.f_42455_)) {
            fluidProxyKind = FluidProxyTuning.Kind.MILK;
        }
    }

    /**
     * All four arm targets, including ARM_MESH, collapse to CHEST_PROXY, and the last proxy
     * returns to ITEM_KIND. Example: from ITEM_GLOBAL, eight presses go ARM_GLOBAL, CHEST_PROXY,
     * FLUID_PROXY, ENCHANT_PARTICLE_PROXY, PADDLE_PROXY, FISHING_LINE_PROXY, ITEM_KIND, ARM_KIND.
     */
    private static void toggleContext(Minecraft client) {
        target = switch (target) {
            case ITEM_KIND -> Target.ARM_KIND;
            case ITEM_SPECIFIC -> Target.ARM_SPECIFIC;
            case ITEM_GLOBAL -> Target.ARM_GLOBAL;
            case ARM_KIND, ARM_SPECIFIC, ARM_GLOBAL, ARM_MESH -> Target.CHEST_PROXY;
            case CHEST_PROXY -> Target.FLUID_PROXY;
            case FLUID_PROXY -> Target.ENCHANT_PARTICLE_PROXY;
            case ENCHANT_PARTICLE_PROXY -> Target.PADDLE_PROXY;
            case PADDLE_PROXY -> Target.FISHING_LINE_PROXY;
            case FISHING_LINE_PROXY -> Target.ITEM_KIND;
        };
        toast(client, describeState());
    }

    private static void toggleSpecificity(Minecraft client) {
        // Proxy targets have no specificity levels. They get a hint message instead, and the
        // target is left unchanged.
        if (target == Target.CHEST_PROXY || target == Target.FLUID_PROXY
                || target == Target.ENCHANT_PARTICLE_PROXY
                || target == Target.PADDLE_PROXY
                || target == Target.FISHING_LINE_PROXY) {
            toast(client, Component.m_237115_("punchy.tuning.toast.use_home_proxy"));
            return;
        }
        // The item group cycles through three steps and the arm group through four, since ARM_MESH
        // sits only in the arm cycle. The proxy arm of the switch just keeps the target, because
        // the check above has already returned for those targets and the switch must cover every
        // constant.
        target = switch (target) {
            case ITEM_KIND -> Target.ITEM_SPECIFIC;
            case ITEM_SPECIFIC -> Target.ITEM_GLOBAL;
            case ITEM_GLOBAL -> Target.ITEM_KIND;
            case ARM_KIND -> Target.ARM_SPECIFIC;
            case ARM_SPECIFIC -> Target.ARM_GLOBAL;
            case ARM_GLOBAL -> Target.ARM_MESH;
            case ARM_MESH -> Target.ARM_KIND;
            case CHEST_PROXY, FLUID_PROXY,
                    ENCHANT_PARTICLE_PROXY,
                    PADDLE_PROXY,
                    FISHING_LINE_PROXY -> target;
        };
        toast(client, describeState());
    }

    /**
     * How the kind key behaves depends on the target. Chest, fluid and paddle proxies step their
     * own kind by ordinal and wrap to 0. The enchant-particle and fishing-line targets only repeat
     * the status line. ARM_SPECIFIC steps the arm kind, and every other target steps currentKind
     * through ITEM_KINDS.
     */
    private static void cycleKind(Minecraft client) {
        if (target == Target.CHEST_PROXY) {
            ChestProxyTuning.Kind[] kinds = ChestProxyTuning.Kind.values();
            int idx = chestProxyKind.ordinal() + 1;
            if (idx >= kinds.length) {
                idx = 0;
            }
            chestProxyKind = kinds[idx];
            toast(client, describeState());
            return;
        }
        if (target == Target.FLUID_PROXY) {
            FluidProxyTuning.Kind[] kinds = FluidProxyTuning.Kind.values();
            int idx = fluidProxyKind.ordinal() + 1;
            if (idx >= kinds.length) {
                idx = 0;
            }
            fluidProxyKind = kinds[idx];
            toast(client, describeState());
            return;
        }
        if (target == Target.ENCHANT_PARTICLE_PROXY) {
            toast(client, describeState());
            return;
        }
        if (target == Target.PADDLE_PROXY) {
            PaddleProxyTuning.Kind[] kinds = PaddleProxyTuning.Kind.values();
            int idx = paddleProxyKind.ordinal() + 1;
            if (idx >= kinds.length) {
                idx = 0;
            }
            paddleProxyKind = kinds[idx];
            toast(client, describeState());
            return;
        }
        if (target == Target.FISHING_LINE_PROXY) {
            toast(client, describeState());
            return;
        }

        // For ARM_SPECIFIC, cycle the ARM kind instead of the ITEM kind
        if (target == Target.ARM_SPECIFIC) {
            if (currentItemId == null) {
                toast(client, Component.m_237115_("punchy.tuning.toast.hold_item_change_arm_kind"));
                return;
            }
            // Cycle to next arm kind
            PlayerArmModelLayer.ToolKind[] kinds = PlayerArmModelLayer.ToolKind.values();
            PlayerArmModelLayer.ToolKind currentArmKind = toArmKind(currentKind);
            if (currentArmKind == null) {
                currentArmKind = PlayerArmModelLayer.ToolKind.AXE;
            }
            int idx = currentArmKind.ordinal() + 1;
            if (idx >= kinds.length) {
                idx = 0;
            }
            PlayerArmModelLayer.ToolKind newKind = kinds[idx];

            // Update currentKind to match the new arm kind (for consistency)
            VanillaFirstPersonItemLayer.ToolKind newItemKind = findMatchingItemKind(newKind);
            if (newItemKind != null) {
                currentKind = newItemKind;
            }

            // Initialize a specific profile for this arm kind
            boolean leftHand = hand == InteractionHand.OFF_HAND;
            ArmToolTuning.Profile profile = ArmToolTuning.getSpecificProfile(currentItemId, newKind, leftHand);
            // Ensure it's committed
            if (leftHand) {
                ArmToolTuning.applySpecific(currentItemId, newKind, null, profile);
            } else {
                ArmToolTuning.applySpecific(currentItemId, newKind, profile, null);
            }
            // Re-apply both hands' existing specific profiles under the new arm kind
            var fullSpec = ArmToolTuning.snapshotSpecifics().get(currentItemId);
            if (fullSpec != null) {
                ArmToolTuning.Profile right = fullSpec.right();
                ArmToolTuning.Profile left = fullSpec.left();
                ArmToolTuning.applySpecific(currentItemId, newKind, right, left);
            }

            toast(client, Component.m_237110_("punchy.tuning.toast.arm_kind_set", newKind.name()));
            return;
        }

        // Normal item kind cycling for other targets
        int idx = currentKind.ordinal() + 1;
        if (idx >= ITEM_KINDS.length) {
            idx = 0;
        }
        currentKind = ITEM_KINDS[idx];

        // Only the KIND targets show currentKind in their status line. The other targets get a
        // separate message naming the new kind so the change is still visible.
        if (target == Target.ITEM_KIND || target == Target.ARM_KIND) {
            toast(client, describeState());
        } else {
            toast(client, Component.m_237110_("punchy.tuning.toast.kind_selected_group", currentKind.name()));
        }
    }

    /**
     * Matches purely by enum constant name. It returns null when the item ToolKind enum has no
     * constant with the arm kind's name.
     */
    private static VanillaFirstPersonItemLayer.ToolKind findMatchingItemKind(PlayerArmModelLayer.ToolKind armKind) {
        // Map arm kinds to their corresponding item kinds
        try {
            return VanillaFirstPersonItemLayer.ToolKind.valueOf(armKind.name());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Steps X, Y, Z and back to X. In SCALE mode it only shows a message naming the mode, and the
     * axis stays unchanged.
     */
    private static void cycleAxis(Minecraft client) {
        if (!mode.usesAxis) {
            toast(client, Component.m_237110_("punchy.tuning.toast.axis_not_used", modeLabel(mode)));
            return;
        }
        axis = Axis.values()[(axis.ordinal() + 1) % Axis.values().length];
        toast(client, describeState());
    }

    /**
     * Same SCALE gate as cycleAxis. Otherwise it jumps straight to the requested axis.
     */
    private static void setAxis(Minecraft client, Axis desired) {
        if (!mode.usesAxis) {
            toast(client, Component.m_237110_("punchy.tuning.toast.axis_not_used", modeLabel(mode)));
            return;
        }
        axis = desired;
        toast(client, describeState());
    }

    private static void applyDelta(Minecraft client, boolean positive) {
        // Every non-item target's adjust helper throws IllegalStateException on PIVOT. This gate
        // must therefore list every such target, and any new target whose helper has no pivot must
        // be added here.
        if (mode == Mode.PIVOT
                && (target == Target.ARM_GLOBAL || target == Target.ARM_MESH || target == Target.ARM_KIND
                    || target == Target.ARM_SPECIFIC || target == Target.CHEST_PROXY || target == Target.FLUID_PROXY
                    || target == Target.ENCHANT_PARTICLE_PROXY || target == Target.PADDLE_PROXY
                    || target == Target.FISHING_LINE_PROXY)) {
            // Pivot editing is only allowed for item targets.
            toast(client, Component.m_237115_("punchy.tuning.toast.pivot_item_only"));
            return;
        }

        // Example: in TRANSLATE with no modifier the step is +0.01 or -0.01. In ROTATE it is ±1,
        // or ±5 with the 5× modifier described in computeStep.
        float delta = computeStep(client);
        if (!positive) {
            delta *= -1.0f;
        }

        boolean leftHand = hand == InteractionHand.OFF_HAND;
        AdjustmentResult result;
        // How each target is stored differs. ITEM_KIND commits the kind and marks it detached.
        // ITEM_SPECIFIC edits the specific profile with no commit call. The GLOBAL targets and
        // ARM_SPECIFIC call the matching commit. ARM_KIND commits and marks detached after
        // reporting. ARM_MESH and the proxies are changed in place only.
        switch (target) {
            case ITEM_KIND -> {
                ToolTuning.Profile profile = ToolTuning.get(currentKind, leftHand);
                result = adjustToolProfile(profile, delta);
                if (result == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.apply_failed"));
                    return;
                }
                ToolTuning.commitKind(currentKind, leftHand);
                ToolTuning.markKindDetached(currentKind, leftHand);
                report(client, result);
            }
            case ITEM_SPECIFIC -> {
                if (currentItemId == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.hold_item_edit_specific"));
                    return;
                }
                ToolTuning.Profile profile = ToolTuning.getSpecificProfile(currentItemId, currentKind, leftHand);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.prepare_specific_failed"));
                    return;
                }
                result = adjustToolProfile(profile, delta);
                if (result == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.apply_specific_failed"));
                    return;
                }
                report(client, result);
            }
            case ITEM_GLOBAL -> {
                ToolTuning.Profile profile = ToolTuning.getGlobal(leftHand);
                result = adjustToolProfile(profile, delta);
                if (result == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.apply_global_failed"));
                    return;
                }
                ToolTuning.commitGlobal(leftHand);
                report(client, result);
            }
            case ARM_KIND -> {
                // No fallback applies here: an item kind without a same-named arm kind cannot be
                // edited as ARM_KIND.
                PlayerArmModelLayer.ToolKind armKind = toArmKind(currentKind);
                if (armKind == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.item_kind_no_arm_kind"));
                    return;
                }
                ArmToolTuning.Profile profile = ArmToolTuning.get(armKind, leftHand);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.arm_kind_profile_missing"));
                    return;
                }
                result = adjustArmProfile(profile, delta);
                report(client, result);
                ArmToolTuning.commitKind(armKind, leftHand);
                ArmToolTuning.markKindDetached(armKind, leftHand);
            }
            case ARM_SPECIFIC -> {
                if (currentItemId == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.hold_item_edit_arm_specific"));
                    return;
                }
                PlayerArmModelLayer.ToolKind armKind = toArmKind(currentKind);
                // Unlike ARM_KIND, a missing arm counterpart falls back to AXE, the same fallback
                // used by cycleKind and resetCurrentTarget for this target.
                if (armKind == null) {
                    armKind = PlayerArmModelLayer.ToolKind.AXE;
                }
                ArmToolTuning.Profile profile = ArmToolTuning.getSpecificProfile(currentItemId, armKind, leftHand);
                result = adjustArmProfile(profile, delta);
                report(client, result);
                ArmToolTuning.commitSpecific(currentItemId, leftHand);
            }
            case ARM_GLOBAL -> {
                ArmToolTuning.Profile profile = ArmToolTuning.getGlobal(leftHand);
                result = adjustArmProfile(profile, delta);
                report(client, result);
                ArmToolTuning.commitGlobal(leftHand);
            }
            // The mesh has one profile per hand, independent of kind and item, and no commit call
            // follows the edit.
            case ARM_MESH -> {
                ArmMeshTuning.Profile profile = ArmMeshTuning.getGlobal(leftHand);
                result = adjustArmMeshProfile(profile, delta);
                report(client, result);
            }
            // Chest and fluid proxy profiles are looked up by kind alone. The enchant-particle,
            // paddle and fishing-line profiles below also take the hand.
            case CHEST_PROXY -> {
                ChestProxyTuning.Profile profile = ChestProxyTuning.get(chestProxyKind);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.chest_proxy_profile_missing"));
                    return;
                }
                result = adjustChestProxyProfile(profile, delta);
                report(client, result);
            }
            case FLUID_PROXY -> {
                FluidProxyTuning.Profile profile = FluidProxyTuning.get(fluidProxyKind);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.fluid_proxy_profile_missing"));
                    return;
                }
                result = adjustFluidProxyProfile(profile, delta);
                report(client, result);
            }
            case ENCHANT_PARTICLE_PROXY -> {
                EnchantParticleProxyTuning.Profile profile = EnchantParticleProxyTuning.get(enchantParticleKind, leftHand);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.enchant_proxy_profile_missing"));
                    return;
                }
                result = adjustEnchantParticleProxyProfile(profile, delta);
                report(client, result);
            }
            case PADDLE_PROXY -> {
                PaddleProxyTuning.Profile profile = PaddleProxyTuning.get(paddleProxyKind, leftHand);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.paddle_proxy_profile_missing"));
                    return;
                }
                result = adjustPaddleProxyProfile(profile, delta);
                report(client, result);
            }
            case FISHING_LINE_PROXY -> {
                FishingLineProxyTuning.Profile profile = FishingLineProxyTuning.get(fishingLineProxyKind, leftHand);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.fishing_line_proxy_profile_missing"));
                    return;
                }
                result = adjustFishingLineProxyProfile(profile, delta);
                report(client, result);
            }
        }
    }

    /**
     * Name-based bridge from the item ToolKind to the arm ToolKind. It returns null when the arm
     * enum has no constant of that name, and each caller decides its own fallback.
     */
    private static PlayerArmModelLayer.ToolKind toArmKind(VanillaFirstPersonItemLayer.ToolKind kind) {
        try {
            return PlayerArmModelLayer.ToolKind.valueOf(kind.name());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Reset is the reverse of an edit for each target. ITEM_KIND zeroes the profile, commits it
     * and marks it attached, undoing the detached mark that applyDelta sets. The arm targets
     * restore a base profile instead of zeros. The proxies delegate to their tuning class's reset.
     * The two ARM kind-or-specific cases end silently, with no message, when a lookup fails.
     */
    private static void resetCurrentTarget(Minecraft client) {
        boolean leftHand = hand == InteractionHand.OFF_HAND;
        switch (target) {
            case ITEM_KIND -> {
                ToolTuning.Profile profile = ToolTuning.get(currentKind, leftHand);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.no_item_profile_loaded"));
                    return;
                }
                resetToolProfile(profile);
                ToolTuning.commitKind(currentKind, leftHand);
                ToolTuning.markKindAttached(currentKind, leftHand);
                toast(client, Component.m_237115_("punchy.tuning.toast.offsets_reset_kind"));
            }
            case ITEM_SPECIFIC -> {
                if (currentItemId == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.hold_item_reset_specific"));
                    return;
                }
                ToolTuning.Profile profile = ToolTuning.getSpecificProfile(currentItemId, currentKind, leftHand);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.specific_profile_missing"));
                    return;
                }
                resetToolProfile(profile);
                toast(client, Component.m_237115_("punchy.tuning.toast.offsets_reset_specific"));
            }
            case ITEM_GLOBAL -> {
                ToolTuning.Profile profile = ToolTuning.getGlobal(leftHand);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.no_global_item_profile"));
                    return;
                }
                resetToolProfile(profile);
                ToolTuning.commitGlobal(leftHand);
                toast(client, Component.m_237115_("punchy.tuning.toast.offsets_reset_global"));
            }
            case ARM_KIND -> {
                PlayerArmModelLayer.ToolKind armKind = toArmKind(currentKind);
                if (armKind != null) {
                    ArmToolTuning.Profile profile = ArmToolTuning.get(armKind, leftHand);
                    if (profile != null) {
                        resetArmProfile(profile, armKind, leftHand);
                        ArmToolTuning.commitKind(armKind, leftHand);
                        ArmToolTuning.markKindAttached(armKind, leftHand);
                        toast(client, Component.m_237110_("punchy.tuning.toast.arm_reset_kind", armKind.name()));
                    }
                }
            }
            case ARM_SPECIFIC -> {
                if (currentItemId != null) {
                    PlayerArmModelLayer.ToolKind armKind = toArmKind(currentKind);
                    if (armKind == null) {
                        armKind = PlayerArmModelLayer.ToolKind.AXE;
                    }
                    ArmToolTuning.Profile profile = ArmToolTuning.getSpecificProfile(currentItemId, armKind, leftHand);
                    if (profile != null) {
                        resetArmProfile(profile, armKind, leftHand);
                        ArmToolTuning.commitSpecific(currentItemId, leftHand);
                        toast(client, Component.m_237115_("punchy.tuning.toast.arm_reset_specific"));
                    }
                }
            }
            case ARM_GLOBAL -> {
                ArmToolTuning.Profile profile = ArmToolTuning.getGlobal(leftHand);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.arm_profile_missing"));
                    return;
                }
                // A null kind makes resetArmProfile take the configured global arm base rather
                // than a per-kind base.
                resetArmProfile(profile, null, leftHand);
                ArmToolTuning.commitGlobal(leftHand);
                toast(client, Component.m_237115_("punchy.tuning.toast.arm_offsets_reset"));
            }
            case ARM_MESH -> {
                ArmMeshTuning.Profile profile = ArmMeshTuning.getGlobal(leftHand);
                if (profile == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.arm_profile_missing"));
                    return;
                }
                resetArmMeshProfile(profile);
                toast(client, Component.m_237115_("punchy.tuning.toast.arm_mesh_offsets_reset"));
            }
            case CHEST_PROXY -> {
                ChestProxyTuning.reset(chestProxyKind);
                toast(client, Component.m_237110_("punchy.tuning.toast.chest_proxy_reset", chestProxyKind.name()));
            }
            case FLUID_PROXY -> {
                FluidProxyTuning.reset(fluidProxyKind);
                toast(client, Component.m_237110_("punchy.tuning.toast.fluid_proxy_reset", fluidProxyKind.name()));
            }
            case ENCHANT_PARTICLE_PROXY -> {
                EnchantParticleProxyTuning.reset(enchantParticleKind, leftHand);
                toast(client, Component.m_237110_("punchy.tuning.toast.enchant_proxy_reset", enchantParticleKind.name()));
            }
            case PADDLE_PROXY -> {
                PaddleProxyTuning.reset(paddleProxyKind, leftHand);
                toast(client, Component.m_237110_("punchy.tuning.toast.paddle_proxy_reset", paddleProxyKind.name()));
            }
            case FISHING_LINE_PROXY -> {
                FishingLineProxyTuning.reset(fishingLineProxyKind, leftHand);
                toast(client, Component.m_237110_("punchy.tuning.toast.fishing_line_proxy_reset", fishingLineProxyKind.name()));
            }
        }
    }

    /**
     * Copies the selected hand's profile, passed through mirror(), onto the other hand. Only the
     * three item targets support this. The message names the destination hand, which is the off
     * hand when editing the main hand and the reverse.
     */
    private static void mirrorCurrentTarget(Minecraft client) {
        boolean leftHand = hand == InteractionHand.OFF_HAND;
        boolean otherLeft = !leftHand;
        switch (target) {
            case ITEM_KIND -> {
                ToolTuning.Profile src = ToolTuning.get(currentKind, leftHand);
                if (src == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.item_profile_missing"));
                    return;
                }
                // The kind path applies the mirrored profile and marks the other hand detached
                // without a commit call, unlike the global path below, which calls commitGlobal.
                ToolTuning.apply(currentKind, otherLeft, src.mirror());
                ToolTuning.markKindDetached(currentKind, otherLeft);
                toast(client, Component.m_237110_("punchy.tuning.toast.mirror_hand", otherLeft ? Component.m_237115_("punchy.tuning.hand.off") : Component.m_237115_("punchy.tuning.hand.main")));
            }
            case ITEM_SPECIFIC -> {
                if (currentItemId == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.hold_item_mirror"));
                    return;
                }
                ToolTuning.Profile src = ToolTuning.getSpecificProfile(currentItemId, currentKind, leftHand);
                if (src == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.specific_profile_missing_mirror"));
                    return;
                }
                ToolTuning.Profile mirrored = src.mirror();
                // Both hands are written together, and the source hand keeps its own profile.
                // Example: editing the main hand gives right equal to its current specific profile
                // and left equal to the mirrored copy. Editing the off hand gives right equal to
                // the mirrored copy and left equal to its own profile.
                ToolTuning.Profile right = leftHand ? mirrored : ToolTuning.getSpecificProfile(currentItemId, currentKind, false);
                ToolTuning.Profile left = leftHand ? ToolTuning.getSpecificProfile(currentItemId, currentKind, true) : mirrored;
                ToolTuning.applySpecific(currentItemId, currentKind, null, right, left);
                toast(client, Component.m_237110_("punchy.tuning.toast.mirror_hand_specific", otherLeft ? Component.m_237115_("punchy.tuning.hand.off") : Component.m_237115_("punchy.tuning.hand.main")));
            }
            case ITEM_GLOBAL -> {
                ToolTuning.Profile src = ToolTuning.getGlobal(leftHand);
                if (src == null) {
                    toast(client, Component.m_237115_("punchy.tuning.toast.global_profile_missing"));
                    return;
                }
                ToolTuning.applyGlobal(otherLeft, src.mirror());
                ToolTuning.commitGlobal(otherLeft);
                toast(client, Component.m_237110_("punchy.tuning.toast.global_mirror_hand", otherLeft ? Component.m_237115_("punchy.tuning.hand.off") : Component.m_237115_("punchy.tuning.hand.main")));
            }
            default -> toast(client, Component.m_237115_("punchy.tuning.toast.mirror_item_only"));
        }
    }

    /**
     * Zeroes offsets, rotations and pivots but leaves scale as it is. The rotation fields are
     * written directly here, so recomputeRadians is called afterwards. The ROTATE edit path goes
     * through ToolTuning.rotateProfileLocal instead.
     */
    private static void resetToolProfile(ToolTuning.Profile profile) {
        profile.offZ = 0.0f;
        profile.offY = 0.0f;
        profile.offX = 0.0f;
        profile.rotZ = 0.0f;
        profile.rotY = 0.0f;
        profile.rotX = 0.0f;
        profile.pivotZ = 0.0f;
        profile.pivotY = 0.0f;
        profile.pivotX = 0.0f;
        profile.recomputeRadians();
    }

    /**
     * Chooses the base by kind. A null kind (the global arm) uses PunchyTuningConfig's default
     * global arm base. EMPTY_HAND uses the configured editor base for that kind. Any other kind
     * uses a new Profile built from 1.0f followed by six zeros. All seven fields, scale included,
     * are then copied from the base.
     */
    private static void resetArmProfile(ArmToolTuning.Profile profile, PlayerArmModelLayer.ToolKind kind, boolean leftHand) {
        ArmToolTuning.Profile base = kind == null
                ? PunchyTuningConfig.getDefaultGlobalArmBase(leftHand)
                : (kind == PlayerArmModelLayer.ToolKind.EMPTY_HAND
                    ? PunchyTuningConfig.getDefaultArmEditorBase(kind, leftHand)
                    : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f));
        profile.offX = base.offX;
        profile.offY = base.offY;
        profile.offZ = base.offZ;
        profile.rotX = base.rotX;
        profile.rotY = base.rotY;
        profile.rotZ = base.rotZ;
        profile.scale = base.scale;
    }

    /**
     * Zeroes offsets and rotations only. The mesh scale is kept.
     */
    private static void resetArmMeshProfile(ArmMeshTuning.Profile profile) {
        profile.offZ = 0.0f;
        profile.offY = 0.0f;
        profile.offX = 0.0f;
        profile.rotZ = 0.0f;
        profile.rotY = 0.0f;
        profile.rotX = 0.0f;
    }

    /**
     * A compound assignment yields the updated field, so each AdjustmentResult carries the value
     * after the change. ROTATE does not add to a field. It rotates in the local frame using the
     * order chosen for currentItemId, then reports only the chosen axis's field as it stands after
     * that call.
     */
    private static AdjustmentResult adjustToolProfile(ToolTuning.Profile profile, float delta) {
        return switch (mode) {
            case TRANSLATE -> switch (axis) {
                case X -> new AdjustmentResult("offX", profile.offX += delta);
                case Y -> new AdjustmentResult("offY", profile.offY += delta);
                case Z -> new AdjustmentResult("offZ", profile.offZ += delta);
            };
            case ROTATE -> {
                ToolTuning.RotationOrder order = ToolTuning.rotationOrderForItemId(currentItemId);
                char rotationAxis = switch (axis) {
                    case X -> 'X';
                    case Y -> 'Y';
                    case Z -> 'Z';
                };
                ToolTuning.rotateProfileLocal(profile, order, rotationAxis, delta);

                AdjustmentResult rotResult;
                rotResult = switch (axis) {
                    case X -> new AdjustmentResult("rotX", profile.rotX);
                    case Y -> new AdjustmentResult("rotY", profile.rotY);
                    case Z -> new AdjustmentResult("rotZ", profile.rotZ);
                };
                yield rotResult;
            }
            // Scale never drops below 0.01. Example: 0.015 minus a step of 0.01 gives 0.005, which
            // is raised to 0.01.
            case SCALE -> new AdjustmentResult("scale", profile.scale = Math.max(0.01f, profile.scale + delta));
            case PIVOT -> switch (axis) {
                case X -> new AdjustmentResult("pivotX", profile.pivotX += delta);
                case Y -> new AdjustmentResult("pivotY", profile.pivotY += delta);
                case Z -> new AdjustmentResult("pivotZ", profile.pivotZ += delta);
            };
        };
    }

    /**
     * Arm rotation is a plain addition to one field, unlike the local-frame rotation used for
     * items. Scale has a higher floor of 0.25, so 0.26 minus 0.05 becomes 0.25. The PIVOT branch
     * is never reached because applyDelta refuses pivot edits for all arm targets.
     */
    private static AdjustmentResult adjustArmProfile(ArmToolTuning.Profile profile, float delta) {
        return switch (mode) {
            case TRANSLATE -> switch (axis) {
                case X -> new AdjustmentResult("offX", profile.offX += delta);
                case Y -> new AdjustmentResult("offY", profile.offY += delta);
                case Z -> new AdjustmentResult("offZ", profile.offZ += delta);
            };
            case ROTATE -> switch (axis) {
                case X -> new AdjustmentResult("rotX", profile.rotX += delta);
                case Y -> new AdjustmentResult("rotY", profile.rotY += delta);
                case Z -> new AdjustmentResult("rotZ", profile.rotZ += delta);
            };
            case SCALE -> new AdjustmentResult("scale", profile.scale = Math.max(0.25f, profile.scale + delta));
            case PIVOT -> throw new IllegalStateException("Pivot editing should be gated for arms");
        };
    }

    /**
     * Same rules as adjustArmProfile: plain additions, a scale floor of 0.25, and PIVOT blocked
     * earlier by applyDelta's gate.
     */
    private static AdjustmentResult adjustArmMeshProfile(ArmMeshTuning.Profile profile, float delta) {
        return switch (mode) {
            case TRANSLATE -> switch (axis) {
                case X -> new AdjustmentResult("offX", profile.offX += delta);
                case Y -> new AdjustmentResult("offY", profile.offY += delta);
                case Z -> new AdjustmentResult("offZ", profile.offZ += delta);
            };
            case ROTATE -> switch (axis) {
                case X -> new AdjustmentResult("rotX", profile.rotX += delta);
                case Y -> new AdjustmentResult("rotY", profile.rotY += delta);
                case Z -> new AdjustmentResult("rotZ", profile.rotZ += delta);
            };
            case SCALE -> new AdjustmentResult("scale", profile.scale = Math.max(0.25f, profile.scale + delta));
            case PIVOT -> throw new IllegalStateException("Pivot editing should be gated for arms");
        };
    }

    /**
     * The five proxy helpers share one pattern: offsets and rotations are added directly, scale is
     * floored at 0.01, and PIVOT throws. That throw is safe to leave because applyDelta's gate
     * lists every proxy target.
     */
    private static AdjustmentResult adjustChestProxyProfile(ChestProxyTuning.Profile profile, float delta) {
        return switch (mode) {
            case TRANSLATE -> switch (axis) {
                case X -> new AdjustmentResult("offX", profile.offX += delta);
                case Y -> new AdjustmentResult("offY", profile.offY += delta);
                case Z -> new AdjustmentResult("offZ", profile.offZ += delta);
            };
            case ROTATE -> switch (axis) {
                case X -> new AdjustmentResult("rotX", profile.rotX += delta);
                case Y -> new AdjustmentResult("rotY", profile.rotY += delta);
                case Z -> new AdjustmentResult("rotZ", profile.rotZ += delta);
            };
            case SCALE -> new AdjustmentResult("scale", profile.scale = Math.max(0.01f, profile.scale + delta));
            case PIVOT -> throw new IllegalStateException("Pivot editing should be gated for chest proxy");
        };
    }

    /**
     * Fluid proxy version of the pattern, with the same 0.01 scale floor.
     */
    private static AdjustmentResult adjustFluidProxyProfile(FluidProxyTuning.Profile profile, float delta) {
        return switch (mode) {
            case TRANSLATE -> switch (axis) {
                case X -> new AdjustmentResult("offX", profile.offX += delta);
                case Y -> new AdjustmentResult("offY", profile.offY += delta);
                case Z -> new AdjustmentResult("offZ", profile.offZ += delta);
            };
            case ROTATE -> switch (axis) {
                case X -> new AdjustmentResult("rotX", profile.rotX += delta);
                case Y -> new AdjustmentResult("rotY", profile.rotY += delta);
                case Z -> new AdjustmentResult("rotZ", profile.rotZ += delta);
            };
            case SCALE -> new AdjustmentResult("scale", profile.scale = Math.max(0.01f, profile.scale + delta));
            case PIVOT -> throw new IllegalStateException("Pivot editing should be gated for fluid proxy");
        };
    }

    /**
     * Enchant-particle proxy version. The profile passed in is already the hand-specific one
     * chosen by applyDelta.
     */
    private static AdjustmentResult adjustEnchantParticleProxyProfile(EnchantParticleProxyTuning.Profile profile, float delta) {
        return switch (mode) {
            case TRANSLATE -> switch (axis) {
                case X -> new AdjustmentResult("offX", profile.offX += delta);
                case Y -> new AdjustmentResult("offY", profile.offY += delta);
                case Z -> new AdjustmentResult("offZ", profile.offZ += delta);
            };
            case ROTATE -> switch (axis) {
                case X -> new AdjustmentResult("rotX", profile.rotX += delta);
                case Y -> new AdjustmentResult("rotY", profile.rotY += delta);
                case Z -> new AdjustmentResult("rotZ", profile.rotZ += delta);
            };
            case SCALE -> new AdjustmentResult("scale", profile.scale = Math.max(0.01f, profile.scale + delta));
            case PIVOT -> throw new IllegalStateException("Pivot editing should be gated for particle proxy");
        };
    }

    /**
     * Paddle proxy version. The profile belongs to the auto-selected or manually cycled paddle
     * kind and the current hand.
     */
    private static AdjustmentResult adjustPaddleProxyProfile(PaddleProxyTuning.Profile profile, float delta) {
        return switch (mode) {
            case TRANSLATE -> switch (axis) {
                case X -> new AdjustmentResult("offX", profile.offX += delta);
                case Y -> new AdjustmentResult("offY", profile.offY += delta);
                case Z -> new AdjustmentResult("offZ", profile.offZ += delta);
            };
            case ROTATE -> switch (axis) {
                case X -> new AdjustmentResult("rotX", profile.rotX += delta);
                case Y -> new AdjustmentResult("rotY", profile.rotY += delta);
                case Z -> new AdjustmentResult("rotZ", profile.rotZ += delta);
            };
            case SCALE -> new AdjustmentResult("scale", profile.scale = Math.max(0.01f, profile.scale + delta));
            case PIVOT -> throw new IllegalStateException("Pivot editing should be gated for paddle proxy");
        };
    }

    /**
     * Fishing-line proxy version, with the same additive edits and 0.01 scale floor.
     */
    private static AdjustmentResult adjustFishingLineProxyProfile(FishingLineProxyTuning.Profile profile, float delta) {
        return switch (mode) {
            case TRANSLATE -> switch (axis) {
                case X -> new AdjustmentResult("offX", profile.offX += delta);
                case Y -> new AdjustmentResult("offY", profile.offY += delta);
                case Z -> new AdjustmentResult("offZ", profile.offZ += delta);
            };
            case ROTATE -> switch (axis) {
                case X -> new AdjustmentResult("rotX", profile.rotX += delta);
                case Y -> new AdjustmentResult("rotY", profile.rotY += delta);
                case Z -> new AdjustmentResult("rotZ", profile.rotZ += delta);
            };
            case SCALE -> new AdjustmentResult("scale", profile.scale = Math.max(0.01f, profile.scale + delta));
            case PIVOT -> throw new IllegalStateException("Pivot editing should be gated for fishing line proxy");
        };
    }

    /**
     * The base step is 0.01 for TRANSLATE, SCALE and PIVOT and 1 for ROTATE. It is multiplied by 5
     * when client.f_91066_.f_92091_ reports down and by 0.2 when f_92090_ does, so with both the
     * step stays at its base. Example: TRANSLATE gives 0.01, 0.05 or 0.002. When f_91066_ is null
     * the unmodified base is returned.
     */
    private static float computeStep(Minecraft client) {
        float base = switch (mode) {
            case TRANSLATE -> 0.01f;
            case ROTATE -> 1f;
            case SCALE -> 0.01f;
            case PIVOT -> 0.01f;
        };
        if (client.f_91066_ == null) {
            return base;
        }
        if (client.f_91066_.f_92091_.m_90857_()) {
            base *= 5.0f;
        }
        if (client.f_91066_.f_92090_.m_90857_()) {
            base *= 0.2f;
        }
        return base;
    }

    /**
     * Skips a null result, so nothing is shown for it. Otherwise it shows the full status line
     * including the changed property and its new value.
     */
    private static void report(Minecraft client, AdjustmentResult result) {
        if (result == null) {
            return;
        }
        toast(client, describeState(result));
    }

    private static Component describeState() {
        return describeState(null);
    }

    /**
     * Picks one of four status formats from two facts: whether a change is being reported and
     * whether the mode uses an axis. The value uses four decimals with Locale.ROOT, so the
     * separator is always a dot. Example: 0.05 becomes "0.0500" and -12.5 becomes "-12.5000".
     */
    private static Component describeState(AdjustmentResult change) {
        Component targetLabel = targetLabel(target);
        Component selectionLabel = selectionLabel();
        Component handLabel = handLabel(hand);
        Component modeLabel = modeLabel(mode);
        Component axisLabel = axisLabel(axis);
        if (change != null) {
            Component property = propertyLabel(change.property);
            String valueStr = String.format(Locale.ROOT, "%.4f", change.value);
            if (mode.usesAxis) {
                return Component.m_237110_("punchy.tuning.status.with_axis_change", targetLabel, selectionLabel, handLabel, modeLabel, axisLabel, property, valueStr);
            }
            return Component.m_237110_("punchy.tuning.status.no_axis_change", targetLabel, selectionLabel, handLabel, modeLabel, property, valueStr);
        }

        if (mode.usesAxis) {
            return Component.m_237110_("punchy.tuning.status.with_axis", targetLabel, selectionLabel, handLabel, modeLabel, axisLabel);
        }
        return Component.m_237110_("punchy.tuning.status.no_axis", targetLabel, selectionLabel, handLabel, modeLabel);
    }

    /**
     * Does nothing without a client or when its f_91074_ is null. Otherwise the message goes to
     * client.f_91065_.m_93063_ with false as the second argument.
     */
    private static void toast(Minecraft client, Component message) {
        if (client == null || client.f_91074_ == null) {
            return;
        }
        client.f_91065_.m_93063_(message, false);
    }

    private static Component targetLabel(Target target) {
        return switch (target) {
            case ITEM_KIND -> Component.m_237115_("punchy.tuning.target.item_kind");
            case ITEM_SPECIFIC -> Component.m_237115_("punchy.tuning.target.item_specific");
            case ITEM_GLOBAL -> Component.m_237115_("punchy.tuning.target.item_global");
            case ARM_KIND -> Component.m_237115_("punchy.tuning.target.arm_kind");
            case ARM_SPECIFIC -> Component.m_237115_("punchy.tuning.target.arm_specific");
            case ARM_GLOBAL -> Component.m_237115_("punchy.tuning.target.arm_global");
            case ARM_MESH -> Component.m_237115_("punchy.tuning.target.arm_mesh");
            case CHEST_PROXY -> Component.m_237115_("punchy.tuning.target.chest_proxy");
            case FLUID_PROXY -> Component.m_237115_("punchy.tuning.target.fluid_proxy");
            case ENCHANT_PARTICLE_PROXY -> Component.m_237115_("punchy.tuning.target.enchant_proxy");
            case PADDLE_PROXY -> Component.m_237115_("punchy.tuning.target.paddle_proxy");
            case FISHING_LINE_PROXY -> Component.m_237115_("punchy.tuning.target.fishing_line_proxy");
        };
    }

    /**
     * The KIND targets show currentKind in readable form, and the SPECIFIC targets show the held
     * item id or a "none" message. The proxy targets pass their current kind's enum name into a
     * keyed message.
     */
    private static Component selectionLabel() {
        return switch (target) {
            case ITEM_KIND, ARM_KIND -> Component.m_237113_(friendlyName(currentKind.name()));
            case ITEM_SPECIFIC, ARM_SPECIFIC -> currentItemId != null ? Component.m_237113_(currentItemId.toString())
                    : Component.m_237115_("punchy.tuning.selection.none_item");
            case ITEM_GLOBAL -> Component.m_237115_("punchy.tuning.selection.global_item");
            case ARM_GLOBAL -> Component.m_237115_("punchy.tuning.selection.global_arm");
            case ARM_MESH -> Component.m_237115_("punchy.tuning.selection.arm_mesh");
            case CHEST_PROXY -> Component.m_237110_("punchy.tuning.selection.chest_proxy", chestProxyKind.name());
            case FLUID_PROXY -> Component.m_237110_("punchy.tuning.selection.fluid_proxy", fluidProxyKind.name());
            case ENCHANT_PARTICLE_PROXY -> Component.m_237110_("punchy.tuning.selection.enchant_proxy", enchantParticleKind.name());
            case PADDLE_PROXY -> Component.m_237110_("punchy.tuning.selection.paddle_proxy", paddleProxyKind.name());
            case FISHING_LINE_PROXY -> Component.m_237110_("punchy.tuning.selection.fishing_line_proxy", fishingLineProxyKind.name());
        };
    }

    private static Component handLabel(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? Component.m_237115_("punchy.tuning.hand.main") : Component.m_237115_("punchy.tuning.hand.off");
    }

    private static Component modeLabel(Mode mode) {
        return switch (mode) {
            case TRANSLATE -> Component.m_237115_("punchy.tuning.mode.translate");
            case ROTATE -> Component.m_237115_("punchy.tuning.mode.rotate");
            case SCALE -> Component.m_237115_("punchy.tuning.mode.scale");
            case PIVOT -> Component.m_237115_("punchy.tuning.mode.pivot");
        };
    }

    private static Component axisLabel(Axis axis) {
        return switch (axis) {
            case X -> Component.m_237115_("punchy.tuning.axis.x");
            case Y -> Component.m_237115_("punchy.tuning.axis.y");
            case Z -> Component.m_237115_("punchy.tuning.axis.z");
        };
    }

    /**
     * The keys here are the exact property strings produced by the adjust helpers. Any other
     * string is shown raw through m_237113_ rather than failing.
     */
    private static Component propertyLabel(String property) {
        return switch (property) {
            case "offX" -> Component.m_237115_("punchy.tuning.property.off_x");
            case "offY" -> Component.m_237115_("punchy.tuning.property.off_y");
            case "offZ" -> Component.m_237115_("punchy.tuning.property.off_z");
            case "rotX" -> Component.m_237115_("punchy.tuning.property.rot_x");
            case "rotY" -> Component.m_237115_("punchy.tuning.property.rot_y");
            case "rotZ" -> Component.m_237115_("punchy.tuning.property.rot_z");
            case "scale" -> Component.m_237115_("punchy.tuning.property.scale");
            case "pivotX" -> Component.m_237115_("punchy.tuning.property.pivot_x");
            case "pivotY" -> Component.m_237115_("punchy.tuning.property.pivot_y");
            case "pivotZ" -> Component.m_237115_("punchy.tuning.property.pivot_z");
            default -> Component.m_237113_(property);
        };
    }

    /**
     * Lowercases the name, turns underscores into spaces and capitalises the first character.
     * Example: EMPTY_HAND becomes "Empty hand". charAt(0) needs a non-empty string, which holds
     * because callers pass enum constant names.
     */
    private static String friendlyName(String raw) {
        String lower = raw.toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    /**
     * Pairs the property key written by an adjust helper with that field's value after the edit.
     * propertyLabel and the four-decimal format in describeState read it.
     */
    private record AdjustmentResult(String property, float value) {
    }
}
