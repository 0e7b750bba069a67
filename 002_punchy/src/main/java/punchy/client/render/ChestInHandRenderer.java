/*
 * Renders a chest-type block item in the hand by drawing a block entity through the block entity
 * renderer. tryRender checks the stack and builds a block entity for the block's default state,
 * giving it the client level when one exists. It sets the lid openness from InHandLidPhysics with
 * per-hand state, then renders inside a ChestInHandContext push and pop. Plain, trapped and ender
 * chests use local subclasses that report that openness. Other chest blocks are rendered without
 * it.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractChestBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.TrappedChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.TrappedChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import punchy.compat.EmfEtfCemCompat;

public final class ChestInHandRenderer {
    private static final BlockPos ORIGIN = BlockPos.f_121853_;
    /**
     * Per-hand lid openness and last update time, read and written by InHandLidPhysics.updateLid.
     */
    private static final EnumMap<InteractionHand, Float> LID_OPEN = new EnumMap<>(InteractionHand.class);
    private static final EnumMap<InteractionHand, Long> LID_LAST_UPDATE = new EnumMap<>(InteractionHand.class);

    private ChestInHandRenderer() {
    }

    public static boolean isChestStack(ItemStack stack) {
        return isChest(stack);
    }

    /**
     * Returns false at the first missing piece: not a chest, no state, no block entity, no client,
     * no dispatcher or no renderer. A missing level is tolerated and only skips setting it.
     * Returns true after rendering.
     */
    public static boolean tryRender(
            ItemStack stack,
            InteractionHand hand,
            PoseStack matrices,
            MultiBufferSource buffer,
            int light
    ) {
        if (!isChest(stack)) {
            return false;
        }
        BlockState state = chestState(stack);
        if (state == null) {
            return false;
        }
        // A fresh block entity is built on every call; only the lid state in the maps carries over
        // between frames.
        BlockEntity blockEntity = createBlockEntity(state);
        if (blockEntity == null) {
            return false;
        }
        Minecraft client = Minecraft.m_91087_();
        if (client == null) {
            return false;
        }
        Level level = client.f_91073_;
        if (level != null) {
            blockEntity.m_142339_(level);
        }
        BlockEntityRenderDispatcher dispatcher = client.m_167982_();
        if (dispatcher == null) {
            return false;
        }
        BlockEntityRenderer<BlockEntity> renderer = dispatcher.m_112265_(blockEntity);
        if (renderer == null) {
            return false;
        }
        EmfEtfCemCompat.ProxyPhysicsTarget proxyTarget = EmfEtfCemCompat.resolveChestTarget(state.m_60734_());
        // A null target from the compat lookup leaves physics on. The lid is forced shut at 0 only
        // when the target is non-null and the compat check turns physics off for it.
        boolean disablePhysics = proxyTarget != null && EmfEtfCemCompat.disableProxyPhysics(proxyTarget);
        float open;
        if (disablePhysics) {
            open = 0.0f;
        } else {
            float target = InHandLidPhysics.computeFallTarget(client.f_91074_);
            open = InHandLidPhysics.updateLid(LID_OPEN, LID_LAST_UPDATE, hand, target);
        }
        // Only the three local subclasses take the lid value; a block entity from the EntityBlock
        // fallback is rendered without it.
        if (blockEntity instanceof PunchyChestBlockEntity chest) {
            chest.punchy$setOpen(open);
        } else if (blockEntity instanceof PunchyTrappedChestBlockEntity trapped) {
            trapped.punchy$setOpen(open);
        } else if (blockEntity instanceof PunchyEnderChestBlockEntity ender) {
            ender.punchy$setOpen(open);
        }
        ChestInHandContext.push();
        try {
            // Rendered with partial ticks 0 into the caller's pose, which this method does not
            // push or pop.
            renderer.m_6922_(blockEntity, 0.0F, matrices, buffer, light, OverlayTexture.f_118083_);
        } finally {
            ChestInHandContext.pop();
        }
        return true;
    }

    /**
     * Null stacks and stacks failing the m_41619_ check are rejected first; then the block must be
     * an AbstractChestBlock, an EnderChestBlock or a TrappedChestBlock.
     */
    private static boolean isChest(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        if (!(stack.m_41720_() instanceof BlockItem blockItem)) {
            return false;
        }
        Block block = blockItem.m_40614_();
        return block instanceof AbstractChestBlock || block instanceof EnderChestBlock || block instanceof TrappedChestBlock;
    }

    private static BlockState chestState(ItemStack stack) {
        if (!(stack.m_41720_() instanceof BlockItem blockItem)) {
            return null;
        }
        Block block = blockItem.m_40614_();
        return block.m_49966_();
    }

    /**
     * Exact block matches come before the EntityBlock fallback, so these three chests get the
     * overriding subclasses. A block that is not an EntityBlock yields null, and tryRender then
     * gives up.
     */
    private static BlockEntity createBlockEntity(BlockState state) {
        Block block = state.m_60734_();
        if (block == Blocks.f_50265_) {
            return new PunchyEnderChestBlockEntity(ORIGIN, state);
        }
        if (block == Blocks.f_50325_) {
            return new PunchyTrappedChestBlockEntity(ORIGIN, state);
        }
        if (block == Blocks.f_50087_) {
            return new PunchyChestBlockEntity(ORIGIN, state);
        }
        if (block instanceof EntityBlock entityBlock) {
            return entityBlock.m_142194_(ORIGIN, state);
        }
        return null;
    }

    /**
     * Each local subclass returns the stored openness from m_6683_ whatever partialTicks is, so
     * the lid follows the in-hand physics.
     */
    private static final class PunchyChestBlockEntity extends ChestBlockEntity {
        private float punchy$open;

        private PunchyChestBlockEntity(BlockPos pos, BlockState state) {
            super(pos, state);
        }

        private void punchy$setOpen(float open) {
            this.punchy$open = open;
        }

        @Override
        public float m_6683_(float partialTicks) {
            return this.punchy$open;
        }
    }

    private static final class PunchyTrappedChestBlockEntity extends TrappedChestBlockEntity {
        private float punchy$open;

        private PunchyTrappedChestBlockEntity(BlockPos pos, BlockState state) {
            super(pos, state);
        }

        private void punchy$setOpen(float open) {
            this.punchy$open = open;
        }

        @Override
        public float m_6683_(float partialTicks) {
            return this.punchy$open;
        }
    }

    private static final class PunchyEnderChestBlockEntity extends EnderChestBlockEntity {
        private float punchy$open;

        private PunchyEnderChestBlockEntity(BlockPos pos, BlockState state) {
            super(pos, state);
        }

        private void punchy$setOpen(float open) {
            this.punchy$open = open;
        }

        @Override
        public float m_6683_(float partialTicks) {
            return this.punchy$open;
        }
    }
}
