// Stand-in for NeoForge's client tick events (net.neoforged.neoforge.client.event.ClientTickEvent): only what the mods call, plain state, no game logic.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Pre extends ClientTickEvent {
    }

    public static class Post extends ClientTickEvent {
    }
}
