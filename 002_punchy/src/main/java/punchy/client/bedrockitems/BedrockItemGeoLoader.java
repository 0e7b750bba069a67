/*
 * Parses the first geometry in two passes. The first pass collects every bone's pivot and parent,
 * dropping parents that are not bones of the file. The second pass creates a part for each bone
 * once its parent exists, posed relative to that parent's pivot, and keeps each bone's cubes and
 * face UVs as plain data. The mesh is then baked at the file's texture size, and each bone's part
 * is found again by walking its parent chain down from the root. The model gets only the bones
 * that resolved, and a failure to read gives null instead of an exception.
 */
package punchy.client.bedrockitems;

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

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Reads a Bedrock {@code .geo.json} (first {@code minecraft:geometry}) into a {@link BedrockItemGeoModel}.
 * Bedrock X is mirrored into Java space, as the item animation loader does for keyframes: a bone's pivot X and
 * its X and Y rotations change sign, and a cube spans {@code -(origin.x + size.x)} to {@code -origin.x}.
 * Box UV ({@code "uv": [u, v]}) is laid out as on vanilla entity models; per-face UV
 * ({@code "uv": {"north": {"uv": [u, v], "uv_size": [w, h], "uv_rotation": r}}}) is taken as given.
 */
final class BedrockItemGeoLoader {

    private BedrockItemGeoLoader() {
    }

