// Stand-in for Minecraft's connection to the server (net.minecraft.client.multiplayer.ClientPacketListener): only what the mods call, plain state, no game logic.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ClientPacketListener {
    private final ClientSuggestionProvider suggestionsProvider;

    public ClientPacketListener(Minecraft minecraft) {
        this.suggestionsProvider = new ClientSuggestionProvider(minecraft);
    }

    public ClientSuggestionProvider getSuggestionsProvider() {
        return suggestionsProvider;
    }

    /**
     * A command typed in chat (without the slash). The client's own commands (Fabric client command API) run
     * here; the stand-in has no server for any other, so those fail as unknown.
     */
    public void sendCommand(String command) {
        CommandDispatcher<FabricClientCommandSource> dispatcher = ClientCommands.getActiveDispatcher();
        try {
            if (dispatcher == null) {
                throw new CommandSyntaxException("Unknown command: " + command);
            }
            dispatcher.execute(command, suggestionsProvider);
        } catch (CommandSyntaxException e) {
            suggestionsProvider.sendError(Component.literal(e.getMessage()));
        }
    }
}
