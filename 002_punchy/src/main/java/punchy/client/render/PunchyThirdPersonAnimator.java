/*
 * Poses the local player's model from a Bedrock-style geometry by writing explicit matrices into
 * the model's parts. apply loads the geometry once into the static maps of
 * SimpleBedrockGeoThirdPerson (loadedParts, restWorldByName, parentByName) and has the pose
 * handler write this frame's transforms into those bones. For each of six main parts it turns the
 * bone's animated world matrix into a change from its rest pose. For six overlay parts it uses the
 * change relative to a parent bone instead. Each change is multiplied onto the part's own base
 * matrix. A part is cleared instead whenever its matrices are missing or no bone involved carries
 * an explicit transform.
 */
package punchy.client.render;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

import punchy.client.access.TransformablePart;
import punchy.client.animation.PunchyThirdPersonAnimationManager;
import punchy.client.model.SimpleBedrockGeoThirdPerson;
import punchy.compat.FirstPersonModelCompat;
import punchy.util.ResourceLocationCompat;

public final class PunchyThirdPersonAnimator {
    /**
     * Loaded under the punchy namespace by ensureGeoLoaded; any bone name used in apply that this
     * geometry lacks leaves the matching model part cleared.
     */
    private static final String GEO_PATH = "geo/player_3_per.geo.json";

    private PunchyThirdPersonAnimator() {
    }

    public static void apply(AbstractClientPlayer player, PlayerModel model, float partialTicks) {
        if (player == null || model == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91066_ == null) {
            return;
        }
        // Whenever this check is true the model is cleared and no pose is applied, whatever the
        // compat check returns.
        if (mc.f_91066_.m_92176_().m_90612_()) {
            if (FirstPersonModelCompat.shouldApplyThirdPersonAnimations(mc)) {
                clearModel(model);
                return;
            }
            clearModel(model);
            return;
        }
        // Only the player held in this client field is posed; models for any other player have
        // their explicit transforms removed so a matrix written earlier does not stay on them.
        if (mc.f_91074_ != player) {
            clearModel(model);
            return;
        }

        // If the map is still empty after loading has been tried, the model is cleared rather than
        // posed from nothing.
        ensureGeoLoaded();
        Map<String, ModelPart> geoMap = SimpleBedrockGeoThirdPerson.loadedParts;
        if (geoMap.isEmpty()) {
            clearModel(model);
            return;
        }

        // The pose handler must run first: it writes this frame's transforms into the geo bones,
        // and everything below reads them back through getLocalMatrix.
        PunchyThirdPersonAnimationManager.POSE_HANDLER.applyTransformations(geoMap, partialTicks);
        ModelPart geoHead = geoMap.get("head");
        ModelPart geoBody = geoMap.get("body");
        ModelPart geoLeftArm = geoMap.get("left_arm");
        ModelPart geoRightArm = geoMap.get("right_arm");
        ModelPart geoLeftLeg = geoMap.get("left_leg");
        ModelPart geoRightLeg = geoMap.get("right_leg");

        applyWorldPart("head", model.f_102808_, geoHead, geoMap);
        applyWorldPart("body", model.f_102810_, geoBody, geoMap);
        applyWorldPart("left_arm", model.f_102812_, geoLeftArm, geoMap);
        applyWorldPart("right_arm", model.f_102811_, geoRightArm, geoMap);
        applyWorldPart("left_leg", model.f_102814_, geoLeftLeg, geoMap);
        applyWorldPart("right_leg", model.f_102813_, geoRightLeg, geoMap);

        // Overlay parts take only their bone's motion relative to the named parent bone, not the
        // whole-chain change used for the main parts above.
        applyLocalPart("hat", "head", model.f_102809_, geoMap);
        applyLocalPart("jacket", "body", model.f_103378_, geoMap);
        applyLocalPart("left_sleeve", "left_arm", model.f_103374_, geoMap);
        applyLocalPart("right_sleeve", "right_arm", model.f_103375_, geoMap);
        applyLocalPart("left_pants", "left_leg", model.f_103376_, geoMap);
        applyLocalPart("right_pants", "right_leg", model.f_103377_, geoMap);
    }

