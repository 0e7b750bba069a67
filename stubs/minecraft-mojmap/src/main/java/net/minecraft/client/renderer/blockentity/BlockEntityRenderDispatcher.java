// Stand-in for Minecraft's block entity renderer registry (net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Camera;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.HitResult;

public class BlockEntityRenderDispatcher {
    /** The stand-in draws no block entities: every one gets a renderer that draws nothing. */
    private final BlockEntityRenderer<BlockEntity> renderer = (blockEntity, partialTick, poseStack, buffers, light, overlay) -> {
    };
    private Level level;
    private Camera camera;
    private HitResult cameraHitResult;

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderer;
    }

    public void m_173564_(Level level, Camera camera, HitResult cameraHitResult) {
        this.level = level;
        this.camera = camera;
        this.cameraHitResult = cameraHitResult;
    }
}
