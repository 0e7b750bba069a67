package punchy.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import punchy.client.render.PaddleProxyTuning;

/** config/punchy/punchy_tuning.json under the run folder (the tests' working directory). */
class PunchyTuningConfigTest {
    private static final Path FILE = Path.of("config", "punchy", "punchy_tuning.json");

    @AfterEach
    void removeFile() throws IOException {
        Files.deleteIfExists(FILE);
        PunchyTuningConfig.loadAndApply();
    }

    @Test
    void tuningFileIsLoadedAndApplied() throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, """
                {"paddleProxy": {"boat_left": {"scale": 0.5, "offX": 1.0, "rotY": 90.0},
                                 "raft": {"scale": 2.0}}}
                """);

        PunchyTuningConfig.loadAndApply();

        PaddleProxyTuning.Profile boatLeft = PaddleProxyTuning.get(PaddleProxyTuning.Kind.BOAT, true);
        assertEquals(0.5f, boatLeft.scale);
        assertEquals(1.0f, boatLeft.offX);
        assertEquals(90.0f, boatLeft.rotY);
        // A side suffix tunes that side only; no suffix tunes both.
        assertEquals(1.0f, PaddleProxyTuning.get(PaddleProxyTuning.Kind.BOAT, false).scale);
        assertEquals(2.0f, PaddleProxyTuning.get(PaddleProxyTuning.Kind.RAFT, false).scale);
        assertEquals(2.0f, PaddleProxyTuning.get(PaddleProxyTuning.Kind.RAFT, true).scale);
    }

    @Test
    void anEditSavedInALaterSessionKeepsTheEarlierSavedOnes() throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, """
                {"paddleProxy": {"boat_left": {"scale": 0.5}}}
                """);
        PunchyTuningConfig.loadAndApply();

        PaddleProxyTuning.apply(PaddleProxyTuning.Kind.RAFT, false, new PaddleProxyTuning.Profile(0, 0, 0, 0, 0, 0, 2.0f));
        PunchyTuningConfig.saveCurrent();
        PunchyTuningConfig.loadAndApply();

        assertEquals(0.5f, PaddleProxyTuning.get(PaddleProxyTuning.Kind.BOAT, true).scale);
        assertEquals(2.0f, PaddleProxyTuning.get(PaddleProxyTuning.Kind.RAFT, false).scale);
    }
}