    /**
     * Loading is attempted only while loadedParts is empty, so a geometry that yields no bones is
     * requested again on every call.
     */
    private static void ensureGeoLoaded() {
        if (!SimpleBedrockGeoThirdPerson.loadedParts.isEmpty()) {
            return;
        }
        ResourceLocation geoId = ResourceLocationCompat.fromNamespaceAndPath("punchy", GEO_PATH);
        SimpleBedrockGeoThirdPerson.load(geoId);
    }

    /**
     * Computes delta = rest⁻¹ · world and finalWorld = base · delta. With no animation, world
     * equals rest, delta is the identity and the part keeps its base matrix. The part is cleared
     * when either matrix is missing or when no bone on the chain had an explicit transform.
     */
    private static void applyWorldPart(String boneName, ModelPart target, ModelPart source, Map<String, ModelPart> geoMap) {
        if (target == null) {
            return;
        }
        boolean[] hasExplicit = new boolean[1];
        Matrix4f world = buildWorldMatrix(boneName, geoMap, new HashSet<>(), hasExplicit);
        Matrix4f restWorld = SimpleBedrockGeoThirdPerson.restWorldByName.get(boneName);
        if (world == null || restWorld == null || !hasExplicit[0]) {
            clearPart(target);
            return;
        }
        Matrix4f delta = new Matrix4f(restWorld).invert().mul(world);
        Matrix4f base = getVanillaBaseMatrix(target);
        Matrix4f finalWorld = base.mul(delta);
        // Parts that do not implement TransformablePart are left as they are.
        if (target instanceof TransformablePart transformable) {
            transformable.punchy$setExplicitTransform(finalWorld);
        }
    }

    /**
     * Works like applyWorldPart, but its delta comes from buildLocalDeltaMatrix, whose flag is
     * true when the bone's chain or the parent's chain had an explicit transform.
     */
    private static void applyLocalPart(String boneName, String parentBone, ModelPart target, Map<String, ModelPart> geoMap) {
        if (target == null) {
            return;
        }
        boolean[] hasExplicit = new boolean[1];
        Matrix4f localDelta = buildLocalDeltaMatrix(boneName, parentBone, geoMap, hasExplicit);
        if (localDelta == null || !hasExplicit[0]) {
            clearPart(target);
            return;
        }
        Matrix4f base = getVanillaBaseMatrix(target);
        Matrix4f finalLocal = base.mul(localDelta);
        if (target instanceof TransformablePart transformable) {
            transformable.punchy$setExplicitTransform(finalLocal);
        }
    }

    /**
     * Returns a copy, so callers can multiply into it without changing the stored matrix. Returns
     * null for a null part, a part without the interface, or a part with nothing stored.
     */
    private static Matrix4f getExplicitTransform(ModelPart part) {
        if (part == null) {
            return null;
        }
        if (part instanceof TransformablePart transformable) {
            Matrix4f explicit = transformable.punchy$getExplicitTransform();
            if (explicit != null) {
                return new Matrix4f(explicit);
            }
        }
        return null;
    }

    /**
     * Walks up parentByName and returns parentWorld · local, so the root's matrix is the last one
     * applied to points. A bone seen twice returns null, which ends a loop in the parent map. A
     * null parent world, as for a parent absent from geoMap, lets the child's local matrix stand
     * as its world. hasExplicit is only ever set to true.
     */
    private static Matrix4f buildWorldMatrix(String boneName, Map<String, ModelPart> geoMap, Set<String> visited, boolean[] hasExplicit) {
        if (boneName == null || geoMap == null || visited.contains(boneName)) {
            return null;
        }
        visited.add(boneName);
        ModelPart part = geoMap.get(boneName);
        if (part == null) {
            return null;
        }
        Matrix4f local = getLocalMatrix(part, hasExplicit);
        String parent = SimpleBedrockGeoThirdPerson.parentByName.get(boneName);
        if (parent == null) {
            return local;
        }
        Matrix4f parentWorld = buildWorldMatrix(parent, geoMap, visited, hasExplicit);
        return parentWorld != null ? parentWorld.mul(local, new Matrix4f()) : local;
    }

