/*
 * Starts the host client once for the whole class and checks three things the mod's start wires
 * into it. Its key mappings appear in the host options. A resource reload reapplies the saved
 * animation speed. A host tick carries an inspect key press through to the inspect request. The
 * client is shared across tests, so after each test the config is saved back to a fresh
 * PunchyConfig.Data, and a value one test changes does not reach the next.
 */
package punchy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.state.InspectActionTracker;
import punchy.config.PunchyConfig;

/** The Fabric start as the loader runs it: PunchyFabricClient, then PunchyClient.init, in the host's start. */
class PunchyClientStartTest {
    private static Minecraft client;

    @BeforeAll
    static void start() {
        client = Main.start();
    }

    @AfterEach
    void backToDefaults() {
        // Saving the defaults, not only applying them, undoes the 2.5 speed the reload test saves,
        // so a later reload cannot bring it back.
        PunchyConfig.applyAndSave(new PunchyConfig.Data());
    }

    /**
     * Finds a registered key mapping by its translation name; orElseThrow fails the test when the
     * start did not register that key.
     */
    private static KeyMapping mapping(String name) {
        return Arrays.stream(client.options.keyMappings).filter(k -> k.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void keyMappingsOfInitReachTheHostOptions() {
        List<String> names = Arrays.stream(client.options.keyMappings).map(KeyMapping::getName).toList();

        // The message lists every registered name, so a failure shows which of the five is
        // missing.
        assertTrue(names.containsAll(List.of("key.punchy.tuning.open_editor", "key.punchy.open_config",
                "key.punchy.tuning.save", "key.punchy.inspect", "key.punchy.third_person_test")), names.toString());
    }

    @Test
    void resourceReloadReadsTheConfigAgain() {
        PunchyConfig.Data data = PunchyConfig.snapshot();
        data.animationSpeed = 2.5f;
        PunchyConfig.applyAndSave(data);
        // Setting the live speed back to the default before the reload means the assertion can
        // only pass if the reload reads the saved 2.5 again.
        PunchyAnimationManager.setAnimationSpeed(PunchyConfig.ANIMATION_SPEED_DEFAULT);

        client.reloadResourcePacks();

        assertEquals(2.5f, PunchyAnimationManager.ANIMATION_SPEED);
    }

    @Test
    void endOfTickHandlerTakesTheInspectKeyOnAHostTick() {
        KeyMapping inspect = mapping("key.punchy.inspect");
        // Press followed by release leaves one queued click while the key is no longer held, as a
        // single tap would.
        inspect.press();
        inspect.release();

        client.tick();

        // The key's handler took the press, and the state machines' tick took the request it made.
        assertFalse(inspect.consumeClick());
        assertFalse(InspectActionTracker.consume());
    }
}
