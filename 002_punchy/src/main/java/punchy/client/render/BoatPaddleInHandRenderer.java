/*
 * Draws a copy of a boat's paddle model part inside the player's hand space. Callers first mark
 * each arm with setActive, which asks BoatHands whether that hand holds a paddle. The entry points
 * tryRender and renderInHandSpace check that flag, or the OarRig and shield state, and then call
 * renderPaddle. renderPaddle finds the boat renderer's model, the paddle part and the texture. It
 * briefly resets the live paddle pose tree so it can clone it, restores that pose, and submits the
 * clone under a PaddleProxyTuning transform. ACTIVE and PARTS_CACHE are static state shared by
 * every call.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.object.boat.AbstractBoatModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import punchy.client.boat.BoatHands;
import punchy.client.boat.BoatPaddles;
import punchy.client.boat.OarRig;
import punchy.client.boat.PaddleView;
import punchy.mixin.client.accessor.AbstractBoatModelAccessor;
import punchy.mixin.client.accessor.AbstractBoatRendererAccessor;
import punchy.mixin.client.accessor.ModelPartAccessor;

/**
 * Renders the boat paddle that follows an arm as if it were held in that hand.
 *
 * <p>The paddle in the player's boat is part of the boat animation, so reusing that live model part can make it appear in the wrong place.
 * This renderer creates a separate static copy by resetting the live paddle pose, cloning the model part, and restoring the original pose.
 *
 * <p>The copied paddle is then drawn with a custom transform selected by {@link PaddleProxyTuning}.
 */
public final class BoatPaddleInHandRenderer {

    /** Which paddle hands are currently marked active. */
    private static final EnumMap<HumanoidArm, Boolean> ACTIVE = new EnumMap<>(HumanoidArm.class);

    /**
     * Holds only static members, so no instance is ever made.
     */
    private BoatPaddleInHandRenderer() { }

    /**
    * Marks whether a paddle proxy should be drawn for the given side.
    *
    * @param arm which paddle side is being considered
    * @param active whether that side is active
    */
    public static void original$setActive(HumanoidArm arm, boolean active) {
        // A null arm is dropped here because EnumMap rejects null keys with a
        // NullPointerException.
        if (arm == null) return;
        // Entries are only overwritten and never removed, so each side keeps the last value
        // written until it is set again.
        ACTIVE.put(arm, active);
    }

    public static boolean isActive(HumanoidArm arm) {
        // An arm that was never set reads as inactive through the false default.
        if (arm == null) return false;
        return ACTIVE.getOrDefault(arm, false);
    }

    /**
    * Boat-only entry point.
    *
    * It first checks that the requested hand is valid and currently marked active.
    * Then it checks that the local player is riding an {@link AbstractBoat}.
    *
    * @return {@code true} when a paddle proxy was submitted
    */
    public static boolean tryRender(
        LocalPlayer player, HumanoidArm arm, PoseStack poseStack,
        SubmitNodeCollector buffer, int combinedLight, float partialTicks
    ) {
        // Every failed check returns false before the pose stack is touched, so the caller's stack
        // depth never changes on these paths.
        if (player == null || arm == null || poseStack == null || buffer == null) return false;
        if (!isActive(arm)) return false;
        // The pattern binds the ridden boat for the draw; riding anything else, or nothing, gives
        // false.
        if (!(player.getVehicle() instanceof AbstractBoat boat)) return false;

        return renderPaddle(boat, arm, poseStack, buffer, combinedLight, partialTicks);
    }

    /**
    * Draws the paddle proxy for the given boat in the current hand space.
    *
    * @return {@code true} when a paddle proxy was submitted
    */
    public static boolean original$renderInHandSpace(
        LocalPlayer player, AbstractBoat boat, HumanoidArm arm,
        PoseStack poseStack, SubmitNodeCollector buffer, int combinedLight, float partialTicks
    ) {
        // Unlike tryRender, this path does not consult the active flag or the player's vehicle;
        // the caller supplies the boat, and player is only null-checked.
        if (player == null || boat == null || arm == null || poseStack == null || buffer == null) return false;
        return renderPaddle(boat, arm, poseStack, buffer, combinedLight, partialTicks);
    }

