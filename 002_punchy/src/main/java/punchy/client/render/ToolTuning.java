/*
 * Holds the per-hand transform profiles that the first-person item layer reads, and layers
 * per-item overrides on top of them. Each hand has a global profile, and each ToolKind keeps a
 * delta from that global. refreshKind rebuilds a kind's live profile from global plus delta, so
 * changing a global moves every attached kind with it, while detached kinds keep their own values.
 * Per-item entries sit in four maps, keyed by item id, optionally narrowed by CustomModelData, by
 * normalized custom name, or by both, and getSpecificEntry picks the most specific match.
 * Animation, particle and combat lists fall back from the item entry to the item's group, and
 * custom animations then fall back to a default list. Euler rotations can be turned about a local
 * axis through a quaternion round trip that respects each item's rotation order.
 */
package punchy.client.render;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyTuningConfig;

/**
 * Runtime transform overrides for held items.
 * <p>
 * Handles group overrides and per-item specifics split into right/left profiles,
 * plus "kind-specific" tuning (scale/offset/rotation deltas) that is re-applied
 * on top of the global profile of each hand.
 */
public final class ToolTuning {
    /**
     * Rotation sequence applied by the hand layer.
     * <p>
     * Most items use XYZ, but chests and pistons use ZXY.
     */
    public enum RotationOrder {
        /** Standard order used by tools/items (rotX then rotY then rotZ). */
        XYZ,
        /** Chest/piston order (rotZ then rotX then rotY). */
        ZXY
    }

    /** Determines what kind of sway/physics is applied to the item drawing. */
    public enum PhysicsMode {
        /** No physics. Drawing just rotates statically as the held transform. */
        NONE,
        /** Both Forward/Back and Left/Right swing like a pendulum. */
        FULL_PENDULUM,
        /** Only Forward/Back swings. Left/Right remains static. */
        FORWARD_PENDULUM
    }

    /** Custom per-profile physics parameters. */
    public static final class PhysicsSettings {
        /**
         * Boxed so that each setting can be null; a fresh instance leaves every field null until
         * it is assigned.
         */
        public Float limitDeg;
        public Float limitDegUp;
        public Float limitDegDown;
        public Float force;
        public Float speed;
        public Float cameraSens;
        public Float gravity;
        public Float motionSens;
        public Boolean invert;
        public Boolean handSpace;
        public Boolean enableCreaturePhysics;

        /**
         * Field-by-field copy; Float and Boolean are immutable, so changing a field on the copy
         * never changes the source. Called from mirror, copyAll and copyProfile so that no two
         * profiles share one settings object.
         */
        public PhysicsSettings copy() {
            PhysicsSettings out = new PhysicsSettings();
            out.limitDeg = limitDeg;
            out.limitDegUp = limitDegUp;
            out.limitDegDown = limitDegDown;
            out.force = force;
            out.speed = speed;
            out.cameraSens = cameraSens;
            out.gravity = gravity;
            out.motionSens = motionSens;
            out.invert = invert;
            out.handSpace = handSpace;
            out.enableCreaturePhysics = enableCreaturePhysics;
            return out;
        }
    }

    /** Mutable transform bundle for one hand. */
    public static final class Profile {
        // Scale (uniform)
        public float scale;

        // Translation
        public float offX;
        public float offY;
        public float offZ;

        // Rotation in degrees
        public float rotX;
        public float rotY;
        public float rotZ;

        // Pivot offset
        public float pivotX;
        public float pivotY;
        public float pivotZ;

        /** Set when you intentionally want the renderer to ignore sprint-lateral-tilt for this entry. */
        public Boolean disableSprintLateralTilt;

        /** If true, this profile should keep the in-hand arm orientation. */
        public Boolean keepArmTuning;
        /** If true, this profile should keep the in-hand trigger arm orientation. */
        public Boolean keepTriggerArmTuning;
        
        /** Determines if this profile should sway in First Person */
        public PhysicsMode physicsMode;

        /** Optional per-profile physics override. */
        public PhysicsSettings physicsSettings;

        /** Cached radians (derived from degrees), updated by recomputeRadians. */
        private float rotXRad, rotYRad, rotZRad;

        /**
         * Shorthand with the pivot at the origin and PhysicsMode.NONE; all four constructors end
         * in the full constructor, which fills the radian cache.
         */
        public Profile(float scale, float offX, float offY, float offZ, float rotX, float rotY, float rotZ) {
            this(scale, offX, offY, offZ, rotX, rotY, rotZ, 0, 0, 0, PhysicsMode.NONE);
        }

        public Profile(float scale, float offX, float offY, float offZ, float rotX, float rotY, float rotZ, PhysicsMode physicsMode) {
            this(scale, offX, offY, offZ, rotX, rotY, rotZ, 0, 0, 0, physicsMode);
        }

        public Profile(float scale, float offX, float offY, float offZ, float rotX, float rotY, float rotZ, float pivotX, float pivotY, float pivotZ) {
            this(scale, offX, offY, offZ, rotX, rotY, rotZ, pivotX, pivotY, pivotZ, PhysicsMode.NONE);
        }

        /**
         * A null physicsMode is stored as NONE, so physicsMode is never null right after
         * construction; copyAll can still set it to null by copying a null from another profile.
         */
        public Profile(float scale, float offX, float offY, float offZ, float rotX, float rotY, float rotZ, float pivotX, float pivotY, float pivotZ, PhysicsMode physicsMode) {
            this.scale = scale;
            this.offX = offX;
            this.offY = offY;
            this.offZ = offZ;
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.pivotZ = pivotZ;
            this.physicsMode = physicsMode != null ? physicsMode : PhysicsMode.NONE;
            recomputeRadians();
        }
        /**
         * Must be called after any direct write to rotX, rotY or rotZ, because the rad accessors
         * return this cache and would otherwise keep the old angles. For example, rotX = 90 gives
         * rotXRad of about 1.5708.
         */
        public void recomputeRadians() {
            this.rotXRad = (float) Math.toRadians(this.rotX);
            this.rotYRad = (float) Math.toRadians(this.rotY);
            this.rotZRad = (float) Math.toRadians(this.rotZ);
        }
        /**
         * Return the cached values from the last recomputeRadians call, not values freshly derived
         * from the degree fields.
         */
        public float rotXRad() { return rotXRad; }
        public float rotYRad() { return rotYRad; }
        public float rotZRad() { return rotZRad; }

        /** Produce mirrored tweak for the opposite hand. */
        public Profile mirror() {
            // Mirrors across the X axis: offX and pivotX change sign, and so do rotY and rotZ,
            // because those rotations move points sideways. Scale, Y/Z offsets and rotX are
            // unchanged. For example, offX 0.2 with rotY 15 becomes offX -0.2 with rotY -15.
            Profile other = new Profile(this.scale, -this.offX, this.offY, this.offZ,
                    this.rotX, -this.rotY, -this.rotZ, 
                    -this.pivotX, this.pivotY, this.pivotZ, this.physicsMode);
            // The flags and the physics mode carry over unchanged, and physicsSettings is
            // deep-copied, so later edits to the mirrored profile never reach the source.
            other.disableSprintLateralTilt = this.disableSprintLateralTilt;
            other.keepArmTuning = this.keepArmTuning;
            other.keepTriggerArmTuning = this.keepTriggerArmTuning;
            if (this.physicsSettings != null) other.physicsSettings = this.physicsSettings.copy();
            return other;
        }
    }

