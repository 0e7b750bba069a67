// Stand-in for Minecraft's game renderer (net.minecraft.client.renderer.GameRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.class_4587;
import net.minecraft.class_4603;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.Boat;
import org.joml.Matrix4f;

/**
 * Unlike the game's renderer, a frame here draws only the player, its boat, the screen overlay,
 * the first-person hands and the open screen, with no world, sky or post effects. The main target
 * is a fixed 854 by 480 rather than the window size.
 */
public class GameRenderer {
    private final Minecraft minecraft;
    public final ItemInHandRenderer itemInHandRenderer;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final LightTexture lightTexture = new LightTexture();
    private final Camera mainCamera = new Camera();
    private final GameRenderState gameRenderState = new GameRenderState();
    private final GuiRenderState guiRenderState = new GuiRenderState();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft);
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public LightTexture lightTexture() {
        return lightTexture;
    }

    /** One frame: camera, the world's player model and the boat it rides, screen effects and the first-person hands, then the open screen. */
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        if (renderLevel && minecraft.level != null && minecraft.player != null) {
            renderLevel(partialTick);
        }
        Screen screen = minecraft.screen;
        if (screen != null) {
            // The pointer rests at the window's corner: the stand-in has no mouse.
            guiRenderState.reset();
            screen.extractRenderState(new GuiGraphicsExtractor(guiRenderState), 0, 0, partialTick);
            screen.render(new GuiGraphics(minecraft), 0, 0, partialTick);
        }
    }

    private void renderLevel(float partialTick) {
        Entity cameraEntity = minecraft.getCameraEntity();
        boolean thirdPerson = !minecraft.options.getCameraType().isFirstPerson();
        mainCamera.setup(minecraft.level, cameraEntity, thirdPerson, minecraft.options.getCameraType().isMirrored(), partialTick);
        minecraft.getEntityRenderDispatcher().prepare(mainCamera);
        minecraft.getEntityRenderDispatcher().renderPlayer(minecraft.player, partialTick, renderBuffers.bufferSource());
        if (minecraft.player.getVehicle() instanceof Boat boat) {
            minecraft.getEntityRenderDispatcher().renderBoat(boat, partialTick, renderBuffers.bufferSource());
        }
        Matrix4f modelView = new Matrix4f();
        renderItemInHand(mainCamera, partialTick, modelView);
        class_4603.method_23067(minecraft, new class_4587(), renderBuffers.bufferSource());
    }

    /**
     * The empty body means the hands never bob, whereas the game sways the view while walking when
     * view bobbing is on.
     */
    private void bobView(PoseStack poseStack, float partialTick) {
    }

    private void renderItemInHand(Camera camera, float partialTick, Matrix4f modelView) {
        PoseStack poseStack = new PoseStack();
        poseStack.pushPose();
        bobView(poseStack, partialTick);
        lightTexture.turnOnLightLayer();
        if (minecraft.options.getCameraType().isFirstPerson()) {
            itemInHandRenderer.renderHandsWithItems(partialTick, poseStack, renderBuffers.bufferSource(), minecraft.player,
                minecraft.getEntityRenderDispatcher().getPackedLightCoords(minecraft.player, partialTick));
        }
        lightTexture.turnOffLightLayer();
        poseStack.popPose();
    }

    private final RenderTarget mainRenderTarget = new TextureTarget("main", 854, 480, true, GpuFormat.RGBA8_UNORM);

    public Camera m_109153_() {
        return getMainCamera();
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public Matrix4f getProjectionMatrix(double fov) {
        // The aspect is fixed at 854/480 and the far plane at 1024, where the game uses the
        // window's size and derives the far plane from the render distance.
        return new Matrix4f().setPerspective((float) Math.toRadians(fov), 854.0f / 480.0f, 0.05f, 1024.0f);
    }

    /** The field of view of the frame: the options' value, or 70 when the setting is ignored. */
    private double getFov(Camera camera, float partialTick, boolean useFovSetting) {
        // The camera and partial tick are ignored, whereas the game also scales by the player's
        // field-of-view modifier.
        return useFovSetting ? minecraft.options.fov().get() : 70.0;
    }
}
