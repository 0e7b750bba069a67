/*
 * Draws a Bedrock-style geometry item in a player's hand by turning each bone's cubes into
 * textured quads on the pose stack. Per-bone textures, flip-book texture animation, emissive
 * overlays and physics feedback are layered on top. render is the entry point: it checks the
 * definition, poses the geometry through BedrockItemAnimationManager, and applies display and
 * left-hand mirroring to both the pose stack and a parallel Matrix4f before handing off to
 * renderCubes. renderCubes builds one world matrix per bone, bends it with axolotl- or
 * pufferfish-style feedback poses or strips arm physics from chosen bones, and feeds the results
 * to ModelPartsParticleSystem. It then draws a base pass followed by an emissive pass. State kept
 * between calls lives in two static maps: the last definition id per arm and a cache of emissive
 * render types.
 */
package punchy.client.bedrockitems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.modelparts.util.ModelPartMath;
import punchy.client.render.PendulumPhysics;
import punchy.client.render.ResourcePackItemTransformResolver;
import punchy.client.render.UseAnimationSuppressor;
import punchy.config.PunchyTuningConfig;

/**
 * All entry is through the static render method, and the constructor is private so no instances
 * exist; anything carried from one frame to the next lives only in the static maps.
 */
final class BedrockItemRenderer {
    /**
     * Converts Bedrock pixel units to model units at 16 pixels per unit, so a display translation
     * of 8 becomes 0.5.
     */
    private static final float MODEL_UNIT = 1.0F / 16.0F;
    /**
     * Base uniform scale of the blurred emissive shell; it grows by up to 0.08 more as extra glow
     * rises, so the halo sits slightly outside the cubes.
     */
    private static final float EMISSIVE_BLUR_SCALE = 1.08f;
    /**
     * Starting alpha of the blur shell before the glow boost; at full extra glow it is multiplied
     * by 2.5 and then clamped to 1.
     */
    private static final float EMISSIVE_BLUR_ALPHA = 0.4f;
    /**
     * Base grey level of the blur shell, raised by up to 0.4 with extra glow and then multiplied
     * by the emissive colour factor.
     */
    private static final float EMISSIVE_BLUR_COLOR = 0.6f;
    /**
     * Multiplies pufferfish pitch, roll and every fin angle, so the feedback pose leans further
     * than the state machine reports.
     */
    private static final float PUFFER_INCLINATION_SCALE = 1.19f;
    /**
     * Extra factor stacked on pitch only; combined with the inclination scale, a 10 degree pitch
     * becomes about 15.47 degrees.
     */
    private static final float PUFFER_PITCH_BOOST = 1.3f;
    /**
     * Bones that still get their own axolotl feedback when they sit outside both the head and the
     * body chains; only the fallback branch of applyAxolPhysicsIfNeeded reads this set.
     */
    private static final Set<String> AXOL_PHYSICS_BONES = Set.of(
            "fish",
            "head",
            "top_gills",
            "left_gills",
            "right_gills",
            "body",
            "legs_front",
            "leg1",
            "leg2",
            "leg4",
            "leg5"
    );
    private static final Set<String> PUFFER_PHYSICS_BONES = Set.of(
            "fish",
            "body",
            "right_fin",
            "left_fin",
            "fin_top",
            "tail",
            "eye",
            "fin_left",
            "fin_right",
            "spikes"
    );
    /**
     * Definition id last drawn for each hand; when it differs from the current id, that hand's
     * particles are reset so effects from the previous item don't linger.
     */
    private static final EnumMap<HumanoidArm, ResourceLocation> LAST_RENDER_DEF_ID = new EnumMap<>(HumanoidArm.class);

    private BedrockItemRenderer() {
    }

    /**
     * Returns false and draws nothing when any input, the geometry root or the texture is missing.
     * Otherwise it draws and returns true, using either the per-cube path or, when no cubes are
     * grouped by bone, the plain ModelPart tree with the main texture. partialTicks drives both
     * bone animation and texture animation time, and applyDisplay decides whether per-hand display
     * transforms are added.
     */
    static boolean render(BedrockItemDefinition def, ItemStack stack, LocalPlayer player, HumanoidArm arm,
                          PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTicks,
                          boolean applyDisplay) {
        if (def == null || stack == null || stack.m_41619_() || player == null || arm == null) {
            return false;
        }
        BedrockItemGeoModel geo = def.getGeoModel();
        if (geo == null || geo.getRoot() == null) {
            return false;
        }
        ResourceLocation texture = def.getTextureId();
        if (texture == null) {
            return false;
        }
        ResourceLocation renderTexture = texture;
        ResourceLocation currentDefId = def.getId();
        // The particle reset fires only on a change between two known ids; the first render for an
        // arm, or a null id, just records the value.
        ResourceLocation lastDefId = LAST_RENDER_DEF_ID.get(arm);
        if (arm != null) {
            if (lastDefId != null && currentDefId != null && !lastDefId.equals(currentDefId)) {
                ModelPartsParticleSystem.resetArm(arm);
            }
            LAST_RENDER_DEF_ID.put(arm, currentDefId);
        }

        // The pose is reset first so that rotations from the previous frame don't pile up before
        // the animation manager writes this frame's values.
        geo.resetPose();
        BedrockItemAnimationManager.applyToParts(arm, geo.getParts(), partialTicks);
        // Pushed here and popped on both return paths below, so callers get the pose stack back
        // unchanged.
        poseStack.m_85836_();
        // Mirrors the pose stack transforms so physics deltas can be mapped into model space later
        Matrix4f internalTransform = new Matrix4f();
        // Each pose-stack step is repeated on internalTransform in the same order; renderCubes
        // needs that copy to express arm physics in model space.
        poseStack.m_85841_(MODEL_UNIT, MODEL_UNIT, MODEL_UNIT);
        internalTransform.scale(MODEL_UNIT, MODEL_UNIT, MODEL_UNIT);
        // Moves to the horizontal centre of the unit cell, so display rotations and the left-hand
        // mirror pivot there rather than at a corner.
        poseStack.m_252880_(0.5f, 0.0f, 0.5f);
        internalTransform.translate(0.5f, 0.0f, 0.5f);
        if (applyDisplay) {
            applyDisplayTransform(def, stack, player, arm, poseStack);
            // The same transform is applied to the matrix copy; both helpers choose between the
            // definition's transform and the vanilla one with the same null check on
            // getDisplayTransform.
            applyDisplayTransformMatrix(def, stack, player, arm, internalTransform);
        }
        BedrockItemAnimationManager.isAnimMirrorActive(arm);
        // The left hand draws a mirror image: X is negated on the pose, on the matrix copy and,
        // separately, on the normal matrix, so lighting normals follow the flipped geometry.
        if (arm == HumanoidArm.LEFT) {
            poseStack.m_85841_(-1.0f, 1.0f, 1.0f);
            internalTransform.scale(-1.0f, 1.0f, 1.0f);
            poseStack.m_85850_().m_252943_().scale(-1.0f, 1.0f, 1.0f);
        }
        poseStack.m_252880_(-0.5f, -0.5f, -0.5f);
        internalTransform.translate(-0.5f, -0.5f, -0.5f);
        Map<String, List<BedrockItemGeoModel.BedrockCube>> cubesByBone = geo.getCubesByBone();
        // Passed down so that emitFace negates the normal's X and reverses quad winding to match
        // the mirrored pose.
        boolean flipNormalsX = (arm == HumanoidArm.LEFT);
        if (cubesByBone != null && !cubesByBone.isEmpty()) {
            // Texture animation clock in ticks: the player's f_19797_ counter plus the partial
            // tick, for example 120 + 0.4 = 120.4.
            float animTime = player.f_19797_ + partialTicks;
            renderCubes(geo, poseStack, buffer, packedLight, renderTexture, def.getBoneEmission(), def.getBoneTextures(),
                    def.getBoneTextureAnim(), def.isBoneEmissionBlur(), def.isBoneEmissionClamp(),
                    def.getBoneEmissionStrength(),
                    def.getTextureAnimFrames(), def.getTextureAnimFrameTime(), def.getTextureAnimFrameHeight(),
                    def.getTexturePixelWidth(), def.getTexturePixelHeight(),
                    animTime, partialTicks, def, arm, internalTransform, flipNormalsX);
            poseStack.m_85849_();
            return true;
        }

        // Fallback for geometry without per-bone cubes: the whole ModelPart tree is drawn with the
        // main texture only, so emission, per-bone textures, texture animation and physics
        // feedback don't apply.
        ModelPart root = geo.getRoot();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(renderTexture));
        root.m_104301_(poseStack, consumer, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
        return true;
    }

