// Stand-in for Forge's event base (net.minecraftforge.eventbus.api.Event): only what the mods call, plain state, no game logic.
package net.minecraftforge.eventbus.api;

public class Event {
}
