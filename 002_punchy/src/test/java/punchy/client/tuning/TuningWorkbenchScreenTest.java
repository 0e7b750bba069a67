package punchy.client.tuning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import punchy.client.config.MenuBridgeConfig;
import punchy.client.config.PunchyConfigScreen;
import punchy.client.menu.core.Rect;
import punchy.client.menu.core.ui.Widget;
import punchy.client.menu.mc.HandEditorScreen;

/** The hand editor opened and closed by the player: it leaves no file of its session behind, and what it saves lasts. */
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

    @Test
    void aPoseSavedInTheEditorIsTheOneAppliedAfterARestart() throws Exception {
        Minecraft client = Main.start();
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        KeyMapping key = Arrays.stream(client.options.keyMappings)
                .filter(k -> k.getName().equals("key.punchy.tuning.open_editor")).findFirst().orElseThrow();
        key.press();
        key.release();
        client.tick();
        HandEditorScreen editor = (HandEditorScreen) client.screen;
        client.renderFrame();
        Widget panel = editor.shell().ui().root().children().get(0);
        int zoom = editor.shell().zoom();

        // The held item's offset X dragged to the end of its track (3.0); the panel scrolled to Save, pressed, Enter for the name.
        for (String id : List.of("hand_editor.field.0", "hand_editor.save")) {
            Rect at = panel.children().stream().filter(w -> w.id().equals(id)).findFirst().orElseThrow().screenBounds();
            editor.mouseClicked((at.right() - 1) * zoom, (at.y() + at.h() / 2.0) * zoom, 0);
            editor.mouseReleased((at.right() - 1) * zoom, (at.y() + at.h() / 2.0) * zoom, 0);
            editor.mouseScrolled((panel.screenBounds().x() + 1) * zoom, (panel.screenBounds().y() + 1) * zoom, -20);
            client.renderFrame();
        }
        editor.keyPressed(257, 0, 0);
        editor.keyPressed(256, 0, 0);
        client.tick();
        assertNull(client.screen);
        String saved = HandPoseProfiles.inUse();

        // The README start again in this run folder, in a JVM of its own.
        Process restart = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfabric.runDir=" + client.gameDirectory.getAbsolutePath(), "-Duser.home=" + System.getProperty("user.home"),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.stub.Knot")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, restart.waitFor());

        // That start applied the saved profile, so the tuning file holds it; read here again, the editor shows it.
        client.reloadResourcePacks();
        key.press();
        key.release();
        client.tick();
        client.renderFrame();
        panel = ((HandEditorScreen) client.screen).shell().ui().root().children().get(0);
        String offX = panel.children().stream().filter(w -> w.id().equals("hand_editor.field.0")).findFirst().orElseThrow().state();
        client.screen.keyPressed(256, 0, 0);
        client.tick();
        MenuBridgeConfig.deleteProfile(saved);
        assertEquals("3.000", offX);
    }

    @Test
    void leavingAfterTheConfigScreenCoveredTheEditorPutsTheValueBack() throws Exception {
        Minecraft client = Main.start();
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        KeyMapping[] keys = Arrays.stream(client.options.keyMappings).filter(k -> k.getName().equals("key.punchy.tuning.open_editor")
                || k.getName().equals("key.punchy.open_config")).toArray(KeyMapping[]::new);
        Path dir = client.gameDirectory.toPath().resolve("config").resolve("punchy");
        List<Path> before = baselines(dir);
        String[] offX = new String[3];

        // Opened, offset X dragged to the start of its track; the config screen over it and back; Escape, Leave.
        // Then opened again to read the value, and left from the config screen over it, closed with its key.
        for (int open = 0; open < 2; open++) {
            keys[0].press();
            keys[0].release();
            client.tick();
            HandEditorScreen editor = (HandEditorScreen) client.screen;
            client.renderFrame();
            Widget field = editor.shell().ui().root().children().get(0).children().stream()
                    .filter(w -> w.id().equals("hand_editor.field.0")).findFirst().orElseThrow();
            offX[open] = field.state();
            if (open == 0) {
                Rect at = field.screenBounds();
                int zoom = editor.shell().zoom();
                editor.mouseClicked((at.x() + at.w() * 2 / 5) * zoom, (at.y() + at.h() / 2.0) * zoom, 0);
                editor.mouseReleased((at.x() + at.w() * 2 / 5) * zoom, (at.y() + at.h() / 2.0) * zoom, 0);
                offX[2] = field.state();
                keys[1].press();
                keys[1].release();
                client.tick();
                assertInstanceOf(PunchyConfigScreen.class, client.screen);
                client.screen.keyPressed(256, 0, 0);
                client.tick();
                assertSame(editor, client.screen);
                editor.keyPressed(256, 0, 0);
                editor.keyPressed(262, 0, 0);
                editor.keyPressed(257, 0, 0);
            } else {
                keys[1].press();
                keys[1].release();
                client.tick();
                keys[1].press();
                keys[1].release();
            }
            client.tick();
            assertNull(client.screen);
        }

        assertEquals("-3.000", offX[2]);
        assertEquals(offX[0], offX[1]);
        assertEquals(before, baselines(dir));
    }

    private static List<Path> baselines(Path dir) throws Exception {
        Files.createDirectories(dir);
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(f -> f.getFileName().toString().startsWith("hand_editor_baseline")).toList();
        }
    }
}
