// Stand-in for Minecraft (intermediary names): boss bar HUD, for building and running the mods without the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 {
    private final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();
}
