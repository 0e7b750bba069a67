package punchy.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

/** Per-item and per-group (item/arm) transform tuning. */
public final class PunchyTuningConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Per-side transform set. */
    public static final class SideSet {
        public Pose right;
        public Pose left;
    }

    public static final class Data {
        public Map<String, GroupEntry> item = new HashMap<>();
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

    public static final class CustomGroupDefinition {
        public String name;
        public List<String> items;
    }

    private static final class MixCatalog {
        final LinkedHashMap<String, MixSlotDef> slots = new LinkedHashMap<>();
    }

    /** A compat resource stamped with its source pack priority and the ordering keys used for sorting. */
    private static final class CompatResourceEntry {
        final ResourceLocation id;
        final String profile;
        final Resource resource;
        final int packPriority;
        final int discoveryOrder;
        final int stackOrder;

        CompatResourceEntry(ResourceLocation id,
                           String profile,
                           Resource resource,
                           int packPriority,
                           int discoveryOrder,
                           int stackOrder) {
            this.id = id;
            this.profile = profile;
            this.resource = resource;
            this.packPriority = packPriority;
            this.discoveryOrder = discoveryOrder;
            this.stackOrder = stackOrder;
        }
    }

    private static final Map<String, List<String>> REGISTRY_CUSTOM_GROUPS = new HashMap<>();
    private static MixCatalog MIX_CATALOG = new MixCatalog();
    private static Data BASELINE_STATE;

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
    private static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) <= 1.0e-6F;
    }
    private static Boolean resolveSideKeepArmTuning(Boolean common, Boolean sideSpecific) {
        return sideSpecific != null ? sideSpecific : common;
    }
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

    private static void saveData(Data data) {
        File file = getFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(data, writer);
        } catch (Exception ignored) {
        }
    }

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

    private static boolean APPLYING_COMPAT_OVERLAY = false;

    /** Entry point for applying all compat data (bundled profiles + resource packs). */
    private static void applyCompatOverlays(net.minecraft.server.packs.resources.ResourceManager resourceManager) {
        installBundledCompatProfiles();
        Set<String> profiles = discoverCompatProfilesFromResourcePacks(resourceManager);
        if (isMixThePacksEnabled()) {
            MIX_CATALOG = buildMixCatalog(resourceManager, profiles);
        } else {
            MIX_CATALOG = new MixCatalog();
            PunchyConfig.clearAnimationPackSelections();
        }
        if (profiles.isEmpty()) return;

        // build a single merged compat overlay from all compat sources and apply it once
        Data mergedCompat = buildMergedCompatOverlay(resourceManager);
        if (mergedCompat == null) return;

        // custom groups merging
        if (mergedCompat.customGroups != null) {
            for (CustomGroupDefinition g : mergedCompat.customGroups) {
                if (g.name != null && g.items != null) {
                    REGISTRY_CUSTOM_GROUPS.put(g.name, g.items);
                }
            }
        }

        APPLYING_COMPAT_OVERLAY = true;
        try {
            applyData(mergedCompat);
        } finally {
            APPLYING_COMPAT_OVERLAY = false;
        }

        if (isMixThePacksEnabled()) {
            applyMixSelections();
        }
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
            GroupEntry emptyGroup = active.item.get(VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND.name());
            if (hasGroupOverrideData(emptyGroup)) {
                overrides.item = new HashMap<>();
                overrides.item.put(VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND.name(), copyGroupEntry(emptyGroup));
            }
        }
        pruneEmptyCollections(overrides);
        return isDataEmpty(overrides) ? null : overrides;
    }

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
        List<CompatResourceEntry> entries = collectCompatResourceEntries(resourceManager);

        if (entries.isEmpty()) return null;

        Data merged = null;
        for (CompatResourceEntry entry : entries) {
            Data data = readCompatResource(entry.resource);
            if (data == null) continue;
            merged = mergeDataPreferBase(merged, copyData(data));
        }
        return finalizeCompatData("resourcepacks", merged);
    }

    private static List<CompatResourceEntry> collectCompatResourceEntries(
            net.minecraft.server.packs.resources.ResourceManager resourceManager
    ) {
        Map<ResourceLocation, String> compatResources = discoverCompatResourceIds(resourceManager);
        if (compatResources.isEmpty()) return Collections.emptyList();

        Map<String, Integer> packPriorities = resolveCompatPackPriorities(resourceManager, compatResources.keySet());
        List<CompatResourceEntry> entries = new ArrayList<>();
        AtomicInteger nextFallbackPriority = new AtomicInteger(
                packPriorities.values().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1
        );

        int discoveryOrder = 0;
        for (Map.Entry<ResourceLocation, String> compatEntry : compatResources.entrySet()) {
            ResourceLocation id = compatEntry.getKey();
            String profile = compatEntry.getValue();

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

            if (stack != null && !stack.isEmpty()) {
                int stackOrder = 0;
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Resource resource = stack.get(i);
                    if (resource == null) continue;
                    int packPriority = getOrAllocatePackPriority(packPriorities, resource.m_215506_(), nextFallbackPriority);
                    entries.add(new CompatResourceEntry(id, profile, resource, packPriority, discoveryOrder, stackOrder++));
                }
                discoveryOrder++;
                continue;
            }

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

}
