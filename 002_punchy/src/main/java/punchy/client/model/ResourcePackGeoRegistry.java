/*
 * Reads three kinds of resource-pack JSON into static maps and answers lookups from a target id
 * (such as an item) to bone data used for posing. These are Bedrock-style geometry files,
 * block/item model files and mapping files. load clears every map, then fills the geo map, the
 * model-bone map and the target mappings in that order; every lookup reads those shared maps and
 * returns null until a load has filled them. Mappings store only ids, so a target is paired with
 * parsed bones at lookup time in getBonesForTarget. Item lookups may pick an
 * enchantment-conditional model before falling back to the plain mapping.
 */
package punchy.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.joml.Vector3f;

import punchy.util.ResourceLocationCompat;

public final class ResourcePackGeoRegistry {
    /**
     * Keyed by the full listed location of each geometry file, including its "geo/" folder and
     * ".geo.json" suffix, so mapping "geo" values must be written in that same full form to match.
     */
    private static final Map<ResourceLocation, BedrockGeoModel> GEO_MODELS = new HashMap<>();
    /**
     * Keyed by locations like "ns:models/item/x.json"; resolveModelId builds mapping model ids in
     * this same shape so lookups line up.
     */
    private static final Map<ResourceLocation, BedrockGeoModel> MODEL_BONES = new HashMap<>();
    /**
     * Filled only from mapping files; a later entry for the same target replaces an earlier one,
     * and the order in which files are listed decides which wins.
     */
    private static final Map<ResourceLocation, ResourceLocation> TARGET_TO_GEO = new HashMap<>();
    private static final Map<ResourceLocation, ResourceLocation> TARGET_TO_MODEL = new HashMap<>();
    /**
     * Conditional entries are appended in the order they are read and are tested in that order, so
     * the first one whose enchantment the stack has wins.
     */
    private static final Map<ResourceLocation, List<ModelCondition>> TARGET_TO_CONDITIONAL_MODEL = new HashMap<>();

    private ResourcePackGeoRegistry() {}

    /**
     * Clearing first means a reload drops entries whose files were removed from the packs; a null
     * manager leaves the registry empty rather than keeping stale data.
     */
    public static void load(ResourceManager manager) {
        GEO_MODELS.clear();
        MODEL_BONES.clear();
        TARGET_TO_GEO.clear();
        TARGET_TO_MODEL.clear();
        TARGET_TO_CONDITIONAL_MODEL.clear();

        if (manager == null) {
            return;
        }

        loadGeoModels(manager);
        loadModelBones(manager);
        loadMappings(manager);
    }

    public static BedrockGeoModel getGeoModel(ResourceLocation geoId) {
        return geoId != null ? GEO_MODELS.get(geoId) : null;
    }

    public static ResourceLocation getGeoForTarget(ResourceLocation targetId) {
        return targetId != null ? TARGET_TO_GEO.get(targetId) : null;
    }

    public static ResourceLocation getModelForTarget(ResourceLocation targetId) {
        return targetId != null ? TARGET_TO_MODEL.get(targetId) : null;
    }

    /**
     * Builds the target id from the item's registry key by prefixing "item/" to its path, e.g.
     * minecraft:diamond_sword becomes minecraft:item/diamond_sword. A null player returns null
     * even when an unconditional mapping exists.
     */
    public static ResourceLocation getModelForTarget(ItemStack stack, Player player) {
        if (stack == null || stack.m_41619_() || player == null) {
            return null;
        }
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (itemId == null) {
            return null;
        }
        ResourceLocation targetId = ResourceLocationCompat.fromNamespaceAndPath(itemId.m_135827_(), "item/" + itemId.m_135815_());
        List<ModelCondition> conditional = TARGET_TO_CONDITIONAL_MODEL.get(targetId);
        if (conditional != null && !conditional.isEmpty()) {
            // Entries are tried in insertion order; one without a required enchantment matches at
            // once, but loadMappings only stores entries that have one.
            for (ModelCondition entry : conditional) {
                if (entry != null
                        && entry.modelId != null
                        && (entry.requiredEnchant == null || hasEnchantment(player, stack, entry.requiredEnchant))) {
                    return entry.modelId;
                }
            }
        }
        // Reached when no conditional entry matched, giving the plain mapping or null.
        return TARGET_TO_MODEL.get(targetId);
    }

