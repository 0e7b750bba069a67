/*
 * Builds a map from animation name to third-person AnimationClip by reading JSON animation files
 * in a fixed order, so that later sources replace earlier clips of the same name. loadAll first
 * fills the map from a classpath default, then reads two base ids and two sorted groups of
 * per-weapon files through the resource manager. Each file goes through loadFromResource, which
 * turns each entry under "animations" into a clip with buildClip. parseBoneTrack merges rotation,
 * position and scale channels into one keyframe per timestamp. A bad file or entry is skipped
 * without stopping the rest.
 */
package punchy.client.animation.io;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.data.BoneTrack;
import punchy.util.ResourceLocationCompat;

/**
 * Loads 3P (third-person) animations from animations_3p directory.
 * 
 * Location: assets/punchy/animations_3p/{animation_name}.animation.json
 */
public class PunchyThirdPersonAnimationLoader {

    /**
     * Load all 3P animations from resource manager.
     * Bundled defaults are loaded first; resource entries with the same name replace them.
     * 
     * @param manager The Minecraft resource manager
     * @return Map of animation name to AnimationClip
     */
    public static Map<String, AnimationClip> loadAll(ResourceManager manager) {
        // The map is shared by every loader step below; each step only puts, never removes, so the
        // last source to define a name wins.
        Map<String, AnimationClip> result = new HashMap<>();

        // Always load bundled defaults first (guaranteed animation baseline).
        loadBundledDefaults(result);

        // Without a resource manager, use defaults only.
        if (manager == null) {
            // With no manager the result holds only what the bundled default produced, which may
            // be empty if that file was missing or unreadable.
            return result;
        }

        // Keep base 3P animation canonical in punchy namespace.
        ResourceLocation baseId = ResourceLocationCompat.fromNamespaceAndPath(
                "punchy",
                "animations/player_3_p.animation.json");
        // Entries in this file replace bundled clips with the same animation name.
        loadFromManager(manager, baseId, result);

        // Optional modpack pack may live at minecraft/punchy/animations/player_3_p.animation.json
        ResourceLocation minecraftBaseId = ResourceLocationCompat.fromNamespaceAndPath(
                "minecraft",
                "punchy/animations/player_3_p.animation.json");
        // Loaded after the punchy base id, so its clips win over both the bundled and the punchy
        // base versions.
        loadFromManager(manager, minecraftBaseId, result);

        // Load all per-weapon 3P files from the canonical path.
        Map<ResourceLocation, Resource> punchyFound = manager.m_214159_("animations_3p",
                loc -> loc.m_135827_().equals("punchy")
                        && loc.m_135815_().startsWith("animations_3p/")
                        && loc.m_135815_().endsWith(".animation.json"));
        // The returned map gives no fixed order, so ids are sorted by their string form; this
        // makes the winner of a duplicate animation name across files repeatable, namely the file
        // whose id sorts last.
        if (!punchyFound.isEmpty()) {
            List<ResourceLocation> ids = new ArrayList<>(punchyFound.keySet());
            ids.sort(Comparator.comparing(ResourceLocation::toString));
            for (ResourceLocation id : ids) {
                loadFromResource(punchyFound.get(id), result);
            }
        }

        // Load optional modpack overrides from minecraft/punchy/animations_3p/*.animation.json
        Map<ResourceLocation, Resource> minecraftFound = manager.m_214159_("punchy/animations_3p",
                loc -> loc.m_135827_().equals("minecraft")
                        && loc.m_135815_().startsWith("punchy/animations_3p/")
                        && loc.m_135815_().endsWith(".animation.json"));
        // Runs after the punchy group, so these files override every earlier source for matching
        // names, again in sorted id order.
        if (!minecraftFound.isEmpty()) {
            List<ResourceLocation> ids = new ArrayList<>(minecraftFound.keySet());
            ids.sort(Comparator.comparing(ResourceLocation::toString));
            for (ResourceLocation id : ids) {
                loadFromResource(minecraftFound.get(id), result);
            }
        }

        return result;
    }

