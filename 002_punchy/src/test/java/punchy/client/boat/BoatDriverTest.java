package punchy.client.boat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.render.BoatPaddleInHandRenderer;

/** The boat rig as the end-of-tick handler drives it: which arms take the paddles in hand. */
class BoatDriverTest {

    private static void ticks(Minecraft client, int n) {
        for (int i = 0; i < n; i++) {
            client.tick();
        }
    }

    @Test
    void freeArmsTakeThePaddlesAndAnArmWithAnItemLetsGo() {
        Minecraft client = Main.start();
        HumanoidArm main = client.player.getMainArm();
        HumanoidArm off = main.getOpposite();
        client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        client.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        client.player.startRiding(new AbstractBoat(Boat.TYPE, client.level));
        try {
            // Each arm dips down to its oar and takes it on the way back up.
            ticks(client, 8);
            assertTrue(BoatPaddleInHandRenderer.isActive(main));
            assertTrue(BoatPaddleInHandRenderer.isActive(off));

            // An item in the main hand takes that arm off its oar; the other keeps rowing.
            client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ARROW));
            ticks(client, 8);
            assertFalse(BoatPaddleInHandRenderer.isActive(main));
            assertTrue(BoatPaddleInHandRenderer.isActive(off));
        } finally {
            client.player.stopRiding();
            client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        client.tick();
        assertFalse(BoatPaddleInHandRenderer.isActive(off));
    }

    @Test
    void armsOnTheOarsPlayTheStrokeWhileTheBoatIsRowed() throws Exception {
        Minecraft client = Main.start();
        Path pack = Path.of(BoatDriverTest.class.getResource("/packs/boat").toURI());
        PunchyAnimationManager.loadAnimations(new MultiPackResourceManager(List.of(new PathPackResources("boat", pack))));
        client.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        client.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        AbstractBoat boat = new AbstractBoat(Boat.TYPE, client.level);
        client.player.startRiding(boat);
        PoseHandler swim = PunchyAnimationManager.SWIM_HANDLER;
        try {
            boat.setPaddleState(true, true);
            ticks(client, 10);
            assertTrue(swim.isPlaying());
            assertEquals("oar_row", swim.getCurrentClip().getName());
        } finally {
            client.player.stopRiding();
        }
        client.tick();
        assertFalse(swim.isPlaying() && swim.getCurrentClip() != null
                && "oar_row".equals(swim.getCurrentClip().getName()));
        client.reloadResourcePacks();
    }
}
