// Stand-in for NeoForge's main event bus holder (net.neoforged.neoforge.common.NeoForge): only what the mods call, plain state, no game logic.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {}
}