    /**
     * Gathers plain and conditional model ids into a fresh list, so one id mapped by several
     * targets appears several times; the result is a snapshot that later loads do not change and
     * callers cannot modify.
     */
    public static Collection<ResourceLocation> getMappedModelIds() {
        List<ResourceLocation> ids = new ArrayList<>(TARGET_TO_MODEL.values());
        for (List<ModelCondition> entries : TARGET_TO_CONDITIONAL_MODEL.values()) {
            if (entries == null) {
                continue;
            }
            for (ModelCondition entry : entries) {
                if (entry != null && entry.modelId != null) {
                    ids.add(entry.modelId);
                }
            }
        }
        return Collections.unmodifiableCollection(ids);
    }

    /**
     * A geo mapping is preferred; if its id names a file that failed to parse or was never loaded,
     * this falls through to the model mapping. Only the plain model mapping is consulted here,
     * never enchantment-conditional ones.
     */
    public static BedrockGeoModel getBonesForTarget(ResourceLocation targetId) {
        ResourceLocation geoId = getGeoForTarget(targetId);
        if (geoId != null) {
            BedrockGeoModel geo = getGeoModel(geoId);
            if (geo != null) {
                return geo;
            }
        }

        ResourceLocation modelId = getModelForTarget(targetId);
        return modelId != null ? MODEL_BONES.get(modelId) : null;
    }

    /**
     * Each file is parsed on its own, so an exception only skips that file and leaves
     * already-loaded ones in place.
     */
    private static void loadGeoModels(ResourceManager manager) {
        Map<ResourceLocation, Resource> geos = manager.m_214159_(
            "geo",
            loc -> loc.m_135815_().startsWith("geo/") && loc.m_135815_().endsWith(".geo.json")
        );
        for (Map.Entry<ResourceLocation, Resource> entry : geos.entrySet()) {
            ResourceLocation id = entry.getKey();
            try (InputStreamReader reader = new InputStreamReader(entry.getValue().m_215507_())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                BedrockGeoModel model = parseGeo(json);
                if (model != null) {
                    GEO_MODELS.put(id, model);
                }
            } catch (Exception e) {
                // ignore malformed geo
            }
        }
    }

    private static void loadModelBones(ResourceManager manager) {
        Map<ResourceLocation, Resource> models = manager.m_214159_(
            "models",
            loc -> loc.m_135815_().startsWith("models/") && loc.m_135815_().endsWith(".json")
        );
        for (Map.Entry<ResourceLocation, Resource> entry : models.entrySet()) {
            ResourceLocation id = entry.getKey();
            try (InputStreamReader reader = new InputStreamReader(entry.getValue().m_215507_())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                BedrockGeoModel model = parseModelAsBones(json);
                if (model != null) {
                    MODEL_BONES.put(id, model);
                }
            } catch (Exception e) {
                // ignore malformed models
            }
        }
    }

