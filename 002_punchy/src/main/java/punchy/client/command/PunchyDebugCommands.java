/*
 * Builds a "punchy" command tree whose subcommands write parsed values straight into shared static
 * fields on PunchyDebug and then reply with a translated chat message. "debugposition" toggles a
 * flag, while "pos", "rot" and "scale" overwrite the stored floats. Values stay as set until
 * another command changes them.
 */
package punchy.client.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import punchy.client.debug.PunchyDebug;

public final class PunchyDebugCommands {
    private PunchyDebugCommands() {
    }

    /**
     * Must be given the dispatcher that commands are registered on; each handler returns 1 as its
     * success count.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("punchy")
                .then(Commands.literal("debugposition")
                    .executes(context -> {
                        PunchyDebug.DEBUG_POSITION_ENABLED = !PunchyDebug.DEBUG_POSITION_ENABLED;
                        // Turning the debug flag off also clears SHOW_GRIP_PIVOT so it cannot stay
                        // set while position debugging is off; turning it on leaves
                        // SHOW_GRIP_PIVOT unchanged.
                        if (!PunchyDebug.DEBUG_POSITION_ENABLED) {
                            PunchyDebug.SHOW_GRIP_PIVOT = false;
                        }
                        // The false argument keeps the feedback from being broadcast to other
                        // operators; the message is built lazily from the supplier.
                        context.getSource().sendSuccess(() -> Component.translatable("punchy.commands.debug_position", PunchyDebug.DEBUG_POSITION_ENABLED ? Component.translatable("punchy.toggle.on") : Component.translatable("punchy.toggle.off")), false);
                        return 1;
                    }))
                .then(Commands.literal("pos")
                    .then(Commands.argument("x", FloatArgumentType.floatArg())
                        .then(Commands.argument("y", FloatArgumentType.floatArg())
                            .then(Commands.argument("z", FloatArgumentType.floatArg())
                                .executes(context -> {
                                    // Only the z node has an executes, so all three floats are
                                    // required, e.g. "/punchy pos 0.5 -1 2" stores X=0.5, Y=-1,
                                    // Z=2.
                                    PunchyDebug.POS_X = FloatArgumentType.getFloat(context, "x");
                                    PunchyDebug.POS_Y = FloatArgumentType.getFloat(context, "y");
                                    PunchyDebug.POS_Z = FloatArgumentType.getFloat(context, "z");
                                    // The message reads the fields after assignment, so it echoes
                                    // exactly what was stored.
                                    context.getSource().sendSuccess(() -> Component.translatable("punchy.commands.pos_set", PunchyDebug.POS_X, PunchyDebug.POS_Y, PunchyDebug.POS_Z), false);
                                    return 1;
                                })))))
                .then(Commands.literal("rot")
                    .then(Commands.argument("x", FloatArgumentType.floatArg())
                        .then(Commands.argument("y", FloatArgumentType.floatArg())
                            .then(Commands.argument("z", FloatArgumentType.floatArg())
                                .executes(context -> {
                                    // floatArg has no bounds, so any value such as -720 is stored
                                    // as typed.
                                    PunchyDebug.ROT_X = FloatArgumentType.getFloat(context, "x");
                                    PunchyDebug.ROT_Y = FloatArgumentType.getFloat(context, "y");
                                    PunchyDebug.ROT_Z = FloatArgumentType.getFloat(context, "z");
                                    context.getSource().sendSuccess(() -> Component.translatable("punchy.commands.rot_set", PunchyDebug.ROT_X, PunchyDebug.ROT_Y, PunchyDebug.ROT_Z), false);
                                    return 1;
                                })))))
                .then(Commands.literal("scale")
                    .then(Commands.argument("s", FloatArgumentType.floatArg())
                        .executes(context -> {
                            // Zero or negative scales are accepted unchanged, since the argument
                            // is unbounded.
                            PunchyDebug.SCALE = FloatArgumentType.getFloat(context, "s");
                            context.getSource().sendSuccess(() -> Component.translatable("punchy.commands.scale_set", PunchyDebug.SCALE), false);
                            return 1;
                        })))
        );
    }
}
