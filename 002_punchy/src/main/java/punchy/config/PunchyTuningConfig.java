/*
 * Loads, merges, applies and saves first-person tuning for held items, arms, the arm mesh and
 * several proxy renderers. loadAndApply resets every tuning store, applies the bundled defaults
 * and then the user's punchy_tuning.json, records BASELINE_STATE, layers resource-pack compat JSON
 * on top, and records INITIAL_STATE. Gson maps the JSON onto Data, GroupEntry, SpecificEntry and
 * Pose, and applyData pushes each section into ToolTuning, ArmToolTuning, ArmMeshTuning and the
 * proxy tunings. Saving runs the other way: captureCurrent snapshots the live stores, computeDelta
 * drops what matches a reference state, and the rest is written as JSON. A mix catalog of per-pack
 * animation options sits beside this and is built only when isMixThePacksEnabled returns true.
 */
package punchy.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import java.awt.Desktop;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import punchy.Punchy;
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

/**
 * Config loader for per-item tuning and animations.
 * Located at punchy/punchy_tuning.json inside the config directory.
 * Per-item and per-group (item/arm) transform tuning.
 */
public final class PunchyTuningConfig {
    /**
     * Shared by every read, write and deep copy. copyData and the copy*Entry helpers clone by
     * serialising to a JSON tree and reading it back, so a copy holds only what Gson serialises,
     * and null fields are not written at all because this builder does not enable null
     * serialisation.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "punchy_tuning.json";
    /**
     * Resource-manager id of the bundled defaults; loadDefaultsFromResource reads it through the
     * resource manager first, so a resource pack can replace it, and otherwise falls back to the
     * same path on the classpath.
     */
    private static final ResourceLocation DEFAULTS_ID = new ResourceLocation("punchy", "default_tuning.json");
    private static final String COMPAT_DIR_NAME = "minecraft/punchy/compat";

    private static final float EPSILON = 1.0e-6f;
    /**
     * Profile ids that installBundledCompatProfiles copies from the mod's assets into the config
     * compat folder on every compat pass, replacing any file already there with the same name.
     */
    private static final String[] BUNDLED_COMPAT_PROFILES = {"items_compat"};
    private static final String ARM_MESH_SIDE_KEY = "global";
    /**
     * Option id that means "use the baseline animations" in the mix catalog; normalizeMixOption
     * also maps blank, vanilla, punchy and mod_resources pack ids onto it.
     */
    private static final String MIX_DEFAULT_OPTION_ID = "punchy_default";
    /**
     * Snapshot of the live stores taken after the defaults and the user file are applied but
     * before compat overlays. Compat-profile saves and saveCurrentDeltaToFile diff against it,
     * saveCurrent moves it to the current snapshot after writing the user file, and the mix code
     * reads default-option entries from it.
     */
    private static Data BASELINE_STATE;
    /**
     * Snapshot taken at the end of loadAndApply, compat overlays included, and again after
     * saveCurrentDeltaToFile. Saves diff against it so only edits made since then are merged into
     * the user file, the helper file and profile files.
     */
    private static Data INITIAL_STATE;
    /**
     * Independent copy of the defaults as parsed, made before applyData edits the defaults in
     * place. It supplies the arm editor bases and is the reference that buildProfileSaveData diffs
     * profiles against; null when no defaults could be read.
     */
    private static Data DEFAULTS_RESOURCE_STATE;
    /**
     * True only while applyCompatOverlays runs applyData on the merged compat overlay; the finally
     * block clears it even when applyData throws.
     */
    private static boolean APPLYING_COMPAT_OVERLAY;

    public static final class Pose {
        /** Scale of the model (1.0 = normal). */
        public float scale;
        /** Offset position. */
        public float offX, offY, offZ;
        /** Rotation (degrees). */
        public float rotX, rotY, rotZ;
        /** Pivot point within the model. */
        public float pivotX, pivotY, pivotZ;
        /** Optional physics mode name (a ToolTuning.PhysicsMode constant). */
        public String physics;
        /** Prevents sprint-based lateral tilt from applying to this item profile. */
        @SerializedName(value = "disable_sprint_lateral_tilt", alternate = "disableSprintLateralTilt")
        public Boolean disableSprintLateralTilt;
        /** Whether custom arm tuning is kept (generic key). */
        @SerializedName(value = "keep_arm_tuning", alternate = "keepArmTuning")
        public Boolean keepArmTuning;
        /** Whether this pose keeps custom arm tuning on the trigger hand. */
        @SerializedName(
                value = "keep_trigger_arm_tuning",
                alternate = {"keepTriggerArmTuning", "keep_main_arm_tuning", "keepMainArmTuning"}
        )
        public Boolean keepTriggerArmTuning;
        /** Split-hand keys; toTool folds them into the generic keepArmTuning. */
        @SerializedName(value = "keep_arm_tuning_l", alternate = "keepArmTuningL")
        public Boolean keepArmTuningL;
        @SerializedName(value = "keep_arm_tuning_r", alternate = "keepArmTuningR")
        public Boolean keepArmTuningR;

        /**
         * Used by Gson. Fields keep their Java defaults, so a JSON pose that omits scale reads as
         * scale 0, not 1, and omitted flags stay null, meaning "not set".
         */
        public Pose() {}
        /**
         * Seven-value form for arm, mesh and proxy poses: pivots default to 0 and physics to null,
         * which toTool reads as no physics mode.
         */
        public Pose(float s, float ox, float oy, float oz, float rx, float ry, float rz) {
            this(s, ox, oy, oz, rx, ry, rz, 0f, 0f, 0f, null);
        }
        public Pose(float s, float ox, float oy, float oz, float rx, float ry, float rz, float px, float py, float pz) {
            this(s, ox, oy, oz, rx, ry, rz, px, py, pz, null);
        }
        public Pose(float s, float ox, float oy, float oz, float rx, float ry, float rz, float px, float py, float pz, String physics) {
            this.scale = s;
            this.offX = ox;
            this.offY = oy;
            this.offZ = oz;
            this.rotX = rx;
            this.rotY = ry;
            this.rotZ = rz;
            this.pivotX = px;
            this.pivotY = py;
            this.pivotZ = pz;
            this.physics = physics;
        }

        public static Pose fromTool(ToolTuning.Profile p) {
            // NONE and null both become a null physics string, so a profile without physics writes
            // no physics key in saved JSON.
            String phys = (p.physicsMode != null && p.physicsMode != ToolTuning.PhysicsMode.NONE) ? p.physicsMode.name() : null;
            Pose pose = new Pose(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ, p.pivotX, p.pivotY, p.pivotZ, phys);
            // Only the generic keepArmTuning is copied; the split L/R keys stay null on captured
            // poses, and applySpecificToolMetadata later decides whether to lift or split the
            // value.
            pose.disableSprintLateralTilt = p.disableSprintLateralTilt;
            pose.keepArmTuning = p.keepArmTuning;
            pose.keepTriggerArmTuning = p.keepTriggerArmTuning;
            return pose;
        }

        public static Pose fromArm(ArmToolTuning.Profile p) {
            return new Pose(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ);
        }

        /**
         * Builds the runtime profile. The physics name matches the enum case-insensitively, and a
         * blank or unknown name falls back to NONE instead of failing, so a typo silently disables
         * physics for this pose.
         */
        public ToolTuning.Profile toTool() {
            ToolTuning.PhysicsMode mode = ToolTuning.PhysicsMode.NONE;
            if (physics != null && !physics.isBlank()) {
                try {
                    mode = ToolTuning.PhysicsMode.valueOf(physics.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ignored) {}
            }
            ToolTuning.Profile profile = new ToolTuning.Profile(
                    scale, offX, offY, offZ, rotX, rotY, rotZ, pivotX, pivotY, pivotZ, mode);
            profile.disableSprintLateralTilt = disableSprintLateralTilt;
            // The generic value wins; without it the left key is used before the right, so a pose
            // with only keep_arm_tuning_l=false and keep_arm_tuning_r=true yields false.
            profile.keepArmTuning = keepArmTuning != null ? keepArmTuning
                    : (keepArmTuningL != null ? keepArmTuningL : keepArmTuningR);
            profile.keepTriggerArmTuning = keepTriggerArmTuning;
            return profile;
        }

        /**
         * Arm profiles hold only scale, offset and rotation, so pivots, physics and every flag on
         * this pose are dropped.
         */
        public ArmToolTuning.Profile toArm() {
            return new ArmToolTuning.Profile(scale, offX, offY, offZ, rotX, rotY, rotZ);
        }

        public static Pose fromArmMesh(ArmMeshTuning.Profile p) {
            // A null profile gives null so captureCurrent can store a missing mesh side as absent.
            if (p == null) return null;
            return new Pose(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ);
        }

        public ArmMeshTuning.Profile toArmMesh() {
            return new ArmMeshTuning.Profile(scale, offX, offY, offZ, rotX, rotY, rotZ);
        }

        public static Pose fromChestProxy(ChestProxyTuning.Profile p) {
            if (p == null) return null;
            return new Pose(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ);
        }

        public ChestProxyTuning.Profile toChestProxy() {
            // The proxy profile constructors take offsets and rotations first and scale last, the
            // reverse of Pose; every to*Proxy method below keeps this order.
            return new ChestProxyTuning.Profile(offX, offY, offZ, rotX, rotY, rotZ, scale);
        }

        public static Pose fromFluidProxy(FluidProxyTuning.Profile p) {
            if (p == null) return null;
            return new Pose(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ);
        }

        public FluidProxyTuning.Profile toFluidProxy() {
            return new FluidProxyTuning.Profile(offX, offY, offZ, rotX, rotY, rotZ, scale);
        }

        public static Pose fromEnchantParticleProxy(EnchantParticleProxyTuning.Profile p) {
            if (p == null) return null;
            return new Pose(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ);
        }

        public EnchantParticleProxyTuning.Profile toEnchantParticleProxy() {
            return new EnchantParticleProxyTuning.Profile(offX, offY, offZ, rotX, rotY, rotZ, scale);
        }

        public static Pose fromPaddleProxy(PaddleProxyTuning.Profile p) {
            if (p == null) return null;
            return new Pose(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ);
        }

        public PaddleProxyTuning.Profile toPaddleProxy() {
            return new PaddleProxyTuning.Profile(offX, offY, offZ, rotX, rotY, rotZ, scale);
        }

        public static Pose fromFishingLineProxy(FishingLineProxyTuning.Profile p) {
            if (p == null) return null;
            return new Pose(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ);
        }

        public FishingLineProxyTuning.Profile toFishingLineProxy() {
            return new FishingLineProxyTuning.Profile(offX, offY, offZ, rotX, rotY, rotZ, scale);
        }
    }

    /**
     * Right/left pair used by every per-side section. Either side may be null; the diff, copy and
     * merge helpers treat a set with both sides null as absent.
     */
    public static final class SideSet {
        public Pose right;
        public Pose left;
    }

    /**
     * One entry of Data.item. A key naming a registered custom group binds the entry to each
     * listed item as a specific binding; a key equal to a ToolKind constant name applies it to
     * that kind; any other key is not applied. The top-level right/left are copied into transforms
     * when transforms is missing.
     */
    public static final class GroupEntry {
        public SideSet transforms;

        /** Optional arm pose override for this tuning group. */
        public SideSet armTransforms;

        /**
         * Raw JSON: a mode name string, an object with name plus settings, or an array whose first
         * named element wins; resolvePhysicsEntry turns it into a PhysicsEntry.
         */
        public JsonElement physics;
        @SerializedName(value = "disable_sprint_lateral_tilt", alternate = "disableSprintLateralTilt")
        public Boolean disableSprintLateralTilt;
        @SerializedName(value = "keep_arm_tuning", alternate = "keepArmTuning")
        public Boolean keepArmTuning;
        @SerializedName(
                value = "keep_trigger_arm_tuning",
                alternate = {"keepTriggerArmTuning", "keep_main_arm_tuning", "keepMainArmTuning"}
        )
        public Boolean keepTriggerArmTuning;
        @SerializedName(value = "keep_arm_tuning_l", alternate = "keepArmTuningL")
        public Boolean keepArmTuningL;
        @SerializedName(value = "keep_arm_tuning_r", alternate = "keepArmTuningR")
        public Boolean keepArmTuningR;

        /**
         * Both animation lists pass to ToolTuning unchanged; for the mix catalog an entry counts
         * only when one of them is non-empty.
         */
        public List<CustomAnimationEntry> customAnimation;
        public List<CustomAnimationEntry> customItemAnimations;

        /** Particle emitter definitions, kept as raw JSON. */
        @SerializedName(value = "particle_emitters", alternate = "particleEmitters")
        public JsonElement particleEmitters;
        /**
         * The five particle fields are alternative spellings; readCompatParticleEffects reads all
         * of them in field order and concatenates their scripts into one list.
         */
        public JsonElement particle;
        public JsonElement particles;
        @SerializedName(value = "particle_effects", alternate = "particleEffects")
        public JsonElement particleEffects;
        @SerializedName(value = "particle_emission", alternate = "particleEmission")
        public JsonElement particleEmission;

        /** Better Combat integration entries (optional). */
        public List<BetterCombatEntry> betterCombat;

        /** Top-level right/left poses. */
        public Pose right;
        public Pose left;
    }


    /**
     * Tuning for the empty (unarmed) hand.
     */
    public static final class EmptyHandEntry {
        /**
         * Applied to ToolKind.EMPTY_HAND with the same group-level fallback rules as a kind entry
         * in Data.item, except that flags and physics are only applied when transforms or physics
         * is present.
         */
        public SideSet transforms;
        public JsonElement physics;
        @SerializedName(value = "disable_sprint_lateral_tilt", alternate = "disableSprintLateralTilt")
        public Boolean disableSprintLateralTilt;
        @SerializedName(value = "keep_arm_tuning", alternate = "keepArmTuning")
        public Boolean keepArmTuning;
        @SerializedName(
                value = "keep_trigger_arm_tuning",
                alternate = {"keepTriggerArmTuning", "keep_main_arm_tuning", "keepMainArmTuning"}
        )
        public Boolean keepTriggerArmTuning;
        @SerializedName(value = "keep_arm_tuning_l", alternate = "keepArmTuningL")
        public Boolean keepArmTuningL;
        @SerializedName(value = "keep_arm_tuning_r", alternate = "keepArmTuningR")
        public Boolean keepArmTuningR;
        /** Optional arm pose override for empty-hand animations. */
        public SideSet armTransforms;
        public List<CustomAnimationEntry> customAnimation;
        public List<CustomAnimationEntry> customItemAnimations;
        public List<BetterCombatEntry> betterCombat;
    }

    /**
     * Root of the tuning JSON. Maps start empty, so a new Data serialises them as {};
     * pruneEmptyCollections turns empty maps into null before delta saves so they are left out of
     * the file.
     */
    public static final class Data {
        public Map<String, GroupEntry> item = new HashMap<>();
        /** Optional default animation entries. */
        @SerializedName(value = "default_animations", alternate = "defaultAnimations")
        public List<CustomAnimationEntry> default_animations;
        /**
         * Only the "global" key is read by applyData, captureCurrent and computeDelta; other keys
         * survive merges but are never applied.
         */
        public Map<String, SideSet> armMesh = new HashMap<>();
        /**
         * Shared item pose pushed through ToolTuning.applyGlobal; saveCurrent removes it from the
         * creator helper delta.
         */
        public SideSet globalItem;
        public SideSet globalArm;
        public EmptyHandEntry emptyHand;
        public Map<String, Pose> chestProxy = new HashMap<>();
        public Map<String, Pose> fluidProxy = new HashMap<>();
        public Map<String, Pose> enchantParticleProxy = new HashMap<>();
        public Map<String, Pose> paddleProxy = new HashMap<>();
        public Map<String, Pose> fishingLineProxy = new HashMap<>();
        /**
         * Keyed by item id; resolveSpecificItemId also accepts keys with a '#', '|' or '@' suffix
         * after the id.
         */
        public Map<String, SpecificEntry> itemSpecific = new HashMap<>();
        /**
         * Named item lists registered into REGISTRY_CUSTOM_GROUPS before applyData runs, so
         * Data.item keys and animation item lists can refer to them by name.
         */
        @SerializedName(value = "customGroups", alternate = "custom_groups")
        public List<CustomGroupDefinition> customGroups;
    }

    public static final class AnimationRef {
        public String type;
        public String name;
    }

    /**
     * Parsed form of a physics JSON object; resolvePhysicsMode reads only name, and
     * resolvePhysicsSettings copies every non-null tuning field.
     */
    public static final class PhysicsEntry {
        public String name;
        /** Limits the maximum rotation angle (degrees) in all directions. */
        public Float limitDeg;
        /** Upwards limit specifically for pitch. */
        public Float limitDegUp;
        /** Downwards limit specifically for pitch. */
        public Float limitDegDown;
        /** Sprint/running multiplier. */
        public Float force;
        /** Overall pendulum responsiveness. */
        public Float speed;
        /** Camera look-around wobble strength. */
        public Float cameraSens;
        /** Weight of the swing. */
        public Float gravity;
        /** Damping for a smoother stop. */
        public Float motionSens;
        /** Inverts the rotation. */
        public Boolean invert;
        /** Whether hand rotation is taken into account. */
        public Boolean handSpace;
        public Boolean enableCreaturePhysics;
    }

    /**
     * One trigger animation definition handed to ToolTuning as is. This class reads only type,
     * which the mix code trims and lower-cases to group entries for per-type selection.
     */
    public static final class CustomAnimationEntry {
        public String type;

        /** Optional friendly key for this event. */
        public String key;

        /**
         * Gson fills this from any of four key spellings; the compat particle parser writes a
         * similar trigger_falling_min_blocks token from its own keys.
         */
        @SerializedName(value = "min_blocks", alternate = {"minBlocks", "falling_min_blocks", "trigger_falling_min_blocks"})
        public Float min_blocks;

        public String var_1;
        public String var_2;
        public String var_3;

        public String critical_hit;

        public String name;
        public String animation;
        public String start;
        /** Optional name of the looping segment. */
        public String looping;
        public String end;

        /** Multi-phase animation sequence. */
        @SerializedName(value = "stage_1", alternate = "stage1")
        public String stage_1;
        @SerializedName(value = "stage_2", alternate = "stage2")
        public String stage_2;
        @SerializedName(value = "stage_3", alternate = "stage3")
        public String stage_3;

        public String keep_looping;
        /** Optional list of item IDs that should play this animation (e.g. "minecraft:iron_sword"). */
        public List<String> items;

        /** Optional block-state condition. */
        public JsonObject blockState;

        public Boolean in_water;
        public Boolean inside_water;

        /** Block detection condition. */
        public BlockDetection block_detection;

        /** Weather condition (raining/thundering/clear). */
        public WeatherDetection weather_detection;

        /** Time condition (Minecraft daytime). */
        public TimeDetection time_detection;

        /** Biome condition. */
        public BiomeDetection biome_detection;

        /** If true, skip the blend-in at the start. */
        public Boolean skip_blend_in;

        /** If true, skip the blend-out at the end. */
        public Boolean skip_blend_out;

        /** Disables swim/float locomotion overlays while this trigger animation runs. */
        public Boolean disable_swim_animation;

        /** Disables walking animations while walking across liquids. */
        public Boolean disable_walk_on_water_animation;

        /** If true, disables the rain-drying animation while this trigger animation runs. */
        public Boolean disable_rain_dry_out;

        public Boolean disable_all_particles;

        /** Optional list of physics-managed bone names to hold while this trigger animation runs. */
        @SerializedName(value = "disable_physics_bones", alternate = "disable_pendulum_bones")
        public List<String> disable_physics_bones;

        /**
         * If set, overrides how long normal first-person item rendering is suppressed after this trigger starts.
         */
        public Float interfaceDelay;

        /**
         * If true, prevents vanilla held-item usage poses (bow draw, shield raise, etc.)
         * while this animation is playing.
         */
        @SerializedName(value = "supressItemUsage", alternate = "suppressItemUsage")
        public Boolean supressItemUsage;

        /**
         * Gson fills this field from starItemUsagenow, startItemUsageNow or startItemUsagenow.
         */
        @SerializedName(value = "starItemUsagenow", alternate = {"startItemUsageNow", "startItemUsagenow"})
        public Boolean starItemUsagenow;

        /** If true, stop this trigger immediately when its trigger state is released. */
        public Boolean stop_immediate;

        /** If true, skip the equip phase and cut directly to the start frame. */
        @SerializedName(value = "skip_hand_equip", alternate = {"disable_hand_equip", "no_hand_equip"})
        public Boolean skip_hand_equip;

        /** Optional override for this segment's loop speed cap. */
        public Float loop_speed_max;
        /** Optional override for this segment's loop speed ramp. */
        public Float loop_speed_ramp;

        public Boolean isJavaBlock;

        /** Optional display title of this entry. */
        public String title;

        /** Optional alternative clips that can play in place of this entry's animation. */
        public List<AnimationVariation> variations;
    }

    public static final class AnimationVariation {
        /** Clip name of this variation. */
        public String name;
    }

    public static final class BlockDetection {
        /** Single block id. */
        public String block;
        /** Multiple block ids. */
        public List<String> blocks;
        /** Cube radius in blocks. */
        public Integer radius;

        /** Offset from the player's position. */
        public Integer offsetX;
        public Integer offsetY;
        public Integer offsetZ;
    }

    public static final class WeatherDetection {
        public Boolean raining;
        public Boolean thundering;
        public Boolean clear;
    }

    public static final class TimeDetection {
        /** Minimum Minecraft daytime. */
        public Integer min;
        /** Maximum Minecraft daytime. */
        public Integer max;
        /** Alternative range representation. */
        public List<Integer> range;
    }

    public static final class BiomeDetection {
        /** Single biome id or biome tag id. */
        public String biome;
        /** Multiple biome ids or biome tag ids. */
        public List<String> biomes;
        /** Sampling radius in blocks. */
        public Integer radius;

        /** Offset from the player's position. */
        public Integer offsetX;
        public Integer offsetY;
        public Integer offsetZ;
    }

    /**
     * Up to six attack names per entry, passed through to ToolTuning untouched; this class reads
     * none of them.
     */
    public static final class BetterCombatEntry {
        public String type;
        public String attack_1;
        public String attack_2;
        public String attack_3;
        public String attack_4;
        public String attack_5;
        public String attack_6;
    }

    /**
     * Named list of item id strings. Lookups through matchesItemList fall back to a
     * case-insensitive name match, while applyData's custom-group pass needs the exact name.
     */
    public static final class CustomGroupDefinition {
        public String name;
        public List<String> items;
    }

    /**
     * KIND slots carry animations for a whole ToolKind; SPECIFIC slots carry one item id's
     * animations.
     */
    private enum MixSlotType {
        KIND,
        SPECIFIC
    }

    /**
     * Animation lists that one pack option contributes to a slot; the lists are shallow copies
     * made by copyCustomAnimationList, and the entries are shared.
     */
    private static final class MixSlotPayload {
        VanillaFirstPersonItemLayer.ToolKind kind;
        List<CustomAnimationEntry> customAnimation;
        List<CustomAnimationEntry> customItemAnimations;
    }

    /**
     * Catalog entry for one slot, keyed "kind:<lower-case kind name>" or "specific:<item id>".
     */
    private static final class MixSlotDef {
        String slotId;
        String label;
        MixSlotType type;
        VanillaFirstPersonItemLayer.ToolKind kind;
        ResourceLocation itemId;
        /**
         * Pack option ids in first-seen order; collectMixCatalogProfile walks each resource stack
         * from its last element to its first.
         */
        final LinkedHashSet<String> optionOrder = new LinkedHashSet<>();
        final LinkedHashMap<String, MixSlotPayload> optionPayloads = new LinkedHashMap<>();
        /**
         * Items whose specific animations were folded into this kind slot because their kind
         * resolved; applyMixSelections clears and re-applies them together with the slot.
         */
        final LinkedHashSet<ResourceLocation> mergedSpecificItems = new LinkedHashSet<>();
        /**
         * Per option, the specific payloads folded into this kind slot, keyed by item id.
         */
        final LinkedHashMap<String, LinkedHashMap<ResourceLocation, MixSlotPayload>> optionSpecificPayloads = new LinkedHashMap<>();
        /**
         * Last option recorded for the slot; used when the user has chosen nothing or chose an
         * option that is no longer listed.
         */
        String resourceOrderOption;
    }

    private static final class MixCatalog {
        final LinkedHashMap<String, MixSlotDef> slots = new LinkedHashMap<>();
    }

    /**
     * One compat JSON resource plus the keys used to order it: pack priority descending, then
     * discovery order, stack order and id.
     */
    private static final class CompatResourceEntry {
        final ResourceLocation id;
        final String profile;
        final Resource resource;
        /**
         * Higher values sort first, and because the merge keeps the first value it sees, a higher
         * priority wins.
         */
        final int packPriority;
        final int discoveryOrder;
        final int stackOrder;

        CompatResourceEntry(ResourceLocation id, String profile, Resource resource, int packPriority, int discoveryOrder, int stackOrder) {
            this.id = id;
            this.profile = profile;
            this.resource = resource;
            this.packPriority = packPriority;
            this.discoveryOrder = discoveryOrder;
            this.stackOrder = stackOrder;
        }
    }

    /**
     * A specific item-id binding.
     */
    public static final class SpecificEntry {
        /**
         * Must be an exact ToolKind constant name for applyData; when missing or unknown the kind
         * is resolved from the registered item.
         */
        public String kind;
        /**
         * Arm kind constant name; applyData falls back to kind, and then to AXE, when applying arm
         * transforms.
         */
        public String armKind;
        public String renamed;
        /** Optional explicit physics (string or object). */
        public JsonElement physics;

        @SerializedName(value = "disable_sprint_lateral_tilt", alternate = "disableSprintLateralTilt")
        public Boolean disableSprintLateralTilt;

        @SerializedName(value = "keep_arm_tuning", alternate = "keepArmTuning")
        public Boolean keepArmTuning;
        @SerializedName(
                value = "keep_trigger_arm_tuning",
                alternate = {"keepTriggerArmTuning", "keep_main_arm_tuning", "keepMainArmTuning"}
        )
        public Boolean keepTriggerArmTuning;
        @SerializedName(value = "keep_arm_tuning_l", alternate = "keepArmTuningL")
        public Boolean keepArmTuningL;
        @SerializedName(value = "keep_arm_tuning_r", alternate = "keepArmTuningR")
        public Boolean keepArmTuningR;

        /** Custom model for the item. */
        public String model;

        /** Custom model data override for the item. */
        @com.google.gson.annotations.SerializedName(value = "customModelData", alternate = {"custom_model_data", "custommodeldata"})
        public Integer customModelData;

        /** Mesh animation references. */
        public List<AnimationRef> animation;

        /** Trigger-based custom animations. */
        public List<CustomAnimationEntry> customAnimation;
        public List<CustomAnimationEntry> customItemAnimations;

        /** Particle emitter definitions, kept as raw JSON. */
        @SerializedName(value = "particle_emitters", alternate = "particleEmitters")
        public JsonElement particleEmitters;
        public JsonElement particle;
        public JsonElement particles;
        @SerializedName(value = "particle_effects", alternate = "particleEffects")
        public JsonElement particleEffects;
        @SerializedName(value = "particle_emission", alternate = "particleEmission")
        public JsonElement particleEmission;

        /** Better Combat integration entries (optional). */
        public List<BetterCombatEntry> betterCombat;

        public SideSet transforms;
        public SideSet armTransforms;
    }

    /**
     * Group name to item id list, filled from the defaults, the user file and compat data in that
     * order, so a later definition with exactly the same name replaces an earlier one. Cleared at
     * the start of every loadAndApply.
     */
    private static final Map<String, List<String>> REGISTRY_CUSTOM_GROUPS = new HashMap<>();

    /**
     * Replaced wholesale on each compat pass; left empty whenever isMixThePacksEnabled returns
     * false.
     */
    private static MixCatalog MIX_CATALOG = new MixCatalog();

    private PunchyTuningConfig() {}

    /**
     * Returns false, so getMixPackSlotIds, setMixPackSelection and getMixPreferredOptionForStack
     * take their disabled branches, and applyCompatOverlays installs an empty catalog and clears
     * stored pack selections.
     */
    private static boolean isMixThePacksEnabled() {
        return false;
    }

    /**
     * Slot ids in catalog insertion order, returned as a fresh list the caller may change.
     */
    public static List<String> getMixPackSlotIds() {
        if (!isMixThePacksEnabled()) return List.of();
        if (MIX_CATALOG.slots.isEmpty()) return List.of();
        return new ArrayList<>(MIX_CATALOG.slots.keySet());
    }

    /**
     * An unknown id is returned as its own label so a caller can still show something; null or
     * blank gives an empty string.
     */
    public static String getMixPackSlotLabel(String slotId) {
        if (slotId == null || slotId.isBlank()) return "";
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        return slot == null ? slotId : slot.label;
    }

    /**
     * True for a specific slot that the user has not forced and that is not auto-used, meaning its
     * animations follow the item's kind slot.
     */
    public static boolean isMixPackSlotInheritingKind(String slotId) {
        if (slotId == null || slotId.isBlank()) return false;
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        return slot != null
                && slot.type == MixSlotType.SPECIFIC
                && !isSpecificSlotForced(slot)
                && !shouldAutoUseSpecificSlot(slot);
    }

    /**
     * The default option always comes first, then pack options in discovery order; an unknown slot
     * gives an empty list.
     */
    public static List<String> getMixPackSlotOptionIds(String slotId) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        if (slot == null) return List.of();
        List<String> ids = new ArrayList<>();
        ids.add(MIX_DEFAULT_OPTION_ID);
        ids.addAll(slot.optionOrder);
        return ids;
    }

