package punchy.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.awt.Desktop;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.Util;

import punchy.Punchy;
import punchy.client.render.ChestProxyTuning;
import punchy.client.render.EnchantParticleProxyTuning;
import punchy.client.render.FishingLineProxyTuning;
import punchy.client.render.FluidProxyTuning;
import punchy.client.render.PaddleProxyTuning;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmMeshTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

public final class PunchyTuningConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Data BASELINE_STATE = null;
    private static Data INITIAL_STATE = null;
    private static Data DEFAULTS_RESOURCE_STATE = null;

    public static final class SideSet { public Pose right; public Pose left; }
    public static final class Data {
        public Map<String, GroupEntry> item = new HashMap<>();
        @SerializedName(value = "default_animations", alternate = "defaultAnimations")
        public List<CustomAnimationEntry> default_animations;
        public Map<String, SideSet> armMesh = new HashMap<>(); public SideSet globalItem; public SideSet globalArm; public EmptyHandEntry emptyHand;
        
        public Map<String, Pose> chestProxy = new HashMap<>();
        public Map<String, Pose> fluidProxy = new HashMap<>();
        public Map<String, Pose> enchantParticleProxy = new HashMap<>();
        public Map<String, Pose> paddleProxy = new HashMap<>();
        public Map<String, Pose> fishingLineProxy = new HashMap<>();
        
        public Map<String, SpecificEntry> itemSpecific = new HashMap<>();
        @SerializedName(value = "customGroups", alternate = "custom_groups")
        public List<CustomGroupDefinition> customGroups;
    }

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
                EnchantParticleProxyTuning.apply(kind, false, profile);
                EnchantParticleProxyTuning.apply(kind, true, profile);
            }
        }
    }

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

    public static void saveCurrent() {
        try {
            Data data = captureCurrent();
            if (INITIAL_STATE != null) { Data sessionDelta = computeDelta(INITIAL_STATE, data); sessionDelta.globalItem = null; sessionDelta.globalArm = null; sessionDelta.armMesh = null; saveHelperData(sessionDelta); }
            String compatTarget = Punchy.ACTIVE_COMPAT_EDIT_TARGET;
            if (compatTarget != null && !compatTarget.isBlank()) { Data toSave = BASELINE_STATE != null ? computeDelta(BASELINE_STATE, data) : data; saveCompatData(compatTarget, toSave); } 
            else { Data toSave = INITIAL_STATE != null ? computeDelta(INITIAL_STATE, data) : data; saveData(toSave); BASELINE_STATE = data; }
        } catch (Exception ignored) { }
    }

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
            INITIAL_STATE = copyData(current);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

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

    private static Data buildProfileSaveData(Path targetFile, Data current) {
        Data sessionDelta = INITIAL_STATE != null ? computeDelta(INITIAL_STATE, current) : copyData(current);
        if (sessionDelta == null) {
            sessionDelta = new Data();
        }

        Data mergedProfile = mergeData(readDataFile(targetFile), copyData(sessionDelta));
        if (mergedProfile == null) {
            mergedProfile = new Data();
        }

        if (DEFAULTS_RESOURCE_STATE == null) {
            pruneEmptyCollections(mergedProfile);
            return mergedProfile;
        }

        Data effective = mergeData(copyData(DEFAULTS_RESOURCE_STATE), copyData(mergedProfile));
        Data canonical = computeDelta(DEFAULTS_RESOURCE_STATE, effective);
        if (canonical == null) {
            canonical = new Data();
        }
        pruneEmptyCollections(canonical);
        return canonical;
    }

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

    private static void saveHelperData(Data data) {
        Path configDir = getConfigDirectory();
        try {
            Files.createDirectories(configDir.resolve("punchy"));
            File file = configDir.resolve("punchy").resolve("creator_tuning_helper.json").toFile();
            try (FileWriter writer = new FileWriter(file)) { GSON.toJson(data, writer); }
        } catch (Exception ignored) { }
    }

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
                    if (!isImplicitEmptyHandArmProfile(armKind, false, rightProfile)) {
                        armSS = new SideSet();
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
        SideSet meshSet = new SideSet(); meshSet.right = Pose.fromArmMesh(ArmMeshTuning.snapshotGlobal(false)); meshSet.left = Pose.fromArmMesh(ArmMeshTuning.snapshotGlobal(true)); d.armMesh.put("global", meshSet); d.itemSpecific = captureSpecificCurrent();
        
        d.chestProxy = captureChestProxy();
        d.fluidProxy = captureFluidProxy();
        d.enchantParticleProxy = captureEnchantParticleProxy();
        d.paddleProxy = capturePaddleProxy();
        d.fishingLineProxy = captureFishingLineProxy();
        
        return d;
    }

}