    /**
     * Expresses the bone in its parent's space for the animated pose (parentWorld⁻¹ · childWorld)
     * and for the rest pose (parentRest⁻¹ · childRest), then returns the change between them,
     * localRest⁻¹ · localAnim. The flag is written before the null check, so it can be true even
     * when null is returned.
     */
    private static Matrix4f buildLocalDeltaMatrix(String boneName, String parentBone, Map<String, ModelPart> geoMap, boolean[] hasExplicit) {
        if (boneName == null || parentBone == null || geoMap == null) {
            return null;
        }
        boolean[] childExplicit = new boolean[1];
        boolean[] parentExplicit = new boolean[1];
        Matrix4f childWorld = buildWorldMatrix(boneName, geoMap, new HashSet<>(), childExplicit);
        Matrix4f parentWorld = buildWorldMatrix(parentBone, geoMap, new HashSet<>(), parentExplicit);
        Matrix4f childRest = SimpleBedrockGeoThirdPerson.restWorldByName.get(boneName);
        Matrix4f parentRest = SimpleBedrockGeoThirdPerson.restWorldByName.get(parentBone);
        boolean explicit = childExplicit[0] || parentExplicit[0];
        if (hasExplicit != null) {
            hasExplicit[0] = explicit;
        }
        if (childWorld == null || parentWorld == null || childRest == null || parentRest == null) {
            return null;
        }
        Matrix4f localAnim = new Matrix4f(parentWorld).invert().mul(childWorld);
        Matrix4f localRest = new Matrix4f(parentRest).invert().mul(childRest);
        return new Matrix4f(localRest).invert().mul(localAnim);
    }

    /**
     * A stored explicit matrix replaces the bone's own fields outright. Otherwise the matrix is
     * translate · rotZ · rotY · rotX · scale, so a point is scaled, turned about X, then Y, then
     * Z, and then moved.
     */
    private static Matrix4f getLocalMatrix(ModelPart part, boolean[] hasExplicit) {
        Matrix4f explicit = getExplicitTransform(part);
        if (explicit != null) {
            if (hasExplicit != null) {
                hasExplicit[0] = true;
            }
            return new Matrix4f(explicit);
        }
        return new Matrix4f()
                .translate(part.f_104200_, part.f_104201_, part.f_104202_)
                .rotateZ(part.f_104205_)
                .rotateY(part.f_104204_)
                .rotateX(part.f_104203_)
                .scale(part.f_233553_, part.f_233554_, part.f_233555_);
    }

    /**
     * Reads only the part's plain fields and never its stored explicit transform, so the matrix
     * set on an earlier frame is not multiplied in again.
     */
    private static Matrix4f getVanillaBaseMatrix(ModelPart part) {
        return new Matrix4f()
                .translate(part.f_104200_, part.f_104201_, part.f_104202_)
                .rotateZ(part.f_104205_)
                .rotateY(part.f_104204_)
                .rotateX(part.f_104203_)
                .scale(part.f_233553_, part.f_233554_, part.f_233555_);
    }

    private static void clearPart(ModelPart part) {
        if (part == null) {
            return;
        }
        if (part instanceof TransformablePart transformable) {
            // Writing null removes the explicit transform; parts without the interface have
            // nothing to clear.
            transformable.punchy$setExplicitTransform(null);
        }
    }

    /**
     * Clears the same twelve parts that apply writes: the six main parts and the six overlay
     * parts.
     */
    private static void clearModel(PlayerModel model) {
        if (model == null) {
            return;
        }
        clearPart(model.f_102808_);
        clearPart(model.f_102810_);
        clearPart(model.f_102812_);
        clearPart(model.f_102811_);
        clearPart(model.f_102814_);
        clearPart(model.f_102813_);
        clearPart(model.f_102809_);
        clearPart(model.f_103378_);
        clearPart(model.f_103374_);
        clearPart(model.f_103375_);
        clearPart(model.f_103376_);
        clearPart(model.f_103377_);
    }
}
