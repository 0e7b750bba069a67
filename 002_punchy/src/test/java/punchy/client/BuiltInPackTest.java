package punchy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import punchy.client.access.TransformablePart;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.model.SimpleBedrockGeo;

/** The mod's own pack, as a player starts the game with no pack of theirs, and the run folder's packs over it. */
class BuiltInPackTest {
    private static Minecraft client;

    @BeforeAll
    static void start() {
        client = Main.start();
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            client.tick();
            client.renderFrame();
        }
    }

    /** An attack at the air (the player turned away from the block ahead): the clip it plays, a tick into it. */
    private static AnimationClip attack() {
        client.player.setYRot(180);
        ticks(1); // the crosshair leaves the block
        client.options.keyAttack.press();
        client.options.keyAttack.release();
        ticks(2);
        client.player.setYRot(0);
        return PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
    }

    @Test
    void anAttackPlaysTheBuiltInClipAndMovesTheFirstPersonArm() {
        ticks(10);
        assertEquals("attack", attack().getName());
        assertTrue(PunchyAnimationManager.POSE_HANDLER.isPlaying());
        // the rig's arm bone as the clip turns it (its keys pitch the arm down to -10 degrees)
        TransformablePart arm = (TransformablePart) SimpleBedrockGeo.loadedParts.get("right_arm");
        float pitch = (float) Math.toDegrees(arm.punchy$getExplicitTransform().getEulerAnglesZYX(new Vector3f()).x);
        assertTrue(pitch < -1, "pitch " + pitch);
    }

    @Test
    void aRunFolderPackReplacesABuiltInClipAndAMalformedOneIsSkipped() throws IOException {
        Path packs = client.gameDirectory.toPath().resolve("resourcepacks");
        String file = "assets/punchy/animations/player.animation.json";
        Files.createDirectories(packs.resolve("longer").resolve(file).getParent());
        Files.writeString(packs.resolve("longer").resolve(file), "{\"animations\": {\"attack\": {\"animation_length\": 2.0}}}");
        Files.createDirectories(packs.resolve("broken").resolve(file).getParent());
        Files.writeString(packs.resolve("broken").resolve(file), "{\"animations\": {\"attack\": ");
        try {
            client.options.resourcePacks.add("file/broken");
            client.reloadResourcePacks();
            assertEquals(0.4f, attack().getLength());

            client.options.resourcePacks.add(0, "file/longer");
            client.reloadResourcePacks();
            assertEquals(2.0f, attack().getLength());
        } finally {
            client.options.resourcePacks.clear();
            client.reloadResourcePacks();
        }
    }
}
