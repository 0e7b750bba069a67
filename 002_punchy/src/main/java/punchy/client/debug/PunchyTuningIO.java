/*
 * Moves the hand-tuning values kept in PunchyDebug's static fields to and from JSON files under
 * config/punchy, inside the directory given by Minecraft.m_91087_().f_91069_.
 * writeDefaultFromResources copies the bundled punchy:tuning/default.json into the default file.
 * loadDefaultToDebug parses that file and pushes each of its five sections into PunchyDebug
 * through applyJson and applySection. saveSession reads the current fields back through buildJson
 * and writes them to the separate session file, which no method here loads. All three public entry
 * points swallow their errors and return nothing, so callers cannot tell whether they succeeded.
 */
package punchy.client.debug;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import punchy.util.ResourceLocationCompat;

public class PunchyTuningIO {

    /**
     * Pretty printing only makes the saved session file indented and multi-line; loading does not
     * use this instance and parses with JsonParser instead.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Bytes are copied unchanged, so the bundled file is never checked against the layout
     * applyJson expects, and each call overwrites any existing default file. IOExceptions are
     * dropped, so a failed copy is silent.
     */
    public static void writeDefaultFromResources(ResourceManager resourceManager) {
        if (resourceManager == null) return;
        ResourceLocation id = ResourceLocationCompat.fromNamespaceAndPath("punchy", "tuning/default.json");
        try (InputStream in = resourceManager.m_215593_(id).m_215507_()) {
            byte[] data = in.readAllBytes();
            Path path = getDefaultPath();
            // Creates config/punchy if it is absent, since Files.write fails when the parent
            // directory does not exist.
            Files.createDirectories(path.getParent());
            Files.write(path, data);
        } catch (IOException ignored) {
        }
    }

    /**
     * Always writes the full five-section layout built from the current fields, whatever sections
     * the loaded file had.
     */
    public static void saveSession() {
        try {
            writeJson(getSessionPath(), buildJson());
        } catch (IOException ignored) {
        }
    }

    /**
     * A missing file is a no-op that leaves every field as it was. Catching Exception rather than
     * IOException also covers malformed JSON and a root that is not an object, because
     * getAsJsonObject throws in that case.
     */
    public static void loadDefaultToDebug() {
        Path path = getDefaultPath();
        if (!Files.exists(path)) return;
        try {
            String content = Files.readString(path, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(content).getAsJsonObject();
            applyJson(root);
        } catch (Exception ignored) {
        }
    }

    public static Path getSessionPath() {
        return getGameDir().resolve("config").resolve("punchy").resolve("punchy_tuning_session.json");
    }

    public static Path getDefaultPath() {
        return getGameDir().resolve("config").resolve("punchy").resolve("punchy_tuning_default.json");
    }

    private static Path getGameDir() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91069_.toPath();
    }

    private static void writeJson(Path path, JsonObject obj) throws IOException {
        Files.createDirectories(path.getParent());
        byte[] data = GSON.toJson(obj).getBytes(StandardCharsets.UTF_8);
        Files.write(path, data);
    }

    /**
     * Sections are applied in this fixed order. An absent key yields null and that section is
     * skipped, so its fields keep their values. A key whose value is not an object throws, and the
     * exception escapes to loadDefaultToDebug's catch. For example, if "arm_left" is a number,
     * global and arm_right are applied and the remaining three sections are left untouched.
     */
    private static void applyJson(JsonObject root) {
        if (root == null) return;
        applySection(root.getAsJsonObject("global"), Section.GLOBAL);
        applySection(root.getAsJsonObject("arm_right"), Section.ARM_RIGHT);
        applySection(root.getAsJsonObject("arm_left"), Section.ARM_LEFT);
        applySection(root.getAsJsonObject("item_right"), Section.ITEM_RIGHT);
        applySection(root.getAsJsonObject("item_left"), Section.ITEM_LEFT);
    }

    private enum Section { GLOBAL, ARM_RIGHT, ARM_LEFT, ITEM_RIGHT, ITEM_LEFT }