    static BedrockItemGeoModel load(ResourceManager manager, ResourceLocation geoId) {
        if (manager == null || geoId == null) {
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(manager.m_215593_(geoId).m_215507_())) {
            return parse(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the first entry of minecraft:geometry is used. A missing description means a 16 by 16
     * texture, and a geometry with no bones array gives null.
     */
    static BedrockItemGeoModel parse(JsonObject json) {
        JsonArray geometries = json.getAsJsonArray("minecraft:geometry");
        if (geometries == null || geometries.isEmpty()) {
            return null;
        }
        JsonObject geometry = geometries.get(0).getAsJsonObject();
        JsonObject description = geometry.has("description") ? geometry.getAsJsonObject("description") : new JsonObject();
        int textureWidth = description.has("texture_width") ? description.get("texture_width").getAsInt() : 16;
        int textureHeight = description.has("texture_height") ? description.get("texture_height").getAsInt() : 16;
        JsonArray bones = geometry.getAsJsonArray("bones");
        if (bones == null) {
            return null;
        }

        // Pivots are collected before any part is built, so the second pass can offset each bone
        // from its parent whatever order the bones appear in. A repeated name keeps the last
        // pivot.
        Map<String, float[]> pivots = new HashMap<>();
        Map<String, String> parentByBone = new LinkedHashMap<>();
        for (JsonElement element : bones) {
            JsonObject bone = element.getAsJsonObject();
            // A bone without a name throws here; when called through load, that becomes null.
            String name = bone.get("name").getAsString();
            pivots.put(name, vec3(bone, "pivot", 0f));
            if (bone.has("parent")) {
                parentByBone.put(name, bone.get("parent").getAsString());
            }
        }

        // a parent that is not a bone of this geometry leaves the bone at the root
        parentByBone.values().removeIf(parent -> !pivots.containsKey(parent));

        MeshDefinition mesh = new MeshDefinition();
        Map<String, PartDefinition> definitions = new HashMap<>();
        Map<String, List<BedrockItemGeoModel.BedrockCube>> cubesByBone = new LinkedHashMap<>();
        List<JsonObject> pending = new ArrayList<>();
        for (JsonElement element : bones) {
            pending.add(element.getAsJsonObject());
        }
        // parents first, whatever the order in the file
        boolean progressed = true;
        // Each sweep places every bone whose parent is already placed, and the loop stops after a
        // sweep that places none. Bones in a parent cycle therefore stay pending and are left out.
        // Example: a child listed before its root takes two sweeps, root first, then child.
        while (!pending.isEmpty() && progressed) {
            progressed = false;
            for (int i = 0; i < pending.size(); i++) {
                JsonObject bone = pending.get(i);
                String name = bone.get("name").getAsString();
                String parent = parentByBone.get(name);
                // A bone without a parent hangs off the mesh root. A null here means the parent is
                // not placed yet, so the bone waits for a later sweep.
                PartDefinition parentDefinition = parent == null ? mesh.m_171576_() : definitions.get(parent);
                if (parentDefinition == null) {
                    continue;
                }
                float[] pivot = pivots.get(name);
                float[] parentPivot = parent == null ? null : pivots.get(parent);
                float[] rotation = vec3(bone, "rotation", 0f);
                // Offset from the parent's pivot, with X mirrored on both pivots. Example: pivot
                // (4, 2, 0) under a parent pivoted at (1, 0, 0) gives local (-3, 2, 0).
                float localX = -pivot[0] - (parentPivot == null ? 0f : -parentPivot[0]);
                float localY = pivot[1] - (parentPivot == null ? 0f : parentPivot[1]);
                float localZ = pivot[2] - (parentPivot == null ? 0f : parentPivot[2]);
                // Degrees become radians; X and Y turn the other way because of the mirrored X
                // axis, while Z keeps its sign.
                PartPose pose = PartPose.m_171423_(localX, localY, localZ,
                        (float) Math.toRadians(-rotation[0]), (float) Math.toRadians(-rotation[1]),
                        (float) Math.toRadians(rotation[2]));
                definitions.put(name, parentDefinition.m_171599_(name, CubeListBuilder.m_171558_(), pose));
                List<BedrockItemGeoModel.BedrockCube> cubes = readCubes(bone, pivot);
                if (!cubes.isEmpty()) {
                    cubesByBone.put(name, cubes);
                }
                // Stepping i back keeps the loop from skipping the bone that slides into this
                // index.
                pending.remove(i--);
                progressed = true;
            }
        }

        // The mesh is baked before any part is looked up, so the lookups below walk the baked
        // tree.
        ModelPart root = LayerDefinition.m_171565_(mesh, textureWidth, textureHeight).m_171564_();
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        for (String name : definitions.keySet()) {
            ModelPart part = find(root, name, parentByBone);
            if (part != null) {
                parts.put(name, part);
            }
        }
        // Parent links are kept only for bones that resolved, so the model's parent map names only
        // bones it has parts for.
        parentByBone.keySet().retainAll(parts.keySet());
        return new BedrockItemGeoModel(root, parts, cubesByBone, parentByBone, textureWidth, textureHeight);
    }

    /**
     * Builds the path from the outermost ancestor down to the bone by following parentByBone,
     * capped at 128 names, then descends from the root one child per step.
     */
    private static ModelPart find(ModelPart root, String name, Map<String, String> parentByBone) {
        List<String> chain = new ArrayList<>();
        for (String current = name; current != null && chain.size() < 128; current = parentByBone.get(current)) {
            chain.add(0, current);
        }
        ModelPart part = root;
        for (String step : chain) {
            part = part.m_171324_(step);
        }
        return part;
    }

    /**
     * Cube bounds are made relative to the bone's pivot so they sit in the bone's own space.
     * Inflate grows each side by the same amount, and a cube's own mirror flag overrides the
     * bone's.
     */
    private static List<BedrockItemGeoModel.BedrockCube> readCubes(JsonObject bone, float[] bonePivot) {
        List<BedrockItemGeoModel.BedrockCube> out = new ArrayList<>();
        if (!bone.has("cubes")) {
            return out;
        }
        boolean boneMirror = bone.has("mirror") && bone.get("mirror").getAsBoolean();
        for (JsonElement element : bone.getAsJsonArray("cubes")) {
            JsonObject cube = element.getAsJsonObject();
            float[] origin = vec3(cube, "origin", 0f);
            float[] size = vec3(cube, "size", 0f);
            float inflate = cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0f;
            boolean mirror = cube.has("mirror") ? cube.get("mirror").getAsBoolean() : boneMirror;
            // Java space, relative to the bone's pivot
            float x1 = -(origin[0] + size[0]) + bonePivot[0] - inflate;
            float x2 = -origin[0] + bonePivot[0] + inflate;
            float y1 = origin[1] - bonePivot[1] - inflate;
            float y2 = origin[1] + size[1] - bonePivot[1] + inflate;
            float z1 = origin[2] - bonePivot[2] - inflate;
            float z2 = origin[2] + size[2] - bonePivot[2] + inflate;
            // A cube without its own pivot turns about the bone's pivot, which makes its stored
            // pivot offset zero.
            float[] cubePivot = cube.has("pivot") ? vec3(cube, "pivot", 0f) : bonePivot;
            float[] rotation = vec3(cube, "rotation", 0f);
            out.add(new BedrockItemGeoModel.BedrockCube(x1, y1, z1, x2, y2, z2,
                    -cubePivot[0] + bonePivot[0], cubePivot[1] - bonePivot[1], cubePivot[2] - bonePivot[2],
                    (float) Math.toRadians(-rotation[0]), (float) Math.toRadians(-rotation[1]),
                    (float) Math.toRadians(rotation[2]),
                    mirror, readFaces(cube, size)));
        }
        return out;
    }

    private static EnumMap<Direction, BedrockItemGeoModel.BedrockFace> readFaces(JsonObject cube, float[] size) {
        EnumMap<Direction, BedrockItemGeoModel.BedrockFace> faces = new EnumMap<>(Direction.class);
        JsonElement uv = cube.get("uv");
        // A cube without a uv key gets no faces.
        if (uv == null) {
            return faces;
        }
        // Box UV unfolds the cube around (u, v). Example: uv (0, 0) with size (2, 3, 4) puts up at
        // (4, 0) sized 2 by 4, and down at (6, 4) with height -4 so it is flipped. East sits at
        // (0, 4), north at (4, 4), west at (6, 4) and south at (10, 4), the side faces 3 high.
        if (uv.isJsonArray()) {
            float u = uv.getAsJsonArray().get(0).getAsFloat();
            float v = uv.getAsJsonArray().get(1).getAsFloat();
            float sx = size[0];
            float sy = size[1];
            float sz = size[2];
            faces.put(Direction.UP, new BedrockItemGeoModel.BedrockFace(u + sz, v, sx, sz, 0));
            faces.put(Direction.DOWN, new BedrockItemGeoModel.BedrockFace(u + sz + sx, v + sz, sx, -sz, 0));
            faces.put(Direction.EAST, new BedrockItemGeoModel.BedrockFace(u, v + sz, sz, sy, 0));
            faces.put(Direction.NORTH, new BedrockItemGeoModel.BedrockFace(u + sz, v + sz, sx, sy, 0));
            faces.put(Direction.WEST, new BedrockItemGeoModel.BedrockFace(u + sz + sx, v + sz, sz, sy, 0));
            faces.put(Direction.SOUTH, new BedrockItemGeoModel.BedrockFace(u + sz + sx + sz, v + sz, sx, sy, 0));
            return faces;
        }
        if (!uv.isJsonObject()) {
            return faces;
        }
        for (Map.Entry<String, JsonElement> entry : uv.getAsJsonObject().entrySet()) {
            Direction direction;
            try {
                // Face keys match Direction names regardless of case; any other key is skipped.
                direction = Direction.valueOf(entry.getKey().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException unknown) {
                continue;
            }
            if (!entry.getValue().isJsonObject()) {
                continue;
            }
            JsonObject face = entry.getValue().getAsJsonObject();
            JsonArray at = face.has("uv") ? face.getAsJsonArray("uv") : null;
            JsonArray extent = face.has("uv_size") ? face.getAsJsonArray("uv_size") : null;
            // A face without a two-number uv is skipped. A missing or short uv_size gives a zero
            // size, and a missing uv_rotation gives 0.
            if (at == null || at.size() < 2) {
                continue;
            }
            float uSize = extent != null && extent.size() >= 2 ? extent.get(0).getAsFloat() : 0f;
            float vSize = extent != null && extent.size() >= 2 ? extent.get(1).getAsFloat() : 0f;
            int rotation = face.has("uv_rotation") ? face.get("uv_rotation").getAsInt() : 0;
            faces.put(direction, new BedrockItemGeoModel.BedrockFace(at.get(0).getAsFloat(), at.get(1).getAsFloat(),
                    uSize, vSize, rotation));
        }
        return faces;
    }

    /**
     * A missing key, a non-array value or fewer than three numbers gives a fresh array filled with
     * the fallback; numbers past the third are ignored.
     */
    private static float[] vec3(JsonObject object, String key, float fallback) {
        JsonArray array = object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : null;
        if (array == null || array.size() < 3) {
            return new float[] {fallback, fallback, fallback};
        }
        return new float[] {array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
    }
}