    /** Read-only view of a specific entry. */
    public static final class SpecificSnapshot {
        /**
         * Fields are final, but the Profiles they hold are mutable; snapshotSpecifics passes fresh
         * copies here, so editing them does not change the stored entries.
         */
        private final VanillaFirstPersonItemLayer.ToolKind kind;
        private final Profile right;
        private final Profile left;

        public SpecificSnapshot(VanillaFirstPersonItemLayer.ToolKind kind, Profile right, Profile left) {
            this.kind = kind;
            this.right = right;
            this.left = left;
        }

        public VanillaFirstPersonItemLayer.ToolKind kind() { return kind; }
        public Profile right() { return right; }
        public Profile left() { return left; }
    }

    /** Minimal per-kind tuning delta that can be re-applied to right/left hands. */
    private static final class TransformOverride {
        /**
         * Each field is an additive difference from the hand's global profile, scale included. A
         * tuned scale of 1.5 over a global of 1.2 stores 0.3 here, not a ratio.
         */
        float scale;
        float offX, offY, offZ;
        float rotX, rotY, rotZ;
        float pivotX, pivotY, pivotZ;

        /**
         * Records tuned minus base for every transform field. Flags, physics mode and physics
         * settings are not part of the delta and stay on the kind's own profile.
         */
        void set(Profile base, Profile tuned) {
            this.scale = tuned.scale - base.scale;
            this.offX = tuned.offX - base.offX;
            this.offY = tuned.offY - base.offY;
            this.offZ = tuned.offZ - base.offZ;
            this.rotX = tuned.rotX - base.rotX;
            this.rotY = tuned.rotY - base.rotY;
            this.rotZ = tuned.rotZ - base.rotZ;
            this.pivotX = tuned.pivotX - base.pivotX;
            this.pivotY = tuned.pivotY - base.pivotY;
            this.pivotZ = tuned.pivotZ - base.pivotZ;
        }
    }

    private static final class SpecificEntry {
        /**
         * A kind left null is filled in by the first later call that supplies one; a non-null kind
         * is never replaced by applySpecific.
         */
        VanillaFirstPersonItemLayer.ToolKind kind;
        String model;
        String renamed;
        List<PunchyTuningConfig.CustomAnimationEntry> customAnimation;
        List<PunchyTuningConfig.CustomAnimationEntry> customItemAnimations;
        List<String> particleEmitters;
        List<PunchyTuningConfig.BetterCombatEntry> betterCombat;
        Profile right;
        Profile left;

        SpecificEntry(VanillaFirstPersonItemLayer.ToolKind kind) {
            this.kind = kind;
        }

        /**
         * Either side may be null, in which case resolveProfile falls back to the group profile
         * for that hand.
         */
        Profile get(boolean left) {
            return left ? this.left : this.right;
        }

        void set(boolean left, Profile value) {
            if (left) this.left = value; else this.right = value;
        }
    }

    private ToolTuning() {}

    /**
     * Rotation order used in hand transform composition.
     */
    public static RotationOrder rotationOrderForItemId(ResourceLocation itemId) {
        // A null id, and any id whose path is not one of the five listed, gets XYZ. Only the path
        // is compared, so an id in any namespace with path "chest" also gets ZXY.
        if (itemId == null) return RotationOrder.XYZ;
        String path = itemId.m_135815_();
        if ("chest".equals(path) || "trapped_chest".equals(path) || "ender_chest".equals(path)
                || "piston".equals(path) || "sticky_piston".equals(path)) {
            return RotationOrder.ZXY;
        }
        return RotationOrder.XYZ;
    }

    /**
     * Rotates a profile about one of its local axes.
     * <p>
     * Given the current euler angles (rotX/Y/Z in degrees) and a rotation order used to
     * construct the local transform matrix, this updates the euler angles to represent the
     * same rotation with {@code deltaDegrees} applied about the chosen local axis.
     */
    public static void rotateProfileLocal(Profile profile, RotationOrder order, char axis, float deltaDegrees) {
        // A null profile, null order or zero delta returns at once and leaves the profile
        // untouched, radian cache included.
        if (profile == null) return;
        if (order == null) return;
        if (deltaDegrees == 0.0f) return;

        // Builds the current orientation in the same order the renderer composes it, so extracting
        // Euler angles later in that same order gives angles the renderer will reproduce.
        Quaternionf cur = quaternionFromProfile(profile, order);
        float deltaRad = (float) Math.toRadians(deltaDegrees);

        Quaternionf rot = new Quaternionf();
        // Lowercase axis letters are accepted; any other character returns before the profile is
        // changed.
        switch (Character.toUpperCase(axis)) {
            case 'X' -> rot.rotationX(deltaRad);
            case 'Y' -> rot.rotationY(deltaRad);
            case 'Z' -> rot.rotationZ(deltaRad);
            default -> { return; }
        }

        // Multiplying on the right applies the turn in the object's own frame. Starting from all
        // zeros, axis 'Z' with 30 degrees gives rotX 0, rotY 0, rotZ 30.
        cur.mul(rot); // local-space rotation after current orientation

        // The result is one of several Euler triples that give the same rotation, so individual
        // angles can jump (for example, by 180 degrees on two axes) even though the orientation
        // changes smoothly.
        Vector3f euler = eulerFromQuaternion(cur, order);
        // Each angle is wrapped into the range -180 to 180 before it is stored, and the radian
        // cache is then refreshed so the renderer sees the new angles.
        profile.rotX = normalizeDegrees((float) Math.toDegrees(euler.x));
        profile.rotY = normalizeDegrees((float) Math.toDegrees(euler.y));
        profile.rotZ = normalizeDegrees((float) Math.toDegrees(euler.z));
        profile.recomputeRadians();
    }

    private static Quaternionf quaternionFromProfile(Profile profile, RotationOrder order) {
        // JOML's rotateX/Y/Z multiply on the right, so the chain below builds the product in the
        // order written.
        Quaternionf q = new Quaternionf().identity();
        float x = (float) Math.toRadians(profile.rotX);
        float y = (float) Math.toRadians(profile.rotY);
        float z = (float) Math.toRadians(profile.rotZ);
        if (order == RotationOrder.ZXY) {
            // R = Rz * Rx * Ry
            q.rotateZ(z).rotateX(x).rotateY(y);
        } else {
            // R = Rx * Ry * Rz
            q.rotateX(x).rotateY(y).rotateZ(z);
        }
        return q;
    }

    private static Vector3f eulerFromQuaternion(Quaternionf q, RotationOrder order) {
        // Converts to a matrix because both extractors read rotation terms straight from matrix
        // elements; the order picks the matching formula.
        Matrix3f m = new Matrix3f().set(q);
        return order == RotationOrder.ZXY ? extractEulerZxy(m) : extractEulerXyz(m);
    }

    private static Vector3f extractEulerXyz(Matrix3f m) {
        // R = Rx * Ry * Rz (JOML rotateXYZ semantics)
        float sy = clampUnit(m.m20());
        float y = (float) Math.asin(sy);
        float cy = (float) Math.cos(y);
        float x;
        float z;
        // When cos(y) is about zero, y is close to ±90 degrees and x and z turn about the same
        // axis, so only their combination can be recovered.
        if (Math.abs(cy) > 1.0e-5f) {
            // With cos(y) nonzero, these element pairs are sin(x)·cos(y) over cos(x)·cos(y) and
            // sin(z)·cos(y) over cos(z)·cos(y). atan2 cancels the shared factor and keeps the
            // quadrant.
            x = (float) Math.atan2(-m.m21(), m.m22());
            z = (float) Math.atan2(-m.m10(), m.m00());
        } else {
            // Gimbal lock: pick z=0 and solve x.
            x = (float) Math.atan2(m.m12(), m.m11());
            z = 0.0f;
        }
        return new Vector3f(x, y, z);
    }

