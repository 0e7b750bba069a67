/*
 * Keeps the per-hand transform tuning (scale, offset, rotation) for first-person held items at
 * three levels: one global profile per hand, one profile per tool kind, and optional per-item
 * profiles keyed by registry id. Kind and item profiles are derived values: their scale and
 * offsets are stored as deltas from the hand's global profile and their rotations as absolute
 * values, and the live profile is rebuilt from these whenever the global changes or the profile is
 * read. A kind marked attached simply mirrors the global. Callers edit a profile returned by a
 * getter and then call the matching commit method so the stored delta is updated. resolveProfile
 * is the read path for rendering and may pass the result through an external hook.
 */
package punchy.client.renderer.layer;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import punchy.client.api.Hooks;

public final class ArmToolTuning {


    /**
     * Mutable transform shared by reference: the getters return the stored instance, so writing to
     * it changes the tuning state directly.
     */
    public static final class Profile {
        public float scale;
        public float offX, offY, offZ;
        public float rotX, rotY, rotZ;
        public Profile(float scale, float offX, float offY, float offZ, float rotX, float rotY, float rotZ) {
            this.scale = scale;
            this.offX = offX; this.offY = offY; this.offZ = offZ;
            this.rotX = rotX; this.rotY = rotY; this.rotZ = rotZ;
        }
        /**
         * Builds the left-hand counterpart by negating offX, rotY and rotZ. For example, offX 0.2
         * and rotY 10 become offX -0.2 and rotY -10; scale, offY, offZ and rotX are unchanged.
         */
        public Profile mirror() {
            return new Profile(this.scale, -this.offX, this.offY, this.offZ, this.rotX, -this.rotY, -this.rotZ);
        }
        public void copyFrom(Profile o) {
            this.scale = o.scale;
            this.offX = o.offX; this.offY = o.offY; this.offZ = o.offZ;
            this.rotX = o.rotX; this.rotY = o.rotY; this.rotZ = o.rotZ;
        }
    }

    private static Profile RIGHT_GLOBAL;
    private static Profile LEFT_GLOBAL;

    private static final EnumMap<PlayerArmModelLayer.ToolKind, Profile> PROFILES_RIGHT = new EnumMap<>(PlayerArmModelLayer.ToolKind.class);
    private static final EnumMap<PlayerArmModelLayer.ToolKind, Profile> PROFILES_LEFT = new EnumMap<>(PlayerArmModelLayer.ToolKind.class);
    private static final EnumMap<PlayerArmModelLayer.ToolKind, TransformOverride> OVERRIDES_RIGHT = new EnumMap<>(PlayerArmModelLayer.ToolKind.class);
    private static final EnumMap<PlayerArmModelLayer.ToolKind, TransformOverride> OVERRIDES_LEFT = new EnumMap<>(PlayerArmModelLayer.ToolKind.class);
    
    private static final Map<ResourceLocation, SpecificEntry> ITEM_SPECIFICS = new HashMap<>();

    private static final EnumMap<PlayerArmModelLayer.ToolKind, Boolean> ATTACHED_RIGHT = new EnumMap<>(PlayerArmModelLayer.ToolKind.class);
    private static final EnumMap<PlayerArmModelLayer.ToolKind, Boolean> ATTACHED_LEFT = new EnumMap<>(PlayerArmModelLayer.ToolKind.class);

    static {
        resetDefaults();
    }

    private ArmToolTuning() {
    }

    /**
     * Restores the identity state: each kind gets its own copy of the global profile, so editing
     * one kind never aliases another or the global. All kinds start attached, all stored deltas
     * are zeroed and every item-specific entry is dropped.
     */
    public static void resetDefaults() {
        RIGHT_GLOBAL = new Profile(1.00f, 0f, 0f, 0f,
                                   0f, 0f, 0f);
        LEFT_GLOBAL = RIGHT_GLOBAL.mirror();

        PROFILES_RIGHT.clear();
        PROFILES_LEFT.clear();
        OVERRIDES_RIGHT.clear();
        OVERRIDES_LEFT.clear();
        ATTACHED_RIGHT.clear();
        ATTACHED_LEFT.clear();

        for (PlayerArmModelLayer.ToolKind k : PlayerArmModelLayer.ToolKind.values()) {
            PROFILES_RIGHT.put(k, copyProfile(RIGHT_GLOBAL));
            PROFILES_LEFT.put(k, copyProfile(LEFT_GLOBAL));
            OVERRIDES_RIGHT.put(k, new TransformOverride());
            OVERRIDES_LEFT.put(k, new TransformOverride());
            ATTACHED_RIGHT.put(k, true);
            ATTACHED_LEFT.put(k, true);
        }

        ITEM_SPECIFICS.clear();
    }

