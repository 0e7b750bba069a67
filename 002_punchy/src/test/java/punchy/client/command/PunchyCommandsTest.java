/*
 * Registers the mod's client commands, takes the dispatcher from ClientCommands.refresh(), and
 * runs command strings against a minimal source. The source records feedback in FEEDBACK, drops
 * errors and has no player. The tests check that debugposition toggles both the PunchyDebug flag
 * and tuning, that pos, rot and scale set the PunchyDebug fields they name, and that a malformed
 * argument throws and changes nothing. register must run before refresh, or the dispatcher would
 * not hold the commands.
 */
package punchy.client.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import punchy.client.debug.PunchyDebug;
import punchy.config.PunchyConfig;

class PunchyCommandsTest {
    /**
     * Shared between the source and the tests, and static, so a test clears it before counting.
     */
    private static final List<Component> FEEDBACK = new ArrayList<>();
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {
        @Override public void sendFeedback(Component message) { FEEDBACK.add(message); }
        @Override public void sendError(Component message) { }
        @Override public Minecraft getClient() { return Minecraft.getInstance(); }
        // With no player, every command these tests run must finish without one.
        @Override public LocalPlayer getPlayer() { return null; }
    };
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    @BeforeAll
    static void register() {
        PunchyCommands.register();
        // The dispatcher the client hands to the registered commands when it joins a world.
        dispatcher = ClientCommands.refresh();
        PunchyConfig.load();
    }

    @Test
    void debugPositionTogglesTheTunerAndTuning() throws CommandSyntaxException {
        // Forcing the flag off first makes the first run turn it on, whatever earlier tests left.
        PunchyDebug.setDebugPositionEnabled(false);

        // Brigadier's execute returns the command's result, 1 here for a successful toggle.
        assertEquals(1, dispatcher.execute("punchy debugposition", SOURCE));
        assertTrue(PunchyDebug.DEBUG_POSITION_ENABLED);
        assertTrue(PunchyConfig.isTuningEnabled());

        dispatcher.execute("punchy debugposition", SOURCE);
        assertFalse(PunchyDebug.DEBUG_POSITION_ENABLED);
        assertFalse(PunchyConfig.isTuningEnabled());
    }

    @Test
    void posRotAndScaleSetWhatTheyName() throws CommandSyntaxException {
        // Cleared so that the count of 3 below covers only these three commands, one feedback
        // message each.
        FEEDBACK.clear();
        dispatcher.execute("punchy pos 0 -0.5 1", SOURCE);
        dispatcher.execute("punchy rot 10 20 -30", SOURCE);
        dispatcher.execute("punchy scale 1.5", SOURCE);

        assertEquals(List.of(0f, -0.5f, 1f), List.of(PunchyDebug.POS_X, PunchyDebug.POS_Y, PunchyDebug.POS_Z));
        assertEquals(List.of(10f, 20f, -30f), List.of(PunchyDebug.ROT_X, PunchyDebug.ROT_Y, PunchyDebug.ROT_Z));
        assertEquals(1.5f, PunchyDebug.SCALE);
        assertEquals(3, FEEDBACK.size());
    }

    @Test
    void malformedArgumentIsRefused() {
        PunchyDebug.SCALE = 1.0f;

        // Brigadier rejects "big" while parsing the float argument and throws before the command
        // body runs, so SCALE keeps the 1.0 set above.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("punchy scale big", SOURCE));
        assertEquals(1.0f, PunchyDebug.SCALE);
    }
}
