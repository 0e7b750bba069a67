// Stand-in for Fabric API's client command registration event (net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback): only what the mods call, plain state, no game logic.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandBuildContext;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    /** Fired by the stand-in client when it joins a world, with the client's command dispatcher. */
    Event<ClientCommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, context) -> {
        for (ClientCommandRegistrationCallback listener : listeners) {
            listener.register(dispatcher, context);
        }
    });

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, CommandBuildContext registryAccess);
}
