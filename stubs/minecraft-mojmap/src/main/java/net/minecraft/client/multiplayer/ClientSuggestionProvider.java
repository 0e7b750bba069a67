// Stand-in for Minecraft's client command source (net.minecraft.client.multiplayer.ClientSuggestionProvider): only what the mods call, plain state, no game logic.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class ClientSuggestionProvider implements FabricClientCommandSource {
    private final Minecraft minecraft;

    public ClientSuggestionProvider(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Feedback goes to the chat (printed by the stand-in). */
    @Override
    public void sendFeedback(Component message) {
        minecraft.player.displayClientMessage(message, false);
    }

    @Override
    public void sendError(Component message) {
        minecraft.player.displayClientMessage(Component.literal("[error] ").append(message), false);
    }

    @Override
    public Minecraft getClient() {
        return minecraft;
    }

    @Override
    public LocalPlayer getPlayer() {
        return minecraft.player;
    }
}
