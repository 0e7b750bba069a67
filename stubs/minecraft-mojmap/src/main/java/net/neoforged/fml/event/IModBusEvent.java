// Stand-in for NeoForge's mod bus event marker (net.neoforged.fml.event.IModBusEvent): only what the mods call, plain state, no game logic.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
