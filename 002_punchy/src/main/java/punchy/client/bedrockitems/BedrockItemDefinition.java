/*
 * Reads JSON item definitions from the resource manager and turns each one into a description of a
 * Bedrock-style item model. A description covers which item ids it applies to, its geometry,
 * texture and animation files, per-bone emission, texture, mirroring and physics options, hand
 * display transforms and particle scripts. loadAll lists the definition files, sorts them and
 * hands each one to parse, which returns null for files that lack items, geo or texture, or that
 * throw while being read. After construction, loadResources fills the mutable part: the geometry
 * model, the clips from every listed animation file and a cache of texture pixel sizes. Bone
 * mirror overrides run at the end of loadResources, so getAnimations returns the already flipped
 * keyframes.
 */
package punchy.client.bedrockitems;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.slf4j.Logger;

import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.data.BoneTrack;
import punchy.client.animation.data.Keyframe;
import punchy.config.PunchyTuningConfig;
import punchy.util.ResourceLocationCompat;

/**
 * Holds one parsed definition; everything except geoModel, animations, the texture pixel sizes and
 * their cache is fixed at construction.
 */
final class BedrockItemDefinition {
    /**
     * Only used to bind each modelPartsAnimation object onto CustomAnimationEntry by field name,
     * with default builder settings.
     */
    private static final Gson GSON = new GsonBuilder().create();
    private static final Logger LOGGER = LogUtils.getLogger();

    private final ResourceLocation id;
    private final List<String> items;
    private final ResourceLocation geoId;
    private final ResourceLocation textureId;
    private final List<ResourceLocation> animationFiles;
    private final List<PunchyTuningConfig.CustomAnimationEntry> modelPartsAnimation;
    private final List<String> definitionParticleEffects;
    /**
     * At most one transform per arm; parse fills RIGHT and LEFT independently, so either may be
     * absent and getDisplayTransform then returns null.
     */
    private final java.util.Map<HumanoidArm, DisplayTransform> displayTransforms;
    /**
     * Bone name to emission level in 1..100; parse drops bones whose clamped level is 0, and the
     * reserved keys blur, clamp, strength, intensity and brightness never appear here.
     */
    private final java.util.Map<String, Integer> boneEmission;
    private final java.util.Map<String, ResourceLocation> boneTextures;
    private final java.util.Map<String, TextureAnimSpec> boneTextureAnim;
    private final java.util.Map<String, BoneMirrorSpec> boneMirror;
    private final Set<String> disablePhysicsBones;
    private final Set<String> cameraTransparentBones;
    private final boolean boneEmissionBlur;
    private final boolean boneEmissionClamp;
    private final int boneEmissionStrength;
    /**
     * Defaults are 1, 1 and 0; the constructor raises frames and frame time below 1 to 1 and turns
     * a frame height below 1 into 0.
     */
    private final int textureAnimFrames;
    private final int textureAnimFrameTime;
    private final int textureAnimFrameHeight;
    private final boolean physicsFeedback;
    /**
     * Null or blank means the definition applies whatever the stack is called; see
     * matchesCustomName.
     */
    private final String customName;
    /**
     * Loaded by the first loadResources call and not reloaded afterwards, even when a later call
     * passes another manager.
     */
    private BedrockItemGeoModel geoModel;
    /**
     * The same map instance for the object's whole life: loadResources clears and refills it, so a
     * reference taken from getAnimations sees each reload.
     */
    private final java.util.Map<String, AnimationClip> animations = new java.util.HashMap<>();
    /**
     * Pixel size of the main texture; stays 0 until loadResources reads it, and keeps its previous
     * value when that read fails.
     */
    private int texturePixelWidth;
    private int texturePixelHeight;
    /**
     * Texture id to {width, height}; only successful reads are stored, so a missing or unreadable
     * texture has no entry and getTexturePixelSize returns null for it.
     */
    private final java.util.Map<ResourceLocation, int[]> textureSizeCache = new java.util.HashMap<>();

    /**
     * Null collections become empty immutable ones. The per-bone maps, the two bone sets and the
     * particle list are copied, while items, animationFiles, modelPartsAnimation and
     * displayTransforms keep the caller's instances, so later changes to those show through the
     * getters.
     */
    BedrockItemDefinition(
        ResourceLocation id,
        List<String> items,
        ResourceLocation geoId,
        ResourceLocation textureId,
        List<ResourceLocation> animationFiles,
        List<PunchyTuningConfig.CustomAnimationEntry> modelPartsAnimation,
        List<String> definitionParticleEffects,
        java.util.Map<String, Integer> boneEmission,
        java.util.Map<String, ResourceLocation> boneTextures,
        java.util.Map<String, TextureAnimSpec> boneTextureAnim,
        java.util.Map<String, BoneMirrorSpec> boneMirror,
        Set<String> disablePhysicsBones,
        Set<String> cameraTransparentBones,
        boolean boneEmissionBlur,
        boolean boneEmissionClamp,
        int boneEmissionStrength,
        int textureAnimFrames,
        int textureAnimFrameTime,
        int textureAnimFrameHeight,
        boolean physicsFeedback,
        java.util.Map<HumanoidArm, DisplayTransform> displayTransforms,
        String customName
    ) {
        this.id = id;
        this.items = items == null ? List.of() : items;
        this.geoId = geoId;
        this.textureId = textureId;
        this.animationFiles = animationFiles == null ? List.of() : animationFiles;
        this.modelPartsAnimation = modelPartsAnimation == null ? List.of() : modelPartsAnimation;
        this.definitionParticleEffects = definitionParticleEffects == null ? List.of() : new ArrayList<>(definitionParticleEffects);
        this.displayTransforms = displayTransforms == null ? java.util.Map.of() : displayTransforms;
        this.boneEmission = boneEmission == null ? java.util.Map.of() : new java.util.HashMap<>(boneEmission);
        this.boneTextures = boneTextures == null ? java.util.Map.of() : new java.util.HashMap<>(boneTextures);
        this.boneTextureAnim = boneTextureAnim == null ? java.util.Map.of() : new java.util.HashMap<>(boneTextureAnim);
        this.boneMirror = boneMirror == null ? java.util.Map.of() : new java.util.HashMap<>(boneMirror);
        this.disablePhysicsBones = disablePhysicsBones == null ? Set.of() : new HashSet<>(disablePhysicsBones);
        this.cameraTransparentBones = cameraTransparentBones == null ? Set.of() : new HashSet<>(cameraTransparentBones);
        this.boneEmissionBlur = boneEmissionBlur;
        this.boneEmissionClamp = boneEmissionClamp;
        this.boneEmissionStrength = Mth.m_14045_(boneEmissionStrength, 0, 100);
        // Counts below 1 are raised to 1, while a frame height below 1 becomes 0; for example
        // frames -3, frame time 0 and frame height -2 are stored as 1, 1 and 0.
        this.textureAnimFrames = textureAnimFrames < 1 ? 1 : textureAnimFrames;
        this.textureAnimFrameTime = textureAnimFrameTime < 1 ? 1 : textureAnimFrameTime;
        this.textureAnimFrameHeight = textureAnimFrameHeight < 1 ? 0 : textureAnimFrameHeight;
        this.physicsFeedback = physicsFeedback;
        this.customName = customName;
    }

