/*
 * Small settings that live outside the module profiles (the chat command prefix, the block search
 * list, the friends list), one JSON object per name in config/rubidium/<name>.json, as the account
 * list is kept. A file that is missing or does not parse reads as empty; a write that fails
 * leaves the old file.
 */
package app.render;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class SettingsStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private SettingsStore() {
    }

    private static Path file(String name) {
        return FabricLoader.getInstance().getConfigDir().resolve("rubidium").resolve(name + ".json");
    }

    public static JsonObject readJsonObject(String name) {
        Path path = file(name);
        if (!Files.isRegularFile(path)) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (IOException | RuntimeException e) {
            return new JsonObject();
        }
    }

    public static void write(String name, JsonObject data) {
        Path path = file(name);
        try {
            Files.createDirectories(path.getParent());
            Path tmp = path.resolveSibling(name + ".json.tmp");
            Files.writeString(tmp, GSON.toJson(data), StandardCharsets.UTF_8);
            try {
                Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ignored) {
        }
    }

    public static List<String> readStringList(String name, String key) {
        List<String> values = new ArrayList<>();
        JsonElement list = readJsonObject(name).get(key);
        if (list != null && list.isJsonArray()) {
            for (JsonElement value : list.getAsJsonArray()) {
                if (value.isJsonPrimitive()) {
                    values.add(value.getAsString());
                }
            }
        }
        return values;
    }

    public static void writeStringList(String name, String key, List<String> values) {
        JsonObject data = readJsonObject(name);
        JsonArray list = new JsonArray();
        for (String value : values) {
            list.add(value);
        }
        data.add(key, list);
        write(name, data);
    }
}
