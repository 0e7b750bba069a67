/*
 * Renders the first-person arms of a player posed by a Bedrock geometry rig, followed by their
 * armor and held items. draw gets the rig parts, resets them, lets ViewedHands pose them, then
 * builds each arm's world matrix from the camera part and the body. It adds gait and tool tuning
 * to that matrix and sets it as an explicit transform on the player model's arm. The rig parts in
 * SimpleBedrockGeo.loadedParts and the model arms' explicit transforms are shared state, so draw
 * resets them again in its finally block.
 */
package punchy.client.replay;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.access.TransformablePart;
import punchy.client.model.SimpleBedrockGeo;
import punchy.client.render.ChestInHandRenderer;
import punchy.client.render.PunchyArmRenderer;
import punchy.client.render.ToolKindResolver;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.compat.SkinLayersCompat;

final class ViewedArms {
    /**
     * Geometry file that rig() loads when the loaded parts are empty or lack both camera parts.
     */
    private static final ResourceLocation GEO = ResourceLocation.fromNamespaceAndPath("punchy", "geo/player.geo.json");

    /**
     * Rig part names that rig() copies out of the loaded parts; only the two arms are required, so
     * item, grip and body lookups can return null.
     */
    private static final String[] POSED = {"body", "right_arm", "left_arm", "item_right", "item_left", "itemgrip_right", "itemgrip_left"};

    private ViewedArms() {}

    /**
     * Returns false without touching the pose stack when the rig has no arms; otherwise returns
     * true. In arms, index 0 is the left arm and index 1 is the right arm.
     */
    static boolean draw(ItemInHandRenderer handRenderer, AbstractClientPlayer player, ViewedHands hands, boolean[] arms, float partialTicks, PoseStack poseStack, MultiBufferSource buffer) {
        Map<String, ModelPart> rig = rig();
        if (rig == null) {
            return false;
        }

        final var minecraft = Minecraft.getInstance();
        final var skin = player.getSkin();
        // A missing skin or skin texture falls back to the default player texture; a missing skin
        // also means the wide arm model.
        final var texture = skin != null && skin.texture() != null ? skin.texture() : DefaultPlayerSkin.getDefaultTexture();
        final var slim = skin != null && skin.model() == PlayerSkin.Model.SLIM;
        final var model = ArmSteps.firstPersonModel(slim);
        final var light = minecraft.getEntityRenderDispatcher().getPackedLightCoords(player, partialTicks);
        final var camera = SimpleBedrockGeo.loadedParts.get("camera");
        final var cameraAnimation = SimpleBedrockGeo.loadedParts.get("camera_animation");

        // Rig and camera parts are reset before posing so hands.pose starts from rest and no
        // explicit transform from an earlier draw remains.
        rest(rig.values());
        rest(camera);
        rest(cameraAnimation);
        poseStack.pushPose();
        try {
            hands.pose(rig, partialTicks);
            // The root is the camera part's local matrix, or camera_animation's if there is no
            // camera, multiplied by the body's local matrix.
            final var root = ArmSteps.localMatrix(camera != null ? camera : cameraAnimation).mul(ArmSteps.localMatrix(rig.get("body")));
            hands.gait.applyRoot(root, partialTicks);
            restModel(model);
            // Only the arms and sleeves can be drawn; every other part of the model is hidden.
            model.body.visible = false;
            model.head.visible = false;
            model.hat.visible = false;
            model.leftLeg.visible = false;
            model.rightLeg.visible = false;
            model.jacket.visible = false;
            model.leftPants.visible = false;
            model.rightPants.visible = false;
            model.leftArm.visible = arms[0];
            model.rightArm.visible = arms[1];

            // Resolve each hand's drawn item once; used for both the arm tuning and the item rendering.
            final var drawn = new ItemStack[]{hands.drawn(HumanoidArm.LEFT, player), hands.drawn(HumanoidArm.RIGHT, player)};
            for (var arm : HumanoidArm.values()) {
                final var left = arm == HumanoidArm.LEFT;
                if (!arms[left ? 0 : 1]) {
                    continue;
                }
                // The root is copied for each arm, so the left arm's tuning never leaks into the
                // right arm's matrix.
                final var world = new Matrix4f(root).mul(ArmSteps.localMatrix(rig.get(left ? "left_arm" : "right_arm")));
                hands.gait.applyArm(world, left, partialTicks);
                armTuning(world, hands, arm, drawn[left ? 0 : 1], partialTicks);
                // The finished matrix replaces the arm's normal pose transform until the finally
                // block clears it.
                explicit(left ? model.leftArm : model.rightArm, world);
            }
            // Sleeves get no explicit transform, and their visibility follows the same per-arm
            // flags as the arms.
            explicit(model.leftSleeve, null);
            explicit(model.rightSleeve, null);
            model.leftSleeve.visible = arms[0];
            model.rightSleeve.visible = arms[1];
            // This rotation happens inside the push at the top of the try, so the finally block's
            // pop undoes it.
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0f));
            SkinLayersCompat.applyFirstPersonSleeves(player, model, slim, arms[0], arms[1]);

