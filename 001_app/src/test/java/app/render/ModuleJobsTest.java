package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_11910;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2663;
import net.minecraft.class_2824;
import net.minecraft.class_2885;
import net.minecraft.class_310;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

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
    void speedsRotationModeWalksBackwardToATargetBehindThePlayer() {
        SpeedModule speed = module(SpeedModule.class);
        class_746 player = mc.field_1724;
        class_243 feet = player.method_73189();
        class_745 other = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Other"));
        player.method_36456(0.0F);
        other.method_5814(feet.field_1352, feet.field_1351, feet.field_1350 - 5.0);
        mc.field_1687.method_53875(other);
        AuraModule.target = other;
        speed.setEnabled(true);
        try {
            mc.method_1574();
            var input = player.field_3913.field_54155;
            assertTrue(input.comp_3160() && !input.comp_3161() && !input.comp_3162(), "backward, no strafe: " + input);
        } finally {
            speed.setEnabled(false);
            AuraModule.target = null;
            other.method_31472();
            player.method_18800(0.0, 0.0, 0.0);
            player.method_5814(feet.field_1352, feet.field_1351, feet.field_1350);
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

    /** A click of a mouse button, then the tick that handles it; the packets that tick sent. */
    private static java.util.List<class_2596<?>> clickAndTick(int button) {
        var sent = mc.method_1562().method_48296().standin$sent;
        int before = sent.size();
        mc.method_1507(null);
        mc.field_1729.method_1601(mc.method_22683().method_4490(), new class_11910(button, 0), 1);
        mc.field_1729.method_1601(mc.method_22683().method_4490(), new class_11910(button, 0), 0);
        mc.method_1574();
        return sent.subList(before, sent.size());
    }

    /** Sprinting at 0.3 with a full cooldown, attacks the target 2 blocks ahead: the share of that speed left. */
    private static double sprintAttack(class_745 target) {
        class_746 player = mc.field_1724;
        player.method_5728(true);
        for (int i = 0; i < 10; i++) mc.method_1574();
        class_243 feet = player.method_73189();
        target.method_5814(feet.field_1352, feet.field_1351, feet.field_1350 + 2.0);
        player.method_18800(0.3, 0.0, 0.0);
        clickAndTick(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        return player.method_18798().field_1352 / 0.3;
    }

    @Test
    void keepSprintKeepsItsShareOfTheSprintSpeedThroughAnAttack() {
        KeepSprintModule keepSprint = module(KeepSprintModule.class);
        NumberSetting multiplier = (NumberSetting) keepSprint.getSettings().get(0);
        class_745 other = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Other"));
        mc.field_1724.method_36457(0.0F);
        mc.field_1724.method_36456(0.0F);
        mc.field_1687.method_53875(other);
        try {
            assertEquals(0.6, sprintAttack(other), 1e-6, "off: a sprint hit slows to 0.6");
            keepSprint.setEnabled(true);
            assertEquals(0.6, sprintAttack(other), 1e-6, "a multiplier of 0.6 is left to the game");
            multiplier.setValue(0.8);
            assertEquals(0.8, sprintAttack(other), 1e-6, "sprint saved after the movement packets, kept through the hit");
        } finally {
            keepSprint.setEnabled(false);
            multiplier.setValue(0.6);
            other.method_31472();
            mc.field_1724.method_5728(false);
            mc.field_1724.method_18800(0.0, 0.0, 0.0);
        }
    }

    @Test
    void itemUseLimiterSendsTheUseAsPacketsWhenAHandHasNoUseAction() {
        ItemUseLimiter limiter = module(ItemUseLimiter.class);
        class_746 player = mc.field_1724;
        class_2338 pos = player.method_24515().method_10074();
        mc.field_1687.method_8501(pos, new class_2248("stone").method_9564());
        player.method_36457(90.0F);
        try {
            assertTrue(clickAndTick(GLFW.GLFW_MOUSE_BUTTON_RIGHT).stream().anyMatch(p -> p instanceof class_2885), "off: used on the block");
            limiter.setEnabled(true);
            assertFalse(clickAndTick(GLFW.GLFW_MOUSE_BUTTON_RIGHT).stream().anyMatch(p -> p instanceof class_2885), "empty hands: use cancelled");
            class_1792 food = new class_1792("food");
            food.standin$useAction = class_1839.field_8950;
            player.method_6122(class_1268.field_5808, new class_1799(food));
            player.method_6122(class_1268.field_5810, new class_1799(food));
            assertTrue(clickAndTick(GLFW.GLFW_MOUSE_BUTTON_RIGHT).stream().anyMatch(p -> p instanceof class_2885), "both hands usable: left alone");
        } finally {
            limiter.setEnabled(false);
            mc.field_1687.method_8501(pos, class_2246.field_10124.method_9564());
            player.method_36457(0.0F);
            player.method_6122(class_1268.field_5808, class_1799.field_8037);
            player.method_6122(class_1268.field_5810, class_1799.field_8037);
        }
    }

    @Test
    void theFramesWorldRenderRunsTheOutlineOverlaysAndAsksTheShaderSky() {
        EntityChams chams = module(EntityChams.class);
        ShaderOverlayModule shader = module(ShaderOverlayModule.class);
        EntityTrail trail = module(EntityTrail.class);
        chams.setEnabled(true);
        shader.setEnabled(true);
        trail.setEnabled(true);
        try {
            int skies = class_761.standin$skyPasses;
            mc.method_1523(false);
            assertTrue(chams.advancePhase() > 0.0F, "EntityChams drew on the outline framebuffer this frame");
            // renderShader answers false here: its mode names are hidden strings, so the mode is the empty "none".
            assertEquals(skies + 1, class_761.standin$skyPasses, "vanilla sky kept");
        } finally {
            chams.setEnabled(false);
            shader.setEnabled(false);
            trail.setEnabled(false);
        }
        mc.method_1523(false);
        assertEquals(0.0F, chams.advancePhase(), "off: no overlay drawn");
    }

    @Test
    void aTrailGhostLeavesItsEntityWhereItIs() {
        EntityTrail trail = module(EntityTrail.class);
        class_746 player = mc.field_1724;
        double x = player.method_23317();
        double y = player.method_23318();
        double z = player.method_23321();
        trail.setEnabled(true);
        try {
            mc.method_1562().standin$receive(new class_2663(player, (byte) 35));
            mc.method_1574();
            assertTrue(trail.hasPoints(), "totem status recorded");
            player.method_5814(x + 3.0, y, z);
            mc.method_1523(false);
            assertEquals(x + 3.0, player.method_23317(), "the ghost's render state is built without moving the player");
        } finally {
            trail.setEnabled(false);
            player.method_5814(x, y, z);
        }
    }

    @Test
    void ghostTrianglesWithListedPlayersHiddenPointAtTheOthersOnly() throws ReflectiveOperationException {
        GhostTriangleOverlay triangles = module(GhostTriangleOverlay.class);
        BooleanSetting hideListed = (BooleanSetting) triangles.getSettings().get(4);
        class_745 friend = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Friend"));
        class_745 stranger = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Stranger"));
        friend.method_5814(3.0, 64.0, 0.0);
        stranger.method_5814(-3.0, 64.0, 0.0);
        mc.field_1687.method_53875(friend);
        mc.field_1687.method_53875(stranger);
        ArmorChecks.addName("Friend");
        hideListed.setValue(true);
        triangles.setEnabled(true);
        try {
            mc.method_1523(false);
            Field tracked = GhostTriangleOverlay.class.getDeclaredField("trackedPlayers");
            tracked.setAccessible(true);
            List<Object> pointedAt = new ArrayList<>();
            for (Object entry : (List<?>) tracked.get(triangles)) {
                Field player = entry.getClass().getDeclaredField("player");
                player.setAccessible(true);
                pointedAt.add(player.get(entry));
            }
            assertEquals(List.of(stranger), pointedAt, "the listed player is hidden, the other one kept");
        } finally {
            triangles.setEnabled(false);
            hideListed.setValue(false);
            ArmorChecks.removeName("Friend");
            friend.method_31472();
            stranger.method_31472();
        }
    }
}