    /**
     * A null kind or a kind with no flag counts as attached, which means it follows the global
     * profile.
     */
    public static boolean isKindAttached(PlayerArmModelLayer.ToolKind kind, boolean left) {
        if (kind == null) return true; 
        return (left ? ATTACHED_LEFT : ATTACHED_RIGHT).getOrDefault(kind, true);
    }
    
    /**
     * Only clears the flag. The kind's profile keeps its current values until the next refresh
     * rebuilds it from the stored override.
     */
    public static void markKindDetached(PlayerArmModelLayer.ToolKind kind, boolean left) {
        if (kind == null) return;
        (left ? ATTACHED_LEFT : ATTACHED_RIGHT).put(kind, false);
    }
    
    /**
     * Re-attaching copies the global profile straight into the kind's profile, discarding its own
     * values. The stored override is kept, so detaching again and refreshing restores the earlier
     * tuning.
     */
    public static void markKindAttached(PlayerArmModelLayer.ToolKind kind, boolean left) {
        if (kind == null) return;
        (left ? ATTACHED_LEFT : ATTACHED_RIGHT).put(kind, true);
        refreshKind(kind, left);
    }

    /**
     * A null kind falls back to the hand's global profile. Otherwise the live per-kind instance is
     * returned, not a copy.
     */
    public static Profile get(PlayerArmModelLayer.ToolKind kind, boolean left) {
        if (kind == null) return getGlobal(left);
        return (left ? PROFILES_LEFT : PROFILES_RIGHT).get(kind);
    }

    public static Profile getGlobal(boolean left) {
        return left ? LEFT_GLOBAL : RIGHT_GLOBAL;
    }

    /**
     * Copies p into the kind's profile and records it as a delta. The attached flag is left alone,
     * so for an attached kind the next global refresh overwrites these values with the global
     * ones.
     */
    public static void apply(PlayerArmModelLayer.ToolKind kind, boolean left, Profile p) {
        if (p == null) return;
        if (kind == null) {
            applyGlobal(left, p);
            return;
        }
        Profile dst = get(kind, left);
        if (dst != null) {
            dst.copyFrom(p);
            commitKind(kind, left);
        }
    }

    /**
     * Only the given hand is updated; the other hand's global is not mirrored. Every kind on that
     * hand is refreshed afterwards.
     */
    public static void applyGlobal(boolean left, Profile p) {
        if (p == null) return;
        Profile g = getGlobal(left);
        g.copyFrom(p);
        refresh(left);
    }
    
    /**
     * For callers that changed the global profile in place through getGlobal. This reruns the kind
     * refresh that applyGlobal would have done.
     */
    public static void commitGlobal(boolean left) {
        refresh(left);
    }

    /**
     * Returns a detached copy, so the caller can edit it without touching the stored profile. A
     * null kind copies the global profile.
     */
    public static Profile snapshot(PlayerArmModelLayer.ToolKind kind, boolean left) {
        Profile s = get(kind, left);
        return copyProfile(s);
    }

    public static Profile snapshotGlobal(boolean left) {
        return snapshot(null, left);
    }

    private static Profile copyProfile(Profile src) {
        return new Profile(
                src.scale,
                src.offX, src.offY, src.offZ,
                src.rotX, src.rotY, src.rotZ
        );
    }

    // Scale and offsets are stored relative to the global profile; rotations are stored as absolute values.
    public static void commitKind(PlayerArmModelLayer.ToolKind kind, boolean left) {
        // Worked example: global scale 1.0 and kind scale 1.25 store a delta of 0.25. If the
        // global scale later becomes 0.8, refreshKind yields 1.05. The rotations do not follow
        // global rotation changes.
        Profile base = getGlobal(left);
        Profile dst = get(kind, left);
        TransformOverride ov = getOverride(kind, left);
        ov.scale = dst.scale - base.scale;
        ov.offX = dst.offX - base.offX;
        ov.offY = dst.offY - base.offY;
        ov.offZ = dst.offZ - base.offZ;
        ov.rotX = dst.rotX;
        ov.rotY = dst.rotY;
        ov.rotZ = dst.rotZ;
    }

    private static TransformOverride getOverride(PlayerArmModelLayer.ToolKind kind, boolean left) {
        return (left ? OVERRIDES_LEFT : OVERRIDES_RIGHT).get(kind);
    }