    /**
     * Files that fail to parse are skipped, so the result can be shorter than the number of files
     * found; it is empty when manager is null or nothing matches.
     */
    static List<BedrockItemDefinition> loadAll(ResourceManager manager) {
        if (manager == null) {
            return List.of();
        }

        Map<ResourceLocation, Resource> found = new HashMap<>();
        // The filter keeps a location only when its m_135815_ string starts with the definitions
        // folder plus a slash and ends with .json, so any other file under that folder is ignored.
        found.putAll(manager.m_214159_("punchy/model_parts_items/definitions",
            loc -> loc.m_135815_().startsWith("punchy/model_parts_items/definitions/")
                && loc.m_135815_().endsWith(".json")));

        if (found.isEmpty()) {
            return List.of();
        }

        List<ResourceLocation> ids = new ArrayList<>(found.keySet());
        // Sorts by the whole id string, ignoring case, which gives an order that does not depend
        // on HashMap iteration; for example a path ending in Beta.json comes before one ending in
        // zeta.json.
        ids.sort((first, second) -> first.toString().compareToIgnoreCase(second.toString()));

        List<BedrockItemDefinition> defs = new ArrayList<>();
        for (ResourceLocation id : ids) {
            Resource res = found.get(id);
            // Every key came from found itself, so this only skips a null value.
            if (res == null) {
                continue;
            }
            BedrockItemDefinition def = parse(id, res);
            if (def != null) {
                defs.add(def);
            }
        }
        return defs;
    }

