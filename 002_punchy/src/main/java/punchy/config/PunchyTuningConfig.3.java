package punchy.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import punchy.client.render.ToolTuning;

public final class PunchyTuningConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final ResourceLocation DEFAULTS_ID = new ResourceLocation("punchy", "default_tuning.json");
    private static Data BASELINE_STATE;
    private static Data INITIAL_STATE;
    private static Data DEFAULTS_RESOURCE_STATE;

    public static final class Data {
        public Map<String, GroupEntry> item = new HashMap<>();
        @SerializedName(value = "default_animations", alternate = "defaultAnimations")
        public List<CustomAnimationEntry> default_animations;
        public Map<String, SideSet> armMesh;
        public SideSet globalItem;
        public SideSet globalArm;
        public EmptyHandEntry emptyHand;
        public Map<String, Pose> chestProxy;
        public Map<String, Pose> fluidProxy;
        public Map<String, Pose> enchantParticleProxy;
        public Map<String, Pose> paddleProxy;
        public Map<String, Pose> fishingLineProxy;
        public Map<String, SpecificEntry> itemSpecific = new HashMap<>();

        public Data() {
            this.armMesh = new HashMap<>();
            this.chestProxy = new HashMap<>();
            this.fluidProxy = new HashMap<>();
            this.enchantParticleProxy = new HashMap<>();
            this.paddleProxy = new HashMap<>();
            this.fishingLineProxy = new HashMap<>();
        }

        @SerializedName(value = "customGroups", alternate = "custom_groups")
        public List<CustomGroupDefinition> customGroups;
    }

    public static final class PhysicsEntry {
        public String name;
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
    }

    public static final class CustomGroupDefinition {
        public String name;
        public List<String> items;
    }

    private static final Map<String, List<String>> REGISTRY_CUSTOM_GROUPS = new HashMap<>();

    public static void loadAndApply(ResourceManager resourceManager) {
        try {
            // 1. Reset runtime registry and tunings
            clearGroupsRegistry();
            resetAllTunings();

            // 2. Load defaults from the resource manager or the bundled jar, keeping a deep copy
            Data defaults = loadDefaultsFromResource(resourceManager);
            DEFAULTS_RESOURCE_STATE = defaults != null ? GSON.fromJson(GSON.toJsonTree(defaults), Data.class) : null;
            if (defaults != null) {
                if (defaults.customGroups != null) {
                    for (CustomGroupDefinition g : defaults.customGroups) {
                        if (g.name != null && g.items != null) REGISTRY_CUSTOM_GROUPS.put(g.name, g.items);
                    }
                }
                applyData(defaults);
            }

            File file = getFile();
            if (defaults != null && !file.exists()) {
                saveData(defaults);
            }

            Data data = null;
            if (file.exists()) {
                try (FileReader r = new FileReader(file)) {
                    data = GSON.fromJson(r, Data.class);
                }
            }

            // Apply the user file on top of the defaults
            if (data != null) {
                if (data.customGroups != null) {
                    for (CustomGroupDefinition g : data.customGroups) {
                        if (g.name != null && g.items != null) REGISTRY_CUSTOM_GROUPS.put(g.name, g.items);
                    }
                }
                applyData(data);
            }

            if (defaults == null && data == null) {
                BASELINE_STATE = null;
            } else {
                rememberBaseline();
                applyCompatOverlays(resourceManager);
            }
            
            INITIAL_STATE = captureCurrent();
        } catch (Exception e) {}
    }

    private static Data loadDefaultsFromResource(ResourceManager resourceManager) {
        try {
            InputStream stream = null;
            if (resourceManager != null) {
                Resource res = resourceManager.m_213713_(DEFAULTS_ID).orElse(null);
                if (res != null) stream = res.m_215507_();
            }
            if (stream == null) stream = PunchyTuningConfig.class.getResourceAsStream("/assets/punchy/default_tuning.json");
            if (stream == null) return null;
            try (InputStream in = stream; InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, Data.class);
            }
        } catch (Exception ignored) {
            return null;
        }
    }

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

    private static ToolTuning.PhysicsMode resolvePhysicsMode(PhysicsEntry entry) {
        if (entry == null || entry.name == null || entry.name.isBlank()) return null;
        try {
            return ToolTuning.PhysicsMode.valueOf(entry.name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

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

}
