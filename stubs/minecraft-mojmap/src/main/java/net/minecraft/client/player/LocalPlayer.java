// Stand-in for Minecraft's local player (net.minecraft.client.player.LocalPlayer): only what the mods call, plain state, no game logic.
package net.minecraft.client.player;

import net.minecraft.class_742;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends class_742 {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }
}
