// Stand-in for Forge's event bus (net.minecraftforge.eventbus.api.IEventBus): only what the mods call, plain state, no game logic.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> consumer);
}