    private static Vector3f extractEulerZxy(Matrix3f m) {
        // R = Rz * Rx * Ry
        float sx = clampUnit(m.m12());
        float x = (float) Math.asin(sx);
        float cx = (float) Math.cos(x);
        float y;
        float z;
        // Near x = ±90 degrees, y and z share an axis, so the else branch fixes y at 0 and gives
        // the whole turn to z.
        if (Math.abs(cx) > 1.0e-5f) {
            y = (float) Math.atan2(-m.m02(), m.m22());
            z = (float) Math.atan2(-m.m10(), m.m11());
        } else {
            // Gimbal lock: pick y=0 and solve z.
            y = 0.0f;
            z = (float) Math.atan2(m.m01(), m.m00());
        }
        return new Vector3f(x, y, z);
    }

    private static float clampUnit(float v) {
        return Math.max(-1.0f, Math.min(1.0f, v));
    }

    private static float normalizeDegrees(float deg) {
        // Java's % keeps the sign of the dividend, so both sides need the fold. For example, 190
        // gives -170, -190 gives 170, 540 gives 180, and -540 gives -180.
        float d = deg % 360.0f;
        if (d > 180.0f) d -= 360.0f;
        else if (d < -180.0f) d += 360.0f;
        return d;
    }

    /**
     * The live per-hand profiles. get returns these exact instances, and applyGlobal, apply and
     * refreshKind copy values into them instead of replacing them, so references the renderer
     * holds stay current. resetDefaults is the only code that swaps in new objects.
     */
    private static Profile GLOBAL_RIGHT, GLOBAL_LEFT;
    private static Profile EMPTY_R, EMPTY_L;
    private static Profile AXE_R, AXE_L;
    private static Profile PICKAXE_R, PICKAXE_L;
    private static Profile HOE_R, HOE_L;
    private static Profile SWORD_R, SWORD_L;
    private static Profile SHOVEL_R, SHOVEL_L;
    private static Profile SHIELD_R, SHIELD_L;
    private static Profile BLOCK_R, BLOCK_L;
    private static Profile FULL_BLOCK_R, FULL_BLOCK_L;
    private static Profile BUILDING_BLOCKS_R, BUILDING_BLOCKS_L;
    private static Profile COLORED_BLOCKS_R, COLORED_BLOCKS_L;
    private static Profile NATURAL_BLOCKS_R, NATURAL_BLOCKS_L;
    private static Profile FUNCTIONAL_BLOCKS_R, FUNCTIONAL_BLOCKS_L;
    private static Profile CHEST_R, CHEST_L;
    private static Profile FLOWER_PENDULUM_R, FLOWER_PENDULUM_L;
    private static Profile BOW_R, BOW_L;
    private static Profile ARROW_R, ARROW_L;
    private static Profile CROSSBOW_R, CROSSBOW_L;
    private static Profile SPYGLASS_R, SPYGLASS_L;
    private static Profile FLINT_R, FLINT_L;
    private static Profile FOOD_R, FOOD_L;
    private static Profile SHUBBA_R, SHUBBA_L;
    private static Profile MACE_R, MACE_L;
    private static Profile SPEAR_R, SPEAR_L;
    private static Profile TRIDENT_R, TRIDENT_L;
    private static Profile FISHING_ROD_R, FISHING_ROD_L;
    private static Profile TORCH_R, TORCH_L;
    private static Profile LANTERN_R, LANTERN_L;
    private static Profile REDSTONE_R, REDSTONE_L;
    private static Profile CREATURE_BUCKET_R, CREATURE_BUCKET_L;
    private static Profile BUCKET_R, BUCKET_L;
    private static Profile MINECART_R, MINECART_L;
    private static Profile BOAT_R, BOAT_L;
    private static Profile BUTTON_PLATE_R, BUTTON_PLATE_L;
    private static Profile TRAPDOOR_R, TRAPDOOR_L;
    private static Profile CARPET_R, CARPET_L;
    private static Profile BED_R, BED_L;
    private static Profile INGREDIENT_R, INGREDIENT_L;

