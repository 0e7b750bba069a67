/*
 * Draws a held item from a bone-based ItemModelDefinition and returns false so the caller can fall
 * back when no such model applies. tryRender resolves the model through ModelPartsSystem and lets
 * ItemAnimationManager pose its parts for the arm. It then builds each bone's world matrix by
 * walking the bone's parent chain. These matrices, combined with the current pose, go to the
 * particle system for emission and drawing. renderElements then draws each element's faces as
 * textured quads from the item atlas, relying on the scale and offset that tryRender sets up
 * first.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FaceInfo;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BlockFaceUV;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.model.ItemModelDefinition;
import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.modelparts.util.ModelPartMath;
import punchy.util.ResourceLocationCompat;

public final class CustomItemModelRenderer {
    /**
     * ITEM_ATLAS_ID is used to look up sprites, while ITEM_ATLAS_TEXTURE is the texture named in
     * the render type the faces are drawn with.
     */
    private static final ResourceLocation ITEM_ATLAS_ID = ResourceLocationCompat.fromNamespaceAndPath("minecraft", "items");
    private static final ResourceLocation ITEM_ATLAS_TEXTURE = ResourceLocationCompat.fromNamespaceAndPath(
        "minecraft",
        "textures/atlas/items.png"
    );
    /**
     * Element coordinates are given in sixteenths of the caller's unit.
     */
    private static final float MODEL_UNIT = 1.0f / 16.0f;
    /**
     * Highest light level an element's emission can raise the light to.
     */
    private static final int MAX_MODEL_EMISSION = 15;

    private CustomItemModelRenderer() {
    }

    public static boolean tryRender(
            ItemStack stack,
            LocalPlayer player,
            HumanoidArm arm,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            float partialTicks
    ) {
        // Same as the full overload, with the display transform applied.
        return tryRender(stack, player, arm, poseStack, buffer, packedLight, partialTicks, true);
    }

    public static boolean tryRender(
            ItemStack stack,
            LocalPlayer player,
            HumanoidArm arm,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            float partialTicks,
            boolean applyDisplay
    ) {
        // Returns false without drawing when the stack, player or arm is missing, when no model id
        // resolves, or when the model has no elements. Otherwise it returns true, even if
        // renderElements ends up drawing nothing.
        if (stack == null || stack.m_41619_() || player == null || arm == null) {
            return false;
        }

        ResourceLocation modelId = ModelPartsSystem.get().resolveItemModelId(stack, player);
        if (modelId == null) {
            return false;
        }

        ItemModelDefinition model = ModelPartsSystem.get().getItemModel(modelId);
        if (model == null || model.getElements().isEmpty()) {
            return false;
        }

        ItemModelDefinition.Pose pose = model.getPose(arm);
        // Posing runs before any matrix is computed, so bone matrices, particles and faces all use
        // this frame's animation.
        ItemAnimationManager.applyToParts(arm, pose.getParts(), partialTicks);

        poseStack.m_85836_();
        // After this scale, later translations are in model units, so the -0.5 offset below is
        // half a model unit, further scaled by any display scale.
        poseStack.m_85841_(MODEL_UNIT, MODEL_UNIT, MODEL_UNIT);

        if (applyDisplay) {
            applyDisplayTransform(model, arm, poseStack);
        }
        poseStack.m_252880_(-0.5f, -0.5f, -0.5f);

        // particleBoneMatrices holds the bones' model-space world matrices. renderElements builds
        // its own cache, so the two do not share entries.
        Map<String, Matrix4f> particleBoneMatrices = new HashMap<>();
        Map<String, Matrix4f> renderBoneTransforms = collectRenderBoneTransforms(
                pose,
                particleBoneMatrices,
                poseStack.m_85850_().m_252922_()
        );

        // The particle system receives the root pose and each bone's full matrix before its
        // pending emissions run, and particles are drawn before the elements.
        ModelPartsParticleSystem.setRenderRoot(arm, poseStack.m_85850_().m_252922_());
        ModelPartsParticleSystem.emitPendingForRenderBones(
                Minecraft.m_91087_(),
                arm,
                renderBoneTransforms
        );

        ModelPartsParticleSystem.renderForArm(
                Minecraft.m_91087_(),
                arm,
                buffer,
                poseStack,
                packedLight
        );

        renderElements(model, pose, poseStack, buffer, packedLight);

        poseStack.m_85849_();
        return true;
    }

    /**
     * Maps each bone in the pose to root × boneWorld, building the product on a copy so the root
     * matrix is not changed. Bones whose part is missing are left out, and a null pose or root
     * gives an empty map.
     */
    private static Map<String, Matrix4f> collectRenderBoneTransforms(
            ItemModelDefinition.Pose pose,
            Map<String, Matrix4f> cache,
            Matrix4f rootRenderMatrix
    ) {
        Map<String, Matrix4f> out = new HashMap<>();
        if (pose == null || rootRenderMatrix == null) {
            return out;
        }

        for (String boneName : pose.getParts().keySet()) {
            Matrix4f boneMatrix = computeWorldMatrix(boneName, pose, cache);
            if (boneMatrix == null) {
                continue;
            }

            Matrix4f finalMatrix = new Matrix4f(rootRenderMatrix).mul(boneMatrix);
            out.put(boneName, finalMatrix);
        }

        return out;
    }

    private static void renderElements(
            ItemModelDefinition model,
            ItemModelDefinition.Pose pose,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight
    ) {
        // Each element is drawn under its bone's world matrix. An element whose bone has no part,
        // or that has no faces, is skipped.
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            return;
        }

        TextureAtlas atlas;
        // A failed atlas lookup ends drawing quietly, and tryRender still reports true.
        try {
            atlas = mc.m_91304_().m_119428_(ITEM_ATLAS_ID);
        } catch (NullPointerException ex) {
            return;
        }

        // missing is the atlas's missing-texture sprite. Faces that resolve to no id, or to that
        // sprite, are skipped rather than drawn with it.
        TextureAtlasSprite missing = atlas.m_118316_(MissingTextureAtlasSprite.m_118071_());
        Map<String, Matrix4f> boneMatrices = new HashMap<>();

        for (ItemModelDefinition.Element element : model.getElements()) {
            Matrix4f boneMatrix = computeWorldMatrix(element.getBoneName(), pose, boneMatrices);
            if (boneMatrix == null) {
                continue;
            }

            EnumMap<Direction, ItemModelDefinition.Face> faces = element.getFaces();
            if (faces == null || faces.isEmpty()) {
                continue;
            }

            poseStack.m_85836_();
            // The bone matrix is multiplied into both the position and normal matrices. The
            // Matrix3f copy takes the upper-left 3×3 block, which carries the bone's rotation and
            // scale.
            poseStack.m_85850_().m_252922_().mul(boneMatrix);
            poseStack.m_85850_().m_252943_().mul(new Matrix3f(boneMatrix));

            // Emission is worked out once per element, so all of its faces share the raised light.
            int elementPackedLight = applyEmission(packedLight, element.getLightEmission());

            for (Map.Entry<Direction, ItemModelDefinition.Face> entry : faces.entrySet()) {
                ItemModelDefinition.Face face = entry.getValue();
                if (face == null) {
                    continue;
                }
                ResourceLocation spriteId = resolveTexture(model, face.getTextureRef());
                TextureAtlasSprite sprite = spriteId == null ? missing : atlas.m_118316_(spriteId);
                if (sprite == null || sprite == missing) {
                    continue;
                }

                VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(ITEM_ATLAS_TEXTURE));
                emitFace(
                        poseStack.m_85850_(),
                        consumer,
                        entry.getKey(),
                        element.getFrom(),
                        element.getTo(),
                        face,
                        sprite,
                        elementPackedLight,
                        model.getTextureWidth(),
                        model.getTextureHeight()
                );
            }

            poseStack.m_85849_();
        }
    }

    // Raises both sky and block light to at least the element's emission level.
    private static int applyEmission(int packedLight, int emission) {
        // Zero or negative emission leaves the light unchanged, and emission above 15 is clamped.
        // For example, sky 4 and block 2 with emission 10 give sky 10 and block 10, while sky 13
        // with block 2 gives sky 13 and block 10.
        if (emission <= 0) {
            return packedLight;
        }

        int normalized = Math.round(Math.min(emission, MAX_MODEL_EMISSION) * 1.0f);
        int sky = LightTexture.m_109894_(packedLight);
        int block = LightTexture.m_109883_(packedLight);
        int outSky = Math.max(sky, normalized);
        int outBlock = Math.max(block, normalized);
        return LightTexture.m_109885_(outBlock, outSky);
    }

    /**
     * A bone's world matrix is its parent's world matrix times its local matrix, found
     * recursively, so hand under arm gives arm.world × hand.local. Results are stored in the
     * cache, so shared ancestors are computed once per cache. A bone with no part gives null, and
     * a parent that cannot be resolved leaves the bone with its local matrix, like a root. The
     * returned matrix is the cached one, so callers copy it before changing it.
     */
    private static Matrix4f computeWorldMatrix(String boneName, ItemModelDefinition.Pose pose, Map<String, Matrix4f> cache) {
        if (boneName == null || pose == null) {
            return null;
        }

        Matrix4f cached = cache.get(boneName);
        if (cached != null) {
            return cached;
        }

        Map<String, ModelPart> parts = pose.getParts();
        ModelPart part = parts.get(boneName);
        if (part == null) {
            return null;
        }

        Matrix4f local = ModelPartMath.getLocalMatrix(part);
        String parent = pose.getParentByBone().get(boneName);
        Matrix4f world;
        if (parent == null) {
            world = local;
        } else {
            Matrix4f parentMatrix = computeWorldMatrix(parent, pose, cache);
            if (parentMatrix == null) {
                world = local;
            } else {
                world = new Matrix4f(parentMatrix).mul(local);
            }
        }
        cache.put(boneName, world);
        return world;
    }

    /**
     * Left-arm transforms are mirrored across the x plane: the x translation and the y and z
     * rotations change sign, so translation (2, 1, 0) with rotation (0, 45, 10) becomes (-2, 1, 0)
     * and (0, -45, -10). The translation is applied first, then the rotations by their x, y and z
     * components in that order, then the scale.
     */
    private static void applyDisplayTransform(ItemModelDefinition model, HumanoidArm arm, PoseStack poseStack) {
        ItemModelDefinition.DisplayTransform transform = model.getDisplayTransform(arm);
        if (transform == null) {
            return;
        }

        Vector3f translation = transform.getTranslation();
        Vector3f rotation = transform.getRotation();
        Vector3f scale = transform.getScale();

        float tx = translation.x;
        float ty = translation.y;
        float tz = translation.z;

        float rx = rotation.x;
        float ry = rotation.y;
        float rz = rotation.z;

        if (arm == HumanoidArm.LEFT) {
            tx = -tx;
            ry = -ry;
            rz = -rz;
        }

        poseStack.m_252880_(tx, ty, tz);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rx));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(ry));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rz));
        poseStack.m_85841_(scale.x, scale.y, scale.z);
    }

    private static ResourceLocation resolveTargetId(ItemStack stack) {
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (itemId == null) {
            return null;
        }
        return ResourceLocationCompat.fromNamespaceAndPath(itemId.m_135827_(), "item/" + itemId.m_135815_());
    }

    // Follows "#key" texture references (at most 6 hops) before parsing the id.
    private static ResourceLocation resolveTexture(ItemModelDefinition model, String ref) {
        if (model == null || ref == null || ref.isBlank()) {
            return null;
        }

        // For example, #layer0 mapping to #base, which maps to minecraft:item/fish, resolves to
        // that id. A key that is absent, or a chain still on a # after six hops, gives null.
        String lookup = ref;
        Map<String, String> textures = model.getTextures();
        int guard = 0;
        while (lookup.startsWith("#") && guard < 6) {
            String key = lookup.substring(1);
            String next = textures.get(key);
            if (next == null) {
                break;
            }
            lookup = next;
            guard++;
        }
        if (lookup.startsWith("#")) {
            return null;
        }

        // A string that does not yield an id on its own is retried as a path in the model's
        // namespace.
        ResourceLocation id = ResourceLocation.m_135820_(lookup);
        if (id != null) {
            return id;
        }
        return ResourceLocationCompat.fromNamespaceAndPath(model.getNamespace(), lookup);
    }

    /**
     * Builds one quad for the given face of the box from..to. Its corners come from FaceInfo's
     * table for the direction, its UVs from the face's rectangle and rotation, and its normal is
     * the direction's unit vector.
     */
    private static void emitFace(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            Direction direction,
            Vector3f from,
            Vector3f to,
            ItemModelDefinition.Face face,
            TextureAtlasSprite sprite,
            int packedLight,
            int textureWidth,
            int textureHeight
    ) {
        float u0 = face.getU0();
        float u1 = face.getU1();
        float v0 = face.getV0();
        float v1 = face.getV1();

        // UVs beyond 16 are taken as pixel coordinates and rescaled to the 0..16 range.
        float maxUv = Math.max(Math.max(Math.abs(u0), Math.abs(u1)), Math.max(Math.abs(v0), Math.abs(v1)));
        // One test scales both axes. With a 32×16 texture and u1 = 32, u is scaled by 0.5 and v by
        // 1, so 32 maps to 16. A non-positive texture size leaves that axis unscaled.
        float scaleU = maxUv > 16.0f && textureWidth > 0 ? 16.0f / (float) textureWidth : 1.0f;
        float scaleV = maxUv > 16.0f && textureHeight > 0 ? 16.0f / (float) textureHeight : 1.0f;

        BlockFaceUV uvs = new BlockFaceUV(
                new float[]{
                        u0 * scaleU,
                        v0 * scaleV,
                        u1 * scaleU,
                        v1 * scaleV
                },
                face.getRotation()
        );
        FaceInfo faceInfo = FaceInfo.m_108984_(direction);

        float nx = direction.m_122429_();
        float ny = direction.m_122430_();
        float nz = direction.m_122431_();

        for (int i = 0; i < 4; i++) {
            Vector3f vertex = selectVertex(faceInfo.m_108982_(i), from, to);
            // Dividing by 16 turns the 0..16 face UV into a 0..1 fraction, which the sprite then
            // converts to atlas coordinates.
            float u = uvs.m_111392_(i) / 16.0f;
            float v = uvs.m_111396_(i) / 16.0f;

            addVertex(
                    pose,
                    consumer,
                    vertex.x,
                    vertex.y,
                    vertex.z,
                    sprite.m_118367_(u),
                    sprite.m_118393_(v),
                    packedLight,
                    nx,
                    ny,
                    nz
            );
        }
    }

    /**
     * Writes a white, fully opaque vertex with the default overlay and the given light. Its
     * position goes through the pose matrix and its normal through the pose's normal matrix.
     */
    private static void addVertex(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            float x,
            float y,
            float z,
            float u,
            float v,
            int packedLight,
            float nx,
            float ny,
            float nz
    ) {
        consumer
                .m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), nx, ny, nz)
                .m_5752_();
    }

    /**
     * Each coordinate takes from's or to's value according to FaceInfo's corner constant, so every
     * face corner is built from the box's two opposite corners.
     */
    private static Vector3f selectVertex(FaceInfo.VertexInfo info, Vector3f from, Vector3f to) {
        float x = info.f_108998_ == FaceInfo.Constants.f_108996_ ? from.x : to.x;
        float y = info.f_108999_ == FaceInfo.Constants.f_108995_ ? from.y : to.y;
        float z = info.f_109000_ == FaceInfo.Constants.f_108994_ ? from.z : to.z;
        return new Vector3f(x, y, z);
    }
}
