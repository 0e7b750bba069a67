/*
 * Reads a Bedrock geometry JSON resource and builds a mesh whose parts mirror its bone hierarchy,
 * then bakes it with a 64x64 texture size. The results go into four shared static maps. load works
 * in passes: it records every bone's absolute pivot and parent, defines each bone's cubes and pose
 * under its parent's definition, bakes the mesh, finds each baked part by name, and composes
 * rest-pose world matrices by walking parent links. An exception during loading clears all four
 * maps.
 */
package punchy.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Loads a Bedrock .geo.json model and bakes it into model parts,
 * converting Bedrock pivots and cubes into Minecraft part space.
 */
public class SimpleBedrockGeoThirdPerson {

    /**
     * Baked parts keyed by bone name; only names actually found in the baked tree are present.
     */
    public static Map<String, ModelPart> loadedParts = new HashMap<>();
    /**
     * Each bone's pivot minus its parent's pivot, in Bedrock units; it stays absolute for root
     * bones or when the parent name is not a bone.
     */
    public static Map<String, Vector3f> bedrockLocalPivots = new HashMap<>();
    /**
     * Child name to parent name as written in the JSON; bones without a parent have no entry.
     */
    public static Map<String, String> parentByName = new HashMap<>();
    /**
     * Rest-pose transforms composed from the topmost ancestor down to each bone.
     */
    public static Map<String, Matrix4f> restWorldByName = new HashMap<>();

