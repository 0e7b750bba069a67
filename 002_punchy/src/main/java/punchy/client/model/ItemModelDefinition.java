/*
 * Holds the data for one item model (texture size, texture table, elements with per-face UVs, and
 * a bone hierarchy) and builds ModelPart trees from the bones on demand. The static helpers
 * buildPaths and copyParentMap prepare the parent map and the root-to-bone name chains that the
 * constructor takes. getPose builds one tree per HumanoidArm on first request and caches it;
 * buildPose adds bones parent-first, then uses bonePaths to find each bone's part. Display
 * transforms are stored per arm and are independent of the poses.
 */
package punchy.client.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Vector3f;

/**
 * Stores parsed bone, element and texture data for item models.
 */
public final class ItemModelDefinition {
    private final String namespace;
    private final int textureWidth;
    private final int textureHeight;
    private final Map<String, String> textures;
    private final List<Element> elements;
    private final Map<String, BoneDef> bones;
    /**
     * Bone name to parent name; a bone without a parent is mapped to null or is absent. The same
     * map instance is handed to every Pose.
     */
    private final Map<String, String> parentByBone;
    /**
     * Each list names the bones from a top-level bone down to the key bone, as buildPaths
     * produces. buildPose walks each list from the root part.
     */
    private final Map<String, List<String>> bonePaths;

    public ItemModelDefinition(String namespace,
                               int textureWidth,
                               int textureHeight,
                               Map<String, String> textures,
                               List<Element> elements,
                               Map<String, BoneDef> bones,
                               Map<String, String> parentByBone,
                               Map<String, List<String>> bonePaths) {
        // The collections are stored as given, not copied, so later changes by the caller show
        // through the getters.
        this.namespace = namespace;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.textures = textures;
        this.elements = elements;
        this.bones = bones;
        this.parentByBone = parentByBone;
        this.bonePaths = bonePaths;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public Map<String, String> getTextures() {
        return textures;
    }

    public List<Element> getElements() {
        return elements;
    }

    public static final class Element {
        private final String boneName;
        private final Vector3f from;
        private final Vector3f to;
        /**
         * Per-side face data keyed by Direction; sides with no entry have no face data.
         */
        private final EnumMap<Direction, Face> faces;
        private final int lightEmission;
        private final boolean worldLight;

        public Element(String boneName, Vector3f from, Vector3f to, EnumMap<Direction, Face> faces, int lightEmission, boolean worldLight) {
            this.boneName = boneName;
            this.from = from;
            this.to = to;
            this.faces = faces;
            this.lightEmission = lightEmission;
            this.worldLight = worldLight;
        }

        public String getBoneName() {
            return boneName;
        }

        public Vector3f getFrom() {
            return from;
        }

        public Vector3f getTo() {
            return to;
        }

        public EnumMap<Direction, Face> getFaces() {
            return faces;
        }

        public int getLightEmission() {
            return lightEmission;
        }

        public boolean hasWorldLight() {
            return worldLight;
        }
    }

    public static final class Face {
        private final float u0;
        private final float v0;
        private final float u1;
        private final float v1;
        private final int rotation;
        /**
         * Kept as a plain string; this class never resolves it against textures.
         */
        private final String textureRef;

        public Face(float u0, float v0, float u1, float v1, int rotation, String textureRef) {
            this.u0 = u0;
            this.v0 = v0;
            this.u1 = u1;
            this.v1 = v1;
            this.rotation = rotation;
            this.textureRef = textureRef;
        }

        public float getU0() {
            return u0;
        }

        public float getV0() {
            return v0;
        }

        public float getU1() {
            return u1;
        }

        public float getV1() {
            return v1;
        }

        public int getRotation() {
            return rotation;
        }

        public String getTextureRef() {
            return textureRef;
        }
    }

    public static final class DisplayTransform {
        private final Vector3f rotation;
        private final Vector3f translation;
        private final Vector3f scale;

        public DisplayTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
            this.rotation = rotation;
            this.translation = translation;
            this.scale = scale;
        }

        public Vector3f getRotation() {
            return rotation;
        }

        public Vector3f getTranslation() {
            return translation;
        }

        public Vector3f getScale() {
            return scale;
        }
    }

    public static final class BoneDef {
        private final String name;
        private final String parent;
        /**
         * Absolute pivot; buildPose turns it into an offset from the parent bone's pivot.
         */
        private final Vector3f pivot;
        /**
         * Degrees per axis; buildPose converts each one to radians.
         */
        private final Vector3f rotation;

        public BoneDef(String name, String parent, Vector3f pivot, Vector3f rotation) {
            this.name = name;
            this.parent = parent;
            this.pivot = pivot;
            this.rotation = rotation;
        }

        public String getName() {
            return name;
        }

        public String getParent() {
            return parent;
        }

        public Vector3f getPivot() {
            return pivot;
        }

        public Vector3f getRotation() {
            return rotation;
        }
    }

    public static final class Pose {
        private final Map<String, ModelPart> parts;
        private final Map<String, String> parentByBone;

        public Pose(Map<String, ModelPart> parts, Map<String, String> parentByBone) {
            this.parts = parts;
            this.parentByBone = parentByBone;
        }

        public Map<String, ModelPart> getParts() {
            return parts;
        }

        public Map<String, String> getParentByBone() {
            return parentByBone;
        }
    }