    private static void refresh(boolean left) {
        for (PlayerArmModelLayer.ToolKind k : PlayerArmModelLayer.ToolKind.values()) {
            refreshKind(k, left);
        }
    }
    
    /**
     * An attached kind takes every global field, rotations included. A detached kind takes the
     * global scale and offsets plus its deltas, and its own absolute rotations.
     */
    private static void refreshKind(PlayerArmModelLayer.ToolKind kind, boolean left) {
        Profile dst = get(kind, left);
        Profile base = getGlobal(left);
        if (dst == null || base == null) return;
        if (isKindAttached(kind, left)) {
            dst.copyFrom(base);
            return;
        }
        TransformOverride ov = getOverride(kind, left);
        if (ov == null) return;
        
        dst.scale = base.scale + ov.scale;
        dst.offX = base.offX + ov.offX;
        dst.offY = base.offY + ov.offY;
        dst.offZ = base.offZ + ov.offZ;
        dst.rotX = ov.rotX;
        dst.rotY = ov.rotY;
        dst.rotZ = ov.rotZ;
    }
    
    private static void refreshSpecifics(boolean left) {
        ITEM_SPECIFICS.values().forEach(e -> refreshSpecificEntry(e, left));
    }
    
    private static void refreshSpecifics(PlayerArmModelLayer.ToolKind kind, boolean left) {
        ITEM_SPECIFICS.values().forEach(e -> {
            if (e != null && e.kind == kind) refreshSpecificEntry(e, left);
        });
    }
    
    /**
     * Item-specific deltas are measured against the global scale and offsets with zero rotation,
     * so item rotations stay absolute. A fresh object is built on every call, and when no global
     * exists the identity profile is used.
     */
    private static Profile getSpecificBase(boolean left) {
        Profile global = getGlobal(left);
        if (global == null) return new Profile(1f, 0f, 0f, 0f, 0f, 0f, 0f);
        return new Profile(global.scale, global.offX, global.offY, global.offZ, 0f, 0f, 0f);
    }
    
    /**
     * Rebuilds one hand of an item entry from the current global plus its stored deltas. This runs
     * on every read of the entry, so item profiles track global changes lazily rather than inside
     * refresh.
     */
    private static void refreshSpecificEntry(SpecificEntry entry, boolean left) {
        if (entry == null) return;
        Profile dst = entry.get(left);
        if (dst == null) return;
        Profile base = getSpecificBase(left);
        if (base == null) return;
        TransformOverride ov = entry.getOverride(left);
        
        dst.scale = base.scale + ov.scale;
        dst.offX = base.offX + ov.offX;
        dst.offY = base.offY + ov.offY;
        dst.offZ = base.offZ + ov.offZ;
        dst.rotX = ov.rotX;
        dst.rotY = ov.rotY;
        dst.rotZ = ov.rotZ;
    }
    
    /**
     * Use after editing, in place, a profile obtained from getSpecificProfile. It recomputes that
     * hand's delta, rebuilds the profile and drops the entry if neither hand has a profile.
     */
    public static void commitSpecific(ResourceLocation id, boolean left) {
        if (id == null) return;
        SpecificEntry e = ITEM_SPECIFICS.get(id);
        if (e == null) return;
        Profile p = e.get(left);
        if (p == null) return;
        Profile base = getSpecificBase(left);
        if (base == null) return;
        TransformOverride ov = e.getOverride(left);
        
        ov.scale = p.scale - base.scale;
        ov.offX = p.offX - base.offX;
        ov.offY = p.offY - base.offY;
        ov.offZ = p.offZ - base.offZ;
        ov.rotX = p.rotX;
        ov.rotY = p.rotY;
        ov.rotZ = p.rotZ;

        refreshSpecificEntry(e, left);
        pruneSpecificEntry(id);
    }
    
    /**
     * Empty or null stacks yield null, so no item-specific lookup happens for them.
     */
    private static ResourceLocation idFor(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }
    
    /**
     * Precedence is the item's own profile for this hand, then the kind's profile, then the global
     * profile when kind is null. The item profile is rebuilt before it is returned so it reflects
     * the current global.
     */
    public static Profile original$resolveProfile(ItemStack stack, PlayerArmModelLayer.ToolKind kind, boolean left) {
        ResourceLocation id = idFor(stack);
        if (id != null) {
            SpecificEntry e = ITEM_SPECIFICS.get(id);
            if (e != null) {
                Profile sp = e.get(left);
                if (sp != null) {
                    refreshSpecificEntry(e, left);
                    return sp;
                }
            }
        }
        return get(kind, left);
    }
    
