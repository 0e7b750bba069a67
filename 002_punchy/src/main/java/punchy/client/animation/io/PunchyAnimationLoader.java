/*
 * Parses animation JSON (an "animations" object of named clips, each with bones, a length, a loop
 * mode and effect lists) into AnimationClip objects built from BoneTrack keyframes. The public
 * entry points load one clip, merge every clip into one map where later sources replace earlier
 * ones, or keep each pack's copy side by side under an option id. Both bulk loaders fill first
 * from the jar-bundled player file, then the Punchy base file, then other Punchy files, and
 * finally minecraft-namespace files, each group sorted by location string. Every clip goes through
 * buildClip, which remaps axes per bone and collects effect strings. Exceptions are caught rather
 * than thrown, so a bad clip yields null or is left out.
 */
package punchy.client.animation.io;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.data.BoneTrack;
import punchy.client.animation.data.Keyframe;
import punchy.util.ResourceLocationCompat;

public class PunchyAnimationLoader {
    /**
     * Option id for bundled clips, and for clips from any pack whose id optionIdFromPackId maps to
     * the default, in the variant map.
     */
    public static final String DEFAULT_PACK_OPTION_ID = "punchy_default";

    /**
     * Returns the clip named animationNameInJson from the file at id, or the first key of
     * "animations" when the name is null. Returns null when "animations" or the key is missing, or
     * on any exception. Example: with a null name and keys "a" then "b", Gson's insertion-ordered
     * object makes "a" the clip returned.
     */
    public static AnimationClip load(ResourceManager manager, ResourceLocation id, String animationNameInJson) {
        try {
            Resource resource = manager.m_215593_(id);
            JsonObject json;
            try (InputStreamReader reader = new InputStreamReader(resource.m_215507_())) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonObject animationsObj = json.getAsJsonObject("animations");
            if (animationsObj == null) return null;

            String targetKey = animationNameInJson;
            if (targetKey == null) {
                // An empty "animations" object makes next() throw NoSuchElementException, which
                // the outer catch turns into a null result.
                targetKey = animationsObj.keySet().iterator().next();
            }

            if (!animationsObj.has(targetKey)) return null;
            JsonObject animData = animationsObj.getAsJsonObject(targetKey);

            return buildClip(targetKey, animData);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads all animations from all animations files in the resource pack.
     * Loads animations from ALL found files, not just specific ones.
     *
     * Later files override earlier ones per animation key (e.g. "animation.punchy.idle").
     */
    public static Map<String, AnimationClip> loadAll(net.minecraft.server.packs.resources.ResourceManager manager) {
        // Keyed by animation key; each put from a later source replaces the earlier clip for that
        // key, so the call order below sets precedence.
        Map<String, AnimationClip> result = new HashMap<>();
        // Start with bundled defaults
        loadBundledDefaults(result);
        // With no manager, only the jar-bundled defaults are returned.
        if (manager == null) return result;
        
        // The first listing keeps locations whose m_135827_ is "punchy" and whose path is under
        // animations/ and ends in .animation.json. The second keeps "minecraft" locations under
        // punchy/animations/. Other files in those folders are ignored.
        Map<ResourceLocation, Resource> punchyFound = manager.m_214159_("animations",
                loc -> loc.m_135827_().equals("punchy") && loc.m_135815_().startsWith("animations/") && loc.m_135815_().endsWith(".animation.json"));
        Map<ResourceLocation, Resource> minecraftFound = manager.m_214159_("punchy/animations",
                loc -> loc.m_135827_().equals("minecraft") && loc.m_135815_().startsWith("punchy/animations/") && loc.m_135815_().endsWith(".animation.json"));

        // If neither namespace has a matching file, the bundled defaults are the result.
        if (punchyFound.isEmpty() && minecraftFound.isEmpty()) return result;
        
        // Load the base player animation file first.
        ResourceLocation baseId = ResourceLocationCompat.fromNamespaceAndPath("punchy", "animations/player.animation.json");
        // It goes before the other Punchy files so that any of them defining the same key
        // overrides it, while it still overrides the bundled copy.
        if (punchyFound.containsKey(baseId)) {
            loadFromResource(punchyFound.get(baseId), result);
        }

        // Merge any additional *.animation.json files found in the Punchy namespace.
        List<ResourceLocation> ids = new ArrayList<>(punchyFound.keySet());
        // Removed so the base file is not loaded a second time after the others, which would let
        // it win over them.
        ids.remove(baseId);
        // Sorting by the full location string makes the merge order deterministic. For example,
        // punchy:animations/a.animation.json is applied before punchy:animations/b.animation.json,
        // so b wins on shared keys.
        ids.sort(java.util.Comparator.comparing(ResourceLocation::toString));
        for (ResourceLocation id : ids) {
            loadFromResource(punchyFound.get(id), result);
        }

        // Minecraft namespace wins last so it can override Punchy/mod content.
        List<ResourceLocation> minecraftIds = new ArrayList<>(minecraftFound.keySet());
        minecraftIds.sort(java.util.Comparator.comparing(ResourceLocation::toString));
        for (ResourceLocation id : minecraftIds) {
            loadFromResource(minecraftFound.get(id), result);
        }

        return result;
    }

    /**
     * Loads all animations while preserving each resource-pack's version of each animation.
     *
     * The returned map is:
     *  - key: animation key (e.g. "animation.punchy.idle")
     *  - value: ordered map of pack option id -> animation clip
     *
     * Bundled defaults are included as {@link #DEFAULT_PACK_OPTION_ID}.
     */
    public static Map<String, LinkedHashMap<String, AnimationClip>> loadAllWithPackVariants(ResourceManager manager) {
        // The outer map is keyed by animation key. Each inner LinkedHashMap keeps option ids in
        // first-insertion order, so the bundled default option stays first even when a later put
        // replaces its clip.
        Map<String, LinkedHashMap<String, AnimationClip>> result = new HashMap<>();
        loadBundledDefaultsVariant(result);
        if (manager == null) return result;

        Map<ResourceLocation, Resource> punchyRegistry = manager.m_214159_("animations",
                loc -> loc.m_135827_().equals("punchy") && loc.m_135815_().startsWith("animations/") && loc.m_135815_().endsWith(".animation.json"));
        Map<ResourceLocation, Resource> minecraftRegistry = manager.m_214159_("punchy/animations",
                loc -> loc.m_135827_().equals("minecraft") && loc.m_135815_().startsWith("punchy/animations/") && loc.m_135815_().endsWith(".animation.json"));

        if (punchyRegistry.isEmpty() && minecraftRegistry.isEmpty()) return result;

        // Load the base player animation file first.
        ResourceLocation baseId = ResourceLocationCompat.fromNamespaceAndPath("punchy", "animations/player.animation.json");
        if (punchyRegistry.containsKey(baseId)) {
            // loadAll reads only the Resource from the listing. Here each id is looked up again
            // through m_213829_, and every resource in the returned list contributes under its own
            // pack option.
            loadVariantsFromResourceStack(manager, baseId, result);
        }

        // Merge any additional *.animation.json files found in the Punchy namespace.
        List<ResourceLocation> punchyIds = new ArrayList<>(punchyRegistry.keySet());
        punchyIds.remove(baseId);
        punchyIds.sort(java.util.Comparator.comparing(ResourceLocation::toString));
        for (ResourceLocation id : punchyIds) {
            loadVariantsFromResourceStack(manager, id, result);
        }

        // Minecraft namespace wins last so it can override Punchy/mod content.
        List<ResourceLocation> minecraftIds = new ArrayList<>(minecraftRegistry.keySet());
        minecraftIds.sort(java.util.Comparator.comparing(ResourceLocation::toString));
        for (ResourceLocation id : minecraftIds) {
            loadVariantsFromResourceStack(manager, id, result);
        }

        return result;
    }

    /**
     * Builds one bone's track by merging rotation, position and scale channels into builders keyed
     * by time, so channels authored at the same time become one Keyframe. A channel is either an
     * array (one keyframe at time 0) or an object keyed by time strings. stretchToLength is the
     * clip's hold-on-last-frame flag. A non-numeric time key makes Float.parseFloat throw, which
     * aborts the whole clip.
     */
    private static BoneTrack parseBoneTrack(String boneName, JsonObject data, float animationLength, boolean stretchToLength) {
        BoneTrack track = new BoneTrack(boneName);
        // The TreeMap orders builders by time, so keyframes reach the track in ascending order and
        // lastKey() below is the latest. Keys "0.5" and "0.50" parse to the same float and share a
        // builder.
        TreeMap<Float, KeyframeBuilder> builders = new TreeMap<>();

        if (data.has("rotation")) {
            JsonElement rotEl = data.get("rotation");
            if (rotEl.isJsonArray()) {
                KeyframeBuilder b = getBuilder(builders, 0f);
                // Both the Euler vector and the quaternion built from it are stored, because
                // Keyframe takes both.
                b.rotationEuler = parseRotation(rotEl);
                b.rotation = parseEuler(rotEl);
            } else if (rotEl.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : rotEl.getAsJsonObject().entrySet()) {
                    KeyframeBuilder b = getBuilder(builders, Float.parseFloat(entry.getKey()));
                    b.rotationEuler = parseRotation(entry.getValue());
                    b.rotation = parseEuler(entry.getValue());
                    // Interpolation is set per keyframe, not per channel. If rotation and scale at
                    // the same time both name one, scale is parsed last and wins.
                    String interpolation = readInterpolation(entry.getValue());
                    if (interpolation != null) {
                        b.interpolation = interpolation;
                    }
                }
            }
        }

        if (data.has("position")) {
            JsonElement posEl = data.get("position");
            if (posEl.isJsonArray()) {
                getBuilder(builders, 0f).position = parsePosition(posEl, boneName);
            } else if (posEl.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : posEl.getAsJsonObject().entrySet()) {
                    KeyframeBuilder b = getBuilder(builders, Float.parseFloat(entry.getKey()));
                    b.position = parsePosition(entry.getValue(), boneName);
                    String interpolation = readInterpolation(entry.getValue());
                    if (interpolation != null) {
                        b.interpolation = interpolation;
                    }
                }
            }
        }

        if (data.has("scale")) {
            JsonElement scaleEl = data.get("scale");
            if (scaleEl.isJsonArray()) {
                getBuilder(builders, 0f).scale = parseScale(scaleEl, boneName);
            } else if (scaleEl.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : scaleEl.getAsJsonObject().entrySet()) {
                    KeyframeBuilder b = getBuilder(builders, Float.parseFloat(entry.getKey()));
                    b.scale = parseScale(entry.getValue(), boneName);
                    String interpolation = readInterpolation(entry.getValue());
                    if (interpolation != null) {
                        b.interpolation = interpolation;
                    }
                }
            }
        }