    /**
     * Everything runs inside one try block. Any exception ends the whole definition, not just the
     * field being read: an unreadable stream, a root that is not an object, or a field of the
     * wrong JSON type read with getAsString, getAsInt or getAsBoolean. In each case a warning is
     * logged with the id and null is returned.
     */
    private static BedrockItemDefinition parse(ResourceLocation id, Resource res) {
        try (InputStreamReader reader = new InputStreamReader(res.m_215507_())) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

            List<String> items = new ArrayList<>();
            // The plural key wins: when items is present, item is ignored even if items yields
            // nothing. Non-primitive entries and blanks are skipped and the rest trimmed, so [" a
            // ", "", 3] gives ["a", "3"].
            if (json.has("items")) {
                JsonArray arr = json.getAsJsonArray("items");
                if (arr != null) {
                    for (JsonElement el : arr) {
                        if (el != null && el.isJsonPrimitive()) {
                            String value = el.getAsString();
                            if (value != null && !value.isBlank()) {
                                items.add(value.trim());
                            }
                        }
                    }
                }
            } else if (json.has("item")) {
                String value = json.get("item").getAsString();
                if (value != null && !value.isBlank()) {
                    items.add(value.trim());
                }
            }

            // geo is kept as m_135820_ returns it; only the texture id goes through
            // normalizeTextureId.
            ResourceLocation geoId = json.has("geo")
                ? ResourceLocation.m_135820_(json.get("geo").getAsString())
                : null;

            ResourceLocation textureId = json.has("texture")
                ? ResourceLocation.m_135820_(json.get("texture").getAsString())
                : null;
            if (textureId != null) {
                textureId = normalizeTextureId(textureId);
            }

            List<ResourceLocation> animations = new ArrayList<>();
            // Same plural-over-singular rule as items; entries for which m_135820_ gives null are
            // dropped instead of failing the file.
            if (json.has("animations")) {
                JsonArray arr = json.getAsJsonArray("animations");
                if (arr != null) {
                    for (JsonElement el : arr) {
                        if (el != null && el.isJsonPrimitive()) {
                            ResourceLocation animId = ResourceLocation.m_135820_(el.getAsString());
                            if (animId != null) {
                                animations.add(animId);
                            }
                        }
                    }
                }
            } else if (json.has("animation")) {
                ResourceLocation animId = ResourceLocation.m_135820_(json.get("animation").getAsString());
                if (animId != null) {
                    animations.add(animId);
                }
            }

            List<PunchyTuningConfig.CustomAnimationEntry> modelParts = new ArrayList<>();
            // Each object entry is bound to CustomAnimationEntry by Gson; entries that are not
            // objects are skipped.
            if (json.has("modelPartsAnimation")) {
                JsonArray arr = json.getAsJsonArray("modelPartsAnimation");
                if (arr != null) {
                    for (JsonElement el : arr) {
                        if (el != null && el.isJsonObject()) {
                            PunchyTuningConfig.CustomAnimationEntry entry = GSON.fromJson(el, PunchyTuningConfig.CustomAnimationEntry.class);
                            if (entry != null) {
                                modelParts.add(entry);
                            }
                        }
                    }
                }
            }

            java.util.Map<HumanoidArm, DisplayTransform> display = new java.util.HashMap<>();
            // Each arm prefers its third-person entry and falls back to the first-person one. A
            // present key whose value is not an object makes getAsJsonObject throw, which drops
            // the definition.
            if (json.has("display")) {
                JsonObject displayObj = json.getAsJsonObject("display");
                DisplayTransform right = readDisplay(displayObj, "thirdperson_righthand");
                if (right == null) {
                    right = readDisplay(displayObj, "firstperson_righthand");
                }
                if (right != null) {
                    display.put(HumanoidArm.RIGHT, right);
                }
                DisplayTransform left = readDisplay(displayObj, "thirdperson_lefthand");
                if (left == null) {
                    left = readDisplay(displayObj, "firstperson_lefthand");
                }
                if (left != null) {
                    display.put(HumanoidArm.LEFT, left);
                }
            }

            String customName = null;
            // customName takes precedence over name. A blank value leaves no name, and the string
            // is stored untrimmed because matchesCustomName trims both sides when comparing.
            if (json.has("customName")) {
                String value = json.get("customName").getAsString();
                if (value != null && !value.isBlank()) {
                    customName = value;
                }
            } else if (json.has("name")) {
                String value = json.get("name").getAsString();
                if (value != null && !value.isBlank()) {
                    customName = value;
                }
            }

            // The three required parts are checked only here, after display and name were read; a
            // definition missing any of them returns null with no warning, unlike the exception
            // path.
            if (items.isEmpty() || geoId == null || textureId == null) {
                return null;
            }

            boolean physicsFeedback = false;
            // Three alias keys are checked in order and the first present one decides, even when
            // its value is not a primitive, in which case feedback stays false.
            if (json.has("physicsFeedback")) {
                JsonElement value = json.get("physicsFeedback");
                if (value != null && value.isJsonPrimitive()) {
                    physicsFeedback = value.getAsBoolean();
                }
            } else if (json.has("fallingFeedBack")) {
                JsonElement value = json.get("fallingFeedBack");
                if (value != null && value.isJsonPrimitive()) {
                    physicsFeedback = value.getAsBoolean();
                }
            } else if (json.has("fallingFeedback")) {
                JsonElement value = json.get("fallingFeedback");
                if (value != null && value.isJsonPrimitive()) {
                    physicsFeedback = value.getAsBoolean();
                }
            }

            // Defaults for the optional sections below; each section replaces its default only
            // when it produced at least one entry, so an empty result keeps the immutable empty
            // collection.
            java.util.Map<String, Integer> boneEmission = java.util.Map.of();
            boolean boneEmissionBlur = false;
            boolean boneEmissionClamp = false;
            int boneEmissionStrength = 100;
            int textureAnimFrames = 1;
            int textureAnimFrameTime = 1;
            int textureAnimFrameHeight = 0;
            java.util.Map<String, ResourceLocation> boneTextures = java.util.Map.of();
            java.util.Map<String, TextureAnimSpec> boneTextureAnim = java.util.Map.of();
            java.util.Map<String, BoneMirrorSpec> boneMirror = java.util.Map.of();
            Set<String> disablePhysicsBones = Set.of();
            Set<String> cameraTransparentBones = Set.of();
            if (json.has("bone_emission") && json.get("bone_emission").isJsonObject()) {
                JsonObject boneObj = json.getAsJsonObject("bone_emission");
                if (boneObj != null) {
                    java.util.Map<String, Integer> tmp = new java.util.HashMap<>();
                    for (java.util.Map.Entry<String, JsonElement> entry : boneObj.entrySet()) {
                        String key = entry.getKey();
                        if (key == null || key.isBlank()) {
                            continue;
                        }
                        // Reserved keys are matched case-insensitively and configure the whole
                        // emission pass instead of naming a bone, so a bone literally called Blur
                        // cannot be given a level here.
                        if ("blur".equalsIgnoreCase(key)) {
                            if (entry.getValue() != null && entry.getValue().isJsonPrimitive()) {
                                boneEmissionBlur = entry.getValue().getAsBoolean();
                            }
                            continue;
                        }
                        if ("clamp".equalsIgnoreCase(key)) {
                            if (entry.getValue() != null && entry.getValue().isJsonPrimitive()) {
                                boneEmissionClamp = entry.getValue().getAsBoolean();
                            }
                            continue;
                        }
                        // Three synonyms set the same global strength, clamped to 0..100; if
                        // several appear, the last in the object's entry order wins, e.g. strength
                        // 40 followed by brightness 250 leaves 100.
                        if ("strength".equalsIgnoreCase(key)
                            || "intensity".equalsIgnoreCase(key)
                            || "brightness".equalsIgnoreCase(key)) {
                            if (entry.getValue() != null && entry.getValue().isJsonPrimitive()) {
                                int strength = entry.getValue().getAsInt();
                                if (strength < 0) {
                                    strength = 0;
                                } else if (strength > 100) {
                                    strength = 100;
                                }
                                boneEmissionStrength = strength;
                            }
                            continue;
                        }
                        JsonElement value = entry.getValue();
                        // Only numeric primitives count as bone levels; a string such as "50" is
                        // skipped, and the key is stored as written, without the trimming
                        // bone_textures applies.
                        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
                            continue;
                        }
                        // Clamped to 0..100 and kept only when positive: 150 becomes 100, while
                        // -20 becomes 0 and is dropped. getAsInt drops the fraction, so 0.5 also
                        // ends at 0 and is dropped.
                        int emission = value.getAsInt();
                        if (emission < 0) {
                            emission = 0;
                        } else if (emission > 100) {
                            emission = 100;
                        }
                        if (emission > 0) {
                            tmp.put(key, emission);
                        }
                    }
                    if (!tmp.isEmpty()) {
                        boneEmission = tmp;
                    }
                }
            }
            // Two shapes are accepted: an object mapping bone name to texture, or an array of
            // {texture, bones[]} groups that share one texture. Any other shape leaves the empty
            // default.
            if (json.has("bone_textures")) {
                JsonElement boneTexEl = json.get("bone_textures");
                if (boneTexEl.isJsonObject()) {
                    JsonObject texObj = boneTexEl.getAsJsonObject();
                    java.util.Map<String, ResourceLocation> tmp = new java.util.HashMap<>();
                    for (java.util.Map.Entry<String, JsonElement> entry : texObj.entrySet()) {
                        String key = entry.getKey();
                        if (key == null || key.isBlank()) {
                            continue;
                        }
                        if (entry.getValue() == null || !entry.getValue().isJsonPrimitive()) {
                            continue;
                        }
                        // Keys are trimmed first, so " arm " and "arm" land on the same bone and
                        // the later entry overwrites the earlier one.
                        key = key.trim();
                        ResourceLocation texId = ResourceLocation.m_135820_(entry.getValue().getAsString());
                        if (texId == null) {
                            continue;
                        }
                        texId = normalizeTextureId(texId);
                        tmp.put(key, texId);
                    }
                    if (!tmp.isEmpty()) {
                        boneTextures = tmp;
                    }
                } else if (boneTexEl.isJsonArray()) {
                    JsonArray arr = boneTexEl.getAsJsonArray();
                    java.util.Map<String, ResourceLocation> tmp = new java.util.HashMap<>();
                    for (JsonElement el : arr) {
                        if (el == null || !el.isJsonObject()) {
                            continue;
                        }
                        JsonObject obj = el.getAsJsonObject();
                        if (!obj.has("texture") || !obj.get("texture").isJsonPrimitive()) {
                            continue;
                        }
                        ResourceLocation texId = ResourceLocation.m_135820_(obj.get("texture").getAsString());
                        if (texId == null) {
                            continue;
                        }
                        texId = normalizeTextureId(texId);
                        // A missing bones key skips the group; a present one must be an array,
                        // since getAsJsonArray throws otherwise and the definition is dropped.
                        JsonArray bones = obj.has("bones") ? obj.getAsJsonArray("bones") : null;
                        if (bones == null) {
                            continue;
                        }
                        for (JsonElement boneEl : bones) {
                            if (boneEl == null || !boneEl.isJsonPrimitive()) {
                                continue;
                            }
                            String boneName = boneEl.getAsString();
                            if (boneName != null && !boneName.isBlank()) {
                                // A bone listed in several groups keeps the texture of the last
                                // group that names it.
                                tmp.put(boneName.trim(), texId);
                            }
                        }
                    }
                    if (!tmp.isEmpty()) {
                        boneTextures = tmp;
                    }
                }
            }
            // Each present field is raised to at least 1; absent fields keep their defaults, so
            // frame_height stays 0 unless given.
            if (json.has("texture_anim") && json.get("texture_anim").isJsonObject()) {
                JsonObject animObj = json.getAsJsonObject("texture_anim");
                if (animObj.has("frames")) {
                    textureAnimFrames = Math.max(1, animObj.get("frames").getAsInt());
                }
                if (animObj.has("frametime")) {
                    textureAnimFrameTime = Math.max(1, animObj.get("frametime").getAsInt());
                }
                if (animObj.has("frame_height")) {
                    textureAnimFrameHeight = Math.max(1, animObj.get("frame_height").getAsInt());
                }
            }
            // Keys here are used untrimmed; entries whose value is not an object are skipped, and
            // TextureAnimSpec.fromJson applies the same bounds as texture_anim.
            if (json.has("bone_texture_anim") && json.get("bone_texture_anim").isJsonObject()) {
                JsonObject animObj = json.getAsJsonObject("bone_texture_anim");
                if (animObj != null) {
                    java.util.Map<String, TextureAnimSpec> tmp = new java.util.HashMap<>();
                    for (java.util.Map.Entry<String, JsonElement> entry : animObj.entrySet()) {
                        String key = entry.getKey();
                        if (key == null || key.isBlank() || entry.getValue() == null || !entry.getValue().isJsonObject()) {
                            continue;
                        }
                        TextureAnimSpec spec = TextureAnimSpec.fromJson(entry.getValue().getAsJsonObject());
                        if (spec != null) {
                            tmp.put(key, spec);
                        }
                    }
                    if (!tmp.isEmpty()) {
                        boneTextureAnim = tmp;
                    }
                }
            }
            // Values may be a boolean or an object with position and rotation flags (see
            // BoneMirrorSpec.fromJson); bone names are trimmed, and values that give no spec are
            // left out.
            if (json.has("bone_mirror")) {
                JsonElement mirrorEl = json.get("bone_mirror");
                if (mirrorEl != null && mirrorEl.isJsonObject()) {
                    java.util.Map<String, BoneMirrorSpec> tmp = new java.util.HashMap<>();
                    JsonObject mirrorObj = mirrorEl.getAsJsonObject();
                    for (java.util.Map.Entry<String, JsonElement> entry : mirrorObj.entrySet()) {
                        String bone = entry.getKey();
                        if (bone == null || bone.isBlank() || entry.getValue() == null) {
                            continue;
                        }
                        BoneMirrorSpec spec = BoneMirrorSpec.fromJson(entry.getValue());
                        if (spec != null) {
                            tmp.put(bone.trim(), spec);
                        }
                    }
                    if (!tmp.isEmpty()) {
                        boneMirror = tmp;
                    }
                }
            }