    public static PlayerArmModelLayer.ToolKind resolveSpecificKind(ResourceLocation id) {
        if (id == null) return null;
        SpecificEntry e = ITEM_SPECIFICS.get(id);
        return e != null ? e.kind : null;
    }
    
    /**
     * Checked per hand: an entry that only has a right-hand profile reports false for the left
     * hand.
     */
    public static boolean hasSpecificProfile(ItemStack stack, boolean left) {
        ResourceLocation id = idFor(stack);
        if (id == null) return false;
        SpecificEntry e = ITEM_SPECIFICS.get(id);
        return e != null && e.get(left) != null;
    }
    
    /**
     * Passing null for both hands removes the entry, and a null id or kind is ignored. The inputs
     * are copied, so later changes to the caller's objects do not leak in. A hand given null loses
     * its profile, but its stored delta is not reset.
     */
    public static void applySpecific(ResourceLocation id, PlayerArmModelLayer.ToolKind kind, Profile right, Profile left) {
        if (id == null || kind == null) return;
        if (right == null && left == null) {
            ITEM_SPECIFICS.remove(id);
            return;
        }

        // An existing entry is reused and its kind reassigned, so one item id can be moved to a
        // different kind.
        SpecificEntry entry = ITEM_SPECIFICS.computeIfAbsent(id, k -> new SpecificEntry(kind));
        entry.kind = kind;
        entry.right = (right != null) ? copyProfile(right) : null;
        entry.left = (left != null) ? copyProfile(left) : null;
        
        if (entry.right != null) {
            Profile base = getSpecificBase(false);
            if (base != null) {
                entry.rightOverride.scale = entry.right.scale - base.scale;
                entry.rightOverride.offX = entry.right.offX - base.offX;
                entry.rightOverride.offY = entry.right.offY - base.offY;
                entry.rightOverride.offZ = entry.right.offZ - base.offZ;
                entry.rightOverride.rotX = entry.right.rotX;
                entry.rightOverride.rotY = entry.right.rotY;
                entry.rightOverride.rotZ = entry.right.rotZ;
            }
            refreshSpecificEntry(entry, false);
        }
        
        if (entry.left != null) {
            Profile base = getSpecificBase(true);
            if (base != null) {
                entry.leftOverride.scale = entry.left.scale - base.scale;
                entry.leftOverride.offX = entry.left.offX - base.offX;
                entry.leftOverride.offY = entry.left.offY - base.offY;
                entry.leftOverride.offZ = entry.left.offZ - base.offZ;
                entry.leftOverride.rotX = entry.left.rotX;
                entry.leftOverride.rotY = entry.left.rotY;
                entry.leftOverride.rotZ = entry.left.rotZ;
            }
            refreshSpecificEntry(entry, true);
        }

        pruneSpecificEntry(id);
    }
    
    /**
     * Creates the entry if missing, even for a null kind. A missing hand profile is seeded from a
     * copy of the kind's current profile, or from the specific base when kind is null, and is
     * committed at once so its delta matches. The live instance is returned for editing, followed
     * by commitSpecific.
     */
    public static Profile getSpecificProfile(ResourceLocation id, PlayerArmModelLayer.ToolKind kind, boolean left) {
        if (id == null) return null;
        SpecificEntry entry = ITEM_SPECIFICS.computeIfAbsent(id, k -> new SpecificEntry(kind));
        if (entry.kind == null) entry.kind = kind;
        Profile p = entry.get(left);
        if (p == null) {
            Profile seed = (kind != null) ? snapshot(kind, left) : getSpecificBase(left);
            p = (seed != null) ? copyProfile(seed) : copyProfile(getSpecificBase(left));
            entry.set(left, p);
            commitSpecific(id, left);
        } else {
            refreshSpecificEntry(entry, left);
        }
        return p;
    }
    
    /**
     * Both hands are rebuilt before copying, so the result reflects the current global. The
     * returned map and its profiles are independent of the stored state.
     */
    public static Map<ResourceLocation, SpecificSnapshot> snapshotSpecifics() {
        Map<ResourceLocation, SpecificSnapshot> copy = new HashMap<>();
        ITEM_SPECIFICS.forEach((id, e) -> {
            refreshSpecificEntry(e, false);
            refreshSpecificEntry(e, true);
            copy.put(id, new SpecificSnapshot(
                    e.kind,
                    e.right != null ? copyProfile(e.right) : null,
                    e.left != null ? copyProfile(e.left) : null));
        });
        return copy;
    }
    
