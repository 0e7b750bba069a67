// Stand-in for Fabric API's built-in pack activation type (net.fabricmc.fabric.api.resource.ResourcePackActivationType): only what the mods call, plain state, no game logic.
package net.fabricmc.fabric.api.resource;

public enum ResourcePackActivationType { NORMAL, DEFAULT_ENABLED, ALWAYS_ENABLED }
