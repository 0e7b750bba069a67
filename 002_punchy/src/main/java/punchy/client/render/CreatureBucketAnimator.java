/*
 * Splits a creature bucket's held-item model into its bucket quads and its creature quads. The
 * bucket is drawn as posed, while the creature is lifted and rolled by a per-hand AxolotlPhysics
 * state. renderSplit draws both halves through the renderer and changes the pose only around the
 * creature draw. apply instead rewrites an ItemStackRenderState so the creature quads sit on a new
 * layer whose transform carries the same motion. Both paths sort quads with isCreatureTexture,
 * read the tool profile's enableCreaturePhysics flag, and call update on the shared per-hand
 * physics state each time they run.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.mixin.client.accessor.ItemRendererInvoker;
import punchy.mixin.client.accessor.ItemStackRenderStateAccessor;
import punchy.mixin.client.accessor.ItemStackRenderStateLayerAccessor;
import punchy.util.ResourceLocationCompat;

public final class CreatureBucketAnimator {
    /**
     * One physics state per hand, created lazily by stateFor and kept for as long as the class is
     * loaded. renderSplit picks the key from leftHand, while apply uses the hand it is given.
     */
    private static final EnumMap<InteractionHand, AxolotlPhysics> PHYSICS = new EnumMap<>(InteractionHand.class);
    /**
     * Scales the raw physics roll before use. The scaled roll also adds lift of 0.15 per unit of
     * its size, so a raw roll of 0.5 becomes 0.7 and lifts the creature by 0.105.
     */
    private static final float AXOLOTL_ROLL_SCALE = 1.4f;

    private CreatureBucketAnimator() {
    }

    /**
     * True only for a non-empty stack held in one of the four first- or third-person hand contexts
     * that is a creature bucket and whose item definition comes from a non-vanilla pack. The
     * resource lookup runs last, after the cheap checks have passed.
     */
    public static boolean shouldAnimate(ItemStack stack, ItemDisplayContext context) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        if (context != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                && context != ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                && context != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                && context != ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            return false;
        }
        if (!isCreatureBucket(stack)) {
            return false;
        }

        return isResourcePackItemDefinition(stack);
    }

    // True when a non-vanilla pack supplies an item definition for this stack's item.
    private static boolean isResourcePackItemDefinition(ItemStack stack) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.m_91098_() == null || stack == null || stack.m_41619_()) {
            return false;
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (itemId == null) {
            return false;
        }

        // The definition is looked up in the item's own namespace, so item id
        // minecraft:axolotl_bucket gives minecraft:items/axolotl_bucket.json.
        ResourceLocation defId = ResourceLocationCompat.fromNamespaceAndPath(
            itemId.m_135827_(),
            "items/" + itemId.m_135815_() + ".json"
        );
        List<Resource> resources = mc.m_91098_().m_213829_(defId);
        if (resources == null || resources.isEmpty()) {
            return false;
        }

        // Entries are scanned in list order, and the first non-null one whose pack id is neither
        // null nor "vanilla" gives true. A definition found only in the vanilla pack therefore
        // gives false.
        for (Resource resource : resources) {
            if (resource == null) {
                continue;
            }
            String packId = resource.m_215506_();
            if (packId == null || "vanilla".equals(packId)) {
                continue;
            }
            return true;
        }

        return false;
    }

    /**
     * Draws the model twice through the renderer, first as the bucket-only view and then as the
     * creature-only view, so only the creature's draw carries the motion. A null renderer or model
     * draws nothing.
     */
    public static void renderSplit(
            ItemRendererInvoker renderer,
            BakedModel model,
            ItemStack stack,
            int light,
            int overlay,
            PoseStack poseStack,
            VertexConsumer consumer,
            boolean leftHand
    ) {
        if (renderer == null || model == null) {
            return;
        }

        // Both views wrap the same model and split its quads by isCreatureTexture; a quad without
        // a sprite appears in neither view.
        BakedModel bucketModel = new FilteredBakedModel(model, stack, false);
        BakedModel creatureModel = new FilteredBakedModel(model, stack, true);

        renderer.punchy$renderModelLists(
                bucketModel,
                stack,
                light,
                overlay,
                poseStack,
                consumer
        );

        // Creature physics stays on unless the resolved profile sets enableCreaturePhysics to
        // false. A missing profile, missing settings or an unset flag all leave it on.
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack,
                VanillaFirstPersonItemLayer.ToolKind.CREATURE_BUCKET);
        ToolTuning.Profile profile = ToolTuning.resolveProfile(stack, kind, leftHand);
        ToolTuning.PhysicsSettings settings = profile != null ? profile.physicsSettings : null;
        boolean enableCreaturePhysics = settings == null
                || settings.enableCreaturePhysics == null
                || settings.enableCreaturePhysics;
        // With physics off, the creature is drawn with the caller's pose as given, and the method
        // returns before any pose change is made.
        if (!enableCreaturePhysics) {
            renderer.punchy$renderModelLists(
                    creatureModel,
                    stack,
                    light,
                    overlay,
                    poseStack,
                    consumer
            );
            return;
        }

        // The left hand maps to OFF_HAND and the right to MAIN_HAND, so each hand keeps its own
        // motion state.
        InteractionHand hand = leftHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        AxolotlPhysics physics = stateFor(hand);
        var mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        physics.update(player);

        float roll = physics.getRoll() * AXOLOTL_ROLL_SCALE;
        float lift = physics.getLift();
        // Rolling in either direction raises the creature by 15% of the roll's size, so a scaled
        // roll of -0.7 adds 0.105 to the lift.
        float rollLift = Math.abs(roll) * 0.15F;

        // Paired with the matching call at the end, so the lift and roll affect only the creature
        // draw and not the bucket drawn above.
        poseStack.m_85836_();

        // The translation is skipped when it would be zero.
        if (lift != 0.0F || rollLift != 0.0F) {
            poseStack.m_252880_(0.0F, lift + rollLift, 0.0F);
        }

        // For the left hand, the roll is wrapped between two half turns about the axes named
        // before and after it, so the same physics roll tilts the creature the mirrored way in
        // that hand.
        if (leftHand) {
            poseStack.m_252781_(Axis.f_252436_.m_252961_((float) Math.PI));
        }

        if (roll != 0.0F) {
            poseStack.m_252781_(Axis.f_252403_.m_252961_(roll));
        }

        if (leftHand) {
            poseStack.m_252781_(Axis.f_252392_.m_252961_((float) Math.PI));
        }

        renderer.punchy$renderModelLists(
                creatureModel,
                stack,
                light,
                overlay,
                poseStack,
                consumer
        );

        poseStack.m_85849_();
    }

    /**
     * renderSplit for the newer item pipeline: the creature's quads of a creature bucket shown in a
     * hand move to a layer of their own, whose transform adds the roll and lift of that hand's
     * creature physics; the bucket stays where it is.
     */
    public static void apply(ItemStack stack, ItemStackRenderState state, InteractionHand hand, ItemDisplayContext context) {
        // leftHand, derived from the context, picks the profile and the transform's corner. The
        // physics state is picked by the hand argument, and a null hand falls back to the main
        // hand.
        if (state == null || !shouldAnimate(stack, context)) {
            return;
        }
        boolean leftHand = context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack,
                VanillaFirstPersonItemLayer.ToolKind.CREATURE_BUCKET);
        ToolTuning.Profile profile = ToolTuning.resolveProfile(stack, kind, leftHand);
        ToolTuning.PhysicsSettings settings = profile != null ? profile.physicsSettings : null;
        // Only an explicit false turns physics off; the layers are then left as they were and the
        // creature stays with the bucket.
        if (settings != null && settings.enableCreaturePhysics != null && !settings.enableCreaturePhysics) {
            return;
        }

        AxolotlPhysics physics = stateFor(hand);
        physics.update(Minecraft.m_91087_().f_91074_);
        float roll = physics.getRoll() * AXOLOTL_ROLL_SCALE;
        // Here the lift already includes the roll's share, so lift 0.1 with a scaled roll of 0.4
        // gives 0.16.
        float lift = physics.getLift() + Math.abs(roll) * 0.15F;
        // With no roll and no lift, a moved layer would draw exactly as before, so the state is
        // left untouched.
        if (roll == 0.0F && lift == 0.0F) {
            return;
        }

        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) state;
        // The count is read once before the loop, so layers added by newLayer inside it are never
        // scanned.
        int count = accessor.punchy$getActiveLayerCount();
        for (int i = 0; i < count; i++) {
            ItemStackRenderStateLayerAccessor layer = (ItemStackRenderStateLayerAccessor) (Object) accessor.punchy$getLayers()[i];
            List<net.minecraft.client.resources.model.geometry.BakedQuad> quads = layer.punchy$getQuads();
            List<net.minecraft.client.resources.model.geometry.BakedQuad> creature = new ArrayList<>();
            for (net.minecraft.client.resources.model.geometry.BakedQuad quad : quads) {
                TextureAtlasSprite sprite = quad == null ? null : quad.sprite();
                if (sprite != null && sprite.m_245424_() != null
                        && isCreatureTexture(stack, sprite.m_245424_().m_246162_())) {
                    creature.add(quad);
                }
            }
            if (creature.isEmpty()) {
                continue;
            }
            // Removing the quads from the layer's own list takes the creature out of the source
            // layer. A layer without creature quads was already skipped and stays as it was.
            quads.removeAll(creature);
            // The new layer copies the source layer's tints, foil type and block-light flag, so
            // only its quads and transform differ. Each source layer that holds creature quads
            // gets a new layer of its own.
            ItemStackRenderState.LayerRenderState moved = state.newLayer();
            ItemStackRenderStateLayerAccessor movedAccess = (ItemStackRenderStateLayerAccessor) (Object) moved;
            movedAccess.punchy$getQuads().addAll(creature);
            movedAccess.punchy$getTintLayers().addAll(layer.punchy$getTintLayers());
            moved.setFoilType(layer.punchy$getFoilType());
            moved.setUsesBlockLight(layer.punchy$usesBlockLight());
            movedAccess.punchy$setItemTransform(withCreatureMotion(layer.punchy$getItemTransform(), roll, lift, leftHand));
        }
    }

    /**
     * The layer transform that draws the creature as renderSplit does: after the display transform
     * and the model's half-block offset, lifted and rolled about the model's corner. The transform is
     * written for the right hand; the left hand's mirror of it (as the layer applies it) matches
     * renderSplit's turned roll.
     */
    private static ItemTransform withCreatureMotion(ItemTransform base, float roll, float lift, boolean leftHand) {
        // A missing base transform is treated as the identity transform.
        ItemTransform from = base == null ? ItemTransform.NO_TRANSFORM : base;
        Vector3f scale = new Vector3f(from.scale());
        // The base rotation is stored as XYZ Euler degrees; it is rebuilt as a quaternion so the
        // roll can be composed with it.
        Quaternionf rotation = new Quaternionf().rotationXYZ(
                (float) Math.toRadians(from.rotation().x()),
                (float) Math.toRadians(from.rotation().y()),
                (float) Math.toRadians(from.rotation().z()));
        Quaternionf turn = new Quaternionf().rotationZ(roll);
        // The corner the model is drawn from, as seen in the right hand's frame.
        Vector3f corner = new Vector3f(leftHand ? 0.5F : -0.5F, -0.5F, -0.5F);
        // The translation makes the roll pivot about the scaled corner and adds the lift on top: T
        // = base + R·(S·(c + lift·y) − turn·S·c). For example, with no roll and scale 1, a lift of
        // 0.2 gives base + R·(0, 0.2, 0).
        Vector3f lifted = new Vector3f(corner).add(0.0F, lift, 0.0F).mul(scale);
        Vector3f back = new Vector3f(corner).mul(scale).rotate(turn);
        Vector3f translation = lifted.sub(back).rotate(rotation).add(from.translation());
        // mul changes rotation in place, so the translation above has to be computed before this
        // line. The composed rotation is converted back to degrees for ItemTransform.
        Vector3f euler = rotation.mul(turn).getEulerAnglesXYZ(new Vector3f());
        return new ItemTransform(
                new Vector3f((float) Math.toDegrees(euler.x), (float) Math.toDegrees(euler.y), (float) Math.toDegrees(euler.z)),
                translation,
                scale);
    }

    /**
     * Classifies a sprite name by substring tests on its lowercased path. Only paths under item/
     * qualify, and any path containing water is rejected, so water sprites stay with the bucket.
     */
    private static boolean isCreatureTexture(ItemStack stack, ResourceLocation name) {
        if (name == null) {
            return false;
        }

        String path = name.m_135815_();
        if (path == null) {
            return false;
        }

        String normalized = path.toLowerCase(Locale.ROOT);
        if (!normalized.startsWith("item/")) {
            return false;
        }

        if (normalized.contains("_water") || normalized.contains("water")) {
            return false;
        }

        // Tokens match as substrings anywhere in the path; item/axolotl_bucket, for example,
        // matches both axolotl and axo.
        boolean hasCreatureToken = normalized.contains("axolotl")
                || normalized.contains("axo")
                || normalized.contains("tropical_fish")
                || normalized.contains("tropical")
                || normalized.contains("pufferfish")
                || normalized.contains("puffer")
                || normalized.contains("cod")
                || normalized.contains("salmon")
                || normalized.contains("tadpole");

        // Paths naming a bucket or balde count as creature only when they also carry a token:
        // item/axolotl_bucket is creature, while item/bucket is not.
        if (normalized.contains("bucket")) {
            return hasCreatureToken;
        }

        if (normalized.contains("balde") || normalized.contains("baldes")) {
            return hasCreatureToken;
        }

        // For other item paths a token alone is enough. Without one, the sprite still counts as
        // creature when the stack is a creature bucket, so any other non-water item sprite on such
        // a stack goes with the creature.
        if (hasCreatureToken) {
            return true;
        }

        return stack != null && isCreatureBucket(stack);
    }

    /**
     * Matches the stack against six specific item constants; a null or empty stack never matches.
     */
    private static boolean isCreatureBucket(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        return stack.m_150930_(Items.f_151057_)
                || stack.m_150930_(Items.f_42459_)
                || stack.m_150930_(Items.f_42456_)
                || stack.m_150930_(Items.f_42458_)
                || stack.m_150930_(Items.f_42457_)
                || stack.m_150930_(Items.f_220210_);
    }

    /**
     * A null hand is treated as the main hand. The state is created on first use and reused on
     * every later call.
     */
    private static AxolotlPhysics stateFor(InteractionHand hand) {
        InteractionHand resolved = hand == null ? InteractionHand.MAIN_HAND : hand;
        return PHYSICS.computeIfAbsent(resolved, h -> new AxolotlPhysics());
    }

    // Exposes only the quads whose sprite is (or is not) a creature texture.
    private static final class FilteredBakedModel implements BakedModel {
        private final BakedModel delegate;
        private final ItemStack stack;
        /**
         * True keeps only creature quads; false keeps the rest.
         */
        private final boolean creature;

        private FilteredBakedModel(BakedModel delegate, ItemStack stack, boolean creature) {
            this.delegate = delegate;
            this.stack = stack;
            this.creature = creature;
        }

        @Override
        public List<BakedQuad> m_213637_(BlockState state, Direction side,
                RandomSource rand) {
            // A null or empty list from the delegate is returned as is. Otherwise a new list is
            // built on each call, and null quads or quads without a sprite are left out of both
            // views.
            List<BakedQuad> original = delegate.m_213637_(state, side, rand);
            if (original == null || original.isEmpty()) {
                return original;
            }

            List<BakedQuad> filtered = new ArrayList<>(original.size());
            for (BakedQuad quad : original) {
                if (quad == null) {
                    continue;
                }
                TextureAtlasSprite sprite = quad.m_173410_();
                if (sprite == null || sprite.m_245424_() == null) {
                    continue;
                }
                boolean isCreature = CreatureBucketAnimator.isCreatureTexture(stack, sprite.m_245424_().m_246162_());
                if (isCreature == creature) {
                    filtered.add(quad);
                }
            }
            return filtered;
        }

        /**
         * The remaining members forward to the wrapped model unchanged, so the two views differ
         * only in their quad lists.
         */
        @Override
        public boolean m_7539_() {
            return delegate.m_7539_();
        }

        @Override
        public boolean m_7541_() {
            return delegate.m_7541_();
        }

        @Override
        public boolean m_7547_() {
            return delegate.m_7547_();
        }

        @Override
        public boolean m_7521_() {
            return delegate.m_7521_();
        }

        @Override
        public TextureAtlasSprite m_6160_() {
            return delegate.m_6160_();
        }

        @Override
        public ItemTransforms m_7442_() {
            return delegate.m_7442_();
        }

        @Override
        public ItemOverrides m_7343_() {
            return delegate.m_7343_();
        }
    }
}
