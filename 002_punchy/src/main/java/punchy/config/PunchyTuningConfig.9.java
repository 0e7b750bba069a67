package punchy.config;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import punchy.client.render.ToolKindResolver;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

public final class PunchyTuningConfig {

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

    private static Set<String> discoverCompatProfilesFromResourcePacks(ResourceManager resourceManager) {
        Set<String> result = new LinkedHashSet<>();
        if (resourceManager == null) {
            return result;
        }

        collectCompatProfiles(resourceManager, "punchy/compat", "minecraft", "punchy/compat/", result);
        collectCompatProfiles(resourceManager, "compat", "punchy", "compat/", result);
        return result;
    }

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
                if (!"punchy_default".equals(optionId)) {
                    slot.optionOrder.add(optionId);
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

    private static List<CustomAnimationEntry> copyCustomAnimationList(List<CustomAnimationEntry> input) {
        if (input == null || input.isEmpty()) {
            return null;
        }
        return new ArrayList<>(input);
    }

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

    private static String resolveSelectedTypeOption(MixSlotDef slot, String normalizedType, String selectedMain) {
        if (slot == null || normalizedType == null) {
            return "punchy_default";
        }

        String selected = normalizeMixOption(PunchyConfig.getAnimationPackTypeSelection(slot.slotId, normalizedType));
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

        String selected = normalizeMixOption(PunchyConfig.getAnimationPackTypeSelection(slot.slotId, normalizedType));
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
    private static boolean payloadHasType(MixSlotPayload payload, String normalizedType) {
        return listHasType(payload == null ? null : payload.customAnimation, normalizedType);
    }

}