    /**
    * Finds the boat paddle model part, clones its pose into a static copy, chooses boat/raft tuning, and submits the copy.
    *
    * The method looks through several layers because boat and raft renderers do not always store their state and texture in the same way.
    */
    private static boolean renderPaddle(
        AbstractBoat boat, HumanoidArm arm, PoseStack poseStack,
        SubmitNodeCollector buffer, int combinedLight, float partialTicks
    ) {
        Minecraft mc = Minecraft.getInstance();
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        // Each lookup below can fail, and any failure returns false without drawing.
        if (dispatcher == null) return false;

        // The dispatcher's generic signature does not line up with the boat type here, so raw and
        // unchecked use is suppressed.
        @SuppressWarnings({"rawtypes", "unchecked"})
        EntityRenderer<? super AbstractBoat> renderer = dispatcher.getRenderer(boat);
        if (renderer == null) return false;

        EntityModel<BoatRenderState> model = resolveModel(renderer);
        if (model == null) return false;

        PaddleParts parts = resolvePaddles(model);
        // LEFT picks the left part and every other arm picks the right; either record field may be
        // null when a model lacks that paddle.
        ModelPart sourcePaddle = arm == HumanoidArm.LEFT ? parts.left : parts.right;
        if (sourcePaddle == null) return false;

        // A fresh render state for this partial tick is built only so the texture lookup can read
        // from it.
        EntityRenderState renderState = dispatcher.extractEntity(boat, partialTicks);
        if (renderState == null) return false;

        Identifier texture = resolveTexture(renderer, renderState);
        if (texture == null) return false;

        ModelPart paddle = createStaticPaddleClone(sourcePaddle);
        if (paddle == null) return false;

        PaddleProxyTuning.Kind kind = resolveKind(boat);
        boolean leftHand = arm == HumanoidArm.LEFT;
        // The kind comes from the entity type id, and the hand side picks the left or right
        // profile within that kind.
        PaddleProxyTuning.Profile profile = PaddleProxyTuning.get(kind, leftHand);
        if (profile == null) return false;
        // The clone copies the live part's visible and skipDraw flags, which may hide it, so this
        // forces it to draw.
        setPartVisible(paddle, true);

        // The pop sits in finally so the caller's stack stays balanced even if submitting throws.
        poseStack.pushPose();
        try {
            // Order matters: the translate is in unscaled hand units, then the scale applies, then
            // X, Y, Z rotations turn about the scaled origin; with scale 0.5 and offY 1 the paddle
            // moves one unit but its own offsets shrink by half.
            poseStack.translate(
                profile.offX,
                profile.offY,
                profile.offZ
            );
            poseStack.scale(profile.scale, profile.scale, profile.scale);
            poseStack.mulPose(Axis.XP.rotationDegrees(profile.rotX));
            poseStack.mulPose(Axis.YP.rotationDegrees(profile.rotY));
            poseStack.mulPose(Axis.ZP.rotationDegrees(profile.rotZ));

            // The clone is submitted with a cutout render type on the resolved texture and no hurt
            // overlay.
            buffer.submitModelPart(
                paddle,
                poseStack,
                RenderTypes.entityCutout(texture),
                combinedLight,
                OverlayTexture.NO_OVERLAY,
                null
            );
        } finally {
            poseStack.popPose();
        }
        return true;
    }

    /**
    * Reads the boat renderer's model through the accessor mixin.
    *
    * <p>This lets the paddle proxy use the renderer's existing boat-model instance.
    * </p>
    */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static EntityModel<BoatRenderState> resolveModel(EntityRenderer<? super AbstractBoat> renderer) {
        // Only renderers carrying the accessor expose a model; any other renderer yields null and
        // stops the draw.
        if (renderer instanceof AbstractBoatRendererAccessor accessor) {
            return accessor.punchy$invokeModel();
        }
        return null;
    }