    /**
     * Only the first entry of "minecraft:geometry" is used. Two passes are needed: the first
     * records every bone's absolute pivot so a child can find its parent's pivot even when the
     * parent is listed after it. A bone without "name", or a pivot or rotation with fewer than
     * three numbers, throws, and the caller then skips the whole file.
     */
    private static BedrockGeoModel parseGeo(JsonObject json) {
        if (json == null) {
            return null;
        }
        JsonArray geos = json.getAsJsonArray("minecraft:geometry");
        if (geos == null || geos.isEmpty()) {
            return null;
        }
        JsonObject geo = geos.get(0).getAsJsonObject();
        JsonArray bones = geo.getAsJsonArray("bones");
        if (bones == null) {
            return null;
        }
        // If two bones share a name, the later pivot overwrites the earlier one here, and children
        // measure against that later pivot.
        Map<String, float[]> pivotByName = new HashMap<>();
        for (JsonElement boneEl : bones) {
            JsonObject bone = boneEl.getAsJsonObject();
            String name = bone.get("name").getAsString();
            float px = 0f;
            float py = 0f;
            float pz = 0f;
            if (bone.has("pivot")) {
                JsonArray pivot = bone.getAsJsonArray("pivot");
                px = pivot.get(0).getAsFloat();
                py = pivot.get(1).getAsFloat();
                pz = pivot.get(2).getAsFloat();
            }
            pivotByName.put(name, new float[] {px, py, pz});
        }

        BedrockGeoModel model = new BedrockGeoModel();
        for (JsonElement boneEl : bones) {
            JsonObject bone = boneEl.getAsJsonObject();
            String name = bone.get("name").getAsString();
            String parentName = bone.has("parent") ? bone.get("parent").getAsString() : null;
            float px = 0f;
            float py = 0f;
            float pz = 0f;
            float rx = 0f;
            float ry = 0f;
            float rz = 0f;
            if (bone.has("pivot")) {
                JsonArray pivot = bone.getAsJsonArray("pivot");
                px = pivot.get(0).getAsFloat();
                py = pivot.get(1).getAsFloat();
                pz = pivot.get(2).getAsFloat();
            }
            if (bone.has("rotation")) {
                JsonArray rotation = bone.getAsJsonArray("rotation");
                rx = rotation.get(0).getAsFloat();
                ry = rotation.get(1).getAsFloat();
                rz = rotation.get(2).getAsFloat();
            }

            // The local pivot is the offset from the parent's pivot, e.g. parent (0, 24, 0) and
            // child (0, 28, -2) give (0, 4, -2); a bone with no parent, or whose parent name is
            // absent, keeps its absolute pivot.
            float localX = px;
            float localY = py;
            float localZ = pz;
            if (parentName != null) {
                float[] pPivot = pivotByName.get(parentName);
                if (pPivot != null) {
                    localX = px - pPivot[0];
                    localY = py - pPivot[1];
                    localZ = pz - pPivot[2];
                }
            }

            BedrockBone bedrockBone = new BedrockBone(
                name,
                parentName,
                new Vector3f(px, py, pz),
                new Vector3f(rx, ry, rz),
                new Vector3f(localX, localY, localZ)
            );
            model.addBone(bedrockBone);
        }
        return model;
    }

    /**
     * Returns null only when neither "elements" nor "groups" exists, so such a file gets no entry
     * at all. Groups are parsed first so that elementParents already maps element indices to
     * groups when the elements are read. Group bones and element bones both go into the same
     * model.
     */
    private static BedrockGeoModel parseModelAsBones(JsonObject json) {
        if (json == null || (!json.has("elements") && !json.has("groups"))) {
            return null;
        }
        JsonArray elements = json.getAsJsonArray("elements");
        JsonArray groups = json.getAsJsonArray("groups");
        Map<Integer, String> elementParents = new HashMap<>();
        Map<String, Vector3f> groupPivots = new HashMap<>();
        Map<String, String> groupParents = new HashMap<>();
        BedrockGeoModel model = new BedrockGeoModel();
        if (groups != null) {
            parseGroups(groups, null, groupPivots, groupParents, elementParents, model);
        }
        // A file with groups but no elements still yields a model holding only the group bones.
        if (elements == null) {
            return model;
        }
        // The index is the element's position in the array, which is the number group "children"
        // use to refer to it.
        int index = 0;
        for (JsonElement el : elements) {
            JsonObject elem = el.getAsJsonObject();
            // Unnamed elements are named by position, e.g. the third element becomes "cube_2"; a
            // group with that same name would collide with it.
            String name = elem.has("name") ? elem.get("name").getAsString() : ("cube_" + index);
            Vector3f from = readVec3(elem, "from", new Vector3f(0f, 0f, 0f));
            Vector3f to = readVec3(elem, "to", new Vector3f(0f, 0f, 0f));

            Vector3f rotation = new Vector3f(0f, 0f, 0f);
            Vector3f pivot;
            // Only one axis rotates per element: the angle goes into the named axis component, a
            // missing axis means "y", and any other axis string leaves rotation at zero.
            if (elem.has("rotation")) {
                JsonObject rot = elem.getAsJsonObject("rotation");
                float angle = rot.has("angle") ? rot.get("angle").getAsFloat() : 0f;
                String axis = rot.has("axis") ? rot.get("axis").getAsString() : "y";
                if ("x".equals(axis)) rotation.x = angle;
                if ("y".equals(axis)) rotation.y = angle;
                if ("z".equals(axis)) rotation.z = angle;
                if (rot.has("origin")) {
                    JsonArray origin = rot.getAsJsonArray("origin");
                    pivot = new Vector3f(origin.get(0).getAsFloat(), origin.get(1).getAsFloat(), origin.get(2).getAsFloat());
                } else {
                    // With no explicit origin the pivot is the box centre, e.g. from (0, 0, 0) to
                    // (16, 8, 4) gives (8, 4, 2).
                    pivot = new Vector3f((from.x + to.x) * 0.5f, (from.y + to.y) * 0.5f, (from.z + to.z) * 0.5f);
                }
            } else {
                pivot = new Vector3f((from.x + to.x) * 0.5f, (from.y + to.y) * 0.5f, (from.z + to.z) * 0.5f);
            }

            // If several groups list the same index, the group parsed last owns the element, since
            // later puts overwrite.
            String parent = elementParents.get(index);
            Vector3f localPivot = pivot;
            if (parent != null) {
                Vector3f parentPivot = groupPivots.get(parent);
                if (parentPivot != null) {
                    localPivot = new Vector3f(pivot.x - parentPivot.x, pivot.y - parentPivot.y, pivot.z - parentPivot.z);
                }
            }
            BedrockBone bone = new BedrockBone(name, parent, pivot, rotation, localPivot);
            model.addBone(bone);
            index++;
        }
        return model;
    }

