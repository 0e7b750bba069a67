package punchy.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** config/punchy/punchy_config.json under the run folder (the tests' working directory). */
class PunchyConfigTest {
    private static final Path FILE = Path.of("config", "punchy", "punchy_config.json");

    @AfterEach
    void backToDefaults() {
        PunchyConfig.applyAndSave(new PunchyConfig.Data());
    }

    @Test
    void changedSettingSurvivesSaveAndLoad() {
        PunchyConfig.load();
        PunchyConfig.Data data = PunchyConfig.snapshot();
        data.enableSwimAnimation = false;
        data.sprintArmSwingIntensity = 0.25f;
        PunchyConfig.applyAndSave(data);
        PunchyConfig.setAnimationPackTypeSelection("kind:sword", "attack", "pack:fancy");

        // Forget it in memory only, so what comes back is what the file holds.
        PunchyConfig.applyRuntime(new PunchyConfig.Data());
        assertTrue(PunchyConfig.enableSwimAnimation());
        PunchyConfig.load();

        assertFalse(PunchyConfig.enableSwimAnimation());
        assertEquals(0.25f, PunchyConfig.getSprintArmSwingIntensity());
        assertEquals("pack:fancy", PunchyConfig.getAnimationPackTypeSelection("kind:sword", "attack"));
    }

    @Test
    void unreadableFileGivesDefaultsAndIsKept() throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "{ not json");

        PunchyConfig.load();

        assertTrue(PunchyConfig.isModEnabled());
        assertEquals(PunchyConfig.ANIMATION_SPEED_DEFAULT, PunchyConfig.getAnimationSpeed());
        assertEquals("{ not json", Files.readString(FILE));
    }
}