            for (var arm : new HumanoidArm[]{HumanoidArm.LEFT, HumanoidArm.RIGHT}) {
                if (!arms[arm == HumanoidArm.LEFT ? 0 : 1]) {
                    continue;
                }
                // All arms and their armor are rendered before any item, in a separate loop.
                ArmSteps.renderArm(model, player, arm, poseStack, buffer, light, texture, slim, partialTicks);
                ArmSteps.renderArmArmor(model, player, arm, poseStack, buffer, light, slim, partialTicks);
            }
            for (var arm : new HumanoidArm[]{HumanoidArm.LEFT, HumanoidArm.RIGHT}) {
                final var left = arm == HumanoidArm.LEFT;
                final var stack = drawn[left ? 0 : 1];
                // Hidden arms and null or empty stacks draw no item.
                if (!arms[left ? 0 : 1] || stack == null || stack.isEmpty()) {
                    continue;
                }
                final var hand = hands.handOf(arm);
                final var using = player.isUsingItem() && player.getUsedItemHand() == hand;
                // A copy of the stack is drawn instead of the held instance only while that hand
                // is using it and plainWhileUsed is true for the hand.
                final var look = using && hands.plainWhileUsed(hand) ? stack.copy() : stack;
                drawItem(handRenderer, model, player, arm, look, using, rig, poseStack, buffer, light);
            }
            return true;
        } finally {
            poseStack.popPose();
            explicit(model.leftArm, null);
            explicit(model.rightArm, null);
            rest(rig.values());
            rest(camera);
            rest(cameraAnimation);
        }
    }

    /**
     * Calls SimpleBedrockGeo.load(GEO) when parts are missing, then builds a new map on each call
     * from the POSED names that exist; returns null if either arm is absent.
     */
    private static Map<String, ModelPart> rig() {
        if (SimpleBedrockGeo.loadedParts.isEmpty() || (!SimpleBedrockGeo.loadedParts.containsKey("camera") && !SimpleBedrockGeo.loadedParts.containsKey("camera_animation"))) {
            SimpleBedrockGeo.load(GEO);
        }
        final var parts = new HashMap<String, ModelPart>();
        for (var name : POSED) {
            final var part = SimpleBedrockGeo.loadedParts.get(name);
            if (part != null) {
                parts.put(name, part);
            }
        }
        return parts.containsKey("right_arm") && parts.containsKey("left_arm") ? parts : null;
    }

    /**
     * Resets all twelve player model parts so poses left by other rendering of this shared model
     * do not carry into the first-person draw.
     */
    private static void restModel(PlayerModel<AbstractClientPlayer> model) {
        for (var part : new ModelPart[]{
                model.head,
                model.hat,
                model.body,
                model.rightArm,
                model.leftArm,
                model.rightLeg,
                model.leftLeg,
                model.jacket,
                model.rightSleeve,
                model.leftSleeve,
                model.rightPants,
                model.leftPants
        }) {
            part.resetPose();
        }
    }

    // Blends the arm between the global tuning profile and the held item's profile and applies the result to the arm matrix.
    private static void armTuning(Matrix4f world, ViewedHands hands, HumanoidArm arm, ItemStack drawn, float partialTicks) {
        final var left = arm == HumanoidArm.LEFT;
        // A null drawn stack is treated as empty, which never has a profile of its own.
        final var stack = drawn == null ? ItemStack.EMPTY : drawn;
        final var layer = hands.layerFor(arm, partialTicks);
        // AXE is passed to the resolver as the fallback arm kind.
        final var kind = ToolKindResolver.resolveArmKind(stack, PlayerArmModelLayer.ToolKind.AXE);
        // When the stack has its own profile, the factor below is forced to 1 and shift to 0, so
        // that profile applies in full.
        final var itemOwn = !stack.isEmpty() && ArmToolTuning.hasSpecificProfile(stack, left);
        var profile = ArmToolTuning.resolveProfile(stack, kind, left);
        final var global = ArmToolTuning.getGlobal(left);
        final float globalFactor = Mth.clamp(layer.getGlobalArmTuningFactor(partialTicks, arm), 0.0f, 1.0f);
        final float factor = itemOwn ? 1.0f : Mth.clamp(layer.getArmTuningFactor(partialTicks, arm), 0.0f, 1.0f);
        // gScale runs from 1 at globalFactor 0 to global.scale at 1; for example, globalFactor 0.5
        // and global.scale 1.2 give 1.1.
        final float gScale = global == null ? 1.0f : Mth.lerp(globalFactor, 1.0f, global.scale);
        final float gX = global == null ? 0.0f : global.offX * globalFactor;
        final float gY = global == null ? 0.0f : global.offY * globalFactor;
        final float gZ = global == null ? 0.0f : global.offZ * globalFactor;
        final float gRotX = global == null ? 0.0f : global.rotX * globalFactor;
        final float gRotY = global == null ? 0.0f : global.rotY * globalFactor;
        final float gRotZ = global == null ? 0.0f : global.rotZ * globalFactor;
        // Without an item or kind profile, the global profile stands in, and shift then stays 0.
        if (profile == null) {
            profile = global;
        }

        // While the global profile is only partly applied, take the missing part of it off the item profile as well.
        final float shift = itemOwn || global == null || profile == global ? 0.0f : 1.0f - globalFactor;
        // Example: globalFactor 0.25 gives shift 0.75; with profile.offX 2 and global.offX 1, pX =
        // 2 - 0.75 = 1.25. With profile.scale 1.5 and global.scale 1.2, pScale = 1.5 - 0.15 =
        // 1.35.
        final float pScale = profile == null ? gScale : profile.scale - (global == null ? 0.0f : (global.scale - 1.0f) * shift);
        final float pX = profile == null ? gX : profile.offX - (global == null ? 0.0f : global.offX * shift);
        final float pY = profile == null ? gY : profile.offY - (global == null ? 0.0f : global.offY * shift);
        final float pZ = profile == null ? gZ : profile.offZ - (global == null ? 0.0f : global.offZ * shift);
        final float pRotX = profile == null ? gRotX : profile.rotX - (global == null ? 0.0f : global.rotX * shift);
        final float pRotY = profile == null ? gRotY : profile.rotY - (global == null ? 0.0f : global.rotY * shift);
        final float pRotZ = profile == null ? gRotZ : profile.rotZ - (global == null ? 0.0f : global.rotZ * shift);

        // Offsets (in pixels) are applied in the outer space; rotation and scale about the arm's own origin.
        world.translateLocal(Mth.lerp(factor, gX, pX) * 16.0f, Mth.lerp(factor, gY, pY) * 16.0f, Mth.lerp(factor, gZ, pZ) * 16.0f);
        final float scale = Mth.lerp(factor, gScale, pScale);
        // The rotations apply in X, Y, Z order and are then scaled uniformly; the product is
        // multiplied on the right, so it acts in the arm's local space.
        world.mul(new Matrix4f()
                .rotateX((float) Math.toRadians(Mth.lerp(factor, gRotX, pRotX)))
                .rotateY((float) Math.toRadians(Mth.lerp(factor, gRotY, pRotY)))
                .rotateZ((float) Math.toRadians(Mth.lerp(factor, gRotZ, pRotZ)))
                .scale(scale, scale, scale));
    }

    /**
     * Renders one hand's stack in the third-person hand display context. It starts at the model's
     * hand, is moved by the rig's grip parts, and is then moved by the item tuning.
     */
    private static void drawItem(ItemInHandRenderer handRenderer, PlayerModel<AbstractClientPlayer> model, AbstractClientPlayer player, HumanoidArm arm, ItemStack stack, boolean using, Map<String, ModelPart> rig, PoseStack poseStack, MultiBufferSource buffer, int light) {
        final var left = arm == HumanoidArm.LEFT;
        final var item = rig.get(left ? "item_left" : "item_right");
        final var grip = rig.get(left ? "itemgrip_left" : "itemgrip_right");
        // Stacks that forceBlockTuning accepts use the BLOCK tuning; any other stack resolves a
        // kind, with INGREDIENT as the fallback.
        final var tuning = ArmSteps.forceBlockTuning(stack)
                ? ToolTuning.get(VanillaFirstPersonItemLayer.ToolKind.BLOCK, left)
                : ToolTuning.resolveProfile(stack, ToolKindResolver.resolveItemKind(
                        stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT), left);
        // The current neutralize flag is saved so the finally block can restore it instead of
        // turning it off.
        final var before = PunchyArmRenderer.shouldNeutralizeUseTransforms();
        poseStack.pushPose();
        try {
            model.translateToHand(arm, poseStack);
            poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f));
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0f));
            // Move from the hand to the item position; mirrored for the left hand.
            poseStack.translate((left ? -1.0f : 1.0f) / 16.0f, 0.125f, -0.625f);
            // Grip placement applies only when the rig has a grip part. The animated grip offset
            // is scaled by 0.0625 (1/16) and added to the base position; a null position is passed
            // on unchanged.
            if (grip != null) {
                var pos = ArmSteps.gripPos(grip, item, left);
                if (pos != null) {
                    pos = new Vector3f(pos).add(new Vector3f(ArmSteps.animatedGrip(grip)).mul(0.0625f));
                }
                ArmSteps.gripTranslation(poseStack, pos);
            }
            // pivot is the tuning's raw pivot and fullPivot is the side-resolved pivot; both are
            // zero when there is no tuning.
            final var pivot = tuning == null ? new Vector3f() : new Vector3f(tuning.pivotX, tuning.pivotY, tuning.pivotZ);
            final var fullPivot = tuning == null ? new Vector3f() : ArmSteps.tuningPivot(tuning, left);
            ArmSteps.gripLocal(poseStack, grip, fullPivot);
            final var itemScale = ArmSteps.geoItemScale(grip, item);
            poseStack.scale(itemScale.x, itemScale.y, itemScale.z);
            if (tuning != null && tuning.scale != 1.0f) {
                poseStack.scale(tuning.scale, tuning.scale, tuning.scale);
            }
            if (pivot.x != 0.0f || pivot.y != 0.0f || pivot.z != 0.0f) {
                poseStack.translate(pivot.x, pivot.y, pivot.z);
            }
            // Chests and pistons make itemPreTransform use its legacyOrder path; it receives the
            // part of fullPivot that the raw pivot translation has not already applied.
            final var legacyOrder = ChestInHandRenderer.isChestStack(stack) || stack.is(Items.PISTON) || stack.is(Items.STICKY_PISTON);
            ArmSteps.itemPreTransform(poseStack, new Vector3f(fullPivot).sub(pivot), tuning, legacyOrder);
            ArmSteps.itemTranslation(poseStack, tuning, left);
            // Vanilla display transforms for everything except spears.
            ArmSteps.forceVanillaDisplay(!ArmSteps.spearStack(stack));
            // Use transforms are neutralized only while this hand is using its item.
            ArmSteps.neutralizeUseTransforms(using);
            handRenderer.renderItem(player, stack, left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, left, poseStack, buffer, light);
        } finally {
            // Display forcing and the neutralize flag are global toggles, so they are restored
            // here to keep them from affecting other item rendering.
            ArmSteps.forceVanillaDisplay(false);
            ArmSteps.neutralizeUseTransforms(before);
            poseStack.popPose();
        }
    }

    /**
     * Only parts that implement TransformablePart take the matrix; a null matrix clears the
     * explicit transform.
     */
    private static void explicit(ModelPart part, Matrix4f matrix) {
        if (part instanceof TransformablePart transformable) {
            transformable.punchy$setExplicitTransform(matrix);
        }
    }

    private static void rest(Iterable<ModelPart> parts) {
        for (var part : parts) {
            rest(part);
        }
    }

    /**
     * A null part is skipped. Otherwise the pose is reset and the explicit transform, blended grip
     * transform and direct pose base are all cleared.
     */
    private static void rest(ModelPart part) {
        if (part == null) {
            return;
        }
        part.resetPose();
        if (part instanceof TransformablePart transformable) {
            transformable.punchy$setExplicitTransform(null);
            transformable.punchy$setBlendedGripTransform(null);
            transformable.punchy$clearDirectPoseBase();
        }
    }
}
