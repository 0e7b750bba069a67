/*
 * Reads the item models that ResourcePackGeoRegistry maps and turns them into ItemModelDefinition
 * objects kept in a static map. load must run first: it clears the map, reads each mapped id's
 * JSON and calls parse, and getModel only reads back what that pass stored. parse first walks
 * groups recursively, so element indices know their group, then turns each element into a bone
 * plus an Element whose corners are stored relative to its pivot. Finally it builds the parent
 * paths and applies the right-hand first-person display transform.
 */
package punchy.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Vector3f;

/**
 * The item models (Java/Blockbench .json: textures, texture_size, elements, groups, display) that the
 * resource-pack mappings of {@link ResourcePackGeoRegistry} name, parsed into {@link ItemModelDefinition}s.
 * Groups become bones; each element also becomes a bone of its own, a child of its group, turned by the
 * element's rotation about its rotation origin, so the element's corners are kept relative to that origin.
 * Element keys: {@code light_emission} (0-15) and {@code world_light} (whether that light reaches the world).
 */
public final class ResourcePackItemModelRegistry {
    /**
     * Shared static state: refilled by each load and read by getModel, with no locking.
     */
    private static final Map<ResourceLocation, ItemModelDefinition> MODELS = new HashMap<>();

    private ResourcePackItemModelRegistry() {
    }

    /**
     * Clears the map before anything else, so a reload drops models that no longer load, and a
     * null manager leaves the map empty.
     */
    public static void load(ResourceManager manager) {
        MODELS.clear();
        if (manager == null) {
            return;
        }
        // Ids that are null or already loaded are skipped, so duplicate mappings are read only
        // once.
        for (ResourceLocation id : ResourcePackGeoRegistry.getMappedModelIds()) {
            if (id == null || MODELS.containsKey(id)) {
                continue;
            }
            // Any failure while reading or parsing one model skips only that id, and the rest
            // still load.
            try {
                // The lookup returns an Optional, and a missing resource is skipped without an
                // error.
                Optional<Resource> resource = manager.m_213713_(id);
                if (resource.isEmpty()) {
                    continue;
                }
                JsonObject json;
                // try-with-resources closes the reader. With no charset given, InputStreamReader
                // decodes with the platform default. A root that is not a JSON object throws here
                // and is caught below.
                try (InputStreamReader reader = new InputStreamReader(resource.get().m_215507_())) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                // Passes a string taken from the id as the namespace. A null result, meaning there
                // is no "elements" key, is not stored.
                ItemModelDefinition model = parse(id.m_135827_(), json);
                if (model != null) {
                    MODELS.put(id, model);
                }
            } catch (Exception e) {
                // ignore malformed models
            }
        }
    }

    /**
     * Returns null for a null id or for an id that was never loaded.
     */
    public static ItemModelDefinition getModel(ResourceLocation modelId) {
        return modelId != null ? MODELS.get(modelId) : null;
    }

