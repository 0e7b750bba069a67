// Stand-in for Forge's key mapping registration event (net.minecraftforge.client.event.RegisterKeyMappingsEvent): only what the mods call, plain state, no game logic.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping mapping) {
        options.addKeyMapping(mapping);
    }
}
