/*
 * Saves and loads the click GUI's profile: every GUI module's toJson under its name, and the
 * saved positions of MouseSliderTracker, in one JSON file per profile beside gui.cfg
 * (~/RubidiumV4/rubidium/configs/<profile>.json). refreshProfiles reads the profile back into the
 * modules at start-up; save, saveAll and saveConfig write it after each change. Modules that
 * share a name are told apart by their order ("name", "name#1", ...), so a profile loads back
 * into the module list that wrote it. A module whose state does not load keeps its current state,
 * and the others still load.
 */
package app.render;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.bravoro.rubidium.Rubidium;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final File directory = new File(Rubidium.get.root, "rubidium" + File.separator + "configs");
    private String profile = "default";

    private File getProfileFile() {
        return new File(directory, profile + ".json");
    }

    /** Loads the current profile into the modules; a missing profile is written from them instead. */
    public void refreshProfiles() {
        File file = getProfileFile();
        if (!file.isFile()) {
            save();
            return;
        }
        JsonObject root;
        try {
            root = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return;
        }
        JsonObject modules = root.has("modules") && root.get("modules").isJsonObject() ? root.getAsJsonObject("modules") : new JsonObject();
        for (Map.Entry<String, ToggleModule> entry : keyed(modulesOf()).entrySet()) {
            JsonElement state = modules.get(entry.getKey());
            if (state == null || !state.isJsonObject()) continue;
            try {
                entry.getValue().fromJson(state.getAsJsonObject());
            } catch (RuntimeException ignored) {
            }
        }
        if (root.has("positions") && root.get("positions").isJsonObject()) {
            Map<String, MouseSliderTracker.ScaledPoint> positions = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("positions").entrySet()) {
                try {
                    JsonArray point = entry.getValue().getAsJsonArray();
                    positions.put(entry.getKey(), new MouseSliderTracker.ScaledPoint(point.get(0).getAsFloat(), point.get(1).getAsFloat()));
                } catch (RuntimeException ignored) {
                }
            }
            MouseSliderTracker.getInstance().loadPositions(positions);
        }
    }

    public void save() {
        JsonObject modules = new JsonObject();
        for (Map.Entry<String, ToggleModule> entry : keyed(modulesOf()).entrySet()) {
            try {
                modules.add(entry.getKey(), entry.getValue().toJson());
            } catch (RuntimeException ignored) {
            }
        }
        JsonObject positions = new JsonObject();
        for (Map.Entry<String, MouseSliderTracker.ScaledPoint> entry : MouseSliderTracker.getInstance().getSavedPositions().entrySet()) {
            JsonArray point = new JsonArray();
            point.add(entry.getValue().getNormalizedX());
            point.add(entry.getValue().getNormalizedY());
            positions.add(entry.getKey(), point);
        }
        JsonObject root = new JsonObject();
        root.add("modules", modules);
        root.add("positions", positions);
        try {
            Files.createDirectories(directory.toPath());
            Files.writeString(getProfileFile().toPath(), GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    public void saveAll() {
        save();
    }

    public void saveConfig() {
        save();
    }

    private static List<ToggleModule> modulesOf() {
        return Rubidium.get == null || Rubidium.get.manager == null ? List.of() : Rubidium.get.manager.modules;
    }

    private static Map<String, ToggleModule> keyed(List<ToggleModule> modules) {
        Map<String, ToggleModule> keyed = new LinkedHashMap<>();
        Map<String, Integer> seen = new HashMap<>();
        for (ToggleModule module : modules) {
            String name = module.moduleName == null ? "" : module.moduleName;
            int count = seen.merge(name, 1, Integer::sum) - 1;
            keyed.put(count == 0 ? name : name + "#" + count, module);
        }
        return keyed;
    }
}
