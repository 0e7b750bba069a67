/*
 * Drives the shared started client with key presses, block edits and item changes, then reads
 * which clip the POSE_HANDLER or SWIM_HANDLER is playing. After each test every key is released
 * and the player is put back at (0.5, 0, 0.5) with no motion and a stick in the main hand. Twenty
 * tick-and-frame steps then let the handlers settle, so every test starts from the same state.
 * Tests that place blocks or change abilities undo this in finally blocks, even when an assertion
 * fails.
 */
package punchy.client.state;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;

/** Each state machine plays the built-in clip its code picks, as the player's keys and the world around them lead it. */
class StateMachinesTest {
    private static Minecraft client;

    @BeforeAll
    static void start() {
        client = Main.start();
    }

    @AfterEach
    void backOnTheFloor() {
        for (KeyMapping key : client.options.keyMappings) {
            // setDown(false) clears the held state of every key, including any a failed test left
            // down.
            key.setDown(false);
        }
        client.player.setPos(0.5, 0, 0.5);
        client.player.setDeltaMovement(Vec3.ZERO);
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        // Twenty steps give any clip still running time to end before the next test reads the
        // handlers.
        ticks(20);
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            client.tick();
            client.renderFrame();
        }
    }

    /**
     * Bounds are inclusive on every axis; flag 3 is the vanilla setBlock flag that updates
     * neighbours and sends the change to clients.
     */
    private static void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    client.level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
                }
            }
        }
    }

    /** The clip on the handler after pressing the key and holding it for some ticks. */
    private static String whileHeld(KeyMapping key, int ticks, PoseHandler handler) {
        key.press();
        ticks(ticks);
        // Returns null when the handler plays nothing, which the swap test expects for an empty
        // main hand.
        String name = handler.isPlaying() ? handler.getCurrentClip().getName() : null;
        // The hold is ended here, so the key does not stay down into the next steps.
        key.setDown(false);
        return name;
    }

    @Test
    void miningTheBlockAheadPlaysTheClipOfTheTool() {
        client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Twenty steps after changing the held item let its equip motion finish before the attack
        // key is held.
        ticks(20);
        assertEquals("punch", whileHeld(client.options.keyAttack, 5, PunchyAnimationManager.POSE_HANDLER));
        ticks(20);

        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        ticks(20);
        // The same five-tick hold with an iron pickaxe picks a different clip than with the empty
        // hand.
        assertEquals("mining_foward", whileHeld(client.options.keyAttack, 5, PunchyAnimationManager.POSE_HANDLER));
    }

    @Test
    void aClickInCreativeBreaksTheBlockAheadAndPlaysTheAttackClip() {
        // The block two ahead of the player at (0,1,2) is saved and put back in finally, so later
        // tests see the same world.
        BlockPos ahead = new BlockPos(0, 1, 2);
        BlockState stone = client.level.getBlockState(ahead);
        // With instabuild set, a single click breaks the block instead of starting to mine it.
        client.player.getAbilities().instabuild = true;
        try {
            client.options.keyAttack.press();
            client.options.keyAttack.release();
            ticks(2);
            assertEquals(true, client.level.getBlockState(ahead).isAir());
            assertEquals("attack", PunchyAnimationManager.POSE_HANDLER.getCurrentClip().getName());
        } finally {
            client.player.getAbilities().instabuild = false;
            client.level.setBlock(ahead, stone, 3);
        }
    }

    @Test
    void theSwapKeySwapsTheHandsAndPlaysTheEquipClips() {
        client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ticks(20);
        // With the main hand empty, the swap key plays no clip on the pose handler.
        assertEquals(null, whileHeld(client.options.keySwapOffhand, 3, PunchyAnimationManager.POSE_HANDLER));

        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        ticks(20);
        assertEquals("hand_out", whileHeld(client.options.keySwapOffhand, 3, PunchyAnimationManager.POSE_HANDLER));
        // The swap moved the pickaxe to the off hand and left the main hand empty.
        assertEquals(Items.IRON_PICKAXE, client.player.getOffhandItem().getItem());
        assertEquals(true, client.player.getMainHandItem().isEmpty());
        // Four more steps after the three-tick hold carry the pose handler from hand_out to
        // hand_in.
        ticks(4);
        assertEquals("hand_in", PunchyAnimationManager.POSE_HANDLER.getCurrentClip().getName());
        // The cleanup after each test resets only the main hand, so the off hand is emptied here.
        client.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    @Test
    void climbingALadderAndSwimming() {
        // A ladder column from y 0 to y 3 at x 0, z 0 holds the player standing at (0.5, 0, 0.5).
        fill(0, 0, 0, 0, 3, 0, Blocks.LADDER);
        try {
            assertEquals("climb", whileHeld(client.options.keyJump, 5, PunchyAnimationManager.SWIM_HANDLER));
        } finally {
            fill(0, 0, 0, 0, 3, 0, Blocks.AIR);
        }
        // The position is reset after climbing, because the jump hold may have moved the player up
        // the ladder.
        client.player.setPos(0.5, 0, 0.5);
        // The water spans x -2 to 2, y 0 to 2 and z -2 to 8, covering the player and room ahead to
        // swim forward.
        fill(-2, 0, -2, 2, 2, 8, Blocks.WATER);
        try {
            assertEquals("swiming", whileHeld(client.options.keyUp, 5, PunchyAnimationManager.SWIM_HANDLER));
        } finally {
            fill(-2, 0, -2, 2, 2, 8, Blocks.AIR);
        }
    }

    @Test
    void fallingIntoWater() {
        // One block at y -1 with water above it at y 0, in column x 20, away from the other tests'
        // blocks; the player is placed 12 above.
        fill(20, -1, 0, 20, -1, 0, new Block("stone"));
        fill(20, 0, 0, 20, 0, 0, Blocks.WATER);
        client.player.setPos(20.5, 12, 0.5);
        try {
            ticks(8);
            assertEquals("falling_in_water", PunchyAnimationManager.SWIM_HANDLER.getCurrentClip().getName());
        } finally {
            // Clears both layers, y -1 and y 0, in one call.
            fill(20, -1, 0, 20, 0, 0, Blocks.AIR);
        }
    }
}
