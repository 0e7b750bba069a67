// Stand-in for Forge's main event bus holder (net.minecraftforge.common.MinecraftForge): only what the mods call, plain state, no game logic.
package net.minecraftforge.common;

import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new IEventBus() {
        @Override
        public <T extends Event> void addListener(Consumer<T> consumer) {
        }
    };

    private MinecraftForge() {}
}