        // Move the final keyframe to the end of the clip so the pose is held until the clip finishes.
        if (stretchToLength && animationLength > 0.0f && !builders.isEmpty()) {
            Float lastTime = builders.lastKey();
            // Example: with length 2.0 and a last key of 1.5, that keyframe moves to 2.0. A last
            // key of 1.99995 is within the 0.0001 tolerance and stays put. The builder is moved,
            // not copied, so nothing remains at 1.5.
            if (lastTime != null && (animationLength - lastTime) > 0.0001f && !builders.containsKey(animationLength)) {
                KeyframeBuilder last = builders.remove(lastTime);
                if (last != null) {
                    builders.put(animationLength, last);
                }
            }
        }

        for (Map.Entry<Float, KeyframeBuilder> entry : builders.entrySet()) {
            KeyframeBuilder b = entry.getValue();
            // Each vector is copied so the Keyframe does not share objects with the builder.
            Vector3f pos = b.position != null ? new Vector3f(b.position) : null;
            Vector3f rotEuler = b.rotationEuler != null ? new Vector3f(b.rotationEuler) : null;
            Quaternionf rot = b.rotation != null ? new Quaternionf(b.rotation) : null;
            Vector3f scl = b.scale != null ? new Vector3f(b.scale) : null;
            // A keyframe with no lerp_mode or easing in any of its channels defaults to "linear".
            String interpolation = b.interpolation != null ? b.interpolation : "linear";

            track.addKeyframe(new Keyframe(
                    entry.getKey(),
                    pos,
                    rotEuler,
                    rot,
                    scl,
                    interpolation
            ));
        }