    public static void clearSpecifics() {
        ITEM_SPECIFICS.clear();
    }

    /**
     * An entry is only removed when both hand profiles are null. The unchanging override objects
     * alone do not keep it alive.
     */
    private static void pruneSpecificEntry(ResourceLocation id) {
        SpecificEntry entry = ITEM_SPECIFICS.get(id);
        if (entry == null) return;
        if (entry.right == null && entry.left == null) {
            ITEM_SPECIFICS.remove(id);
        }
    }

    private static boolean profileMatchesBase(Profile profile, Profile base) {
        if (profile == null || base == null) return false;
        return nearlyEqual(profile.scale, base.scale)
            && nearlyEqual(profile.offX, base.offX)
            && nearlyEqual(profile.offY, base.offY)
            && nearlyEqual(profile.offZ, base.offZ)
            && nearlyEqual(profile.rotX, base.rotX)
            && nearlyEqual(profile.rotY, base.rotY)
            && nearlyEqual(profile.rotZ, base.rotZ);
    }

    private static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) <= 1.0E-6F;
    }
    
    public static void clearSpecificOverride(ResourceLocation id) {}

    /**
     * Per-item tuning: either hand profile may be null, meaning that hand falls back to its kind.
     * The override objects are always present and hold the deltas used to rebuild the profiles.
     */
    public static final class SpecificEntry {
        PlayerArmModelLayer.ToolKind kind;
        Profile right;
        Profile left;
        TransformOverride rightOverride = new TransformOverride();
        TransformOverride leftOverride = new TransformOverride();
        SpecificEntry(PlayerArmModelLayer.ToolKind kind) {
            this.kind = kind;
        }
        
        Profile get(boolean leftHand) {
            return leftHand ? this.left : this.right;
        }
        
        void set(boolean leftHand, Profile profile) {
            if (leftHand) this.left = profile;
            else this.right = profile;
        }
        
        TransformOverride getOverride(boolean leftHand) {
            return leftHand ? this.leftOverride : this.rightOverride;
        }

        public PlayerArmModelLayer.ToolKind kind() {
            return kind;
        }

        public Profile right() {
            return right;
        }

        public Profile left() {
            return left;
        }
    }

    /**
     * Holds what the commit methods store: scale and offset deltas relative to a base, and
     * rotations taken as absolute values.
     */
    private static final class TransformOverride {
        float scale;
        float offX, offY, offZ;
        float rotX, rotY, rotZ;
        
        void set(Profile base, Profile target) {
            this.scale = target.scale - base.scale;
            this.offX = target.offX - base.offX;
            this.offY = target.offY - base.offY;
            this.offZ = target.offZ - base.offZ;
            this.rotX = target.rotX - base.rotX;
            this.rotY = target.rotY - base.rotY;
            this.rotZ = target.rotZ - base.rotZ;
        }
    }

    /**
     * Read-only holder for one entry as returned by snapshotSpecifics. The references are final,
     * but the Profile objects themselves stay mutable.
     */
    public static final class SpecificSnapshot {
        private final PlayerArmModelLayer.ToolKind kind;
        private final Profile right;
        private final Profile left;

        public SpecificSnapshot(PlayerArmModelLayer.ToolKind kind, Profile right, Profile left) {
            this.kind = kind;
            this.right = right;
            this.left = left;
        }

        public PlayerArmModelLayer.ToolKind kind() {
            return kind;
        }

        public Profile right() {
            return right;
        }

        public Profile left() {
            return left;
        }
    }
    
    /**
     * Without a stack, or with pose variations switched off, the stored profile is returned as is.
     * Otherwise the fields are passed as scale, offX, offY, offZ, rotX, rotY, rotZ in a
     * seven-float array together with the kind's constant name. When the hook returns true, a new
     * Profile is built from the array, so the stored tuning is never changed by variations.
     */
    public static Profile resolveProfile(ItemStack stack, PlayerArmModelLayer.ToolKind kind, boolean left) {
        Profile p = original$resolveProfile(stack, kind, left);
        if (p == null || stack == null) return p;
        if (!Hooks.poseVariations()) return p;
        float[] out = { p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ };
        if (!Hooks.armPoseVariation(stack,
                kind == null ? null : kind.name(), left, out)) {
            return p;
        }
        return new Profile(out[0], out[1], out[2], out[3], out[4], out[5], out[6]);
    }

}
