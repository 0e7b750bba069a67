package punchy.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

public final class PunchyTuningConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Data BASELINE_STATE = null;

    public static final class SideSet { public Pose right; public Pose left; }

    public static final class Data {
        public Map<String, GroupEntry> item = new HashMap<>();
        @SerializedName(value = "default_animations", alternate = {"defaultAnimations"})
        public List<CustomAnimationEntry> default_animations;
        public Map<String, SideSet> armMesh = new HashMap<>();
        public SideSet globalItem, globalArm;
        public EmptyHandEntry emptyHand;
        public Map<String, Pose> chestProxy = new HashMap<>();
        public Map<String, Pose> fluidProxy = new HashMap<>();
        public Map<String, Pose> enchantParticleProxy = new HashMap<>();
        public Map<String, Pose> paddleProxy = new HashMap<>();
        public Map<String, Pose> fishingLineProxy = new HashMap<>();
        public Map<String, SpecificEntry> itemSpecific = new HashMap<>();
        @SerializedName(value = "customGroups", alternate = {"custom_groups"})
        public List<CustomGroupDefinition> customGroups;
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

    private static MixCatalog MIX_CATALOG = new MixCatalog();

    private static boolean listHasType(List<CustomAnimationEntry> entries, String normalizedType) {
        if (entries == null || entries.isEmpty() || normalizedType == null) return false;
        for (CustomAnimationEntry entry : entries) {
            if (normalizedType.equals(normalizeEntryType(entry == null ? null : entry.type))) {
                return true;
            }
        }
        return false;
    }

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

    private static String customAnimationMergeKey(CustomAnimationEntry entry) {
        String normalizedType = normalizeEntryType(entry == null ? null : entry.type);
        return normalizedType != null ? normalizedType : "__untyped__";
    }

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

    private static boolean isSpecificSlotForced(MixSlotDef slot) {
        if (slot == null || slot.type != MixSlotType.SPECIFIC) {
            return false;
        }
        return PunchyConfig.isMixSpecificForceOverride(slot.slotId);
    }

    private static boolean shouldAutoUseSpecificSlot(MixSlotDef slot) {
        return slot != null
                && slot.type == MixSlotType.SPECIFIC
                && !isSpecificSlotForced(slot)
                && slot.optionOrder.size() == 1
                && slot.resourceOrderOption != null
                && slot.optionOrder.contains(slot.resourceOrderOption);
    }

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
                Map<ResourceLocation, MixSlotPayload> mergedSpecificPayloads = "punchy_default".equals(selected)
                        ? Collections.emptyMap()
                        : slot.optionSpecificPayloads.getOrDefault(selected, new LinkedHashMap<>());
                for (ResourceLocation itemId : slot.mergedSpecificItems) {
                    if (itemId == null) continue;
                    MixSlotPayload specificPayload = mergedSpecificPayloads.get(itemId);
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

}