    /**
     * Returns null when the JSON has no "elements"; otherwise it always returns a model, even one
     * with no bones.
     */
    static ItemModelDefinition parse(String namespace, JsonObject json) {
        if (json == null || !json.has("elements")) {
            return null;
        }
        // Falls back to 16 by 16 when texture_size is missing or has fewer than two entries.
        int textureWidth = 16;
        int textureHeight = 16;
        JsonArray size = json.has("texture_size") ? json.getAsJsonArray("texture_size") : null;
        if (size != null && size.size() >= 2) {
            textureWidth = size.get(0).getAsInt();
            textureHeight = size.get(1).getAsInt();
        }
        // Only primitive texture values are kept, and values that are objects or arrays are
        // skipped.
        Map<String, String> textures = new LinkedHashMap<>();
        if (json.has("textures")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("textures").entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    textures.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }

        Map<String, ItemModelDefinition.BoneDef> bones = new LinkedHashMap<>();
        Map<String, String> parentByBone = new LinkedHashMap<>();
        Map<Integer, String> groupOfElement = new HashMap<>();
        // Groups are read before elements so that groupOfElement is filled and group names already
        // occupy the bone map when element names are checked for collisions.
        if (json.has("groups")) {
            readGroups(json.getAsJsonArray("groups"), null, bones, parentByBone, groupOfElement);
        }

        List<ItemModelDefinition.Element> elements = new ArrayList<>();
        JsonArray elementArray = json.getAsJsonArray("elements");
        for (int index = 0; index < elementArray.size(); index++) {
            JsonObject element = elementArray.get(index).getAsJsonObject();
            Vector3f from = readVec3(element, "from", new Vector3f());
            Vector3f to = readVec3(element, "to", new Vector3f());
            Vector3f rotation = new Vector3f();
            // The default pivot is the box centre: from (0,0,0) to (4,8,2) gives (2,4,1).
            Vector3f pivot = new Vector3f(from).add(to).mul(0.5f);
            if (element.has("rotation")) {
                JsonObject rot = element.getAsJsonObject("rotation");
                // Angle defaults to 0 and axis to "y". Only the named axis gets the angle, so an
                // unknown axis leaves the rotation at zero.
                float angle = rot.has("angle") ? rot.get("angle").getAsFloat() : 0f;
                String axis = rot.has("axis") ? rot.get("axis").getAsString() : "y";
                if ("x".equals(axis)) rotation.x = angle;
                if ("y".equals(axis)) rotation.y = angle;
                if ("z".equals(axis)) rotation.z = angle;
                // The origin replaces the centre pivot only when it is an array of at least three
                // numbers.
                pivot = readVec3(rot, "origin", pivot);
            }
            String name = element.has("name") ? element.get("name").getAsString() : "cube";
            // A name already taken by a group or an earlier element gets its index appended, so a
            // second "cube" at index 3 becomes "cube_3".
            if (bones.containsKey(name)) {
                name = name + "_" + index;
            }
            // Elements not listed in any group get a null parent and become roots.
            String group = groupOfElement.get(index);
            bones.put(name, new ItemModelDefinition.BoneDef(name, group, pivot, rotation));
            if (group != null) {
                parentByBone.put(name, group);
            }

            // Face keys that are not a Direction name, and face values that are not objects, are
            // skipped.
            EnumMap<Direction, ItemModelDefinition.Face> faces = new EnumMap<>(Direction.class);
            if (element.has("faces")) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject("faces").entrySet()) {
                    Direction direction = direction(entry.getKey());
                    if (direction == null || !entry.getValue().isJsonObject()) {
                        continue;
                    }
                    faces.put(direction, readFace(entry.getValue().getAsJsonObject(), direction, from, to));
                }
            }
            // Emission defaults to 0, and world_light is false unless it is present and true.
            int emission = element.has("light_emission") ? element.get("light_emission").getAsInt() : 0;
            boolean worldLight = element.has("world_light") && element.get("world_light").getAsBoolean();
            // Corners are stored relative to the pivot: from (0,0,0) and to (4,8,2) with pivot
            // (2,4,1) become (-2,-4,-1) and (2,4,1).
            elements.add(new ItemModelDefinition.Element(name,
                    new Vector3f(from).sub(pivot), new Vector3f(to).sub(pivot), faces, emission, worldLight));
        }

        // every bone gets a path, roots included
        Map<String, String> fullParents = new LinkedHashMap<>();
        // parentByBone holds only bones that have a parent, so this map adds every root with a
        // null value so that buildPaths sees all bones.
        for (String bone : bones.keySet()) {
            fullParents.put(bone, parentByBone.get(bone));
        }
        Map<String, List<String>> paths = ItemModelDefinition.buildPaths(fullParents);
        ItemModelDefinition model = new ItemModelDefinition(namespace, textureWidth, textureHeight, textures,
                elements, bones, ItemModelDefinition.copyParentMap(parentByBone), paths);

        JsonObject display = json.has("display") ? json.getAsJsonObject("display") : null;
        if (display != null && display.has("firstperson_righthand")) {
            // the renderer mirrors the right-hand transform for the left hand
            JsonObject right = display.getAsJsonObject("firstperson_righthand");
            // Missing keys default to zero rotation, zero translation and a scale of 1.
            ItemModelDefinition.DisplayTransform transform = new ItemModelDefinition.DisplayTransform(
                    readVec3(right, "rotation", new Vector3f()),
                    readVec3(right, "translation", new Vector3f()),
                    readVec3(right, "scale", new Vector3f(1f, 1f, 1f)));
            // The same transform object is set for both arms.
            model.setDisplayTransform(HumanoidArm.RIGHT, transform);
            model.setDisplayTransform(HumanoidArm.LEFT, transform);
        }
        return model;
    }

    /**
     * Walks the groups recursively. A group without a name is skipped together with all its
     * children, and a later group that lists the same element index overwrites the earlier
     * mapping.
     */
    private static void readGroups(JsonArray groups, String parent, Map<String, ItemModelDefinition.BoneDef> bones,
                                   Map<String, String> parentByBone, Map<Integer, String> groupOfElement) {
        for (JsonElement groupElement : groups) {
            if (!groupElement.isJsonObject()) {
                continue;
            }
            JsonObject group = groupElement.getAsJsonObject();
            if (!group.has("name")) {
                continue;
            }
            String name = group.get("name").getAsString();
            // The group bone's pivot comes from "origin" and its rotation from "rotation", both
            // defaulting to zero.
            bones.put(name, new ItemModelDefinition.BoneDef(name, parent,
                    readVec3(group, "origin", new Vector3f()), readVec3(group, "rotation", new Vector3f())));
            if (parent != null) {
                parentByBone.put(name, parent);
            }
            if (!group.has("children")) {
                continue;
            }
            for (JsonElement child : group.getAsJsonArray("children")) {
                // Numeric children are element indices that belong to this group.
                if (child.isJsonPrimitive() && child.getAsJsonPrimitive().isNumber()) {
                    groupOfElement.put(child.getAsInt(), name);
                } else if (child.isJsonObject()) {
                    // A nested group is wrapped in a one-entry array so the same loop can read it
                    // with this group as its parent.
                    JsonArray nested = new JsonArray();
                    nested.add(child);
                    readGroups(nested, name, bones, parentByBone, groupOfElement);
                }
            }
        }
    }

    /**
     * Explicit UVs are used when "uv" has at least four numbers. Otherwise they are derived from
     * the box, so a SOUTH face from (2,0,3) to (6,8,5) gets {2, 8, 6, 16}, and the default branch
     * covers UP.
     */
    private static ItemModelDefinition.Face readFace(JsonObject face, Direction direction, Vector3f from, Vector3f to) {
        float[] uv;
        JsonArray uvArray = face.has("uv") ? face.getAsJsonArray("uv") : null;
        if (uvArray != null && uvArray.size() >= 4) {
            uv = new float[] {uvArray.get(0).getAsFloat(), uvArray.get(1).getAsFloat(),
                    uvArray.get(2).getAsFloat(), uvArray.get(3).getAsFloat()};
        } else {
            // like vanilla: the face's extent projected on the texture
            uv = switch (direction) {
                case NORTH -> new float[] {16f - to.x, 16f - to.y, 16f - from.x, 16f - from.y};
                case SOUTH -> new float[] {from.x, 16f - to.y, to.x, 16f - from.y};
                case EAST -> new float[] {16f - to.z, 16f - to.y, 16f - from.z, 16f - from.y};
                case WEST -> new float[] {from.z, 16f - to.y, to.z, 16f - from.y};
                case DOWN -> new float[] {from.x, 16f - to.z, to.x, 16f - from.z};
                default -> new float[] {from.x, from.z, to.x, to.z};
            };
        }
        // Rotation defaults to 0, and texture is null when absent.
        int rotation = face.has("rotation") ? face.get("rotation").getAsInt() : 0;
        String texture = face.has("texture") ? face.get("texture").getAsString() : null;
        return new ItemModelDefinition.Face(uv[0], uv[1], uv[2], uv[3], rotation, texture);
    }

    private static Direction direction(String name) {
        try {
            // Trims the name and upper-cases it with Locale.ROOT so "north" maps to NORTH; an
            // unknown name returns null.
            return Direction.valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Vector3f readVec3(JsonObject obj, String key, Vector3f fallback) {
        // Returns the caller's fallback object itself when the key is missing, is not an array, or
        // has fewer than three entries. Extra entries are ignored.
        if (obj == null || !obj.has(key) || !obj.get(key).isJsonArray()) {
            return fallback;
        }
        JsonArray arr = obj.getAsJsonArray(key);
        if (arr.size() < 3) {
            return fallback;
        }
        return new Vector3f(arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat());
    }
}
