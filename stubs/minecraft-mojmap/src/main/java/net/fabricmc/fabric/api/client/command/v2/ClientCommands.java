// Stand-in for Fabric API's client command helpers (net.fabricmc.fabric.api.client.command.v2.ClientCommands): only what the mods call, plain state, no game logic.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import net.minecraft.commands.CommandBuildContext;

public final class ClientCommands {
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommands() {}

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** The dispatcher of the world the client is in, or null outside a world. */
    public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        return activeDispatcher;
    }

    /** Called by the stand-in client when it joins a world: a fresh dispatcher goes to every registered callback. */
    public static CommandDispatcher<FabricClientCommandSource> refresh() {
        activeDispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(activeDispatcher, new CommandBuildContext());
        return activeDispatcher;
    }
}
