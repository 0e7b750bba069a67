package punchy.config;
import com.google.gson.annotations.SerializedName;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import punchy.client.render.ChestProxyTuning;
import punchy.client.render.EnchantParticleProxyTuning;
import punchy.client.render.FishingLineProxyTuning;
import punchy.client.render.FluidProxyTuning;
import punchy.client.render.PaddleProxyTuning;
import punchy.client.render.ToolKindResolver;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmMeshTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

public final class PunchyTuningConfig {
    /** Checks if a group entry's string key matches the given item, either through a custom group or by ToolKind matching. */
    private static boolean groupEntryMatchesItem(Data data, String groupKey, String itemKey, ResourceLocation itemId) {
        if (groupKey == null || itemKey == null || itemId == null) {
            return false;
        }
        List<String> customItems = resolveCustomGroupItems(data != null ? data.customGroups : null, groupKey);
        if (customItems != null && customItems.contains(itemKey)) {
            return true;
        }
        try {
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

    public static final class SideSet { public Pose right, left; }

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

    private static boolean specificKeyTargetsItem(String key, ResourceLocation itemId) {
        if (itemId == null) {
            return false;
        }
        ResourceLocation parsed = resolveSpecificItemId(key);
        return parsed != null && parsed.equals(itemId);
    }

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

    private static final String[] BUNDLED_COMPAT_PROFILES = {
        "items_compat"
    };

    private static Path getConfigDirectory() {
        Minecraft client = Minecraft.m_91087_();
        if (client != null) {
            return client.f_91069_.toPath().resolve("config");
        }
        return Path.of("config");
    }

    private static Path getCompatDirectory() {
        return getConfigDirectory().resolve("minecraft/punchy/compat");
    }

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
