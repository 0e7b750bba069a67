/*
 * Replaces the fishing line's attach point for the local player, when the options check passes,
 * with a point computed from the animated bedrock skeleton. The hook loads the player geometry on
 * demand, runs resetPose on the camera, body, arm, item and grip parts, then runs the pose and
 * swim handlers and feeds the camera part to CameraAnimationState. It then chains local matrices
 * down to the grip of the rod-holding arm, blends that with a camera-based point by field of view,
 * applies optional per-arm tuning and maps the result into world space. Any missing part leaves
 * the vanilla result in place.
 */
package punchy.mixin.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.FishingHookRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.access.TransformablePart;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.model.SimpleBedrockGeo;
import punchy.client.render.CameraAnimationState;
import punchy.client.render.FishingLineProxyTuning;
import punchy.util.ResourceLocationCompat;

@Mixin(FishingHookRenderer.class)
public abstract class FishingHookRendererMixin {

    /**
     * require = 0 lets the mixin load even if the target is not matched; vanilla is only
     * overridden when setReturnValue is reached at the end.
     */
    @Inject(method = "getPlayerHandPos", at = @At("HEAD"), cancellable = true, require = 0)
    private void punchy$useAnimatedGrip(Player player, float handAngle, float partialTick, CallbackInfoReturnable<Vec3> cir) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ != player) {
            return;
        }
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        if (dispatcher == null || dispatcher.f_114360_ == null) {
            return;
        }
        if (!dispatcher.f_114360_.m_92176_().m_90612_()) {
            return;
        }

        // Loads geometry when nothing is loaded or neither camera key exists, so a geometry
        // lacking both keys triggers a load attempt on every call.
        if (SimpleBedrockGeo.loadedParts.isEmpty()
                || (!SimpleBedrockGeo.loadedParts.containsKey("camera_animation") && !SimpleBedrockGeo.loadedParts.containsKey("camera"))) {
            ResourceLocation geoId = ResourceLocationCompat.fromNamespaceAndPath("punchy", "geo/player.geo.json");
            SimpleBedrockGeo.load(geoId);
        }

        ModelPart cameraAnim = SimpleBedrockGeo.loadedParts.get("camera_animation");
        ModelPart camera = SimpleBedrockGeo.loadedParts.get("camera");
        // With only camera present, the same part stands in for camera_animation and appears twice
        // at the root of each chain.
        if (cameraAnim == null) {
            cameraAnim = camera;
        }
        ModelPart body = SimpleBedrockGeo.loadedParts.get("body");
        ModelPart rightArm = SimpleBedrockGeo.loadedParts.get("right_arm");
        ModelPart leftArm = SimpleBedrockGeo.loadedParts.get("left_arm");
        ModelPart rightItem = SimpleBedrockGeo.loadedParts.get("item_right");
        ModelPart leftItem = SimpleBedrockGeo.loadedParts.get("item_left");
        ModelPart rightGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_right");
        ModelPart leftGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_left");
        if (cameraAnim == null || camera == null || body == null) {
            return;
        }

        // resetPose runs on every part, skipping nulls, before the handlers apply transformations
        // to them.
        resetPose(cameraAnim);
        resetPose(camera);
        resetPose(body);
        resetPose(rightArm);
        resetPose(leftArm);
        resetPose(rightItem);
        resetPose(leftItem);
        resetPose(rightGrip);
        resetPose(leftGrip);

        // The handlers get a fresh map of only the non-null parts; the first three are guaranteed
        // by the check above.
        Map<String, ModelPart> geoMap = new HashMap<>();
        geoMap.put("camera_animation", cameraAnim);
        geoMap.put("camera", camera);
        geoMap.put("body", body);
        if (rightArm != null) geoMap.put("right_arm", rightArm);
        if (leftArm != null) geoMap.put("left_arm", leftArm);
        if (rightItem != null) geoMap.put("item_right", rightItem);
        if (leftItem != null) geoMap.put("item_left", leftItem);
        if (rightGrip != null) geoMap.put("itemgrip_right", rightGrip);
        if (leftGrip != null) geoMap.put("itemgrip_left", leftGrip);

        PunchyAnimationManager.POSE_HANDLER.applyTransformations(geoMap, partialTick);
        PunchyAnimationManager.SWIM_HANDLER.applyTransformations(geoMap, partialTick, false);
        // Pushes the posed camera part into the state that CameraMixin reads through offset() and
        // rotation().
        CameraAnimationState.update(camera);

        HumanoidArm arm = resolveHoldingArm(player);
        ModelPart armPart = arm == HumanoidArm.LEFT ? leftArm : rightArm;
        ModelPart itemPart = arm == HumanoidArm.LEFT ? leftItem : rightItem;
        ModelPart gripPart = arm == HumanoidArm.LEFT ? leftGrip : rightGrip;
        if (armPart == null || itemPart == null || gripPart == null) {
            return;
        }

        // Both chains start at the camera; gripTransform continues through body, arm, item and
        // grip, so both matrices share the same camera-rooted space.
        Matrix4f clipTransform = resolveJointTransform(cameraAnim, camera);
        Matrix4f gripTransform = resolveJointTransform(cameraAnim, camera, body, armPart, itemPart, gripPart);
        if (clipTransform == null || gripTransform == null) {
            return;
        }

        // Both matrices are scaled by 1/16 with Y and Z flipped; itemMatrix also steps 5 model
        // units along -Z in the camera part's frame.
        Matrix4f itemMatrix = new Matrix4f().scale(0.0625F).scale(1, -1, -1).mul(clipTransform).translate(new Vector3f(0, 0, -5));
        Matrix4f handItemTransform = new Matrix4f().scale(0.0625F).scale(1, -1, -1).mul(gripTransform);

        // Blend between camera center and hand grip by the square of the FOV setting
        float fov = dispatcher.f_114360_.m_231837_().m_231551_();
        // fovMult is fov squared over 4900: 70 gives 1 (pure grip), 35 gives 0.25, and values
        // above 70 push lerp past the grip. lerp writes into itemMatrix.
        float fovMult = (fov * fov) * (1F / 4900F);
        Matrix4f matrix3 = itemMatrix.lerp(handItemTransform, fovMult);
        // When a profile exists, its scale, rotations X then Y then Z in degrees, and offset act
        // in the blended matrix's local frame.
        FishingLineProxyTuning.Profile lineProfile = FishingLineProxyTuning.get(
                FishingLineProxyTuning.Kind.ROD,
                arm == HumanoidArm.LEFT);
        if (lineProfile != null) {
            Matrix4f lineTuning = new Matrix4f()
                    .scale(lineProfile.scale)
                    .rotateX((float) Math.toRadians(lineProfile.rotX))
                    .rotateY((float) Math.toRadians(lineProfile.rotY))
                    .rotateZ((float) Math.toRadians(lineProfile.rotZ))
                    .translate(lineProfile.offX, lineProfile.offY, lineProfile.offZ);
            matrix3.mul(lineTuning);
        }

        // Pitch is converted to radians and yaw is negated, then composed Y before X into the view
        // orientation.
        float pitch = player.m_146909_() * (float) (Math.PI / 180.0);
        float yaw = player.m_146908_() * -(float) (Math.PI / 180.0);
        Quaternionf rotation = new Quaternionf().rotateY(yaw).rotateX(pitch);

        // World point is the dispatcher's f_114358_ position plus the blended translation rotated
        // by the view; the trailing rotate() leaves the translation read back unchanged.
        Vec3 assetOrigin = dispatcher.f_114358_.m_90583_();
        Matrix4f matrix4 = new Matrix4f().translate(new Vector3f((float) assetOrigin.f_82479_, (float) assetOrigin.f_82480_, (float) assetOrigin.f_82481_)).rotate(rotation);
        Vector3f lineOrigin = matrix4.translate(matrix3.getTranslation(new Vector3f())).rotate(matrix3.getNormalizedRotation(new Quaternionf())).getTranslation(new Vector3f());
        cir.setReturnValue(new Vec3(lineOrigin));
    }

    private static void resetPose(ModelPart part) {
        if (part != null) {
            part.m_233569_();
        }
    }

    /**
     * Multiplies local matrices left to right, parent first, so a point in the last part's frame
     * lands in the first part's parent frame; any null part yields null.
     */
    private static Matrix4f resolveJointTransform(ModelPart... parts) {
        if (parts == null || parts.length == 0) {
            return null;
        }
        Matrix4f out = new Matrix4f();
        for (ModelPart part : parts) {
            if (part == null) {
                return null;
            }
            out.mul(getLocalMatrix(part));
        }
        return out;
    }

    /**
     * An explicit TransformablePart matrix is copied so the caller's mul cannot alter it;
     * otherwise translate, then Z, Y, X rotations, then scale from the part's fields.
     */
    private static Matrix4f getLocalMatrix(ModelPart part) {
        if (part == null) {
            return null;
        }
        if (part instanceof TransformablePart transformable) {
            Matrix4f explicit = transformable.punchy$getExplicitTransform();
            if (explicit != null) {
                return new Matrix4f(explicit);
            }
        }
        return new Matrix4f()
                .translate(part.f_104200_, part.f_104201_, part.f_104202_)
                .rotateZ(part.f_104205_)
                .rotateY(part.f_104204_)
                .rotateX(part.f_104203_)
                .scale(part.f_233553_, part.f_233554_, part.f_233555_);
    }

    /**
     * A rod in only the main hand gives m_5737_, one only in the off hand gives the opposite side;
     * with both or neither, m_7655_ decides the same way. A null player gets RIGHT.
     */
    private static HumanoidArm resolveHoldingArm(Player player) {
        if (player == null) {
            return HumanoidArm.RIGHT;
        }
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        boolean mainIsRod = isFishingRod(mainHand);
        boolean offIsRod = isFishingRod(offHand);
        if (mainIsRod && !offIsRod) {
            return player.m_5737_();
        }
        if (offIsRod && !mainIsRod) {
            return player.m_5737_() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        }
        InteractionHand used = player.m_7655_();
        if (used == InteractionHand.OFF_HAND) {
            return player.m_5737_() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        }
        return player.m_5737_();
    }

    private static boolean isFishingRod(ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof FishingRodItem;
    }
}