    /**
     * Applies the per-hand display transform to the pose stack in this order: translation
     * converted from pixels to units, rotations about X, Y and Z in degrees, then scale. With no
     * definition transform it defers to the vanilla item transform. For the left hand, X
     * translation and the Y and Z rotations are negated to mirror the right-hand setup; for
     * example, transX 4 and rotY 30 become -0.25 and -30.
     */
    private static void applyDisplayTransform(BedrockItemDefinition def, ItemStack stack, LocalPlayer player,
                                              HumanoidArm arm, PoseStack poseStack) {
        BedrockItemDefinition.DisplayTransform transform = def.getDisplayTransform(arm);
        if (transform == null) {
            applyVanillaDisplayTransform(stack, player, arm, poseStack);
            return;
        }
        float tx = transform.transX * MODEL_UNIT;
        float ty = transform.transY * MODEL_UNIT;
        float tz = transform.transZ * MODEL_UNIT;
        float rx = transform.rotX;
        float ry = transform.rotY;
        float rz = transform.rotZ;
        if (arm == HumanoidArm.LEFT) {
            tx = -tx;
            ry = -ry;
            rz = -rz;
        }
        poseStack.m_252880_(tx, ty, tz);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rx));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(ry));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rz));
        poseStack.m_85841_(transform.scaleX, transform.scaleY, transform.scaleZ);
    }

    /**
     * Builds the same transform on a plain Matrix4f, converting degrees to radians for rotateXYZ,
     * which applies X, then Y, then Z like the pose-stack calls. It leaves the matrix unchanged
     * when the matrix, the vanilla transform or any of its vectors is null.
     */
    private static void applyDisplayTransformMatrix(BedrockItemDefinition def, ItemStack stack, LocalPlayer player,
                                                    HumanoidArm arm, Matrix4f matrix) {
        if (matrix == null) {
            return;
        }
        BedrockItemDefinition.DisplayTransform transform = def.getDisplayTransform(arm);
        if (transform == null) {
            ItemTransform vanilla = resolveVanillaTransform(
                    stack,
                    arm == HumanoidArm.LEFT ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                    player
            );
            if (vanilla == null) {
                return;
            }
            // Vanilla transforms use the same pixel-to-unit conversion and X, Y, Z rotation order
            // as the definition branch below.
            Vector3f rotation = vanilla.f_111755_;
            Vector3f translation = vanilla.f_111756_;
            Vector3f scale = vanilla.f_111757_;
            if (rotation == null || translation == null || scale == null) {
                return;
            }
            matrix.translate(translation.x() * MODEL_UNIT, translation.y() * MODEL_UNIT, translation.z() * MODEL_UNIT);
            matrix.rotateXYZ(
                    (float) Math.toRadians(rotation.x()),
                    (float) Math.toRadians(rotation.y()),
                    (float) Math.toRadians(rotation.z())
            );
            matrix.scale(scale.x(), scale.y(), scale.z());
            return;
        }
        float tx = transform.transX * MODEL_UNIT;
        float ty = transform.transY * MODEL_UNIT;
        float tz = transform.transZ * MODEL_UNIT;
        float rx = transform.rotX;
        float ry = transform.rotY;
        float rz = transform.rotZ;
        if (arm == HumanoidArm.LEFT) {
            tx = -tx;
            ry = -ry;
            rz = -rz;
        }
        matrix.translate(tx, ty, tz);
        matrix.rotateXYZ(
                (float) Math.toRadians(rx),
                (float) Math.toRadians(ry),
                (float) Math.toRadians(rz)
        );
        matrix.scale(transform.scaleX, transform.scaleY, transform.scaleZ);
    }

    /**
     * Fallback when the definition has no display transform. A transform from
     * ResourcePackItemTransformResolver wins if all three of its vectors are present; otherwise
     * the baked model's first-person transform for this hand is used. Either way the order is
     * translate, rotate X, Y, Z in degrees, then scale, matching the definition path.
     */
    private static void applyVanillaDisplayTransform(ItemStack stack, LocalPlayer player, HumanoidArm arm, PoseStack poseStack) {
        if (stack == null || stack.m_41619_() || player == null || arm == null) {
            return;
        }
        ItemDisplayContext context = arm == HumanoidArm.LEFT
                ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        ItemTransform resourcePackTransform = ResourcePackItemTransformResolver.resolve(stack, context);
        if (resourcePackTransform != null) {
            Vector3f rotation = resourcePackTransform.f_111755_;
            Vector3f translation = resourcePackTransform.f_111756_;
            Vector3f scale = resourcePackTransform.f_111757_;
            if (rotation != null && translation != null && scale != null) {
                poseStack.m_252880_(
                        translation.x() * MODEL_UNIT,
                        translation.y() * MODEL_UNIT,
                        translation.z() * MODEL_UNIT
                );
                poseStack.m_252781_(Axis.f_252529_.m_252977_(rotation.x()));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation.y()));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(rotation.z()));
                poseStack.m_85841_(scale.x(), scale.y(), scale.z());
                return;
            }
        }
        // Reached when the resolver returned null or returned a transform with a missing vector.
        ItemTransform transform = resolveVanillaTransform(stack, context, player);
        if (transform == null) {
            return;
        }
        Vector3f rotation = transform.f_111755_;
        Vector3f translation = transform.f_111756_;
        Vector3f scale = transform.f_111757_;
        if (rotation == null || translation == null || scale == null) {
            return;
        }
        poseStack.m_252880_(
                translation.x() * MODEL_UNIT,
                translation.y() * MODEL_UNIT,
                translation.z() * MODEL_UNIT
        );
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotation.x()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation.y()));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotation.z()));
        poseStack.m_85841_(scale.x(), scale.y(), scale.z());
    }

    /**
     * Asks the item renderer for the baked model of this stack in the entity's level and reads the
     * transform for the given display context. Returns null for empty input, a missing client,
     * model or transform set, or any thrown error.
     */
    private static ItemTransform resolveVanillaTransform(ItemStack stack, ItemDisplayContext context, LivingEntity entity) {
        if (stack == null || stack.m_41619_() || context == null || entity == null) {
            return null;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            return null;
        }
        // UseAnimationSuppressor is forced on during the model lookup and its previous state is
        // restored in finally, so an exception or early return never leaves it changed.
        boolean prevForced = UseAnimationSuppressor.isForced();
        UseAnimationSuppressor.force(true);
        try {
            BakedModel model = mc.m_91291_().m_174264_(stack, entity.m_9236_(), entity, 0);
            if (model == null) {
                return null;
            }
            ItemTransforms transforms = model.m_7442_();
            if (transforms == null) {
                return null;
            }
            return transforms.m_269404_(context);
        } catch (Throwable ignored) {
            return null;
        } finally {
            UseAnimationSuppressor.force(prevForced);
        }
    }

    /**
     * Per-bone renderer with three stages. It first builds a final matrix per bone for particles,
     * then draws every bone's cubes with the bone's resolved texture and animation frame. Last
     * comes an emissive pass, only for bones with positive emission, optionally followed by an
     * enlarged blur shell. Each bone draw pushes and pops the pose stack, so bones never see each
     * other's transforms.
     */
    private static void renderCubes(BedrockItemGeoModel geo, PoseStack poseStack, MultiBufferSource buffer,
                                    int packedLight, ResourceLocation texture, Map<String, Integer> boneEmission,
                                    Map<String, ResourceLocation> boneTextures,
                                    Map<String, BedrockItemDefinition.TextureAnimSpec> boneTextureAnim,
                                    boolean emissiveBlur,
                                    boolean emissiveClamp,
                                    int emissiveStrength,
                                    int textureAnimFrames,
                                    int textureAnimFrameTime,
                                    int textureAnimFrameHeight,
                                    int texturePixelWidth,
                                    int texturePixelHeight,
                                    float animTime,
                                    float partialTicks,
                                    BedrockItemDefinition def,
                                    HumanoidArm arm,
                                    Matrix4f internalTransform,
                                    boolean flipNormalsX) {
        Map<String, ModelPart> parts = geo.getParts();
        Map<String, String> parentByBone = geo.getParentByBone();
        Map<String, List<BedrockItemGeoModel.BedrockCube>> cubesByBone = geo.getCubesByBone();
        // The puffer check wins, and the axolotl check runs only when it fails, so at most one
        // feedback rig applies.
        boolean pufferModel = isPufferModel(parts);
        boolean axolModel = !pufferModel && isAxolModel(parts, cubesByBone);
        // Shared by every computeWorldMatrix call in this frame so each bone chain is multiplied
        // once; the cached matrices are copied before they are changed.
        Map<String, Matrix4f> matrixCache = new HashMap<>();
        // Anchor matrices for the feedback rigs, computed only for the detected model type; each
        // is null when that bone has no part.
        Matrix4f headWorld = axolModel ? computeWorldMatrix("head", parts, parentByBone, matrixCache) : null;
        Matrix4f bodyWorld = axolModel ? computeWorldMatrix("body", parts, parentByBone, matrixCache) : null;
        Matrix4f fishWorld = pufferModel ? computeWorldMatrix("fish", parts, parentByBone, matrixCache) : null;

        int texW = geo.getTextureWidth();
        int texH = geo.getTextureHeight();
        Map<String, Integer> emissionByBone = boneEmission == null ? Map.of() : boneEmission;
        // Maps percent strength to [0, 1]: 50 gives 0.5, 150 is clamped to 1, and a negative value
        // to 0.
        float strengthScale = Mth.m_14036_(emissiveStrength / 100.0f, 0.0f, 1.0f);
        Map<String, ResourceLocation> texturesByBone = boneTextures == null ? Map.of() : boneTextures;
        // Per-frame memo of resolved textures, filled by resolveBoneTexture and reused by the
        // emissive pass.
        Map<String, ResourceLocation> resolvedTextureByBone = new HashMap<>();
        Map<String, BedrockItemDefinition.TextureAnimSpec> animByBone = boneTextureAnim == null ? Map.of() : boneTextureAnim;
        boolean shaderPackInUse = isShaderPackInUse();
        Set<String> cameraTransparentBones = def != null ? def.getCameraTransparentBones() : Set.of();
        // Bones that should not follow arm physics. An active custom animation entry with a
        // disable_physics_bones list overrides the definition's list, even when every name is
        // blank and the set ends up empty. Blank names are dropped and the rest are trimmed.
        Set<String> noPhysicsBones = null;
        if (arm != null) {
            PunchyTuningConfig.CustomAnimationEntry entry = BedrockItemAnimationManager.getActiveEntry(arm);
            if (entry != null && entry.disable_physics_bones != null) {
                noPhysicsBones = new HashSet<>();
                for (String bone : entry.disable_physics_bones) {
                    if (bone != null && !bone.isBlank()) {
                        noPhysicsBones.add(bone.trim());
                    }
                }
            }
        }
        if (noPhysicsBones == null) {
            noPhysicsBones = def != null ? def.getDisablePhysicsBones() : Set.of();
        }
        // Removal matrix for suppressed bones. The system's current physics delta is used as is;
        // without one, the inverse of the last pendulum matrix applied to this arm is used
        // instead. It stays null when no bones are suppressed or neither source exists.
        Matrix4f physicsRemoval = null;
        if (noPhysicsBones != null && !noPhysicsBones.isEmpty() && arm != null) {
            Matrix4f physicsDelta = BedrockItemSystem.getCurrentPhysicsDelta(arm);
            if (physicsDelta != null) {
                physicsRemoval = new Matrix4f(physicsDelta);
            } else {
                Matrix4f pendulum = PendulumPhysics.get().getLastAppliedMatrix(arm);
                if (pendulum != null) {
                    physicsRemoval = new Matrix4f(pendulum).invert();
                }
            }
        }
        // Express the physics removal in model space by conjugating with the internal transform
        Matrix4f internal = (internalTransform != null) ? new Matrix4f(internalTransform) : new Matrix4f();
        // Multiplied right to left on a point: internal carries it out to the space where the
        // removal was captured, the removal applies there, and the inverse brings it back among
        // the bone matrices.
        Matrix4f internalInv = new Matrix4f(internal).invert();
        Matrix4f adjustedPhysicsRemoval = null;
        if (physicsRemoval != null) {
            adjustedPhysicsRemoval = new Matrix4f(internalInv).mul(physicsRemoval).mul(internal);
        }
        Matrix4f adjustedRemoval = adjustedPhysicsRemoval == null ? null : new Matrix4f(adjustedPhysicsRemoval);

        // Feedback poses are fetched per hand and partial tick, and an identity pose is dropped so
        // bones skip the extra matrix work. The axolotl pose also needs physics feedback enabled
        // on the definition, while the puffer pose only needs the model shape.
        BedrockAxolPhysicsStateMachine.FeedbackPose axolPose = null;
        BedrockPufferPhysicsStateMachine.FeedbackPose pufferPose = null;
        if (def != null && def.isPhysicsFeedbackEnabled() && axolModel) {
            axolPose = BedrockItemSystem.get().getAxolPhysicsPose(arm, partialTicks);
            if (axolPose != null && axolPose.isIdentity()) {
                axolPose = null;
            }
        }
        if (def != null && pufferModel) {
            pufferPose = BedrockItemSystem.get().getPufferPhysicsPose(arm, partialTicks);
            if (pufferPose != null && pufferPose.isIdentity()) {
                pufferPose = null;
            }
        }

        List<Map.Entry<String, List<BedrockItemGeoModel.BedrockCube>>> entries = new ArrayList<>(cubesByBone.entrySet());
        Map<String, Matrix4f> adjustedWorldByBone = new HashMap<>();
        Map<String, Boolean> suppressPhysicsByBone = new HashMap<>();
        Map<String, Matrix4f> renderBoneTransforms = new HashMap<>();
        // Snapshot of the pose after every item-level transform. Each bone's particle transform is
        // this root, times the optional removal, times the bone's adjusted world matrix.
        Matrix4f renderRoot = new Matrix4f(poseStack.m_85850_().m_252922_());
        // Bones that have parts and bones that have cubes are merged in insertion order, so bones
        // without cubes still get transforms for particle emitters.
        Set<String> particleBoneNames = new LinkedHashSet<>(parts.keySet());
        particleBoneNames.addAll(cubesByBone.keySet());
        for (String boneName : particleBoneNames) {
            if (boneName == null) {
                continue;
            }
            Matrix4f world = computeWorldMatrix(boneName, parts, parentByBone, matrixCache);
            if (world == null) {
                continue;
            }
            // Suppression is inherited: a bone is suppressed if it or any ancestor within 64 steps
            // is in the set.
            boolean suppressBonePhysics = noPhysicsBones != null && isPendulumSuppressed(boneName, parentByBone, noPhysicsBones);
            Matrix4f adjustedWorld = world;
            // Axolotl feedback is applied before puffer feedback, but detection leaves at most one
            // of the two poses non-null.
            if (axolPose != null) {
                adjustedWorld = applyAxolPhysicsIfNeeded(adjustedWorld, boneName, axolPose, parentByBone, headWorld, bodyWorld);
            }
            if (pufferPose != null) {
                adjustedWorld = applyPufferPhysicsIfNeeded(adjustedWorld, boneName, pufferPose, parentByBone, fishWorld);
            }
            // Both maps are stored so the draw passes reuse exactly the matrices the particles
            // saw.
            adjustedWorldByBone.put(boneName, adjustedWorld);
            suppressPhysicsByBone.put(boneName, suppressBonePhysics);
            Matrix4f finalMatrix = new Matrix4f(renderRoot);
            // The removal sits between the root and the bone, so arm motion is undone in model
            // space before the bone's own transform.
            if (adjustedRemoval != null && suppressBonePhysics) {
                finalMatrix.mul(adjustedRemoval);
            }
            finalMatrix.mul(adjustedWorld);
            renderBoneTransforms.put(boneName, finalMatrix);
        }
        // Particle work runs in this order: set the root, spawn definition and pending emitters at
        // the bone transforms, then draw the particles, all before any cube is drawn.
        ModelPartsParticleSystem.setRenderRoot(arm, poseStack.m_85850_().m_252922_());
        List<String> definitionParticleEffects = def == null ? List.of() : def.getDefinitionParticleEffects();
        ModelPartsParticleSystem.emitDefinitionForRenderBones(Minecraft.m_91087_(), arm, renderBoneTransforms, definitionParticleEffects);
        ModelPartsParticleSystem.emitPendingForRenderBones(Minecraft.m_91087_(), arm, renderBoneTransforms);
        ModelPartsParticleSystem.renderForArm(Minecraft.m_91087_(), arm, buffer, poseStack, packedLight);

        // Base pass; bones without cubes, without a resolvable texture or without a world matrix
        // are skipped.
        for (Map.Entry<String, List<BedrockItemGeoModel.BedrockCube>> entry : entries) {
            String boneName = entry.getKey();
            List<BedrockItemGeoModel.BedrockCube> cubes = entry.getValue();
            if (boneName == null || cubes == null || cubes.isEmpty()) {
                continue;
            }
            ResourceLocation boneTexture = resolveBoneTexture(boneName, texturesByBone, parentByBone, resolvedTextureByBone, texture);
            if (boneTexture == null) {
                continue;
            }
            RenderType baseRenderType = RenderType.m_110473_(boneTexture);
            // Animation is resolved per bone, so a bone with its own TextureAnimSpec can run a
            // different frame count or speed than the definition default.
            TextureAnim anim = resolveAnimForBone(animByBone.get(boneName), textureAnimFrames, textureAnimFrameTime,
                    textureAnimFrameHeight, def, boneTexture, texW, texH, animTime);
            Matrix4f adjustedWorld = adjustedWorldByBone.get(boneName);
            if (adjustedWorld == null) {
                // A bone without a ModelPart has no world matrix and is skipped even if it owns
                // cubes.
                continue;
            }
            boolean suppressBonePhysics = Boolean.TRUE.equals(suppressPhysicsByBone.get(boneName));
            poseStack.m_85836_();
            if (adjustedRemoval != null && suppressBonePhysics) {
                // Both the position and normal matrices are multiplied, the normal by the 3x3
                // part, so lighting turns with the bone.
                poseStack.m_85850_().m_252922_().mul(adjustedRemoval);
                poseStack.m_85850_().m_252943_().mul(new Matrix3f(adjustedRemoval));
            }
            poseStack.m_85850_().m_252922_().mul(adjustedWorld);
            poseStack.m_85850_().m_252943_().mul(new Matrix3f(adjustedWorld));
            // Camera-transparent status is inherited through ancestors; such bones drop faces
            // whose front doesn't face the camera.
            boolean cameraTransparent = isCameraTransparentBone(boneName, parentByBone, cameraTransparentBones);
            VertexConsumer baseConsumer = buffer.m_6299_(baseRenderType);
            PoseStack.Pose basePose = poseStack.m_85850_();
            for (BedrockItemGeoModel.BedrockCube cube : cubes) {
                // Colour and alpha scales of 1 draw the texture at full strength with the caller's
                // light.
                renderCubeFaces(basePose, baseConsumer, cube, packedLight, texW, texH, 1.0f, 1.0f, anim, flipNormalsX, cameraTransparent);
            }
            poseStack.m_85849_();
        }

        // Emissive pass, drawn after all base geometry: it uses the same bone matrices and
        // textures, but with a constant packed light and the emissive render type.
        for (Map.Entry<String, List<BedrockItemGeoModel.BedrockCube>> entry : entries) {
            String boneName = entry.getKey();
            List<BedrockItemGeoModel.BedrockCube> cubes = entry.getValue();
            if (boneName == null || cubes == null || cubes.isEmpty()) {
                continue;
            }
            // Emission is looked up by exact bone name only and isn't inherited; a zero or missing
            // value skips the bone.
            int emission = getBoneEmission(emissionByBone, boneName);
            if (emission <= 0) {
                continue;
            }
            ResourceLocation boneTexture = resolveBoneTexture(boneName, texturesByBone, parentByBone, resolvedTextureByBone, texture);
            if (boneTexture == null) {
                continue;
            }
            RenderType emissiveRenderType = emissiveOverlay(boneTexture, emissiveBlur, emissiveClamp, shaderPackInUse);
            TextureAnim anim = resolveAnimForBone(animByBone.get(boneName), textureAnimFrames, textureAnimFrameTime,
                    textureAnimFrameHeight, def, boneTexture, texW, texH, animTime);
            Matrix4f adjustedWorld = adjustedWorldByBone.get(boneName);
            if (adjustedWorld == null) {
                continue;
            }
            boolean suppressBonePhysics = Boolean.TRUE.equals(suppressPhysicsByBone.get(boneName));
            // Emission from 1 to 15 gives a linear base intensity, and anything above 15 adds
            // extra glow. At strength 100, emission 10 gives base 0.667 and no glow, while
            // emission 58 gives base 1 and extra glow 0.506.
            float baseIntensity = emissionToBaseIntensity(emission) * strengthScale;
            float extraGlow = emissionToExtraGlow(emission) * strengthScale;
            if (baseIntensity <= 0.0f && extraGlow <= 0.0f) {
                continue;
            }
            // Serves as the grey level for the main emissive layer, whose alpha stays at 1.
            float colorScale = Math.min(1.0f, baseIntensity);
            poseStack.m_85836_();
            if (adjustedRemoval != null && suppressBonePhysics) {
                poseStack.m_85850_().m_252922_().mul(adjustedRemoval);
                poseStack.m_85850_().m_252943_().mul(new Matrix3f(adjustedRemoval));
            }
            poseStack.m_85850_().m_252922_().mul(adjustedWorld);
            poseStack.m_85850_().m_252943_().mul(new Matrix3f(adjustedWorld));
            boolean cameraTransparent = isCameraTransparentBone(boneName, parentByBone, cameraTransparentBones);
            VertexConsumer emissiveConsumer = buffer.m_6299_(emissiveRenderType);
            PoseStack.Pose emissivePose = poseStack.m_85850_();
            for (BedrockItemGeoModel.BedrockCube cube : cubes) {
                // A constant packed light value replaces the caller's packedLight for this layer.
                renderCubeFaces(emissivePose, emissiveConsumer, cube, 15728880, texW, texH, colorScale, 1.0f,
                        anim, flipNormalsX, cameraTransparent);
            }
            poseStack.m_85849_();
            // The blur shell draws the cubes again, scaled up. For extra glow 0.506 and colour 1
            // this gives boost 1.759, scale 1.1205, colour 0.8024 and alpha 0.7036. At emission
            // 100 everything reaches its cap: scale 1.16, colour 1 and alpha 1.
            if (emissiveBlur) {
                float glowBoost = 1.0f + (extraGlow * 1.5f);
                float blurScale = EMISSIVE_BLUR_SCALE + (extraGlow * 0.08f);
                float blurColor = Math.min(1.0f, colorScale * (EMISSIVE_BLUR_COLOR + (extraGlow * 0.4f)));
                float blurAlpha = Math.min(1.0f, EMISSIVE_BLUR_ALPHA * glowBoost);
                poseStack.m_85836_();
                if (adjustedRemoval != null && suppressBonePhysics) {
                    poseStack.m_85850_().m_252922_().mul(adjustedRemoval);
                    poseStack.m_85850_().m_252943_().mul(new Matrix3f(adjustedRemoval));
                }
                poseStack.m_85850_().m_252922_().mul(adjustedWorld);
                poseStack.m_85850_().m_252943_().mul(new Matrix3f(adjustedWorld));
                // Applied after the bone matrix, so the enlargement is centred on the bone's
                // origin rather than on each cube's centre.
                poseStack.m_85841_(blurScale, blurScale, blurScale);
                VertexConsumer blurConsumer = buffer.m_6299_(emissiveRenderType);
                PoseStack.Pose blurPose = poseStack.m_85850_();
                for (BedrockItemGeoModel.BedrockCube cube : cubes) {
                    renderCubeFaces(blurPose, blurConsumer, cube, 15728880, texW, texH, blurColor, blurAlpha,
                            anim, flipNormalsX, cameraTransparent);
                }
                poseStack.m_85849_();
            }
        }
    }

    /**
     * Returns the bone's world matrix bent by the axolotl feedback pose, leaving the fish bone
     * unchanged. Bones in the head chain get head feedback and bones in the body chain get body
     * feedback, each applied by conjugation, anchor × feedback × anchor⁻¹ × world, so they rotate
     * about the anchor rather than the model origin. The head test runs first, so a bone under
     * both gets only head feedback. Other listed bones get their own feedback appended locally.
     */
    private static Matrix4f applyAxolPhysicsIfNeeded(Matrix4f world, String boneName,
                                                     BedrockAxolPhysicsStateMachine.FeedbackPose axolPose,
                                                     Map<String, String> parentByBone, Matrix4f headWorld, Matrix4f bodyWorld) {
        if (world == null || axolPose == null || boneName == null) {
            return world;
        }
        if ("fish".equals(boneName)) {
            return world;
        }
        boolean inHeadRig = headWorld != null && ("head".equals(boneName) || isBoneOrDescendantOf(boneName, "head", parentByBone));
        if (inHeadRig) {
            Matrix4f headFeedback = buildAxolPhysicsTransform("head", axolPose);
            Matrix4f invHead = new Matrix4f(headWorld).invert();
            return new Matrix4f(headWorld).mul(headFeedback).mul(invHead).mul(world);
        }
        boolean inBodyRig = bodyWorld != null && ("body".equals(boneName) || isBoneOrDescendantOf(boneName, "body", parentByBone));
        if (inBodyRig) {
            Matrix4f bodyFeedback = buildAxolPhysicsTransform("body", axolPose);
            Matrix4f invBody = new Matrix4f(bodyWorld).invert();
            Matrix4f adjusted = new Matrix4f(bodyWorld).mul(bodyFeedback).mul(invBody).mul(world);
            // The four leg bones in the body chain also get their own leg feedback on top, applied
            // in the leg's local frame.
            if ("leg1".equals(boneName) || "leg2".equals(boneName) || "leg4".equals(boneName) || "leg5".equals(boneName)) {
                adjusted.mul(buildAxolPhysicsTransform(boneName, axolPose));
            }
            return adjusted;
        }
        if (!AXOL_PHYSICS_BONES.contains(boneName)) {
            return world;
        }
        Matrix4f fallbackFeedback = buildAxolPhysicsTransform(boneName, axolPose);
        return new Matrix4f(world).mul(fallbackFeedback);
    }

    /**
     * Builds one bone's feedback matrix from the shared pose by scaling each channel with per-bone
     * multipliers; bones not named below keep multipliers of 1. The result is translate, then
     * rotate X, Y, Z in degrees, then scale.
     */
    private static Matrix4f buildAxolPhysicsTransform(String boneName, BedrockAxolPhysicsStateMachine.FeedbackPose axolPose) {
        float tyMul = 1.0f;
        float tzMul = 1.0f;
        float pitchMul = 1.0f;
        float rollMul = 1.0f;
        float scaleMul = 1.0f;
        float extraPitch = 0.0f;
        float extraYaw = 0.0f;
        float extraRoll = 0.0f;
        float extraTranslateX = 0.0f;
        float extraTranslateZ = 0.0f;
        float wf = axolPose.impactWave();
        float armGate = axolPose.armRaiseGate();
        axolPose.landingPunch();
        float walkPitch = axolPose.walkPitchDeg();
        float walkRollMul = 0.5f;

        // The head gets full translation, boosted roll, and a sideways shift and roll tied to
        // walking. For example, walkPitch 10 shifts X by -0.35 and rolls by -5 degrees, and
        // translateXUnits 0.1 adds 3.12 degrees of roll.
        if ("head".equals(boneName)) {
            tyMul = 1.0f;
            tzMul = 1.0f;
            pitchMul = 0.975f;
            rollMul = 1.6575f;
            scaleMul = 0.45f;
            walkRollMul = -0.50f;
            extraTranslateX = -walkPitch * 0.035f;
            extraRoll += axolPose.translateXUnits() * 31.2f;
        } else if ("body".equals(boneName) || "legs_front".equals(boneName) || "legs_rear".equals(boneName)) {
            tyMul = 0.65f;
            tzMul = 0.6f;
            pitchMul = 0.4f;
            rollMul = 0.55f;
            scaleMul = 0.35f;
            walkRollMul = 0.30f;
            extraRoll += axolPose.translateXUnits() * 12.0f;
        } else if ("leg1".equals(boneName) || "leg2".equals(boneName) || "leg4".equals(boneName) || "leg5".equals(boneName)) {
            tyMul = 0.25f;
            tzMul = 0.2f;
            pitchMul = 0.25f;
            rollMul = 0.3f;
            scaleMul = 0.2f;
            float side = ("leg2".equals(boneName) || "leg5".equals(boneName)) ? -1.0f : 1.0f;
            extraPitch = 24.0f * armGate;
            extraYaw = 18.0f * armGate * side;
            extraRoll = 12.0f * wf * armGate * side;
            extraTranslateZ = 0.08f * armGate;
        } else if ("tail".equals(boneName)) {
            tyMul = 0.35f;
            tzMul = 0.3f;
            pitchMul = 0.45f;
            rollMul = 0.55f;
            scaleMul = 0.25f;
        }

        // tx has no multiplier for any bone, and ty adds the high-fall lift after its multiplier.
        float tx = axolPose.translateXUnits();
        float ty = (axolPose.translateYUnits() * tyMul) + axolPose.highFallLiftUnits();
        float tz = axolPose.translateZUnits() * tzMul;
        float pitchBase = axolPose.pitchDeg();
        // Body bones damp only negative pitch: -20 becomes -6.4 before the 0.4 multiplier, giving
        // -2.56 degrees, while +20 gives +8.
        if (("body".equals(boneName) || "legs_front".equals(boneName) || "legs_rear".equals(boneName)) && pitchBase < 0.0f) {
            pitchBase *= 0.32f;
        }
        float pitch = (pitchBase * pitchMul) + extraPitch;
        float yaw = extraYaw;
        float roll = (axolPose.rollDeg() * rollMul) + (walkPitch * walkRollMul) + extraRoll;
        // Scale deviation is pulled toward 1; scaleX 1.2 with the body's 0.35 gives 1.07.
        float sx = 1.0f + ((axolPose.scaleX() - 1.0f) * scaleMul);
        float sy = 1.0f + ((axolPose.scaleY() - 1.0f) * scaleMul);
        float sz = 1.0f + ((axolPose.scaleZ() - 1.0f) * scaleMul);

        return new Matrix4f()
                .translate(extraTranslateX + tx, ty, tz + extraTranslateZ)
                .rotateXYZ((float) Math.toRadians(pitch), (float) Math.toRadians(yaw), (float) Math.toRadians(roll))
                .scale(sx, sy, sz);
    }

    /**
     * Bends bones at or under the fish bone by the puffer feedback pose and returns other bones
     * unchanged. The base transform is conjugated by fishWorld so it pivots at the fish bone. Fin
     * bones then add their own fin transform, and descendants of a fin add their ancestor fin's
     * transform in their own local frame. Anchor names are tried in this order: right_fin,
     * fin_right, left_fin, fin_left.
     */
    private static Matrix4f applyPufferPhysicsIfNeeded(Matrix4f world, String boneName,
                                                       BedrockPufferPhysicsStateMachine.FeedbackPose pufferPose,
                                                       Map<String, String> parentByBone, Matrix4f fishWorld) {
        if (world == null || boneName == null || pufferPose == null) {
            return world;
        }
        boolean underFish = isBoneOrDescendantOf(boneName, "fish", parentByBone);
        if (!underFish) {
            return world;
        }
        // Copied so the cached world matrix isn't altered by the in-place multiplications below.
        Matrix4f adjusted = new Matrix4f(world);
        if (fishWorld != null) {
            Matrix4f base = buildPufferBaseTransform(pufferPose);
            Matrix4f invFish = new Matrix4f(fishWorld).invert();
            adjusted = new Matrix4f(fishWorld).mul(base).mul(invFish).mul(adjusted);
        }

        if (isPufferFinBone(boneName)) {
            adjusted.mul(buildPufferFinTransform(boneName, pufferPose));
            return adjusted;
        }

        String finAnchor = null;
        if (isBoneOrDescendantOf(boneName, "right_fin", parentByBone)) {
            finAnchor = "right_fin";
        } else if (isBoneOrDescendantOf(boneName, "fin_right", parentByBone)) {
            finAnchor = "fin_right";
        } else if (isBoneOrDescendantOf(boneName, "left_fin", parentByBone)) {
            finAnchor = "left_fin";
        } else if (isBoneOrDescendantOf(boneName, "fin_left", parentByBone)) {
            finAnchor = "fin_left";
        }

        if (finAnchor != null) {
            adjusted.mul(buildPufferFinTransform(finAnchor, pufferPose));
        }
        return adjusted;
    }

    /**
     * Uses pitch and roll only, with no yaw: pitch is scaled by about 1.547 and roll by 1.19, so a
     * roll of 10 gives 11.9 degrees.
     */
    private static Matrix4f buildPufferBaseTransform(BedrockPufferPhysicsStateMachine.FeedbackPose pufferPose) {
        float tx = pufferPose.translateXUnits();
        float ty = pufferPose.translateYUnits();
        float tz = pufferPose.translateZUnits();
        float pitch = pufferPose.pitchDeg() * PUFFER_INCLINATION_SCALE * PUFFER_PITCH_BOOST;
        float roll = pufferPose.rollDeg() * PUFFER_INCLINATION_SCALE;
        float sx = pufferPose.scaleX();
        float sy = pufferPose.scaleY();
        float sz = pufferPose.scaleZ();
        return new Matrix4f()
                .translate(tx, ty, tz)
                .rotateXYZ((float) Math.toRadians(pitch), 0.0f, (float) Math.toRadians(roll))
                .scale(sx, sy, sz);
    }

    /**
     * Fin flare grows with finLift; right-fin names use side 1 and every other name uses -1. At
     * finLift 1, a right fin pitches about 49.98, yaws 26.18 and rolls -21.42 degrees. A left fin
     * has the same pitch with yaw and roll negated. Both shift by 0.05 on Y and 0.08 on Z.
     */
    private static Matrix4f buildPufferFinTransform(String boneName, BedrockPufferPhysicsStateMachine.FeedbackPose pufferPose) {
        float side = ("right_fin".equals(boneName) || "fin_right".equals(boneName)) ? 1.0f : -1.0f;
        float fin = pufferPose.finLift();
        float pitch = 42.0f * fin * PUFFER_INCLINATION_SCALE;
        float yaw = 22.0f * fin * side * PUFFER_INCLINATION_SCALE;
        float roll = -18.0f * fin * side * PUFFER_INCLINATION_SCALE;
        return new Matrix4f()
                .translate(0.0f, 0.05f * fin, 0.08f * fin)
                .rotateXYZ((float) Math.toRadians(pitch), (float) Math.toRadians(yaw), (float) Math.toRadians(roll));
    }

    /**
     * Accepts both naming styles for each side.
     */
    private static boolean isPufferFinBone(String boneName) {
        return "right_fin".equals(boneName)
                || "fin_right".equals(boneName)
                || "left_fin".equals(boneName)
                || "fin_left".equals(boneName);
    }

    /**
     * Needs a fish part plus one fin on each side, in either naming style; only ModelPart names
     * are checked.
     */
    private static boolean isPufferModel(Map<String, ModelPart> parts) {
        if (parts == null || parts.isEmpty()) {
            return false;
        }
        return parts.containsKey("fish")
                && (parts.containsKey("right_fin") || parts.containsKey("fin_right"))
                && (parts.containsKey("left_fin") || parts.containsKey("fin_left"));
    }

    /**
     * Needs head, body (or body_root) and front legs (legs_front or leg1). These are checked first
     * among ModelParts and, failing that, among bones that have cubes.
     */
    private static boolean isAxolModel(Map<String, ModelPart> parts, Map<String, List<BedrockItemGeoModel.BedrockCube>> cubesByBone) {
        boolean hasHeadPart = parts != null && parts.containsKey("head");
        boolean hasBodyPart = parts != null && (parts.containsKey("body") || parts.containsKey("body_root"));
        boolean hasLegPart = parts != null && (parts.containsKey("legs_front") || parts.containsKey("leg1"));
        if (hasHeadPart && hasBodyPart && hasLegPart) {
            return true;
        }
        if (cubesByBone == null || cubesByBone.isEmpty()) {
            return false;
        }
        return cubesByBone.containsKey("head")
                && (cubesByBone.containsKey("body") || cubesByBone.containsKey("body_root"))
                && (cubesByBone.containsKey("legs_front") || cubesByBone.containsKey("leg1"));
    }

    /**
     * True for the ancestor itself or for any bone whose parent chain reaches it within 128 steps;
     * the step cap ends the walk on a cyclic or very deep chain.
     */
    private static boolean isBoneOrDescendantOf(String boneName, String ancestor, Map<String, String> parentByBone) {
        if (boneName == null || ancestor == null) {
            return false;
        }
        if (ancestor.equals(boneName)) {
            return true;
        }
        String current = boneName;
        for (int guard = 0; current != null && guard < 128; guard++) {
            current = parentByBone != null ? parentByBone.get(current) : null;
            if (ancestor.equals(current)) {
                return true;
            }
        }
        return false;
    }

    /**
     * World matrix is the parent's world times the local matrix, computed recursively and memoized
     * in cache. A bone with no ModelPart yields null. When the parent has no part, the child's
     * local matrix is used as its world. Cached matrix objects are shared, so callers copy them
     * before changing them.
     */
    private static Matrix4f computeWorldMatrix(String boneName, Map<String, ModelPart> parts,
                                               Map<String, String> parentByBone, Map<String, Matrix4f> cache) {
        Matrix4f cached = cache.get(boneName);
        if (cached != null) {
            return cached;
        }
        ModelPart part = parts.get(boneName);
        if (part == null) {
            return null;
        }
        Matrix4f local = ModelPartMath.getLocalMatrix(part);
        String parent = parentByBone.get(boneName);
        Matrix4f world;
        if (parent != null) {
            Matrix4f parentMatrix = computeWorldMatrix(parent, parts, parentByBone, cache);
            world = parentMatrix != null ? new Matrix4f(parentMatrix).mul(local) : local;
        } else {
            world = local;
        }
        cache.put(boneName, world);
        return world;
    }

    /**
     * Picks a bone's texture: a direct override wins and refreshes the cache, then a cached
     * result, then the nearest ancestor override within 64 steps, then the fallback. The walk
     * checks the bone itself again as its first step. A non-null result is cached for the next
     * pass in this frame.
     */
    private static ResourceLocation resolveBoneTexture(String boneName, Map<String, ResourceLocation> texturesByBone,
                                                       Map<String, String> parentByBone,
                                                       Map<String, ResourceLocation> resolvedTextureByBone,
                                                       ResourceLocation fallback) {
        if (boneName == null) {
            return fallback;
        }
        ResourceLocation direct = findTextureOverride(texturesByBone, boneName);
        if (direct != null) {
            resolvedTextureByBone.put(boneName, direct);
            return direct;
        }
        ResourceLocation cached = resolvedTextureByBone.get(boneName);
        if (cached != null) {
            return cached;
        }
        int guard = 0;
        for (String current = boneName; current != null && guard < 64; current = parentByBone != null ? parentByBone.get(current) : null, guard++) {
            ResourceLocation found = findTextureOverride(texturesByBone, current);
            if (found != null) {
                resolvedTextureByBone.put(boneName, found);
                return found;
            }
        }
        if (fallback != null) {
            resolvedTextureByBone.put(boneName, fallback);
        }
        return fallback;
    }

    /**
     * Matches keys exactly, then by the trimmed bone name, then by a scan that compares trimmed
     * keys ignoring case; for example, bone "Head " finds key "head".
     */
    private static ResourceLocation findTextureOverride(Map<String, ResourceLocation> texturesByBone, String boneName) {
        if (texturesByBone == null || texturesByBone.isEmpty() || boneName == null) {
            return null;
        }
        ResourceLocation direct = texturesByBone.get(boneName);
        if (direct != null) {
            return direct;
        }
        String trimmed = boneName.trim();
        if (!trimmed.equals(boneName)) {
            ResourceLocation trimmedMatch = texturesByBone.get(trimmed);
            if (trimmedMatch != null) {
                return trimmedMatch;
            }
        }
        for (Map.Entry<String, ResourceLocation> entry : texturesByBone.entrySet()) {
            String key = entry.getKey();
            if (key != null && key.trim().equalsIgnoreCase(trimmed)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Draws each non-null face of a cube unless the thin-face check says to skip it; colour and
     * alpha scales pass straight through to each vertex.
     */
    private static void renderCubeFaces(PoseStack.Pose pose, VertexConsumer consumer, BedrockItemGeoModel.BedrockCube cube,
                                        int packedLight, int texW, int texH, float colorScale, float alphaScale, TextureAnim anim, boolean flipNormalsX,
                                        boolean cameraTransparent) {
        Map<Direction, BedrockItemGeoModel.BedrockFace> faces = cube.faces;
        if (faces == null || faces.isEmpty()) {
            return;
        }
        Map<Direction, Boolean> skipFaces = computeThinFaceSkips(cube, faces);
        for (Map.Entry<Direction, BedrockItemGeoModel.BedrockFace> entry : faces.entrySet()) {
            Direction direction = entry.getKey();
            BedrockItemGeoModel.BedrockFace face = entry.getValue();
            if (direction == null || face == null) {
                continue;
            }
            if (skipFaces != null && Boolean.TRUE.equals(skipFaces.get(direction))) {
                continue;
            }
            emitFace(pose, consumer, direction, cube, face, packedLight, texW, texH, colorScale, alphaScale, anim, flipNormalsX, cameraTransparent);
        }
    }

    // Flat or line-like cubes keep only the faces that span their visible extent
    private static Map<Direction, Boolean> computeThinFaceSkips(BedrockItemGeoModel.BedrockCube cube,
                                                               Map<Direction, BedrockItemGeoModel.BedrockFace> faces) {
        if (cube == null || faces == null || faces.isEmpty()) {
            return null;
        }
        // Measures the size along each axis; a size at or below 0.001 counts as flat. Returns
        // null, skipping nothing, for a cube that is solid on all three axes.
        float dx = Math.abs(cube.x2 - cube.x1);
        float dy = Math.abs(cube.y2 - cube.y1);
        float dz = Math.abs(cube.z2 - cube.z1);
        float eps = 0.001f;
        if (dx > eps && dy > eps && dz > eps) {
            return null;
        }
        Map<Direction, Boolean> skip = new HashMap<>();
        // With one flat axis, only the two faces perpendicular to it stay; for example, a cube
        // with z1 = z2 keeps NORTH and SOUTH. With two or three flat axes, only the face with the
        // largest UV area stays, so a line or point draws at most one quad.
        boolean thinX = dx <= eps;
        boolean thinY = dy <= eps;
        boolean thinZ = dz <= eps;
        int thinCount = (thinX ? 1 : 0) + (thinY ? 1 : 0) + (thinZ ? 1 : 0);
        if (thinCount >= 2) {
            Direction keep = findLargestFace(faces);
            for (Direction dir : faces.keySet()) {
                if (dir != keep) {
                    skip.put(dir, true);
                }
            }
            return skip;
        }
        if (thinX) {
            skip.put(Direction.NORTH, true);
            skip.put(Direction.SOUTH, true);
            skip.put(Direction.UP, true);
            skip.put(Direction.DOWN, true);
        } else if (thinY) {
            skip.put(Direction.NORTH, true);
            skip.put(Direction.SOUTH, true);
            skip.put(Direction.EAST, true);
            skip.put(Direction.WEST, true);
        } else if (thinZ) {
            skip.put(Direction.EAST, true);
            skip.put(Direction.WEST, true);
            skip.put(Direction.UP, true);
            skip.put(Direction.DOWN, true);
        }
        return skip;
    }

    /**
     * On a tie the first face in map order is kept, since only a strictly larger area replaces the
     * best; null faces are ignored, and a map of only null faces returns null.
     */
    private static Direction findLargestFace(Map<Direction, BedrockItemGeoModel.BedrockFace> faces) {
        Direction best = null;
        float bestArea = -1.0f;
        for (Map.Entry<Direction, BedrockItemGeoModel.BedrockFace> entry : faces.entrySet()) {
            BedrockItemGeoModel.BedrockFace face = entry.getValue();
            if (face == null) {
                continue;
            }
            float area = Math.abs(face.uSize * face.vSize);
            if (area > bestArea) {
                bestArea = area;
                best = entry.getKey();
            }
        }
        return best;
    }

    /**
     * Turns one cube face into a quad. UVs are pixel coordinates divided by the texture size, so u
     * 16 with size 8 on a 64-wide texture spans 0.25 to 0.375. Without mirror, the two u bounds
     * are swapped, flipping the image horizontally. With mirror, the u bounds stay and the
     * normal's X is negated instead.
     */
    private static void emitFace(PoseStack.Pose pose, VertexConsumer consumer, Direction direction,
                                 BedrockItemGeoModel.BedrockCube cube, BedrockItemGeoModel.BedrockFace face,
                                 int packedLight, int texW, int texH, float colorScale, float alphaScale, TextureAnim anim,
                                 boolean flipNormalsX, boolean cameraTransparent) {
        if (cube == null) {
            return;
        }
        float x1 = cube.x1;
        float y1 = cube.y1;
        float z1 = cube.z1;
        float x2 = cube.x2;
        float y2 = cube.y2;
        float z2 = cube.z2;

        float uPx = face.u;
        float vPx = face.v;
        float uSize = face.uSize;
        float vSize = face.vSize;
        // Normalises negative and large angles: -90 becomes 270 (3 steps) and 450 becomes 90 (1
        // step). Steps are whole quarter turns, so 45 rounds down to 0.
        int rotation = ((face.rotation % 360) + 360) % 360;
        int rotSteps = (rotation / 90) % 4;

        // A texture size of 0 gives zero UVs instead of dividing by zero.
        float uWidth = texW > 0 ? (uPx + uSize) / (float) texW : 0.0f;
        float vHeight = texH > 0 ? (vPx + vSize) / (float) texH : 0.0f;
        float u = texW > 0 ? uPx / (float) texW : 0.0f;
        float v = texH > 0 ? vPx / (float) texH : 0.0f;
        Vector3f normal = new Vector3f(direction.m_122429_(), direction.m_122430_(), direction.m_122431_());
        if (flipNormalsX) {
            normal.x = -normal.x;
        }
        if (!cube.mirror) {
            float tmp = uWidth;
            uWidth = u;
            u = tmp;
        } else {
            normal.mul(-1.0f, 1.0f, 1.0f);
        }
        float[] uvs = rotateUvs(u, v, uWidth, vHeight, rotSteps);

        Vector3f[] vertices = getQuadVertices(direction, x1, y1, z1, x2, y2, z2, cube.mirror);
        if (vertices == null) {
            return;
        }

        // Mirrored rendering reverses the winding, so swap vertices 1 and 3 along with their UVs
        if (flipNormalsX) {
            Vector3f tmpV = vertices[1];
            vertices[1] = vertices[3];
            vertices[3] = tmpV;

            float tmpU = uvs[2];
            float tmpVuv = uvs[3];
            uvs[2] = uvs[6];
            uvs[3] = uvs[7];
            uvs[6] = tmpU;
            uvs[7] = tmpVuv;
        }

        // Cube rotation pivots on the cube's pivot, and the angles are used as radians. The matrix
        // applies X, then Y, then Z to each vertex, and the normal gets the same rotations without
        // the translation.
        if (cube.hasRotation) {
            Matrix4f rotationMatrix = new Matrix4f()
                    .translate(cube.pivotX, cube.pivotY, cube.pivotZ)
                    .rotateZ(cube.rotZ)
                    .rotateY(cube.rotY)
                    .rotateX(cube.rotX)
                    .translate(-cube.pivotX, -cube.pivotY, -cube.pivotZ);
            Matrix3f normalMatrix = new Matrix3f().rotateZ(cube.rotZ).rotateY(cube.rotY).rotateX(cube.rotX);
            for (Vector3f vertex : vertices) {
                rotationMatrix.transformPosition(vertex);
            }
            normalMatrix.transform(normal);
        }
        // The visibility test runs after cube rotation, so it sees the face as it will be drawn.
        if (cameraTransparent && !isInsideVisibleFace(pose, vertices, normal, flipNormalsX)) {
            return;
        }

        // UVs are clamped to [0, 1] before the frame offset. With 4 frames on frame 2, v 0.5 maps
        // to (0.5 + 2) × 0.25 = 0.625, the same spot in the third strip.
        for (int i = 0; i < 4; i++) {
            Vector3f vertex = vertices[i];
            float uNorm = Mth.m_14036_(uvs[i * 2], 0.0f, 1.0f);
            float vNorm = Mth.m_14036_(uvs[i * 2 + 1], 0.0f, 1.0f);
            if (anim != null) {
                vNorm = (vNorm + anim.frameIndex) * anim.invFrames;
            }
            addVertex(pose, consumer, vertex.x, vertex.y, vertex.z, uNorm, vNorm, packedLight,
                    normal.x, normal.y, normal.z, colorScale, alphaScale);
        }
    }

    // True when the transformed face points towards the camera at the origin
    private static boolean isInsideVisibleFace(PoseStack.Pose pose, Vector3f[] vertices, Vector3f normal, boolean flipNormalsX) {
        // Returns true, meaning draw, whenever the test can't be made: a missing pose or vertices,
        // fewer than three transformed points, a zero normal, or a face centre at the origin.
        if (pose == null || vertices == null || vertices.length < 4) {
            return true;
        }
        Vector3f[] transformed = new Vector3f[4];
        Vector3f center = new Vector3f();
        int count = 0;
        for (int i = 0; i < 4; i++) {
            Vector3f vertex = vertices[i];
            if (vertex == null) {
                continue;
            }
            Vector3f tv = new Vector3f(vertex);
            pose.m_252922_().transformPosition(tv);
            transformed[i] = tv;
            center.add(tv);
            count++;
        }
        if (count < 3) {
            return true;
        }
        center.mul(1.0f / count);
        Vector3f worldNormal = null;
        // The normal comes from the cross product of two transformed edges, so it follows the real
        // winding; only a degenerate edge pair falls back to the given normal passed through the
        // normal matrix.
        if (transformed[0] != null && transformed[1] != null && transformed[2] != null) {
            Vector3f e1 = new Vector3f(transformed[1]).sub(transformed[0]);
            Vector3f e2 = new Vector3f(transformed[2]).sub(transformed[0]);
            worldNormal = e1.cross(e2, new Vector3f());
        }
        if ((worldNormal == null || worldNormal.lengthSquared() <= 1.0e-6f) && normal != null) {
            worldNormal = new Vector3f(normal);
            pose.m_252943_().transform(worldNormal);
        }
        if (worldNormal.lengthSquared() <= 1.0e-6f) {
            return true;
        }
        if (center.lengthSquared() <= 1.0e-6f) {
            return true;
        }
        worldNormal.normalize();
        // The vector from the face centre to the origin points at the camera. A non-negative dot
        // product means the front faces it, so edge-on faces with dot 0 are kept.
        Vector3f toCamera = new Vector3f(center).negate().normalize();
        float dot = worldNormal.dot(toCamera);
        return dot >= 0.0f;
    }

    /**
     * Corner naming: Back and Front are x1 and x2, and Left and Right are z1 and z2. Each face
     * lists its four corners in drawing order, matching the UV order from rotateUvs. With mirror,
     * WEST and EAST trade corner lists, as do UP and DOWN; NORTH and SOUTH don't change.
     */
    private static Vector3f[] getQuadVertices(Direction direction, float x1, float y1, float z1, float x2, float y2, float z2, boolean mirror) {
        if (direction == null) {
            return null;
        }
        Vector3f bottomLeftBack = new Vector3f(x1, y1, z1);
        Vector3f bottomRightBack = new Vector3f(x1, y1, z2);
        Vector3f topLeftBack = new Vector3f(x1, y2, z1);
        Vector3f topRightBack = new Vector3f(x1, y2, z2);
        Vector3f topLeftFront = new Vector3f(x2, y2, z1);
        Vector3f topRightFront = new Vector3f(x2, y2, z2);
        Vector3f bottomLeftFront = new Vector3f(x2, y1, z1);
        Vector3f bottomRightFront = new Vector3f(x2, y1, z2);

        return switch (direction) {
            case WEST -> mirror
                    ? new Vector3f[] { topLeftFront, topRightFront, bottomRightFront, bottomLeftFront }
                    : new Vector3f[] { topRightBack, topLeftBack, bottomLeftBack, bottomRightBack };
            case EAST -> mirror
                    ? new Vector3f[] { topRightBack, topLeftBack, bottomLeftBack, bottomRightBack }
                    : new Vector3f[] { topLeftFront, topRightFront, bottomRightFront, bottomLeftFront };
            case NORTH -> new Vector3f[] { topLeftBack, topLeftFront, bottomLeftFront, bottomLeftBack };
            case SOUTH -> new Vector3f[] { topRightFront, topRightBack, bottomRightBack, bottomRightFront };
            case UP -> mirror
                    ? new Vector3f[] { bottomLeftBack, bottomLeftFront, bottomRightFront, bottomRightBack }
                    : new Vector3f[] { topRightBack, topRightFront, topLeftFront, topLeftBack };
            case DOWN -> mirror
                    ? new Vector3f[] { topRightBack, topRightFront, topLeftFront, topLeftBack }
                    : new Vector3f[] { bottomLeftBack, bottomLeftFront, bottomRightFront, bottomRightBack };
        };
    }

    /**
     * Returns u,v pairs for the four corners in vertex order. Step 0 is (u,v), (uWidth,v),
     * (uWidth,vHeight), (u,vHeight), and each further step moves the image one corner around the
     * quad. Only the low two bits of rotSteps are used.
     */
    private static float[] rotateUvs(float u, float v, float uWidth, float vHeight, int rotSteps) {
        return switch (rotSteps & 3) {
            case 1 -> new float[] { uWidth, v, uWidth, vHeight, u, vHeight, u, v };
            case 2 -> new float[] { uWidth, vHeight, u, vHeight, u, v, uWidth, v };
            case 3 -> new float[] { u, vHeight, u, v, uWidth, v, uWidth, vHeight };
            default -> new float[] { u, v, uWidth, v, uWidth, vHeight, u, vHeight };
        };
    }

    /**
     * Writes one vertex: the same colour byte for red, green and blue, alpha from its own scale,
     * the pose and normal matrices handed to the consumer, and the fixed overlay value.
     */
    private static void addVertex(PoseStack.Pose pose, VertexConsumer consumer,
                                  float x, float y, float z,
                                  float u, float v,
                                  int packedLight,
                                  float nx, float ny, float nz,
                                  float colorScale,
                                  float alphaScale) {
        int color = scaleToColor(colorScale);
        int alpha = scaleToColor(alphaScale);
        consumer.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(color, color, color, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), nx, ny, nz)
                .m_5752_();
    }

    /**
     * Walks from the bone up through its parents, at most 64 steps, and reports whether any of
     * them is in the suppressed set; an empty set returns false at once.
     */
    private static boolean isPendulumSuppressed(String boneName, Map<String, String> parentByBone, Set<String> suppressed) {
        if (boneName == null || suppressed == null || suppressed.isEmpty()) {
            return false;
        }
        int guard = 0;
        String current = boneName;
        while (current != null && guard < 64) {
            if (suppressed.contains(current)) {
                return true;
            }
            current = parentByBone != null ? parentByBone.get(current) : null;
            guard++;
        }
        return false;
    }

    /**
     * Same ancestor walk as isPendulumSuppressed, checked against the definition's
     * camera-transparent set.
     */
    private static boolean isCameraTransparentBone(String boneName, Map<String, String> parentByBone, Set<String> cameraTransparentBones) {
        if (boneName == null || cameraTransparentBones == null || cameraTransparentBones.isEmpty()) {
            return false;
        }
        int guard = 0;
        String current = boneName;
        while (current != null && guard < 64) {
            if (cameraTransparentBones.contains(current)) {
                return true;
            }
            current = parentByBone != null ? parentByBone.get(current) : null;
            guard++;
        }
        return false;
    }

    /**
     * A missing map, name or entry means no emission.
     */
    private static int getBoneEmission(Map<String, Integer> emissionByBone, String boneName) {
        if (emissionByBone == null || emissionByBone.isEmpty() || boneName == null) {
            return 0;
        }
        Integer value = emissionByBone.get(boneName);
        return value == null ? 0 : value;
    }

    /**
     * Emission from 0 to 15 maps linearly to 0 to 1, so 6 gives 0.4; anything above 15 is full
     * intensity.
     */
    private static float emissionToBaseIntensity(int emission) {
        if (emission <= 0) {
            return 0.0f;
        }
        if (emission <= 15) {
            return emission / 15.0f;
        }
        return 1.0f;
    }

    /**
     * Only the part above 15 adds glow, reaching 1 at emission 100 and capped beyond that; 58
     * gives 43/85, about 0.506.
     */
    private static float emissionToExtraGlow(int emission) {
        if (emission <= 15) {
            return 0.0f;
        }
        return Math.min(1.0f, (emission - 15) / 85.0f);
    }

    /**
     * Maps a 0 to 1 scale to a colour byte with rounding: 0.5 gives 128 and 0.8024 gives 205,
     * while out-of-range values clamp.
     */
    private static int scaleToColor(float scale) {
        if (scale <= 0.0f) {
            return 0;
        }
        if (scale >= 1.0f) {
            return 255;
        }
        return Math.max(0, Math.min(255, Math.round(255.0f * scale)));
    }

    /**
     * Cache key for emissive render types; record equality compares all three fields.
     */
    private record EmissiveKey(ResourceLocation texture, boolean blur, boolean clamp) {
    }

    /**
     * Filled lazily by emissiveOverlay, with one entry per texture and flag combination.
     */
    private static final Map<EmissiveKey, RenderType> EMISSIVE_OVERLAY_TYPES = new HashMap<>();

    /**
     * With a shader pack active, a different render type is built on every call and isn't cached;
     * otherwise the type for the key is created once and reused.
     */
    private static RenderType emissiveOverlay(ResourceLocation texture, boolean blur, boolean clamp, boolean shaderPackInUse) {
        if (shaderPackInUse) {
            return RenderType.m_234338_(texture);
        }
        EmissiveKey key = new EmissiveKey(texture, blur, clamp);
        RenderType cached = EMISSIVE_OVERLAY_TYPES.get(key);
        if (cached != null) {
            return cached;
        }
        RenderType created = RenderType.m_110488_(texture);
        EMISSIVE_OVERLAY_TYPES.put(key, created);
        return created;
    }

    /**
     * Treats an unknown state (null) as no shader pack.
     */
    private static boolean isShaderPackInUse() {
        Boolean irisState = queryIrisShaderPackInUse();
        return Boolean.TRUE.equals(irisState);
    }

    /**
     * Looks up the Iris API by reflection under its newer package name, then the older one,
     * calling getInstance and isShaderPackInUse. Any failure, such as an absent class, falls
     * through to the next attempt. Null means neither lookup produced a Boolean.
     */
    private static Boolean queryIrisShaderPackInUse() {
        try {
            Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Object api = apiClass.getMethod("getInstance").invoke(null);
            Object value = apiClass.getMethod("isShaderPackInUse").invoke(api);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
        } catch (Throwable ignored) {
        }
        try {
            Class<?> apiClass = Class.forName("net.coderbot.iris.api.v0.IrisApi");
            Object api = apiClass.getMethod("getInstance").invoke(null);
            Object value = apiClass.getMethod("isShaderPackInUse").invoke(api);
            return value instanceof Boolean ? (Boolean) value : null;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Builds the flip-book frame for a vertically stacked texture. Returns null unless there are
     * at least two frames, a positive frame time, positive pixel and texture sizes, and a pixel
     * height equal to frame height × frames; frame height defaults to texH. For example, texH 32
     * with 4 frames needs a 128-pixel-high image, and frameTime 2 at animTime 13.7 gives index 6 %
     * 4 = 2.
     */
    private static TextureAnim resolveTextureAnim(int frames, int frameTime, int frameHeightOverride,
                                                  int texturePixelWidth, int texturePixelHeight,
                                                  int texW, int texH, float animTime) {
        if (frames <= 1 || frameTime <= 0 || texturePixelWidth <= 0 || texturePixelHeight <= 0 || texW <= 0 || texH <= 0) {
            return null;
        }
        int frameHeight = (frameHeightOverride > 0) ? frameHeightOverride : texH;
        int expectedHeight = frameHeight * frames;
        if (texturePixelHeight != expectedHeight) {
            return null;
        }
        int frameIndex = (int) (animTime / frameTime) % frames;
        float invFrames = 1.0f / frames;
        return new TextureAnim(frameIndex, invFrames);
    }

    /**
     * Frame choice for one bone in one frame; emitFace maps v into strip frameIndex, whose height
     * is invFrames.
     */
    private static final class TextureAnim {
        private final int frameIndex;
        private final float invFrames;

        private TextureAnim(int frameIndex, float invFrames) {
            this.frameIndex = frameIndex;
            this.invFrames = invFrames;
        }
    }

    /**
     * A bone's own spec replaces all three defaults together, including zero values, which turn
     * animation off. Pixel size is read per texture id from the definition, so a bone texture
     * override is checked against its own image, and a missing size turns animation off.
     */
    private static TextureAnim resolveAnimForBone(BedrockItemDefinition.TextureAnimSpec spec,
                                                  int defaultFrames,
                                                  int defaultFrameTime,
                                                  int defaultFrameHeight,
                                                  BedrockItemDefinition def,
                                                  ResourceLocation textureId,
                                                  int texW,
                                                  int texH,
                                                  float animTime) {
        int frames = defaultFrames;
        int frameTime = defaultFrameTime;
        int frameHeight = defaultFrameHeight;
        if (spec != null) {
            frames = spec.frames;
            frameTime = spec.frameTime;
            frameHeight = spec.frameHeight;
        }
        int[] size = def != null ? def.getTexturePixelSize(textureId) : null;
        int pixelW = size != null ? size[0] : 0;
        int pixelH = size != null ? size[1] : 0;
        return resolveTextureAnim(frames, frameTime, frameHeight, pixelW, pixelH, texW, texH, animTime);
    }
}
