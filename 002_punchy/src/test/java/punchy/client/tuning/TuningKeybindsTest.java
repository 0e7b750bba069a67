package punchy.client.tuning;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.Test;

/** Part of the start that runs without PunchyClient: the platform service found for Fabric hands keys to the host. */
class TuningKeybindsTest {

    @Test
    void tuningKeysReachTheHostThroughThePlatformService() {
        TuningKeybinds.register();

        List<String> names = KeyMappingHelper.registered().stream().map(KeyMapping::getName).toList();
        assertTrue(names.containsAll(List.of("key.punchy.tuning.toggle_context", "key.punchy.tuning.save",
                "key.punchy.tuning.mirror")), names.toString());
    }
}