        return track;
    }

    /**
     * Float keys are autoboxed. The first channel seen at a time creates an empty builder, and
     * later channels at that time fill it in.
     */
    private static KeyframeBuilder getBuilder(Map<Float, KeyframeBuilder> map, float time) {
        return map.computeIfAbsent(time, k -> new KeyframeBuilder());
    }
    
    /**
     * Collects the channels authored at one time. A null field means that channel has no keyframe
     * at this time, and it is passed to Keyframe as null.
     */
    private static class KeyframeBuilder {
        Vector3f position;
        Vector3f rotationEuler;
        Quaternionf rotation;
        Vector3f scale;
        String interpolation;
    }

    /**
     * Reads [x, y, z] after unwrapping pre/post objects and remaps the axes. For example, [1, 2,
     * 3] becomes (1, -3, -2), or (-1, -3, 2) for bones whose lowercased name contains "itemgrip".
     * A missing or non-array value yields the origin.
     */
    private static Vector3f parsePosition(JsonElement el, String boneName) {
        el = unwrapKeyframeElement(el);
        if (el != null && el.isJsonArray()) {
            float x = el.getAsJsonArray().get(0).getAsFloat();
            float y = el.getAsJsonArray().get(1).getAsFloat();
            float z = el.getAsJsonArray().get(2).getAsFloat();
            if (shouldFlipGripZ(boneName)) {
                return new Vector3f(-x, -z, y);
            }
            return new Vector3f(x, -z, -y);
        }
        return new Vector3f(0, 0, 0);
    }

    /**
     * Converts the remapped degrees from parseRotation to radians and builds the quaternion with
     * rotation order ZYX, passing the Z angle first.
     */
    private static Quaternionf parseEuler(JsonElement el) {
        Vector3f e = parseRotation(el);
        float rx = (float) Math.toRadians(e.x);
        float ry = (float) Math.toRadians(e.y);
        float rz = (float) Math.toRadians(e.z);
        return new Quaternionf().rotationZYX(rz, ry, rx);
    }

    /**
     * Remaps [x, y, z] degrees to (x, -z, y), so [10, 20, 30] becomes (10, -30, 20). Unlike
     * position, no bone gets a different mapping. Non-array input gives zero rotation.
     */
    private static Vector3f parseRotation(JsonElement el) {
        el = unwrapKeyframeElement(el);
        if (el != null && el.isJsonArray()) {
            float x = el.getAsJsonArray().get(0).getAsFloat();
            float y = el.getAsJsonArray().get(1).getAsFloat();
            float z = el.getAsJsonArray().get(2).getAsFloat();
            return new Vector3f(x, -z, y);
        }
        return new Vector3f(0, 0, 0);
    }

    /**
     * Keeps [x, y, z] unchanged, except for bones whose lowercased name contains "item", where y
     * and z swap: [1, 2, 3] becomes (1, 3, 2). "itemgrip" contains "item", so grip bones swap too.
     * Non-array input yields unit scale (1, 1, 1) rather than zero, so the bone keeps its size.
     */
    private static Vector3f parseScale(JsonElement el, String boneName) {
        el = unwrapKeyframeElement(el);
        if (el != null && el.isJsonArray()) {
            float x = el.getAsJsonArray().get(0).getAsFloat();
            float y = el.getAsJsonArray().get(1).getAsFloat();
            float z = el.getAsJsonArray().get(2).getAsFloat();
            if (shouldSwapScaleAxes(boneName)) {
                return new Vector3f(x, z, y);
            }
            return new Vector3f(x, y, z);
        }
        return new Vector3f(1, 1, 1);
    }

    /**
     * Only object-form keyframes can carry a mode. lerp_mode takes precedence over easing, and
     * both are trimmed and lowercased, so " Linear " becomes "linear". Array-form keyframes return
     * null, so the caller keeps any mode already set at that time.
     */
    private static String readInterpolation(JsonElement el) {
        if (el == null || !el.isJsonObject()) return null;
        JsonObject obj = el.getAsJsonObject();
        if (obj.has("lerp_mode")) {
            return obj.get("lerp_mode").getAsString().trim().toLowerCase(java.util.Locale.ROOT);
        }
        if (obj.has("easing")) {
            return obj.get("easing").getAsString().trim().toLowerCase(java.util.Locale.ROOT);
        }
        return null;
    }

    private static boolean shouldSwapScaleAxes(String boneName) {
        if (boneName == null) return false;
        String name = boneName.toLowerCase(java.util.Locale.ROOT);
        // This is a substring match, so "left_item" and "ItemGrip" both qualify.
        return name.contains("item");
    }

    /**
     * Case-insensitive substring test; a null name is not flipped.
     */
    private static boolean shouldFlipGripZ(String boneName) {
        if (boneName == null) return false;
        String name = boneName.toLowerCase(java.util.Locale.ROOT);
        return name.contains("itemgrip");
    }

    /**
     * Reduces an object-form keyframe to its value, preferring "post", then "vector", then "pre".
     * For example, {"pre": [0,0,0], "post": [1,1,1]} yields [1,1,1]. Arrays pass through and JSON
     * null becomes null. An object with none of these keys is returned unchanged, so the parsers
     * fall back to their defaults.
     */
    private static JsonElement unwrapKeyframeElement(JsonElement el) {
        if (el == null || el.isJsonNull()) return null;
        if (!el.isJsonObject()) return el;
        JsonObject obj = el.getAsJsonObject();
        if (obj.has("post")) return obj.get("post");
        if (obj.has("vector")) return obj.get("vector");
        if (obj.has("pre")) return obj.get("pre");
        return el;
    }

    /**
     * Adds effect strings from effects, effect, events and event, in that order, plus timed sounds
     * from sound_effects. A clip may use several of these keys, and all of them are collected.
     */
    static void parseEffects(AnimationClip clip, JsonObject animData) {
        if (clip == null || animData == null) return;
        if (animData.has("effects")) {
            collectEffectStrings(clip, animData.get("effects"));
        }
        if (animData.has("effect")) {
            collectEffectStrings(clip, animData.get("effect"));
        }
        if (animData.has("events")) {
            collectEffectStrings(clip, animData.get("events"));
        }
        if (animData.has("event")) {
            collectEffectStrings(clip, animData.get("event"));
        }
        if (animData.has("sound_effects")) {
            collectSoundEffects(clip, animData.get("sound_effects"));
        }
    }

    /**
     * Reads "timeline" as an object whose keys are times and whose values hold effect strings;
     * parseTime reads a non-numeric key as time 0. A "timeline" that is not an object makes
     * getAsJsonObject throw, which aborts the clip.
     */
    static void parseTimelineEffects(AnimationClip clip, JsonObject animData) {
        if (clip == null || animData == null || !animData.has("timeline")) return;
        JsonObject timeline = animData.getAsJsonObject("timeline");
        for (Map.Entry<String, JsonElement> entry : timeline.entrySet()) {
            float time = parseTime(entry.getKey());
            collectTimelineEffects(clip, time, entry.getValue());
        }
    }

    /**
     * Walks strings, arrays and object values recursively. Each string is split on semicolons,
     * trimmed and lowercased, so "Shake; Flash;" adds "shake" and "flash" and drops the empty
     * piece. Numbers, booleans and object keys are ignored.
     */
    private static void collectEffectStrings(AnimationClip clip, JsonElement element) {
        if (clip == null || element == null || element.isJsonNull()) return;
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            if (value == null || value.isEmpty()) return;
            String[] parts = value.split(";");
            for (String part : parts) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    clip.addEffect(trimmed.toLowerCase(java.util.Locale.ROOT));
                }
            }
            return;
        }
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectEffectStrings(clip, child);
            }
            return;
        }
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                collectEffectStrings(clip, entry.getValue());
            }
        }
    }

    /**
     * Uses the same traversal as collectEffectStrings, but every string under one timeline entry
     * is tied to that entry's time, including strings nested in arrays or objects.
     */
    private static void collectTimelineEffects(AnimationClip clip, float time, JsonElement element) {
        if (clip == null || element == null || element.isJsonNull()) return;
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            if (value == null || value.isEmpty()) return;
            String[] parts = value.split(";");
            for (String part : parts) {
                String trimmed = part.trim();
                if (trimmed.isEmpty()) continue;
                clip.addTimelineEffect(time, trimmed.toLowerCase(java.util.Locale.ROOT));
            }
            return;
        }
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectTimelineEffects(clip, time, child);
            }
            return;
        }
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                collectTimelineEffects(clip, time, entry.getValue());
            }
        }
    }

    /**
     * Takes an object of time keys whose values are either an object with an "effect" string or a
     * bare string. Names are trimmed but, unlike effect strings, not lowercased. Blank names are
     * skipped, and other value types are ignored.
     */
    private static void collectSoundEffects(AnimationClip clip, JsonElement element) {
        if (clip == null || element == null || element.isJsonNull()) return;
        if (!element.isJsonObject()) return;
        JsonObject obj = element.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            float time = parseTime(entry.getKey());
            JsonElement value = entry.getValue();
            if (value != null && value.isJsonObject()) {
                JsonObject soundObj = value.getAsJsonObject();
                if (soundObj.has("effect")) {
                    String effect = soundObj.get("effect").getAsString();
                    if (effect == null || effect.isBlank()) continue;
                    clip.addSoundEffect(time, effect.trim());
                }
            } else if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                String effect = value.getAsString();
                if (effect == null || effect.isBlank()) continue;
                clip.addSoundEffect(time, effect.trim());
            }
        }
    }

    /**
     * Lenient time parse: null, empty or non-numeric keys give 0.0, so "0.25" is 0.25 but "start"
     * lands at time 0. Unlike bone keyframe times, a bad key here does not abort the clip.
     */
    private static float parseTime(String key) {
        if (key == null || key.isEmpty()) return 0.0f;
        try {
            return Float.parseFloat(key);
        } catch (NumberFormatException ignored) {
            return 0.0f;
        }
    }

    /**
     * Boolean true, or the strings "loop" or "true" in any case with spaces trimmed, enables
     * looping. "hold_on_last_frame" sets only the hold flag and leaves loop false. Numbers, other
     * strings and a missing key set neither flag.
     */
    private static LoopInfo parseLoopInfo(JsonObject animData) {
        boolean loop = false;
        boolean holdOnLastFrame = false;
        if (animData == null || !animData.has("loop")) return new LoopInfo(false, false);
        JsonElement loopEl = animData.get("loop");
        if (loopEl.isJsonPrimitive()) {
            if (loopEl.getAsJsonPrimitive().isBoolean()) {
                loop = loopEl.getAsBoolean();
            } else if (loopEl.getAsJsonPrimitive().isString()) {
                String value = loopEl.getAsString().toLowerCase(java.util.Locale.ROOT).trim();
                if ("hold_on_last_frame".equals(value)) {
                    holdOnLastFrame = true;
                } else if ("loop".equals(value) || "true".equals(value)) {
                    loop = true;
                }
            }
        }
        return new LoopInfo(loop, holdOnLastFrame);
    }

    /**
     * Pairs the two flags that parseLoopInfo derives from one "loop" value.
     */
    private static final record LoopInfo(boolean loop, boolean holdOnLastFrame) {}

    /**
     * Parses every clip in one file into result, replacing clips with the same key. A clip whose
     * buildClip throws is skipped on its own. A failure reading the file leaves result with
     * whatever was put before it.
     */
    private static void loadFromResource(Resource resource, Map<String, AnimationClip> result) {
        if (resource == null || result == null) return;
        try (InputStreamReader reader = new InputStreamReader(resource.m_215507_())) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject animationsObj = json.getAsJsonObject("animations");
            if (animationsObj == null) return;
            for (Map.Entry<String, JsonElement> entry : animationsObj.entrySet()) {
                // Non-object values such as strings or arrays under "animations" are not clips and
                // are skipped.
                if (entry == null || entry.getKey() == null || !entry.getValue().isJsonObject()) continue;
                AnimationClip clip;
                try {
                    clip = buildClip(entry.getKey(), entry.getValue().getAsJsonObject());
                } catch (Exception e) {
                    continue;
                }
                if (clip != null) result.put(entry.getKey(), clip);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Gets the list of Resources that m_213829_ returns for id and stores each one's clips under
     * an option id derived from its pack id. The list is walked from last to first, so when two
     * entries map to the same option id, the one at the lower index is applied last and kept.
     */
    private static void loadVariantsFromResourceStack(ResourceManager manager, ResourceLocation id, Map<String, LinkedHashMap<String, AnimationClip>> result) {
        if (manager == null || id == null || result == null) return;
        List<Resource> stack = manager.m_213829_(id);
        if (stack == null || stack.isEmpty()) return;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Resource resource = stack.get(i);
            if (resource == null) continue;
            // For example, a pack id of "vanilla" maps to punchy_default, so that copy replaces
            // the bundled default clip rather than adding a new option.
            String optionId = optionIdFromPackId(resource.m_215506_());
            loadVariantFromResource(resource, optionId, result);
        }
    }

    /**
     * Parses one resource and files each clip under result[animation key][optionId]. An existing
     * option keeps its place in the LinkedHashMap while its clip is replaced. As in
     * loadFromResource, a clip that throws is skipped, and a file that fails to read adds nothing
     * more.
     */
    private static void loadVariantFromResource(Resource resource, String optionId, Map<String, LinkedHashMap<String, AnimationClip>> result) {
        if (resource == null || optionId == null || result == null) return;
        try (InputStreamReader reader = new InputStreamReader(resource.m_215507_())) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject animationsObj = json.getAsJsonObject("animations");
            if (animationsObj == null) return;
            for (Map.Entry<String, JsonElement> entry : animationsObj.entrySet()) {
                if (entry == null || entry.getKey() == null || !entry.getValue().isJsonObject()) continue;
                AnimationClip clip;
                try {
                    clip = buildClip(entry.getKey(), entry.getValue().getAsJsonObject());
                } catch (Exception e) {
                    continue;
                }
                if (clip == null) continue;
                // Creating the inner map on first use means keys absent from the bundled file
                // still get an entry, starting with this pack's option.
                LinkedHashMap<String, AnimationClip> clipOptions = result.computeIfAbsent(entry.getKey(), k -> new LinkedHashMap<>());
                clipOptions.put(optionId, clip);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a clip from one animation object. The length defaults to 0 when animation_length is
     * missing. The two defined flags record whether length and loop were given, so a default 0
     * length or false loop can be told apart from an explicit one. Bone tracks are stretched only
     * when the loop mode is hold_on_last_frame. Exceptions from malformed values reach the caller.
     */
    private static AnimationClip buildClip(String name, JsonObject animData) {
        if (name == null || animData == null) return null;
        float length = animData.has("animation_length") ? animData.get("animation_length").getAsFloat() : 0f;
        LoopInfo loopInfo = parseLoopInfo(animData);
        AnimationClip clip = new AnimationClip(name, length, loopInfo.loop);
        clip.setHoldOnLastFrame(loopInfo.holdOnLastFrame);
        clip.setLengthDefined(animData.has("animation_length"));
        clip.setLoopDefined(animData.has("loop"));
        if (animData.has("bones")) {
            JsonObject bonesObj = animData.getAsJsonObject("bones");
            for (String boneName : bonesObj.keySet()) {
                JsonObject boneData = bonesObj.getAsJsonObject(boneName);
                // Each bone's value must be an object; any other type makes getAsJsonObject throw,
                // and the exception reaches the caller.
                clip.addTrack(parseBoneTrack(boneName, boneData, length, loopInfo.holdOnLastFrame));
            }
        }
        // Effects are parsed after the tracks, and both only add to the clip.
        parseEffects(clip, animData);
        parseTimelineEffects(clip, animData);
        return clip;
    }

    /**
     * Reads player.animation.json from the classpath rather than the resource manager, so defaults
     * exist even when the manager is null. Here buildClip runs outside a per-clip try, so an
     * exception from one clip ends the loop through the outer catch and keeps only the clips put
     * before it.
     */
    private static void loadBundledDefaults(Map<String, AnimationClip> result) {
        if (result == null) return;
        try (InputStream stream = PunchyAnimationLoader.class.getResourceAsStream("/assets/punchy/animations/player.animation.json")) {
            if (stream == null) return;
            try (InputStreamReader reader = new InputStreamReader(stream)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject animationsObj = json.getAsJsonObject("animations");
                if (animationsObj == null) return;
                for (Map.Entry<String, JsonElement> entry : animationsObj.entrySet()) {
                    if (entry == null || entry.getKey() == null || !entry.getValue().isJsonObject()) continue;
                    AnimationClip clip = buildClip(entry.getKey(), entry.getValue().getAsJsonObject());
                    if (clip != null) result.put(entry.getKey(), clip);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Variant counterpart of loadBundledDefaults: every bundled clip is stored under
     * DEFAULT_PACK_OPTION_ID, which makes it the first option for its key. As there, an exception
     * from one clip ends the loop.
     */
    private static void loadBundledDefaultsVariant(Map<String, LinkedHashMap<String, AnimationClip>> result) {
        if (result == null) return;
        try (InputStream stream = PunchyAnimationLoader.class.getResourceAsStream("/assets/punchy/animations/player.animation.json")) {
            if (stream == null) return;
            try (InputStreamReader reader = new InputStreamReader(stream)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject animationsObj = json.getAsJsonObject("animations");
                if (animationsObj == null) return;
                for (Map.Entry<String, JsonElement> entry : animationsObj.entrySet()) {
                    if (entry == null || entry.getKey() == null || !entry.getValue().isJsonObject()) continue;
                    AnimationClip clip = buildClip(entry.getKey(), entry.getValue().getAsJsonObject());
                    if (clip == null) continue;
                    LinkedHashMap<String, AnimationClip> variants = result.computeIfAbsent(entry.getKey(), k -> new LinkedHashMap<>());
                    variants.put(DEFAULT_PACK_OPTION_ID, clip);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps a pack id to an option id. After trimming and lowercasing, null, blank, "vanilla",
     * "punchy" and "mod_resources" all become punchy_default. Any other id becomes "pack:" plus
     * its normalized form, so " MyPack " gives "pack:mypack". Because several packs share the
     * default option, their clips overwrite each other there.
     */
    public static String optionIdFromPackId(String packId) {
        if (packId == null || packId.isBlank()) return DEFAULT_PACK_OPTION_ID;
        String normalized = packId.trim().toLowerCase(java.util.Locale.ROOT);
        if ("vanilla".equals(normalized) || "punchy".equals(normalized) || "mod_resources".equals(normalized)) {
            return DEFAULT_PACK_OPTION_ID;
        }
        return "pack:" + normalized;
    }
}
