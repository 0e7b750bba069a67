/*
 * Finds the display transform that resource-pack JSON gives for an item stack in a display
 * context. resolve reads the item definition from the highest-priority pack and walks its "model"
 * tree to choose one model id. loadDisplayTransform then reads that model's JSON and follows
 * "parent" links until a "display" entry for the context is found. Parsed files are cached per
 * resource manager instance, and both caches are emptied when the client's manager changes.
 * Missing or unreadable files are cached as null so they are not read again.
 */
package punchy.client.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public final class ResourcePackItemTransformResolver {
    /**
     * Item definition JSON keyed by resource id; a null value marks a file that was missing or
     * could not be parsed.
     */
    private static final Map<ResourceLocation, JsonObject> ITEM_DEFINITIONS = new HashMap<>();
    private static final Map<ResourceLocation, JsonObject> MODEL_DEFINITIONS = new HashMap<>();
    /**
     * The manager the caches were filled from, compared by identity on each resolve call.
     */
    private static ResourceManager cachedManager;

    private ResourcePackItemTransformResolver() {
    }

    /**
     * Returns null for an empty stack, an item with no id, a definition without an object "model"
     * node, a tree that yields no model id, or a model chain with no matching display entry.
     */
    public static ItemTransform resolve(ItemStack stack, ItemDisplayContext context) {
        if (stack == null || stack.m_41619_() || context == null) {
            return null;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.m_91098_() == null) {
            return null;
        }

        ResourceManager manager = mc.m_91098_();
        if (manager != cachedManager) {
            cachedManager = manager;
            ITEM_DEFINITIONS.clear();
            MODEL_DEFINITIONS.clear();
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (itemId == null) {
            return null;
        }

        // For an item id ns:path the definition is read from ns:items/path.json.
        ResourceLocation itemDefId = new ResourceLocation(itemId.m_135827_(), "items/" + itemId.m_135815_() + ".json");
        JsonObject itemDef = loadTopResourceJson(manager, itemDefId, ITEM_DEFINITIONS);
        if (itemDef == null || !itemDef.has("model") || !itemDef.get("model").isJsonObject()) {
            return null;
        }

        JsonObject modelNode = itemDef.getAsJsonObject("model");
        ResourceLocation modelId = resolveModelId(modelNode, stack, context);
        if (modelId == null) {
            return null;
        }

        return loadDisplayTransform(manager, modelId, context);
    }

    /**
     * Picks one model id from an item model node without evaluating any item state. Each branch
     * type only decides which child nodes are tried and in what order. An unknown or missing
     * "type" goes straight to the fallback node, and null is returned when nothing resolves.
     */
    private static ResourceLocation resolveModelId(JsonObject node, ItemStack stack, ItemDisplayContext context) {
        if (node == null) {
            return null;
        }
        String type = getString(node, "type");
        if ("minecraft:model".equals(type)) {
            String model = getString(node, "model");
            return model == null ? null : ResourceLocation.m_135820_(model);
        }
        // The property is never evaluated. The on_false branch wins whenever it resolves, and
        // on_true is used only when it does not; the using_item case runs the same order.
        if ("minecraft:condition".equals(type)) {
            String property = getString(node, "property");
            if ("minecraft:using_item".equals(property)) {
                ResourceLocation onFalse = resolveBranch(node, "on_false", stack, context);
                if (onFalse != null) {
                    return onFalse;
                }
                return resolveBranch(node, "on_true", stack, context);
            }
            ResourceLocation onFalse = resolveBranch(node, "on_false", stack, context);
            if (onFalse != null) {
                return onFalse;
            }
            return resolveBranch(node, "on_true", stack, context);
        }
        // Thresholds are ignored: the first entry whose model resolves is returned, and the
        // fallback is used only when none does.
        if ("minecraft:range_dispatch".equals(type)) {
            JsonArray entries = node.getAsJsonArray("entries");
            if (entries != null) {
                for (JsonElement entryEl : entries) {
                    if (!entryEl.isJsonObject()) {
                        continue;
                    }
                    JsonObject entry = entryEl.getAsJsonObject();
                    if (entry.has("model") && entry.get("model").isJsonObject()) {
                        ResourceLocation resolved = resolveModelId(entry.getAsJsonObject("model"), stack, context);
                        if (resolved != null) {
                            return resolved;
                        }
                    }
                }
            }
            return resolveFallback(node, stack, context);
        }
        // Only display_context is matched against the stack's context; component and any other
        // property go straight to the fallback.
        if ("minecraft:select".equals(type)) {
            String property = getString(node, "property");
            if (property == null) {
                return resolveFallback(node, stack, context);
            }
            if ("minecraft:display_context".equals(property)) {
                String contextName = toDisplayContextName(context);
                JsonArray cases = node.getAsJsonArray("cases");
                if (cases != null) {
                    for (JsonElement caseEl : cases) {
                        if (!caseEl.isJsonObject()) {
                            continue;
                        }
                        JsonObject caseObj = caseEl.getAsJsonObject();
                        // The first matching case decides the result, even when its nested model
                        // resolves to null; the fallback is reached only when no case matches.
                        if (matchesDisplayContext(caseObj.get("when"), contextName)
                                && caseObj.has("model") && caseObj.get("model").isJsonObject()) {
                            return resolveModelId(caseObj.getAsJsonObject("model"), stack, context);
                        }
                    }
                }
                return resolveFallback(node, stack, context);
            }
            if ("minecraft:component".equals(property)) {
                return resolveFallback(node, stack, context);
            }
        }
        return resolveFallback(node, stack, context);
    }

    /**
     * Follows the optional "fallback" object, which may itself be any node type.
     */
    private static ResourceLocation resolveFallback(JsonObject node, ItemStack stack, ItemDisplayContext context) {
        if (node != null && node.has("fallback") && node.get("fallback").isJsonObject()) {
            return resolveModelId(node.getAsJsonObject("fallback"), stack, context);
        }
        return null;
    }

    private static ResourceLocation resolveBranch(JsonObject node, String branchKey, ItemStack stack, ItemDisplayContext context) {
        if (node == null || branchKey == null) {
            return null;
        }
        if (node.has(branchKey) && node.get(branchKey).isJsonObject()) {
            return resolveModelId(node.getAsJsonObject(branchKey), stack, context);
        }
        return null;
    }

    /**
     * "when" may be a single string or an array of strings; for example, ["gui", "ground"] matches
     * the context name "ground".
     */
    private static boolean matchesDisplayContext(JsonElement whenElement, String contextName) {
        if (whenElement == null || contextName == null) {
            return false;
        }
        if (whenElement.isJsonPrimitive()) {
            return contextName.equals(whenElement.getAsString());
        }
        if (whenElement.isJsonArray()) {
            for (JsonElement element : whenElement.getAsJsonArray()) {
                if (element != null && element.isJsonPrimitive() && contextName.equals(element.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the eight listed contexts to their JSON keys. Any other context uses its lower-cased
     * enum name, so NONE becomes "none".
     */
    private static String toDisplayContextName(ItemDisplayContext context) {
        return switch (context) {
            case FIRST_PERSON_LEFT_HAND -> "firstperson_lefthand";
            case FIRST_PERSON_RIGHT_HAND -> "firstperson_righthand";
            case THIRD_PERSON_LEFT_HAND -> "thirdperson_lefthand";
            case THIRD_PERSON_RIGHT_HAND -> "thirdperson_righthand";
            case HEAD -> "head";
            case GUI -> "gui";
            case GROUND -> "ground";
            case FIXED -> "fixed";
            default -> context.name().toLowerCase(Locale.ROOT);
        };
    }

    /**
     * Reads ns:models/path.json for a model id ns:path, and climbs to the parent when this model
     * has no entry for the context. For example, a model whose parent has a
     * "thirdperson_righthand" entry returns that parent's values. The only loop it stops is a
     * model naming itself as parent.
     */
    private static ItemTransform loadDisplayTransform(ResourceManager manager, ResourceLocation modelId, ItemDisplayContext context) {
        ResourceLocation modelResId = new ResourceLocation(
                modelId.m_135827_(),
                "models/" + modelId.m_135815_() + ".json");
        JsonObject modelJson = loadTopResourceJson(manager, modelResId, MODEL_DEFINITIONS);
        if (modelJson == null) {
            return null;
        }
        ItemTransform direct = parseDisplayTransform(modelJson, context);
        if (direct != null) {
            return direct;
        }
        String parent = getString(modelJson, "parent");
        if (parent == null || parent.isBlank()) {
            return null;
        }
        ResourceLocation parentId = ResourceLocation.m_135820_(parent);
        if (parentId == null || parentId.equals(modelId)) {
            return null;
        }
        return loadDisplayTransform(manager, parentId, context);
    }

    private static ItemTransform parseDisplayTransform(JsonObject modelJson, ItemDisplayContext context) {
        if (modelJson == null || context == null) {
            return null;
        }
        if (!modelJson.has("display") || !modelJson.get("display").isJsonObject()) {
            return null;
        }
        JsonObject display = modelJson.getAsJsonObject("display");
        String key = toDisplayContextName(context);
        if (!display.has(key) || !display.get(key).isJsonObject()) {
            return null;
        }
        JsonObject entry = display.getAsJsonObject(key);

        Vector3f rotation = readVec3(entry, "rotation", new Vector3f());
        Vector3f translation = readVec3(entry, "translation", new Vector3f());
        // Translation is scaled by 1/16 and clamped to −5..5 on each axis, so [8, 100, 0] becomes
        // [0.5, 5, 0], since 100 · 0.0625 = 6.25 is clamped to 5. Rotation is taken as given, and
        // scale defaults to 1 on each axis.
        translation.mul(0.0625f).max(new Vector3f(-5.0f)).min(new Vector3f(5.0f));
        Vector3f scale = readVec3(entry, "scale", new Vector3f(1.0f, 1.0f, 1.0f));
        return new ItemTransform(rotation, translation, scale);
    }

    private static JsonObject loadTopResourceJson(ResourceManager manager, ResourceLocation id, Map<ResourceLocation, JsonObject> cache) {
        if (manager == null || id == null) {
            return null;
        }
        // containsKey is used instead of a null check so that a cached null counts as a known
        // miss.
        if (cache.containsKey(id)) {
            return cache.get(id);
        }
        try {
            List<Resource> stack = manager.m_213829_(id);
            if (stack == null || stack.isEmpty()) {
                cache.put(id, null);
                return null;
            }
            // The last entry comes from the highest-priority pack
            Resource resource = stack.get(stack.size() - 1);
            try (InputStreamReader reader = new InputStreamReader(resource.m_215507_())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                cache.put(id, json);
                return json;
            }
        } catch (Exception ignored) {
            // Any failure, including JSON whose top level is not an object, is cached as null
            // until the manager changes.
            cache.put(id, null);
            return null;
        }
    }

    /**
     * Arrays with fewer than three elements give the fallback; elements past the third are
     * ignored.
     */
    private static Vector3f readVec3(JsonObject obj, String key, Vector3f fallback) {
        if (obj == null || key == null || !obj.has(key) || !obj.get(key).isJsonArray()) {
            return fallback;
        }
        JsonArray array = obj.getAsJsonArray(key);
        if (array.size() < 3) {
            return fallback;
        }
        return new Vector3f(
                array.get(0).getAsFloat(),
                array.get(1).getAsFloat(),
                array.get(2).getAsFloat()
        );
    }

    /**
     * Any primitive is returned in string form, so a number 5 gives "5"; objects and arrays give
     * null.
     */
    private static String getString(JsonObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || !obj.get(key).isJsonPrimitive()) {
            return null;
        }
        return obj.get(key).getAsString();
    }
}