    /**
     * Walks the group tree depth first, adding one bone per named group with its origin as pivot
     * and its offset from the parent group's origin as local pivot. Numeric children are element
     * indices recorded as belonging to this group. Object children are nested groups and are
     * parsed by recursion with this group as parent. Entries that are not objects or lack a name
     * are skipped, together with everything nested under them.
     */
    private static void parseGroups(
        JsonArray groups,
        String parentName,
        Map<String, Vector3f> groupPivots,
        Map<String, String> groupParents,
        Map<Integer, String> elementParents,
        BedrockGeoModel model
    ) {
        for (JsonElement groupEl : groups) {
            if (!groupEl.isJsonObject()) {
                continue;
            }
            JsonObject group = groupEl.getAsJsonObject();
            if (!group.has("name")) {
                continue;
            }
            String name = group.get("name").getAsString();
            Vector3f origin = readVec3(group, "origin", new Vector3f(0f, 0f, 0f));
            Vector3f rotation = readVec3(group, "rotation", new Vector3f(0f, 0f, 0f));
            Vector3f localPivot = origin;
            if (parentName != null) {
                Vector3f parentPivot = groupPivots.get(parentName);
                if (parentPivot != null) {
                    localPivot = new Vector3f(origin.x - parentPivot.x, origin.y - parentPivot.y, origin.z - parentPivot.z);
                }
            }
            // The origin is stored before the children are visited, since nested groups look up
            // this pivot to compute their local pivot.
            groupPivots.put(name, origin);
            if (parentName != null) {
                groupParents.put(name, parentName);
            }
            model.addBone(new BedrockBone(name, parentName, origin, rotation, localPivot));
            if (group.has("children")) {
                JsonArray children = group.getAsJsonArray("children");
                for (JsonElement childEl : children) {
                    if (childEl.isJsonPrimitive() && childEl.getAsJsonPrimitive().isNumber()) {
                        elementParents.put(childEl.getAsInt(), name);
                    } else if (childEl.isJsonObject()) {
                        // A nested group is wrapped in a one-item array so the same loop handles
                        // it, keeping the original child order.
                        JsonArray nested = new JsonArray();
                        nested.add(childEl);
                        parseGroups(nested, name, groupPivots, groupParents, elementParents, model);
                    }
                }
            }
        }
    }

    /**
     * Falls back when the key is missing or holds fewer than three entries; extra entries are
     * ignored. A value that is not an array throws, which the loaders catch by skipping the file.
     */
    private static Vector3f readVec3(JsonObject obj, String key, Vector3f fallback) {
        if (!obj.has(key)) {
            return fallback;
        }
        JsonArray arr = obj.getAsJsonArray(key);
        if (arr == null || arr.size() < 3) {
            return fallback;
        }
        return new Vector3f(arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat());
    }

