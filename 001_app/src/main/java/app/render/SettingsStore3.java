package app.render;

import com.google.gson.JsonObject;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Saves and loads state as JSON.
 */
@Environment(EnvType.CLIENT)
public interface SettingsStore3 {

    JsonObject save();

    void load(JsonObject data);

}