            JsonElement physicsEl = null;
            // disable_physics_bones wins over disable_pendulum_bones when both exist; only an
            // array is read, so a non-array value under the winning key leaves the set empty.
            if (json.has("disable_physics_bones")) {
                physicsEl = json.get("disable_physics_bones");
            } else if (json.has("disable_pendulum_bones")) {
                physicsEl = json.get("disable_pendulum_bones");
            }
            if (physicsEl != null && physicsEl.isJsonArray()) {
                Set<String> tmp = new HashSet<>();
                for (JsonElement el : physicsEl.getAsJsonArray()) {
                    if (el == null || !el.isJsonPrimitive()) {
                        continue;
                    }
                    String name = el.getAsString();
                    if (name == null || name.isBlank()) {
                        continue;
                    }
                    tmp.add(name.trim());
                }
                if (!tmp.isEmpty()) {
                    disablePhysicsBones = tmp;
                }
            }

            JsonElement cameraTransparentEl = null;
            // camera_transparent_bones is preferred over inside_visible_bones; parseBoneNameSet
            // returns an empty set for anything that is not an array.
            if (json.has("camera_transparent_bones")) {
                cameraTransparentEl = json.get("camera_transparent_bones");
            } else if (json.has("inside_visible_bones")) {
                cameraTransparentEl = json.get("inside_visible_bones");
            }
            if (cameraTransparentEl != null) {
                Set<String> tmp = parseBoneNameSet(cameraTransparentEl);
                if (!tmp.isEmpty()) {
                    cameraTransparentBones = tmp;
                }
            }

