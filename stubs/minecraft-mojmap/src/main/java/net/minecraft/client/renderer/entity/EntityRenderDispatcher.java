// Stand-in for Minecraft's entity renderer registry (net.minecraft.client.renderer.entity.EntityRenderDispatcher): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.model.BoatModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.Boat;

public class EntityRenderDispatcher {
    private static final ResourceLocation BOAT_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/boat/oak.png");
    private final Minecraft minecraft;
    /** Camera and options of the frame being drawn, under their SRG names. */
    public Camera f_114358_;
    public Options f_114360_;
    private final PlayerRenderer playerRenderer;
    private final class_1007 playerRendererIntermediary;
    private final BoatModel boatModel = new BoatModel(BoatModel.createBodyModel().bakeRoot());

    public EntityRenderDispatcher(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.f_114360_ = minecraft.options;
        EntityModelSet models = new EntityModelSet();
        // One player renderer and model, under its Mojang and its intermediary names.
        class_591 playerModel = new class_591(models.bakeLayer(ModelLayers.PLAYER), false);
        this.playerRenderer = new PlayerRenderer(playerModel);
        this.playerRendererIntermediary = new class_1007(playerModel);
    }

    public void prepare(Camera camera) {
        this.f_114358_ = camera;
        this.f_114360_ = minecraft.options;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return entity instanceof AbstractClientPlayer ? (EntityRenderer<? super T>) playerRenderer : null;
    }

    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return getRenderer(entity);
    }

    public <T extends Entity> int getPackedLightCoords(T entity, float partialTick) {
        return LightTexture.FULL_BRIGHT;
    }

    /** The local player's model in the world, only in third person: the player renderer poses it, then it is drawn. */
    public void renderPlayer(LocalPlayer player, float partialTick, MultiBufferSource.BufferSource buffers) {
        if (minecraft.options.getCameraType().isFirstPerson()) {
            return;
        }
        PlayerModel<AbstractClientPlayer> model = playerRenderer.getModel();
        for (ModelPart part : List.of(model.head, model.hat, model.body, model.rightArm, model.leftArm, model.rightLeg, model.leftLeg)) {
            part.resetPose();
        }
        class_10055 state = new class_10055();
        state.field_53528 = player.getId();
        playerRendererIntermediary.method_4054(state, new class_4587(), buffers, getPackedLightCoords(player, partialTick));
        model.root().render(new PoseStack(), buffers.getBuffer(net.minecraft.client.renderer.RenderType.m_110458_(player.m_108560_())), getPackedLightCoords(player, partialTick), OverlayTexture.NO_OVERLAY);
    }

    /** A boat in the world: its model is posed for the frame (the paddles), then drawn. */
    public void renderBoat(Boat boat, float partialTick, MultiBufferSource.BufferSource buffers) {
        boatModel.setupAnim(boat, partialTick, 0.0f, -0.1f, 0.0f, 0.0f);
        boatModel.root().render(new PoseStack(), buffers.getBuffer(net.minecraft.client.renderer.RenderType.m_110458_(BOAT_TEXTURE)), getPackedLightCoords(boat, partialTick), OverlayTexture.NO_OVERLAY);
    }

    public ItemInHandRenderer getItemInHandRenderer() {
        return minecraft.gameRenderer.itemInHandRenderer;
    }

    /** Draws the entity at the offset: the stand-in only walks the pose stack. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        poseStack.popPose();
    }

    /** The render state of the entity for this frame (position only in the stand-in). */
    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        EntityRenderState state = entity instanceof net.minecraft.world.entity.vehicle.boat.AbstractBoat ? new BoatRenderState() : new EntityRenderState();
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        return state;
    }
}