    /**
     * Per-kind deltas from each hand's global profile. Every kind gets an entry in resetDefaults,
     * and getOverride creates a zero delta if one is missing.
     */
    private static final Map<VanillaFirstPersonItemLayer.ToolKind, TransformOverride> OVERRIDE_RIGHT =
            new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    private static final Map<VanillaFirstPersonItemLayer.ToolKind, TransformOverride> OVERRIDE_LEFT =
            new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);

    /**
     * The four tiers of item specifics, all keyed first by item id. The plain tier also supports
     * getSpecificProfile and snapshotSpecifics; the others add a CustomModelData key, a normalized
     * rename key, or both.
     */
    private static final Map<ResourceLocation, SpecificEntry> ITEM_SPECIFICS = new HashMap<>();
    private static final Map<ResourceLocation, Map<Integer, SpecificEntry>> ITEM_SPECIFICS_BY_MODEL = new HashMap<>();
    private static final Map<ResourceLocation, Map<String, SpecificEntry>> ITEM_SPECIFICS_BY_RENAMED = new HashMap<>();
    private static final Map<ResourceLocation, Map<Integer, Map<String, SpecificEntry>>> ITEM_SPECIFICS_BY_MODEL_AND_RENAMED =
            new HashMap<>();

    /**
     * Attachment flags per kind and hand. When absent or TRUE, the kind follows its global
     * profile; when FALSE, refreshKind leaves its values alone.
     */
    private static final EnumMap<VanillaFirstPersonItemLayer.ToolKind, Boolean> ATTACHED_RIGHT =
            new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    private static final EnumMap<VanillaFirstPersonItemLayer.ToolKind, Boolean> ATTACHED_LEFT =
            new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);

    private static final EnumMap<VanillaFirstPersonItemLayer.ToolKind, List<PunchyTuningConfig.CustomAnimationEntry>> GROUP_ANIMATIONS =
            new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    private static final EnumMap<VanillaFirstPersonItemLayer.ToolKind, List<PunchyTuningConfig.CustomAnimationEntry>> GROUP_ITEM_ANIMATIONS =
            new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    private static final EnumMap<VanillaFirstPersonItemLayer.ToolKind, List<String>> GROUP_PARTICLE_EMITTERS =
            new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    private static final EnumMap<VanillaFirstPersonItemLayer.ToolKind, List<PunchyTuningConfig.BetterCombatEntry>> GROUP_BETTER_COMBAT =
            new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    /**
     * Last fallback for getCustomAnimation. It is kept null instead of empty, because
     * setDefaultAnimations maps an empty list to null.
     */
    private static List<PunchyTuningConfig.CustomAnimationEntry> DEFAULT_ANIMATIONS;

    static {
        // Runs at class load so that every profile field and override entry is set before the
        // first get or refreshKind call.
        resetDefaults();
    }

    /** Reset all profiles to neutral defaults. */
    public static void resetDefaults() {
        // Attachments are reset first so that the closing refreshAll treats every kind as attached
        // and copies the new global into each.
        resetAttachments();
        GROUP_ANIMATIONS.clear();
        GROUP_ITEM_ANIMATIONS.clear();
        GROUP_PARTICLE_EMITTERS.clear();
        GROUP_BETTER_COMBAT.clear();
        DEFAULT_ANIMATIONS = null;
        // The right global is identity (scale 1, no offset or rotation), and the left global is
        // its mirror.
        GLOBAL_RIGHT = new Profile(1.0f, 0, 0, 0, 0, 0, 0);
        GLOBAL_LEFT  = GLOBAL_RIGHT.mirror();
        EMPTY_R = blankProfile();
        EMPTY_L = blankProfile();
        AXE_R = blankProfile();
        AXE_L = blankProfile();
        PICKAXE_R = blankProfile();
        PICKAXE_L = blankProfile();
        HOE_R = blankProfile();
        HOE_L = blankProfile();
        SWORD_R = blankProfile();
        SWORD_L = blankProfile();
        SHOVEL_R = blankProfile();
        SHOVEL_L = blankProfile();
        SHIELD_R = blankProfile();
        SHIELD_L = blankProfile();
        BLOCK_R = blankProfile();
        BLOCK_L = blankProfile();
        FULL_BLOCK_R = blankProfile();
        FULL_BLOCK_L = blankProfile();
        BUILDING_BLOCKS_R = blankProfile();
        BUILDING_BLOCKS_L = blankProfile();
        COLORED_BLOCKS_R = blankProfile();
        COLORED_BLOCKS_L = blankProfile();
        NATURAL_BLOCKS_R = blankProfile();
        NATURAL_BLOCKS_L = blankProfile();
        FUNCTIONAL_BLOCKS_R = blankProfile();
        FUNCTIONAL_BLOCKS_L = blankProfile();
        CHEST_R = blankProfile();
        CHEST_L = blankProfile();
        
        // Starts like a blank profile but with FORWARD_PENDULUM. refreshKind never touches
        // physicsMode, so this mode survives refreshAll.
        FLOWER_PENDULUM_R = new Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, PhysicsMode.FORWARD_PENDULUM);
        FLOWER_PENDULUM_L = FLOWER_PENDULUM_R.mirror();

        TORCH_R = blankProfile();
        TORCH_L = blankProfile();
        LANTERN_R = blankProfile();
        LANTERN_L = LANTERN_R.mirror();
        REDSTONE_R = blankProfile();
        REDSTONE_L = blankProfile();
        CREATURE_BUCKET_R = blankProfile();
        CREATURE_BUCKET_L = blankProfile();
        BUCKET_R = blankProfile();
        BUCKET_L = blankProfile();
        MINECART_R = blankProfile();
        MINECART_L = blankProfile();
        BOAT_R = blankProfile();
        BOAT_L = blankProfile();
        BUTTON_PLATE_R = blankProfile();
        BUTTON_PLATE_L = blankProfile();
        TRAPDOOR_R = blankProfile();
        TRAPDOOR_L = blankProfile();
        CARPET_R = blankProfile();
        CARPET_L = blankProfile();
        BED_R = blankProfile();
        BED_L = blankProfile();
        INGREDIENT_R = blankProfile();
        INGREDIENT_L = blankProfile();
        BOW_R = blankProfile();
        BOW_L = blankProfile();
        ARROW_R = blankProfile();
        ARROW_L = blankProfile();
        CROSSBOW_R = blankProfile();
        CROSSBOW_L = blankProfile();
        SPYGLASS_R = blankProfile();
        SPYGLASS_L = blankProfile();
        FLINT_R = blankProfile();
        FLINT_L = blankProfile();
        FOOD_R = blankProfile();
        FOOD_L = blankProfile();
        SHUBBA_R = blankProfile();
        SHUBBA_L = blankProfile();
        MACE_R = blankProfile();
        MACE_L = blankProfile();
        SPEAR_R = blankProfile();
        SPEAR_L = blankProfile();
        TRIDENT_R = blankProfile();
        TRIDENT_L = blankProfile();
        FISHING_ROD_R = blankProfile();
        FISHING_ROD_L = blankProfile();

        // Overrides are rebuilt as zero deltas for every kind, so after refreshAll each attached
        // kind's transform equals its hand's global.
        OVERRIDE_RIGHT.clear();
        OVERRIDE_LEFT.clear();
        for (VanillaFirstPersonItemLayer.ToolKind kind : VanillaFirstPersonItemLayer.ToolKind.values()) {
            OVERRIDE_RIGHT.put(kind, new TransformOverride());
            OVERRIDE_LEFT.put(kind, new TransformOverride());
        }
        // Only the plain per-id tier is cleared here; clearSpecifics clears all four tiers.
        ITEM_SPECIFICS.clear();
        refreshAll();
    }

    public static void applyGroupAnimation(VanillaFirstPersonItemLayer.ToolKind kind,
                                           List<PunchyTuningConfig.CustomAnimationEntry> anims) {
        // Unlike setGroupAnimation, this stores an empty list as given instead of removing the
        // group entry, so an empty group list still blocks the fall-through to DEFAULT_ANIMATIONS
        // in getCustomAnimation.
        if (kind == null || anims == null) return;
        GROUP_ANIMATIONS.put(kind, anims);
    }

    public static void setDefaultAnimations(List<PunchyTuningConfig.CustomAnimationEntry> anims) {
        if (anims == null || anims.isEmpty()) {
            DEFAULT_ANIMATIONS = null;
        } else {
            DEFAULT_ANIMATIONS = anims;
        }
    }

    public static void setGroupAnimation(VanillaFirstPersonItemLayer.ToolKind kind,
                                         List<PunchyTuningConfig.CustomAnimationEntry> anims) {
        if (kind == null) return;
        // A null or empty list removes the group entry, so lookups for that kind fall through to
        // the next tier.
        if (anims == null || anims.isEmpty()) GROUP_ANIMATIONS.remove(kind);
        else GROUP_ANIMATIONS.put(kind, anims);
    }

    public static void applyGroupItemAnimation(VanillaFirstPersonItemLayer.ToolKind kind,
                                               List<PunchyTuningConfig.CustomAnimationEntry> anims) {
        if (kind == null || anims == null) return;
        GROUP_ITEM_ANIMATIONS.put(kind, anims);
    }

    public static void setGroupItemAnimation(VanillaFirstPersonItemLayer.ToolKind kind,
                                             List<PunchyTuningConfig.CustomAnimationEntry> anims) {
        if (kind == null) return;
        if (anims == null || anims.isEmpty()) GROUP_ITEM_ANIMATIONS.remove(kind);
        else GROUP_ITEM_ANIMATIONS.put(kind, anims);
    }

    public static void applyGroupParticleEmitters(VanillaFirstPersonItemLayer.ToolKind kind,
                                                  List<String> emitters) {
        if (kind == null || emitters == null) return;
        // The emitter list is copied on storage, so later changes to the caller's list are not
        // seen. The animation and combat lists are stored by reference.
        GROUP_PARTICLE_EMITTERS.put(kind, new ArrayList<>(emitters));
    }

    public static void applyGroupBetterCombat(VanillaFirstPersonItemLayer.ToolKind kind,
                                              List<PunchyTuningConfig.BetterCombatEntry> anims) {
        if (kind == null || anims == null) return;
        GROUP_BETTER_COMBAT.put(kind, anims);
    }

    public static void resetAttachments() {
        // Sets both hands' flags explicitly for every kind instead of clearing the maps, so
        // isKindAttached's default is never needed after a reset.
        for (VanillaFirstPersonItemLayer.ToolKind kind : VanillaFirstPersonItemLayer.ToolKind.values()) {
            ATTACHED_RIGHT.put(kind, Boolean.TRUE);
            ATTACHED_LEFT.put(kind, Boolean.TRUE);
        }
    }

    private static void setAttachmentState(VanillaFirstPersonItemLayer.ToolKind kind, boolean left, boolean attached) {
        if (kind == null) return;
        EnumMap<VanillaFirstPersonItemLayer.ToolKind, Boolean> map = left ? ATTACHED_LEFT : ATTACHED_RIGHT;
        map.put(kind, attached);
    }

    public static boolean isKindAttached(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        if (kind == null) return true;
        // Unknown or null kinds count as attached.
        return (left ? ATTACHED_LEFT : ATTACHED_RIGHT).getOrDefault(kind, Boolean.TRUE);
    }

    /**
     * Only the flag changes; the kind keeps its current values and stops following later global
     * edits.
     */
    public static void markKindDetached(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        setAttachmentState(kind, left, false);
    }

    public static void markKindAttached(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        // Re-attaching rebuilds the profile from global plus the stored delta. Edits made while
        // detached that were never passed through commitKind are overwritten by the older delta.
        setAttachmentState(kind, left, true);
        refreshKind(kind, left);
    }

    private static Profile blankProfile() { return new Profile(1.0f, 0f, 0f, 0f, 0f, 0f, 0f); }

    /**
     * Defaults to the right hand.
     */
    public static Profile get(VanillaFirstPersonItemLayer.ToolKind kind) { return get(kind, false); }

    public static Profile get(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        // kind must be non-null, because a switch on a null enum throws NullPointerException. As a
        // switch expression without a default, it must name every ToolKind constant, so a new
        // constant needs its own case and profile pair.
        return switch (kind) {
            case EMPTY_HAND -> left ? EMPTY_L : EMPTY_R;
            case AXE -> left ? AXE_L : AXE_R;
            case PICKAXE -> left ? PICKAXE_L : PICKAXE_R;
            case HOE -> left ? HOE_L : HOE_R;
            case SWORD -> left ? SWORD_L : SWORD_R;
            case SHOVEL -> left ? SHOVEL_L : SHOVEL_R;
            case SHIELD -> left ? SHIELD_L : SHIELD_R;
            case BLOCK -> left ? BLOCK_L : BLOCK_R;
            case FULL_BLOCK -> left ? FULL_BLOCK_L : FULL_BLOCK_R;
            case BUILDING_BLOCKS -> left ? BUILDING_BLOCKS_L : BUILDING_BLOCKS_R;
            case COLORED_BLOCKS -> left ? COLORED_BLOCKS_L : COLORED_BLOCKS_R;
            case NATURAL_BLOCKS -> left ? NATURAL_BLOCKS_L : NATURAL_BLOCKS_R;
            case FUNCTIONAL_BLOCKS -> left ? FUNCTIONAL_BLOCKS_L : FUNCTIONAL_BLOCKS_R;
            case CHEST -> left ? CHEST_L : CHEST_R;
            case FLOWER_PENDULUM -> left ? FLOWER_PENDULUM_L : FLOWER_PENDULUM_R;
            case CREATURE_BUCKET -> left ? CREATURE_BUCKET_L : CREATURE_BUCKET_R;
            case BUCKET -> left ? BUCKET_L : BUCKET_R;
            case MINECART -> left ? MINECART_L : MINECART_R;
            case BOAT -> left ? BOAT_L : BOAT_R;
            case BUTTON_PLATE -> left ? BUTTON_PLATE_L : BUTTON_PLATE_R;
            case TRAPDOOR -> left ? TRAPDOOR_L : TRAPDOOR_R;
            case CARPET -> left ? CARPET_L : CARPET_R;
            case BED -> left ? BED_L : BED_R;
            case TORCH -> left ? TORCH_L : TORCH_R;
            case LANTERN -> left ? LANTERN_L : LANTERN_R;
            case REDSTONE -> left ? REDSTONE_L : REDSTONE_R;
            case INGREDIENT -> left ? INGREDIENT_L : INGREDIENT_R;
            case BOW -> left ? BOW_L : BOW_R;
            case ARROW -> left ? ARROW_L : ARROW_R;
            case CROSSBOW -> left ? CROSSBOW_L : CROSSBOW_R;
            case SPYGLASS -> left ? SPYGLASS_L : SPYGLASS_R;
            case FLINT -> left ? FLINT_L : FLINT_R;
            case FOOD -> left ? FOOD_L : FOOD_R;
            case SHUBBA_DUCK -> left ? SHUBBA_L : SHUBBA_R;
            case MACE -> left ? MACE_L : MACE_R;
            case SPEAR -> left ? SPEAR_L : SPEAR_R;
            case TRIDENT -> left ? TRIDENT_L : TRIDENT_R;
            case FISHING_ROD -> left ? FISHING_ROD_L : FISHING_ROD_R;
        };
    }

    public static Profile getGlobal(boolean left) { return left ? GLOBAL_LEFT : GLOBAL_RIGHT; }

    /** Apply a global profile and refresh the attached kinds of that hand. */
    public static void applyGlobal(boolean left, Profile p) {
        // A null profile is ignored. Values are copied into the existing global object, so it
        // keeps its identity.
        if (p == null) return;
        Profile dst = getGlobal(left);
        copyAll(p, dst);
        dst.recomputeRadians();
        // Rebuilds every attached kind for this hand from the new global, so all of them shift by
        // the same change.
        refresh(left);
    }

    /**
     * Returns an independent copy, so it can be edited without affecting the live global until it
     * is passed back to applyGlobal.
     */
    public static Profile snapshotGlobal(boolean left) {
        Profile base = getGlobal(left);
        return copyProfile(base);
    }

    /** Recompute the global profile of a hand and refresh its attached kinds. */
    public static void commitGlobal(boolean left) {
        // For callers that write to the live global's fields directly; without this, the radian
        // cache and the attached kinds would keep the old values.
        getGlobal(left).recomputeRadians();
        refresh(left);
    }

    public static void apply(VanillaFirstPersonItemLayer.ToolKind kind, boolean left, Profile p) {
        if (p == null) return;
        // The kind's live profile receives every field, flags and physics included, and then
        // commitKind turns the transform part into a stored delta.
        Profile dst = get(kind, left);
        copyAll(p, dst);
        dst.recomputeRadians();
        commitKind(kind, left);
    }

    /** Persist current value of a per-kind entry as an override delta. */
    public static void commitKind(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        // Stores current kind minus global as the delta, then re-applies it, which leaves an
        // attached kind where it was. For example, global offY 0.1 and kind offY 0.4 store 0.3;
        // moving global offY to 0.2 later yields 0.5.
        Profile base = getGlobal(left);
        Profile dst = get(kind, left);
        // The delta is recorded whether or not the kind is attached; it only takes effect once
        // refreshKind runs while the kind is attached.
        TransformOverride ovr = getOverride(kind, left);
        ovr.set(base, dst);
        refreshKind(kind, left);
    }

    public static Profile snapshot(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        Profile s = get(kind, left);
        return copyProfile(s);
    }

    /**
     * Visits every ToolKind constant, detached ones included; refreshKind decides what to do with
     * each.
     */
    private static void refresh(boolean left) {
        for (VanillaFirstPersonItemLayer.ToolKind kind : VanillaFirstPersonItemLayer.ToolKind.values()) {
            refreshKind(kind, left);
        }
    }

    public static void refreshAll() {
        refresh(false);
        refresh(true);
    }

    private static void refreshKind(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        // Detached kinds only get their radian cache refreshed, so values written directly into
        // them become visible to the renderer.
        Profile dst = get(kind, left);
        if (dst == null) return;
        if (!isKindAttached(kind, left)) {
            dst.recomputeRadians();
            return;
        }
        Profile base = getGlobal(left);
        TransformOverride ovr = getOverride(kind, left);
        if (base == null || ovr == null) return;

        // Scale, offsets and pivot are first reset to the global and then increased by the delta,
        // so each refresh starts from the global and deltas never pile up over repeated refreshes.
        copyAnchor(base, dst);
        dst.scale += ovr.scale;
        dst.offX += ovr.offX;
        dst.offY += ovr.offY;
        dst.offZ += ovr.offZ;
        dst.pivotX += ovr.pivotX;
        dst.pivotY += ovr.pivotY;
        dst.pivotZ += ovr.pivotZ;
        // Rotation is written as global plus delta in one step, giving the same result as the
        // anchor fields. Flags, physics mode and physics settings on dst are left as they were.
        dst.rotX = base.rotX + ovr.rotX;
        dst.rotY = base.rotY + ovr.rotY;
        dst.rotZ = base.rotZ + ovr.rotZ;
        dst.recomputeRadians();
    }

    private static TransformOverride getOverride(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        // Creates and stores a zero delta when none exists, so callers never get null back.
        Map<VanillaFirstPersonItemLayer.ToolKind, TransformOverride> map = left ? OVERRIDE_LEFT : OVERRIDE_RIGHT;
        TransformOverride ovr = map.get(kind);
        if (ovr == null) {
            ovr = new TransformOverride();
            map.put(kind, ovr);
        }
        return ovr;
    }

    /**
     * Copies only scale, offsets and pivot. Rotation and flags are left for the caller, which lets
     * refreshKind add rotation deltas on its own.
     */
    private static void copyAnchor(Profile src, Profile dst) {
        dst.scale = src.scale;
        dst.offX = src.offX; dst.offY = src.offY; dst.offZ = src.offZ;
        dst.pivotX = src.pivotX; dst.pivotY = src.pivotY; dst.pivotZ = src.pivotZ;
    }

    private static void copyAll(Profile src, Profile dst) {
        copyAnchor(src, dst);
        dst.rotX = src.rotX; dst.rotY = src.rotY; dst.rotZ = src.rotZ;
        dst.disableSprintLateralTilt = src.disableSprintLateralTilt;
        dst.keepArmTuning = src.keepArmTuning;
        dst.keepTriggerArmTuning = src.keepTriggerArmTuning;
        dst.physicsMode = src.physicsMode;
        // Settings are deep-copied, and a null in the source clears the destination's settings
        // instead of keeping them.
        dst.physicsSettings = (src.physicsSettings != null) ? src.physicsSettings.copy() : null;
    }

    private static Profile copyProfile(Profile src) {
        // Builds a new profile through the full constructor, so the copy starts with a fresh
        // radian cache and a null mode becomes NONE.
        Profile out = new Profile(src.scale, src.offX, src.offY, src.offZ,
                src.rotX, src.rotY, src.rotZ,
                src.pivotX, src.pivotY, src.pivotZ,
                src.physicsMode);
        out.disableSprintLateralTilt = src.disableSprintLateralTilt;
        out.keepArmTuning = src.keepArmTuning;
        out.keepTriggerArmTuning = src.keepTriggerArmTuning;
        if (src.physicsSettings != null) out.physicsSettings = src.physicsSettings.copy();
        return out;
    }

    private static ResourceLocation idFor(ItemStack stack) {
        // A null stack, or one for which m_41619_ holds, yields no id, and every specific lookup
        // then returns nothing.
        if (stack == null || stack.m_41619_()) return null;
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
    }

    /** Returns the overridden ToolKind for a specific item, if any. */
    public static VanillaFirstPersonItemLayer.ToolKind resolveOverriddenKind(ItemStack stack) {
        // Returns null when no specific entry matches or the matched entry has no kind, so callers
        // keep their own kind.
        SpecificEntry entry = getSpecificEntry(stack);
        if (entry == null || entry.kind == null) return null;
        return entry.kind;
    }

    /** Resolves the specific profile for an item if present; otherwise falls back to group. */
    public static Profile resolveProfile(ItemStack stack, VanillaFirstPersonItemLayer.ToolKind fallbackKind, boolean left) {
        // A matched entry that lacks a profile for this hand still falls back to the group
        // profile, so one entry can define just one hand.
        SpecificEntry entry = getSpecificEntry(stack);
        if (entry != null) {
            Profile p = entry.get(left);
            if (p != null) return p;
        }
        return get(fallbackKind, left);
    }

    public static boolean hasSpecificProfile(ItemStack stack) {
        return getSpecificEntry(stack) != null;
    }

    /**
     * Works only on the plain per-id tier and creates the entry when it is missing. The returned
     * profile is the live stored object, so edits to it change what resolveProfile later returns
     * for stacks that reach this tier.
     */
    public static Profile getSpecificProfile(ResourceLocation id,
                                             VanillaFirstPersonItemLayer.ToolKind kind,
                                             boolean left) {
        if (id == null) return null;
        // The kind passed here only sets the kind on a new entry, or on one whose kind is still
        // null; an existing kind is kept.
        SpecificEntry entry = ITEM_SPECIFICS.computeIfAbsent(id, key -> new SpecificEntry(kind));
        if (entry.kind == null) entry.kind = kind;
        Profile p = entry.get(left);
        if (p == null) {
            // A hand that has no profile yet is seeded with a copy of the kind's current group
            // profile for that hand, so tuning starts from what is already on screen.
            p = copyProfile(snapshot(kind, left));
            entry.set(left, p);
        }
        return p;
    }

    /** Read-only snapshot of the per-item specifics without exposing internals. */
    public static Map<ResourceLocation, SpecificSnapshot> snapshotSpecifics() {
        Map<ResourceLocation, SpecificSnapshot> copy = new HashMap<>();
        // Only the plain per-id tier is included; entries keyed by model data or rename do not
        // appear in the result.
        ITEM_SPECIFICS.forEach((id, e) -> copy.put(id,
                new SpecificSnapshot(e.kind,
                        e.right != null ? copyProfile(e.right) : null,
                        e.left  != null ? copyProfile(e.left)  : null)));
        return copy;
    }

    public static List<PunchyTuningConfig.CustomAnimationEntry> getCustomAnimation(ItemStack stack) {
        SpecificEntry entry = getSpecificEntry(stack);
        // Lookup order: the item's specific list, then the group list for the kind given by
        // ToolKindResolver, then DEFAULT_ANIMATIONS, which may itself be null.
        if (entry != null && entry.customAnimation != null) return entry.customAnimation;
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, null);
        if (kind != null) {
            List<PunchyTuningConfig.CustomAnimationEntry> group = GROUP_ANIMATIONS.get(kind);
            if (group != null) return group;
        }
        return DEFAULT_ANIMATIONS;
    }

    /** Returns true if the stack has a custom_animation entry whose {@code type} matches (case-insensitive, ignoring -, _ and spaces). */
    public static boolean hasCustomAnimationType(ItemStack stack, String targetType) {
        if (targetType == null || targetType.isBlank()) return false;
        List<PunchyTuningConfig.CustomAnimationEntry> entries = getCustomAnimation(stack);
        if (entries == null || entries.isEmpty()) return false;
        // Both sides are trimmed, lowercased and stripped of underscores, hyphens and spaces, so
        // "Spin-Attack" and "spin_attack" both compare as "spinattack".
        String normalizedTarget = targetType.trim().toLowerCase(Locale.ROOT)
                .replace("_", "").replace("-", "").replace(" ", "");
        for (PunchyTuningConfig.CustomAnimationEntry e : entries) {
            // Null entries, and entries without a type, are skipped instead of failing the whole
            // check.
            if (e == null || e.type == null) continue;
            String normalizedType = e.type.trim().toLowerCase(Locale.ROOT)
                    .replace("_", "").replace("-", "").replace(" ", "");
            if (normalizedTarget.equals(normalizedType)) return true;
        }
        return false;
    }

    public static List<PunchyTuningConfig.CustomAnimationEntry> getCustomItemAnimation(ItemStack stack) {
        SpecificEntry entry = getSpecificEntry(stack);
        // Same as getCustomAnimation, except there is no default tier: with no specific entry and
        // no group entry for the kind, the result is null.
        if (entry != null && entry.customItemAnimations != null) return entry.customItemAnimations;
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, null);
        if (kind != null) {
            return GROUP_ITEM_ANIMATIONS.get(kind);
        }
        return null;
    }

    public static List<PunchyTuningConfig.BetterCombatEntry> getBetterCombat(ItemStack stack) {
        SpecificEntry entry = getSpecificEntry(stack);
        // The item's list wins when set; otherwise the group list for the resolved kind, or null.
        if (entry != null && entry.betterCombat != null) return entry.betterCombat;
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, null);
        if (kind != null) {
            return GROUP_BETTER_COMBAT.get(kind);
        }
        return null;
    }

    public static List<String> getParticleEmitters(ItemStack stack) {
        SpecificEntry entry = getSpecificEntry(stack);
        // Returns the stored list itself, so changes made by the caller would be visible to later
        // lookups.
        if (entry != null && entry.particleEmitters != null) return entry.particleEmitters;
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, null);
        if (kind != null) {
            return GROUP_PARTICLE_EMITTERS.get(kind);
        }
        return null;
    }

    /**
     * Only the specific entry is consulted, with no group or default fallback, so callers can tell
     * an item-level list from an inherited one.
     */
    public static List<PunchyTuningConfig.CustomAnimationEntry> getSpecificCustomAnimation(ItemStack stack) {
        SpecificEntry entry = getSpecificEntry(stack);
        if (entry != null && entry.customAnimation != null) return entry.customAnimation;
        return null;
    }

    public static List<PunchyTuningConfig.CustomAnimationEntry> getSpecificCustomItemAnimation(ItemStack stack) {
        SpecificEntry entry = getSpecificEntry(stack);
        if (entry != null && entry.customItemAnimations != null) return entry.customItemAnimations;
        return null;
    }

    public static void applySpecific(ResourceLocation id,
                                     VanillaFirstPersonItemLayer.ToolKind kind,
                                     String model,
                                     List<PunchyTuningConfig.CustomAnimationEntry> customAnimation,
                                     List<PunchyTuningConfig.CustomAnimationEntry> customItemAnimations,
                                     List<String> particleEmitters,
                                     List<PunchyTuningConfig.BetterCombatEntry> betterCombat,
                                     Profile right,
                                     Profile left) {
        // Forwards with renamed set to null, which stores the entry in the plain per-id tier.
        applySpecific(id, kind, null, model, customAnimation, customItemAnimations, particleEmitters, betterCombat, right, left);
    }

    public static void applySpecific(ResourceLocation id,
                                     VanillaFirstPersonItemLayer.ToolKind kind,
                                     String renamed,
                                     String model,
                                     List<PunchyTuningConfig.CustomAnimationEntry> customAnimation,
                                     List<PunchyTuningConfig.CustomAnimationEntry> customItemAnimations,
                                     List<String> particleEmitters,
                                     List<PunchyTuningConfig.BetterCombatEntry> betterCombat,
                                     Profile right,
                                     Profile left) {
        // Both id and kind are required; otherwise nothing is stored.
        if (id == null || kind == null) return;
        // A name that normalizes to null (null, empty or blank) stores the entry in the plain
        // per-id tier instead of the rename tier.
        String renamedKey = normalizeRenamed(renamed);
        SpecificEntry entry;
        if (renamedKey != null) {
            Map<String, SpecificEntry> perRename = ITEM_SPECIFICS_BY_RENAMED.computeIfAbsent(id, key -> new HashMap<>());
            entry = perRename.get(renamedKey);
            if (entry == null) {
                entry = new SpecificEntry(kind);
                perRename.put(renamedKey, entry);
            } else if (entry.kind == null) {
                entry.kind = kind;
            }
        } else {
            entry = ITEM_SPECIFICS.get(id);
            if (entry == null) {
                entry = new SpecificEntry(kind);
                ITEM_SPECIFICS.put(id, entry);
            } else if (entry.kind == null) {
                entry.kind = kind;
            }
        }
        // Merge rules: a null argument keeps the entry's current value, so repeated calls can fill
        // fields bit by bit. The kind is never overwritten once set.
        entry.renamed = renamedKey != null ? renamedKey : entry.renamed;
        entry.model = model != null ? model : entry.model;
        entry.customAnimation = customAnimation != null ? customAnimation : entry.customAnimation;
        entry.customItemAnimations = customItemAnimations != null ? customItemAnimations : entry.customItemAnimations;
        entry.particleEmitters = particleEmitters != null ? new ArrayList<>(particleEmitters) : entry.particleEmitters;
        entry.betterCombat = betterCombat != null ? betterCombat : entry.betterCombat;
        // The profiles are copied in, so the caller can keep editing its own objects without
        // changing the stored entry.
        if (right != null) entry.right = copyProfile(right);
        if (left != null) entry.left = copyProfile(left);
    }

    public static void applySpecific(ResourceLocation id,
                                     VanillaFirstPersonItemLayer.ToolKind kind,
                                     String model,
                                     Profile right,
                                     Profile left) {
        // Passes nulls for all four lists, so this call can set or replace profiles and the model
        // while leaving any lists already on the entry untouched.
        applySpecific(id, kind, model, null, null, null, null, right, left);
    }

    public static void applySpecific(ResourceLocation id,
                                     Integer customModelData,
                                     VanillaFirstPersonItemLayer.ToolKind kind,
                                     String renamed,
                                     String model,
                                     List<PunchyTuningConfig.CustomAnimationEntry> customAnimation,
                                     List<PunchyTuningConfig.CustomAnimationEntry> customItemAnimations,
                                     List<String> particleEmitters,
                                     List<PunchyTuningConfig.BetterCombatEntry> betterCombat,
                                     Profile right,
                                     Profile left) {
        if (id == null || kind == null) return;
        // Without model data this is the same as the renamed overload, so the entry goes to the
        // rename tier or the plain tier.
        if (customModelData == null) {
            applySpecific(id, kind, renamed, model, customAnimation, customItemAnimations, particleEmitters, betterCombat, right, left);
            return;
        }
        String renamedKey = normalizeRenamed(renamed);
        SpecificEntry entry;
        if (renamedKey != null) {
            // Two-level map: model data first, then the normalized name. Both levels are created
            // when needed.
            Map<Integer, Map<String, SpecificEntry>> perModelAndRename =
                    ITEM_SPECIFICS_BY_MODEL_AND_RENAMED.computeIfAbsent(id, key -> new HashMap<>());
            Map<String, SpecificEntry> perRename = perModelAndRename.computeIfAbsent(customModelData, key -> new HashMap<>());
            entry = perRename.get(renamedKey);
            if (entry == null) {
                entry = new SpecificEntry(kind);
                perRename.put(renamedKey, entry);
            } else if (entry.kind == null) {
                entry.kind = kind;
            }
        } else {
            // Model data alone selects the entry, so stacks with different CustomModelData values
            // of the same item get separate entries.
            Map<Integer, SpecificEntry> perModel = ITEM_SPECIFICS_BY_MODEL.computeIfAbsent(id, key -> new HashMap<>());
            entry = perModel.get(customModelData);
            if (entry == null) {
                entry = new SpecificEntry(kind);
                perModel.put(customModelData, entry);
            } else if (entry.kind == null) {
                entry.kind = kind;
            }
        }
        // Same merge rules as the renamed overload: null arguments keep existing values, and
        // profiles and emitter lists are copied.
        entry.renamed = renamedKey != null ? renamedKey : entry.renamed;
        entry.model = model != null ? model : entry.model;
        entry.customAnimation = customAnimation != null ? customAnimation : entry.customAnimation;
        entry.customItemAnimations = customItemAnimations != null ? customItemAnimations : entry.customItemAnimations;
        entry.particleEmitters = particleEmitters != null ? new ArrayList<>(particleEmitters) : entry.particleEmitters;
        entry.betterCombat = betterCombat != null ? betterCombat : entry.betterCombat;
        if (right != null) entry.right = copyProfile(right);
        if (left != null) entry.left = copyProfile(left);
    }

    public static void clearSpecifics() {
        // Clears all four item tiers. Group lists, defaults, global and per-kind profiles are left
        // as they are.
        ITEM_SPECIFICS.clear();
        ITEM_SPECIFICS_BY_MODEL.clear();
        ITEM_SPECIFICS_BY_RENAMED.clear();
        ITEM_SPECIFICS_BY_MODEL_AND_RENAMED.clear();
    }

    /**
     * Remove only animation-related overrides for a single item id.
     * Transform profiles and ToolKind selections remain intact.
     */
    public static void clearSpecificAnimationOverrides(ResourceLocation id) {
        if (id == null) return;

        // Each of the four tiers is visited so that no matching entry keeps its animations.
        // Particle emitters, combat lists, profiles, model and kind stay.
        SpecificEntry entry = ITEM_SPECIFICS.get(id);
        if (entry != null) {
            entry.customAnimation = null;
            entry.customItemAnimations = null;
        }
        Map<Integer, SpecificEntry> perModel = ITEM_SPECIFICS_BY_MODEL.get(id);
        if (perModel != null) {
            for (SpecificEntry e : perModel.values()) {
                if (e == null) continue;
                e.customAnimation = null;
                e.customItemAnimations = null;
            }
        }
        Map<String, SpecificEntry> perRename = ITEM_SPECIFICS_BY_RENAMED.get(id);
        if (perRename != null) {
            for (SpecificEntry e : perRename.values()) {
                if (e == null) continue;
                e.customAnimation = null;
                e.customItemAnimations = null;
            }
        }
        Map<Integer, Map<String, SpecificEntry>> perModelAndRename = ITEM_SPECIFICS_BY_MODEL_AND_RENAMED.get(id);
        // Returning early here is the normal end when no combined-key entries exist for this id.
        if (perModelAndRename == null) return;
        for (Map<String, SpecificEntry> byRename : perModelAndRename.values()) {
            if (byRename == null) continue;
            for (SpecificEntry e : byRename.values()) {
                if (e == null) continue;
                e.customAnimation = null;
                e.customItemAnimations = null;
            }
        }
    }

    public static void clearGroups() {
        GROUP_ANIMATIONS.clear();
        GROUP_ITEM_ANIMATIONS.clear();
        GROUP_PARTICLE_EMITTERS.clear();
        GROUP_BETTER_COMBAT.clear();
        DEFAULT_ANIMATIONS = null;
    }

    private static SpecificEntry getSpecificEntry(ItemStack stack) {
        // The id, model data and rename key are each read once and then used for the tier checks
        // below.
        ResourceLocation id = idFor(stack);
        if (id == null) return null;
        Integer cmd = resolveCustomModelData(stack);
        String renamedKey = resolveStackRenamedKey(stack);

        // The combined key is tried first. A stack named "Excalibur" with model data 5 checks (5,
        // "excalibur"), then "excalibur" alone, then 5 alone, then the bare id, and the first
        // entry found wins.
        if (cmd != null && renamedKey != null) {
            Map<Integer, Map<String, SpecificEntry>> perModelAndRename = ITEM_SPECIFICS_BY_MODEL_AND_RENAMED.get(id);
            if (perModelAndRename != null) {
                Map<String, SpecificEntry> perRename = perModelAndRename.get(cmd);
                if (perRename != null) {
                    SpecificEntry entry = perRename.get(renamedKey);
                    if (entry != null) return entry;
                }
            }
        }
        if (renamedKey != null) {
            Map<String, SpecificEntry> perRename = ITEM_SPECIFICS_BY_RENAMED.get(id);
            if (perRename != null) {
                SpecificEntry entry = perRename.get(renamedKey);
                if (entry != null) return entry;
            }
        }
        if (cmd != null) {
            Map<Integer, SpecificEntry> perModel = ITEM_SPECIFICS_BY_MODEL.get(id);
            if (perModel != null) {
                SpecificEntry entry = perModel.get(cmd);
                if (entry != null) return entry;
            }
        }
        // Last tier; null when the item has no specific entry at all.
        return ITEM_SPECIFICS.get(id);
    }

    private static String resolveStackRenamedKey(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        // Any Throwable from the m_41788_ check is treated as no rename, so the lookup falls back
        // to the tiers that do not use a name.
        try {
            if (!stack.m_41788_()) return null;
        } catch (Throwable ignored) {
            return null;
        }
        try {
            // The name text is normalized the same way as in applySpecific, so a stack named "
            // Excalibur " matches an entry stored as "EXCALIBUR".
            return normalizeRenamed(stack.m_41786_().getString());
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String normalizeRenamed(String renamed) {
        if (renamed == null) return null;
        // Trims and lowercases with Locale.ROOT, so the keys do not depend on the system locale; a
        // name that is empty after trimming yields null.
        String normalized = renamed.trim().toLowerCase(Locale.ROOT);
        return normalized.isEmpty() ? null : normalized;
    }

    private static Integer resolveCustomModelData(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        try {
            // A stack without a tag, or whose tag lacks an int CustomModelData, yields null, and
            // lookups then skip the model-keyed tiers.
            CompoundTag tag = stack.m_41783_();
            if (tag == null) return null;
            // tag type 3 = int
            if (!tag.m_128425_("CustomModelData", 3)) return null;
            return tag.m_128451_("CustomModelData");
        } catch (Throwable ignored) {
            return null;
        }
    }
}
