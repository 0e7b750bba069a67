// Stand-in for Minecraft's map (net.minecraft.world.item.MapItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public class MapItem extends Item {
    public MapItem(String id) {
        super(id);
    }
}