    /**
     * Wraps loadFromResource for a single id; any exception from the lookup is swallowed, leaving
     * the map as it was.
     */
    private static void loadFromManager(ResourceManager manager, ResourceLocation id,
            Map<String, AnimationClip> result) {
        if (manager == null || id == null || result == null) {
            return;
        }
        try {
            Resource resource = manager.m_215593_(id);
            loadFromResource(resource, result);
        } catch (Exception e) {
            // Resource might not exist or is corrupt.
        }
    }

    /**
     * Reads one resource's JSON and puts each valid clip under its entry key, overwriting any clip
     * already stored under that name.
     */
    private static void loadFromResource(Resource resource, Map<String, AnimationClip> result) {
        if (resource == null || result == null) {
            return;
        }

        // A top-level value that is not an object, or an "animations" value that is not an object,
        // throws here or below and lands in the outer catch, so nothing from this file is added.
        try (InputStreamReader reader = new InputStreamReader(resource.m_215507_())) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

            JsonObject animationsObj = json.getAsJsonObject("animations");
            if (animationsObj == null) {
                return;
            }

            for (var animEntry : animationsObj.entrySet()) {
                // Entries whose value is not a JSON object, including JSON null, are skipped
                // rather than failing the file.
                if (animEntry == null || animEntry.getKey() == null || !animEntry.getValue().isJsonObject()) {
                    continue;
                }
                AnimationClip clip;
                // Each clip is built in its own try, so one malformed entry, such as a non-numeric
                // keyframe time, drops only that clip.
                try {
                    clip = buildClip(animEntry.getKey(), animEntry.getValue().getAsJsonObject());
                } catch (Exception e) {
                    // Malformed animation entry; skip it and keep loading the rest.
                    continue;
                }
                if (clip != null) {
                    result.put(animEntry.getKey(), clip);
                }
            }
        } catch (Exception e) {
            // Resource might be corrupted or empty.
        }
    }

    /**
     * Defaults are length 0 and loop false when the keys are absent; a present but non-numeric or
     * non-boolean value throws and the caller skips the clip.
     */
    private static AnimationClip buildClip(String name, JsonObject animData) {
        if (name == null || animData == null) {
            return null;
        }

        float length = animData.has("animation_length") ? animData.get("animation_length").getAsFloat() : 0;
        boolean loop = animData.has("loop") && animData.get("loop").getAsBoolean();
        
        AnimationClip clip = new AnimationClip(name, length, loop);

        if (animData.has("bones")) {
            JsonObject bonesObj = animData.getAsJsonObject("bones");
            for (String boneName : bonesObj.keySet()) {
                // Each bone value must be an object; otherwise getAsJsonObject throws and the
                // whole clip is dropped by the caller.
                JsonObject boneData = bonesObj.getAsJsonObject(boneName);
                BoneTrack track = parseBoneTrack(boneName, boneData);
                clip.addTrack(track);
            }
        }

        // Parse effects (optional) - shared with 1P
        PunchyAnimationLoader.parseEffects(clip, animData);
        // Effects are parsed by the shared first-person loader after all bone tracks are added.
        PunchyAnimationLoader.parseTimelineEffects(clip, animData);

        return clip;
    }

    /**
     * Keyframes are keyed by time in a TreeMap, so they are added to the track in ascending time
     * order, and channels given at the same time, for example rotation and scale both at "0.5",
     * end up in a single keyframe.
     */
    private static BoneTrack parseBoneTrack(String boneName, JsonObject data) {
        BoneTrack track = new BoneTrack(boneName);

        // Collect keyframes by timestamp
        Map<Float, KeyframeBuilder> builders = new TreeMap<>();

        // Rotation channel
        if (data.has("rotation")) {
            JsonElement rotEl = data.get("rotation");
            // An array form is a constant value stored at time 0; an object form maps time strings
            // to values, and a time key that is not a float throws NumberFormatException.
            if (rotEl.isJsonArray()) {
                // Static rotation at t=0
                KeyframeBuilder b = getBuilder(builders, 0f);
                b.rotationEuler = parseRotation(rotEl);
                // Both the raw Euler angles in degrees and the derived quaternion are kept on the
                // keyframe.
                b.rotation = parseEuler(rotEl);
            } else if (rotEl.isJsonObject()) {
                for (var r : rotEl.getAsJsonObject().entrySet()) {
                    KeyframeBuilder b = getBuilder(builders, Float.parseFloat(r.getKey()));
                    b.rotationEuler = parseRotation(r.getValue());
                    b.rotation = parseEuler(r.getValue());
                }
            }
        }

        // Position channel
        if (data.has("position")) {
            JsonElement posEl = data.get("position");
            if (posEl.isJsonArray()) {
                getBuilder(builders, 0f).position = parsePosition(posEl, boneName);
            } else if (posEl.isJsonObject()) {
                for (var r : posEl.getAsJsonObject().entrySet()) {
                    getBuilder(builders, Float.parseFloat(r.getKey())).position = parsePosition(r.getValue(), boneName);
                }
            }
        }

        // Scale channel
        if (data.has("scale")) {
            JsonElement scaleEl = data.get("scale");
            if (scaleEl.isJsonArray()) {
                getBuilder(builders, 0f).scale = parseScale(scaleEl, boneName);
            } else if (scaleEl.isJsonObject()) {
                for (var r : scaleEl.getAsJsonObject().entrySet()) {
                    getBuilder(builders, Float.parseFloat(r.getKey())).scale = parseScale(r.getValue(), boneName);
                }
            }
        }

        // Build keyframes
        for (var e : builders.entrySet()) {
            // A channel not given at this timestamp stays null in the keyframe rather than being
            // filled from neighbours; each value is copied into a new JOML object before use.
            KeyframeBuilder b = e.getValue();
            org.joml.Vector3f pos = b.position != null ? new org.joml.Vector3f(b.position) : null;
            org.joml.Vector3f rotEuler = b.rotationEuler != null ? new org.joml.Vector3f(b.rotationEuler) : null;
            org.joml.Quaternionf rot = b.rotation != null ? new org.joml.Quaternionf(b.rotation) : null;
            org.joml.Vector3f scl = b.scale != null ? new org.joml.Vector3f(b.scale) : null;
            // Every keyframe uses "linear" interpolation, as the JSON here supplies no easing.
            track.addKeyframe(new punchy.client.animation.data.Keyframe(
                    e.getKey(),
                    pos,
                    rotEuler,
                    rot,
                    scl,
                    "linear"));
        }

        return track;
    }

    private static KeyframeBuilder getBuilder(Map<Float, KeyframeBuilder> map, float time) {
        // Returns the existing builder for a timestamp so that later channels fill in the same
        // keyframe.
        return map.computeIfAbsent(time, k -> new KeyframeBuilder());
    }

    // Position (model-space mapping)
    private static org.joml.Vector3f parsePosition(JsonElement el, String boneName) {
        // Swaps and negates axes: [1, 2, 3] becomes (1, -3, -2); for a bone whose lowercased name
        // contains "itemgrip" it becomes (-1, -3, 2).
        if (el.isJsonArray()) {
            float x = el.getAsJsonArray().get(0).getAsFloat();
            float y = el.getAsJsonArray().get(1).getAsFloat();
            float z = el.getAsJsonArray().get(2).getAsFloat();
            if (shouldFlipGripZ(boneName)) {
                return new org.joml.Vector3f(-x, -z, y);
            }
            return new org.joml.Vector3f(x, -z, -y);
        }
        // A non-array value gives a zero offset rather than an error.
        return new org.joml.Vector3f(0f);
    }

    // Rotation
    private static org.joml.Quaternionf parseEuler(JsonElement el) {
        // Degrees are converted to radians and applied as rotationZYX(z, y, x); for example [90,
        // 0, 0] gives a quarter turn about X only.
        org.joml.Vector3f e = parseRotation(el);
        float rx = (float) Math.toRadians(e.x);
        float ry = (float) Math.toRadians(e.y);
        float rz = (float) Math.toRadians(e.z);
        return new org.joml.Quaternionf().rotationZYX(rz, ry, rx);
    }
    
    private static org.joml.Vector3f parseRotation(JsonElement el) {
        if (el.isJsonArray()) {
            float x = el.getAsJsonArray().get(0).getAsFloat();
            float y = el.getAsJsonArray().get(1).getAsFloat();
            float z = el.getAsJsonArray().get(2).getAsFloat();
            return new org.joml.Vector3f(x, y, z);
        }
        // Non-array values give zero rotation, which yields an identity quaternion in parseEuler.
        return new org.joml.Vector3f(0f);
    }

    private static org.joml.Vector3f parseScale(JsonElement el, String boneName) {
        if (el.isJsonArray()) {
            float x = el.getAsJsonArray().get(0).getAsFloat();
            float y = el.getAsJsonArray().get(1).getAsFloat();
            float z = el.getAsJsonArray().get(2).getAsFloat();
            // Bones whose name contains "item" swap Y and Z, so [1, 2, 3] becomes (1, 3, 2);
            // "itemgrip" bones match this too, because the name contains "item".
            if (shouldSwapScaleAxes(boneName)) {
                return new org.joml.Vector3f(x, z, y);
            }
            return new org.joml.Vector3f(x, y, z);
        }
        // A non-array value gives unit scale, leaving the bone's size unchanged.
        return new org.joml.Vector3f(1f, 1f, 1f);
    }

    private static boolean shouldSwapScaleAxes(String boneName) {
        if (boneName == null) {
            return false;
        }
        String name = boneName.toLowerCase(Locale.ROOT);
        // The lowercased check makes "Item", "ITEM" and "item" all match.
        return name.contains("item");
    }

    private static boolean shouldFlipGripZ(String boneName) {
        if (boneName == null) {
            return false;
        }
        String name = boneName.toLowerCase(Locale.ROOT);
        return name.contains("itemgrip");
    }

    /**
     * Collects the channels for one timestamp before they are turned into an immutable keyframe;
     * any field may stay null.
     */
    private static class KeyframeBuilder {
        org.joml.Vector3f position;
        org.joml.Vector3f rotationEuler;
        org.joml.Quaternionf rotation;
        org.joml.Vector3f scale;
    }

    /**
     * Load bundled defaults from mod resources as a baseline
     * for missing animations.
     */
    private static void loadBundledDefaults(Map<String, AnimationClip> result) {
        // Reads the same JSON shape as loadFromResource, but from the mod's classpath, so it works
        // even without a resource manager.
        if (result == null) {
            return;
        }
        try (InputStream stream = PunchyThirdPersonAnimationLoader.class
                .getResourceAsStream("/assets/punchy/animations/player_3_p.animation.json")) {
            // A missing classpath file simply leaves the map empty for later sources to fill.
            if (stream == null) {
                return;
            }
            try (InputStreamReader reader = new InputStreamReader(stream)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject animationsObj = json.getAsJsonObject("animations");
                if (animationsObj == null) {
                    return;
                }
                for (var animEntry : animationsObj.entrySet()) {
                    if (animEntry == null || animEntry.getKey() == null || !animEntry.getValue().isJsonObject()) {
                        continue;
                    }
                    // Unlike loadFromResource, buildClip is not guarded per entry here, so one bad
                    // entry ends the bundled load; clips already put stay in the map.
                    AnimationClip clip = buildClip(animEntry.getKey(), animEntry.getValue().getAsJsonObject());
                    if (clip != null) {
                        result.put(animEntry.getKey(), clip);
                    }
                }
            }
        } catch (Exception ignored) {
            // If bundled defaults fail, continue with resource-provided animations.
        }
    }
}
