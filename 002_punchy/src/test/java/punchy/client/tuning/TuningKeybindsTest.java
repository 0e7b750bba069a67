/*
 * Runs two checks on the tuning keys. First, TuningKeybinds.register() alone hands the tuning keys
 * to the host, where Fabric's KeyMappingHelper lists them. Second, in a started client, turning
 * tuning on, switching to rotation mode and holding the increase key for one tick turns the
 * stick's profile by one degree about the item's own X axis. The second test records the profile's
 * angles first. Afterwards it restores them, recomputes the radians and commits, so the shared
 * profile ends as it began.
 */
package punchy.client.tuning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

import punchy.client.render.ToolKindResolver;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

/** Part of the start that runs without PunchyClient: the platform service found for Fabric hands keys to the host; and the keys at work in a run. */
class TuningKeybindsTest {

    @Test
    void tuningKeysReachTheHostThroughThePlatformService() {
        TuningKeybinds.register();

        // registered() lists every registered mapping, so the check uses containsAll rather than
        // equality.
        List<String> names = KeyMappingHelper.registered().stream().map(KeyMapping::getName).toList();
        assertTrue(names.containsAll(List.of("key.punchy.tuning.toggle_context", "key.punchy.tuning.save",
                "key.punchy.tuning.mirror")), names.toString());
    }

    @Test
    void rotateModeTurnsTheHeldItemAboutItsOwnXAxis() {
        Minecraft client = Main.start();
        ItemStack stick = new ItemStack(Items.STICK);
        client.player.setItemInHand(InteractionHand.MAIN_HAND, stick);
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stick, VanillaFirstPersonItemLayer.ToolKind.AXE);
        // The profile is a shared object: the key steps below change its fields, and the test
        // reads and restores those same fields.
        ToolTuning.Profile profile = ToolTuning.get(kind, false);
        float[] before = {profile.rotX, profile.rotY, profile.rotZ};

        // Tuning on from chat, the mode key once (offsets to rotation), the increase key held for one tick (1 degree on X).
        client.getConnection().sendCommand("punchy debugposition");
        press(client, "key.punchy.tuning.cycle_mode");
        KeyMapping increase = key(client, "key.punchy.tuning.increase");
        increase.press();
        client.tick();
        increase.release();
        // The turned rotation is captured from the profile before the angles are restored,
        // applying X, then Y, then Z.
        Quaternionf turned = new Quaternionf().rotateX((float) Math.toRadians(profile.rotX))
                .rotateY((float) Math.toRadians(profile.rotY)).rotateZ((float) Math.toRadians(profile.rotZ));

        // Back as it was: the mode key round to offsets, tuning off, the profile's angles.
        for (int i = 0; i < 3; i++) {
            press(client, "key.punchy.tuning.cycle_mode");
        }
        client.getConnection().sendCommand("punchy debugposition");
        profile.rotX = before[0];
        profile.rotY = before[1];
        profile.rotZ = before[2];
        // The degree fields are written directly, so the radians are recomputed before the kind is
        // committed.
        profile.recomputeRadians();
        ToolTuning.commitKind(kind, false);

        Quaternionf expected = new Quaternionf().rotateX((float) Math.toRadians(before[0]))
                .rotateY((float) Math.toRadians(before[1])).rotateZ((float) Math.toRadians(before[2]))
                .rotateX((float) Math.toRadians(1));
        // difference gives the rotation between the two; its angle in degrees must be within 0.01
        // of zero.
        assertEquals(0.0f, (float) Math.toDegrees(expected.difference(turned, new Quaternionf()).angle()), 0.01f);
    }

    private static KeyMapping key(Minecraft client, String name) {
        return Arrays.stream(client.options.keyMappings).filter(k -> k.getName().equals(name)).findFirst().orElseThrow();
    }

    private static void press(Minecraft client, String name) {
        // Press, release, then one tick delivers exactly one click of the named key.
        KeyMapping key = key(client, name);
        key.press();
        key.release();
        client.tick();
    }
}
