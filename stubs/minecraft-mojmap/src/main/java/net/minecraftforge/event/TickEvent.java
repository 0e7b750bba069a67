// Stand-in for Forge's tick events (net.minecraftforge.event.TickEvent): only what the mods call, plain state, no game logic.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public class TickEvent extends Event {
    public enum Phase { START, END }

    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