    /**
     * One cached Pose per arm. buildPose ignores the arm, so each arm gets its own separate tree
     * built from the same bone data.
     */
    private final EnumMap<HumanoidArm, Pose> poses = new EnumMap<>(HumanoidArm.class);
    private final EnumMap<HumanoidArm, DisplayTransform> displayTransforms = new EnumMap<>(HumanoidArm.class);

    public DisplayTransform getDisplayTransform(HumanoidArm arm) {
        return displayTransforms.get(arm);
    }

    public void setDisplayTransform(HumanoidArm arm, DisplayTransform transform) {
        // A null arm or transform is ignored. A later call for the same arm replaces the earlier
        // transform.
        if (arm == null || transform == null) {
            return;
        }
        displayTransforms.put(arm, transform);
    }

    public Pose getPose(HumanoidArm arm) {
        // Only the first request for an arm builds a tree; later requests return that same Pose.
        Pose pose = poses.get(arm);
        if (pose != null) {
            return pose;
        }
        ItemModelDefinition.Pose created = buildPose();
        poses.put(arm, created);
        return created;
    }

    private ItemModelDefinition.Pose buildPose() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        Map<String, PartDefinition> defs = new HashMap<>();
        // The copy keeps the insertion order of bones, and placed bones are removed from it, which
        // leaves bones untouched.
        Map<String, BoneDef> pending = new LinkedHashMap<>(bones);
        boolean progressed;
        // Each pass places every pending bone whose parent is already defined. For example, with
        // bones listed as arm (parent body) then body (no parent), pass one skips arm and places
        // body, and pass two places arm. Bones whose parent is never placed stay pending, and the
        // loop ends after the first pass that places nothing.
        do {
            progressed = false;
            Iterator<Map.Entry<String, BoneDef>> iterator = pending.entrySet().iterator();
            while (iterator.hasNext()) {
                BoneDef bone = iterator.next().getValue();
                String parentName = bone.getParent();
                if (parentName != null && !defs.containsKey(parentName)) {
                    continue;
                }
                PartDefinition parent = parentName == null ? root : defs.get(parentName);
                Vector3f pivot = bone.getPivot();
                Vector3f local = pivot;
                // For example, a pivot of (4, 12, 0) under a parent pivoted at (0, 12, 0) becomes
                // the local offset (4, 0, 0). Top-level bones keep their absolute pivot.
                if (parentName != null) {
                    BoneDef parentBone = bones.get(parentName);
                    // If parentName is not a key of bones, the absolute pivot is used unchanged.
                    if (parentBone != null) {
                        Vector3f parentPivot = parentBone.getPivot();
                        local = new Vector3f(
                                pivot.x - parentPivot.x,
                                pivot.y - parentPivot.y,
                                pivot.z - parentPivot.z
                        );
                    }
                }
                Vector3f rot = bone.getRotation();
                PartPose pose = PartPose.m_171423_(local.x, local.y, local.z,
                        (float) Math.toRadians(rot.x),
                        (float) Math.toRadians(rot.y),
                        (float) Math.toRadians(rot.z));
                // No cubes are added to the builder, so each part carries only its pose.
                PartDefinition def = parent.m_171599_(bone.getName(), CubeListBuilder.m_171558_(), pose);
                // Keyed by bone.getName(), which is the value later bones compare their parent
                // names against.
                defs.put(bone.getName(), def);
                iterator.remove();
                progressed = true;
            }
        } while (progressed && !pending.isEmpty());
        // The texture width and height are baked into the layer, and the root ModelPart is built
        // from that layer.
        LayerDefinition layer = LayerDefinition.m_171565_(mesh, textureWidth, textureHeight);
        ModelPart rootPart = layer.m_171564_();
        Map<String, ModelPart> parts = new HashMap<>();
        // Each chain is followed one child step at a time from the root. If a step yields null,
        // the walk stops and that bone is left out of parts.
        for (Map.Entry<String, List<String>> entry : bonePaths.entrySet()) {
            ModelPart part = rootPart;
            for (String step : entry.getValue()) {
                if (part == null) {
                    break;
                }
                part = part.m_171324_(step);
            }
            if (part != null) {
                parts.put(entry.getKey(), part);
            }
        }
        // The Pose shares this definition's parentByBone instance rather than a copy.
        return new ItemModelDefinition.Pose(parts, parentByBone);
    }

    /**
     * Precondition: the parent links must not form a cycle, or the inner loop never ends. Only
     * keys of the map get a path, so a bone that appears only as a parent has none of its own.
     */
    public static Map<String, List<String>> buildPaths(Map<String, String> parentByBone) {
        Map<String, List<String>> paths = new HashMap<>();
        for (String bone : parentByBone.keySet()) {
            List<String> chain = new ArrayList<>();
            String current = bone;
            while (current != null) {
                // Prepending makes each chain run root-first. For example, with {hand→arm,
                // arm→null}, hand's chain grows to [hand] and then [arm, hand]; the lookup for arm
                // returns null and ends the walk.
                chain.add(0, current);
                current = parentByBone.get(current);
            }
            paths.put(bone, chain);
        }
        return paths;
    }

    public static Map<String, String> copyParentMap(Map<String, String> parentByBone) {
        // The map is copied first, so later changes to the argument do not show. Writes through
        // the returned map throw UnsupportedOperationException.
        return Collections.unmodifiableMap(new HashMap<>(parentByBone));
    }
}
