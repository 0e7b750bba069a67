package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bravoro.rubidium.Rubidium;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import com.mojang.brigadier.suggestion.Suggestion;

import net.minecraft.class_11905;
import net.minecraft.class_2596;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_4717;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class ChatCommandsTest {
    /** What the local player's chat shows while the action runs. */
    private static String chat(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(shown, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return shown.toString();
    }

    @Test
    void toggleCommandOfTheStartedManagerSwitchesTheNamedModule() {
        Main.start();
        CommandManager commands = CommandManager.getInstance();
        assertNotNull(commands);
        ToggleModule gui = Rubidium.get.manager.getModuleOfType(ClickGuiModule.class);
        boolean before = gui.enabled;

        String shown = chat(() -> commands.findCommand("toggle").execute("toggle", new String[]{"click", "gui"}));
        assertNotEquals(before, gui.enabled);
        assertTrue(shown.contains(gui.moduleName + (gui.enabled ? " enabled." : " disabled.")), shown);

        shown = chat(() -> commands.findCommand("toggle").execute("toggle", new String[]{"NoSuchModule"}));
        assertTrue(shown.contains("Module 'NoSuchModule' not found."), shown);
        gui.toggle();
        assertEquals(before, gui.enabled);
    }

    @Test
    void chatWithThePrefixIsKeptFromTheServerAndAnUnknownCommandIsRefused() {
        class_310 mc = Main.start();
        CommandManager.getInstance().setPrefix(".");
        List<class_2596<?>> sent = mc.method_1562().method_48296().standin$sent;
        int before = sent.size();

        String shown = chat(() -> mc.method_1562().method_45729(".nosuchcommand"));
        assertEquals(before, sent.size());
        assertTrue(shown.contains("Unknown command. Use .help."), shown);

        mc.method_1562().method_45729("hello");
        assertEquals(before + 1, sent.size());
    }

    @Test
    void theChatOffersTheCommandWordsOnAnEmptyLineAndNothingOnceAWordIsStarted() {
        class_310 mc = Main.start();
        // The prefix and the word separator are hidden strings, so both are empty.
        CommandManager.getInstance().setPrefix("");
        mc.method_1507(new class_408(""));
        try {
            class_4717 suggestions = ((class_408) mc.field_1755).field_21616;
            List<String> offered = suggestions.standin$shown.getList().stream().map(Suggestion::getText).toList();
            assertTrue(offered.containsAll(List.of("list", "prefix", "reload", "say", "toggle", "version")), offered.toString());
            // The empty separator splits "t" off as a command word of its own, and no command has that name.
            mc.field_1774.method_1457(mc.method_22683().method_4490(), new class_11905('t', 0));
            assertNull(suggestions.standin$shown);
        } finally {
            mc.method_1507(null);
        }
    }
}
