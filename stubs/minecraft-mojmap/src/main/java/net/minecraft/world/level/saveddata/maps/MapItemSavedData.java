// Stand-in for Minecraft's map data (net.minecraft.world.level.saveddata.maps.MapItemSavedData): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.saveddata.maps;

public class MapItemSavedData {
}
