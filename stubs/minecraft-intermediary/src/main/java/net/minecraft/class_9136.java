// Stand-in for Minecraft (intermediary names): id list, for building and running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_9136 {
    private final List<Object> field_48578 = new ArrayList<>();
}
