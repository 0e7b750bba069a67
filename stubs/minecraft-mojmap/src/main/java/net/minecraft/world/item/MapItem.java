// Stand-in for Minecraft's map (net.minecraft.world.item.MapItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    public MapItem(String id) {
        super(id);
    }

    /** The map's data in the level; the stand-in's maps have none. */
    public static MapItemSavedData m_42853_(ItemStack stack, Level level) {
        return null;
    }
}