    /**
     * The filter matches any file under "punchy/" whose name ends in "rp_geo_map.json". An
     * exception part way through a file keeps the entries already stored from it and drops the
     * rest.
     */
    private static void loadMappings(ResourceManager manager) {
        Map<ResourceLocation, Resource> maps = manager.m_214159_(
            "punchy",
            loc -> loc.m_135815_().startsWith("punchy/") && loc.m_135815_().endsWith("rp_geo_map.json")
        );
        for (Map.Entry<ResourceLocation, Resource> entry : maps.entrySet()) {
            try (InputStreamReader reader = new InputStreamReader(entry.getValue().m_215507_())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonArray mappings = json.getAsJsonArray("mappings");
                if (mappings == null) {
                    continue;
                }
                for (JsonElement mapEl : mappings) {
                    JsonObject map = mapEl.getAsJsonObject();
                    // Entries without a target, or whose target parses to null, add nothing. "geo"
                    // and "model" are handled independently, so one entry can set both.
                    if (!map.has("target")) {
                        continue;
                    }
                    ResourceLocation targetId = ResourceLocation.m_135820_(map.get("target").getAsString());
                    if (targetId == null) {
                        continue;
                    }
                    if (map.has("geo")) {
                        ResourceLocation geoId = ResourceLocation.m_135820_(map.get("geo").getAsString());
                        if (geoId != null) {
                            TARGET_TO_GEO.put(targetId, geoId);
                        }
                    }
                    if (map.has("model")) {
                        ResourceLocation modelId = resolveModelId(map.get("model").getAsString());
                        if (modelId != null) {
                            ResourceLocation requiredEnchant = null;
                            if (map.has("require_enchant")) {
                                requiredEnchant = ResourceLocation.m_135820_(map.get("require_enchant").getAsString());
                            }
                            // A require_enchant value that parses to null makes the entry a plain
                            // mapping, replacing any earlier plain model for that target.
                            if (requiredEnchant != null) {
                                TARGET_TO_CONDITIONAL_MODEL
                                    .computeIfAbsent(targetId, key -> new ArrayList<>())
                                    .add(new ModelCondition(modelId, requiredEnchant));
                            } else {
                                TARGET_TO_MODEL.put(targetId, modelId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignore malformed mapping file
            }
        }
    }

    /**
     * Normalises a short id to the MODEL_BONES key shape, e.g. "minecraft:item/sword" becomes
     * "minecraft:models/item/sword.json"; ids already carrying the prefix or suffix are left as
     * they are.
     */
    private static ResourceLocation resolveModelId(String modelId) {
        ResourceLocation raw = ResourceLocation.m_135820_(modelId);
        if (raw == null) {
            return null;
        }
        String path = raw.m_135815_();
        if (!path.startsWith("models/")) {
            path = "models/" + path;
        }
        if (!path.endsWith(".json")) {
            path = path + ".json";
        }
        return ResourceLocationCompat.fromNamespaceAndPath(raw.m_135827_(), path);
    }

    /**
     * The enchantment id is looked up in the player's level registry, and the stack counts as
     * enchanted when the returned level is above zero. Any failure, such as an id missing from the
     * registry, is caught and reported as false so a bad mapping never breaks item rendering.
     */
    private static boolean hasEnchantment(Player player, ItemStack stack, ResourceLocation enchantId) {
        try {
            if (player == null || stack == null || stack.m_41619_() || enchantId == null) {
                return false;
            }
            HolderLookup.RegistryLookup<Enchantment> registry = player.m_9236_().m_9598_()
                .m_255025_(Registries.f_256762_);
            ResourceKey<Enchantment> key = ResourceKey.m_135785_(Registries.f_256762_, enchantId);
            Holder.Reference<Enchantment> holder = registry.m_255043_(key);
            return EnchantmentHelper.m_44843_(holder.m_203334_(), stack) > 0;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * One enchantment-gated model choice for a target; both fields are set once at construction.
     */
    private static final class ModelCondition {
        private final ResourceLocation modelId;
        private final ResourceLocation requiredEnchant;

        private ModelCondition(ResourceLocation modelId, ResourceLocation requiredEnchant) {
            this.modelId = modelId;
            this.requiredEnchant = requiredEnchant;
        }
    }
}
