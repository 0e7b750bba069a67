/*
 * Drives the boat rig through real host ticks and rendered frames while the player rides a new
 * Boat at the origin. The tests check which arms hold oars, which clip the swim handler plays, and
 * how the movement keys set the boat's paddle states and the RowingRig drive. Each test starts the
 * client itself. Each dismounts in a finally block, so a failed assertion does not leave the
 * player mounted. One tick after dismounting then confirms the rig lets go.
 */
package punchy.client.boat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.render.BoatPaddleInHandRenderer;

/** The boat rig as the end-of-tick handler drives it, on the paddles of the ridden boat's model each frame poses. */
class BoatDriverTest {

    /**
     * Each step runs one tick and then one frame, so the ridden boat's model poses its paddles
     * between ticks while the end-of-tick handler runs.
     */
    private static void ticks(Minecraft client, int n) {
        for (int i = 0; i < n; i++) {
            client.tick();
            client.renderFrame();
        }
    }

    @Test
    void freeArmsTakeThePaddlesAndAnArmWithAnItemLetsGo() {
        Minecraft client = Main.start();
        HumanoidArm main = client.player.getMainArm();
        HumanoidArm off = main.getOpposite();
        // Both hands are emptied so that both arms count as free and each can reach for an oar.
        client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        client.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        client.player.startRiding(new Boat(client.level, 0, 0, 0));
        try {
            // Each arm, once its empty hand is lowered, dips down to its oar and takes it on the way back up.
            ticks(client, 16);
            assertTrue(BoatPaddleInHandRenderer.isActive(main));
            assertTrue(BoatPaddleInHandRenderer.isActive(off));

            // An item in the main hand takes that arm off its oar; the other keeps rowing.
            client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ARROW));
            ticks(client, 8);
            assertFalse(BoatPaddleInHandRenderer.isActive(main));
            assertTrue(BoatPaddleInHandRenderer.isActive(off));
        } finally {
            // Dismounting and emptying the main hand happen even when an assertion fails, so later
            // tests do not start in the boat or holding the arrow.
            client.player.stopRiding();
            client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        client.tick();
        // One tick after dismounting is enough for the arm that was still rowing to leave its oar.
        assertFalse(BoatPaddleInHandRenderer.isActive(off));
    }

    @Test
    void armsOnTheOarsPlayTheStrokeWhileTheBoatIsRowed() {
        Minecraft client = Main.start();
        client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        client.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        Boat boat = new Boat(client.level, 0, 0, 0);
        client.player.startRiding(boat);
        PoseHandler swim = PunchyAnimationManager.SWIM_HANDLER;
        try {
            // Marks both paddles as rowing directly on the boat, without any key, so only the
            // rig's reaction to the paddle state is tested.
            boat.setPaddleState(true, true);
            ticks(client, 10);
            assertTrue(swim.isPlaying());
            assertEquals("oar_row", swim.getCurrentClip().getName());
        } finally {
            client.player.stopRiding();
        }
        client.tick();
        // Passes if nothing plays, no clip is set, or another clip plays; only a still-running
        // oar_row fails.
        assertFalse(swim.isPlaying() && swim.getCurrentClip() != null
                && "oar_row".equals(swim.getCurrentClip().getName()));
    }

    @Test
    void theRidersKeysWorkThePaddles() {
        Minecraft client = Main.start();
        Boat boat = new Boat(client.level, 0, 0, 0);
        client.player.startRiding(boat);
        try {
            client.options.keyUp.press();
            ticks(client, 10);
            assertTrue(boat.getPaddleState(0) && boat.getPaddleState(1));
            // Drive is near 1 when rowing forward, near 0 when idle and near -1 in reverse; ten
            // ticks give it time to pass 0.9 from rest.
            assertTrue(RowingRig.drive(0) > 0.9f && RowingRig.drive(1) > 0.9f);

            // Left alone works the right paddle only.
            client.options.keyUp.release();
            client.options.keyLeft.press();
            ticks(client, 10);
            // Paddle 0 is off and paddle 1 is on, so index 1 is the paddle the left key works by
            // itself, and its drive follows the same split.
            assertTrue(!boat.getPaddleState(0) && boat.getPaddleState(1));
            assertTrue(RowingRig.drive(0) < 0.1f && RowingRig.drive(1) > 0.9f);

            // Back alone works no paddle; both oars go in reverse.
            client.options.keyLeft.release();
            client.options.keyDown.press();
            ticks(client, 10);
            assertTrue(!boat.getPaddleState(0) && !boat.getPaddleState(1));
            // Both paddle states are off, yet both drives are below -0.9, so the drive carries the
            // reverse direction that the paddle states cannot show.
            assertTrue(RowingRig.drive(0) < -0.9f && RowingRig.drive(1) < -0.9f);
        } finally {
            // All three keys are released whichever step failed, so no key stays held for a later
            // test.
            client.options.keyUp.release();
            client.options.keyLeft.release();
            client.options.keyDown.release();
            client.player.stopRiding();
        }
    }
}
