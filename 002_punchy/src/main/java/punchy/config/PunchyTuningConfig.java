package punchy.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import punchy.client.render.ChestProxyTuning;
import punchy.client.render.EnchantParticleProxyTuning;
import punchy.client.render.FishingLineProxyTuning;
import punchy.client.render.FluidProxyTuning;
import punchy.client.render.PaddleProxyTuning;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmMeshTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

public final class PunchyTuningConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "punchy_tuning.json";
    private static final ResourceLocation DEFAULTS_ID = new ResourceLocation("punchy", "default_tuning.json");
    private static final String COMPAT_DIR_NAME = "minecraft/punchy/compat";

    private static final float EPSILON = 1.0e-6f;
    private static final String[] BUNDLED_COMPAT_PROFILES = {"items_compat"};
    private static final String ARM_MESH_SIDE_KEY = "global";
    private static final String MIX_DEFAULT_OPTION_ID = "punchy_default";
    private static Data BASELINE_STATE;
    private static Data INITIAL_STATE;
    private static Data DEFAULTS_RESOURCE_STATE;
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

        public Pose() {}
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
            String phys = (p.physicsMode != null && p.physicsMode != ToolTuning.PhysicsMode.NONE) ? p.physicsMode.name() : null;
            Pose pose = new Pose(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ, p.pivotX, p.pivotY, p.pivotZ, phys);
            pose.disableSprintLateralTilt = p.disableSprintLateralTilt;
            pose.keepArmTuning = p.keepArmTuning;
            pose.keepTriggerArmTuning = p.keepTriggerArmTuning;
            return pose;
        }

        public static Pose fromArm(ArmToolTuning.Profile p) {
            return new Pose(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ);
        }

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
            profile.keepArmTuning = keepArmTuning != null ? keepArmTuning
                    : (keepArmTuningL != null ? keepArmTuningL : keepArmTuningR);
            profile.keepTriggerArmTuning = keepTriggerArmTuning;
            return profile;
        }

        public ArmToolTuning.Profile toArm() {
            return new ArmToolTuning.Profile(scale, offX, offY, offZ, rotX, rotY, rotZ);
        }

        public static Pose fromArmMesh(ArmMeshTuning.Profile p) {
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

    public static final class SideSet {
        public Pose right;
        public Pose left;
    }

    public static final class GroupEntry {
        public SideSet transforms;

        /** Optional arm pose override for this tuning group. */
        public SideSet armTransforms;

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

        /** Top-level right/left poses. */
        public Pose right;
        public Pose left;
    }


    /**
     * Tuning for the empty (unarmed) hand.
     */
    public static final class EmptyHandEntry {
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

    public static final class Data {
        public Map<String, GroupEntry> item = new HashMap<>();
        /** Optional default animation entries. */
        @SerializedName(value = "default_animations", alternate = "defaultAnimations")
        public List<CustomAnimationEntry> default_animations;
        public Map<String, SideSet> armMesh = new HashMap<>();
        public SideSet globalItem;
        public SideSet globalArm;
        public EmptyHandEntry emptyHand;
        public Map<String, Pose> chestProxy = new HashMap<>();
        public Map<String, Pose> fluidProxy = new HashMap<>();
        public Map<String, Pose> enchantParticleProxy = new HashMap<>();
        public Map<String, Pose> paddleProxy = new HashMap<>();
        public Map<String, Pose> fishingLineProxy = new HashMap<>();
        public Map<String, SpecificEntry> itemSpecific = new HashMap<>();
        @SerializedName(value = "customGroups", alternate = "custom_groups")
        public List<CustomGroupDefinition> customGroups;
    }

    public static final class AnimationRef {
        public String type;
        public String name;
    }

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

    public static final class CustomAnimationEntry {
        public String type;

        /** Optional friendly key for this event. */
        public String key;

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

    public static final class BetterCombatEntry {
        public String type;
        public String attack_1;
        public String attack_2;
        public String attack_3;
        public String attack_4;
        public String attack_5;
        public String attack_6;
    }

    public static final class CustomGroupDefinition {
        public String name;
        public List<String> items;
    }

    private enum MixSlotType {
        KIND,
        SPECIFIC
    }

    private static final class MixSlotPayload {
        VanillaFirstPersonItemLayer.ToolKind kind;
        List<CustomAnimationEntry> customAnimation;
        List<CustomAnimationEntry> customItemAnimations;
    }

    private static final class MixSlotDef {
        String slotId;
        String label;
        MixSlotType type;
        VanillaFirstPersonItemLayer.ToolKind kind;
        ResourceLocation itemId;
        final LinkedHashSet<String> optionOrder = new LinkedHashSet<>();
        final LinkedHashMap<String, MixSlotPayload> optionPayloads = new LinkedHashMap<>();
        final LinkedHashSet<ResourceLocation> mergedSpecificItems = new LinkedHashSet<>();
        final LinkedHashMap<String, LinkedHashMap<ResourceLocation, MixSlotPayload>> optionSpecificPayloads = new LinkedHashMap<>();
        String resourceOrderOption;
    }

    private static final class MixCatalog {
        final LinkedHashMap<String, MixSlotDef> slots = new LinkedHashMap<>();
    }

    private static final class CompatResourceEntry {
        final ResourceLocation id;
        final String profile;
        final Resource resource;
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
        public String kind;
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

    private static final Map<String, List<String>> REGISTRY_CUSTOM_GROUPS = new HashMap<>();

    private static MixCatalog MIX_CATALOG = new MixCatalog();

    private PunchyTuningConfig() {}

    private static boolean isMixThePacksEnabled() {
        return false;
    }

    public static List<String> getMixPackSlotIds() {
        if (!isMixThePacksEnabled()) return List.of();
        if (MIX_CATALOG.slots.isEmpty()) return List.of();
        return new ArrayList<>(MIX_CATALOG.slots.keySet());
    }

    public static String getMixPackSlotLabel(String slotId) {
        if (slotId == null || slotId.isBlank()) return "";
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        return slot == null ? slotId : slot.label;
    }

    public static boolean isMixPackSlotInheritingKind(String slotId) {
        if (slotId == null || slotId.isBlank()) return false;
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        return slot != null
                && slot.type == MixSlotType.SPECIFIC
                && !isSpecificSlotForced(slot)
                && !shouldAutoUseSpecificSlot(slot);
    }

    public static List<String> getMixPackSlotOptionIds(String slotId) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        if (slot == null) return List.of();
        List<String> ids = new ArrayList<>();
        ids.add(MIX_DEFAULT_OPTION_ID);
        ids.addAll(slot.optionOrder);
        return ids;
    }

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

    public static boolean setMixPackSelection(String slotId, String optionId) {
        if (!isMixThePacksEnabled()) return false;
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        if (slot == null) return false;
        String normalized = normalizeMixOption(optionId);
        if (normalized == null) return false;

        if (!MIX_DEFAULT_OPTION_ID.equals(normalized) && !slot.optionOrder.contains(normalized)) {
            // Options that are not listed are accepted as well.
        }

        PunchyConfig.setAnimationPackSelection(slot.slotId, normalized);
        PunchyConfig.clearAnimationPackTypeSelections(slot.slotId);

        // For specific slots: any option other than the default forces the specific mapping.
        if (slot.type == MixSlotType.SPECIFIC) {
            boolean force = !MIX_DEFAULT_OPTION_ID.equals(normalized);
            PunchyConfig.setMixSpecificForceOverride(slot.slotId, force);
        }

        return true;
    }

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

}