            // Effects from five keys are converted into particle(...) script strings, in key
            // order.
            List<String> definitionParticleEffects = readDefinitionParticleEffects(json);
            return new BedrockItemDefinition(id, items, geoId, textureId, animations, modelParts, definitionParticleEffects, boneEmission, boneTextures, boneTextureAnim, boneMirror, disablePhysicsBones, cameraTransparentBones, boneEmissionBlur, boneEmissionClamp, boneEmissionStrength, textureAnimFrames, textureAnimFrameTime, textureAnimFrameHeight, physicsFeedback, display, customName);
        } catch (Exception e) {
            LOGGER.warn("Failed to parse item definition {}", id, e);
            return null;
        }
    }

    /**
     * Collects the trimmed, non-blank primitive entries of an array; entries equal after trimming
     * collapse into one, and a null or non-array input gives an immutable empty set.
     */
    private static Set<String> parseBoneNameSet(JsonElement element) {
        if (element == null || !element.isJsonArray()) {
            return Set.of();
        }
        Set<String> out = new HashSet<>();
        for (JsonElement el : element.getAsJsonArray()) {
            if (el == null || !el.isJsonPrimitive()) {
                continue;
            }
            String value = el.getAsString();
            if (value == null || value.isBlank()) {
                continue;
            }
            out.add(value.trim());
        }
        return out;
    }

    /**
     * Reads the five keys in a fixed order and appends their effects in that order, so a
     * definition using both particle and particles gets both lists, particle first; a missing key
     * gives null and adds nothing.
     */
    private static List<String> readDefinitionParticleEffects(JsonObject json) {
        if (json == null) {
            return List.of();
        }
        List<String> out = new ArrayList<>();
        appendDefinitionParticleEffects(out, json.get("particle"));
        appendDefinitionParticleEffects(out, json.get("particles"));
        appendDefinitionParticleEffects(out, json.get("particle_effects"));
        appendDefinitionParticleEffects(out, json.get("particle_emission"));
        appendDefinitionParticleEffects(out, json.get("particleEmission"));
        return out.isEmpty() ? List.of() : out;
    }

    /**
     * Recursive: arrays are flattened to any depth, objects become particle(...) scripts and
     * string primitives are normalized; numbers, booleans and JSON nulls add nothing.
     */
    private static void appendDefinitionParticleEffects(List<String> out, JsonElement element) {
        if (out == null || element == null || element.isJsonNull()) {
            return;
        }
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                appendDefinitionParticleEffects(out, child);
            }
            return;
        }
        if (element.isJsonObject()) {
            String fromObject = definitionParticleObjectToScript(element.getAsJsonObject());
            if (fromObject != null && !fromObject.isBlank()) {
                out.add(fromObject);
            }
            return;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String normalized = normalizeDefinitionParticleEffect(element.getAsString());
            if (normalized != null && !normalized.isBlank()) {
                out.add(normalized);
            }
        }
    }

    /**
     * Three forms are accepted. An already wrapped particle(...) call is kept as trimmed, and a
     * string containing '=' is taken as a key=value body and wrapped, e.g. "type=flame, count=4"
     * becomes "particle(type=flame, count=4)". Otherwise the string goes through m_135820_, and a
     * non-null location becomes particle(type=<location>).
     */
    private static String normalizeDefinitionParticleEffect(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        String trimmed = raw.trim();
        if (trimmed.startsWith("particle(") && trimmed.endsWith(")")) {
            return trimmed;
        }
        if (trimmed.contains("=")) {
            return "particle(" + trimmed + ")";
        }
        ResourceLocation parsed = ResourceLocation.m_135820_(trimmed);
        if (parsed != null) {
            return "particle(type=" + parsed + ")";
        }
        return null;
    }

    /**
     * Builds key=value pairs joined by ", " in the object's entry order, e.g.
     * {"type":"x","offset":[0,1,0],"count":3} gives "particle(type=x, offset=0:1:0, count=3)". An
     * enabled primitive that getAsBoolean does not read as true turns the whole object off; this
     * includes any number and strings such as "no".
     */
    private static String definitionParticleObjectToScript(JsonObject object) {
        if (object == null) {
            return null;
        }
        if (object.has("enabled")
            && object.get("enabled").isJsonPrimitive()
            && !object.get("enabled").getAsBoolean()) {
            return null;
        }

        StringJoiner joiner = new StringJoiner(", ");
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String key = entry.getKey();
            // The enabled flag and the emission render hints never become script tokens.
            if (key == null || key.isBlank() || "enabled".equalsIgnoreCase(key) || isIgnoredDefinitionParticleRenderHint(key)) {
                continue;
            }
            // A triggers object expands into trigger_* tokens in place of a triggers= pair; a
            // triggers key holding any other type falls through and is tokenized like a normal
            // value.
            if ("triggers".equalsIgnoreCase(key) && entry.getValue() != null && entry.getValue().isJsonObject()) {
                appendDefinitionTriggerTokens(joiner, entry.getValue().getAsJsonObject());
                continue;
            }
            // A value that cannot be tokenized (null, an array not of length 3, an object without
            // x, y and z) drops only its own key.
            String value = definitionParticleValueToToken(entry.getValue());
            if (value == null || value.isBlank()) {
                continue;
            }
            joiner.add(key.trim() + "=" + value);
        }
        String body = joiner.toString();
        // An object whose every key was skipped gives null, so no empty particle() is produced.
        if (body.isBlank()) {
            return null;
        }
        return "particle(" + body + ")";
    }

    /**
     * Matched after trimming and lowercasing, so " Emissive_Strength " is ignored as well.
     */
    private static boolean isIgnoredDefinitionParticleRenderHint(String key) {
        if (key == null || key.isBlank()) {
            return false;
        }
        String normalized = key.trim().toLowerCase(Locale.ROOT);
        return "emissive_strength".equals(normalized)
            || "emission_strength".equals(normalized)
            || "emissive_blur".equals(normalized)
            || "emission_blur".equals(normalized)
            || "emissive_clamp".equals(normalized)
            || "emission_clamp".equals(normalized);
    }

    /**
     * Primitives pass through as their string form; three-element arrays and {x,y,z} objects both
     * become colon-separated triples, so [1,2.5,0] gives "1:2.5:0". A non-primitive element inside
     * the array rejects the whole value.
     */
    private static String definitionParticleValueToToken(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        }
        if (value.isJsonArray()) {
            JsonArray arr = value.getAsJsonArray();
            if (arr.size() != 3) {
                return null;
            }
            StringJoiner joiner = new StringJoiner(":");
            for (JsonElement element : arr) {
                if (element == null || !element.isJsonPrimitive()) {
                    return null;
                }
                joiner.add(element.getAsString());
            }
            return joiner.toString();
        }
        if (value.isJsonObject()) {
            JsonObject obj = value.getAsJsonObject();
            if (obj.has("x") && obj.has("y") && obj.has("z")
                && obj.get("x").isJsonPrimitive()
                && obj.get("y").isJsonPrimitive()
                && obj.get("z").isJsonPrimitive()) {
                return obj.get("x").getAsString() + ":" + obj.get("y").getAsString() + ":" + obj.get("z").getAsString();
            }
        }
        return null;
    }

    /**
     * Adds boolean trigger tokens in a fixed order, then falling, then biomes; each alias group
     * produces at most one token.
     */
    private static void appendDefinitionTriggerTokens(StringJoiner joiner, JsonObject triggers) {
        if (joiner == null || triggers == null) {
            return;
        }

        appendTrueTrigger(joiner, triggers, "trigger_jump", "jump", "triggerJump");
        appendTrueTrigger(joiner, triggers, "trigger_landing", "landing", "triggerLanding");
        appendTrueTrigger(joiner, triggers, "trigger_walking", "walking", "walkgin", "triggerWalking");
        appendTrueTrigger(joiner, triggers, "trigger_sprinting", "sprinting", "triggerSprinting");
        appendTrueTrigger(joiner, triggers, "trigger_swimming", "swimming", "swiming", "triggerSwimming");
        appendTrueTrigger(joiner, triggers, "trigger_attacking", "attacking", "attack", "triggerAttacking");
        appendTrueTrigger(joiner, triggers, "trigger_mining", "mining", "triggerMining");

        // falling accepts a boolean-like primitive, or an object, which always enables the trigger
        // and may add a minimum; e.g. {"falling":{"min":2}} adds trigger_falling=true and
        // trigger_falling_min_blocks=2.0.
        JsonElement falling = triggers.get("falling");
        if (falling != null && !falling.isJsonNull()) {
            if (falling.isJsonPrimitive()) {
                if (readBoolean(falling, false)) {
                    joiner.add("trigger_falling=true");
                }
            } else if (falling.isJsonObject()) {
                JsonObject obj = falling.getAsJsonObject();
                joiner.add("trigger_falling=true");
                Float minBlocks = readFallingMinBlocks(obj);
                if (minBlocks != null) {
                    joiner.add("trigger_falling_min_blocks=" + minBlocks);
                }
            }
        }

        JsonElement biome = triggers.get("biome");
        List<String> biomeNames = readTriggerBiomeNames(biome);
        if (!biomeNames.isEmpty()) {
            // Names are joined with '|', e.g. ["plains","desert"] gives
            // trigger_biomes=plains|desert; with no usable names no biome token is added.
            joiner.add("trigger_biomes=" + String.join("|", biomeNames));
        }
    }

    /**
     * Aliases are tried in order, and the first that reads as true adds tokenKey=true and stops. A
     * false or unreadable alias does not block later ones, so {"jump":false,"triggerJump":true}
     * still adds trigger_jump=true.
     */
    private static void appendTrueTrigger(StringJoiner joiner, JsonObject triggers, String tokenKey, String... keys) {
        if (joiner == null || triggers == null || tokenKey == null || keys == null || keys.length == 0) {
            return;
        }
        for (String key : keys) {
            if (key == null || key.isBlank()) {
                continue;
            }
            JsonElement element = triggers.get(key);
            if (readBoolean(element, false)) {
                joiner.add(tokenKey + "=true");
                return;
            }
        }
    }

    /**
     * Lenient reading: booleans as they are, numbers by whether their int value is nonzero, and
     * the strings true/1/yes or false/0/no in any case with surrounding spaces. Anything else
     * returns fallback, including JSON null, objects, arrays and strings like "maybe".
     */
    private static boolean readBoolean(JsonElement element, boolean fallback) {
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return fallback;
        }
        try {
            if (element.getAsJsonPrimitive().isBoolean()) {
                return element.getAsBoolean();
            }
            if (element.getAsJsonPrimitive().isNumber()) {
                return element.getAsInt() != 0;
            }
            if (!element.getAsJsonPrimitive().isString()) {
                return fallback;
            }
            String value = element.getAsString();
            if (value == null) {
                return fallback;
            }
            String normalized = value.trim().toLowerCase(Locale.ROOT);
            if ("true".equals(normalized) || "1".equals(normalized) || "yes".equals(normalized)) {
                return true;
            }
            if ("false".equals(normalized) || "0".equals(normalized) || "no".equals(normalized)) {
                return false;
            }
        } catch (Exception ignored) {
            return fallback;
        }
        return fallback;
    }

    /**
     * The first key in this list that holds a number wins and negatives become 0; e.g.
     * {"minHeight":-3,"min":5} gives 0.0 because minHeight is checked before min.
     */
    private static Float readFallingMinBlocks(JsonObject obj) {
        if (obj == null) {
            return null;
        }
        String[] keys = {"min_blocks", "minBlocks", "min_height", "minHeight", "min"};
        for (String key : keys) {
            JsonElement element = obj.get(key);
            if (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
                float value = element.getAsFloat();
                return value < 0.0f ? 0.0f : value;
            }
        }
        return null;
    }

    /**
     * Accepts a string, an array of strings, or an object holding names/biomes (list form, checked
     * first) or name/biome (single form), recursing into whichever it finds. Non-string entries
     * and blanks are dropped and names trimmed; when names exists, biomes is not read even if
     * names yields nothing.
     */
    private static List<String> readTriggerBiomeNames(JsonElement biome) {
        if (biome == null || biome.isJsonNull()) {
            return List.of();
        }
        List<String> out = new ArrayList<>();
        if (biome.isJsonPrimitive() && biome.getAsJsonPrimitive().isString()) {
            String value = biome.getAsString();
            if (value != null && !value.isBlank()) {
                out.add(value.trim());
            }
            return out;
        }
        if (biome.isJsonArray()) {
            for (JsonElement element : biome.getAsJsonArray()) {
                if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
                    continue;
                }
                String value = element.getAsString();
                if (value != null && !value.isBlank()) {
                    out.add(value.trim());
                }
            }
            return out;
        }
        if (!biome.isJsonObject()) {
            return out;
        }
        JsonObject obj = biome.getAsJsonObject();
        JsonElement names = obj.get("names");
        if (names == null) {
            names = obj.get("biomes");
        }
        if (names != null) {
            out.addAll(readTriggerBiomeNames(names));
            return out;
        }
        JsonElement one = obj.get("name");
        if (one == null) {
            one = obj.get("biome");
        }
        if (one != null) {
            out.addAll(readTriggerBiomeNames(one));
        }
        return out;
    }

    /**
     * Returns null when the key is missing; a present key must hold an object, since
     * getAsJsonObject throws otherwise.
     */
    private static DisplayTransform readDisplay(JsonObject displayObj, String key) {
        if (displayObj == null || key == null) {
            return null;
        }
        if (!displayObj.has(key)) {
            return null;
        }
        JsonObject entry = displayObj.getAsJsonObject(key);
        return DisplayTransform.fromJson(entry);
    }

    ResourceLocation getId() {
        return id;
    }

    List<String> getItems() {
        return items;
    }

    ResourceLocation getGeoId() {
        return geoId;
    }

    ResourceLocation getTextureId() {
        return textureId;
    }

    List<ResourceLocation> getAnimationFiles() {
        return animationFiles;
    }

    List<PunchyTuningConfig.CustomAnimationEntry> getModelPartsAnimation() {
        return modelPartsAnimation;
    }

    List<String> getDefinitionParticleEffects() {
        return definitionParticleEffects;
    }

    java.util.Map<String, Integer> getBoneEmission() {
        return boneEmission;
    }

    java.util.Map<String, ResourceLocation> getBoneTextures() {
        return boneTextures;
    }

    java.util.Map<String, TextureAnimSpec> getBoneTextureAnim() {
        return boneTextureAnim;
    }

    Set<String> getDisablePhysicsBones() {
        return disablePhysicsBones;
    }

    Set<String> getCameraTransparentBones() {
        return cameraTransparentBones;
    }

    boolean isBoneEmissionBlur() {
        return boneEmissionBlur;
    }

    boolean isBoneEmissionClamp() {
        return boneEmissionClamp;
    }

    int getBoneEmissionStrength() {
        return boneEmissionStrength;
    }

    int getTextureAnimFrames() {
        return textureAnimFrames;
    }

    int getTextureAnimFrameTime() {
        return textureAnimFrameTime;
    }

    int getTextureAnimFrameHeight() {
        return textureAnimFrameHeight;
    }

    boolean isPhysicsFeedbackEnabled() {
        return physicsFeedback;
    }

    int getTexturePixelWidth() {
        return texturePixelWidth;
    }

    int getTexturePixelHeight() {
        return texturePixelHeight;
    }

    /**
     * Answers only for ids cached by the latest loadResources; the cached array itself is
     * returned, so writing into it changes the cache.
     */
    int[] getTexturePixelSize(ResourceLocation id) {
        if (id == null) {
            return null;
        }
        return textureSizeCache.get(id);
    }

    /**
     * With no custom name set, every stack matches, including null or empty ones. Otherwise the
     * stack must be non-null, m_41619_() must be false and m_41788_() true, and its name string
     * must equal customName once both are trimmed, ignoring case.
     */
    boolean matchesCustomName(ItemStack stack) {
        if (customName == null || customName.isBlank()) {
            return true;
        }
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (!stack.m_41788_()) {
            return false;
        }
        Component name = stack.m_41786_();
        if (name == null) {
            return false;
        }
        String value = name.getString();
        if (value == null) {
            return false;
        }
        return value.trim().equalsIgnoreCase(customName.trim());
    }

    boolean hasCustomName() {
        return customName != null && !customName.isBlank();
    }

    DisplayTransform getDisplayTransform(HumanoidArm arm) {
        return displayTransforms.get(arm);
    }

    /**
     * Order matters: texture sizes are read first, and mirror overrides run last because they edit
     * the keyframes just put into animations. With a null manager the geometry load is still
     * attempted and the clips are cleared, but the texture cache and pixel sizes keep their
     * previous values.
     */
    void loadResources(ResourceManager manager) {
        if (geoModel == null) {
            geoModel = BedrockItemGeoLoader.load(manager, geoId);
        }
        animations.clear();
        if (manager == null) {
            return;
        }
        textureSizeCache.clear();
        if (textureId != null) {
            // The main texture's size also sets texturePixelWidth and texturePixelHeight; if the
            // read fails, those fields keep their earlier values.
            loadTextureSize(manager, textureId);
            int[] size = textureSizeCache.get(textureId);
            if (size != null) {
                texturePixelWidth = size[0];
                texturePixelHeight = size[1];
            }
        }
        // A bone texture equal to the main texture, or shared by several bones, hits the cache and
        // is read only once per load.
        for (ResourceLocation tex : boneTextures.values()) {
            loadTextureSize(manager, tex);
        }
        for (ResourceLocation animId : animationFiles) {
            java.util.Map<String, AnimationClip> loaded = BedrockItemAnimationLoader.loadAll(manager, animId);
            if (loaded == null || loaded.isEmpty()) {
                continue;
            }
            // putAll overwrites, so a clip from a later file replaces a same-named clip from an
            // earlier file in animationFiles order.
            animations.putAll(loaded);
        }
        if (!boneMirror.isEmpty()) {
            applyBoneMirrorOverrides();
        }
    }

    BedrockItemGeoModel getGeoModel() {
        return geoModel;
    }

    java.util.Map<String, AnimationClip> getAnimations() {
        return animations;
    }

    // Flips keyframes of bones whose mirror spec explicitly disables mirroring for position or rotation.
    private void applyBoneMirrorOverrides() {
        for (java.util.Map.Entry<String, AnimationClip> clipEntry : animations.entrySet()) {
            AnimationClip clip = clipEntry.getValue();
            if (clip == null) {
                continue;
            }
            for (java.util.Map.Entry<String, BoneTrack> trackEntry : clip.getTracks().entrySet()) {
                String boneName = trackEntry.getKey();
                if (boneName == null) {
                    continue;
                }
                BoneMirrorSpec spec = boneMirror.get(boneName);
                if (spec == null || spec.isDefault()) {
                    continue;
                }
                BoneTrack track = trackEntry.getValue();
                if (track == null) {
                    continue;
                }
                for (Keyframe key : track.getKeyframes()) {
                    if (key == null) {
                        continue;
                    }
                    // Only an explicit FALSE triggers a flip; TRUE and null leave the keyframe as
                    // it is. The identity test works because fromJson creates these values only
                    // through autoboxing or Boolean.valueOf, which return the cached Boolean
                    // constants.
                    if (spec.mirrorPosition == Boolean.FALSE && key.position() != null) {
                        key.position().x = -key.position().x;
                    }
                    // Rotation is flipped on X and Y with Z kept, in place on the keyframe; euler
                    // (30, -45, 10) becomes (-30, 45, 10). The quaternion is then rebuilt from the
                    // new degrees in XYZ order so both forms agree.
                    if (spec.mirrorRotation == Boolean.FALSE && key.rotationEuler() != null) {
                        key.rotationEuler().x = -key.rotationEuler().x;
                        key.rotationEuler().y = -key.rotationEuler().y;
                        if (key.rotation() != null) {
                            float rx = (float) Math.toRadians(key.rotationEuler().x);
                            float ry = (float) Math.toRadians(key.rotationEuler().y);
                            float rz = (float) Math.toRadians(key.rotationEuler().z);
                            key.rotation().set(new Quaternionf().rotationXYZ(rx, ry, rz));
                        }
                    }
                }
            }
        }
    }

    /**
     * Value holder for one arm: rotation, translation and scale triples exactly as read from the
     * display JSON, with no unit conversion.
     */
    static final class DisplayTransform {
        final float rotX;
        final float rotY;
        final float rotZ;
        final float transX;
        final float transY;
        final float transZ;
        final float scaleX;
        final float scaleY;
        final float scaleZ;

        private DisplayTransform(
            float rotX,
            float rotY,
            float rotZ,
            float transX,
            float transY,
            float transZ,
            float scaleX,
            float scaleY,
            float scaleZ
        ) {
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
            this.transX = transX;
            this.transY = transY;
            this.transZ = transZ;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.scaleZ = scaleZ;
        }

        /**
         * Missing or short vectors fall back one vector at a time, rotation and translation to 0
         * and scale to 1, so an empty object yields the identity transform.
         */
        static DisplayTransform fromJson(JsonObject obj) {
            if (obj == null) {
                return null;
            }
            float[] rot = readVec3(obj, "rotation", 0.0f, 0.0f, 0.0f);
            float[] trans = readVec3(obj, "translation", 0.0f, 0.0f, 0.0f);
            float[] scale = readVec3(obj, "scale", 1.0f, 1.0f, 1.0f);
            return new DisplayTransform(rot[0], rot[1], rot[2], trans[0], trans[1], trans[2], scale[0], scale[1], scale[2]);
        }

        /**
         * Only the first three elements are read and extras are ignored; fewer than three give the
         * defaults. A non-array value, or an element that cannot be read as a float, throws.
         */
        private static float[] readVec3(JsonObject obj, String key, float defX, float defY, float defZ) {
            if (obj == null || !obj.has(key)) {
                return new float[] {defX, defY, defZ};
            }
            JsonArray arr = obj.getAsJsonArray(key);
            if (arr == null || arr.size() < 3) {
                return new float[] {defX, defY, defZ};
            }
            return new float[] {
                arr.get(0).getAsFloat(),
                arr.get(1).getAsFloat(),
                arr.get(2).getAsFloat()
            };
        }
    }

    // Paths inside the mod's own texture folder only get the .png suffix; others are placed under textures/.
    private static ResourceLocation normalizeTextureId(ResourceLocation id) {
        if (id == null) {
            return null;
        }
        String path = id.m_135815_();
        // A blank path is returned unchanged; otherwise the namespace part comes from m_135827_ as
        // it is.
        if (path == null || path.isBlank()) {
            return id;
        }
        // For example path item/sword becomes textures/item/sword.png, textures/a.png is left as
        // it is, and punchy/model_parts_items/textures/blade only gains .png.
        String normalized = path;
        if (normalized.startsWith("punchy/model_parts_items/textures/")) {
            if (!normalized.endsWith(".png")) {
                normalized = normalized + ".png";
            }
            return ResourceLocationCompat.fromNamespaceAndPath(id.m_135827_(), normalized);
        }
        if (!normalized.startsWith("textures/")) {
            normalized = "textures/" + normalized;
        }
        if (!normalized.endsWith(".png")) {
            normalized = normalized + ".png";
        }
        return ResourceLocationCompat.fromNamespaceAndPath(id.m_135827_(), normalized);
    }

    /**
     * Reads the image only to learn its width and height. An id that is already cached returns at
     * once, and any failure is swallowed and leaves no cache entry.
     */
    private void loadTextureSize(ResourceManager manager, ResourceLocation id) {
        if (manager == null || id == null) {
            return;
        }
        if (textureSizeCache.containsKey(id)) {
            return;
        }
        try {
            Optional<Resource> resourceOpt = manager.m_213713_(id);
            if (resourceOpt.isEmpty()) {
                return;
            }
            try (InputStream stream = resourceOpt.get().m_215507_()) {
                NativeImage image = NativeImage.m_85058_(stream);
                if (image != null) {
                    textureSizeCache.put(id, new int[] {image.m_84982_(), image.m_85084_()});
                    // Closed right after its two values are taken; only the numbers outlive this
                    // call.
                    image.close();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Per-bone counterpart of the top-level texture_anim fields, with the same bounds: frames and
     * frametime are at least 1 and default to 1, while frame_height is at least 1 when given and 0
     * otherwise.
     */
    static final class TextureAnimSpec {
        final int frames;
        final int frameTime;
        final int frameHeight;

        private TextureAnimSpec(int frames, int frameTime, int frameHeight) {
            this.frames = frames;
            this.frameTime = frameTime;
            this.frameHeight = frameHeight;
        }

        static TextureAnimSpec fromJson(JsonObject obj) {
            if (obj == null) {
                return null;
            }
            // A present field that is not a number throws, and the exception reaches parse, which
            // drops the whole definition.
            int frames = obj.has("frames") ? Math.max(1, obj.get("frames").getAsInt()) : 1;
            int frameTime = obj.has("frametime") ? Math.max(1, obj.get("frametime").getAsInt()) : 1;
            int frameHeight = obj.has("frame_height") ? Math.max(1, obj.get("frame_height").getAsInt()) : 0;
            return new TextureAnimSpec(frames, frameTime, frameHeight);
        }
    }

    /**
     * Each flag is tri-state: null means no override, TRUE and FALSE are explicit, and only FALSE
     * changes keyframes in applyBoneMirrorOverrides.
     */
    static final class BoneMirrorSpec {
        final Boolean mirrorPosition;
        final Boolean mirrorRotation;

        private BoneMirrorSpec(Boolean mirrorPosition, Boolean mirrorRotation) {
            this.mirrorPosition = mirrorPosition;
            this.mirrorRotation = mirrorRotation;
        }

        /**
         * A spec with both flags null, as produced from an empty object, is skipped entirely by
         * the override pass.
         */
        boolean isDefault() {
            return mirrorPosition == null && mirrorRotation == null;
        }

        /**
         * A primitive sets both flags alike, so true gives (TRUE, TRUE) and false gives (FALSE,
         * FALSE), while an object sets only the keys it has. Arrays give null, so the bone is left
         * out of the map.
         */
        static BoneMirrorSpec fromJson(JsonElement el) {
            if (el == null || el.isJsonNull()) {
                return null;
            }
            if (el.isJsonPrimitive()) {
                boolean mirror = el.getAsBoolean();
                return new BoneMirrorSpec(mirror, mirror);
            }
            if (el.isJsonObject()) {
                JsonObject obj = el.getAsJsonObject();
                Boolean pos = obj.has("position") ? Boolean.valueOf(obj.get("position").getAsBoolean()) : null;
                Boolean rot = obj.has("rotation") ? Boolean.valueOf(obj.get("rotation").getAsBoolean()) : null;
                return new BoneMirrorSpec(pos, rot);
            }
            return null;
        }
    }
}