    public static void load(ResourceLocation geoId) {
        try {
            Resource res = Minecraft.m_91087_().m_91098_().m_215593_(geoId);
            JsonObject json;
            try (InputStreamReader reader = new InputStreamReader(res.m_215507_())) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }

            // Only the first geometry entry is used; a missing or empty array, or missing bones,
            // returns without clearing anything, so maps from an earlier load remain.
            JsonArray geos = json.getAsJsonArray("minecraft:geometry");
            if (geos == null || geos.isEmpty()) return;
            JsonObject geo = geos.get(0).getAsJsonObject();

            JsonArray arr = geo.getAsJsonArray("bones");
            if (arr == null) return;

            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.m_171576_();

            Map<String, PartDefinition> defs = new HashMap<>();
            Map<String, float[]> bedrockAbsPivot = new HashMap<>();
            bedrockLocalPivots.clear();
            parentByName.clear();

            // The first pass records every pivot (0,0,0 when absent), so the second pass can
            // subtract a parent's pivot wherever that parent sits in the array.
            for (JsonElement el : arr) {
                JsonObject b = el.getAsJsonObject();
                String name = b.get("name").getAsString();
                if (b.has("parent")) parentByName.put(name, b.get("parent").getAsString());
                float px=0, py=0, pz=0;
                if (b.has("pivot")) { JsonArray p=b.getAsJsonArray("pivot"); px=p.get(0).getAsFloat(); py=p.get(1).getAsFloat(); pz=p.get(2).getAsFloat(); }
                bedrockAbsPivot.put(name, new float[]{px,py,pz});
            }

            for (JsonElement el : arr) {
                JsonObject b = el.getAsJsonObject();
                String name = b.get("name").getAsString();
                String parent = b.has("parent") ? b.get("parent").getAsString() : null;

                float px=0,py=0,pz=0; float rx=0,ry=0,rz=0;
                if (b.has("pivot")) {
                    JsonArray p = b.getAsJsonArray("pivot");
                    px=p.get(0).getAsFloat(); py=p.get(1).getAsFloat(); pz=p.get(2).getAsFloat();
                }
                if (b.has("rotation")) {
                    JsonArray r = b.getAsJsonArray("rotation");
                    rx=r.get(0).getAsFloat(); ry=r.get(1).getAsFloat(); rz=r.get(2).getAsFloat();
                }

                // Example: pivot (0,24,0) under a parent pivoted at (0,12,0) stores local
                // (0,12,0).
                float lx = px, ly = py, lz = pz;
                if (parent != null) {
                    float[] pp = bedrockAbsPivot.get(parent);
                    if (pp != null) { lx = px - pp[0]; ly = py - pp[1]; lz = pz - pp[2]; }
                }
                bedrockLocalPivots.put(name, new Vector3f(lx, ly, lz));

                CubeListBuilder cb = CubeListBuilder.m_171558_();
                if (b.has("cubes")) {
                    JsonArray cubes = b.getAsJsonArray("cubes");
                    for (JsonElement ce : cubes) {
                        JsonObject c = ce.getAsJsonObject();
                        JsonArray o = c.getAsJsonArray("origin");
                        JsonArray s = c.getAsJsonArray("size");
                        JsonArray uv = c.getAsJsonArray("uv");
                        float ox=o.get(0).getAsFloat(), oy=o.get(1).getAsFloat(), oz=o.get(2).getAsFloat();
                        float sx=s.get(0).getAsFloat(), sy=s.get(1).getAsFloat(), sz=s.get(2).getAsFloat();
                        int tx=uv.get(0).getAsInt(), ty=uv.get(1).getAsInt();
                        // The Bedrock origin is the cube's minimum corner with Y up, so Y is
                        // measured down from the pivot to the cube's top face; origin (-4,12,-2),
                        // size (8,12,4), pivot (0,24,0) gives (-4, 24-24=0, -2). Cube Z is not
                        // negated here.
                        float mcX = ox - px; float mcY = py - (oy + sy); float mcZ = oz - pz;
                        cb.m_171514_(tx, ty).m_171481_(mcX, mcY, mcZ, sx, sy, sz);
                    }
                }

                // A parent not yet defined earlier in the array, or not a bone at all, leaves the
                // part attached to the root.
                PartDefinition parentDef = parent != null ? defs.get(parent) : root;
                if (parentDef == null) parentDef = root;
                // Root bones are placed relative to the model origin with Y flipped
                float mc_px = px, mc_py = rootPivotYToModel(py), mc_pz = pz;
                if (parent != null) {
                    // Child bones are offset from the parent's Bedrock pivot
                    float pp_mc_px = 0, pp_mc_py = 0, pp_mc_pz = 0;
                    boolean found_parent = false;
                    // Look through all bones to find the parent
                    for (JsonElement pe : arr) {
                        JsonObject pb = pe.getAsJsonObject();
                        String pb_name = pb.get("name").getAsString();
                        if (pb_name.equals(parent)) {
                            if (pb.has("pivot")) {
                                JsonArray ppivot = pb.getAsJsonArray("pivot");
                                pp_mc_px = ppivot.get(0).getAsFloat();
                                pp_mc_py = ppivot.get(1).getAsFloat();
                                pp_mc_pz = ppivot.get(2).getAsFloat();
                                found_parent = true;
                            }
                            break;
                        }
                    }
                    // When the parent has no pivot, the root-style values set above are kept.
                    // Otherwise, for child pivot (2,20,1) and parent (0,24,0) this gives (2, 4,
                    // -1), and the Z negation below turns it into 1; net child Z is the Bedrock
                    // difference, while a root bone's Z ends up negated.
                    if (found_parent) {
                        mc_px = px - pp_mc_px;
                        mc_py = pp_mc_py - py;
                        mc_pz = pp_mc_pz - pz;
                    }
                }

                // Flip Z into Minecraft part space
                mc_pz = -mc_pz;

                // Bedrock rotations are given in degrees
                float rx_mc = (float)Math.toRadians(rx);
                float ry_mc = (float)Math.toRadians(ry);
                float rz_mc = (float)Math.toRadians(rz);
                // Rotations keep Bedrock's sign and X, Y, Z order and are only converted to
                // radians.
                PartDefinition newDef = parentDef.m_171599_(name, cb, PartPose.m_171423_(mc_px, mc_py, mc_pz, rx_mc, ry_mc, rz_mc));
                defs.put(name, newDef);
            }

            // Cube UV offsets index into this 64x64 texture size.
            ModelPart baked = LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();

            loadedParts.clear();
            restWorldByName.clear();
            // Lookups are by bone name in the baked tree; a failing or missing lookup just leaves
            // that name out of loadedParts.
            for (JsonElement el : arr) {
                JsonObject b = el.getAsJsonObject();
                String name = b.get("name").getAsString();
                try {
                    ModelPart part = findChildRecursive(baked, name);
                    if (part != null) loadedParts.put(name, part);
                } catch (Exception ignored) {}
            }

            for (String name : loadedParts.keySet()) {
                // A fresh visiting set per bone stops the parent walk if parent links form a
                // cycle.
                Matrix4f world = buildRestWorldMatrix(name, new HashSet<>());
                if (world != null) {
                    restWorldByName.put(name, world);
                }
            }
        } catch (Exception e) {
            loadedParts.clear();
            restWorldByName.clear();
            bedrockLocalPivots.clear();
            parentByName.clear();
        }
    }

    // Converts a Bedrock root pivot Y into the model's Y-down space
    private static float rootPivotYToModel(float py) { return 28.0f - py; }

    /**
     * Searches depth-first: it tries the part's own named-child lookup (ignoring anything it
     * throws), then the children map's keys, then recurses into each child, and returns the first
     * match.
     */
    private static ModelPart findChildRecursive(ModelPart part, String targetName) {
        if (part == null || targetName == null) return null;
        try {
            ModelPart direct = part.m_171324_(targetName);
            if (direct != null) return direct;
        } catch (Throwable ignored) {}
        Map<String, ModelPart> children = getChildren(part);
        if (children == null || children.isEmpty()) return null;
        for (Map.Entry<String, ModelPart> e : children.entrySet()) {
            String key = e.getKey();
            if (key != null && key.equals(targetName)) return e.getValue();
        }
        for (ModelPart child : children.values()) {
            ModelPart found = findChildRecursive(child, targetName);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Walks the class hierarchy and returns the value of the first Map-typed declared field,
     * treating it as the children map; it returns null when no such field holds a map.
     */
    private static Map<String, ModelPart> getChildren(ModelPart part) {
        Class<?> c = part.getClass();
        while (c != null && c != Object.class) {
            for (Field f : c.getDeclaredFields()) {
                if (!Map.class.isAssignableFrom(f.getType())) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(part);
                    if (v instanceof Map<?, ?> m) return (Map<String, ModelPart>) m;
                } catch (IllegalAccessException ignored) {}
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * Builds the local matrix as translate, then Z, Y, X rotations, then scale from the baked
     * part's pose, and multiplies the parent's world matrix on the left. A parent missing from
     * loadedParts or reached again through a cycle cuts the chain, so only the local part is
     * returned.
     */
    private static Matrix4f buildRestWorldMatrix(String name, Set<String> visiting) {
        if (name == null || visiting.contains(name)) return null;
        visiting.add(name);

        ModelPart part = loadedParts.get(name);
        if (part == null) return null;

        Matrix4f local = new Matrix4f()
                .translate(part.f_104200_, part.f_104201_, part.f_104202_)
                .rotateZ(part.f_104205_)
                .rotateY(part.f_104204_)
                .rotateX(part.f_104203_)
                .scale(part.f_233553_, part.f_233554_, part.f_233555_);

        String parentName = parentByName.get(name);
        if (parentName == null) return local;

        Matrix4f parentWorld = buildRestWorldMatrix(parentName, visiting);
        if (parentWorld == null) return local;

        // Multiplying into a new matrix leaves the parent's returned matrix untouched.
        return parentWorld.mul(local, new Matrix4f());
    }
}
