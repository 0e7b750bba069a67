/*
 * Reads an animation JSON through a ResourceManager and turns each object under "animations" into
 * an AnimationClip. loadAll walks the clips, buildClip reads length and loop mode, parseBoneTrack
 * merges each bone's rotation, position and scale channels into time-ordered keyframes, and
 * parseTimelineEffects attaches timeline strings. Channel components may be numbers or strings
 * compiled into AnimationExpression, and position X and rotation X and Y are negated on the way
 * in. Any exception while loading is swallowed, so the caller gets whatever clips were collected
 * before it.
 */
package punchy.client.bedrockitems;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.data.AnimationExpression;
import punchy.client.animation.data.BoneTrack;
import punchy.client.animation.data.Keyframe;
import punchy.client.animation.data.VectorExpression;

/**
 * Holds only static helpers; nothing keeps state between calls.
 */
final class BedrockItemAnimationLoader {

    private BedrockItemAnimationLoader() {}

    /**
     * Returns a mutable HashMap that is empty when either argument is null, when there is no
     * "animations" object, or when loading fails before the first clip. Each clip goes in under
     * two keys: if animJson.m_135827_() returned ns, clip "idle" is stored under "idle" and
     * "ns:idle".
     */
    static Map<String, AnimationClip> loadAll(ResourceManager rm, ResourceLocation animJson) {
        Map<String, AnimationClip> animations = new HashMap<>();
        if (rm == null || animJson == null) return animations;

        try {
            // The reader is closed by try-with-resources before the JSON is walked; a root that is
            // not an object throws and ends up in the catch below.
            var res = rm.m_215593_(animJson);
            JsonObject json;
            try (var reader = new InputStreamReader(res.m_215507_())) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }

            // An absent key gives null here, while a non-object value throws and lands in the
            // catch.
            var animsObj = json.getAsJsonObject("animations");
            if (animsObj == null) return animations;

            for (var entry : animsObj.entrySet()) {
                if (!entry.getValue().isJsonObject()) continue;

                String name = entry.getKey();
                AnimationClip clip = buildClip(name, entry.getValue().getAsJsonObject());
                if (clip != null) {
                    animations.put(name, clip);
                    // A later clip with the same name overwrites the earlier one under both keys.
                    animations.put(animJson.m_135827_() + ":" + name, clip);
                }
            }
        } catch (Exception ignored) {
        }
        return animations;
    }

    /**
     * Returns null only when animData is null, so the null check in loadAll guards just that case.
     */
    private static AnimationClip buildClip(String name, JsonObject animData) {
        if (animData == null) return null;

        // A missing length becomes 0; a non-numeric value throws, which ends the whole load in
        // loadAll's catch.
        float length = animData.has("animation_length") ? animData.get("animation_length").getAsFloat() : 0.0f;
        boolean loop = false;
        boolean holdOnLastFrame = false;
        // A boolean is taken as is. The string "hold_on_last_frame" sets the hold flag and forces
        // loop off. Any other string goes through Boolean.parseBoolean, so " True " is trimmed and
        // lowercased to "true" and loops. Numbers leave loop false.
        if (animData.has("loop")) {
            JsonElement loopEl = animData.get("loop");
            if (loopEl != null && loopEl.isJsonPrimitive()) {
                JsonPrimitive prim = loopEl.getAsJsonPrimitive();
                if (prim.isBoolean()) {
                    loop = prim.getAsBoolean();
                } else if (prim.isString()) {
                    String value = prim.getAsString().trim().toLowerCase(Locale.ROOT);
                    if ("hold_on_last_frame".equals(value)) {
                        holdOnLastFrame = true;
                        loop = false;
                    } else {
                        loop = Boolean.parseBoolean(value);
                    }
                }
            }
        }

        AnimationClip clip = new AnimationClip(name, length, loop);
        if (holdOnLastFrame) {
            clip.setHoldOnLastFrame(true);
        }
        // Timeline effects are read only for clips that have a "bones" key.
        if (!animData.has("bones")) return clip;

        // "bones" must be an object, otherwise this throws and aborts loading.
        JsonObject bonesObj = animData.getAsJsonObject("bones");
        for (Map.Entry<String, JsonElement> entry : bonesObj.entrySet()) {
            if (!entry.getValue().isJsonObject()) continue;
            BoneTrack track = parseBoneTrack(entry.getKey(), entry.getValue().getAsJsonObject());
            if (track != null) clip.addTrack(track);
        }

        parseTimelineEffects(clip, animData);
        return clip;
    }

    /**
     * The TreeMap keyed by time merges the three channels, so rotation and position at 0.5 end up
     * in one keyframe, and keyframes are emitted in ascending time.
     */
    private static BoneTrack parseBoneTrack(String boneName, JsonObject data) {
        if (boneName == null || data == null) return null;
        BoneTrack track = new BoneTrack(boneName);

        TreeMap<Float, KeyframeBuilder> builders = new TreeMap<>();
        if (data.has("rotation")) {
            JsonElement rotEl = data.get("rotation");
            if (rotEl.isJsonArray()) {
                // The array form is a constant value, stored as a single keyframe at time 0.
                KeyframeBuilder b = getBuilder(builders, 0.0f);
                ParsedVec3 parsed = parseRotation(rotEl);
                b.rotationEuler = parsed.value;
                b.rotationExpression = parsed.expression;
                // Rotation is kept three ways: sign-flipped Euler degrees, the expression, and a
                // quaternion from those degrees. When a component is an expression its value is 0,
                // so that axis contributes nothing to the quaternion.
                b.rotation = parseEuler(parsed.value);
            } else if (rotEl.isJsonObject()) {
                for (var e : rotEl.getAsJsonObject().entrySet()) {
                    // Keys must parse as floats or the load aborts; "0.5" and "0.50" give the same
                    // float, so the later entry overwrites channels in the same builder.
                    KeyframeBuilder b = getBuilder(builders, Float.parseFloat(e.getKey()));
                    ParsedVec3 parsed = parseRotation(e.getValue());
                    b.rotationEuler = parsed.value;
                    b.rotationExpression = parsed.expression;
                    b.rotation = parseEuler(parsed.value);
                }
            }
        }

        if (data.has("position")) {
            JsonElement posEl = data.get("position");
            if (posEl.isJsonArray()) {
                ParsedVec3 parsed = parsePosition(posEl);
                KeyframeBuilder b = getBuilder(builders, 0.0f);
                b.position = parsed.value;
                b.positionExpression = parsed.expression;
            } else if (posEl.isJsonObject()) {
                for (var e : posEl.getAsJsonObject().entrySet()) {
                    ParsedVec3 parsed = parsePosition(e.getValue());
                    KeyframeBuilder b = getBuilder(builders, Float.parseFloat(e.getKey()));
                    b.position = parsed.value;
                    b.positionExpression = parsed.expression;
                }
            }
        }

        if (data.has("scale")) {
            JsonElement scaleEl = data.get("scale");
            if (scaleEl.isJsonArray()) {
                ParsedVec3 parsed = parseScale(scaleEl);
                KeyframeBuilder b = getBuilder(builders, 0.0f);
                b.scale = parsed.value;
                b.scaleExpression = parsed.expression;
            } else if (scaleEl.isJsonObject()) {
                for (var e : scaleEl.getAsJsonObject().entrySet()) {
                    ParsedVec3 parsed = parseScale(e.getValue());
                    KeyframeBuilder b = getBuilder(builders, Float.parseFloat(e.getKey()));
                    b.scale = parsed.value;
                    b.scaleExpression = parsed.expression;
                }
            }
        }

        // Each vector and quaternion is copied so the keyframe shares no objects with the builder.
        // Channels never set stay null, and interpolation is always "linear".
        for (var e : builders.entrySet()) {
            KeyframeBuilder b = e.getValue();
            Vector3f pos = b.position != null ? new Vector3f(b.position) : null;
            Vector3f rotEuler = b.rotationEuler != null ? new Vector3f(b.rotationEuler) : null;
            Quaternionf rot = b.rotation != null ? new Quaternionf(b.rotation) : null;
            Vector3f scl = b.scale != null ? new Vector3f(b.scale) : null;
            VectorExpression posExpr = b.positionExpression;
            VectorExpression rotExpr = b.rotationExpression;
            VectorExpression sclExpr = b.scaleExpression;
            track.addKeyframe(new Keyframe(e.getKey(), pos, rotEuler, rot, scl, "linear", posExpr, rotExpr, sclExpr));
        }

        return track;
    }

    private static KeyframeBuilder getBuilder(Map<Float, KeyframeBuilder> map, float time) {
        return map.computeIfAbsent(time, k -> new KeyframeBuilder());
    }

    /**
     * Mutable accumulator for one keyframe time; each field stays null until its channel is seen.
     */
    private static class KeyframeBuilder {
        Vector3f position;
        Vector3f rotationEuler;
        Quaternionf rotation;
        Vector3f scale;
        VectorExpression positionExpression;
        VectorExpression rotationExpression;
        VectorExpression scaleExpression;
    }

    /**
     * When expr is non-null, value is 0 and the expression carries the component.
     */
    private record ValueOrExpr(double value, AnimationExpression expr) {}
    private record ParsedVec3(Vector3f value, VectorExpression expression) {}

    /**
     * After unwrapping, the array needs at least three elements, or get throws and aborts the
     * load. [1, 2, 3] becomes (-1, 2, 3). Anything that is not an array falls back to zero with no
     * expression.
     */
    private static ParsedVec3 parsePosition(JsonElement el) {
        el = unwrapKeyframeElement(el);
        if (el != null && el.isJsonArray()) {
            ValueOrExpr x = parseValue(el.getAsJsonArray().get(0));
            ValueOrExpr y = parseValue(el.getAsJsonArray().get(1));
            ValueOrExpr z = parseValue(el.getAsJsonArray().get(2));
            // X is mirrored when converting from Bedrock coordinates
            return new ParsedVec3(
                    new Vector3f(-(float) x.value, (float) y.value, (float) z.value),
                    new VectorExpression(negate(x.expr), y.expr, z.expr)
            );
        }
        return new ParsedVec3(new Vector3f(0, 0, 0), null);
    }

    /**
     * Degrees become radians, so 90 becomes π/2, and JOML's rotationXYZ builds the quaternion as
     * rotationX, then rotateY, then rotateZ.
     */
    private static Quaternionf parseEuler(Vector3f e) {
        float rx = (float) Math.toRadians(e.x);
        float ry = (float) Math.toRadians(e.y);
        float rz = (float) Math.toRadians(e.z);
        return new Quaternionf().rotationXYZ(rx, ry, rz);
    }

    /**
     * [10, 20, 30] becomes (-10, -20, 30); a non-array falls back to zero rotation with no
     * expression.
     */
    private static ParsedVec3 parseRotation(JsonElement el) {
        el = unwrapKeyframeElement(el);
        if (el != null && el.isJsonArray()) {
            ValueOrExpr x = parseValue(el.getAsJsonArray().get(0));
            ValueOrExpr y = parseValue(el.getAsJsonArray().get(1));
            ValueOrExpr z = parseValue(el.getAsJsonArray().get(2));
            // X and Y rotations are flipped when converting from Bedrock coordinates
            return new ParsedVec3(
                    new Vector3f(-(float) x.value, -(float) y.value, (float) z.value),
                    new VectorExpression(negate(x.expr), negate(y.expr), z.expr)
            );
        }
        return new ParsedVec3(new Vector3f(0, 0, 0), null);
    }

    /**
     * Scale is not flipped, and the fallback is (1, 1, 1), so an unreadable value keeps the bone
     * at its normal size.
     */
    private static ParsedVec3 parseScale(JsonElement el) {
        el = unwrapKeyframeElement(el);
        if (el != null && el.isJsonArray()) {
            ValueOrExpr x = parseValue(el.getAsJsonArray().get(0));
            ValueOrExpr y = parseValue(el.getAsJsonArray().get(1));
            ValueOrExpr z = parseValue(el.getAsJsonArray().get(2));
            return new ParsedVec3(
                    new Vector3f((float) x.value, (float) y.value, (float) z.value),
                    new VectorExpression(x.expr, y.expr, z.expr)
            );
        }
        return new ParsedVec3(new Vector3f(1, 1, 1), null);
    }

    // Keyframe objects may hold "post", "vector" or "pre" values; take the first present in that order
    private static JsonElement unwrapKeyframeElement(JsonElement el) {
        // Null or JSON null yields null, so the parse methods use their defaults. An object with
        // none of the three keys is returned unchanged; it then fails their array check and also
        // gets the default.
        if (el == null || el.isJsonNull()) return null;
        if (!el.isJsonObject()) return el;
        JsonObject obj = el.getAsJsonObject();
        if (obj.has("post")) return obj.get("post");
        if (obj.has("vector")) return obj.get("vector");
        if (obj.has("pre")) return obj.get("pre");
        return el;
    }

    /**
     * Numbers are used directly. A string is compiled first and parsed as a double only when
     * compile returns null. A failure at either step, or any other element type, gives 0 with no
     * expression.
     */
    private static ValueOrExpr parseValue(JsonElement element) {
        if (element == null || element.isJsonNull()) return new ValueOrExpr(0.0, null);
        try {
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
                return new ValueOrExpr(element.getAsDouble(), null);
            }
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                String text = element.getAsString();
                if (text == null) return new ValueOrExpr(0.0, null);
                AnimationExpression expr = AnimationExpression.compile(text);
                if (expr != null) return new ValueOrExpr(0.0, expr);
                return new ValueOrExpr(Double.parseDouble(text), null);
            }
        } catch (Exception ignored) {}
        return new ValueOrExpr(0.0, null);
    }

    private static AnimationExpression negate(AnimationExpression expr) {
        return AnimationExpression.negated(expr);
    }

    /**
     * "timeline" must be an object; unlike bone keys, an unparseable time key does not throw but
     * maps to 0 through parseTime.
     */
    private static void parseTimelineEffects(AnimationClip clip, JsonObject animData) {
        if (clip == null || animData == null || !animData.has("timeline")) return;
        JsonObject timeline = animData.getAsJsonObject("timeline");
        for (var entry : timeline.entrySet()) {
            float time = parseTime(entry.getKey());
            collectTimelineEffects(clip, time, entry.getValue());
        }
    }

    /**
     * Walks strings, arrays and objects recursively, giving every nested string the same time;
     * numbers and booleans are ignored. "A; b;;" at 1.0 adds "a" and "b" at 1.0, dropping the
     * empty pieces.
     */
    private static void collectTimelineEffects(AnimationClip clip, float time, JsonElement element) {
        if (clip == null || element == null || element.isJsonNull()) return;
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            if (value != null && !value.isEmpty()) {
                String[] parts = value.split(";");
                for (String part : parts) {
                    String trimmed = part.trim();
                    if (!trimmed.isEmpty()) {
                        clip.addTimelineEffect(time, trimmed.toLowerCase(Locale.ROOT));
                    }
                }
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
            for (var entry : obj.entrySet()) {
                collectTimelineEffects(clip, time, entry.getValue());
            }
        }
    }

    /**
     * Null, empty or non-numeric keys all become time 0.
     */
    private static float parseTime(String key) {
        if (key == null || key.isEmpty()) return 0.0f;
        try {
            return Float.parseFloat(key);
        } catch (NumberFormatException ignored) {
            return 0.0f;
        }
    }
}
