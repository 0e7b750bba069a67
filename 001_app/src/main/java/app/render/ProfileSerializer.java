/*
 * Turns the state of every logic module of the feature registry into JSON and back, for
 * ConfigManager3's config file: one object per module, keyed by the module's class name, holding
 * whether it is enabled, its key bind, and its persistent settings in the order the module
 * registered them (each as the setting writes itself). Reading applies what the JSON holds to the
 * modules it names and leaves everything else as it is; a setting that cannot read its entry keeps
 * its value.
 */
package app.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class ProfileSerializer {
    private static final String ENABLED = "enabled";
    private static final String KEY = "key";
    private static final String SETTINGS = "settings";

    private final FeatureRegistry registry;

    public ProfileSerializer(FeatureRegistry registry) {
        this.registry = registry;
    }

    public JsonObject toJson() {
        JsonObject modules = new JsonObject();
        if (registry == null) {
            return modules;
        }
        for (Module3 module : registry.getAllFeatures()) {
            JsonObject entry = new JsonObject();
            entry.addProperty(ENABLED, module.isEnabled3());
            if (module.getKey() != null) {
                entry.add(KEY, module.getKey().toJson());
            }
            JsonArray settings = new JsonArray();
            for (ObservableProperty<?> setting : module.getSettings()) {
                if (setting.isPersistent()) {
                    settings.add(setting.toJson());
                }
            }
            entry.add(SETTINGS, settings);
            modules.add(module.getClass().getSimpleName(), entry);
        }
        return modules;
    }

    public void fromJson(JsonObject modules) {
        if (registry == null || modules == null) {
            return;
        }
        for (Module3 module : registry.getAllFeatures()) {
            JsonElement element = modules.get(module.getClass().getSimpleName());
            if (element == null || !element.isJsonObject()) {
                continue;
            }
            JsonObject entry = element.getAsJsonObject();
            if (entry.has(SETTINGS) && entry.get(SETTINGS).isJsonArray()) {
                readSettings(module.getSettings(), entry.getAsJsonArray(SETTINGS));
            }
            if (entry.has(KEY)) {
                module.setKey(KeyBinding.fromJson(entry.get(KEY)));
            }
            if (entry.has(ENABLED) && entry.get(ENABLED).isJsonPrimitive()) {
                module.setEnabled(entry.get(ENABLED).getAsBoolean());
            }
        }
    }

    private static void readSettings(List<ObservableProperty<?>> settings, JsonArray values) {
        int index = 0;
        for (ObservableProperty<?> setting : settings) {
            if (!setting.isPersistent()) {
                continue;
            }
            if (index >= values.size()) {
                return;
            }
            try {
                setting.fromJson(values.get(index));
            } catch (RuntimeException ignored) {
                // an entry of another type or shape leaves the setting as it was
            }
            index++;
        }
    }
}
