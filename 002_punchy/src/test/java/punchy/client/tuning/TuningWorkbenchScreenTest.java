package punchy.client.tuning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The hand editor opened and closed by the player: it leaves no file of its session behind. */
class TuningWorkbenchScreenTest {

    @Test
    void closingTheEditorDropsItsBaselineFile() throws Exception {
        Minecraft client = Main.start();
        KeyMapping key = Arrays.stream(client.options.keyMappings)
                .filter(k -> k.getName().equals("key.punchy.tuning.open_editor")).findFirst().orElseThrow();
        Path dir = client.gameDirectory.toPath().resolve("config").resolve("punchy");
        List<Path> before = baselines(dir);

        // Closed once with Escape, once with the workbench key.
        for (int close = 0; close < 2; close++) {
            key.press();
            key.release();
            client.tick();
            assertInstanceOf(TuningWorkbenchScreen.class, client.screen);
            if (close == 0) {
                client.screen.keyPressed(256, 0, 0);
            } else {
                key.press();
                key.release();
            }
            client.tick();
            assertNull(client.screen);
        }

        assertEquals(before, baselines(dir));
    }

    private static List<Path> baselines(Path dir) throws Exception {
        Files.createDirectories(dir);
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(f -> f.getFileName().toString().startsWith("hand_editor_baseline")).toList();
        }
    }
}