    /**
     * All ten keys are read for every section, but only the item cases store pivots. When a
     * section is present, any key missing from it resets that field to its fallback instead of
     * keeping the old value: 0 for positions, rotations and pivots, and 1 for scale.
     */
    private static void applySection(JsonObject obj, Section section) {
        if (obj == null) return;
        float posX = getFloat(obj, "pos_x", 0f);
        float posY = getFloat(obj, "pos_y", 0f);
        float posZ = getFloat(obj, "pos_z", 0f);
        float rotX = getFloat(obj, "rot_x", 0f);
        float rotY = getFloat(obj, "rot_y", 0f);
        float rotZ = getFloat(obj, "rot_z", 0f);
        float scale = getFloat(obj, "scale", 1f);
        float pivotX = getFloat(obj, "pivot_x", 0f);
        float pivotY = getFloat(obj, "pivot_y", 0f);
        float pivotZ = getFloat(obj, "pivot_z", 0f);

        switch (section) {
            case GLOBAL -> {
                PunchyDebug.POS_X = posX;
                PunchyDebug.POS_Y = posY;
                PunchyDebug.POS_Z = posZ;
                PunchyDebug.ROT_X = rotX;
                PunchyDebug.ROT_Y = rotY;
                PunchyDebug.ROT_Z = rotZ;
                PunchyDebug.SCALE = scale;
            }
            case ARM_RIGHT -> {
                PunchyDebug.ARM_R_POS_X = posX;
                PunchyDebug.ARM_R_POS_Y = posY;
                PunchyDebug.ARM_R_POS_Z = posZ;
                PunchyDebug.ARM_R_ROT_X = rotX;
                PunchyDebug.ARM_R_ROT_Y = rotY;
                PunchyDebug.ARM_R_ROT_Z = rotZ;
                // The single "scale" value goes to all three axes, so arm and item scale are
                // uniform after every load.
                PunchyDebug.ARM_R_SCALE_X = scale;
                PunchyDebug.ARM_R_SCALE_Y = scale;
                PunchyDebug.ARM_R_SCALE_Z = scale;
            }
            case ARM_LEFT -> {
                PunchyDebug.ARM_L_POS_X = posX;
                PunchyDebug.ARM_L_POS_Y = posY;
                PunchyDebug.ARM_L_POS_Z = posZ;
                PunchyDebug.ARM_L_ROT_X = rotX;
                PunchyDebug.ARM_L_ROT_Y = rotY;
                PunchyDebug.ARM_L_ROT_Z = rotZ;
                PunchyDebug.ARM_L_SCALE_X = scale;
                PunchyDebug.ARM_L_SCALE_Y = scale;
                PunchyDebug.ARM_L_SCALE_Z = scale;
            }
            case ITEM_RIGHT -> {
                PunchyDebug.ITEM_R_POS_X = posX;
                PunchyDebug.ITEM_R_POS_Y = posY;
                PunchyDebug.ITEM_R_POS_Z = posZ;
                PunchyDebug.ITEM_R_ROT_X = rotX;
                PunchyDebug.ITEM_R_ROT_Y = rotY;
                PunchyDebug.ITEM_R_ROT_Z = rotZ;
                PunchyDebug.ITEM_R_SCALE_X = scale;
                PunchyDebug.ITEM_R_SCALE_Y = scale;
                PunchyDebug.ITEM_R_SCALE_Z = scale;
                PunchyDebug.ITEM_R_PIVOT_X = pivotX;
                PunchyDebug.ITEM_R_PIVOT_Y = pivotY;
                PunchyDebug.ITEM_R_PIVOT_Z = pivotZ;
            }
            case ITEM_LEFT -> {
                PunchyDebug.ITEM_L_POS_X = posX;
                PunchyDebug.ITEM_L_POS_Y = posY;
                PunchyDebug.ITEM_L_POS_Z = posZ;
                PunchyDebug.ITEM_L_ROT_X = rotX;
                PunchyDebug.ITEM_L_ROT_Y = rotY;
                PunchyDebug.ITEM_L_ROT_Z = rotZ;
                PunchyDebug.ITEM_L_SCALE_X = scale;
                PunchyDebug.ITEM_L_SCALE_Y = scale;
                PunchyDebug.ITEM_L_SCALE_Z = scale;
                PunchyDebug.ITEM_L_PIVOT_X = pivotX;
                PunchyDebug.ITEM_L_PIVOT_Y = pivotY;
                PunchyDebug.ITEM_L_PIVOT_Z = pivotZ;
            }
        }
    }