    /**
    * Finds the two paddle model parts on a boat/raft model.
    *
    * <p>Fast path: vanilla boat models cast to {@link AbstractBoatModel}, so the accessor exposes the paddles directly.
    * Slow path: for models that aren't an AbstractBoatModel,
    * we fall back to reflecting declared {@link ModelPart} fields and matching by name pattern
    * (e.g. {@code "left_paddle"}, {@code "leftPaddle"}); the result is cached per model.
    * </p>
    */
    private static PaddleParts resolvePaddles(EntityModel<?> model) {
        // The fast path is not cached; each call reads the parts through the accessor again.
        if (model instanceof AbstractBoatModel boatModel) {
            // The cast goes through Object because the compile-time types are unrelated; the
            // accessor interface is present only on the runtime class.
            AbstractBoatModelAccessor acc = (AbstractBoatModelAccessor) (Object) boatModel;
            ModelPart left = acc.punchy$getLeftPaddle();
            ModelPart right = acc.punchy$getRightPaddle();
            return new PaddleParts(left, right);
        }

        // The cache is keyed by model identity, so a model is scanned by reflection only once.
        PaddleParts cached = PARTS_CACHE.get(model);
        if (cached != null) return cached;

        ModelPart left = null;
        ModelPart right = null;
        // Walking up the superclass chain finds inherited fields as well, checking subclass fields
        // before parent fields.
        for (Class<?> type = model.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!ModelPart.class.isAssignableFrom(field.getType())) continue;
                // Lowercasing lets both "leftPaddle" and "left_paddle" match the substring tests
                // below.
                String name = field.getName().toLowerCase(Locale.ROOT);
                try {
                    field.setAccessible(true);
                    ModelPart part = (ModelPart) field.get(model);
                    // Null fields are skipped, and a later matching field overwrites an earlier
                    // one; a name holding both "left" and "right" counts as left.
                    if (part == null) continue;
                    if ((name.contains("left") && name.contains("paddle"))) left = part;
                    else if ((name.contains("right") && name.contains("paddle"))) right = part;
                } catch (IllegalAccessException ignored) { }
            }
        }
        // The result is cached even when both parts are null, so a model with no matching fields
        // is never scanned again and always yields no paddle.
        PaddleParts parts = new PaddleParts(left, right);
        PARTS_CACHE.put(model, parts);
        return parts;
    }

    /**
    * Resolves the texture used by the boat renderer state.
    *
    * <p>The method tries the renderer's {@code getTextureLocation} method first, then falls back to
    * {@link Identifier} fields on the render state, then inspects renderer fields as a last resort.
    * </p>
    */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Identifier resolveTexture(EntityRenderer<? super AbstractBoat> renderer, EntityRenderState state) {
        // The method is matched by name and by a single parameter that accepts the state's runtime
        // class.
        Method getter = findMethod(renderer.getClass(), "getTextureLocation", state.getClass());
        if (getter != null) {
            try {
                // Any exception, including a failed cast, falls through to the field search; a
                // null return, however, is returned as is and skips both fallbacks.
                return (Identifier) getter.invoke(renderer, state);
            } catch (Exception ignored) { }
        }
        // The render state is searched before the renderer, so an Identifier on the state wins.
        Identifier direct = resolveIdentifierField(state);
        if (direct != null) return direct;
        return resolveIdentifierField(renderer);
    }

    /** Finds a compatible single-argument method by walking the class hierarchy. */
    private static Method findMethod(Class<?> type, String name, Class<?> stateType) {
        // The search goes from the most specific class upward and returns the first match.
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (!name.equals(method.getName())) continue;
                Class<?>[] params = method.getParameterTypes();
                // The parameter may be a supertype of the state class; a method taking
                // EntityRenderState accepts a BoatRenderState.
                if (params.length == 1 && params[0].isAssignableFrom(stateType)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    /** Searches an object for the first non-null field holding an {@link Identifier}. */
    private static Identifier resolveIdentifierField(Object target) {
        if (target == null) return null;
        // Fields are searched subclass-first, and the first non-null Identifier is returned.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Identifier.class.isAssignableFrom(field.getType())) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(target);
                    if (value instanceof Identifier id) return id;
                } catch (Throwable ignored) { }
            }
        }
        return null;
    }

    /** Maps entity types whose id path contains {@code raft} to the raft profile, everything else to the boat profile. */
    private static PaddleProxyTuning.Kind resolveKind(AbstractBoat boat) {
        // A null boat falls back to the boat profile.
        if (boat == null) return PaddleProxyTuning.Kind.BOAT;
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(boat.getType());
        // The test matches "raft" anywhere in the id path, so both a path ending in "_raft" and
        // one starting with "raft" map to RAFT.
        if (id != null && id.getPath().contains("raft")) {
            return PaddleProxyTuning.Kind.RAFT;
        }
        return PaddleProxyTuning.Kind.BOAT;
    }

    /** Updates both the visible and skipDraw flags. */
    private static void setPartVisible(ModelPart part, boolean visible) {
        if (part == null) return;
        // The two flags are always set as opposites.
        part.visible = visible;
        part.skipDraw = !visible;
    }

    /**
    * Builds a static paddle copy from the live boat-model part.
    *
    * <p>The sequence is:
    * - capture the live pose tree;
    * - reset the live tree to its neutral pose;
    * - clone the paddle shape and child parts;
    * - restore the live pose;
    * - return the clone.
    * </p>
    *
    * <p>The clone avoids drawing the paddle as posed by the boat animation.
    * The real paddle must move with rowing;
    * this copy should stay at a fixed forearm-placement pose.
    * </p>
    */
    private static ModelPart createStaticPaddleClone(ModelPart source) {
        if (source == null) return null;

        // The snapshot must be taken before the reset, or the animated pose would be lost.
        PartPoseSnapshot snapshot = capturePartTreePose(source);
        try {
            resetPartTreePose(source);
            return cloneModelPart(source);
        } finally {
            // The restore runs in finally, so the live model gets its animated pose back even if
            // cloning throws, and the boat keeps rendering correctly.
            restorePartTreePose(source, snapshot);
        }
    }

    /** Recursively resets the live boat-model paddle tree before a clone is made. */
    private static void resetPartTreePose(ModelPart part) {
        if (part == null) return;
        // resetPose returns the part to its initial pose; children are reset depth-first
        // afterward.
        part.resetPose();
        for (ModelPart child : getModelPartChildren(part).values()) {
            resetPartTreePose(child);
        }
    }

    /** Creates a static copy of a boat-model part, recursively preserving its child parts and cubes. */
    private static ModelPart cloneModelPart(ModelPart source) {
        List<ModelPart.Cube> cubes = getModelPartCubes(source);
        // Children are cloned into a new map under the same names, so the copy keeps the
        // hierarchy.
        Map<String, ModelPart> clonedChildren = new HashMap<>();
        for (Map.Entry<String, ModelPart> entry : getModelPartChildren(source).entrySet()) {
            ModelPart child = cloneModelPart(entry.getValue());
            // Child clones are never null as written, so every child is kept.
            if (child != null) clonedChildren.put(entry.getKey(), child);
        }

        // The source is in its reset pose at this point, so the transform fields copied below hold
        // the neutral pose, while visible and skipDraw come from the live part.
        ModelPart clone = new ModelPart(cubes, clonedChildren);
        clone.x = source.x;
        clone.y = source.y;
        clone.z = source.z;
        clone.xRot = source.xRot;
        clone.yRot = source.yRot;
        clone.zRot = source.zRot;
        clone.xScale = source.xScale;
        clone.yScale = source.yScale;
        clone.zScale = source.zScale;
        clone.visible = source.visible;
        clone.skipDraw = source.skipDraw;
        return clone;
    }

    /** Reads the model part cube list through the accessor used by the clone process. */
    private static List<ModelPart.Cube> getModelPartCubes(ModelPart source) {
        ModelPartAccessor accessor = (ModelPartAccessor) (Object) source;
        var values = accessor.punchy$getCubes();
        // A null list becomes an empty one so the clone still builds without cubes.
        return values == null ? Collections.emptyList() : values;
    }

    /** Reads child model parts through the accessor so the recursive clone can preserve paddle hierarchy. */
    private static Map<String, ModelPart> getModelPartChildren(ModelPart source) {
        ModelPartAccessor accessor = (ModelPartAccessor) (Object) source;
        var values = accessor.punchy$getChildren();
        // A null map becomes an empty one, which ends the recursions in reset, capture, clone and
        // restore at that part.
        return values == null ? Collections.emptyMap() : values;
    }

    /** Captures the exact pose tree before resetPartTreePose() changes the live renderer's parts. */
    private static PartPoseSnapshot capturePartTreePose(ModelPart part) {
        Map<String, PartPoseSnapshot> children = new java.util.HashMap<>();
        // Children are captured by name, so the restore can pair them with the live children
        // later.
        for (Map.Entry<String, ModelPart> entry : getModelPartChildren(part).entrySet()) {
            children.put(entry.getKey(), capturePartTreePose(entry.getValue()));
        }
        return new PartPoseSnapshot(
            part.x,
            part.y,
            part.z,
            part.xRot,
            part.yRot,
            part.zRot,
            part.xScale,
            part.yScale,
            part.zScale,
            part.visible,
            part.skipDraw,
            children
        );
    }

    /** Restores live boat-model part poses after the static paddle clone is created. */
    private static void restorePartTreePose(ModelPart part, PartPoseSnapshot snapshot) {
        // A null part or snapshot ends the restore for that branch.
        if (part == null || snapshot == null) return;
        part.x = snapshot.x();
        part.y = snapshot.y();
        part.z = snapshot.z();
        part.xRot = snapshot.xRot();
        part.yRot = snapshot.yRot();
        part.zRot = snapshot.zRot();
        part.xScale = snapshot.xScale();
        part.yScale = snapshot.yScale();
        part.zScale = snapshot.zScale();
        part.visible = snapshot.visible();
        part.skipDraw = snapshot.skipDraw();

        // Only children present in both the snapshot and the live map are restored; names missing
        // on either side are skipped.
        for (Map.Entry<String, PartPoseSnapshot> entry : snapshot.children().entrySet()) {
            ModelPart child = getModelPartChildren(part).get(entry.getKey());
            if (child != null) {
                restorePartTreePose(child, entry.getValue());
            }
        }
    }

    /**
     * Either part may be null when a model has no matching paddle.
     */
    private record PaddleParts(ModelPart left, ModelPart right) { }

    /** Small immutable pose tree used only while creating the static paddle clone. */
    private record PartPoseSnapshot(
        float x,
        float y,
        float z,
        float xRot,
        float yRot,
        float zRot,
        float xScale,
        float yScale,
        float zScale,
        boolean visible,
        boolean skipDraw,
        Map<String, PartPoseSnapshot> children
    ) { }

    /** Cache from a non-vanilla boat model to its reflectively found paddle parts. */
    private static final Map<Object, PaddleParts> PARTS_CACHE = new IdentityHashMap<>();

    /**
    * Marks the given side active only when {@link BoatHands} reports that hand as holding a paddle;
    * the passed {@code active} value is not used.
    */
    public static void setActive(HumanoidArm arm, boolean active) {
        // Left maps to index 0 and right to index 1 for BoatHands.holds, and a null arm is passed
        // on as inactive.
        original$setActive(arm, arm != null && BoatHands.holds(arm == HumanoidArm.LEFT ? 0 : 1));
    }

    /**
    * Renders the boat paddle proxy in hand space.
    *
    * <p>While the oar rig is active nothing is drawn here; the result only reports whether no shield is on that forearm.
    * Otherwise the pose is corrected with {@link PaddleView} when possible before the proxy is drawn.
    * </p>
    *
    * <p>A shield on that forearm always wins, so the result is {@code false} then.
    * </p>
    */
    public static boolean renderInHandSpace(
        LocalPlayer player, AbstractBoat boat, HumanoidArm arm,
        PoseStack poseStack, SubmitNodeCollector buffer, int combinedLight, float partialTicks
    ) {
        if (OarRig.active()) {
            // Under the oar rig the result is true unless a shield sits on that forearm.
            return !BoatPaddles.shieldOnForearm(player, arm);
        }
        // turned records whether an extra pose was pushed, so it is popped exactly once below.
        boolean turned = false;
        if (boat != null && arm != null && poseStack != null) {
            boolean left = arm == HumanoidArm.LEFT;
            // BoatPaddles.ridden uses the same 0 for left and 1 for right index.
            ModelPart part = BoatPaddles.ridden(left ? 0 : 1);
            PaddleProxyTuning.Profile tuning = PaddleProxyTuning.get(resolveKind(boat), left);
            if (part != null && tuning != null) {
                PartPose own = part.getInitialPose();
                // The matrix mirrors the proxy's own transform followed by the part's initial
                // pose; pose offsets are divided by 16 to go from model pixels to blocks, so x = 8
                // gives 0.5.
                Matrix4f after = new Matrix4f()
                    .translation(tuning.offX, tuning.offY, tuning.offZ)
                    .scale(tuning.scale)
                    .rotateX((float) Math.toRadians(tuning.rotX))
                    .rotateY((float) Math.toRadians(tuning.rotY))
                    .rotateZ((float) Math.toRadians(tuning.rotZ))
                    .translate(own.x() / 16.0F, own.y() / 16.0F, own.z() / 16.0F)
                    .rotateZYX(own.zRot(), own.yRot(), own.xRot())
                    .scale(own.xScale(), own.yScale(), own.zScale());
                Matrix4f fix = new Matrix4f();
                // correction fills fix and returns whether a correction applies; when it does not,
                // the stack is left as it is.
                if (PaddleView.correction(left, poseStack.last().pose(), after, fix)) {
                    poseStack.pushPose();
                    // The pose is post-multiplied by fix, and the normal matrix by fix's normal
                    // matrix, so lighting turns with the geometry.
                    poseStack.last().pose().mul(fix);
                    poseStack.last().normal().mul(new Matrix3f(fix).normal());
                    turned = true;
                }
            }
        }

        boolean drawn;
        try {
            drawn = original$renderInHandSpace(player, boat, arm, poseStack, buffer, combinedLight, partialTicks);
        } finally {
            // The pop runs even if drawing throws, keeping the caller's stack depth unchanged.
            if (turned) poseStack.popPose();
        }
        // The shield test comes after the draw, so a proxy may already have been submitted when
        // this returns false.
        return drawn && !BoatPaddles.shieldOnForearm(player, arm);
    }
}
