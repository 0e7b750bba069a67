package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_2596;
import net.minecraft.class_2824;
import net.minecraft.class_310;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_765;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Logic modules doing their jobs on the client's own tick, frame and entity paths. */
class ModuleJobsTest {
    private static class_310 mc;

    @BeforeAll
    static void start() {
        mc = Main.start();
    }

    private static <T extends Module3> T module(Class<T> type) {
        return ClientMod2.getCurrentRenderer().findFeature(type).orElseThrow();
    }

    @Test
    void autoSprintSprintsOnATickWhileForwardIsHeld() {
        AutoSprint sprint = module(AutoSprint.class);
        class_746 player = mc.field_1724;
        sprint.setEnabled(true);
        try {
            mc.field_1690.field_1894.method_23481(true);
            mc.method_1574();
            assertTrue(player.method_5624(), "sprinting while forward is held");
            mc.field_1690.field_1894.method_23481(false);
            mc.method_1574();
            assertFalse(player.method_5624(), "stops once forward is released");
        } finally {
            mc.field_1690.field_1894.method_23481(false);
            sprint.setEnabled(false);
        }
    }

    @Test
    void nightVisionMakesTheLightmapFullBright() {
        NightVisionModule nightVision = module(NightVisionModule.class);
        assertEquals(0.0F, class_765.method_62226(0.0F, 0));
        nightVision.setEnabled(true);
        try {
            assertEquals(1.0F, class_765.method_62226(0.0F, 0), "LightTextureMixin");
            assertEquals(1.0, mc.field_1690.method_42473().method_41753(), "gamma option");
        } finally {
            nightVision.setEnabled(false);
        }
        assertEquals(0.0F, class_765.method_62226(0.0F, 0));
    }

    @Test
    void theTravelStepPlayerRotationMixinPostsReachesAnEnabledSpeedModule() {
        SpeedModule2 speed = module(SpeedModule2.class);
        class_746 player = mc.field_1724;
        mc.field_1690.field_1894.method_23481(true);
        try {
            player.method_18800(0.0, 0.0, 0.0);
            mc.method_1574();
            assertTrue(player.method_18798().method_37267() < 0.1, "vanilla walking speed");
            speed.setEnabled(true);
            player.method_18800(0.0, 0.0, 0.0);
            mc.method_1574();
            assertTrue(player.method_18798().method_37267() > 0.25, "ground speed set on the Waypoint before travel");
        } finally {
            speed.setEnabled(false);
            mc.field_1690.field_1894.method_23481(false);
            player.method_18800(0.0, 0.0, 0.0);
        }
    }

    @Test
    void auraAttacksTheEntityInReachOnceTheCooldownIsFull() {
        AuraModule aura = module(AuraModule.class);
        class_746 player = mc.field_1724;
        class_745 other = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Other"));
        other.method_5814(player.method_23317() + 2.0, player.method_23318(), player.method_23321());
        mc.field_1687.method_53875(other);
        int sentBefore = mc.method_1562().method_48296().standin$sent.size();
        aura.setEnabled(true);
        try {
            for (int i = 0; i < 12; i++) mc.method_1574();
            assertSame(other, AuraModule.target);
            boolean attacked = false;
            var sent = mc.method_1562().method_48296().standin$sent;
            for (class_2596<?> packet : sent.subList(sentBefore, sent.size())) attacked |= packet instanceof class_2824;
            assertTrue(attacked, "attack packet sent");
        } finally {
            aura.setEnabled(false);
            other.method_31472();
            RotationHandler.INSTANCE.clearState();
        }
        assertEquals(null, AuraModule.target);
    }
}
