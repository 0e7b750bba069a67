/*
 * Draws held item quads with an optional per-hand sway: when physics is enabled, each call
 * advances that hand's AxolotlPhysics from the local player, turns its roll and lift into a
 * translate and Z rotation, and submits the quads inside a pushed pose. Physics state is static
 * and kept per hand across frames, so successive submits for the same hand continue one
 * simulation.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3fc;

public final class AxolotlBucketRenderer implements SpecialModelRenderer<AxolotlBucketRenderer.LayerData> {
    static final AxolotlBucketRenderer INSTANCE = new AxolotlBucketRenderer();
    /**
     * One physics simulation per hand, created lazily by stateFor and kept for the life of the
     * class.
     */
    private static final EnumMap<InteractionHand, AxolotlPhysics> PHYSICS = new EnumMap(InteractionHand.class);
    private static final float AXOLOTL_ROLL_SCALE = 1.4f;

    private AxolotlBucketRenderer() {
    }

    @Override
    public void submit(@Nullable LayerData data, PoseStack pose, SubmitNodeCollector submitCollector, int lightCoords, int overlayCoords, boolean hasFoil, int color) {
        // Missing data or no quads means nothing is submitted for this layer.
        if (data == null || data.quads == null || data.quads.isEmpty()) {
            return;
        }
        InteractionHand hand = data.hand == null ? InteractionHand.MAIN_HAND : data.hand;
        boolean isOffhand = hand == InteractionHand.OFF_HAND;
        // With no context given, the off hand falls back to first-person left and anything else to
        // first-person right.
        ItemDisplayContext context = data.context == null ? isOffhand ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : data.context;
        // Physics off draws the quads with the incoming pose untouched and never touches the
        // shared physics state.
        if (!data.enablePhysics) {
            submitCollector.submitItem(pose, context, lightCoords, overlayCoords, color, data.tintLayers, ItemQuads.split(data.quads), data.foilType);
            return;
        }
        AxolotlPhysics physics = AxolotlBucketRenderer.stateFor(hand);
        LocalPlayer player = Minecraft.getInstance().player;
        physics.update(player);
        // Rolling also lifts the item slightly: a physics roll of 0.5 becomes 0.7 after scaling,
        // adding 0.7 * 0.15 = 0.105 of lift on top of the physics lift.
        float roll = physics.getRoll() * AXOLOTL_ROLL_SCALE;
        float lift = physics.getLift();
        float liftFromRoll = Math.abs(roll) * 0.15f;
        // Push and pop bracket the transforms so they apply only to this item and not to later
        // submits using the same pose.
        pose.pushPose();
        if (lift != 0.0f || liftFromRoll != 0.0f) {
            pose.translate(0.0f, lift + liftFromRoll, 0.0f);
        }
        // Mirror around Y so the roll direction matches for the off hand
        if (isOffhand) {
            pose.mulPose(new Matrix4f().rotation(Axis.YP.rotation((float)Math.PI)));
        }
        if (roll != 0.0f) {
            pose.mulPose(new Matrix4f().rotation(Axis.ZP.rotation(roll)));
        }
        // The inverse Y turn restores the item's facing, so only the roll direction is mirrored.
        if (isOffhand) {
            pose.mulPose(new Matrix4f().rotation(Axis.YN.rotation((float)Math.PI)));
        }
        submitCollector.submitItem(pose, context, lightCoords, overlayCoords, color, data.tintLayers, ItemQuads.split(data.quads), data.foilType);
        pose.popPose();
    }

    /**
     * No extents are reported to the consumer.
     */
    public void getExtents(Consumer<Vector3fc> output) {
    }

    @Override
    @Nullable
    public LayerData extractArgument(ItemStack stack) {
        return null;
    }

    private static AxolotlPhysics stateFor(InteractionHand hand) {
        InteractionHand resolved = hand == null ? InteractionHand.MAIN_HAND : hand;
        return PHYSICS.computeIfAbsent(resolved, h -> new AxolotlPhysics());
    }

    /**
     * Carries hand, display context, foil and tint settings, the quads to draw, and whether the
     * sway is applied.
     */
    public record LayerData(InteractionHand hand, ItemDisplayContext context, ItemStackRenderState.FoilType foilType, int[] tintLayers, List<BakedQuad> quads, boolean enablePhysics) {
    }
}
