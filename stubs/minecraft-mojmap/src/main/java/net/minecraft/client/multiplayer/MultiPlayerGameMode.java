// Stand-in for Minecraft's client game mode (attack, mining, use) (net.minecraft.client.multiplayer.MultiPlayerGameMode): only what the mods call, plain state, no game logic.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private BlockPos destroyBlockPos;
    private float destroyProgress;
    private boolean isDestroying;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Does nothing here, while Minecraft sends the attack to the server, has the player hit the
     * target and resets the attack cooldown.
     */
    public void attack(Player player, Entity target) {
    }

    /** Starts mining the block, or in creative breaks it at once; false for air. */
    public boolean startDestroyBlock(BlockPos pos, Direction direction) {
        if (minecraft.level == null || minecraft.level.getBlockState(pos).isAir()) {
            return false;
        }
        if (minecraft.player != null && minecraft.player.getAbilities().instabuild) {
            return minecraft.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
        destroyBlockPos = pos;
        destroyProgress = 0.0f;
        isDestroying = true;
        return true;
    }

    /** Keeps mining the block it started on; another block starts over. */
    public boolean continueDestroyBlock(BlockPos pos, Direction direction) {
        if (!isDestroying || !pos.equals(destroyBlockPos)) {
            return startDestroyBlock(pos, direction);
        }
        // Fixed 0.1 steps that never break the block, while Minecraft adds the block's destroy
        // progress and breaks it at 1.
        destroyProgress += 0.1f;
        return true;
    }

    public void stopDestroyBlock() {
        isDestroying = false;
        destroyProgress = 0.0f;
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hitResult) {
        // A block item reports success without placing anything, unlike Minecraft.
        return player.getItemInHand(hand).getItem() instanceof BlockItem ? InteractionResult.SUCCESS : useItem(player, hand);
    }

    /** Starts using the item when it has a use duration. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || stack.getUseDuration(player) <= 0) {
            return InteractionResult.PASS;
        }
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactAt(Player player, Entity target, EntityHitResult hitResult, InteractionHand hand) {
        return InteractionResult.PASS;
    }
}