    /**
     * An inheriting specific slot reports the kind slot's selection, or the default when the item
     * has no kind or the kind has no slot. Other slots resolve through the stored choice, then
     * resourceOrderOption, then the default.
     */
    public static String getMixPackSelectedOption(String slotId) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        if (slot == null) return MIX_DEFAULT_OPTION_ID;
        if (slot.type == MixSlotType.SPECIFIC
                && (!isSpecificSlotForced(slot) && !shouldAutoUseSpecificSlot(slot))) {
            String inherited = resolveInheritedKindOption(slot);
            return inherited == null ? MIX_DEFAULT_OPTION_ID : inherited;
        }
        return resolveSelectedOption(slot);
    }

    /**
     * Stores the normalized option, clears every per-type choice of the slot, and for a specific
     * slot sets forcing on for any pack option and off for the default. Returns false only for an
     * unknown slot or when the mix feature is off.
     */
    public static boolean setMixPackSelection(String slotId, String optionId) {
        if (!isMixThePacksEnabled()) return false;
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        if (slot == null) return false;
        String normalized = normalizeMixOption(optionId);
        if (normalized == null) return false;

        if (!MIX_DEFAULT_OPTION_ID.equals(normalized) && !slot.optionOrder.contains(normalized)) {
            // Options that are not listed are accepted as well.
        }

        // Clearing the per-type choices makes the new main option apply to every entry type of the
        // slot until the user picks types again.
        PunchyConfig.setAnimationPackSelection(slot.slotId, normalized);
        PunchyConfig.clearAnimationPackTypeSelections(slot.slotId);

        // For specific slots: any option other than the default forces the specific mapping.
        if (slot.type == MixSlotType.SPECIFIC) {
            boolean force = !MIX_DEFAULT_OPTION_ID.equals(normalized);
            PunchyConfig.setMixSpecificForceOverride(slot.slotId, force);
        }

        return true;
    }

    /**
     * Union of entry types from the default option's payload and every pack option payload, in
     * first-seen order. Only customAnimation is scanned; customItemAnimations never add a type.
     */
    public static List<String> getMixPackSlotEntryTypes(String slotId) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        if (slot == null) return List.of();
        LinkedHashSet<String> types = new LinkedHashSet<>();
        MixSlotPayload baseline = baselinePayloadForSlot(slot);
        collectEntryTypes(types, baseline == null ? null : baseline.customAnimation);
        for (MixSlotPayload payload : slot.optionPayloads.values()) {
            collectEntryTypes(types, payload == null ? null : payload.customAnimation);
        }
        return new ArrayList<>(types);
    }

    /**
     * Types worth offering a per-type choice for: those supplied by at least one pack option,
     * since the default is always present in the option list and alone gives a size of 1.
     */
    public static List<String> getMixPackExpandableEntryTypes(String slotId) {
        List<String> types = getMixPackSlotEntryTypes(slotId);
        if (types.isEmpty()) {
            return List.of();
        }
        List<String> out = new ArrayList<>();
        for (String type : types) {
            if (getMixPackSlotEntryTypeOptionIds(slotId, type).size() > 1) {
                out.add(type);
            }
        }
        return out;
    }

    /**
     * The default is listed first even when the baseline lacks the type; a pack option is listed
     * only when its customAnimation has an entry of that type.
     */
    public static List<String> getMixPackSlotEntryTypeOptionIds(String slotId, String entryType) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        String normalizedType = normalizeEntryType(entryType);
        if (slot == null || normalizedType == null) {
            return List.of();
        }
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        ids.add("punchy_default");
        for (String optionId : slot.optionOrder) {
            MixSlotPayload payload = slot.optionPayloads.get(optionId);
            if (payloadHasType(payload, normalizedType)) {
                ids.add(optionId);
            }
        }
        return new ArrayList<>(ids);
    }

    /**
     * With no stored per-type choice, the slot's main selection is returned.
     */
    public static String getMixPackSelectedEntryTypeOption(String slotId, String entryType) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        String normalizedType = normalizeEntryType(entryType);
        if (slot == null || normalizedType == null) {
            return "punchy_default";
        }
        String main = getMixPackSelectedOption(slotId);
        return resolveSelectedTypeOption(slot, normalizedType, main);
    }

    public static boolean hasMixPackEntryTypeOverride(String slotId, String entryType) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        String normalizedType = normalizeEntryType(entryType);
        if (slot == null || normalizedType == null) {
            return false;
        }
        // Reads the raw stored value, so a choice that no longer resolves to a listed option is
        // still reported as an override.
        String selected = PunchyConfig.getAnimationPackTypeSelection(slot.slotId, normalizedType);
        return selected != null && !selected.isBlank();
    }

    /**
     * Accepts options listed for the type or equal to the slot's main selection. Picking the main
     * option or the default stores null, which removes the override; the type then follows the
     * main selection, so choosing the default while a pack is the main option yields that pack.
     */
    public static boolean setMixPackEntryTypeSelection(String slotId, String entryType, String optionId) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        String normalizedType = normalizeEntryType(entryType);
        if (slot == null || normalizedType == null) {
            return false;
        }
        String normalizedOption = normalizeMixOption(optionId);
        if (normalizedOption == null) {
            return false;
        }

        List<String> allowed = getMixPackSlotEntryTypeOptionIds(slotId, normalizedType);
        String mainOption = getMixPackSelectedOption(slotId);
        if (!allowed.contains(normalizedOption) && (mainOption == null || mainOption.isBlank() || !mainOption.equals(normalizedOption))) {
            return false;
        }

        if (normalizedOption.equals(mainOption)) {
            PunchyConfig.setAnimationPackTypeSelection(slot.slotId, normalizedType, null);
        } else if ("punchy_default".equals(normalizedOption)) {
            PunchyConfig.setAnimationPackTypeSelection(slot.slotId, normalizedType, null);
        } else {
            PunchyConfig.setAnimationPackTypeSelection(slot.slotId, normalizedType, normalizedOption);
        }
        return true;
    }

    /**
     * Returns null when the mix feature is off, which callers can tell apart from the default
     * option id. Otherwise the item's specific slot is used when forced or auto-used, then the
     * slot for the item's resolved kind, with INGREDIENT as the resolver's fallback kind, else the
     * default.
     */
    public static String getMixPreferredOptionForStack(ItemStack stack) {
        if (!isMixThePacksEnabled()) {
            return null;
        }
        if (stack == null || stack.m_41619_()) {
            return "punchy_default";
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (itemId == null) {
            return "punchy_default";
        }

        // Built the same way collectMixSlotsFromData names slots, e.g. item minecraft:iron_sword
        // gives "specific:minecraft:iron_sword".
        String specificSlotId = "specific:" + itemId;
        MixSlotDef specificSlot = MIX_CATALOG.slots.get(specificSlotId);
        if (specificSlot != null && (isSpecificSlotForced(specificSlot) || shouldAutoUseSpecificSlot(specificSlot))) {
            return resolveSelectedOption(specificSlot);
        }

        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        if (kind == null) {
            return "punchy_default";
        }
        // Kind slot ids use the lower-cased enum name, e.g. EMPTY_HAND gives "kind:empty_hand".
        String kindSlotId = "kind:" + kind.name().toLowerCase(Locale.ROOT);
        MixSlotDef kindSlot = MIX_CATALOG.slots.get(kindSlotId);
        if (kindSlot == null) {
            return "punchy_default";
        }
        return resolveSelectedOption(kindSlot);
    }

    /** Like {@link #getMixPreferredOptionForStack}, but honours the option chosen for the entry's own type. */
    public static String getMixPreferredOptionForEntry(ItemStack stack, CustomAnimationEntry entry) {
        // Repeats the slot choice of getMixPreferredOptionForStack so the per-type option comes
        // from the same slot as the main one; with no entry type, no slot or the mix feature off,
        // the main result is returned unchanged.
        String main = getMixPreferredOptionForStack(stack);
        String type = normalizeEntryType(entry == null ? null : entry.type);
        if (main == null || type == null || stack == null || stack.m_41619_()) {
            return main;
        }
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        MixSlotDef slot = itemId == null ? null : MIX_CATALOG.slots.get("specific:" + itemId);
        if (slot == null || !(isSpecificSlotForced(slot) || shouldAutoUseSpecificSlot(slot))) {
            VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
            slot = kind == null ? null : MIX_CATALOG.slots.get("kind:" + kind.name().toLowerCase(Locale.ROOT));
        }
        return slot == null ? main : resolveSelectedTypeOption(slot, type, main);
    }

    public static void resetMixPackSelectionsToResourcepackOrder() {
        // Clears every stored pack choice, so each slot falls back to its resourceOrderOption.
        PunchyConfig.clearAnimationPackSelections();
    }

    /** Clears the registered custom groups. */
    public static void clearGroupsRegistry() {
        REGISTRY_CUSTOM_GROUPS.clear();
    }

    // ---------------- Helpers ----------------

    /** Matches either a direct item id, or a registered custom group name containing the item. */
    public static boolean matchesItemList(ItemStack stack, List<String> items) {
        // Group names are tried before ids, so a name that is both a group and a parseable id
        // matches through the group's list first; a null parse result just skips the id
        // comparison.
        if (stack == null || items == null || items.isEmpty()) return false;
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        String current = (itemId == null) ? null : itemId.toString();
        if (current == null || current.isBlank()) return false;
        for (String e : items) {
            if (e == null) continue;
            String t = e.trim();
            if (t.isEmpty()) continue;
            List<String> groupItems = resolveCustomGroupItems(t);
            if (groupItems != null && groupItems.contains(current)) return true;
            ResourceLocation key = ResourceLocation.m_135820_(t);
            if (key != null && current.equals(key.toString())) return true;
        }
        return false;
    }

    /**
     * Exact name first, then a case-insensitive scan; if several names differ only in case the
     * scan returns whichever the HashMap yields first.
     */
    private static List<String> resolveCustomGroupItems(String groupName) {
        if (groupName == null) return null;
        List<String> items = REGISTRY_CUSTOM_GROUPS.get(groupName);
        if (items != null) return items;
        for (Map.Entry<String, List<String>> entry : REGISTRY_CUSTOM_GROUPS.entrySet()) {
            if (entry.getKey() == null) continue;
            if (entry.getKey().equalsIgnoreCase(groupName)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when no field yields a script, so callers can tell
     * "no particles" from an empty set.
     */
    private static List<String> readCompatParticleEffects(SpecificEntry entry) {
        if (entry == null) return null;
        List<String> out = new ArrayList<>();
        appendCompatParticleEffects(out, entry.particleEmitters);
        appendCompatParticleEffects(out, entry.particle);
        appendCompatParticleEffects(out, entry.particles);
        appendCompatParticleEffects(out, entry.particleEffects);
        appendCompatParticleEffects(out, entry.particleEmission);
        return out.isEmpty() ? null : out;
    }

    private static List<String> readCompatParticleEffects(GroupEntry entry) {
        if (entry == null) return null;
        List<String> out = new ArrayList<>();
        appendCompatParticleEffects(out, entry.particleEmitters);
        appendCompatParticleEffects(out, entry.particle);
        appendCompatParticleEffects(out, entry.particles);
        appendCompatParticleEffects(out, entry.particleEffects);
        appendCompatParticleEffects(out, entry.particleEmission);
        return out.isEmpty() ? null : out;
    }

    /**
     * Arrays recurse, objects become one particle(...) script, strings are normalized; numbers,
     * booleans and JSON null are dropped.
     */
    private static void appendCompatParticleEffects(List<String> out, JsonElement element) {
        if (out == null || element == null || element.isJsonNull()) return;
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                appendCompatParticleEffects(out, child);
            }
            return;
        }
        if (element.isJsonObject()) {
            String script = compatParticleObjectToScript(element.getAsJsonObject());
            if (script != null && !script.isBlank()) out.add(script);
            return;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String normalized = normalizeCompatParticleEffect(element.getAsString());
            if (normalized != null && !normalized.isBlank()) out.add(normalized);
        }
    }

    /**
     * Three accepted string forms: an existing particle(...) call kept as is, key=value text
     * wrapped as particle(...), or a parseable id turned into particle(type=<id>); anything else
     * gives null. For example "a=1, b=2" becomes "particle(a=1, b=2)".
     */
    private static String normalizeCompatParticleEffect(String raw) {
        if (raw == null || raw.isBlank()) return null;
        String trimmed = raw.trim();
        if (trimmed.startsWith("particle(") && trimmed.endsWith(")")) return trimmed;
        if (trimmed.contains("=")) return "particle(" + trimmed + ")";
        ResourceLocation parsed = ResourceLocation.m_135820_(trimmed);
        if (parsed != null) return "particle(type=" + parsed + ")";
        return null;
    }

    /**
     * Builds "particle(k1=v1, k2=v2)" from the object's keys in JSON order, e.g.
     * {"type":"x","count":3} gives "particle(type=x, count=3)". Triggers and on_animation expand
     * into several tokens, render hints and values that cannot become a token are skipped, and an
     * object with nothing left yields null.
     */
    private static String compatParticleObjectToScript(JsonObject object) {
        if (object == null) return null;
        // Only a primitive enabled value is tested, and one that cannot be read as a boolean
        // counts as true because the fallback passed is true.
        if (object.has("enabled") && object.get("enabled").isJsonPrimitive()
                && !readCompatBoolean(object.get("enabled"), true)) {
            return null;
        }
        StringJoiner joiner = new StringJoiner(", ");
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String key = entry.getKey();
            if (key == null || key.isBlank() || "enabled".equalsIgnoreCase(key)
                    || isIgnoredCompatParticleRenderHint(key)) {
                continue;
            }
            if ("triggers".equalsIgnoreCase(key) && entry.getValue() != null && !entry.getValue().isJsonNull()) {
                appendCompatTriggerTokens(joiner, entry.getValue());
                continue;
            }
            if ("on_animation".equalsIgnoreCase(key) && entry.getValue() != null && entry.getValue().isJsonObject()) {
                appendCompatOnAnimationTokens(joiner, entry.getValue().getAsJsonObject());
                continue;
            }
            String value = compatParticleValueToToken(entry.getValue());
            if (value == null || value.isBlank()) continue;
            joiner.add(key.trim() + "=" + value);
        }
        String body = joiner.toString();
        return body.isBlank() ? null : "particle(" + body + ")";
    }

    /**
     * Emissive and emission strength, blur and clamp keys are left out of the script; the match
     * trims the key and ignores case.
     */
    private static boolean isIgnoredCompatParticleRenderHint(String key) {
        if (key == null || key.isBlank()) return false;
        String normalized = key.trim().toLowerCase(Locale.ROOT);
        return "emissive_strength".equals(normalized)
                || "emission_strength".equals(normalized)
                || "emissive_blur".equals(normalized)
                || "emission_blur".equals(normalized)
                || "emissive_clamp".equals(normalized)
                || "emission_clamp".equals(normalized);
    }

    /**
     * Primitives pass through as text; three-element primitive arrays and x/y/z objects become
     * "x:y:z", e.g. [0.5, 1, 0] gives "0.5:1:0". Arrays of other lengths, nested values and other
     * objects give null, so the key is dropped.
     */
    private static String compatParticleValueToToken(JsonElement value) {
        if (value == null || value.isJsonNull()) return null;
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        }
        if (value.isJsonArray()) {
            JsonArray arr = value.getAsJsonArray();
            if (arr.size() != 3) return null;
            StringJoiner joiner = new StringJoiner(":");
            for (JsonElement part : arr) {
                if (part == null || !part.isJsonPrimitive()) return null;
                joiner.add(part.getAsString());
            }
            return joiner.toString();
        }
        if (value.isJsonObject()) {
            JsonObject obj = value.getAsJsonObject();
            if (obj.has("x") && obj.has("y") && obj.has("z")
                    && obj.get("x").isJsonPrimitive() && obj.get("y").isJsonPrimitive() && obj.get("z").isJsonPrimitive()) {
                return obj.get("x").getAsString() + ":"
                        + obj.get("y").getAsString() + ":"
                        + obj.get("z").getAsString();
            }
        }
        return null;
    }

    /**
     * Adds on_animation_name (trimmed, only when non-blank) and on_animation_timecode (as given),
     * each only when its value is a JSON primitive.
     */
    private static void appendCompatOnAnimationTokens(StringJoiner joiner, JsonObject onAnimation) {
        if (joiner == null || onAnimation == null) return;
        JsonElement name = onAnimation.get("name");
        JsonElement timecode = onAnimation.get("timecode");
        if (name != null && name.isJsonPrimitive()) {
            String n = name.getAsString();
            if (n != null && !n.isBlank()) {
                joiner.add("on_animation_name=" + n.trim());
            }
        }
        if (timecode != null && timecode.isJsonPrimitive()) {
            joiner.add("on_animation_timecode=" + timecode.getAsString());
        }
    }

    /**
     * Dispatches on shape: an object of flags, an array of trigger names that also switches to
     * any-of matching, or a single name.
     */
    private static void appendCompatTriggerTokens(StringJoiner joiner, JsonElement triggersElement) {
        if (joiner == null || triggersElement == null || triggersElement.isJsonNull()) return;
        if (triggersElement.isJsonObject()) {
            appendCompatTriggerTokens(joiner, triggersElement.getAsJsonObject());
            return;
        }
        if (triggersElement.isJsonArray()) {
            appendCompatTriggerList(joiner, triggersElement.getAsJsonArray());
            return;
        }
        if (triggersElement.isJsonPrimitive()) {
            appendCompatNamedTrigger(joiner, triggersElement.getAsString());
        }
    }

    /**
     * For each trigger the first alias key with a truthy value adds one token, so aliases never
     * produce duplicates, and tokens come in this fixed order rather than JSON order. E.g.
     * {"walking":"yes","biome":["a","b"]} gives trigger_walking=true and trigger_biomes=a|b.
     */
    private static void appendCompatTriggerTokens(StringJoiner joiner, JsonObject triggers) {
        if (joiner == null || triggers == null) return;
        appendCompatTrueTrigger(joiner, triggers, "trigger_jump", "jump", "trigger_jump", "triggerJump");
        appendCompatTrueTrigger(joiner, triggers, "trigger_landing", "landing", "trigger_landing", "triggerLanding");
        appendCompatTrueTrigger(joiner, triggers, "trigger_walking", "walking", "walkgin", "trigger_walking", "triggerWalking");
        appendCompatTrueTrigger(joiner, triggers, "trigger_sprinting", "sprinting", "trigger_sprinting", "triggerSprinting");
        appendCompatTrueTrigger(joiner, triggers, "trigger_swimming", "swimming", "swiming", "trigger_swimming", "triggerSwimming");
        appendCompatTrueTrigger(joiner, triggers, "trigger_attacking", "attacking", "attack", "trigger_attacking", "triggerAttacking");
        appendCompatTrueTrigger(joiner, triggers, "trigger_use_item", "use_item", "useitem", "useItem", "trigger_use_item", "triggerUseItem", "trigger_useitem", "triggerUseitem");
        appendCompatTrueTrigger(joiner, triggers, "trigger_mining", "mining", "trigger_mining", "triggerMining");

        JsonElement falling = triggers.get("falling");
        if (falling != null && !falling.isJsonNull()) {
            if (falling.isJsonPrimitive()) {
                if (readCompatBoolean(falling, false)) {
                    joiner.add("trigger_falling=true");
                }
            } else if (falling.isJsonObject()) {
                // An object enables falling whatever it contains; it may also carry a minimum
                // height.
                joiner.add("trigger_falling=true");
                Float minBlocks = readCompatFallingMinBlocks(falling.getAsJsonObject());
                if (minBlocks != null) {
                    joiner.add("trigger_falling_min_blocks=" + minBlocks);
                }
            }
        }

        List<String> biomes = readCompatTriggerBiomeNames(triggers.get("biome"));
        if (!biomes.isEmpty()) {
            joiner.add("trigger_biomes=" + String.join("|", biomes));
        }
    }

    /**
     * trigger_mode=any is added first, even when no name in the array is recognised.
     */
    private static void appendCompatTriggerList(StringJoiner joiner, JsonArray triggers) {
        if (joiner == null || triggers == null) return;
        joiner.add("trigger_mode=any");
        for (JsonElement element : triggers) {
            if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) continue;
            appendCompatNamedTrigger(joiner, element.getAsString());
        }
    }

    /**
     * Names are trimmed and lower-cased before matching, so "Jump" and "TRIGGER_JUMP" both give
     * trigger_jump=true; unknown names add nothing. A named falling trigger carries no minimum
     * height, unlike the object form.
     */
    private static void appendCompatNamedTrigger(StringJoiner joiner, String name) {
        if (joiner == null || name == null || name.isBlank()) return;
        String normalized = name.trim().toLowerCase(Locale.ROOT);
        switch (normalized) {
            case "jump", "trigger_jump", "triggerjump" -> joiner.add("trigger_jump=true");
            case "landing", "trigger_landing", "triggerlanding" -> joiner.add("trigger_landing=true");
            case "walking", "walkgin", "trigger_walking", "triggerwalking" -> joiner.add("trigger_walking=true");
            case "sprinting", "trigger_sprinting", "triggersprinting" -> joiner.add("trigger_sprinting=true");
            case "swimming", "swiming", "trigger_swimming", "triggerswimming" -> joiner.add("trigger_swimming=true");
            case "attacking", "attack", "trigger_attacking", "triggerattacking" -> joiner.add("trigger_attacking=true");
            case "use_item", "useitem", "trigger_use_item", "triggeruseitem" -> joiner.add("trigger_use_item=true");
            case "mining", "trigger_mining", "triggermining" -> joiner.add("trigger_mining=true");
            case "falling", "trigger_falling", "triggerfalling" -> joiner.add("trigger_falling=true");
            default -> {
            }
        }
    }

    /**
     * tokenKey is the key written to the script; keys are the JSON aliases tried in order, and
     * only the first truthy one counts.
     */
    private static void appendCompatTrueTrigger(StringJoiner joiner, JsonObject triggers, String tokenKey, String... keys) {
        if (joiner == null || triggers == null || tokenKey == null || keys == null) return;
        for (String key : keys) {
            if (key == null || key.isBlank()) continue;
            if (!readCompatBoolean(triggers.get(key), false)) continue;
            joiner.add(tokenKey + "=true");
            return;
        }
    }

    /**
     * Accepts booleans, numbers (non-zero is true after integer truncation, so 0.5 reads as 0 and
     * gives false) and the strings true/false, yes/no, 1/0 in any case with surrounding spaces;
     * anything else returns the fallback.
     */
    private static boolean readCompatBoolean(JsonElement element, boolean fallback) {
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) return fallback;
        try {
            if (element.getAsJsonPrimitive().isBoolean()) return element.getAsBoolean();
            if (element.getAsJsonPrimitive().isNumber()) return element.getAsInt() != 0;
            String value = element.getAsString();
            if (value == null) return fallback;
            String normalized = value.trim().toLowerCase(Locale.ROOT);
            if ("true".equals(normalized) || "1".equals(normalized) || "yes".equals(normalized)) return true;
            if ("false".equals(normalized) || "0".equals(normalized) || "no".equals(normalized)) return false;
        } catch (Exception ignored) {
        }
        return fallback;
    }

    /**
     * The first key holding a number wins, in the listed order; negative values clamp to 0, so -3
     * gives 0.0, and non-numeric values are skipped.
     */
    private static Float readCompatFallingMinBlocks(JsonObject obj) {
        if (obj == null) return null;
        String[] keys = new String[]{"min_blocks", "minBlocks", "min_height", "minHeight", "min"};
        for (String key : keys) {
            JsonElement element = obj.get(key);
            if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) continue;
            float value = element.getAsFloat();
            return Math.max(0.0F, value);
        }
        return null;
    }

    /**
     * Accepts a string, an array of strings, or an object whose names/biomes field (preferred) or
     * name/biome field holds either form; values are trimmed and blanks dropped. Recursing on that
     * field means nested objects are unwrapped as well.
     */
    private static List<String> readCompatTriggerBiomeNames(JsonElement biome) {
        if (biome == null || biome.isJsonNull()) return List.of();
        List<String> out = new ArrayList<>();
        if (biome.isJsonPrimitive() && biome.getAsJsonPrimitive().isString()) {
            String value = biome.getAsString();
            if (value != null && !value.isBlank()) out.add(value.trim());
            return out;
        }
        if (biome.isJsonArray()) {
            for (JsonElement el : biome.getAsJsonArray()) {
                if (el == null || !el.isJsonPrimitive() || !el.getAsJsonPrimitive().isString()) continue;
                String value = el.getAsString();
                if (value != null && !value.isBlank()) out.add(value.trim());
            }
            return out;
        }
        if (!biome.isJsonObject()) return out;

        JsonObject obj = biome.getAsJsonObject();
        JsonElement names = obj.has("names") ? obj.get("names") : obj.get("biomes");
        if (names != null) {
            out.addAll(readCompatTriggerBiomeNames(names));
            return out;
        }

        JsonElement one = obj.has("name") ? obj.get("name") : obj.get("biome");
        if (one != null) {
            out.addAll(readCompatTriggerBiomeNames(one));
        }
        return out;
    }

    /**
     * Creating the config directory is best effort; a failure shows up later when the returned
     * file is read or written.
     */
    private static File getFile() {
        Path configDir = getConfigDirectory();
        try { Files.createDirectories(configDir); } catch (Exception ignored) {}
        return configDir.resolve("punchy").resolve("punchy_tuning.json").toFile();
    }

    /**
     * Uses the client's resource manager when a client exists, else null, in which case loading
     * skips resource-pack lookups, reads the defaults from the classpath and finds no compat data.
     */
    public static void loadAndApply() {
        loadAndApply(Minecraft.m_91087_() != null ? Minecraft.m_91087_().m_91098_() : null);
    }

    /**
     * Full reload of every tuning source in a fixed order; each step builds on what the previous
     * one applied, so reordering changes which source wins.
     */
    public static void loadAndApply(ResourceManager resourceManager) {
        try {
            // 1. Reset runtime registry and tunings
            clearGroupsRegistry();
            // Every store returns to its code defaults first, so anything removed from the JSON
            // since the last load disappears instead of lingering.
            resetAllTunings();

            // 2. Load defaults from the resource manager or the bundled jar, keeping a deep copy
            Data defaults = loadDefaultsFromResource(resourceManager);
            // The JSON round trip gives an independent copy, because applyData below edits
            // defaults in place, filling transforms from right/left and copying group physics and
            // flags into poses.
            DEFAULTS_RESOURCE_STATE = defaults != null ? GSON.fromJson(GSON.toJsonTree(defaults), Data.class) : null;
            if (defaults != null) {
                if (defaults.customGroups != null) {
                    for (CustomGroupDefinition g : defaults.customGroups) {
                        // Groups must be registered before applyData, which looks item keys up in
                        // REGISTRY_CUSTOM_GROUPS.
                        if (g.name != null && g.items != null) REGISTRY_CUSTOM_GROUPS.put(g.name, g.items);
                    }
                }
                applyData(defaults);
            }

            File file = getFile();
            // On first run the defaults are written out as the user file. They have already been
            // through applyData, so the written file holds the filled-in transforms and flags,
            // with key spelling and order following the Data classes rather than the bundled text.
            if (defaults != null && !file.exists()) {
                saveData(defaults);
            }

            Data data = null;
            if (file.exists()) {
                try (FileReader r = new FileReader(file)) {
                    data = GSON.fromJson(r, Data.class);
                } catch (Exception e) {
                    // A malformed user file is logged and skipped; the defaults stay applied.
                    System.err.println("[punchy] Failed to read tuning file: " + e);
                }
            }

            // Apply the user file on top of the defaults
            if (data != null) {
                if (data.customGroups != null) {
                    for (CustomGroupDefinition g : data.customGroups) {
                        if (g.name != null && g.items != null) REGISTRY_CUSTOM_GROUPS.put(g.name, g.items);
                    }
                }
                // Applied over the defaults without a reset, so the user file only overrides what
                // it sets.
                applyData(data);
            }

            // With neither source, no baseline is kept and compat overlays are not applied at all.
            if (defaults == null && data == null) {
                BASELINE_STATE = null;
            } else {
                // The baseline is taken before compat overlays so that, when editing a compat
                // profile, compat values count as differences worth saving.
                rememberBaseline();
                applyCompatOverlays(resourceManager);
            }
            
            // INITIAL_STATE includes the compat overlays, so the next session delta holds only
            // changes made after this load.
            INITIAL_STATE = captureCurrent();
        } catch (Exception e) {
            System.err.println("[punchy] Failed to load tuning: " + e);
            // On failure whatever was applied so far becomes the baseline and initial state, so
            // later saves still have a reference.
            try {
                rememberBaseline();
                INITIAL_STATE = captureCurrent();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Makes the profile file the user's tuning file and applies it over the defaults, reading the
     * tuning files again but without a full resource reload.
     */
    public static boolean applyProfileFromFileLight(Path source) {
        // The source is parsed first so a file Gson cannot read never replaces the user file; it
        // is then copied over punchy_tuning.json and a full loadAndApply follows.
        if (readDataFile(source) == null) return false;
        try {
            Path file = getFile().toPath();
            Files.createDirectories(file.getParent());
            Files.copy(source, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception ignored) {
            return false;
        }
        // loadAndApply handles its own errors, so true only means the copy succeeded.
        loadAndApply();
        return true;
    }

    /** Applies the defaults alone once the user's tuning file is gone, without a full resource reload. */
    public static boolean applyLoadedDefaultsOnly() {
        // Runs the same loadAndApply as a normal load: a user file that still exists is applied
        // too, and a missing one is recreated from the defaults when they load.
        loadAndApply();
        return true;
    }

    /**
     * The resource-manager copy is tried before the jar copy, so a resource pack can replace the
     * defaults. Any read or parse error returns null, which loadAndApply treats as having no
     * defaults.
     */
    private static Data loadDefaultsFromResource(ResourceManager resourceManager) {
        try {
            InputStream stream = null;
            if (resourceManager != null) {
                Resource res = resourceManager.m_213713_(DEFAULTS_ID).orElse(null);
                if (res != null) stream = res.m_215507_();
            }
            if (stream == null) stream = PunchyTuningConfig.class.getResourceAsStream("/assets/punchy/default_tuning.json");
            if (stream == null) return null;
            // try-with-resources closes whichever stream was opened, from either source.
            try (InputStream in = stream; InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, Data.class);
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * String: a name-only entry. Object: all fields parsed, with a blank name set to null so the
     * entry means settings without a mode. Array: the first element that resolves to a named
     * entry; unnamed elements are skipped. Other shapes and parse errors give null.
     */
    private static PhysicsEntry resolvePhysicsEntry(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        try {
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                String name = element.getAsString();
                if (name == null || name.isBlank()) return null;
                PhysicsEntry entry = new PhysicsEntry();
                entry.name = name;
                return entry;
            }
            if (element.isJsonObject()) {
                PhysicsEntry entry = GSON.fromJson(element, PhysicsEntry.class);
                if (entry != null && entry.name != null && entry.name.isBlank()) {
                    entry.name = null;
                }
                return entry;
            }
            if (element.isJsonArray()) {
                // First element that resolves to a named entry wins
                for (JsonElement entryElement : element.getAsJsonArray()) {
                    PhysicsEntry entry = resolvePhysicsEntry(entryElement);
                    if (entry != null && entry.name != null && !entry.name.isBlank()) {
                        return entry;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Case-insensitive enum match; an unknown name returns null, unlike Pose.toTool which falls
     * back to NONE, and callers read null as "leave the mode as it is".
     */
    private static ToolTuning.PhysicsMode resolvePhysicsMode(PhysicsEntry entry) {
        if (entry == null || entry.name == null || entry.name.isBlank()) return null;
        try {
            return ToolTuning.PhysicsMode.valueOf(entry.name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Returns null when no field is set, so callers keep existing settings rather than replacing
     * them with an empty set.
     */
    private static ToolTuning.PhysicsSettings resolvePhysicsSettings(PhysicsEntry entry) {
        if (entry == null) return null;
        ToolTuning.PhysicsSettings settings = new ToolTuning.PhysicsSettings();
        boolean hasValue = false;
        if (entry.limitDeg != null) {
            settings.limitDeg = entry.limitDeg;
            hasValue = true;
        }
        if (entry.limitDegUp != null) {
            settings.limitDegUp = entry.limitDegUp;
            hasValue = true;
        }
        if (entry.limitDegDown != null) {
            settings.limitDegDown = entry.limitDegDown;
            hasValue = true;
        }
        if (entry.force != null) {
            settings.force = entry.force;
            hasValue = true;
        }
        if (entry.speed != null) {
            settings.speed = entry.speed;
            hasValue = true;
        }
        if (entry.cameraSens != null) {
            settings.cameraSens = entry.cameraSens;
            hasValue = true;
        }
        if (entry.gravity != null) {
            settings.gravity = entry.gravity;
            hasValue = true;
        }
        if (entry.motionSens != null) {
            settings.motionSens = entry.motionSens;
            hasValue = true;
        }
        if (entry.invert != null) {
            settings.invert = entry.invert;
            hasValue = true;
        }
        if (entry.handSpace != null) {
            settings.handSpace = entry.handSpace;
            hasValue = true;
        }
        if (entry.enableCreaturePhysics != null) {
            settings.enableCreaturePhysics = entry.enableCreaturePhysics;
            hasValue = true;
        }
        return hasValue ? settings : null;
    }

    /**
     * Pushes one Data into the runtime stores in this order: custom-group items, global item pose,
     * default animations, kind entries, empty hand, global arm, arm mesh, proxies, item-specific
     * bindings, then ToolTuning.refreshAll. It edits its argument, so callers pass a copy when the
     * original must stay intact. Sections missing from the data leave the stores as they were.
     */
    private static void applyData(Data data) {
        if (data == null) return;
        // The kind loop below reads data.item without a null check, and Gson sets the field to
        // null when the JSON has "item": null.
        if (data.item == null) data.item = new HashMap<>();
        for (var entry : data.item.entrySet()) {
            String key = entry.getKey();
            GroupEntry groupConfig = entry.getValue();
            if (groupConfig == null) continue;

            // Only keys naming a registered group, matched exactly, are handled here; kind-name
            // keys are handled by the ToolKind loop below.
            List<String> items = REGISTRY_CUSTOM_GROUPS.get(key);
            if (items != null) {
                // Top-level right/left poses stand in for transforms when none are given
                if (groupConfig.transforms == null 
                        && (groupConfig.right != null || groupConfig.left != null)) {
                    groupConfig.transforms = new SideSet();
                    groupConfig.transforms.right = groupConfig.right;
                    groupConfig.transforms.left = groupConfig.left;
                }

                for (String itemId : items) {
                    // Ids that do not parse, or that resolve to Items.f_41852_, the registry
                    // lookup's fallback here, are skipped.
                    net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.m_135820_(itemId);
                    if (id == null) continue;
                    
                    net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_6612_(id).orElse(net.minecraft.world.item.Items.f_41852_);
                    if (item == net.minecraft.world.item.Items.f_41852_) continue;

                    net.minecraft.world.item.ItemStack dummyStack = new net.minecraft.world.item.ItemStack(item);
                    // Each member is bound under the kind it resolves to on its own, with
                    // INGREDIENT as the resolver's fallback.
                    VanillaFirstPersonItemLayer.ToolKind resolvedKind = ToolKindResolver.resolveItemKind(dummyStack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);

                    var right = groupConfig.transforms != null && groupConfig.transforms.right != null ? groupConfig.transforms.right.toTool() : null;
                    var left = groupConfig.transforms != null && groupConfig.transforms.left != null ? groupConfig.transforms.left.toTool() : null;
                    
                    PhysicsEntry physicsEntry = resolvePhysicsEntry(groupConfig.physics);
                    ToolTuning.PhysicsMode mode = resolvePhysicsMode(physicsEntry);
                    ToolTuning.PhysicsSettings settings = resolvePhysicsSettings(physicsEntry);
                    
                    // Group physics is stamped on the built sides before applySpecific; settings
                    // are copied per side so the two sides never share one mutable object.
                    if (mode != null) {
                        if (right != null) {
                            right.physicsMode = mode;
                            if (settings != null) right.physicsSettings = settings.copy();
                        }
                        if (left != null) {
                            left.physicsMode = mode;
                            if (settings != null) left.physicsSettings = settings.copy();
                        }
                    }

                    ToolTuning.applySpecific(id, resolvedKind, null, groupConfig.customAnimation, groupConfig.customItemAnimations, readCompatParticleEffects(groupConfig), groupConfig.betterCombat, right, left);

                    // Sides the group gave no pose for get the mode afterwards on the profile
                    // ToolTuning holds for the item and side, if it has one.
                    if (mode != null) {
                        if (right == null) {
                            ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, resolvedKind, false);
                            if (profile != null) {
                                profile.physicsMode = mode;
                                if (settings != null) profile.physicsSettings = settings.copy();
                            }
                        }
                        if (left == null) {
                            ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, resolvedKind, true);
                            if (profile != null) {
                                profile.physicsMode = mode;
                                if (settings != null) profile.physicsSettings = settings.copy();
                            }
                        }
                    }

                    if (groupConfig.armTransforms != null) {
                        // AXE is the arm kind used when the item does not resolve to another.
                        var armKind = ToolKindResolver.resolveArmKind(dummyStack, PlayerArmModelLayer.ToolKind.AXE);
                        // Stored specific arm poses are offsets from the global arm pose, so they
                        // are rebased onto the current global arm before being applied.
                        var armRight = groupConfig.armTransforms.right != null ? deserializeSpecificArmProfileForRuntime(armKind, false, groupConfig.armTransforms.right.toArm()) : null;
                        var armLeft = groupConfig.armTransforms.left != null ? deserializeSpecificArmProfileForRuntime(armKind, true, groupConfig.armTransforms.left.toArm()) : null;
                        ArmToolTuning.applySpecific(id, armKind, armRight, armLeft);
                    }
                }
            }
        }

        // Global poses go in after custom groups and before kind entries; only sides present in
        // the data are applied.
        var simple = resolveGlobalItem(data);
        if (simple != null) {
            if (simple.right != null) ToolTuning.applyGlobal(false, simple.right.toTool());
            if (simple.left != null) ToolTuning.applyGlobal(true, simple.left.toTool());
        }

        // An empty list is not applied, so it cannot clear default animations set by an earlier
        // source.
        if (data.default_animations != null && !data.default_animations.isEmpty()) {
            ToolTuning.setDefaultAnimations(data.default_animations);
        }

        // Kind entries are looked up by the exact enum name, so only upper-case keys are applied
        // here.
        for (var kind : VanillaFirstPersonItemLayer.ToolKind.values()) {
            var entry = data.item.get(kind.name());
            if (entry == null) continue;
            if (entry.transforms == null && (entry.right != null || entry.left != null)) {
                entry.transforms = new SideSet();
                entry.transforms.right = entry.right;
                entry.transforms.left = entry.left;
            }
            // Animation, particle and betterCombat lists are replaced through ToolTuning only when
            // this entry has them.
            if (entry.customAnimation != null) {
                ToolTuning.applyGroupAnimation(kind, entry.customAnimation);
            }
            if (entry.customItemAnimations != null) {
                ToolTuning.applyGroupItemAnimation(kind, entry.customItemAnimations);
            }
            List<String> groupParticles = readCompatParticleEffects(entry);
            if (groupParticles != null) {
                ToolTuning.applyGroupParticleEmitters(kind, groupParticles);
            }
            if (entry.betterCombat != null) {
                ToolTuning.applyGroupBetterCombat(kind, entry.betterCombat);
            }
            SideSet set = entry.transforms;
            
            PhysicsEntry physicsEntry = resolvePhysicsEntry(entry.physics);
            ToolTuning.PhysicsMode groupPhysics = resolvePhysicsMode(physicsEntry);
            ToolTuning.PhysicsSettings groupSettings = resolvePhysicsSettings(physicsEntry);

            Boolean groupDisableSprintLateralTilt = entry.disableSprintLateralTilt;
            Boolean groupKeepMainArmTuning = entry.keepTriggerArmTuning;
            // A side-specific keep value overrides the shared one for its side only;
            // keep_arm_tuning=true with keep_arm_tuning_l=false gives true on the right and false
            // on the left.
            Boolean groupKeepArmTuningRight = resolveSideKeepArmTuning(entry.keepArmTuning, entry.keepArmTuningR);
            Boolean groupKeepArmTuningLeft = resolveSideKeepArmTuning(entry.keepArmTuning, entry.keepArmTuningL);

            // Group physics first fills missing physics names in the entry's own poses; sides
            // without a pose get the mode and settings on the live kind profile, committed at
            // once.
            if (groupPhysics != null) {
                if (set != null) {
                    if (set.right != null && (set.right.physics == null || set.right.physics.isBlank())) set.right.physics = groupPhysics.name();
                    if (set.left != null && (set.left.physics == null || set.left.physics.isBlank())) set.left.physics = groupPhysics.name();
                }
                if (set == null || set.right == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, false);
                    if (profile != null) {
                        profile.physicsMode = groupPhysics;
                        if (groupSettings != null) profile.physicsSettings = groupSettings.copy();
                        ToolTuning.commitKind(kind, false);
                    }
                }
                if (set == null || set.left == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, true);
                    if (profile != null) {
                        profile.physicsMode = groupPhysics;
                        if (groupSettings != null) profile.physicsSettings = groupSettings.copy();
                        ToolTuning.commitKind(kind, true);
                    }
                }
            }

            // The sprint-tilt flag follows the same rule: a value on a pose wins, and sides
            // without a pose take it onto the live profile.
            if (groupDisableSprintLateralTilt != null) {
                if (set != null) {
                    if (set.right != null && set.right.disableSprintLateralTilt == null) set.right.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                    if (set.left != null && set.left.disableSprintLateralTilt == null) set.left.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                }
                if (set == null || set.right == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, false);
                    if (profile != null) {
                        profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                        ToolTuning.commitKind(kind, false);
                    }
                }
                if (set == null || set.left == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, true);
                    if (profile != null) {
                        profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                        ToolTuning.commitKind(kind, true);
                    }
                }
            }


            // Keep-arm values run per side, so one side may be patched while the other keeps its
            // value.
            if (groupKeepArmTuningRight != null || groupKeepArmTuningLeft != null) {
                if (set != null) {
                    if (set.right != null && set.right.keepArmTuning == null && groupKeepArmTuningRight != null) set.right.keepArmTuning = groupKeepArmTuningRight;
                    if (set.left != null && set.left.keepArmTuning == null && groupKeepArmTuningLeft != null) set.left.keepArmTuning = groupKeepArmTuningLeft;
                }
                if ((set == null || set.right == null) && groupKeepArmTuningRight != null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, false);
                    if (profile != null) {
                        profile.keepArmTuning = groupKeepArmTuningRight;
                        ToolTuning.commitKind(kind, false);
                    }
                }
                if ((set == null || set.left == null) && groupKeepArmTuningLeft != null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, true);
                    if (profile != null) {
                        profile.keepArmTuning = groupKeepArmTuningLeft;
                        ToolTuning.commitKind(kind, true);
                    }
                }
            }

            if (groupKeepMainArmTuning != null) {
                if (set != null) {
                    if (set.right != null && set.right.keepTriggerArmTuning == null) set.right.keepTriggerArmTuning = groupKeepMainArmTuning;
                    if (set.left != null && set.left.keepTriggerArmTuning == null) set.left.keepTriggerArmTuning = groupKeepMainArmTuning;
                }
                if (set == null || set.right == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, false);
                    if (profile != null) {
                        profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                        ToolTuning.commitKind(kind, false);
                    }
                }
                if (set == null || set.left == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, true);
                    if (profile != null) {
                        profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                        ToolTuning.commitKind(kind, true);
                    }
                }
            }

            // A side with a pose replaces the kind profile wholesale, with group values filling
            // only what the pose leaves null. markKindDetached pairs with captureCurrent, which
            // writes a kind side only when ToolTuning.isKindAttached is false for it.
            if (set != null) {
                if (set.right != null) {
                    ToolTuning.Profile profile = set.right.toTool();
                    if (groupDisableSprintLateralTilt != null && set.right.disableSprintLateralTilt == null) profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                    if (groupKeepArmTuningRight != null && set.right.keepArmTuning == null) profile.keepArmTuning = groupKeepArmTuningRight;
                    if (groupKeepMainArmTuning != null && set.right.keepTriggerArmTuning == null) profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                    if (groupPhysics != null && (set.right.physics == null || set.right.physics.isBlank())) profile.physicsMode = groupPhysics;
                    // Group settings are attached only when the resulting mode is the group's, so
                    // a pose naming a different mode gets no group settings.
                    if (groupSettings != null && groupPhysics != null && profile.physicsMode == groupPhysics) profile.physicsSettings = groupSettings.copy();
                    ToolTuning.apply(kind, false, profile);
                    ToolTuning.markKindDetached(kind, false);
                }
                if (set.left != null) {
                    ToolTuning.Profile profile = set.left.toTool();
                    if (groupDisableSprintLateralTilt != null && set.left.disableSprintLateralTilt == null) profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                    if (groupKeepArmTuningLeft != null && set.left.keepArmTuning == null) profile.keepArmTuning = groupKeepArmTuningLeft;
                    if (groupKeepMainArmTuning != null && set.left.keepTriggerArmTuning == null) profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                    if (groupPhysics != null && (set.left.physics == null || set.left.physics.isBlank())) profile.physicsMode = groupPhysics;
                    if (groupSettings != null && groupPhysics != null && profile.physicsMode == groupPhysics) profile.physicsSettings = groupSettings.copy();
                    ToolTuning.apply(kind, true, profile);
                    ToolTuning.markKindDetached(kind, true);
                }
            }
            SideSet armSet = entry.armTransforms;
            if (armSet != null) {
                PlayerArmModelLayer.ToolKind kindArm = null;
                // Arm kinds are matched by the item kind's enum name; a kind with no arm
                // counterpart skips its armTransforms.
                try { kindArm = PlayerArmModelLayer.ToolKind.valueOf(kind.name()); } catch (IllegalArgumentException ignored) {}
                if (kindArm != null) {
                    if (armSet.right != null) {
                        // Stored kind arm poses are relative to the defaults' global arm; the
                        // conversion moves their scale and offsets onto the current global arm.
                        ArmToolTuning.apply(kindArm, false, deserializeKindArmProfileForRuntime(false, armSet.right.toArm()));
                        ArmToolTuning.markKindDetached(kindArm, false);
                    }
                    if (armSet.left != null) {
                        ArmToolTuning.apply(kindArm, true, deserializeKindArmProfileForRuntime(true, armSet.left.toArm()));
                        ArmToolTuning.markKindDetached(kindArm, true);
                    }
                }
            }
        }
        // The empty hand goes through the same group logic as a kind entry, against
        // ToolKind.EMPTY_HAND; EmptyHandEntry has no particle fields, so none are applied.
        if (data.emptyHand != null) {
            if (data.emptyHand.customAnimation != null) {
                ToolTuning.applyGroupAnimation(VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND, data.emptyHand.customAnimation);
            }
            if (data.emptyHand.customItemAnimations != null) {
                ToolTuning.applyGroupItemAnimation(VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND, data.emptyHand.customItemAnimations);
            }
            if (data.emptyHand.betterCombat != null) {
                ToolTuning.applyGroupBetterCombat(VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND, data.emptyHand.betterCombat);
            }
            // Flags and physics for the empty hand are processed only inside this block, so they
            // take effect only when transforms or physics is present.
            if (data.emptyHand.transforms != null || data.emptyHand.physics != null) {
                var kind = VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND;
                SideSet set = data.emptyHand.transforms;
                
                PhysicsEntry physicsEntry = resolvePhysicsEntry(data.emptyHand.physics);
                ToolTuning.PhysicsMode groupPhysics = resolvePhysicsMode(physicsEntry);
                ToolTuning.PhysicsSettings groupSettings = resolvePhysicsSettings(physicsEntry);

                Boolean groupDisableSprintLateralTilt = data.emptyHand.disableSprintLateralTilt;
                Boolean groupKeepMainArmTuning = data.emptyHand.keepTriggerArmTuning;
                Boolean groupKeepArmTuningRight = resolveSideKeepArmTuning(data.emptyHand.keepArmTuning, data.emptyHand.keepArmTuningR);
                Boolean groupKeepArmTuningLeft = resolveSideKeepArmTuning(data.emptyHand.keepArmTuning, data.emptyHand.keepArmTuningL);

                if (groupPhysics != null) {
                    if (set != null) {
                        if (set.right != null && (set.right.physics == null || set.right.physics.isBlank())) set.right.physics = groupPhysics.name();
                        if (set.left != null && (set.left.physics == null || set.left.physics.isBlank())) set.left.physics = groupPhysics.name();
                    }
                    if (set == null || set.right == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, false);
                        if (profile != null) {
                            profile.physicsMode = groupPhysics;
                            if (groupSettings != null) profile.physicsSettings = groupSettings.copy();
                            ToolTuning.commitKind(kind, false);
                        }
                    }
                    if (set == null || set.left == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, true);
                        if (profile != null) {
                            profile.physicsMode = groupPhysics;
                            if (groupSettings != null) profile.physicsSettings = groupSettings.copy();
                            ToolTuning.commitKind(kind, true);
                        }
                    }
                }

                if (groupDisableSprintLateralTilt != null) {
                    if (set != null) {
                        if (set.right != null && set.right.disableSprintLateralTilt == null) set.right.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                        if (set.left != null && set.left.disableSprintLateralTilt == null) set.left.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                    }
                    if (set == null || set.right == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, false);
                        if (profile != null) {
                            profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                            ToolTuning.commitKind(kind, false);
                        }
                    }
                    if (set == null || set.left == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, true);
                        if (profile != null) {
                            profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                            ToolTuning.commitKind(kind, true);
                        }
                    }
                }

                if (groupKeepArmTuningRight != null || groupKeepArmTuningLeft != null) {
                    if (set != null) {
                        if (set.right != null && set.right.keepArmTuning == null && groupKeepArmTuningRight != null) set.right.keepArmTuning = groupKeepArmTuningRight;
                        if (set.left != null && set.left.keepArmTuning == null && groupKeepArmTuningLeft != null) set.left.keepArmTuning = groupKeepArmTuningLeft;
                    }
                    if ((set == null || set.right == null) && groupKeepArmTuningRight != null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, false);
                        if (profile != null) {
                            profile.keepArmTuning = groupKeepArmTuningRight;
                            ToolTuning.commitKind(kind, false);
                        }
                    }
                    if ((set == null || set.left == null) && groupKeepArmTuningLeft != null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, true);
                        if (profile != null) {
                            profile.keepArmTuning = groupKeepArmTuningLeft;
                            ToolTuning.commitKind(kind, true);
                        }
                    }
                }

                if (groupKeepMainArmTuning != null) {
                    if (set != null) {
                        if (set.right != null && set.right.keepTriggerArmTuning == null) set.right.keepTriggerArmTuning = groupKeepMainArmTuning;
                        if (set.left != null && set.left.keepTriggerArmTuning == null) set.left.keepTriggerArmTuning = groupKeepMainArmTuning;
                    }
                    if (set == null || set.right == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, false);
                        if (profile != null) {
                            profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                            ToolTuning.commitKind(kind, false);
                        }
                    }
                    if (set == null || set.left == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, true);
                        if (profile != null) {
                            profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                            ToolTuning.commitKind(kind, true);
                        }
                    }
                }

                if (set != null) {
                    if (set.right != null) {
                        ToolTuning.Profile profile = set.right.toTool();
                        if (groupDisableSprintLateralTilt != null && set.right.disableSprintLateralTilt == null) profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                        if (groupKeepArmTuningRight != null && set.right.keepArmTuning == null) profile.keepArmTuning = groupKeepArmTuningRight;
                        if (groupKeepMainArmTuning != null && set.right.keepTriggerArmTuning == null) profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                        if (groupPhysics != null && (set.right.physics == null || set.right.physics.isBlank())) profile.physicsMode = groupPhysics;
                        if (groupSettings != null && groupPhysics != null && profile.physicsMode == groupPhysics) profile.physicsSettings = groupSettings.copy();
                        ToolTuning.apply(kind, false, profile);
                        ToolTuning.markKindDetached(kind, false);
                    }
                    if (set.left != null) {
                        ToolTuning.Profile profile = set.left.toTool();
                        if (groupDisableSprintLateralTilt != null && set.left.disableSprintLateralTilt == null) profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                        if (groupKeepArmTuningLeft != null && set.left.keepArmTuning == null) profile.keepArmTuning = groupKeepArmTuningLeft;
                        if (groupKeepMainArmTuning != null && set.left.keepTriggerArmTuning == null) profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                        if (groupPhysics != null && (set.left.physics == null || set.left.physics.isBlank())) profile.physicsMode = groupPhysics;
                        if (groupSettings != null && groupPhysics != null && profile.physicsMode == groupPhysics) profile.physicsSettings = groupSettings.copy();
                        ToolTuning.apply(kind, true, profile);
                        ToolTuning.markKindDetached(kind, true);
                    }
                }
            }
            // Empty-hand arm poses use the same rebasing as kind arm poses.
            if (data.emptyHand.armTransforms != null) {
                SideSet armSet = data.emptyHand.armTransforms;
                var kindArm = PlayerArmModelLayer.ToolKind.EMPTY_HAND;
                if (armSet.right != null) {
                    ArmToolTuning.apply(kindArm, false, deserializeKindArmProfileForRuntime(false, armSet.right.toArm()));
                    ArmToolTuning.markKindDetached(kindArm, false);
                }
                if (armSet.left != null) {
                    ArmToolTuning.apply(kindArm, true, deserializeKindArmProfileForRuntime(true, armSet.left.toArm()));
                    ArmToolTuning.markKindDetached(kindArm, true);
                }
            }
        }
        // After a global arm pose is applied, both global arm-mesh sides are reset, so any mesh
        // pose must come from the armMesh section applied right after.
        var sharedArm = resolveGlobalArm(data);
        if (sharedArm != null) {
            if (sharedArm.right != null) ArmToolTuning.applyGlobal(false, sharedArm.right.toArm());
            if (sharedArm.left != null) ArmToolTuning.applyGlobal(true, sharedArm.left.toArm());
            
            ArmMeshTuning.resetGlobal(false);
            ArmMeshTuning.resetGlobal(true);
        }
        if (data.armMesh != null) {
            // Only the "global" key of armMesh is applied.
            var meshGlobal = data.armMesh.get("global");
            if (meshGlobal != null) {
                if (meshGlobal.right != null) ArmMeshTuning.applyGlobal(false, meshGlobal.right.toArmMesh());
                if (meshGlobal.left != null) ArmMeshTuning.applyGlobal(true, meshGlobal.left.toArmMesh());
            }
        }
        // Proxy maps are keyed by lower-case kind names, with _left or _right suffixes for the
        // per-side proxies.
        if (data.chestProxy != null) applyChestProxy(data.chestProxy);
        if (data.fluidProxy != null) applyFluidProxy(data.fluidProxy);
        if (data.enchantParticleProxy != null) applyEnchantParticleProxy(data.enchantParticleProxy);
        if (data.paddleProxy != null) applyPaddleProxy(data.paddleProxy);
        if (data.fishingLineProxy != null) applyFishingLineProxy(data.fishingLineProxy);
        if (data.itemSpecific != null) {
            for (Map.Entry<String, SpecificEntry> entry : data.itemSpecific.entrySet()) {
                if (entry == null || entry.getValue() == null) continue;
                // Keys may carry a suffix after the id; entries whose key yields no id are
                // skipped.
                net.minecraft.resources.ResourceLocation id = resolveSpecificItemId(entry.getKey());
                if (id == null) continue;
                VanillaFirstPersonItemLayer.ToolKind kind = null;
                if (entry.getValue().kind != null) {
                    // kind must be an exact enum constant name; a value that is not one falls
                    // through to resolving the kind from the registered item.
                    try { kind = VanillaFirstPersonItemLayer.ToolKind.valueOf(entry.getValue().kind); } catch (IllegalArgumentException ignored) {}
                }
                if (kind == null) {
                    var item = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_6612_(id).orElse(net.minecraft.world.item.Items.f_41852_);
                    if (item != net.minecraft.world.item.Items.f_41852_) {
                        net.minecraft.world.item.ItemStack dummyStack = new net.minecraft.world.item.ItemStack(item);
                        kind = ToolKindResolver.resolveItemKind(dummyStack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
                    }
                }

                SideSet transforms = entry.getValue().transforms;
                ToolTuning.Profile right = transforms != null && transforms.right != null ? transforms.right.toTool() : null;
                ToolTuning.Profile left = transforms != null && transforms.left != null ? transforms.left.toTool() : null;

                Boolean specificDisableSprintLateralTilt = entry.getValue().disableSprintLateralTilt;
                Boolean specificKeepMainArmTuning = entry.getValue().keepTriggerArmTuning;
                Boolean specificKeepArmTuningRight = resolveSideKeepArmTuning(entry.getValue().keepArmTuning, entry.getValue().keepArmTuningR);
                Boolean specificKeepArmTuningLeft = resolveSideKeepArmTuning(entry.getValue().keepArmTuning, entry.getValue().keepArmTuningL);

                // Flags, keep values and physics follow the group pattern: they fill a built side
                // when its pose leaves them null, and sides without a pose are patched on the
                // profile ToolTuning already holds for this item and kind. Nothing is committed
                // here; applySpecific below receives the built sides.
                if (specificDisableSprintLateralTilt != null) {
                    if (transforms != null) {
                        if (transforms.right != null && transforms.right.disableSprintLateralTilt == null && right != null) right.disableSprintLateralTilt = specificDisableSprintLateralTilt;
                        if (transforms.left != null && transforms.left.disableSprintLateralTilt == null && left != null) left.disableSprintLateralTilt = specificDisableSprintLateralTilt;
                    }
                    if ((transforms == null || transforms.right == null) && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, false);
                        if (profile != null) profile.disableSprintLateralTilt = specificDisableSprintLateralTilt;
                    }
                    if ((transforms == null || transforms.left == null) && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, true);
                        if (profile != null) profile.disableSprintLateralTilt = specificDisableSprintLateralTilt;
                    }
                }

                if (specificKeepArmTuningRight != null || specificKeepArmTuningLeft != null) {
                    if (transforms != null) {
                        if (transforms.right != null && transforms.right.keepArmTuning == null && right != null && specificKeepArmTuningRight != null) right.keepArmTuning = specificKeepArmTuningRight;
                        if (transforms.left != null && transforms.left.keepArmTuning == null && left != null && specificKeepArmTuningLeft != null) left.keepArmTuning = specificKeepArmTuningLeft;
                    }
                    if ((transforms == null || transforms.right == null) && specificKeepArmTuningRight != null && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, false);
                        if (profile != null) profile.keepArmTuning = specificKeepArmTuningRight;
                    }
                    if ((transforms == null || transforms.left == null) && specificKeepArmTuningLeft != null && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, true);
                        if (profile != null) profile.keepArmTuning = specificKeepArmTuningLeft;
                    }
                }

                if (specificKeepMainArmTuning != null) {
                    if (transforms != null) {
                        if (transforms.right != null && transforms.right.keepTriggerArmTuning == null && right != null) right.keepTriggerArmTuning = specificKeepMainArmTuning;
                        if (transforms.left != null && transforms.left.keepTriggerArmTuning == null && left != null) left.keepTriggerArmTuning = specificKeepMainArmTuning;
                    }
                    if ((transforms == null || transforms.right == null) && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, false);
                        if (profile != null) profile.keepTriggerArmTuning = specificKeepMainArmTuning;
                    }
                    if ((transforms == null || transforms.left == null) && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, true);
                        if (profile != null) profile.keepTriggerArmTuning = specificKeepMainArmTuning;
                    }
                }

                PhysicsEntry physicsEntry = resolvePhysicsEntry(entry.getValue().physics);
                ToolTuning.PhysicsMode specificPhysics = resolvePhysicsMode(physicsEntry);
                ToolTuning.PhysicsSettings specificSettings = resolvePhysicsSettings(physicsEntry);

                if (specificPhysics != null) {
                    if (right != null && (transforms.right == null || transforms.right.physics == null)) right.physicsMode = specificPhysics;
                    if (left != null && (transforms.left == null || transforms.left.physics == null)) left.physicsMode = specificPhysics;
                    if (kind != null) {
                        if (transforms == null || transforms.right == null) {
                            ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, false);
                            if (profile != null) {
                                profile.physicsMode = specificPhysics;
                                if (specificSettings != null) profile.physicsSettings = specificSettings.copy();
                            }
                        }
                        if (transforms == null || transforms.left == null) {
                            ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, true);
                            if (profile != null) {
                                profile.physicsMode = specificPhysics;
                                if (specificSettings != null) profile.physicsSettings = specificSettings.copy();
                            }
                        }
                    }
                }
                
                // Settings follow the group rule: only a side whose final mode equals the specific
                // mode gets them.
                if (specificSettings != null && specificPhysics != null) {
                    if (right != null && right.physicsMode == specificPhysics) right.physicsSettings = specificSettings.copy();
                    if (left != null && left.physicsMode == specificPhysics) left.physicsSettings = specificSettings.copy();
                }

                // Without a resolvable kind the whole item binding, animations and particles
                // included, is skipped; arm transforms below are still applied.
                if (kind != null) {
                    ToolTuning.applySpecific(id, entry.getValue().customModelData, kind, entry.getValue().renamed, entry.getValue().model, entry.getValue().customAnimation, entry.getValue().customItemAnimations, readCompatParticleEffects(entry.getValue()), entry.getValue().betterCombat, right, left);
                }
                SideSet armTransforms = entry.getValue().armTransforms;
                if (armTransforms != null) {
                    PlayerArmModelLayer.ToolKind kindArm = null;
                    if (entry.getValue().armKind != null) {
                        try { kindArm = PlayerArmModelLayer.ToolKind.valueOf(entry.getValue().armKind); } catch (IllegalArgumentException ignored) {}
                    }
                    if (kindArm == null && entry.getValue().kind != null) {
                        // A kind name that is not an arm kind falls back to AXE, as does an entry
                        // with neither armKind nor kind.
                        try { kindArm = PlayerArmModelLayer.ToolKind.valueOf(entry.getValue().kind); } catch (IllegalArgumentException ignored) { kindArm = PlayerArmModelLayer.ToolKind.AXE; }
                    }
                    if (kindArm == null) kindArm = PlayerArmModelLayer.ToolKind.AXE;
                    // Arm poses in this section use the same relative-to-global encoding as group
                    // arm poses.
                    var armRight = armTransforms.right != null ? deserializeSpecificArmProfileFromSource(kindArm, false, armTransforms.right.toArm()) : null;
                    var armLeft = armTransforms.left != null ? deserializeSpecificArmProfileFromSource(kindArm, true, armTransforms.left.toArm()) : null;
                    ArmToolTuning.applySpecific(id, kindArm, armRight, armLeft);
                }
            }
        }
        // Runs once, after every section of this data has been pushed.
        ToolTuning.refreshAll();
    }

    /**
     * Unknown keys are ignored; each recognised kind gets the pose with scale moved to the proxy
     * argument order.
     */
    private static void applyChestProxy(Map<String, Pose> proxyData) {
        if (proxyData == null) return;
        for (var entry : proxyData.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
            ChestProxyTuning.Kind kind = parseChestProxyKind(entry.getKey());
            if (kind == null) continue;
            ChestProxyTuning.Profile profile = entry.getValue().toChestProxy();
            ChestProxyTuning.apply(kind, profile);
        }
    }

    private static void applyFluidProxy(Map<String, Pose> proxyData) {
        if (proxyData == null) return;
        for (var entry : proxyData.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
            FluidProxyTuning.Kind kind = parseFluidProxyKind(entry.getKey());
            if (kind == null) continue;
            FluidProxyTuning.Profile profile = entry.getValue().toFluidProxy();
            FluidProxyTuning.apply(kind, profile);
        }
    }

    /**
     * A key ending in _left or _right sets that side only; a bare key such as "book" sets both
     * sides.
     */
    private static void applyEnchantParticleProxy(Map<String, Pose> proxyData) {
        if (proxyData == null) return;
        for (var entry : proxyData.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
            EnchantParticleProxySide side = parseEnchantParticleProxySide(entry.getKey());
            EnchantParticleProxyTuning.Kind kind = parseEnchantParticleProxyKind(entry.getKey());
            if (kind == null) continue;
            
            EnchantParticleProxyTuning.Profile profile = entry.getValue().toEnchantParticleProxy();
            if (side == EnchantParticleProxySide.LEFT) EnchantParticleProxyTuning.apply(kind, true, profile);
            else if (side == EnchantParticleProxySide.RIGHT) EnchantParticleProxyTuning.apply(kind, false, profile);
            else {
                // Both sides receive the same profile object here.
                EnchantParticleProxyTuning.apply(kind, false, profile);
                EnchantParticleProxyTuning.apply(kind, true, profile);
            }
        }
    }

    /**
     * E.g. "raft_left" sets only the left raft paddle, while "boat" sets both sides.
     */
    private static void applyPaddleProxy(Map<String, Pose> proxyData) {
        if (proxyData == null) return;
        for (var entry : proxyData.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
            PaddleProxySide side = parsePaddleProxySide(entry.getKey());
            PaddleProxyTuning.Kind kind = parsePaddleProxyKind(entry.getKey());
            if (kind == null) continue;
            
            PaddleProxyTuning.Profile profile = entry.getValue().toPaddleProxy();
            if (side == PaddleProxySide.LEFT) PaddleProxyTuning.apply(kind, true, profile);
            else if (side == PaddleProxySide.RIGHT) PaddleProxyTuning.apply(kind, false, profile);
            else {
                PaddleProxyTuning.apply(kind, false, profile);
                PaddleProxyTuning.apply(kind, true, profile);
            }
        }
    }

    /**
     * "rod" and "fishing_rod" both name the rod; suffix handling matches the paddle proxy.
     */
    private static void applyFishingLineProxy(Map<String, Pose> proxyData) {
        if (proxyData == null) return;
        for (var entry : proxyData.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
            FishingLineProxySide side = parseFishingLineProxySide(entry.getKey());
            FishingLineProxyTuning.Kind kind = parseFishingLineProxyKind(entry.getKey());
            if (kind == null) continue;
            
            FishingLineProxyTuning.Profile profile = entry.getValue().toFishingLineProxy();
            if (side == FishingLineProxySide.LEFT) FishingLineProxyTuning.apply(kind, true, profile);
            else if (side == FishingLineProxySide.RIGHT) FishingLineProxyTuning.apply(kind, false, profile);
            else {
                FishingLineProxyTuning.apply(kind, false, profile);
                FishingLineProxyTuning.apply(kind, true, profile);
            }
        }
    }

    /**
     * Keys are lower-cased enum names, the form parseChestProxyKind reads back.
     */
    private static Map<String, Pose> captureChestProxy() {
        Map<String, Pose> out = new HashMap<>();
        for (ChestProxyTuning.Kind kind : ChestProxyTuning.Kind.values()) {
            ChestProxyTuning.Profile profile = ChestProxyTuning.get(kind);
            if (profile == null) continue;
            out.put(kind.name().toLowerCase(Locale.ROOT), Pose.fromChestProxy(profile));
        }
        return out;
    }

    private static Map<String, Pose> captureFluidProxy() {
        Map<String, Pose> out = new HashMap<>();
        for (FluidProxyTuning.Kind kind : FluidProxyTuning.Kind.values()) {
            FluidProxyTuning.Profile profile = FluidProxyTuning.get(kind);
            if (profile == null) continue;
            out.put(kind.name().toLowerCase(Locale.ROOT), Pose.fromFluidProxy(profile));
        }
        return out;
    }

    /**
     * Always writes suffixed keys, so a bare key from the user file is saved back as separate
     * _right and _left entries.
     */
    private static Map<String, Pose> captureEnchantParticleProxy() {
        Map<String, Pose> out = new HashMap<>();
        for (EnchantParticleProxyTuning.Kind kind : EnchantParticleProxyTuning.Kind.values()) {
            EnchantParticleProxyTuning.Profile right = EnchantParticleProxyTuning.get(kind, false);
            EnchantParticleProxyTuning.Profile left = EnchantParticleProxyTuning.get(kind, true);
            if (right != null) out.put(kind.name().toLowerCase(Locale.ROOT) + "_right", Pose.fromEnchantParticleProxy(right));
            if (left != null) out.put(kind.name().toLowerCase(Locale.ROOT) + "_left", Pose.fromEnchantParticleProxy(left));
        }
        return out;
    }

    private static Map<String, Pose> capturePaddleProxy() {
        Map<String, Pose> out = new HashMap<>();
        for (PaddleProxyTuning.Kind kind : PaddleProxyTuning.Kind.values()) {
            PaddleProxyTuning.Profile right = PaddleProxyTuning.get(kind, false);
            PaddleProxyTuning.Profile left = PaddleProxyTuning.get(kind, true);
            if (right != null) out.put(kind.name().toLowerCase(Locale.ROOT) + "_right", Pose.fromPaddleProxy(right));
            if (left != null) out.put(kind.name().toLowerCase(Locale.ROOT) + "_left", Pose.fromPaddleProxy(left));
        }
        return out;
    }

    private static Map<String, Pose> captureFishingLineProxy() {
        Map<String, Pose> out = new HashMap<>();
        for (FishingLineProxyTuning.Kind kind : FishingLineProxyTuning.Kind.values()) {
            FishingLineProxyTuning.Profile right = FishingLineProxyTuning.get(kind, false);
            FishingLineProxyTuning.Profile left = FishingLineProxyTuning.get(kind, true);
            if (right != null) out.put(kind.name().toLowerCase(Locale.ROOT) + "_right", Pose.fromFishingLineProxy(right));
            if (left != null) out.put(kind.name().toLowerCase(Locale.ROOT) + "_left", Pose.fromFishingLineProxy(left));
        }
        return out;
    }

    /**
     * Case-insensitive; unknown names return null and the caller skips the entry.
     */
    private static ChestProxyTuning.Kind parseChestProxyKind(String raw) {
        if (raw == null) return null;
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "boat" -> ChestProxyTuning.Kind.BOAT;
            case "raft" -> ChestProxyTuning.Kind.RAFT;
            case "minecart" -> ChestProxyTuning.Kind.MINECART;
            default -> null;
        };
    }

    private static FluidProxyTuning.Kind parseFluidProxyKind(String raw) {
        if (raw == null) return null;
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "water" -> FluidProxyTuning.Kind.WATER;
            case "lava" -> FluidProxyTuning.Kind.LAVA;
            case "milk" -> FluidProxyTuning.Kind.MILK;
            default -> null;
        };
    }

    /**
     * Strips one _right or _left suffix before matching, so "book_left" and "BOOK" both match.
     */
    private static EnchantParticleProxyTuning.Kind parseEnchantParticleProxyKind(String raw) {
        if (raw == null) return null;
        String key = raw.toLowerCase(Locale.ROOT);
        if (key.endsWith("_right")) key = key.substring(0, key.length() - "_right".length());
        else if (key.endsWith("_left")) key = key.substring(0, key.length() - "_left".length());
        return switch (key) {
            case "book" -> EnchantParticleProxyTuning.Kind.BOOK;
            default -> null;
        };
    }

    private static PaddleProxyTuning.Kind parsePaddleProxyKind(String raw) {
        if (raw == null) return null;
        String key = raw.toLowerCase(Locale.ROOT);
        if (key.endsWith("_right")) key = key.substring(0, key.length() - "_right".length());
        else if (key.endsWith("_left")) key = key.substring(0, key.length() - "_left".length());
        
        return switch (key) {
            case "boat" -> PaddleProxyTuning.Kind.BOAT;
            case "raft" -> PaddleProxyTuning.Kind.RAFT;
            default -> null;
        };
    }

    private static FishingLineProxyTuning.Kind parseFishingLineProxyKind(String raw) {
        if (raw == null) return null;
        String key = raw.toLowerCase(Locale.ROOT);
        if (key.endsWith("_right")) key = key.substring(0, key.length() - "_right".length());
        else if (key.endsWith("_left")) key = key.substring(0, key.length() - "_left".length());
        
        return switch (key) {
            case "rod", "fishing_rod" -> FishingLineProxyTuning.Kind.ROD;
            default -> null;
        };
    }

    private enum PaddleProxySide { LEFT, RIGHT, BOTH }
    /**
     * The suffix test runs on the lower-cased key; null or no suffix means both sides.
     */
    private static PaddleProxySide parsePaddleProxySide(String raw) {
        if (raw == null) return PaddleProxySide.BOTH;
        String key = raw.toLowerCase(Locale.ROOT);
        if (key.endsWith("_left")) return PaddleProxySide.LEFT;
        if (key.endsWith("_right")) return PaddleProxySide.RIGHT;
        return PaddleProxySide.BOTH;
    }

    private enum FishingLineProxySide { LEFT, RIGHT, BOTH }
    private static FishingLineProxySide parseFishingLineProxySide(String raw) {
        if (raw == null) return FishingLineProxySide.BOTH;
        String key = raw.toLowerCase(Locale.ROOT);
        if (key.endsWith("_left")) return FishingLineProxySide.LEFT;
        if (key.endsWith("_right")) return FishingLineProxySide.RIGHT;
        return FishingLineProxySide.BOTH;
    }

    private enum EnchantParticleProxySide { LEFT, RIGHT, BOTH }

    private static EnchantParticleProxySide parseEnchantParticleProxySide(String raw) {
        if (raw == null) return EnchantParticleProxySide.BOTH;
        String key = raw.toLowerCase(Locale.ROOT);
        if (key.endsWith("_left")) return EnchantParticleProxySide.LEFT;
        if (key.endsWith("_right")) return EnchantParticleProxySide.RIGHT;
        return EnchantParticleProxySide.BOTH;
    }

    /**
     * Writes up to two files from one snapshot: the creator helper file with the session delta,
     * then either the active compat profile or the user tuning file. For the user file the session
     * delta is merged over the file's current contents, so values set in earlier sessions stay,
     * and BASELINE_STATE moves to the snapshot. Every error is swallowed.
     */
    public static void saveCurrent() {
        try {
            Data data = captureCurrent();
            // The helper delta is taken against INITIAL_STATE with globals and arm mesh removed;
            // without an initial state nothing is written to the helper file.
            if (INITIAL_STATE != null) { Data sessionDelta = computeDelta(INITIAL_STATE, data); sessionDelta.globalItem = null; sessionDelta.globalArm = null; sessionDelta.armMesh = null; saveHelperData(sessionDelta); }
            String compatTarget = Punchy.ACTIVE_COMPAT_EDIT_TARGET;
            // A non-blank Punchy.ACTIVE_COMPAT_EDIT_TARGET sends the save to that compat profile
            // instead, diffed against the pre-compat baseline, or the whole snapshot when there is
            // none.
            if (compatTarget != null && !compatTarget.isBlank()) { Data toSave = BASELINE_STATE != null ? computeDelta(BASELINE_STATE, data) : data; saveCompatData(compatTarget, toSave); } 
            else { Data toSave = INITIAL_STATE != null ? mergeData(readDataFile(getFile().toPath()), computeDelta(INITIAL_STATE, data)) : data; saveData(toSave); BASELINE_STATE = data; }
        } catch (Exception ignored) { }
    }

    /**
     * Writes the difference between the live stores and BASELINE_STATE, or everything when there
     * is no baseline, then makes the snapshot the new INITIAL_STATE so later session deltas start
     * here. Returns false on a null path or any I/O or Gson error.
     */
    public static boolean saveCurrentDeltaToFile(Path targetFile) {
        if (targetFile == null) {
            return false;
        }
        try {
            Data current = captureCurrent();
            Data toSave = BASELINE_STATE != null ? computeDelta(BASELINE_STATE, current) : current;
            if (toSave == null) {
                toSave = new Data();
            }
            pruneEmptyCollections(toSave);
            Path parent = targetFile.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (FileWriter writer = new FileWriter(targetFile.toFile())) {
                GSON.toJson(toSave, writer);
            }
            // The stored copy is detached from current.
            INITIAL_STATE = copyData(current);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Like saveCurrentDeltaToFile, but merges with what the target already holds and reduces the
     * result against the defaults; INITIAL_STATE is left unchanged.
     */
    public static boolean saveCurrentProfileDeltaToFile(Path targetFile) {
        if (targetFile == null) {
            return false;
        }
        try {
            Data current = captureCurrent();
            Data toSave = buildProfileSaveData(targetFile, current);
            if (toSave == null) {
                toSave = new Data();
            }
            pruneEmptyCollections(toSave);
            Path parent = targetFile.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (FileWriter writer = new FileWriter(targetFile.toFile())) {
                GSON.toJson(toSave, writer);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Session delta against INITIAL_STATE, merged over the target's existing contents. When
     * defaults are known, the merged profile is laid over a copy of the defaults and diffed back
     * against them, dropping values equal to the defaults; non-transform content is then carried
     * over, since computeDelta keeps only transforms, kinds, flags and physics.
     */
    private static Data buildProfileSaveData(Path targetFile, Data current) {
        Data sessionDelta = INITIAL_STATE != null ? computeDelta(INITIAL_STATE, current) : copyData(current);
        if (sessionDelta == null) {
            sessionDelta = new Data();
        }

        // mergeData writes into its first argument and may store overlay objects by reference, so
        // the overlay is copied first.
        Data mergedProfile = mergeData(readDataFile(targetFile), copyData(sessionDelta));
        if (mergedProfile == null) {
            mergedProfile = new Data();
        }

        if (DEFAULTS_RESOURCE_STATE == null) {
            pruneEmptyCollections(mergedProfile);
            return mergedProfile;
        }

        // Both arguments are copies because mergeData edits its base and the defaults snapshot
        // must stay untouched.
        Data effective = mergeData(copyData(DEFAULTS_RESOURCE_STATE), copyData(mergedProfile));
        Data canonical = computeDelta(DEFAULTS_RESOURCE_STATE, effective);
        if (canonical == null) {
            canonical = new Data();
        }
        carryProfileContent(mergedProfile, canonical);
        pruneEmptyCollections(canonical);
        return canonical;
    }

    /** Puts the profile's animations, models, particles and other non-transform content into its canonical delta. */
    private static void carryProfileContent(Data from, Data to) {
        // These three sections are taken from the profile by reference; computeDelta never sets
        // them, so nothing in the delta is overwritten.
        to.default_animations = from.default_animations;
        to.emptyHand = from.emptyHand;
        to.customGroups = from.customGroups;
        if (from.item != null) {
            for (Map.Entry<String, GroupEntry> e : from.item.entrySet()) {
                GroupEntry entry = copyGroupEntry(e.getValue());
                if (entry == null) continue;
                // Kind-named entries take their poses from the canonical delta, so pose values
                // equal to the defaults are not written; custom-group entries keep their own
                // poses.
                if (parseItemKind(e.getKey()) != null) {
                    GroupEntry delta = to.item != null ? to.item.get(e.getKey()) : null;
                    entry.right = null;
                    entry.left = null;
                    entry.transforms = delta != null ? delta.transforms : null;
                    entry.armTransforms = delta != null ? delta.armTransforms : null;
                }
                // Entries that serialise to {} because every field is null are not written.
                if (GSON.toJsonTree(entry).getAsJsonObject().size() == 0) continue;
                if (to.item == null) to.item = new HashMap<>();
                to.item.put(e.getKey(), entry);
            }
        }
        if (from.itemSpecific != null) {
            for (Map.Entry<String, SpecificEntry> e : from.itemSpecific.entrySet()) {
                SpecificEntry src = e.getValue();
                if (src == null) continue;
                // A specific entry keeps the delta's kinds, flags, physics and poses and takes
                // renames, models, animations, particles and betterCombat from the profile.
                SpecificEntry entry = to.itemSpecific != null ? to.itemSpecific.get(e.getKey()) : null;
                if (entry == null) entry = new SpecificEntry();
                entry.renamed = src.renamed;
                entry.model = src.model;
                entry.customModelData = src.customModelData;
                entry.animation = src.animation;
                entry.customAnimation = src.customAnimation;
                entry.customItemAnimations = src.customItemAnimations;
                entry.particleEmitters = src.particleEmitters;
                entry.particle = src.particle;
                entry.particles = src.particles;
                entry.particleEffects = src.particleEffects;
                entry.particleEmission = src.particleEmission;
                entry.betterCombat = src.betterCombat;
                if (GSON.toJsonTree(entry).getAsJsonObject().size() == 0) continue;
                if (to.itemSpecific == null) to.itemSpecific = new HashMap<>();
                to.itemSpecific.put(e.getKey(), entry);
            }
        }
    }

    /**
     * Returns null for a null path, a missing or non-regular file, an empty file or any read or
     * parse error.
     */
    private static Data readDataFile(Path file) {
        if (file == null || !Files.isRegularFile(file)) {
            return null;
        }
        try (FileReader reader = new FileReader(file.toFile())) {
            return GSON.fromJson(reader, Data.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Saves the baseline delta to config/punchy/dev_tuning_helper/tuning_helper_dev.json and
     * passes the folder to Util; if anything throws, java.awt.Desktop is asked to open the folder.
     * The save also resets INITIAL_STATE, so the next saveCurrent session delta starts from this
     * export.
     */
    public static boolean exportTuningHelperDevAndOpen() {
        try {
            Path exportDir = getConfigDirectory().resolve("punchy").resolve("dev_tuning_helper");
            Files.createDirectories(exportDir);
            Path target = exportDir.resolve("tuning_helper_dev.json");
            if (!saveCurrentDeltaToFile(target)) {
                return false;
            }
            Util.m_137581_().m_137644_(exportDir.toFile());
            return true;
        } catch (Exception ignored) {
            try {
                Path exportDir = getConfigDirectory().resolve("punchy").resolve("dev_tuning_helper");
                if (!Desktop.isDesktopSupported()) {
                    return false;
                }
                Desktop.getDesktop().open(exportDir.toFile());
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Overwrites config/punchy/creator_tuning_helper.json on every saveCurrent; errors are
     * ignored.
     */
    private static void saveHelperData(Data data) {
        Path configDir = getConfigDirectory();
        try {
            Files.createDirectories(configDir.resolve("punchy"));
            File file = configDir.resolve("punchy").resolve("creator_tuning_helper.json").toFile();
            try (FileWriter writer = new FileWriter(file)) { GSON.toJson(data, writer); }
        } catch (Exception ignored) { }
    }

    /**
     * Builds a Data from the live stores. Kind entries hold only sides that are not attached, and
     * only kinds with such a side get a key; globals, the global arm mesh, item specifics and all
     * proxies are always filled. Animations, particles, custom groups and the empty-hand entry are
     * not captured.
     */
    private static Data captureCurrent() {
        Data d = new Data();
        for (VanillaFirstPersonItemLayer.ToolKind kind : VanillaFirstPersonItemLayer.ToolKind.values()) {
            GroupEntry entry = new GroupEntry(); boolean hasData = false;
            SideSet ss = null;
            if (!ToolTuning.isKindAttached(kind, false)) { ss = new SideSet(); ss.right = Pose.fromTool(ToolTuning.snapshot(kind, false)); }
            if (!ToolTuning.isKindAttached(kind, true)) { if (ss == null) ss = new SideSet(); ss.left = Pose.fromTool(ToolTuning.snapshot(kind, true)); }
            if (ss != null) { entry.transforms = ss; hasData = true; }
            PlayerArmModelLayer.ToolKind armKind = null; try { armKind = PlayerArmModelLayer.ToolKind.valueOf(kind.name()); } catch (IllegalArgumentException ignored) { }
            if (armKind != null) {
                SideSet armSS = null;
                if (!ArmToolTuning.isKindAttached(armKind, false)) {
                    ArmToolTuning.Profile rightProfile = ArmToolTuning.snapshot(armKind, false);
                    // An empty-hand arm side that equals the defaults moved along with the global
                    // arm is treated as unedited and left out.
                    if (!isImplicitEmptyHandArmProfile(armKind, false, rightProfile)) {
                        armSS = new SideSet();
                        // Kind arm poses are stored relative to the defaults' global arm, so the
                        // current global arm is not baked into them.
                        armSS.right = Pose.fromArm(normalizeKindArmProfileForSerialization(armKind, false, rightProfile));
                    }
                }
                if (!ArmToolTuning.isKindAttached(armKind, true)) {
                    ArmToolTuning.Profile leftProfile = ArmToolTuning.snapshot(armKind, true);
                    if (!isImplicitEmptyHandArmProfile(armKind, true, leftProfile)) {
                        if (armSS == null) armSS = new SideSet();
                        armSS.left = Pose.fromArm(normalizeKindArmProfileForSerialization(armKind, true, leftProfile));
                    }
                }
                if (armSS != null) { entry.armTransforms = armSS; hasData = true; }
            }
            if (hasData) d.item.put(kind.name(), entry);
        }
        SideSet globalItem = new SideSet(); globalItem.right = Pose.fromTool(ToolTuning.snapshotGlobal(false)); globalItem.left = Pose.fromTool(ToolTuning.snapshotGlobal(true)); d.globalItem = globalItem;
        SideSet globalArm = new SideSet(); globalArm.right = Pose.fromArm(ArmToolTuning.snapshotGlobal(false)); globalArm.left = Pose.fromArm(ArmToolTuning.snapshotGlobal(true)); d.globalArm = globalArm;
        // Arm mesh is stored under "global", the only key applyData reads back.
        SideSet meshSet = new SideSet(); meshSet.right = Pose.fromArmMesh(ArmMeshTuning.snapshotGlobal(false)); meshSet.left = Pose.fromArmMesh(ArmMeshTuning.snapshotGlobal(true)); d.armMesh.put("global", meshSet); d.itemSpecific = captureSpecificCurrent();
        
        d.chestProxy = captureChestProxy();
        d.fluidProxy = captureFluidProxy();
        d.enchantParticleProxy = captureEnchantParticleProxy();
        d.paddleProxy = capturePaddleProxy();
        d.fishingLineProxy = captureFishingLineProxy();
        
        return d;
    }

    private static void rememberBaseline() {
        BASELINE_STATE = PunchyTuningConfig.captureCurrent();
    }

    /**
     * Checks whether the empty-hand arm side is exactly what the defaults give once the global arm
     * has moved: scale and offsets must equal current global plus (default empty minus default
     * global), rotations must equal the default empty-hand rotations. E.g. default global offX 0,
     * default empty offX 2, current global offX 1 expects offX 3.
     */
    private static boolean isImplicitEmptyHandArmProfile(PlayerArmModelLayer.ToolKind kind, boolean left, ArmToolTuning.Profile current) {
        if (kind != PlayerArmModelLayer.ToolKind.EMPTY_HAND || current == null) {
            return false;
        }
        ArmToolTuning.Profile defaultEmpty = getDefaultArmEditorBase(kind, left);
        ArmToolTuning.Profile defaultGlobal = getDefaultGlobalArmBase(left);
        ArmToolTuning.Profile currentGlobal = ArmToolTuning.snapshotGlobal(left);
        if (defaultEmpty == null || defaultGlobal == null || currentGlobal == null) {
            return false;
        }
        float expectedScale = currentGlobal.scale + (defaultEmpty.scale - defaultGlobal.scale);
        float expectedOffX = currentGlobal.offX + (defaultEmpty.offX - defaultGlobal.offX);
        float expectedOffY = currentGlobal.offY + (defaultEmpty.offY - defaultGlobal.offY);
        float expectedOffZ = currentGlobal.offZ + (defaultEmpty.offZ - defaultGlobal.offZ);
        return nearlyEqual(current.scale, expectedScale)
                && nearlyEqual(current.offX, expectedOffX)
                && nearlyEqual(current.offY, expectedOffY)
                && nearlyEqual(current.offZ, expectedOffZ)
                && nearlyEqual(current.rotX, defaultEmpty.rotX)
                && nearlyEqual(current.rotY, defaultEmpty.rotY)
                && nearlyEqual(current.rotZ, defaultEmpty.rotZ);
    }

    /**
     * Base arm pose from the defaults: emptyHand.armTransforms for EMPTY_HAND, else the kind's
     * item entry, else the defaults' global arm, else identity (scale 1, all else 0). If the
     * chosen set lacks the side, the global arm is used rather than the next set. Reads
     * DEFAULTS_RESOURCE_STATE, so user and compat data never change it.
     */
    public static ArmToolTuning.Profile getDefaultArmEditorBase(PlayerArmModelLayer.ToolKind kind, boolean left) {
        Data defaults = DEFAULTS_RESOURCE_STATE;
        if (defaults == null || kind == null) {
            return new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        }
        SideSet direct = null;
        if (kind == PlayerArmModelLayer.ToolKind.EMPTY_HAND && defaults.emptyHand != null) {
            direct = defaults.emptyHand.armTransforms;
        }
        if (direct == null && defaults.item != null) {
            GroupEntry group = defaults.item.get(kind.name());
            if (group != null) {
                direct = group.armTransforms;
            }
        }
        Pose pose = direct != null ? (left ? direct.left : direct.right) : null;
        if (pose != null) {
            return pose.toArm();
        }
        SideSet global = defaults.globalArm;
        Pose globalPose = global != null ? (left ? global.left : global.right) : null;
        return (globalPose != null) ? globalPose.toArm() : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * The defaults' global arm side, or identity when the defaults are missing or lack it.
     */
    public static ArmToolTuning.Profile getDefaultGlobalArmBase(boolean left) {
        Data defaults = DEFAULTS_RESOURCE_STATE;
        if (defaults == null || defaults.globalArm == null) {
            return new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        }
        Pose pose = left ? defaults.globalArm.left : defaults.globalArm.right;
        return (pose != null) ? pose.toArm() : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Joins item and arm specific snapshots by id. An item side falls back to the live kind side
     * when that side would be saved; an arm side is the stored specific, written relative to the
     * global arm. Shared flags and physics are lifted onto the entry, and an entry is kept when it
     * has poses or any resolved kind.
     */
    private static Map<String, SpecificEntry> captureSpecificCurrent() {
        Map<String, SpecificEntry> out = new HashMap<>();
        Map<ResourceLocation, ToolTuning.SpecificSnapshot> itemSnapshot = ToolTuning.snapshotSpecifics();
        Map<ResourceLocation, ArmToolTuning.SpecificSnapshot> armSnapshot = ArmToolTuning.snapshotSpecifics();
        Set<ResourceLocation> allIds = new HashSet<>();
        allIds.addAll(itemSnapshot.keySet());
        allIds.addAll(armSnapshot.keySet());
        for (ResourceLocation id : allIds) {
            SpecificEntry entry = new SpecificEntry();
            ToolTuning.SpecificSnapshot itemSpec = itemSnapshot.get(id);
            VanillaFirstPersonItemLayer.ToolKind resolvedItemKind = itemSpec != null ? itemSpec.kind() : null;
            if (resolvedItemKind == null) {
                resolvedItemKind = resolveCurrentItemKind(id);
            }
            // The kind is recorded even when the snapshot lacks one, resolved from the registry,
            // so computeDelta can compare kinds.
            if (resolvedItemKind != null) entry.kind = resolvedItemKind.name();
            ToolTuning.Profile itemRight = resolveEffectiveSpecificItemProfile(itemSpec != null ? itemSpec.right() : null, resolvedItemKind, false);
            ToolTuning.Profile itemLeft = resolveEffectiveSpecificItemProfile(itemSpec != null ? itemSpec.left() : null, resolvedItemKind, true);
            entry.transforms = captureSpecificItemTransforms(itemRight, itemLeft);
            applySpecificToolMetadata(entry, entry.transforms, itemRight, itemLeft);
            ArmToolTuning.SpecificSnapshot armSpec = armSnapshot.get(id);
            PlayerArmModelLayer.ToolKind resolvedArmKind = armSpec != null ? armSpec.kind() : null;
            if (resolvedArmKind == null) {
                resolvedArmKind = resolveCurrentArmKind(id);
            }
            if (resolvedArmKind != null) entry.armKind = resolvedArmKind.name();
            ArmToolTuning.Profile armRight = resolveEffectiveSpecificArmProfile(armSpec != null ? armSpec.right() : null, resolvedArmKind, false);
            ArmToolTuning.Profile armLeft = resolveEffectiveSpecificArmProfile(armSpec != null ? armSpec.left() : null, resolvedArmKind, true);
            entry.armTransforms = captureSpecificArmTransforms(resolvedArmKind, armRight, armLeft);
            boolean hasItemData = entry.transforms != null;
            boolean hasArmData = entry.armTransforms != null;
            if (hasItemData || hasArmData || entry.kind != null || entry.armKind != null) {
                out.put(id.toString(), entry);
            }
        }
        return out;
    }

    /**
     * Returns null when the id does not name a registered item; otherwise INGREDIENT is the
     * resolver's fallback kind.
     */
    private static VanillaFirstPersonItemLayer.ToolKind resolveCurrentItemKind(ResourceLocation id) {
        if (id == null) return null;
        Item item = BuiltInRegistries.f_257033_.m_6612_(id).orElse(Items.f_41852_);
        if (item == Items.f_41852_) return null;
        ItemStack stack = new ItemStack(item);
        return ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
    }

    private static PlayerArmModelLayer.ToolKind resolveCurrentArmKind(ResourceLocation id) {
        if (id == null) return null;
        Item item = BuiltInRegistries.f_257033_.m_6612_(id).orElse(Items.f_41852_);
        if (item == Items.f_41852_) return null;
        ItemStack stack = new ItemStack(item);
        return ToolKindResolver.resolveArmKind(stack, PlayerArmModelLayer.ToolKind.AXE);
    }

    private static PunchyTuningConfig.SideSet captureCurrentItemKindTransforms(VanillaFirstPersonItemLayer.ToolKind kind) {
        if (kind == null) return null;
        SideSet set = new SideSet();
        if (shouldCaptureCurrentItemKindSide(kind, false)) {
            set.right = Pose.fromTool(ToolTuning.snapshot(kind, false));
        }
        if (shouldCaptureCurrentItemKindSide(kind, true)) {
            set.left = Pose.fromTool(ToolTuning.snapshot(kind, true));
        }
        return (set.right == null && set.left == null) ? null : set;
    }

    private static PunchyTuningConfig.SideSet captureCurrentArmKindTransforms(PlayerArmModelLayer.ToolKind kind) {
        if (kind == null) return null;
        SideSet set = new SideSet();
        if (!ArmToolTuning.isKindAttached(kind, false)) {
            set.right = Pose.fromArm(ArmToolTuning.snapshot(kind, false));
        }
        if (!ArmToolTuning.isKindAttached(kind, true)) {
            set.left = Pose.fromArm(ArmToolTuning.snapshot(kind, true));
        }
        return (set.right == null && set.left == null) ? null : set;
    }

    /**
     * A side is captured when it is detached, or when it is attached but its live profile carries
     * a flag, a mode other than NONE, or physics settings.
     */
    private static boolean shouldCaptureCurrentItemKindSide(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        if (kind == null) {
            return false;
        }
        if (!ToolTuning.isKindAttached(kind, left)) {
            return true;
        }
        ToolTuning.Profile current = ToolTuning.get(kind, left);
        return hasSerializableToolMetadata(current);
    }

    private static boolean hasSerializableToolMetadata(ToolTuning.Profile profile) {
        if (profile == null) {
            return false;
        }
        return profile.disableSprintLateralTilt != null
                || profile.keepArmTuning != null
                || profile.keepTriggerArmTuning != null
                || (profile.physicsMode != null && profile.physicsMode != punchy.client.render.ToolTuning.PhysicsMode.NONE)
                || profile.physicsSettings != null;
    }

    /**
     * With no specific side, the kind side (when capturable) stands in. Otherwise the specific's
     * transforms are kept and only its unset flags, missing or NONE mode and missing settings are
     * taken from the kind side. The specific is copied first so the live profile is never changed.
     */
    private static ToolTuning.Profile resolveEffectiveSpecificItemProfile(ToolTuning.Profile specific,
                                                                          VanillaFirstPersonItemLayer.ToolKind kind,
                                                                          boolean left) {
        ToolTuning.Profile fallback = null;
        if (kind != null && shouldCaptureCurrentItemKindSide(kind, left)) {
            fallback = ToolTuning.snapshot(kind, left);
        }
        if (specific == null) {
            return fallback;
        }

        ToolTuning.Profile merged = copyToolProfile(specific);
        if (fallback == null) {
            return merged;
        }

        if (merged.disableSprintLateralTilt == null) merged.disableSprintLateralTilt = fallback.disableSprintLateralTilt;
        if (merged.keepArmTuning == null) merged.keepArmTuning = fallback.keepArmTuning;
        if (merged.keepTriggerArmTuning == null) merged.keepTriggerArmTuning = fallback.keepTriggerArmTuning;
        if (merged.physicsMode == null || merged.physicsMode == punchy.client.render.ToolTuning.PhysicsMode.NONE) {
            merged.physicsMode = fallback.physicsMode;
        }
        if (merged.physicsSettings == null && fallback.physicsSettings != null) {
            merged.physicsSettings = fallback.physicsSettings.copy();
        }
        return merged;
    }

    private static ArmToolTuning.Profile resolveEffectiveSpecificArmProfile(ArmToolTuning.Profile specific,
                                                                             PlayerArmModelLayer.ToolKind kind,
                                                                             boolean left) {
        return specific;
    }

    private static PunchyTuningConfig.SideSet captureSpecificItemTransforms(ToolTuning.Profile right, ToolTuning.Profile left) {
        if (right == null && left == null) {
            return null;
        }
        SideSet set = new SideSet();
        if (right != null) {
            set.right = Pose.fromTool(right);
        }
        if (left != null) {
            set.left = Pose.fromTool(left);
        }
        return set;
    }

    /**
     * Each side is written with the global arm pose removed, as
     * stripGlobalOffsetsFromSpecificArmProfile does.
     */
    private static PunchyTuningConfig.SideSet captureSpecificArmTransforms(PlayerArmModelLayer.ToolKind kind,
                                                                           ArmToolTuning.Profile right,
                                                                           ArmToolTuning.Profile left) {
        if (right == null && left == null) {
            return null;
        }
        SideSet set = new SideSet();
        if (right != null) {
            set.right = Pose.fromArm(normalizeSpecificArmProfileForSerialization(kind, false, right));
        }
        if (left != null) {
            set.left = Pose.fromArm(normalizeSpecificArmProfileForSerialization(kind, true, left));
        }
        return set;
    }

    /**
     * Kind arm poses move from the current global arm onto the defaults' global arm, so saved
     * scale and offsets are relative to the defaults; rotations are written unchanged.
     */
    private static ArmToolTuning.Profile normalizeKindArmProfileForSerialization(PlayerArmModelLayer.ToolKind kind,
                                                                                  boolean left,
                                                                                  ArmToolTuning.Profile current) {
        return rebaseArmProfileWithGlobalOffsetsOnly(current, ArmToolTuning.getGlobal(left), getDefaultGlobalArmBase(left));
    }

    /**
     * Specific arm poses are written as offsets from the current global arm.
     */
    private static ArmToolTuning.Profile normalizeSpecificArmProfileForSerialization(PlayerArmModelLayer.ToolKind kind,
                                                                                      boolean left,
                                                                                      ArmToolTuning.Profile current) {
        return stripGlobalOffsetsFromSpecificArmProfile(current, ArmToolTuning.getGlobal(left));
    }

    /**
     * Inverse of normalizeKindArmProfileForSerialization: moves a stored pose from the defaults'
     * global arm onto the current global arm.
     */
    private static ArmToolTuning.Profile deserializeKindArmProfileForRuntime(boolean left,
                                                                              ArmToolTuning.Profile stored) {
        return rebaseArmProfileWithGlobalOffsetsOnly(stored, getDefaultGlobalArmBase(left), ArmToolTuning.getGlobal(left));
    }

    /**
     * Inverse of normalizeSpecificArmProfileForSerialization.
     */
    private static ArmToolTuning.Profile deserializeSpecificArmProfileForRuntime(PlayerArmModelLayer.ToolKind kind,
                                                                                  boolean left,
                                                                                  ArmToolTuning.Profile stored) {
        return applyGlobalOffsetsToSpecificArmProfile(stored, ArmToolTuning.getGlobal(left));
    }

    private static ArmToolTuning.Profile deserializeSpecificArmProfileFromSource(PlayerArmModelLayer.ToolKind kind,
                                                                                  boolean left,
                                                                                  ArmToolTuning.Profile stored) {
        if (stored == null) {
            return null;
        }
        return deserializeSpecificArmProfileForRuntime(kind, left, stored);
    }

    /**
     * Shifts scale and offsets by (targetBase minus currentBase) and keeps rotations; a null base
     * counts as identity. E.g. offX 3 with bases 1 and 0 gives 2, and scale 1.2 with bases 1.1 and
     * 1.0 gives 1.1.
     */
    private static ArmToolTuning.Profile rebaseArmProfileWithGlobalOffsetsOnly(ArmToolTuning.Profile current,
                                                                               ArmToolTuning.Profile currentBase,
                                                                               ArmToolTuning.Profile targetBase) {
        if (current == null) {
            return null;
        }
        ArmToolTuning.Profile sourceBase = currentBase != null
                ? currentBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        ArmToolTuning.Profile destBase = targetBase != null
                ? targetBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        return new ArmToolTuning.Profile(
                destBase.scale + (current.scale - sourceBase.scale),
                destBase.offX + (current.offX - sourceBase.offX),
                destBase.offY + (current.offY - sourceBase.offY),
                destBase.offZ + (current.offZ - sourceBase.offZ),
                current.rotX,
                current.rotY,
                current.rotZ
        );
    }

    /**
     * Offsets subtract the global ones and scale becomes 1 plus the difference, so scale 1.3 over
     * a global 1.1 stores 1.2; rotations pass through.
     */
    private static ArmToolTuning.Profile stripGlobalOffsetsFromSpecificArmProfile(ArmToolTuning.Profile current,
                                                                                   ArmToolTuning.Profile globalBase) {
        if (current == null) {
            return null;
        }
        ArmToolTuning.Profile global = globalBase != null
                ? globalBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        return new ArmToolTuning.Profile(
                1.0f + (current.scale - global.scale),
                current.offX - global.offX,
                current.offY - global.offY,
                current.offZ - global.offZ,
                current.rotX,
                current.rotY,
                current.rotZ
        );
    }

    /**
     * Inverse of the strip: stored scale 1.2 over a global 1.1 gives 1.3 and offsets add; a null
     * global counts as identity.
     */
    private static ArmToolTuning.Profile applyGlobalOffsetsToSpecificArmProfile(ArmToolTuning.Profile stored,
                                                                                ArmToolTuning.Profile globalBase) {
        if (stored == null) {
            return null;
        }
        ArmToolTuning.Profile global = globalBase != null
                ? globalBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        return new ArmToolTuning.Profile(
                global.scale + (stored.scale - 1.0f),
                global.offX + stored.offX,
                global.offY + stored.offY,
                global.offZ + stored.offZ,
                stored.rotX,
                stored.rotY,
                stored.rotZ
        );
    }

    /**
     * Like rebaseArmProfileWithGlobalOffsetsOnly, but rotations are shifted by the base difference
     * as well.
     */
    private static ArmToolTuning.Profile rebaseArmProfile(ArmToolTuning.Profile current,
                                                          ArmToolTuning.Profile currentBase,
                                                          ArmToolTuning.Profile targetBase) {
        if (current == null) {
            return null;
        }
        ArmToolTuning.Profile sourceBase = currentBase != null
                ? currentBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        ArmToolTuning.Profile destBase = targetBase != null
                ? targetBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        return new ArmToolTuning.Profile(
                destBase.scale + (current.scale - sourceBase.scale),
                destBase.offX + (current.offX - sourceBase.offX),
                destBase.offY + (current.offY - sourceBase.offY),
                destBase.offZ + (current.offZ - sourceBase.offZ),
                destBase.rotX + (current.rotX - sourceBase.rotX),
                destBase.rotY + (current.rotY - sourceBase.rotY),
                destBase.rotZ + (current.rotZ - sourceBase.rotZ)
        );
    }

    /**
     * Lifts per-side flags onto the entry when both sides exist: a flag equal and non-null on both
     * moves to the entry and is cleared from the poses. A keepArmTuning that differs goes to
     * keepArmTuningR/L instead. Physics shared by both sides, or set on the only side, becomes an
     * entry-level physics array.
     */
    private static void applySpecificToolMetadata(SpecificEntry entry,
                                                  PunchyTuningConfig.SideSet transforms,
                                                  ToolTuning.Profile right,
                                                  ToolTuning.Profile left) {
        if (entry == null) {
            return;
        }
        Boolean rightDisable = right != null ? right.disableSprintLateralTilt : null;
        Boolean leftDisable = left != null ? left.disableSprintLateralTilt : null;
        if (right != null && left != null && Objects.equals(rightDisable, leftDisable) && rightDisable != null) {
            entry.disableSprintLateralTilt = rightDisable;
            clearPoseDisableSprint(transforms);
        }

        Boolean rightKeep = right != null ? right.keepArmTuning : null;
        Boolean leftKeep = left != null ? left.keepArmTuning : null;
        if (right != null && left != null) {
            if (Objects.equals(rightKeep, leftKeep) && rightKeep != null) {
                entry.keepArmTuning = rightKeep;
                clearPoseKeepArmTuning(transforms);
            } else {
                if (rightKeep != null) {
                    entry.keepArmTuningR = rightKeep;
                    if (transforms != null && transforms.right != null) {
                        transforms.right.keepArmTuning = null;
                    }
                }
                if (leftKeep != null) {
                    entry.keepArmTuningL = leftKeep;
                    if (transforms != null && transforms.left != null) {
                        transforms.left.keepArmTuning = null;
                    }
                }
            }
        }

        Boolean rightTrigger = right != null ? right.keepTriggerArmTuning : null;
        Boolean leftTrigger = left != null ? left.keepTriggerArmTuning : null;
        if (right != null && left != null && Objects.equals(rightTrigger, leftTrigger) && rightTrigger != null) {
            entry.keepTriggerArmTuning = rightTrigger;
            clearPoseKeepTriggerArmTuning(transforms);
        }

        JsonElement physics = buildSharedPhysicsDefinition(right, left);
        if (physics != null) {
            entry.physics = physics;
        }
    }

    private static void clearPoseDisableSprint(PunchyTuningConfig.SideSet transforms) {
        if (transforms == null) {
            return;
        }
        if (transforms.right != null) {
            transforms.right.disableSprintLateralTilt = null;
        }
        if (transforms.left != null) {
            transforms.left.disableSprintLateralTilt = null;
        }
    }

    private static void clearPoseKeepArmTuning(PunchyTuningConfig.SideSet transforms) {
        if (transforms == null) {
            return;
        }
        if (transforms.right != null) {
            transforms.right.keepArmTuning = null;
        }
        if (transforms.left != null) {
            transforms.left.keepArmTuning = null;
        }
    }

    private static void clearPoseKeepTriggerArmTuning(PunchyTuningConfig.SideSet transforms) {
        if (transforms == null) {
            return;
        }
        if (transforms.right != null) {
            transforms.right.keepTriggerArmTuning = null;
        }
        if (transforms.left != null) {
            transforms.left.keepTriggerArmTuning = null;
        }
    }

    /**
     * Returns a one-element array holding {name, settings...}, the array form resolvePhysicsEntry
     * reads; null when the sides disagree or the source has neither a mode other than NONE nor
     * settings.
     */
    private static JsonElement buildSharedPhysicsDefinition(ToolTuning.Profile right, ToolTuning.Profile left) {
        ToolTuning.Profile source = right != null ? right : left;
        if (source == null) return null;
        if (right != null && left != null && !samePhysicsDefinition(right, left)) return null;
        boolean hasMode = source.physicsMode != null && source.physicsMode != ToolTuning.PhysicsMode.NONE;
        if (!hasMode && source.physicsSettings == null) return null;

        JsonObject obj = new JsonObject();
        if (hasMode) obj.addProperty("name", source.physicsMode.name());
        ToolTuning.PhysicsSettings settings = source.physicsSettings;
        if (settings != null) {
            if (settings.limitDeg != null) obj.addProperty("limitDeg", settings.limitDeg);
            if (settings.limitDegUp != null) obj.addProperty("limitDegUp", settings.limitDegUp);
            if (settings.limitDegDown != null) obj.addProperty("limitDegDown", settings.limitDegDown);
            if (settings.force != null) obj.addProperty("force", settings.force);
            if (settings.speed != null) obj.addProperty("speed", settings.speed);
            if (settings.cameraSens != null) obj.addProperty("cameraSens", settings.cameraSens);
            if (settings.gravity != null) obj.addProperty("gravity", settings.gravity);
            if (settings.motionSens != null) obj.addProperty("motionSens", settings.motionSens);
            if (settings.invert != null) obj.addProperty("invert", settings.invert);
            if (settings.handSpace != null) obj.addProperty("handSpace", settings.handSpace);
            if (settings.enableCreaturePhysics != null) obj.addProperty("enableCreaturePhysics", settings.enableCreaturePhysics);
        }
        if (obj.entrySet().isEmpty()) return null;
        JsonArray array = new JsonArray();
        array.add(obj);
        return array;
    }

    /**
     * Modes must be identical and every setting equal; two null settings count as equal, one null
     * does not.
     */
    private static boolean samePhysicsDefinition(ToolTuning.Profile a, ToolTuning.Profile b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        if (a.physicsMode != b.physicsMode) return false;
        ToolTuning.PhysicsSettings as = a.physicsSettings;
        ToolTuning.PhysicsSettings bs = b.physicsSettings;
        if (as == bs) return true;
        if (as == null || bs == null) return false;
        return java.util.Objects.equals(as.limitDeg, bs.limitDeg)
            && java.util.Objects.equals(as.limitDegUp, bs.limitDegUp)
            && java.util.Objects.equals(as.limitDegDown, bs.limitDegDown)
            && java.util.Objects.equals(as.force, bs.force)
            && java.util.Objects.equals(as.speed, bs.speed)
            && java.util.Objects.equals(as.cameraSens, bs.cameraSens)
            && java.util.Objects.equals(as.gravity, bs.gravity)
            && java.util.Objects.equals(as.motionSens, bs.motionSens)
            && java.util.Objects.equals(as.invert, bs.invert)
            && java.util.Objects.equals(as.handSpace, bs.handSpace)
            && java.util.Objects.equals(as.enableCreaturePhysics, bs.enableCreaturePhysics);
    }

    /**
     * Diffs current against base per section. Globals, kind poses, the global arm mesh and proxies
     * keep only sides that differ, each copied whole. Specific entries keep changed kinds,
     * physics, flags and poses; new entries are kept whole unless redundant. Animations,
     * particles, empty hand and custom groups never appear. A null base returns current itself,
     * not a copy.
     */
    private static Data computeDelta(Data base, Data current) {
        if (base == null) return current; // aucun template -> tout sauvegarder
    Data delta = new Data();
    boolean hasData = false;
        delta.globalItem = diffSideSet(current.globalItem, base.globalItem);
        if (delta.globalItem != null) {
            hasData = true;
        }
        delta.globalArm = diffSideSet(current.globalArm, base.globalArm);
        if (delta.globalArm != null) {
            hasData = true;
        }
        Map<String, GroupEntry> itemDiff = new HashMap<>();
        if (current.item != null) {
            // Only kind-named item entries are diffed; custom-group keys in current are not
            // carried over.
            for (punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind kind : punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind.values()) {
                GroupEntry currentEntry = current.item.get(kind.name());
                GroupEntry baseEntry = base.item != null ? base.item.get(kind.name()) : null;
                SideSet diffTransforms = null;
                SideSet diffArmTransforms = null;
                if (currentEntry != null) {
                    diffTransforms = diffSideSet(currentEntry.transforms, baseEntry != null ? baseEntry.transforms : null);
                    diffArmTransforms = diffSideSet(currentEntry.armTransforms, baseEntry != null ? baseEntry.armTransforms : null);
                }
                if (diffTransforms != null || diffArmTransforms != null) {
                    GroupEntry diffEntry = new GroupEntry();
                    diffEntry.transforms = diffTransforms;
                    diffEntry.armTransforms = diffArmTransforms;
                    itemDiff.put(kind.name(), diffEntry);
                    hasData = true;
                }
            }
        }
        delta.item = itemDiff.isEmpty() ? null : itemDiff;
        Map<String, SideSet> meshDiff = new HashMap<>();
        if (current.armMesh != null) {
            SideSet currentSet = current.armMesh.get("global");
            SideSet baseSet = base.armMesh != null ? base.armMesh.get("global") : null;
            SideSet diff = diffSideSet(currentSet, baseSet);
            if (diff != null) {
                meshDiff.put("global", diff);
                hasData = true;
            }
        }
        delta.armMesh = meshDiff.isEmpty() ? null : meshDiff;

        Map<String, Pose> chestProxyDiff = diffPoseMap(current.chestProxy, base.chestProxy);
        delta.chestProxy = (chestProxyDiff != null && !chestProxyDiff.isEmpty()) ? chestProxyDiff : null;

        Map<String, Pose> fluidProxyDiff = diffPoseMap(current.fluidProxy, base.fluidProxy);
        delta.fluidProxy = (fluidProxyDiff != null && !fluidProxyDiff.isEmpty()) ? fluidProxyDiff : null;

        Map<String, Pose> enchantParticleProxyDiff = diffPoseMap(current.enchantParticleProxy, base.enchantParticleProxy);
        delta.enchantParticleProxy = (enchantParticleProxyDiff != null && !enchantParticleProxyDiff.isEmpty()) ? enchantParticleProxyDiff : null;

        Map<String, Pose> paddleProxyDiff = diffPoseMap(current.paddleProxy, base.paddleProxy);
        delta.paddleProxy = (paddleProxyDiff != null && !paddleProxyDiff.isEmpty()) ? paddleProxyDiff : null;

        Map<String, Pose> fishingLineProxyDiff = diffPoseMap(current.fishingLineProxy, base.fishingLineProxy);
        delta.fishingLineProxy = (fishingLineProxyDiff != null && !fishingLineProxyDiff.isEmpty()) ? fishingLineProxyDiff : null;

        if (delta.chestProxy != null || delta.fluidProxy != null || delta.enchantParticleProxy != null
            || delta.paddleProxy != null || delta.fishingLineProxy != null) {
            hasData = true;
        }
        Map<String, SpecificEntry> specificDiff = new HashMap<>();
        Map<String, SpecificEntry> currentSpecific = current.itemSpecific != null ? current.itemSpecific : Collections.emptyMap();
        Map<String, SpecificEntry> baseSpecific = base.itemSpecific != null ? base.itemSpecific : Collections.emptyMap();
        for (Map.Entry<String, SpecificEntry> entry : currentSpecific.entrySet()) {
            SpecificEntry currentEntry = entry.getValue();
            if (currentEntry == null) {
                continue;
            }
            SpecificEntry baseEntry = baseSpecific.get(entry.getKey());
            // A new specific entry that only restates its resolved kinds and the kind's live poses
            // adds nothing and is skipped.
            if (baseEntry == null && isRedundantResolvedSpecificEntry(entry.getKey(), currentEntry)) {
                continue;
            }
            JsonElement physics = baseEntry == null ? copyJson(currentEntry.physics) : diffJson(currentEntry.physics, baseEntry.physics);
            boolean physicsDiffers = physics != null;
            Boolean disableSprintLateralTilt = baseEntry == null ? currentEntry.disableSprintLateralTilt
                : diffNullable(currentEntry.disableSprintLateralTilt, baseEntry.disableSprintLateralTilt);
            Boolean keepArmTuning = baseEntry == null ? currentEntry.keepArmTuning
                : diffNullable(currentEntry.keepArmTuning, baseEntry.keepArmTuning);
            Boolean keepTriggerArmTuning = baseEntry == null ? currentEntry.keepTriggerArmTuning
                : diffNullable(currentEntry.keepTriggerArmTuning, baseEntry.keepTriggerArmTuning);
            Boolean keepArmTuningL = baseEntry == null ? currentEntry.keepArmTuningL
                : diffNullable(currentEntry.keepArmTuningL, baseEntry.keepArmTuningL);
            Boolean keepArmTuningR = baseEntry == null ? currentEntry.keepArmTuningR
                : diffNullable(currentEntry.keepArmTuningR, baseEntry.keepArmTuningR);
            SideSet transforms;
            if (baseEntry == null) {
                transforms = copySideSet(currentEntry.transforms);
            } else {
                transforms = diffSideSet(currentEntry.transforms, baseEntry.transforms);
            }
            // For a new entry, any kind that is set counts as a change.
            boolean kindDiffers = baseEntry == null ? currentEntry.kind != null : !Objects.equals(currentEntry.kind, baseEntry.kind);
            SideSet armTransforms;
            if (baseEntry == null) {
                armTransforms = copySideSet(currentEntry.armTransforms);
            } else {
                armTransforms = diffSideSet(currentEntry.armTransforms, baseEntry.armTransforms);
            }
            boolean armKindDiffers = baseEntry == null ? currentEntry.armKind != null : !Objects.equals(currentEntry.armKind, baseEntry.armKind);
            if (transforms == null && armTransforms == null && !kindDiffers && !armKindDiffers && !physicsDiffers
                    && disableSprintLateralTilt == null && keepArmTuning == null && keepTriggerArmTuning == null
                    && keepArmTuningL == null && keepArmTuningR == null) {
                continue;
            }
            SpecificEntry diffEntry = new SpecificEntry();
            if (kindDiffers) {
                diffEntry.kind = currentEntry.kind;
            }
            if (armKindDiffers) {
                diffEntry.armKind = currentEntry.armKind;
            }
            if (physicsDiffers) {
                diffEntry.physics = physics;
            }
            diffEntry.disableSprintLateralTilt = disableSprintLateralTilt;
            diffEntry.keepArmTuning = keepArmTuning;
            diffEntry.keepTriggerArmTuning = keepTriggerArmTuning;
            diffEntry.keepArmTuningL = keepArmTuningL;
            diffEntry.keepArmTuningR = keepArmTuningR;
            diffEntry.transforms = transforms;
            diffEntry.armTransforms = armTransforms;
            specificDiff.put(entry.getKey(), diffEntry);
            hasData = true;
        }
        delta.itemSpecific = specificDiff.isEmpty() ? null : specificDiff;
        pruneEmptyCollections(delta);
        // An empty delta comes back as a fresh Data whose maps are empty rather than null.
        if (!hasData && delta.itemSpecific == null && delta.item == null && delta.globalItem == null && delta.globalArm == null) {
            return new Data();
        }
        return delta;
    }

    /**
     * True only for an entry without explicit content whose kinds equal the resolved ones and
     * whose poses equal the kind's live poses on both sides, arm poses compared relative to the
     * global arm.
     */
    private static boolean isRedundantResolvedSpecificEntry(String itemKey, SpecificEntry entry) {
        if (entry == null || hasExplicitSpecificMetadata(entry)) return false;
        ResourceLocation itemId = ResourceLocation.m_135820_(itemKey);
        punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind resolvedItemKind = entry.kind != null
            ? parseItemKind(entry.kind)
            : resolveCurrentItemKind(itemId);
        punchy.client.renderer.layer.PlayerArmModelLayer.ToolKind resolvedArmKind = entry.armKind != null
            ? parseArmKind(entry.armKind)
            : resolveCurrentArmKind(itemId);
        String resolvedItemKindName = resolvedItemKind != null ? resolvedItemKind.name() : null;
        String resolvedArmKindName = resolvedArmKind != null ? resolvedArmKind.name() : null;
        if (!Objects.equals(entry.kind, resolvedItemKindName)) return false;
        if (!Objects.equals(entry.armKind, resolvedArmKindName)) return false;
        SideSet itemBase = captureResolvedSpecificItemBase(resolvedItemKind);
        if (!isSideSetEqual(entry.transforms, itemBase)) return false;
        SideSet armBase = captureResolvedSpecificArmBase(resolvedArmKind);
        return isSideSetEqual(entry.armTransforms, armBase);
    }

    /**
     * Exact, case-sensitive match, unlike parseToolKind, which trims and upper-cases first.
     */
    private static punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind parseItemKind(String raw) {
        if (raw == null || raw.isBlank()) return null;
        try {
            return punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static punchy.client.renderer.layer.PlayerArmModelLayer.ToolKind parseArmKind(String raw) {
        if (raw == null || raw.isBlank()) return null;
        try {
            return punchy.client.renderer.layer.PlayerArmModelLayer.ToolKind.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static SideSet captureResolvedSpecificItemBase(punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind kind) {
        if (kind == null) return null;
        SideSet set = new SideSet();
        set.right = Pose.fromTool(ToolTuning.snapshot(kind, false));
        set.left = Pose.fromTool(ToolTuning.snapshot(kind, true));
        return (set.right != null || set.left != null) ? set : null;
    }

    private static SideSet captureResolvedSpecificArmBase(punchy.client.renderer.layer.PlayerArmModelLayer.ToolKind kind) {
        if (kind == null) return null;
        SideSet set = new SideSet();
        ArmToolTuning.Profile right = ArmToolTuning.get(kind, false);
        ArmToolTuning.Profile left = ArmToolTuning.get(kind, true);
        if (right != null) {
            set.right = Pose.fromArm(normalizeSpecificArmProfileForSerialization(kind, false, right));
        }
        if (left != null) {
            set.left = Pose.fromArm(normalizeSpecificArmProfileForSerialization(kind, true, left));
        }
        return (set.right != null || set.left != null) ? set : null;
    }

    /**
     * Any rename, model, animation, particle, betterCombat, physics or flag content makes an entry
     * explicit; empty lists and JSON null do not count.
     */
    private static boolean hasExplicitSpecificMetadata(SpecificEntry entry) {
        return entry.renamed != null
            || entry.model != null
            || entry.customModelData != null
            || entry.animation != null
            || (entry.customAnimation != null && !entry.customAnimation.isEmpty())
            || (entry.customItemAnimations != null && !entry.customItemAnimations.isEmpty())
            || (entry.betterCombat != null && !entry.betterCombat.isEmpty())
            || (entry.physics != null && !entry.physics.isJsonNull())
            || (entry.particleEmitters != null && !entry.particleEmitters.isJsonNull())
            || (entry.particle != null && !entry.particle.isJsonNull())
            || (entry.particles != null && !entry.particles.isJsonNull())
            || (entry.particleEffects != null && !entry.particleEffects.isJsonNull())
            || (entry.particleEmission != null && !entry.particleEmission.isJsonNull())
            || entry.disableSprintLateralTilt != null
            || entry.keepArmTuning != null
            || entry.keepTriggerArmTuning != null
            || entry.keepArmTuningL != null
            || entry.keepArmTuningR != null;
    }

    /**
     * Sides present in current are kept when they differ from base; a side missing from current is
     * never emitted, and a set with no differing side becomes null.
     */
    private static SideSet diffSideSet(SideSet current, SideSet base) {
        if (current == null) return null;
        SideSet diff = new SideSet();
        if (current.right != null) {
            diff.right = diffPose(current.right, base != null ? base.right : null);
        }
        if (current.left != null) {
            diff.left = diffPose(current.left, base != null ? base.left : null);
        }
        if (diff.right == null && diff.left == null) {
            return null;
        }
        return diff;
    }

    /**
     * Only keys present in current are compared, so a pose removed since base produces no entry.
     */
    private static Map<String, Pose> diffPoseMap(Map<String, Pose> current, Map<String, Pose> base) {
        if (current == null) return null;
        Map<String, Pose> diff = new HashMap<>();
        for (Map.Entry<String, Pose> entry : current.entrySet()) {
            if (entry == null) continue;
            Pose value = entry.getValue();
            if (value == null) continue;
            Pose baseValue = base != null ? base.get(entry.getKey()) : null;
            Pose delta = diffPose(value, baseValue);
            if (delta != null) {
                diff.put(entry.getKey(), delta);
            }
        }
        return diff.isEmpty() ? null : diff;
    }

    /**
     * Compares JSON structure with equals; a differing or new value is deep-copied.
     */
    private static JsonElement diffJson(JsonElement current, JsonElement base) {
        if (current == null || current.isJsonNull()) return null;
        if (base == null || base.isJsonNull()) return current.deepCopy();
        return current.equals(base) ? null : current.deepCopy();
    }

    private static JsonElement copyJson(JsonElement src) {
        return (src == null || src.isJsonNull()) ? null : src.deepCopy();
    }

    /**
     * Returns null when unchanged; a value changed to null also comes back as null.
     */
    private static <T> T diffNullable(T current, T base) {
        return Objects.equals(current, base) ? null : current;
    }

    /**
     * Field by field: JSON values and poses are deep-copied, while lists and strings are shared
     * with the source.
     */
    private static SpecificEntry copySpecificEntryForProfile(SpecificEntry src) {
        if (src == null) return null;
        SpecificEntry copy = new SpecificEntry();
        copy.kind = src.kind;
        copy.armKind = src.armKind;
        copy.renamed = src.renamed;
        copy.model = src.model;
        copy.customModelData = src.customModelData;
        copy.animation = src.animation;
        copy.customAnimation = src.customAnimation;
        copy.customItemAnimations = src.customItemAnimations;
        copy.particleEmitters = copyJson(src.particleEmitters);
        copy.particle = copyJson(src.particle);
        copy.particles = copyJson(src.particles);
        copy.particleEffects = copyJson(src.particleEffects);
        copy.particleEmission = copyJson(src.particleEmission);
        copy.betterCombat = src.betterCombat;
        copy.physics = copyJson(src.physics);
        copy.disableSprintLateralTilt = src.disableSprintLateralTilt;
        copy.keepArmTuning = src.keepArmTuning;
        copy.keepTriggerArmTuning = src.keepTriggerArmTuning;
        copy.keepArmTuningL = src.keepArmTuningL;
        copy.keepArmTuningR = src.keepArmTuningR;
        copy.transforms = copySideSet(src.transforms);
        copy.armTransforms = copySideSet(src.armTransforms);
        return copy;
    }

    /**
     * Copy with PhysicsSettings duplicated through its own copy().
     */
    private static ToolTuning.Profile copyToolProfile(ToolTuning.Profile src) {
        if (src == null) return null;
        ToolTuning.Profile copy = new ToolTuning.Profile(
            src.scale,
            src.offX, src.offY, src.offZ,
            src.rotX, src.rotY, src.rotZ,
            src.pivotX, src.pivotY, src.pivotZ,
            src.physicsMode
        );
        copy.disableSprintLateralTilt = src.disableSprintLateralTilt;
        copy.keepArmTuning = src.keepArmTuning;
        copy.keepTriggerArmTuning = src.keepTriggerArmTuning;
        if (src.physicsSettings != null) {
            copy.physicsSettings = src.physicsSettings.copy();
        }
        return copy;
    }

    /**
     * All or nothing: any float outside 1e-6 or any differing flag or physics name returns a full
     * copy of current.
     */
    private static Pose diffPose(Pose current, Pose base) {
        if (current == null) return null;
        if (base == null || !poseEquals(current, base)) {
            return copyPose(current);
        }
        return null;
    }

    private static Pose copyPose(Pose src) {
        if (src == null) return null;
        Pose copy = new Pose(
            src.scale, src.offX, src.offY, src.offZ,
            src.rotX, src.rotY, src.rotZ,
            src.pivotX, src.pivotY, src.pivotZ,
            src.physics
        );
        copy.disableSprintLateralTilt = src.disableSprintLateralTilt;
        copy.keepArmTuning = src.keepArmTuning;
        copy.keepTriggerArmTuning = src.keepTriggerArmTuning;
        copy.keepArmTuningL = src.keepArmTuningL;
        copy.keepArmTuningR = src.keepArmTuningR;
        return copy;
    }

    /**
     * A copy with both sides null collapses to null.
     */
    private static SideSet copySideSet(SideSet src) {
        if (src == null) return null;
        SideSet copy = new SideSet();
        copy.right = copyPose(src.right);
        copy.left = copyPose(src.left);
        if (copy.right == null && copy.left == null) {
            return null;
        }
        return copy;
    }

    /**
     * Floats use an absolute tolerance; physics names compare case-sensitively, so two spellings
     * of the same mode count as different.
     */
    private static boolean poseEquals(Pose a, Pose b) {
        if (a == b) return true;
        if (a == null || b == null) return false;

        return nearlyEqual(a.scale, b.scale) &&
                nearlyEqual(a.offX, b.offX) && nearlyEqual(a.offY, b.offY) && nearlyEqual(a.offZ, b.offZ) &&
                nearlyEqual(a.rotX, b.rotX) && nearlyEqual(a.rotY, b.rotY) && nearlyEqual(a.rotZ, b.rotZ) &&
                nearlyEqual(a.pivotX, b.pivotX) && nearlyEqual(a.pivotY, b.pivotY) && nearlyEqual(a.pivotZ, b.pivotZ) &&
                Objects.equals(a.physics, b.physics) &&
                Objects.equals(a.disableSprintLateralTilt, b.disableSprintLateralTilt) &&
                Objects.equals(a.keepArmTuning, b.keepArmTuning) &&
                Objects.equals(a.keepTriggerArmTuning, b.keepTriggerArmTuning) &&
                Objects.equals(a.keepArmTuningL, b.keepArmTuningL) &&
                Objects.equals(a.keepArmTuningR, b.keepArmTuningR);
    }
    /**
     * Absolute, not relative: near 1000 the spacing between floats is larger than 1e-6, so only
     * identical values match there.
     */
    private static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) <= 1.0e-6F;
    }
    /**
     * The side value wins over the shared one: (true, null) gives true and (true, false) gives
     * false.
     */
    private static Boolean resolveSideKeepArmTuning(Boolean common, Boolean sideSpecific) {
        return sideSpecific != null ? sideSpecific : common;
    }
    /**
     * Turns empty maps into null so Gson leaves them out of written JSON; lists and globals are
     * left alone.
     */
    private static void pruneEmptyCollections(Data data) {
        if (data.item != null && data.item.isEmpty()) data.item = null;
        if (data.armMesh != null && data.armMesh.isEmpty()) data.armMesh = null;
        if (data.chestProxy != null && data.chestProxy.isEmpty()) data.chestProxy = null;
        if (data.fluidProxy != null && data.fluidProxy.isEmpty()) data.fluidProxy = null;
        if (data.enchantParticleProxy != null && data.enchantParticleProxy.isEmpty()) data.enchantParticleProxy = null;
        if (data.paddleProxy != null && data.paddleProxy.isEmpty()) data.paddleProxy = null;
        if (data.fishingLineProxy != null && data.fishingLineProxy.isEmpty()) data.fishingLineProxy = null;
        if (data.itemSpecific != null && data.itemSpecific.isEmpty()) data.itemSpecific = null;
    }

    private static boolean isSideSetEqual(SideSet a, SideSet b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        return poseEquals(a.right, b.right) && poseEquals(a.left, b.left);
    }

    /**
     * Compares poses and flags only; physics, animations and particles are not considered.
     */
    private static boolean isGroupEntryEqual(GroupEntry a, GroupEntry b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        return isSideSetEqual(a.transforms, b.transforms)
                && isSideSetEqual(a.armTransforms, b.armTransforms)
                && Objects.equals(a.disableSprintLateralTilt, b.disableSprintLateralTilt)
                && Objects.equals(a.keepArmTuning, b.keepArmTuning)
                && Objects.equals(a.keepTriggerArmTuning, b.keepTriggerArmTuning)
                && Objects.equals(a.keepArmTuningL, b.keepArmTuningL)
                && Objects.equals(a.keepArmTuningR, b.keepArmTuningR);
    }

    /**
     * Globals count as empty when absent or with both sides null; emptyHand, armMesh, default
     * animations and custom groups are not considered.
     */
    private static boolean isDataEmpty(Data data) {
        if (data == null) return true;
        boolean globalsEmpty = (data.globalItem == null || (data.globalItem.right == null && data.globalItem.left == null))
                && (data.globalArm == null || (data.globalArm.right == null && data.globalArm.left == null));
        boolean mapsEmpty = (data.item == null || data.item.isEmpty())
                && (data.itemSpecific == null || data.itemSpecific.isEmpty())
                && (data.chestProxy == null || data.chestProxy.isEmpty())
                && (data.fluidProxy == null || data.fluidProxy.isEmpty())
                && (data.enchantParticleProxy == null || data.enchantParticleProxy.isEmpty())
                && (data.paddleProxy == null || data.paddleProxy.isEmpty())
                && (data.fishingLineProxy == null || data.fishingLineProxy.isEmpty());
        return globalsEmpty && mapsEmpty;
    }

    /** Drops baseline-identical entries so saved JSON carries only the player's real edits. */
    private static void stripRedundantEntries(Data data) {
        // Does nothing without a baseline. Specific entries are compared on kinds, rename, flags
        // and poses, so differing models, animations or particles do not keep an entry.
        if (data == null || BASELINE_STATE == null) return;

        if (isSideSetEqual(data.globalItem, BASELINE_STATE.globalItem)) data.globalItem = null;
        if (isSideSetEqual(data.globalArm, BASELINE_STATE.globalArm)) data.globalArm = null;
        if (data.item != null) {
            Map<String, GroupEntry> base = BASELINE_STATE.item;
            data.item.entrySet().removeIf(entry -> isGroupEntryEqual(entry.getValue(), base != null ? base.get(entry.getKey()) : null));
            if (data.item.isEmpty()) data.item = null;
        }
        if (data.armMesh != null) {
            Map<String, SideSet> base = BASELINE_STATE.armMesh;
            data.armMesh.entrySet().removeIf(entry -> isSideSetEqual(entry.getValue(), base != null ? base.get(entry.getKey()) : null));
            if (data.armMesh.isEmpty()) data.armMesh = null;
        }
        if (data.chestProxy != null) {
            Map<String, Pose> base = BASELINE_STATE.chestProxy;
            data.chestProxy.entrySet().removeIf(entry -> poseEquals(entry.getValue(), base != null ? base.get(entry.getKey()) : null));
            if (data.chestProxy.isEmpty()) data.chestProxy = null;
        }
        if (data.fluidProxy != null) {
            Map<String, Pose> base = BASELINE_STATE.fluidProxy;
            data.fluidProxy.entrySet().removeIf(entry -> poseEquals(entry.getValue(), base != null ? base.get(entry.getKey()) : null));
            if (data.fluidProxy.isEmpty()) data.fluidProxy = null;
        }
        if (data.enchantParticleProxy != null) {
            Map<String, Pose> base = BASELINE_STATE.enchantParticleProxy;
            data.enchantParticleProxy.entrySet().removeIf(entry -> poseEquals(entry.getValue(), base != null ? base.get(entry.getKey()) : null));
            if (data.enchantParticleProxy.isEmpty()) data.enchantParticleProxy = null;
        }
        if (data.paddleProxy != null) {
            Map<String, Pose> base = BASELINE_STATE.paddleProxy;
            data.paddleProxy.entrySet().removeIf(entry -> poseEquals(entry.getValue(), base != null ? base.get(entry.getKey()) : null));
            if (data.paddleProxy.isEmpty()) data.paddleProxy = null;
        }
        if (data.fishingLineProxy != null) {
            Map<String, Pose> base = BASELINE_STATE.fishingLineProxy;
            data.fishingLineProxy.entrySet().removeIf(entry -> poseEquals(entry.getValue(), base != null ? base.get(entry.getKey()) : null));
            if (data.fishingLineProxy.isEmpty()) data.fishingLineProxy = null;
        }
        if (data.itemSpecific != null) {
            Map<String, SpecificEntry> baseSpecific = BASELINE_STATE.itemSpecific;
            data.itemSpecific.entrySet().removeIf(entry -> {
                SpecificEntry baseEntry = baseSpecific != null ? baseSpecific.get(entry.getKey()) : null;
                boolean kindMatches = Objects.equals(entry.getValue().kind, baseEntry != null ? baseEntry.kind : null);
                boolean armKindMatches = Objects.equals(entry.getValue().armKind, baseEntry != null ? baseEntry.armKind : null);
                boolean renamedMatches = Objects.equals(entry.getValue().renamed, baseEntry != null ? baseEntry.renamed : null);
                boolean disableSprintTiltMatches = Objects.equals(entry.getValue().disableSprintLateralTilt, baseEntry != null ? baseEntry.disableSprintLateralTilt : null);
                boolean keepArmTuningMatches = Objects.equals(entry.getValue().keepArmTuning, baseEntry != null ? baseEntry.keepArmTuning : null);
                boolean keepTriggerArmTuningMatches = Objects.equals(entry.getValue().keepTriggerArmTuning, baseEntry != null ? baseEntry.keepTriggerArmTuning : null);
                boolean keepArmTuningLeftMatches = Objects.equals(entry.getValue().keepArmTuningL, baseEntry != null ? baseEntry.keepArmTuningL : null);
                boolean keepArmTuningRightMatches = Objects.equals(entry.getValue().keepArmTuningR, baseEntry != null ? baseEntry.keepArmTuningR : null);
                boolean transformsMatch = isSideSetEqual(entry.getValue().transforms, baseEntry != null ? baseEntry.transforms : null);
                boolean armTransformsMatch = isSideSetEqual(entry.getValue().armTransforms, baseEntry != null ? baseEntry.armTransforms : null);
                return kindMatches && armKindMatches && renamedMatches
                        && disableSprintTiltMatches
                        && keepArmTuningMatches && keepTriggerArmTuningMatches && keepArmTuningLeftMatches && keepArmTuningRightMatches
                        && transformsMatch && armTransformsMatch;
            });
            if (data.itemSpecific.isEmpty()) data.itemSpecific = null;
        }
        pruneEmptyCollections(data);
    }

    /**
     * Overwrites the user tuning file, creating its folder if needed; write errors are ignored.
     */
    private static void saveData(Data data) {
        File file = getFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(data, writer);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes <config>/minecraft/punchy/compat/<profile>.json and, for items_compat, mirrors it
     * into the project source tree.
     */
    private static void saveCompatData(String profile, Data data) {
        Path compatDir = getCompatDirectory();
        try {
            Files.createDirectories(compatDir);
            Path target = compatDir.resolve(profile + ".json");
            try (FileWriter writer = new FileWriter(target.toFile())) {
                GSON.toJson(data, writer);
            }
            mirrorCompatResource(profile, target);
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only when the working directory has a src folder, copying the file under the same name
     * to src/main/resources/assets/minecraft/punchy/compat.
     */
    private static void mirrorCompatResource(String profile, Path source) {
        if (!"items_compat".equals(profile) || source == null) return;
        try {
            Path workspace = Path.of("").toAbsolutePath();
            Path srcRoot = workspace.resolve("src");
            if (!Files.exists(srcRoot)) return;
            Path compatDir = srcRoot.resolve("main").resolve("resources").resolve("assets").resolve("minecraft").resolve("punchy").resolve("compat");
            Files.createDirectories(compatDir);
            Path dest = compatDir.resolve(source.getFileName());
            Files.copy(source, dest, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception ignored) {
        }
    }

    /** Entry point for applying all compat data (bundled profiles + resource packs). */
    private static void applyCompatOverlays(net.minecraft.server.packs.resources.ResourceManager resourceManager) {
        // Bundled profiles are copied to the config compat folder first; the merge below reads
        // resource-pack resources only.
        installBundledCompatProfiles();
        Set<String> profiles = discoverCompatProfilesFromResourcePacks(resourceManager);
        if (isMixThePacksEnabled()) {
            MIX_CATALOG = buildMixCatalog(resourceManager, profiles);
        } else {
            MIX_CATALOG = new MixCatalog();
            PunchyConfig.clearAnimationPackSelections();
        }
        // With no compat JSON in any pack there is no overlay and no empty-hand reapply.
        if (profiles.isEmpty()) return;

        // build a single merged compat overlay from all compat sources and apply it once
        Data mergedCompat = buildMergedCompatOverlay(resourceManager);
        if (mergedCompat == null) return;

        // custom groups merging
        if (mergedCompat.customGroups != null) {
            for (CustomGroupDefinition g : mergedCompat.customGroups) {
                if (g.name != null && g.items != null) {
                    // Compat groups register after the defaults and the user file, so a compat
                    // group with the same exact name replaces theirs.
                    REGISTRY_CUSTOM_GROUPS.put(g.name, g.items);
                }
            }
        }

        APPLYING_COMPAT_OVERLAY = true;
        try {
            // The overlay is applied on the current state without a reset, so it overrides
            // defaults and user values wherever it sets them.
            applyData(mergedCompat);
        } finally {
            APPLYING_COMPAT_OVERLAY = false;
        }

        if (isMixThePacksEnabled()) {
            applyMixSelections();
        }
        // The user file's empty-hand tuning is applied again last so compat packs cannot override
        // it.
        reapplyActiveProfileEmptyHandOverrides();
    }

    private static void reapplyActiveProfileEmptyHandOverrides() {
        Data activeOverrides = readActiveProfileEmptyHandOverrides();
        if (activeOverrides == null || isDataEmpty(activeOverrides)) return;
        try {
            applyData(activeOverrides);
        } catch (Exception ignored) {
        }
    }

    /**
     * If the active profile defines empty-hand tuning, keep it authoritative after merged compat apply.
     */
    private static Data readActiveProfileEmptyHandOverrides() {
        // Reads the user file again from disk and keeps only the emptyHand entry and the
        // EMPTY_HAND kind entry, each copied; null when the file is missing, unreadable or has
        // neither.
        Path activeProfile = getFile().toPath();
        if (!Files.isRegularFile(activeProfile)) return null;

        Data active;
        try (FileReader reader = new FileReader(activeProfile.toFile())) {
            active = GSON.fromJson(reader, Data.class);
        } catch (Exception ignored) {
            return null;
        }
        if (active == null) return null;

        Data overrides = new Data();
        if (hasEmptyHandOverrideData(active.emptyHand)) {
            overrides.emptyHand = copyEmptyHandEntry(active.emptyHand);
        }
        if (active.item != null) {
            // The EMPTY_HAND entry in Data.item is carried too, since applyData handles it as a
            // kind entry.
            GroupEntry emptyGroup = active.item.get(VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND.name());
            if (hasGroupOverrideData(emptyGroup)) {
                overrides.item = new HashMap<>();
                overrides.item.put(VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND.name(), copyGroupEntry(emptyGroup));
            }
        }
        pruneEmptyCollections(overrides);
        return isDataEmpty(overrides) ? null : overrides;
    }

    /**
     * Any pose, animation, physics, flag or betterCombat content counts as an override; the group
     * variant below ignores particle fields as well.
     */
    private static boolean hasEmptyHandOverrideData(EmptyHandEntry entry) {
        return entry != null && (
                entry.transforms != null
                        || entry.armTransforms != null
                        || hasAnimationPayload(entry.customAnimation, entry.customItemAnimations)
                        || (entry.physics != null && !entry.physics.isJsonNull())
                        || entry.disableSprintLateralTilt != null
                        || entry.keepArmTuning != null
                        || entry.keepTriggerArmTuning != null
                        || entry.keepArmTuningL != null
                        || entry.keepArmTuningR != null
                        || (entry.betterCombat != null && !entry.betterCombat.isEmpty())
        );
    }

    private static boolean hasGroupOverrideData(GroupEntry entry) {
        return entry != null && (
                entry.transforms != null
                        || entry.armTransforms != null
                        || hasAnimationPayload(entry.customAnimation, entry.customItemAnimations)
                        || (entry.physics != null && !entry.physics.isJsonNull())
                        || entry.disableSprintLateralTilt != null
                        || entry.keepArmTuning != null
                        || entry.keepTriggerArmTuning != null
                        || entry.keepArmTuningL != null
                        || entry.keepArmTuningR != null
                        || (entry.betterCombat != null && !entry.betterCombat.isEmpty())
        );
    }

    /**
     * Build a single merged compat overlay Data from all resource-pack compat sources,
     * in sorted priority order.
     */
    private static Data buildMergedCompatOverlay(net.minecraft.server.packs.resources.ResourceManager resourceManager) {
        // Entries arrive highest priority first and mergeDataPreferBase keeps the first value
        // seen, so the highest-priority pack wins each field; unreadable resources are skipped.
        List<CompatResourceEntry> entries = collectCompatResourceEntries(resourceManager);

        if (entries.isEmpty()) return null;

        Data merged = null;
        for (CompatResourceEntry entry : entries) {
            Data data = readCompatResource(entry.resource);
            if (data == null) continue;
            // Each resource is copied because mergeDataPreferBase stores overlay objects in the
            // result by reference.
            merged = mergeDataPreferBase(merged, copyData(data));
        }
        return finalizeCompatData("resourcepacks", merged);
    }

    /**
     * One entry per resource in each id's stack, walked from the last element to the first, then
     * sorted by pack priority descending, discovery order, stack order and id. Packs unknown to
     * resolveCompatPackPriorities get priorities above all known ones, in the order met.
     */
    private static List<CompatResourceEntry> collectCompatResourceEntries(
            net.minecraft.server.packs.resources.ResourceManager resourceManager
    ) {
        Map<ResourceLocation, String> compatResources = discoverCompatResourceIds(resourceManager);
        if (compatResources.isEmpty()) return Collections.emptyList();

        Map<String, Integer> packPriorities = resolveCompatPackPriorities(resourceManager, compatResources.keySet());
        List<CompatResourceEntry> entries = new ArrayList<>();
        // Fallback priorities start one above the largest known priority, e.g. 5 when the largest
        // is 4, or 0 when none is known.
        AtomicInteger nextFallbackPriority = new AtomicInteger(
                packPriorities.values().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1
        );

        int discoveryOrder = 0;
        for (Map.Entry<ResourceLocation, String> compatEntry : compatResources.entrySet()) {
            ResourceLocation id = compatEntry.getKey();
            String profile = compatEntry.getValue();

            List<Resource> stack = tryGetResourceStack(resourceManager, id);
            if ((stack == null || stack.isEmpty()) && resourceManager != null) {
                // When the direct stack lookup fails, the folder is listed and this id picked from
                // it, e.g. punchy/compat/items_compat.json lists punchy/compat.
                String searchPath = id.m_135815_().contains("/")
                        ? id.m_135815_().substring(0, id.m_135815_().lastIndexOf('/'))
                        : id.m_135815_();
                Map<ResourceLocation, List<Resource>> stacks = tryListResourceStacks(resourceManager, searchPath);
                if (stacks != null && !stacks.isEmpty()) {
                    stack = stacks.get(id);
                }
            }

            if (stack != null && !stack.isEmpty()) {
                int stackOrder = 0;
                // stackOrder counts from the last stack element, which gets 0.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Resource resource = stack.get(i);
                    if (resource == null) continue;
                    int packPriority = getOrAllocatePackPriority(packPriorities, resource.m_215506_(), nextFallbackPriority);
                    entries.add(new CompatResourceEntry(id, profile, resource, packPriority, discoveryOrder, stackOrder++));
                }
                discoveryOrder++;
                continue;
            }

            // Last resort: the single resource the manager returns for the id; discovery returns
            // nothing without a resource manager, so it is non-null here.
            try {
                Optional<Resource> resource = resourceManager.m_213713_(id);
                if (resource.isPresent()) {
                    Resource resolved = resource.get();
                    int packPriority = getOrAllocatePackPriority(packPriorities, resolved.m_215506_(), nextFallbackPriority);
                    entries.add(new CompatResourceEntry(id, profile, resolved, packPriority, discoveryOrder, 0));
                }
            } catch (Exception ignored) {
            }
            discoveryOrder++;
        }
        entries.sort(Comparator
                .comparingInt((CompatResourceEntry entry) -> entry.packPriority)
                .reversed()
                .thenComparingInt(entry -> entry.discoveryOrder)
                .thenComparingInt(entry -> entry.stackOrder)
                .thenComparing(entry -> entry.id.toString()));
        return entries;
    }

    /**
     * A resource with no pack id gets a fresh priority each time; a new pack id is allocated once
     * and remembered in the map.
     */
    private static int getOrAllocatePackPriority(Map<String, Integer> packPriorities, String packId, AtomicInteger nextFallbackPriority) {
        if (packId == null || packId.isBlank()) return nextFallbackPriority.getAndIncrement();
        Integer existing = packPriorities.get(packId);
        if (existing != null) return existing;
        int allocated = nextFallbackPriority.getAndIncrement();
        packPriorities.put(packId, allocated);
        return allocated;
    }

    private static Map<ResourceLocation, String> discoverCompatResourceIds(
            net.minecraft.server.packs.resources.ResourceManager resourceManager
    ) {
        Map<ResourceLocation, String> result = new LinkedHashMap<>();
        if (resourceManager == null) return result;

        collectCompatResourceIds(resourceManager, "punchy/compat", "minecraft", "punchy/compat/", result);
        collectCompatResourceIds(resourceManager, "compat", "punchy", "compat/", result);
        return result;
    }

    /**
     * Profile names keep any subfolders, e.g. punchy/compat/sub/x.json gives "sub/x".
     */
    private static void collectCompatResourceIds(ResourceManager manager, String searchPath, String namespace, String prefix, Map<ResourceLocation, String> result) {
        Map<ResourceLocation, Resource> found = manager.m_214159_(searchPath, loc ->
                loc.m_135827_().equals(namespace)
                        && loc.m_135815_().startsWith(prefix)
                        && loc.m_135815_().endsWith(".json"));

        for (ResourceLocation id : found.keySet()) {
            String path = id.m_135815_();
            String file = path.substring(prefix.length());
            if (file.endsWith(".json")) {
                file = file.substring(0, file.length() - 5);
            }
            if (!file.isBlank()) {
                result.putIfAbsent(id, file.toLowerCase(Locale.ROOT));
            }
        }
    }

    /**
     * Numbers are handed out in first-seen order, starting at 0: pack ids from the client's
     * repository first, then pack ids from each compat stack, walked last to first, not yet
     * numbered. collectCompatResourceEntries sorts higher numbers first.
     */
    private static Map<String, Integer> resolveCompatPackPriorities(ResourceManager resourceManager, Set<ResourceLocation> compatIds) {
        Map<String, Integer> priorities = new HashMap<>();
        if (compatIds == null || compatIds.isEmpty()) {
            return priorities;
        }

        List<List<String>> stackOrders = new ArrayList<>();
        for (ResourceLocation id : compatIds) {
            List<Resource> stack = tryGetResourceStack(resourceManager, id);
            if ((stack == null || stack.isEmpty()) && resourceManager != null) {
                String searchPath = id.m_135815_().contains("/")
                    ? id.m_135815_().substring(0, id.m_135815_().lastIndexOf('/'))
                    : id.m_135815_();
                Map<ResourceLocation, List<Resource>> stacks = tryListResourceStacks(resourceManager, searchPath);
                if (stacks != null && !stacks.isEmpty()) {
                    stack = stacks.get(id);
                }
            }
            if (stack == null || stack.isEmpty()) {
                continue;
            }
            List<String> lowToHigh = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (int i = stack.size() - 1; i >= 0; i--) {
                Resource resource = stack.get(i);
                if (resource == null || resource.m_215506_() == null || resource.m_215506_().isBlank()) {
                    continue;
                }
                if (seen.add(resource.m_215506_())) {
                    lowToHigh.add(resource.m_215506_());
                }
            }
            if (!lowToHigh.isEmpty()) {
                stackOrders.add(lowToHigh);
            }
        }

        // Repository order sets the first numbers; stack-only packs follow.
        List<String> selectedPackIds = getSelectedResourcePackIds();
        if (!selectedPackIds.isEmpty()) {
            for (String packId : selectedPackIds) {
                if (packId == null || packId.isBlank() || priorities.containsKey(packId)) {
                    continue;
                }
                priorities.put(packId, priorities.size());
            }
        }

        for (List<String> stackOrder : stackOrders) {
            for (String packId : stackOrder) {
                if (packId == null || packId.isBlank() || priorities.containsKey(packId)) {
                    continue;
                }
                priorities.put(packId, priorities.size());
            }
        }
        return priorities;
    }

    /**
     * Pack ids from the client's pack repository in its order, skipping blanks; empty when there
     * is no client or repository.
     */
    private static List<String> getSelectedResourcePackIds() {
        Minecraft client = Minecraft.m_91087_();
        if (client == null) {
            return Collections.emptyList();
        }
        PackRepository repository = client.m_91099_();
        if (repository == null) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        for (Pack pack : repository.m_10524_()) {
            if (pack == null) {
                continue;
            }
            String id = pack.m_10446_();
            if (id == null || id.isBlank()) {
                continue;
            }
            result.add(id);
        }
        return result;
    }

    /**
     * Same two locations as discoverCompatResourceIds, collecting only the distinct profile names.
     */
    private static Set<String> discoverCompatProfilesFromResourcePacks(ResourceManager resourceManager) {
        Set<String> result = new LinkedHashSet<>();
        if (resourceManager == null) {
            return result;
        }

        collectCompatProfiles(resourceManager, "punchy/compat", "minecraft", "punchy/compat/", result);
        collectCompatProfiles(resourceManager, "compat", "punchy", "compat/", result);
        return result;
    }

    /**
     * For each profile, reads punchy:compat/<profile>.json and then
     * minecraft:punchy/compat/<profile>.json, adding each pack's animations as options of the
     * matching slots.
     */
    private static MixCatalog buildMixCatalog(ResourceManager resourceManager, Set<String> profiles) {
        MixCatalog catalog = new MixCatalog();
        if (resourceManager == null || profiles == null || profiles.isEmpty()) {
            return catalog;
        }

        for (String profile : profiles) {
            if (profile == null || profile.isBlank()) {
                continue;
            }
            collectMixCatalogProfile(resourceManager, catalog, profile, "punchy", "compat/" + profile + ".json");
            collectMixCatalogProfile(resourceManager, catalog, profile, "minecraft", "punchy/compat/" + profile + ".json");
        }

        for (MixSlotDef slot : catalog.slots.values()) {
        }
        return catalog;
    }

    /**
     * Each resource in the stack becomes an option named after its pack id; resources whose pack
     * id normalizes to the default add no option.
     */
    private static void collectMixCatalogProfile(
        ResourceManager resourceManager,
        MixCatalog catalog,
        String profile,
        String namespace,
        String path) {
        ResourceLocation id = new ResourceLocation(namespace, path);
        List<Resource> stack = tryGetResourceStack(resourceManager, id);
        if ((stack == null || stack.isEmpty()) && resourceManager != null) {
            String searchPath = path.contains("/")
                ? path.substring(0, path.lastIndexOf('/'))
                : path;
            Map<ResourceLocation, List<Resource>> stacks = tryListResourceStacks(resourceManager, searchPath);
            if (stacks != null && !stacks.isEmpty()) {
                stack = stacks.get(id);
            }
        }
        if (stack != null && !stack.isEmpty()) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Resource resource = stack.get(i);
                if (resource == null) {
                    continue;
                }
                Data data = readCompatResource(resource);
                if (data == null) {
                    continue;
                }
                String optionId = normalizeMixOption(resource.m_215506_());
                collectMixSlotsFromData(catalog, data, optionId);
            }
            return;
        }

        try {
            Optional<Resource> resource = resourceManager.m_213713_(id);
            if (resource.isEmpty()) {
                return;
            }
            Data data = readCompatResource(resource.get());
            if (data == null) {
                return;
            }
            String optionId = normalizeMixOption(resource.get().m_215506_());
            collectMixSlotsFromData(catalog, data, optionId);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only entries with animation lists create slots. Item keys parsing as a kind, in any case,
     * feed kind slots and custom-group keys are ignored; the empty hand feeds kind:empty_hand;
     * specific entries fold into their kind's slot when a kind resolves, and get their own slot
     * otherwise. A later resource for the same option replaces its payload.
     */
    private static void collectMixSlotsFromData(MixCatalog catalog, Data data, String optionId) {
        if (catalog == null || data == null || optionId == null || optionId.isBlank()) {
            return;
        }

        if (data.item != null) {
            for (Map.Entry<String, GroupEntry> entry : data.item.entrySet()) {
                if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                GroupEntry group = entry.getValue();
                if (!hasAnimationPayload(group.customAnimation, group.customItemAnimations)) {
                    continue;
                }

                VanillaFirstPersonItemLayer.ToolKind kind = parseToolKind(entry.getKey());
                if (kind == null) {
                    continue;
                }
                String slotId = "kind:" + kind.name().toLowerCase(Locale.ROOT);
                MixSlotDef slot = catalog.slots.computeIfAbsent(slotId, key -> {
                    MixSlotDef def = new MixSlotDef();
                    def.slotId = key;
                    def.type = MixSlotType.KIND;
                    def.kind = kind;
                    def.label = prettySlotLabel(kind.name());
                    return def;
                });
                // The default option is never stored as a payload; its content comes from
                // BASELINE_STATE when needed.
                if (!"punchy_default".equals(optionId)) {
                    slot.optionOrder.add(optionId);
                    // Every resource moves resourceOrderOption, so it ends as the last option
                    // recorded.
                    slot.resourceOrderOption = optionId;
                    slot.optionPayloads.put(optionId, payloadFromGroup(group, kind));
                }
            }
        }

        if (data.emptyHand != null
                && hasAnimationPayload(data.emptyHand.customAnimation, data.emptyHand.customItemAnimations)) {
            VanillaFirstPersonItemLayer.ToolKind kind = VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND;
            String slotId = "kind:" + kind.name().toLowerCase(Locale.ROOT);
            MixSlotDef slot = catalog.slots.computeIfAbsent(slotId, key -> {
                MixSlotDef def = new MixSlotDef();
                def.slotId = key;
                def.type = MixSlotType.KIND;
                def.kind = kind;
                def.label = prettySlotLabel(kind.name());
                return def;
            });
            if (!"punchy_default".equals(optionId)) {
                slot.optionOrder.add(optionId);
                slot.resourceOrderOption = optionId;
                slot.optionPayloads.put(optionId, payloadFromEmptyHand(data.emptyHand, kind));
            }
        }

        if (data.itemSpecific != null) {
            for (Map.Entry<String, SpecificEntry> entry : data.itemSpecific.entrySet()) {
                if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }

                SpecificEntry specific = entry.getValue();
                if (!hasAnimationPayload(specific.customAnimation, specific.customItemAnimations)) {
                    continue;
                }

                ResourceLocation itemId = resolveSpecificItemId(entry.getKey());
                if (itemId == null) {
                    continue;
                }

                VanillaFirstPersonItemLayer.ToolKind kind = parseToolKind(specific.kind);
                if (kind == null) {
                    kind = resolveKindForItem(itemId);
                }
                if (kind != null) {
                    VanillaFirstPersonItemLayer.ToolKind resolvedKind = kind;
                    String kindSlotId = "kind:" + kind.name().toLowerCase(Locale.ROOT);
                    MixSlotDef slot = catalog.slots.computeIfAbsent(kindSlotId, key -> {
                        MixSlotDef def = new MixSlotDef();
                        def.slotId = key;
                        def.type = MixSlotType.KIND;
                        def.kind = resolvedKind;
                        def.label = prettySlotLabel(resolvedKind.name());
                        return def;
                    });
                    // Recorded even for the default option, so applyMixSelections still clears and
                    // restores this item.
                    slot.mergedSpecificItems.add(itemId);
                    if (!"punchy_default".equals(optionId)) {
                        slot.optionOrder.add(optionId);
                        slot.resourceOrderOption = optionId;
                        slot.optionSpecificPayloads
                                .computeIfAbsent(optionId, key -> new LinkedHashMap<>())
                                .put(itemId, payloadFromSpecific(specific, resolvedKind));
                    }
                    continue;
                }

                String slotId = "specific:" + itemId;
                MixSlotDef slot = catalog.slots.computeIfAbsent(slotId, key -> {
                    MixSlotDef def = new MixSlotDef();
                    def.slotId = key;
                    def.type = MixSlotType.SPECIFIC;
                    def.itemId = itemId;
                    def.label = "Item Specific: " + itemId;
                    return def;
                });
                if (!"punchy_default".equals(optionId)) {
                    slot.optionOrder.add(optionId);
                    slot.resourceOrderOption = optionId;
                    slot.optionPayloads.put(optionId, payloadFromSpecific(specific, null));
                }
            }
        }
    }

    private static boolean hasAnimationPayload(List<CustomAnimationEntry> customAnimation, List<CustomAnimationEntry> customItemAnimations) {
        return (customAnimation != null && !customAnimation.isEmpty())
                || (customItemAnimations != null && !customItemAnimations.isEmpty());
    }

    /**
     * Only the two animation lists are carried; poses, physics and particles are not part of mix
     * options.
     */
    private static MixSlotPayload payloadFromGroup(GroupEntry entry, VanillaFirstPersonItemLayer.ToolKind kind) {
        MixSlotPayload payload = new MixSlotPayload();
        payload.kind = kind;
        payload.customAnimation = copyCustomAnimationList(entry.customAnimation);
        payload.customItemAnimations = copyCustomAnimationList(entry.customItemAnimations);
        return payload;
    }

    private static MixSlotPayload payloadFromEmptyHand(EmptyHandEntry entry, VanillaFirstPersonItemLayer.ToolKind kind) {
        MixSlotPayload payload = new MixSlotPayload();
        payload.kind = kind;
        payload.customAnimation = copyCustomAnimationList(entry.customAnimation);
        payload.customItemAnimations = copyCustomAnimationList(entry.customItemAnimations);
        return payload;
    }

    private static MixSlotPayload payloadFromSpecific(SpecificEntry entry, VanillaFirstPersonItemLayer.ToolKind kind) {
        MixSlotPayload payload = new MixSlotPayload();
        payload.kind = kind;
        payload.customAnimation = copyCustomAnimationList(entry.customAnimation);
        payload.customItemAnimations = copyCustomAnimationList(entry.customItemAnimations);
        return payload;
    }

    /**
     * Empty lists become null; non-empty lists are shallow-copied, so list edits do not reach the
     * payload while the entries stay shared.
     */
    private static List<CustomAnimationEntry> copyCustomAnimationList(List<CustomAnimationEntry> input) {
        if (input == null || input.isEmpty()) {
            return null;
        }
        return new ArrayList<>(input);
    }

    /**
     * Splits on underscores and capitalises each part, e.g. EMPTY_HAND gives "Empty Hand".
     */
    private static String prettySlotLabel(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }
        String[] parts = raw.toLowerCase(Locale.ROOT).split("_");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isBlank()) {
                continue;
            }
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                builder.append(part.substring(1));
            }
        }
        return builder.toString();
    }

    /**
     * Trims and upper-cases first, so "empty_hand" parses as EMPTY_HAND; anything else gives null.
     */
    private static VanillaFirstPersonItemLayer.ToolKind parseToolKind(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return VanillaFirstPersonItemLayer.ToolKind.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (Exception ignored) {
            return null;
        }
    }

    private static VanillaFirstPersonItemLayer.ToolKind resolveKindForItem(ResourceLocation itemId) {
        if (itemId == null) {
            return null;
        }
        Item item = BuiltInRegistries.f_257033_.m_6612_(itemId).orElse(null);
        if (item == null) {
            return null;
        }
        return ToolKindResolver.resolveItemKind(new ItemStack(item), VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
    }

    /**
     * Blank, vanilla, punchy and mod_resources, with or without a pack: prefix and in any case,
     * give the default; anything else becomes "pack:" plus the trimmed lower-case id. E.g.
     * "file/MyPack.zip" gives "pack:file/mypack.zip" and "pack:X" gives "pack:x". Never returns
     * null.
     */
    private static String normalizeMixOption(String packId) {
        if (packId == null || packId.isBlank()) {
            return "punchy_default";
        }

        String normalized = packId.trim().toLowerCase(Locale.ROOT);
        if ("punchy_default".equals(normalized)) {
            return "punchy_default";
        }
        if (normalized.startsWith("pack:")) {
            normalized = normalized.substring("pack:".length());
        }
        if ("vanilla".equals(normalized) || "punchy".equals(normalized) || "mod_resources".equals(normalized)) {
            return "punchy_default";
        }
        return "pack:" + normalized;
    }

    /**
     * The stored choice if it is the default or still listed; otherwise resourceOrderOption when
     * listed; otherwise the default.
     */
    private static String resolveSelectedOption(MixSlotDef slot) {
        if (slot == null) {
            return "punchy_default";
        }

        String rawSelected = PunchyConfig.getAnimationPackSelection(slot.slotId);
        if (rawSelected == null || rawSelected.isBlank()) {
            if (slot.resourceOrderOption != null && slot.optionOrder.contains(slot.resourceOrderOption)) {
                return slot.resourceOrderOption;
            }
            return "punchy_default";
        }

        String selected = normalizeMixOption(rawSelected);
        if ("punchy_default".equals(selected)) {
            return "punchy_default";
        }
        if (selected != null && slot.optionOrder.contains(selected)) {
            return selected;
        }
        if (slot.resourceOrderOption != null && slot.optionOrder.contains(slot.resourceOrderOption)) {
            return slot.resourceOrderOption;
        }
        return "punchy_default";
    }

    /**
     * A stored per-type choice is used only when that option's customAnimation has the type; with
     * no stored choice the main selection is returned without checking it.
     */
    private static String resolveSelectedTypeOption(MixSlotDef slot, String normalizedType, String selectedMain) {
        if (slot == null || normalizedType == null) {
            return "punchy_default";
        }

        String rawSelected = PunchyConfig.getAnimationPackTypeSelection(slot.slotId, normalizedType);
        String selected = rawSelected == null || rawSelected.isBlank() ? null : normalizeMixOption(rawSelected);
        if (selected == null || selected.isBlank()) {
            if (selectedMain != null && !selectedMain.isBlank()) {
                return selectedMain;
            }
            return "punchy_default";
        }

        if ("punchy_default".equals(selected)) {
            return "punchy_default";
        }

        if (slot.optionOrder.contains(selected) && payloadHasType(slot.optionPayloads.get(selected), normalizedType)) {
            return selected;
        }

        return "punchy_default";
    }

    /**
     * Picks the option supplying one entry type: a stored per-type choice that provides it, then
     * the main option when it provides it, then the newest other option that does. A stored
     * default is used only when the baseline list has the type. Thus a type the main option lacks
     * is filled from another pack when one has it.
     */
    private static String resolveSelectedAnimationTypeOption(
            MixSlotDef slot,
            String normalizedType,
            String selectedMain,
            List<CustomAnimationEntry> baselineEntries,
            Function<String, List<CustomAnimationEntry>> entriesForOption) {
        if (slot == null || normalizedType == null || entriesForOption == null) {
            return "punchy_default";
        }

        boolean baselineHasType = listHasType(baselineEntries, normalizedType);
        boolean mainHasType = selectedMain != null
                && !selectedMain.isBlank()
                && listHasType(entriesForOption.apply(selectedMain), normalizedType);

        String rawSelected = PunchyConfig.getAnimationPackTypeSelection(slot.slotId, normalizedType);
        String selected = rawSelected == null || rawSelected.isBlank() ? null : normalizeMixOption(rawSelected);
        if (selected == null || selected.isBlank()) {
            if (mainHasType && selectedMain != null && !selectedMain.isBlank()) {
                return selectedMain;
            }
            return resolveAnimationTypeFallbackOption(slot, normalizedType, selectedMain, baselineHasType, entriesForOption);
        }

        if ("punchy_default".equals(selected)) {
            if (baselineHasType) {
                return "punchy_default";
            }

            return resolveAnimationTypeFallbackOption(slot, normalizedType, selectedMain, baselineHasType, entriesForOption);
        }

        if (slot.optionOrder.contains(selected) && listHasType(entriesForOption.apply(selected), normalizedType)) {
            return selected;
        }

        // If the exact per-type option can't be resolved, gracefully inherit main only when it still
        // provides this animation type.
        if (mainHasType && selectedMain != null && !selectedMain.isBlank()) {
            return selectedMain;
        }

        return resolveAnimationTypeFallbackOption(slot, normalizedType, selectedMain, baselineHasType, entriesForOption);
    }

    /**
     * Walks optionOrder from newest to oldest, skipping the main option, and returns the first
     * that provides the type; otherwise the default.
     */
    private static String resolveAnimationTypeFallbackOption(
            MixSlotDef slot,
            String normalizedType,
            String selectedMain,
            boolean baselineHasType,
            Function<String, List<CustomAnimationEntry>> entriesForOption) {
        if (slot == null || normalizedType == null || entriesForOption == null) {
            return baselineHasType ? "punchy_default" : "punchy_default";
        }

        // Latest option first: pick the most recently ordered option that provides this type.
        List<String> orderedOptions = new ArrayList<>(slot.optionOrder);
        for (int i = orderedOptions.size() - 1; i >= 0; i--) {
            String optionId = orderedOptions.get(i);
            if (optionId == null || optionId.isBlank() || optionId.equals(selectedMain)) {
                continue;
            }
            if (listHasType(entriesForOption.apply(optionId), normalizedType)) {
                return optionId;
            }
        }

        return baselineHasType ? "punchy_default" : "punchy_default";
    }

    /**
     * Types compare trimmed and lower-cased, so " Jump " and "jump" are the same type.
     */
    private static String normalizeEntryType(String entryType) {
        if (entryType == null || entryType.isBlank()) {
            return null;
        }
        return entryType.trim().toLowerCase(Locale.ROOT);
    }

    private static void collectEntryTypes(Set<String> out, List<CustomAnimationEntry> entries) {
        if (out == null || entries == null || entries.isEmpty()) {
            return;
        }
        for (CustomAnimationEntry entry : entries) {
            String type = normalizeEntryType(entry == null ? null : entry.type);
            if (type != null) {
                out.add(type);
            }
        }
    }
    /**
     * Only customAnimation is checked; customItemAnimations never make an option eligible for a
     * type.
     */
    private static boolean payloadHasType(MixSlotPayload payload, String normalizedType) {
        return listHasType(payload == null ? null : payload.customAnimation, normalizedType);
    }

    private static boolean listHasType(List<CustomAnimationEntry> entries, String normalizedType) {
        if (entries == null || entries.isEmpty() || normalizedType == null) return false;
        for (CustomAnimationEntry entry : entries) {
            if (normalizedType.equals(normalizeEntryType(entry == null ? null : entry.type))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from the main payload's customAnimation and, for each type the slot knows, swaps in
     * the entries of the option chosen for that type when it differs from main. E.g. main has two
     * jump entries and one walk entry; if walk resolves to another pack, the jump entries stay and
     * that pack's walk entries take the walk position.
     */
    private static List<CustomAnimationEntry> composeCustomAnimationByType(MixSlotDef slot, String selectedMain, MixSlotPayload mainPayload) {
        if (slot == null) return null;
        List<CustomAnimationEntry> base = mainPayload != null && mainPayload.customAnimation != null
                ? mainPayload.customAnimation
                : List.of();
        List<String> entryTypes = getMixPackSlotEntryTypes(slot.slotId);
        if (entryTypes.isEmpty()) {
            return base.isEmpty() ? null : new ArrayList<>(base);
        }
        LinkedHashMap<String, List<CustomAnimationEntry>> overrides = new LinkedHashMap<>();
        for (String type : entryTypes) {
            String normalizedType = normalizeEntryType(type);
            if (normalizedType == null) continue;
            // The main payload's list is passed as the baseline list, so a stored default for a
            // type is honoured when the main option has that type.
            String selectedForType = resolveSelectedAnimationTypeOption(slot, normalizedType, selectedMain, base, optionId -> {
                MixSlotPayload source = "punchy_default".equals(optionId)
                        ? baselinePayloadForSlot(slot)
                        : slot.optionPayloads.get(optionId);
                return source == null ? null : source.customAnimation;
            });
            if (selectedForType == null || selectedForType.isBlank()) continue;
            if (selectedForType.equals(selectedMain)) continue;
            List<CustomAnimationEntry> source;
            if ("punchy_default".equals(selectedForType)) {
                MixSlotPayload baseline = baselinePayloadForSlot(slot);
                source = baseline == null ? null : baseline.customAnimation;
            } else {
                MixSlotPayload overridePayload = slot.optionPayloads.get(selectedForType);
                source = overridePayload == null ? null : overridePayload.customAnimation;
            }
            List<CustomAnimationEntry> entriesForType = filterCustomAnimationByType(source, normalizedType);
            overrides.put(normalizedType, entriesForType);
        }
        return mergeCustomAnimationByType(base, overrides);
    }

    private static List<CustomAnimationEntry> filterCustomAnimationByType(List<CustomAnimationEntry> entries, String normalizedType) {
        if (entries == null || entries.isEmpty() || normalizedType == null) {
            return List.of();
        }
        List<CustomAnimationEntry> result = new ArrayList<>();
        for (CustomAnimationEntry entry : entries) {
            if (normalizedType.equals(normalizeEntryType(entry == null ? null : entry.type))) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Entries of an overridden type are replaced as one block at the first such entry's position;
     * later base entries of that type are dropped. Override types missing from base are appended
     * in map order, an empty override removes its type, and an empty result gives null.
     */
    private static List<CustomAnimationEntry> mergeCustomAnimationByType(List<CustomAnimationEntry> base, Map<String, List<CustomAnimationEntry>> overrides) {
        List<CustomAnimationEntry> safeBase = base == null ? List.of() : base;
        if (overrides == null || overrides.isEmpty()) {
            return safeBase.isEmpty() ? null : new ArrayList<>(safeBase);
        }
        List<CustomAnimationEntry> result = new ArrayList<>();
        HashSet<String> appliedTypes = new HashSet<>();
        for (CustomAnimationEntry entry : safeBase) {
            String type = normalizeEntryType(entry == null ? null : entry.type);
            if (type != null && overrides.containsKey(type)) {
                if (!appliedTypes.contains(type)) {
                    List<CustomAnimationEntry> replacement = overrides.get(type);
                    if (replacement != null && !replacement.isEmpty()) {
                        result.addAll(replacement);
                    }
                    appliedTypes.add(type);
                }
            } else {
                result.add(entry);
            }
        }
        for (Map.Entry<String, List<CustomAnimationEntry>> override : overrides.entrySet()) {
            if (override == null || override.getKey() == null || appliedTypes.contains(override.getKey())) {
                continue;
            }
            List<CustomAnimationEntry> replacement = override.getValue();
            if (replacement != null && !replacement.isEmpty()) {
                result.addAll(replacement);
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * Untyped entries share one key, so they are replaced together as one group.
     */
    private static String customAnimationMergeKey(CustomAnimationEntry entry) {
        String normalizedType = normalizeEntryType(entry == null ? null : entry.type);
        return normalizedType != null ? normalizedType : "__untyped__";
    }

    /**
     * Used for default_animations: the overlay replaces base entries type by type at the position
     * of the first replaced entry, and overlay types not in base are appended. E.g. base with
     * walk, jump, walk entries and an overlay with one walk entry gives that walk entry followed
     * by the jump entry.
     */
    private static List<CustomAnimationEntry> mergeCustomAnimationEntryLists(List<CustomAnimationEntry> base, List<CustomAnimationEntry> overlay) {
        List<CustomAnimationEntry> safeBase = base == null ? List.of() : base;
        if (overlay == null || overlay.isEmpty()) {
            return safeBase.isEmpty() ? null : new ArrayList<>(safeBase);
        }
        LinkedHashMap<String, List<CustomAnimationEntry>> overlayGroups = new LinkedHashMap<>();
        for (CustomAnimationEntry entry : overlay) {
            String key = customAnimationMergeKey(entry);
            overlayGroups.computeIfAbsent(key, ignored -> new ArrayList<>()).add(entry);
        }
        List<CustomAnimationEntry> result = new ArrayList<>();
        HashSet<String> applied = new HashSet<>();
        for (CustomAnimationEntry entry : safeBase) {
            String key = customAnimationMergeKey(entry);
            if (overlayGroups.containsKey(key)) {
                if (applied.add(key)) {
                    result.addAll(overlayGroups.get(key));
                }
                continue;
            }
            result.add(entry);
        }
        for (Map.Entry<String, List<CustomAnimationEntry>> entry : overlayGroups.entrySet()) {
            if (entry == null || entry.getKey() == null || !applied.add(entry.getKey())) {
                continue;
            }
            result.addAll(entry.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * Forced only through the PunchyConfig flag set by setMixPackSelection; kind slots are never
     * forced.
     */
    private static boolean isSpecificSlotForced(MixSlotDef slot) {
        if (slot == null || slot.type != MixSlotType.SPECIFIC) {
            return false;
        }
        return PunchyConfig.isMixSpecificForceOverride(slot.slotId);
    }

    /**
     * A specific slot is used automatically when exactly one pack offers it and that pack is its
     * resourceOrderOption.
     */
    private static boolean shouldAutoUseSpecificSlot(MixSlotDef slot) {
        return slot != null
                && slot.type == MixSlotType.SPECIFIC
                && !isSpecificSlotForced(slot)
                && slot.optionOrder.size() == 1
                && slot.resourceOrderOption != null
                && slot.optionOrder.contains(slot.resourceOrderOption);
    }

    /**
     * Uses the slot's kind or resolves the item's kind; no kind gives null, and a kind without a
     * catalog slot gives the default.
     */
    private static String resolveInheritedKindOption(MixSlotDef slot) {
        if (slot == null) return null;
        VanillaFirstPersonItemLayer.ToolKind kind = slot.kind;
        if (kind == null && slot.itemId != null) {
            kind = resolveKindForItem(slot.itemId);
        }
        if (kind == null) return null;
        String kindSlotId = "kind:" + kind.name().toLowerCase(Locale.ROOT);
        MixSlotDef kindSlot = MIX_CATALOG.slots.get(kindSlotId);
        if (kindSlot == null) {
            return "punchy_default";
        }
        return resolveSelectedOption(kindSlot);
    }

    /**
     * Four passes: clear animation overrides of items folded into kind slots; clear overrides of
     * specific slots that inherit; set each kind slot's group animations from its chosen option,
     * with per-type swaps, and re-apply its folded items; finally apply forced or auto-used
     * specific slots so they come last.
     */
    private static void applyMixSelections() {
        if (MIX_CATALOG == null || MIX_CATALOG.slots.isEmpty()) return;
        for (MixSlotDef slot : MIX_CATALOG.slots.values()) {
            if (slot == null || slot.type != MixSlotType.KIND || slot.mergedSpecificItems.isEmpty()) continue;
            for (ResourceLocation itemId : slot.mergedSpecificItems) {
                if (itemId == null) continue;
                ToolTuning.clearSpecificAnimationOverrides(itemId);
            }
        }
        for (MixSlotDef slot : MIX_CATALOG.slots.values()) {
            if (slot == null || slot.type != MixSlotType.SPECIFIC || slot.itemId == null) continue;
            if (isSpecificSlotForced(slot) || shouldAutoUseSpecificSlot(slot)) continue;
            ToolTuning.clearSpecificAnimationOverrides(slot.itemId);
        }
        for (MixSlotDef slot : MIX_CATALOG.slots.values()) {
            if (slot == null || slot.type != MixSlotType.KIND) continue;
            String selected = resolveSelectedOption(slot);
            MixSlotPayload payload;
            if ("punchy_default".equals(selected)) {
                payload = baselinePayloadForSlot(slot);
            } else {
                payload = slot.optionPayloads.get(selected);
                // A selected option without a payload for this slot falls back to the
                // resource-order option's payload.
                if (payload == null && slot.resourceOrderOption != null) {
                    payload = slot.optionPayloads.get(slot.resourceOrderOption);
                }
            }
            MixSlotPayload composedPayload = payload;
            if (payload != null) {
                // Per-type selections replace matching entries of the selected option's animation list.
                MixSlotPayload typeComposed = new MixSlotPayload();
                typeComposed.kind = payload.kind;
                typeComposed.customItemAnimations = payload.customItemAnimations;
                typeComposed.customAnimation = composeCustomAnimationByType(slot, selected, payload);
                composedPayload = typeComposed;
            }
            applyMixSlotPayload(slot, composedPayload);

            if (!slot.mergedSpecificItems.isEmpty()) {
                // With a pack option, a folded item missing from that option's payloads ends with
                // no specific animations, since applySpecificPayload clears first.
                Map<ResourceLocation, MixSlotPayload> mergedSpecificPayloads = "punchy_default".equals(selected)
                        ? Collections.emptyMap()
                        : slot.optionSpecificPayloads.getOrDefault(selected, new LinkedHashMap<>());
                for (ResourceLocation itemId : slot.mergedSpecificItems) {
                    if (itemId == null) continue;
                    MixSlotPayload specificPayload = mergedSpecificPayloads.get(itemId);
                    // With the default option, folded items take their entries from
                    // BASELINE_STATE.
                    if (specificPayload == null && "punchy_default".equals(selected)) {
                        specificPayload = baselineSpecificPayloadForItem(itemId, slot.kind);
                    }
                    applySpecificPayload(itemId, slot.kind, specificPayload);
                }
            }
        }
        for (MixSlotDef slot : MIX_CATALOG.slots.values()) {
            if (slot == null || slot.type != MixSlotType.SPECIFIC) continue;
            if (!isSpecificSlotForced(slot) && !shouldAutoUseSpecificSlot(slot)) continue;
            String selected = resolveSelectedOption(slot);
            MixSlotPayload payload;
            if ("punchy_default".equals(selected)) {
                payload = baselinePayloadForSlot(slot);
            } else {
                payload = slot.optionPayloads.get(selected);
                if (payload == null && slot.resourceOrderOption != null) {
                    payload = slot.optionPayloads.get(slot.resourceOrderOption);
                }
            }
            applyMixSlotPayload(slot, payload);
        }
    }

    /**
     * The exact key first, then the first key whose id, after dropping any suffix, is this item.
     */
    private static MixSlotPayload baselineSpecificPayloadForItem(ResourceLocation itemId, VanillaFirstPersonItemLayer.ToolKind fallbackKind) {
        if (itemId == null || BASELINE_STATE == null || BASELINE_STATE.itemSpecific == null || BASELINE_STATE.itemSpecific.isEmpty()) {
            return null;
        }
        SpecificEntry entry = BASELINE_STATE.itemSpecific.get(itemId.toString());
        if (entry == null) {
            for (Map.Entry<String, SpecificEntry> candidate : BASELINE_STATE.itemSpecific.entrySet()) {
                if (candidate == null || candidate.getKey() == null || candidate.getValue() == null) continue;
                if (!specificKeyTargetsItem(candidate.getKey(), itemId)) continue;
                entry = candidate.getValue();
                break;
            }
        }
        if (entry == null) return null;
        VanillaFirstPersonItemLayer.ToolKind kind = parseToolKind(entry.kind);
        if (kind == null) {
            kind = fallbackKind != null ? fallbackKind : resolveKindForItem(itemId);
        }
        return payloadFromSpecific(entry, kind);
    }

    /**
     * Clears the item's animation overrides before applying, so a null or empty payload leaves it
     * with none; poses, particles and betterCombat are passed as null.
     */
    private static void applySpecificPayload(ResourceLocation itemId, VanillaFirstPersonItemLayer.ToolKind fallbackKind, MixSlotPayload payload) {
        if (itemId == null) return;
        ToolTuning.clearSpecificAnimationOverrides(itemId);
        if (payload == null) return;
        VanillaFirstPersonItemLayer.ToolKind kind = payload.kind != null ? payload.kind : fallbackKind;
        if (kind == null) {
            kind = resolveKindForItem(itemId);
        }
        if (kind == null) return;

        List<CustomAnimationEntry> customAnimation = payload.customAnimation == null ? List.of() : payload.customAnimation;
        List<CustomAnimationEntry> customItemAnimation = payload.customItemAnimations == null ? List.of() : payload.customItemAnimations;
        if (customAnimation.isEmpty() && customItemAnimation.isEmpty()) {
            return;
        }
        ToolTuning.applySpecific(itemId, kind, null, customAnimation, customItemAnimation, null, null, null, null);
    }

    /**
     * The default option's payload from BASELINE_STATE: empty-hand animations for the empty-hand
     * slot, the kind's item entry for other kind slots, and the item's specific entry, matched
     * with or without suffix, for specific slots.
     */
    private static MixSlotPayload baselinePayloadForSlot(MixSlotDef slot) {
        if (slot == null || BASELINE_STATE == null) return null;
        if (slot.type == MixSlotType.KIND) {
            if (slot.kind == VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND && BASELINE_STATE.emptyHand != null) {
                return payloadFromEmptyHand(BASELINE_STATE.emptyHand, VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND);
            }
            if (BASELINE_STATE.item == null || slot.kind == null) return null;
            GroupEntry entry = BASELINE_STATE.item.get(slot.kind.name());
            if (entry == null) return null;
            return payloadFromGroup(entry, slot.kind);
        }

        if (slot.type == MixSlotType.SPECIFIC && slot.itemId != null && BASELINE_STATE.itemSpecific != null) {
            SpecificEntry entry = BASELINE_STATE.itemSpecific.get(slot.itemId.toString());
            if (entry == null) {
                for (Map.Entry<String, SpecificEntry> base : BASELINE_STATE.itemSpecific.entrySet()) {
                    if (base == null || base.getKey() == null || base.getValue() == null) continue;
                    if (!specificKeyTargetsItem(base.getKey(), slot.itemId)) continue;
                    entry = base.getValue();
                    break;
                }
            }
            if (entry == null) return null;
            VanillaFirstPersonItemLayer.ToolKind kind = parseToolKind(entry.kind);
            if (kind == null) {
                kind = slot.kind != null ? slot.kind : resolveKindForItem(slot.itemId);
            }
            return payloadFromSpecific(entry, kind);
        }
        return null;
    }

    /**
     * Kind slots overwrite both group lists, with null when there is no payload; specific slots
     * clear first and then apply only non-empty content.
     */
    private static void applyMixSlotPayload(MixSlotDef slot, MixSlotPayload payload) {
        if (slot == null) return;
        if (slot.type == MixSlotType.KIND) {
            if (slot.kind == null) return;
            ToolTuning.setGroupAnimation(slot.kind, payload == null ? null : payload.customAnimation);
            ToolTuning.setGroupItemAnimation(slot.kind, payload == null ? null : payload.customItemAnimations);
            return;
        }

        if (slot.type == MixSlotType.SPECIFIC) {
            if (slot.itemId == null) return;
            ToolTuning.clearSpecificAnimationOverrides(slot.itemId);
            if (payload == null) return;
            VanillaFirstPersonItemLayer.ToolKind kind = payload.kind != null ? payload.kind : slot.kind;
            if (kind == null) {
                kind = resolveKindForItem(slot.itemId);
            }
            if (kind == null) return;

            List<CustomAnimationEntry> customAnimation = payload.customAnimation == null ? List.of() : payload.customAnimation;
            List<CustomAnimationEntry> customItemAnimation = payload.customItemAnimations == null ? List.of() : payload.customItemAnimations;
            if (customAnimation.isEmpty() && customItemAnimation.isEmpty()) return;
            ToolTuning.applySpecific(slot.itemId, kind, null, customAnimation, customItemAnimation, null, null, null, null);
        }
    }

    /**
     * Like collectCompatResourceIds but keeps only profile names, de-duplicated across both
     * locations.
     */
    private static void collectCompatProfiles(ResourceManager manager, String searchPath, String namespace, String prefix, Set<String> result) {
        Map<ResourceLocation, Resource> found = manager.m_214159_(searchPath, loc ->
                loc.m_135827_().equals(namespace)
                        && loc.m_135815_().startsWith(prefix)
                        && loc.m_135815_().endsWith(".json"));
        for (ResourceLocation id : found.keySet()) {
            String path = id.m_135815_();
            String file = path.substring(prefix.length());
            if (file.endsWith(".json")) {
                file = file.substring(0, file.length() - 5);
            }
            if (!file.isBlank()) {
                result.add(file.toLowerCase(Locale.ROOT));
            }
        }
    }

    private static SideSet resolveGlobalArm(Data data) {
        if (data == null) return null;
        return data.globalArm;
    }

    private static SideSet resolveGlobalItem(Data data) {
        if (data == null) return null;
        return data.globalItem;
    }

    /**
     * Merges one profile from punchy:compat, then minecraft:punchy/compat, then the config compat
     * folder, each later source overriding through mergeData; creating the folder is best effort.
     */
    private static Data loadCompatProfile(ResourceManager resourceManager, String profile) {
        String normalized = profile.endsWith(".json") ? profile.substring(0, profile.length() - 5) : profile;

        Data merged = null;
        if (resourceManager != null) {
            Data bundled = loadCompatProfileFromResource(resourceManager, "punchy", "compat/" + normalized + ".json", normalized);
            merged = mergeData(merged, bundled);

            Data minecraft = loadCompatProfileFromResource(resourceManager, "minecraft", "punchy/compat/" + normalized + ".json", normalized);
            merged = mergeData(merged, minecraft);
        }

        Path compatDir = getCompatDirectory();
        try {
            Files.createDirectories(compatDir);
        } catch (Exception ignored) {}
        Path filePath = compatDir.resolve(normalized + ".json");
        if (Files.exists(filePath)) {
            try (FileReader reader = new FileReader(filePath.toFile())) {
                Data local = GSON.fromJson(reader, Data.class);
                merged = mergeData(merged, local);
            } catch (Exception ignored) {
            }
        }

        return finalizeCompatData(normalized, merged);
    }

        /**
         * Merges the whole stack for this id from the last element to the first, each later one
         * overriding; unreadable resources add nothing. Falls back to the single resource the
         * manager returns, and any error gives null.
         */
        private static Data loadCompatProfileFromResource(ResourceManager resourceManager, String namespace, String path, String profile) {
                ResourceLocation id = new ResourceLocation(namespace, path);
                try {
                        List<Resource> resources = tryGetResourceStack(resourceManager, id);
                        if (resources == null || resources.isEmpty()) {
                                // Fallback: list the resource stacks under the same folder and pick this id.
                                if (resourceManager != null) {
                                        String searchPath = path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : path;
                                        Map<ResourceLocation, List<Resource>> map = tryListResourceStacks(resourceManager, searchPath);
                                        if (map != null && !map.isEmpty()) {
                                                resources = map.get(id);
                                        }
                                }
                        }
                        if (resources != null && !resources.isEmpty()) {
                                Data merged = null;
                                for (int i = resources.size() - 1; i >= 0; i--) {
                                        Resource resource = resources.get(i);
                                        Data data = readCompatResource(resource);
                                        merged = mergeData(merged, data);
                                }
                                return finalizeCompatData(profile, merged);
                        }

                        // Fallback: read the single top resource when no stack was found.
                        Optional<Resource> opt = resourceManager.m_213713_(id);
                        if (opt.isEmpty()) return null;
                        return finalizeCompatData(profile, readCompatResource(opt.get()));
                }
                catch (Exception ignored) {
                        return null;
                }
        }

        /**
         * Lists every resource stack under the folder without filtering and returns copies of the
         * non-empty lists; null on error or when nothing is found.
         */
        private static Map<ResourceLocation, List<Resource>> tryListResourceStacks(ResourceManager resourceManager, String searchPath) {
                if (resourceManager == null || searchPath == null || searchPath.isBlank()) return null;
                try {
                        Map<ResourceLocation, List<Resource>> value = resourceManager.m_214160_(searchPath, loc -> true);
                        if (value == null || value.isEmpty()) return null;
                        Map<ResourceLocation, List<Resource>> result = new LinkedHashMap<>();
                        for (Map.Entry<ResourceLocation, List<Resource>> entry : value.entrySet()) {
                                ResourceLocation id = entry.getKey();
                                List<Resource> list = entry.getValue();
                                if (id == null || list == null || list.isEmpty()) continue;
                                result.put(id, new ArrayList<>(list));
                        }
                        return result.isEmpty() ? null : result;
                }
                catch (Exception ignored) {
                        return null;
                }
        }

        /**
         * A copy of the stack, or null when it is empty or the lookup throws.
         */
        private static List<Resource> tryGetResourceStack(ResourceManager resourceManager, ResourceLocation id) {
                if (resourceManager == null || id == null) return null;
                try {
                        List<Resource> stack = resourceManager.m_213829_(id);
                        if (stack == null || stack.isEmpty()) return null;
                        return new ArrayList<>(stack);
                }
                catch (Exception ignored) {
                        return null;
                }
        }

        /**
         * Opens the resource, parses it as UTF-8 JSON and closes it; any error gives null.
         */
        private static Data readCompatResource(Resource resource) {
                if (resource == null) return null;
                try (InputStream stream = resource.m_215507_();
                          InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                        return GSON.fromJson(reader, Data.class);
                }
                catch (Exception ignored) {
                        return null;
                }
        }

        /**
         * Deep copy by JSON round trip; because nulls are not written and Data's maps have
         * initialisers, a null map in the input comes back as an empty map.
         */
        private static Data copyData(Data input) {
                if (input == null) return null;
                return GSON.fromJson(GSON.toJsonTree(input), Data.class);
        }

        private static GroupEntry copyGroupEntry(GroupEntry input) {
                if (input == null) return null;
                return GSON.fromJson(GSON.toJsonTree(input), GroupEntry.class);
        }

        private static EmptyHandEntry copyEmptyHandEntry(EmptyHandEntry input) {
                if (input == null) return null;
                return GSON.fromJson(GSON.toJsonTree(input), EmptyHandEntry.class);
        }

        private static SpecificEntry copySpecificEntry(SpecificEntry input) {
                if (input == null) return null;
                return GSON.fromJson(GSON.toJsonTree(input), SpecificEntry.class);
        }

        // Highest-priority semantics: prefer base over overlay.
        private static Data mergeDataPreferBase(Data base, Data overlay) {
                // Fills only what base lacks: per side for poses, per key for maps, per field for
                // entries. default_animations are not merged, so only the first source's list is
                // kept.
                if (overlay == null) return base;
                if (base == null) return overlay;

                base.globalItem = mergeSideSetPreferBase(base.globalItem, overlay.globalItem);
                base.globalArm = mergeSideSetPreferBase(base.globalArm, overlay.globalArm);
                base.emptyHand = mergeEmptyHandPreferBase(base.emptyHand, overlay.emptyHand);

                base.item = mergeGroupEntryMapPreferBase(base.item, overlay.item);
                base.armMesh = mergeSideSetMapPreferBase(base.armMesh, overlay.armMesh);

                base.chestProxy = mergePoseMapPreferBase(base.chestProxy, overlay.chestProxy);
                base.fluidProxy = mergePoseMapPreferBase(base.fluidProxy, overlay.fluidProxy);
                base.enchantParticleProxy = mergePoseMapPreferBase(base.enchantParticleProxy, overlay.enchantParticleProxy);
                base.paddleProxy = mergePoseMapPreferBase(base.paddleProxy, overlay.paddleProxy);
                base.fishingLineProxy = mergePoseMapPreferBase(base.fishingLineProxy, overlay.fishingLineProxy);

                // The whole base Data is passed so an item's poses are protected when base already
                // has poses for it, directly or through a group entry.
                base.itemSpecific = mergeSpecificMapPreferBase(
                    base,
                    base.itemSpecific,
                    overlay.itemSpecific);
                base.customGroups = mergeCustomGroupsPreferBase(base.customGroups, overlay.customGroups);

                return base;
        }

        /**
         * A side is taken from overlay only where base has none; overlay objects are stored by
         * reference.
         */
        private static SideSet mergeSideSetPreferBase(SideSet base, SideSet overlay) {
                if (overlay == null || (overlay.right == null && overlay.left == null)) return base;
                if (base == null) base = new SideSet();
                if (base.right == null && overlay.right != null) base.right = overlay.right;
                if (base.left == null && overlay.left != null) base.left = overlay.left;
                return base;
        }

        private static EmptyHandEntry mergeEmptyHandPreferBase(EmptyHandEntry base, EmptyHandEntry overlay) {
                if (overlay == null) return base;
                if (base == null) base = new EmptyHandEntry();

                base.transforms = mergeSideSetPreferBase(base.transforms, overlay.transforms);
                if ((base.physics == null || base.physics.isJsonNull()) && overlay.physics != null && !overlay.physics.isJsonNull()) {
                        base.physics = overlay.physics;
                }
                if (base.disableSprintLateralTilt == null) base.disableSprintLateralTilt = overlay.disableSprintLateralTilt;
                if (base.keepArmTuning == null) base.keepArmTuning = overlay.keepArmTuning;
                if (base.keepTriggerArmTuning == null) base.keepTriggerArmTuning = overlay.keepTriggerArmTuning;
                if (base.keepArmTuningL == null) base.keepArmTuningL = overlay.keepArmTuningL;
                if (base.keepArmTuningR == null) base.keepArmTuningR = overlay.keepArmTuningR;
                base.armTransforms = mergeSideSetPreferBase(base.armTransforms, overlay.armTransforms);
                if ((base.customAnimation == null || base.customAnimation.isEmpty()) && overlay.customAnimation != null && !overlay.customAnimation.isEmpty()) {
                        base.customAnimation = overlay.customAnimation;
                }
                if ((base.customItemAnimations == null || base.customItemAnimations.isEmpty())
                    && overlay.customItemAnimations != null
                    && !overlay.customItemAnimations.isEmpty()) {
                        base.customItemAnimations = overlay.customItemAnimations;
                }
                if ((base.betterCombat == null || base.betterCombat.isEmpty()) && overlay.betterCombat != null && !overlay.betterCombat.isEmpty()) {
                        base.betterCombat = overlay.betterCombat;
                }
                return base;
        }

        private static Map<String, SideSet> mergeSideSetMapPreferBase(Map<String, SideSet> base, Map<String, SideSet> overlay) {
                if (overlay == null || overlay.isEmpty()) return base;
                if (base == null) base = new HashMap<>();

                for (Map.Entry<String, SideSet> entry : overlay.entrySet()) {
                        if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
                        SideSet existing = base.get(entry.getKey());
                        if (existing == null) {
                                base.put(entry.getKey(), entry.getValue());
                        } else {
                                base.put(entry.getKey(), mergeSideSetPreferBase(existing, entry.getValue()));
                        }
                }
                return base;
        }

        private static Map<String, Pose> mergePoseMapPreferBase(Map<String, Pose> base, Map<String, Pose> overlay) {
                if (overlay == null || overlay.isEmpty()) return base;
                if (base == null) base = new HashMap<>();
                for (Map.Entry<String, Pose> entry : overlay.entrySet()) {
                        if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
                        base.putIfAbsent(entry.getKey(), entry.getValue());
                }
                return base;
        }

        private static Map<String, GroupEntry> mergeGroupEntryMapPreferBase(Map<String, GroupEntry> base, Map<String, GroupEntry> overlay) {
                if (overlay == null || overlay.isEmpty()) return base;
                if (base == null) base = new HashMap<>();

                for (Map.Entry<String, GroupEntry> entry : overlay.entrySet()) {
                        if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
                        GroupEntry merged = mergeGroupEntryPreferBase(base.get(entry.getKey()), entry.getValue());
                        base.put(entry.getKey(), merged);
                }
                return base;
        }

        /**
         * Fill-if-missing per field. Overlay's top-level right/left are first folded into its
         * transforms, which edits the overlay.
         */
        private static GroupEntry mergeGroupEntryPreferBase(GroupEntry base, GroupEntry overlay) {
                if (overlay == null) return base;
                if (base == null) return overlay;

                if (overlay.transforms == null && (overlay.right != null || overlay.left != null)) {
                        overlay.transforms = new SideSet();
                        overlay.transforms.right = overlay.right;
                        overlay.transforms.left = overlay.left;
                }

                base.transforms = mergeSideSetPreferBase(base.transforms, overlay.transforms);
                base.armTransforms = mergeSideSetPreferBase(base.armTransforms, overlay.armTransforms);

                if ((base.physics == null || base.physics.isJsonNull()) && overlay.physics != null && !overlay.physics.isJsonNull()) {
                        base.physics = overlay.physics;
                }
                if (base.disableSprintLateralTilt == null) base.disableSprintLateralTilt = overlay.disableSprintLateralTilt;
                if (base.keepArmTuning == null) base.keepArmTuning = overlay.keepArmTuning;
                if (base.keepTriggerArmTuning == null) base.keepTriggerArmTuning = overlay.keepTriggerArmTuning;
                if (base.keepArmTuningL == null) base.keepArmTuningL = overlay.keepArmTuningL;
                if (base.keepArmTuningR == null) base.keepArmTuningR = overlay.keepArmTuningR;

                if ((base.customAnimation == null || base.customAnimation.isEmpty()) && overlay.customAnimation != null && !overlay.customAnimation.isEmpty()) {
                        base.customAnimation = overlay.customAnimation;
                }
                if ((base.customItemAnimations == null || base.customItemAnimations.isEmpty())
                    && overlay.customItemAnimations != null
                    && !overlay.customItemAnimations.isEmpty()) {
                        base.customItemAnimations = overlay.customItemAnimations;
                }
                if ((base.particleEmitters == null || base.particleEmitters.isJsonNull())
                    && overlay.particleEmitters != null
                    && !overlay.particleEmitters.isJsonNull()) {
                        base.particleEmitters = overlay.particleEmitters;
                }
                if ((base.particle == null || base.particle.isJsonNull()) && overlay.particle != null && !overlay.particle.isJsonNull()) {
                        base.particle = overlay.particle;
                }
                if ((base.particles == null || base.particles.isJsonNull()) && overlay.particles != null && !overlay.particles.isJsonNull()) {
                        base.particles = overlay.particles;
                }
                if ((base.particleEffects == null || base.particleEffects.isJsonNull()) && overlay.particleEffects != null && !overlay.particleEffects.isJsonNull()) {
                        base.particleEffects = overlay.particleEffects;
                }
                if ((base.particleEmission == null || base.particleEmission.isJsonNull()) && overlay.particleEmission != null && !overlay.particleEmission.isJsonNull()) {
                        base.particleEmission = overlay.particleEmission;
                }
                if ((base.betterCombat == null || base.betterCombat.isEmpty()) && overlay.betterCombat != null && !overlay.betterCombat.isEmpty()) {
                        base.betterCombat = overlay.betterCombat;
                }

                return base;
        }

        /**
         * When base already has poses for the item, the overlay's poses for it are skipped, so a
         * lower-priority specific entry cannot override a higher-priority group or specific pose.
         */
        private static Map<String, SpecificEntry> mergeSpecificMapPreferBase(
                Data baseData,
                Map<String, SpecificEntry> base,
                Map<String, SpecificEntry> overlay) {
                if (overlay == null || overlay.isEmpty()) return base;
                if (base == null) base = new HashMap<>();

                for (Map.Entry<String, SpecificEntry> entry : overlay.entrySet()) {
                        if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;

                        ResourceLocation itemId = resolveSpecificItemId(entry.getKey());
                        boolean protectedTransforms = hasHigherPriorityTransformsForItem(baseData, itemId);
                        boolean protectedArmTransforms = hasHigherPriorityArmTransformsForItem(baseData, itemId);

                        SpecificEntry merged = mergeSpecificEntryPreferBase(
                            base.get(entry.getKey()),
                            entry.getValue(),
                            protectedTransforms,
                            protectedArmTransforms);
                        base.put(entry.getKey(), merged);
                }
                return base;
        }

        private static SpecificEntry mergeSpecificEntryPreferBase(SpecificEntry base, SpecificEntry overlay) {
                return mergeSpecificEntryPreferBase(base, overlay, false, false);
        }

        /**
         * With both protections on, base is returned untouched, so the overlay's animations and
         * particles are skipped too; a missing base gets a copy of the overlay with the protected
         * poses removed.
         */
        private static SpecificEntry mergeSpecificEntryPreferBase(
                SpecificEntry base,
                SpecificEntry overlay,
                boolean protectTransforms,
                boolean protectArmTransforms) {
                if (overlay == null) return base;
                if (base == null) {
                        if (!protectTransforms && !protectArmTransforms) {
                                return overlay;
                        }
                        SpecificEntry copy = copySpecificEntry(overlay);
                        if (protectTransforms) copy.transforms = null;
                        if (protectArmTransforms) copy.armTransforms = null;
                        return copy;
                }

                if (protectTransforms && protectArmTransforms) {
                        return base;
                }

                if (base.kind == null) base.kind = overlay.kind;
                if (base.armKind == null) base.armKind = overlay.armKind;
                if (base.renamed == null) base.renamed = overlay.renamed;
                if (base.model == null) base.model = overlay.model;
                if (base.customModelData == null) base.customModelData = overlay.customModelData;
                if ((base.physics == null || base.physics.isJsonNull()) && overlay.physics != null && !overlay.physics.isJsonNull()) {
                        base.physics = overlay.physics;
                }
                if (base.disableSprintLateralTilt == null) base.disableSprintLateralTilt = overlay.disableSprintLateralTilt;
                if (base.keepArmTuning == null) base.keepArmTuning = overlay.keepArmTuning;
                if (base.keepTriggerArmTuning == null) base.keepTriggerArmTuning = overlay.keepTriggerArmTuning;
                if (base.keepArmTuningL == null) base.keepArmTuningL = overlay.keepArmTuningL;
                if (base.keepArmTuningR == null) base.keepArmTuningR = overlay.keepArmTuningR;
                if ((base.animation == null || base.animation.isEmpty()) && overlay.animation != null && !overlay.animation.isEmpty()) base.animation = overlay.animation;
                if ((base.customAnimation == null || base.customAnimation.isEmpty()) && overlay.customAnimation != null && !overlay.customAnimation.isEmpty()) {
                        base.customAnimation = overlay.customAnimation;
                }
                if ((base.customItemAnimations == null || base.customItemAnimations.isEmpty())
                    && overlay.customItemAnimations != null
                    && !overlay.customItemAnimations.isEmpty()) {
                        base.customItemAnimations = overlay.customItemAnimations;
                }
                if ((base.particleEmitters == null || base.particleEmitters.isJsonNull())
                    && overlay.particleEmitters != null
                    && !overlay.particleEmitters.isJsonNull()) {
                        base.particleEmitters = overlay.particleEmitters;
                }
                if ((base.particle == null || base.particle.isJsonNull()) && overlay.particle != null && !overlay.particle.isJsonNull()) {
                        base.particle = overlay.particle;
                }
                if ((base.particles == null || base.particles.isJsonNull()) && overlay.particles != null && !overlay.particles.isJsonNull()) {
                        base.particles = overlay.particles;
                }
                if ((base.particleEffects == null || base.particleEffects.isJsonNull()) && overlay.particleEffects != null && !overlay.particleEffects.isJsonNull()) {
                        base.particleEffects = overlay.particleEffects;
                }
                if ((base.particleEmission == null || base.particleEmission.isJsonNull()) && overlay.particleEmission != null && !overlay.particleEmission.isJsonNull()) {
                        base.particleEmission = overlay.particleEmission;
                }
                if ((base.betterCombat == null || base.betterCombat.isEmpty()) && overlay.betterCombat != null && !overlay.betterCombat.isEmpty()) base.betterCombat = overlay.betterCombat;

                if (!protectTransforms) {
                        base.transforms = mergeSideSetPreferBase(base.transforms, overlay.transforms);
                }
                if (!protectArmTransforms) {
                        base.armTransforms = mergeSideSetPreferBase(base.armTransforms, overlay.armTransforms);
                }

                return base;
        }

        private static boolean hasHigherPriorityTransformsForItem(Data data, ResourceLocation itemId) {
                if (data == null || itemId == null) return false;
                SpecificEntry specific = data.itemSpecific != null ? data.itemSpecific.get(itemId.toString()) : null;
                if (specific != null && hasSideSetData(specific.transforms)) return true;
                GroupEntry group = resolveHighestPriorityGroupEntryForItem(data, itemId);
                return group != null && hasSideSetData(group.transforms);
        }

        private static boolean hasHigherPriorityArmTransformsForItem(Data data, ResourceLocation itemId) {
                if (data == null || itemId == null) return false;
                SpecificEntry specific = data.itemSpecific != null ? data.itemSpecific.get(itemId.toString()) : null;
                if (specific != null && hasSideSetData(specific.armTransforms)) return true;
                GroupEntry group = resolveHighestPriorityGroupEntryForItem(data, itemId);
                return group != null && hasSideSetData(group.armTransforms);
        }

        /**
         * Returns the first match in HashMap iteration order, which need not follow JSON order.
         */
        private static GroupEntry resolveHighestPriorityGroupEntryForItem(Data data, ResourceLocation itemId) {
                if (data == null || itemId == null || data.item == null || data.item.isEmpty()) return null;
                String itemKey = itemId.toString();
                for (Map.Entry<String, GroupEntry> entry : data.item.entrySet()) {
                        if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
                        if (groupEntryMatchesItem(data, entry.getKey(), itemKey, itemId)) {
                                return entry.getValue();
                        }
                }
                return null;
        }
    /** Checks if a group entry's string key matches the given item, either through a custom group or by ToolKind matching. */
    private static boolean groupEntryMatchesItem(Data data, String groupKey, String itemKey, ResourceLocation itemId) {
        if (groupKey == null || itemKey == null || itemId == null) {
            return false;
        }
        // Only the data's own customGroups are consulted, not REGISTRY_CUSTOM_GROUPS.
        List<String> customItems = resolveCustomGroupItems(data != null ? data.customGroups : null, groupKey);
        if (customItems != null && customItems.contains(itemKey)) {
            return true;
        }
        try {
            // A key that is neither a group nor a ToolKind name throws here and gives false.
            VanillaFirstPersonItemLayer.ToolKind groupKind = VanillaFirstPersonItemLayer.ToolKind.valueOf(groupKey);
            Item item = BuiltInRegistries.f_257033_.m_6612_(itemId).orElse(Items.f_41852_);
            if (item == Items.f_41852_) {
                return false;
            }
            ItemStack stack = new ItemStack(item);
            VanillaFirstPersonItemLayer.ToolKind resolvedKind = ToolKindResolver.resolveItemKind(
                    stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT
            );
            return resolvedKind == groupKind;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    private static List<String> resolveCustomGroupItems(List<CustomGroupDefinition> groups, String key) {
        if (groups == null || groups.isEmpty() || key == null) {
            return null;
        }
        for (CustomGroupDefinition group : groups) {
            if (group == null || group.name == null || group.items == null) {
                continue;
            }
            if (group.name.equalsIgnoreCase(key)) {
                return group.items;
            }
        }
        return null;
    }

    private static boolean hasSideSetData(SideSet sideSet) {
        return sideSet != null && (sideSet.right != null || sideSet.left != null);
    }

    /**
     * Names compare case-insensitively and the first definition keeps its place; unnamed groups
     * are always appended.
     */
    private static List<CustomGroupDefinition> mergeCustomGroupsPreferBase(
            List<CustomGroupDefinition> base,
            List<CustomGroupDefinition> overlay
    ) {
        if (overlay == null || overlay.isEmpty()) {
            return base;
        }
        if (base == null) {
            base = new ArrayList<>();
        }
        Set<String> existingNames = new HashSet<>();
        for (CustomGroupDefinition group : base) {
            if (group == null || group.name == null || group.name.isBlank()) {
                continue;
            }
            existingNames.add(group.name.toLowerCase(Locale.ROOT));
        }
        for (CustomGroupDefinition group : overlay) {
            if (group == null) {
                continue;
            }
            if (group.name == null || group.name.isBlank()) {
                base.add(group);
                continue;
            }
            String lower = group.name.toLowerCase(Locale.ROOT);
            if (!existingNames.add(lower)) {
                continue;
            }
            base.add(group);
        }
        return base;
    }

    private static boolean specificKeyTargetsItem(String key, ResourceLocation itemId) {
        if (itemId == null) {
            return false;
        }
        ResourceLocation parsed = resolveSpecificItemId(key);
        return parsed != null && parsed.equals(itemId);
    }

    /**
     * Tries the whole key first; otherwise cuts at the earliest '#', '|' or '@' after the first
     * character and parses the prefix. E.g. if "minecraft:bow#2" does not parse whole,
     * minecraft:bow is tried; a key starting with '#' gives null.
     */
    private static ResourceLocation resolveSpecificItemId(String key) {
        if (key == null || key.isBlank()) {
            return null;
        }
        String trimmed = key.trim();
        ResourceLocation direct = ResourceLocation.m_135820_(trimmed);
        if (direct != null) {
            return direct;
        }
        // Not a plain id: cut at the first '#', '|' or '@' suffix and parse the prefix
        int sep = -1;
        int hash = trimmed.indexOf('#');
        int pipe = trimmed.indexOf('|');
        int at = trimmed.indexOf('@');
        if (hash > 0) {
            sep = hash;
        }
        if (pipe > 0 && (sep < 0 || pipe < sep)) {
            sep = pipe;
        }
        if (at > 0 && (sep < 0 || at < sep)) {
            sep = at;
        }
        if (sep <= 0) {
            return null;
        }
        return ResourceLocation.m_135820_(trimmed.substring(0, sep).trim());
    }

    /**
     * Overlay wins: sides, map keys and non-null fields from overlay replace base's, while empty
     * lists and JSON null do not. Base is edited and returned, overlay objects are stored by
     * reference, and custom groups are appended.
     */
    private static Data mergeData(Data base, Data overlay) {
        if (overlay == null) {
            return base;
        }
        if (base == null) {
            return overlay;
        }

        base.globalItem = mergeSideSet(base.globalItem, overlay.globalItem);
        base.globalArm = mergeSideSet(base.globalArm, overlay.globalArm);
        base.default_animations = mergeCustomAnimationEntryLists(base.default_animations,
                overlay.default_animations);
        base.emptyHand = mergeEmptyHand(base.emptyHand, overlay.emptyHand);
        base.item = mergeGroupEntryMap(base.item, overlay.item);
        base.armMesh = mergeSideSetMap(base.armMesh, overlay.armMesh);
        base.chestProxy = mergePoseMap(base.chestProxy, overlay.chestProxy);
        base.fluidProxy = mergePoseMap(base.fluidProxy, overlay.fluidProxy);
        base.enchantParticleProxy = mergePoseMap(base.enchantParticleProxy, overlay.enchantParticleProxy);
        base.paddleProxy = mergePoseMap(base.paddleProxy, overlay.paddleProxy);
        base.fishingLineProxy = mergePoseMap(base.fishingLineProxy, overlay.fishingLineProxy);
        base.itemSpecific = mergeSpecificMap(base.itemSpecific, overlay.itemSpecific);
        if (overlay.customGroups != null && !overlay.customGroups.isEmpty()) {
            if (base.customGroups == null) {
                base.customGroups = new ArrayList<>();
            }
            // Lookups return the first group with a matching name, so earlier definitions win.
            base.customGroups.addAll(overlay.customGroups);
        }
        return base;
    }

    private static SideSet mergeSideSet(SideSet base, SideSet overlay) {
        if (overlay == null) {
            return base;
        }
        if (overlay.right == null && overlay.left == null) {
            return base;
        }
        if (base == null) {
            base = new SideSet();
        }
        if (overlay.right != null) {
            base.right = overlay.right;
        }
        if (overlay.left != null) {
            base.left = overlay.left;
        }
        return base;
    }

    /**
     * Overlay replaces each field it sets; an empty overlay list keeps base's list.
     */
    private static EmptyHandEntry mergeEmptyHand(EmptyHandEntry base, EmptyHandEntry overlay) {
        if (overlay == null) {
            return base;
        }
        if (base == null) {
            base = new EmptyHandEntry();
        }
        base.transforms = mergeSideSet(base.transforms, overlay.transforms);
        if (overlay.physics != null && !overlay.physics.isJsonNull()) {
            base.physics = overlay.physics;
        }
        if (overlay.disableSprintLateralTilt != null) {
            base.disableSprintLateralTilt = overlay.disableSprintLateralTilt;
        }
        if (overlay.keepArmTuning != null) {
            base.keepArmTuning = overlay.keepArmTuning;
        }
        if (overlay.keepTriggerArmTuning != null) {
            base.keepTriggerArmTuning = overlay.keepTriggerArmTuning;
        }
        if (overlay.keepArmTuningL != null) {
            base.keepArmTuningL = overlay.keepArmTuningL;
        }
        if (overlay.keepArmTuningR != null) {
            base.keepArmTuningR = overlay.keepArmTuningR;
        }
        base.armTransforms = mergeSideSet(base.armTransforms, overlay.armTransforms);
        if (overlay.customAnimation != null && !overlay.customAnimation.isEmpty()) {
            base.customAnimation = overlay.customAnimation;
        }
        if (overlay.customItemAnimations != null && !overlay.customItemAnimations.isEmpty()) {
            base.customItemAnimations = overlay.customItemAnimations;
        }
        if (overlay.betterCombat != null && !overlay.betterCombat.isEmpty()) {
            base.betterCombat = overlay.betterCombat;
        }
        return base;
    }

    /**
     * Replaces the whole SideSet per key, unlike the per-side mergeSideSet.
     */
    private static Map<String, SideSet> mergeSideSetMap(Map<String, SideSet> base, Map<String, SideSet> overlay) {
        if (overlay == null || overlay.isEmpty()) {
            return base;
        }
        if (base == null) {
            base = new HashMap<>();
        }
        for (Map.Entry<String, SideSet> entry : overlay.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            base.put(entry.getKey(), entry.getValue());
        }
        return base;
    }

    /**
     * Replaces the whole Pose per key.
     */
    private static Map<String, Pose> mergePoseMap(Map<String, Pose> base, Map<String, Pose> overlay) {
        if (overlay == null || overlay.isEmpty()) {
            return base;
        }
        if (base == null) {
            base = new HashMap<>();
        }
        for (Map.Entry<String, Pose> entry : overlay.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            base.put(entry.getKey(), entry.getValue());
        }
        return base;
    }

    private static Map<String, GroupEntry> mergeGroupEntryMap(Map<String, GroupEntry> base, Map<String, GroupEntry> overlay) {
        if (overlay == null || overlay.isEmpty()) {
            return base;
        }
        if (base == null) {
            base = new HashMap<>();
        }
        for (Map.Entry<String, GroupEntry> entry : overlay.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            GroupEntry merged = mergeGroupEntry(base.get(entry.getKey()), entry.getValue());
            base.put(entry.getKey(), merged);
        }
        return base;
    }

    /**
     * Poses replace per side; physics, flags and animation lists replace when set. Particle fields
     * and betterCombat are not merged, so base keeps its own.
     */
    private static GroupEntry mergeGroupEntry(GroupEntry base, GroupEntry overlay) {
        if (overlay == null) {
            return base;
        }
        if (base == null) {
            return overlay;
        }
        if (overlay.transforms == null) {
            if (overlay.right != null || overlay.left != null) {
                overlay.transforms = new SideSet();
                overlay.transforms.right = overlay.right;
                overlay.transforms.left = overlay.left;
            }
        }
        base.transforms = mergeSideSet(base.transforms, overlay.transforms);
        base.armTransforms = mergeSideSet(base.armTransforms, overlay.armTransforms);
        if (overlay.physics != null && !overlay.physics.isJsonNull()) {
            base.physics = overlay.physics;
        }
        if (overlay.disableSprintLateralTilt != null) {
            base.disableSprintLateralTilt = overlay.disableSprintLateralTilt;
        }
        if (overlay.keepArmTuning != null) {
            base.keepArmTuning = overlay.keepArmTuning;
        }
        if (overlay.keepTriggerArmTuning != null) {
            base.keepTriggerArmTuning = overlay.keepTriggerArmTuning;
        }
        if (overlay.keepArmTuningL != null) {
            base.keepArmTuningL = overlay.keepArmTuningL;
        }
        if (overlay.keepArmTuningR != null) {
            base.keepArmTuningR = overlay.keepArmTuningR;
        }
        if (overlay.customAnimation != null && !overlay.customAnimation.isEmpty()) {
            base.customAnimation = overlay.customAnimation;
        }
        if (overlay.customItemAnimations != null && !overlay.customItemAnimations.isEmpty()) {
            base.customItemAnimations = overlay.customItemAnimations;
        }
        return base;
    }

    private static Map<String, SpecificEntry> mergeSpecificMap(Map<String, SpecificEntry> base,
            Map<String, SpecificEntry> overlay) {
        if (overlay == null || overlay.isEmpty()) {
            return base;
        }
        if (base == null) {
            base = new HashMap<>();
        }
        for (Map.Entry<String, SpecificEntry> entry : overlay.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            SpecificEntry merged = mergeSpecificEntry(base.get(entry.getKey()), entry.getValue());
            base.put(entry.getKey(), merged);
        }
        return base;
    }

    /**
     * customModelData, particle fields and betterCombat are not taken from overlay.
     */
    private static SpecificEntry mergeSpecificEntry(SpecificEntry base, SpecificEntry overlay) {
        if (overlay == null) {
            return base;
        }
        if (base == null) {
            return overlay;
        }
        if (overlay.kind != null) {
            base.kind = overlay.kind;
        }
        if (overlay.armKind != null) {
            base.armKind = overlay.armKind;
        }
        if (overlay.renamed != null) {
            base.renamed = overlay.renamed;
        }
        if (overlay.model != null) {
            base.model = overlay.model;
        }
        if (overlay.physics != null && !overlay.physics.isJsonNull()) {
            base.physics = overlay.physics;
        }
        if (overlay.disableSprintLateralTilt != null) {
            base.disableSprintLateralTilt = overlay.disableSprintLateralTilt;
        }
        if (overlay.keepArmTuning != null) {
            base.keepArmTuning = overlay.keepArmTuning;
        }
        if (overlay.keepTriggerArmTuning != null) {
            base.keepTriggerArmTuning = overlay.keepTriggerArmTuning;
        }
        if (overlay.keepArmTuningL != null) {
            base.keepArmTuningL = overlay.keepArmTuningL;
        }
        if (overlay.keepArmTuningR != null) {
            base.keepArmTuningR = overlay.keepArmTuningR;
        }
        if (overlay.animation != null && !overlay.animation.isEmpty()) {
            base.animation = overlay.animation;
        }
        if (overlay.customAnimation != null && !overlay.customAnimation.isEmpty()) {
            base.customAnimation = overlay.customAnimation;
        }
        if (overlay.customItemAnimations != null && !overlay.customItemAnimations.isEmpty()) {
            base.customItemAnimations = overlay.customItemAnimations;
        }
        base.transforms = mergeSideSet(base.transforms, overlay.transforms);
        base.armTransforms = mergeSideSet(base.armTransforms, overlay.armTransforms);
        return base;
    }

    private static Data finalizeCompatData(String profileId, Data data) {
        return data;
    }

    /**
     * Resolves config under the client's directory field, or a relative config path, taken from
     * the working directory, when there is no client.
     */
    private static Path getConfigDirectory() {
        Minecraft client = Minecraft.m_91087_();
        if (client != null) {
            return client.f_91069_.toPath().resolve("config");
        }
        return Path.of("config");
    }

    /**
     * Folder written by saveCompatData and copyBundledCompatProfile and read by loadCompatProfile.
     */
    private static Path getCompatDirectory() {
        return getConfigDirectory().resolve("minecraft/punchy/compat");
    }

    /**
     * Resets every store this class writes, both sides for the per-side proxies; custom groups are
     * cleared separately by clearGroupsRegistry.
     */
    private static void resetAllTunings() {
        ToolTuning.resetDefaults();
        ArmToolTuning.resetDefaults();
        ArmMeshTuning.resetDefaults();
        for (ChestProxyTuning.Kind kind : ChestProxyTuning.Kind.values()) {
            ChestProxyTuning.reset(kind);
        }
        for (FluidProxyTuning.Kind kind : FluidProxyTuning.Kind.values()) {
            FluidProxyTuning.reset(kind);
        }
        for (EnchantParticleProxyTuning.Kind kind : EnchantParticleProxyTuning.Kind.values()) {
            EnchantParticleProxyTuning.reset(kind, false);
            EnchantParticleProxyTuning.reset(kind, true);
        }
        for (PaddleProxyTuning.Kind kind : PaddleProxyTuning.Kind.values()) {
            PaddleProxyTuning.reset(kind, false);
            PaddleProxyTuning.reset(kind, true);
        }
        for (FishingLineProxyTuning.Kind kind : FishingLineProxyTuning.Kind.values()) {
            FishingLineProxyTuning.reset(kind, false);
            FishingLineProxyTuning.reset(kind, true);
        }
    }

    /**
     * Runs on every compat pass and overwrites the config copies, so an items_compat.json saved
     * into the config folder is replaced by the bundled file on the next load.
     */
    private static void installBundledCompatProfiles() {
        for (String profileId : BUNDLED_COMPAT_PROFILES) {
            copyBundledCompatProfile(profileId);
        }
    }

    private static void copyBundledCompatProfile(String profileId) {
        try {
            try (InputStream stream = openBundledCompatStream(profileId)) {
                if (stream == null) {
                    return;
                }
                Path dir = getCompatDirectory();
                Files.createDirectories(dir);
                Path target = dir.resolve(profileId + ".json");
                Files.copy(stream, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Prefers the client's resource manager so a resource pack can supply the profile, then the
     * classpath copy; null when neither exists.
     */
    private static InputStream openBundledCompatStream(String profileId) {
        ResourceLocation id = new ResourceLocation("punchy", "compat/" + profileId + ".json");
        Minecraft client = Minecraft.m_91087_();
        if (client != null) {
            try {
                Optional<Resource> resource = client.m_91098_().m_213713_(id);
                if (resource.isPresent()) {
                    return resource.get().m_215507_();
                }
            } catch (Exception ignored) {
            }
        }
        return PunchyTuningConfig.class.getResourceAsStream("/assets/punchy/compat/" + profileId + ".json");
    }
}