    /**
     * A missing key and a value that cannot be read as a float both return the fallback. For
     * example, "scale": "big" or "scale": null gives 1. The has check runs first so that get is
     * never called for an absent key.
     */
    private static float getFloat(JsonObject obj, String key, float fallback) {
        try {
            if (!obj.has(key)) return fallback;
            return obj.get(key).getAsFloat();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Uses the same key names that applyJson reads, so a session file has the same format as the
     * default file and could be parsed by the same code.
     */
    private static JsonObject buildJson() {
        JsonObject root = new JsonObject();
        root.add("global", globalSection());
        root.add("arm_right", armSection(true));
        root.add("arm_left", armSection(false));
        root.add("item_right", itemSection(true));
        root.add("item_left", itemSection(false));
        return root;
    }

    /**
     * Writes no pivot keys, which matches the GLOBAL case of applySection, where pivots are read
     * but not stored.
     */
    private static JsonObject globalSection() {
        JsonObject obj = new JsonObject();
        obj.addProperty("pos_x", PunchyDebug.POS_X);
        obj.addProperty("pos_y", PunchyDebug.POS_Y);
        obj.addProperty("pos_z", PunchyDebug.POS_Z);
        obj.addProperty("rot_x", PunchyDebug.ROT_X);
        obj.addProperty("rot_y", PunchyDebug.ROT_Y);
        obj.addProperty("rot_z", PunchyDebug.ROT_Z);
        obj.addProperty("scale", PunchyDebug.SCALE);
        return obj;
    }

    private static JsonObject armSection(boolean right) {
        JsonObject obj = new JsonObject();
        if (right) {
            obj.addProperty("pos_x", PunchyDebug.ARM_R_POS_X);
            obj.addProperty("pos_y", PunchyDebug.ARM_R_POS_Y);
            obj.addProperty("pos_z", PunchyDebug.ARM_R_POS_Z);
            obj.addProperty("rot_x", PunchyDebug.ARM_R_ROT_X);
            obj.addProperty("rot_y", PunchyDebug.ARM_R_ROT_Y);
            obj.addProperty("rot_z", PunchyDebug.ARM_R_ROT_Z);
            // Only the X scale is saved under "scale". If this data is loaded back, Y and Z both
            // take the X value, so separate Y and Z scales do not survive the round trip.
            obj.addProperty("scale", PunchyDebug.ARM_R_SCALE_X);
        } else {
            obj.addProperty("pos_x", PunchyDebug.ARM_L_POS_X);
            obj.addProperty("pos_y", PunchyDebug.ARM_L_POS_Y);
            obj.addProperty("pos_z", PunchyDebug.ARM_L_POS_Z);
            obj.addProperty("rot_x", PunchyDebug.ARM_L_ROT_X);
            obj.addProperty("rot_y", PunchyDebug.ARM_L_ROT_Y);
            obj.addProperty("rot_z", PunchyDebug.ARM_L_ROT_Z);
            obj.addProperty("scale", PunchyDebug.ARM_L_SCALE_X);
        }
        return obj;
    }

    private static JsonObject itemSection(boolean right) {
        JsonObject obj = new JsonObject();
        if (right) {
            obj.addProperty("pos_x", PunchyDebug.ITEM_R_POS_X);
            obj.addProperty("pos_y", PunchyDebug.ITEM_R_POS_Y);
            obj.addProperty("pos_z", PunchyDebug.ITEM_R_POS_Z);
            obj.addProperty("rot_x", PunchyDebug.ITEM_R_ROT_X);
            obj.addProperty("rot_y", PunchyDebug.ITEM_R_ROT_Y);
            obj.addProperty("rot_z", PunchyDebug.ITEM_R_ROT_Z);
            // As with the arms, only the X component of the item scale is stored, and loading
            // spreads it to all three axes.
            obj.addProperty("scale", PunchyDebug.ITEM_R_SCALE_X);
            // Pivots are stored only for item sections, matching the only switch cases in
            // applySection that assign pivot fields.
            obj.addProperty("pivot_x", PunchyDebug.ITEM_R_PIVOT_X);
            obj.addProperty("pivot_y", PunchyDebug.ITEM_R_PIVOT_Y);
            obj.addProperty("pivot_z", PunchyDebug.ITEM_R_PIVOT_Z);
        } else {
            obj.addProperty("pos_x", PunchyDebug.ITEM_L_POS_X);
            obj.addProperty("pos_y", PunchyDebug.ITEM_L_POS_Y);
            obj.addProperty("pos_z", PunchyDebug.ITEM_L_POS_Z);
            obj.addProperty("rot_x", PunchyDebug.ITEM_L_ROT_X);
            obj.addProperty("rot_y", PunchyDebug.ITEM_L_ROT_Y);
            obj.addProperty("rot_z", PunchyDebug.ITEM_L_ROT_Z);
            obj.addProperty("scale", PunchyDebug.ITEM_L_SCALE_X);
            obj.addProperty("pivot_x", PunchyDebug.ITEM_L_PIVOT_X);
            obj.addProperty("pivot_y", PunchyDebug.ITEM_L_PIVOT_Y);
            obj.addProperty("pivot_z", PunchyDebug.ITEM_L_PIVOT_Z);
        }
        return obj;
    }
}
