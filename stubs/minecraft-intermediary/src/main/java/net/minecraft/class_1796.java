// Stand-in for Minecraft (intermediary names): item cooldown manager, for building and running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_2960, class_1797> field_8024 = new HashMap<>();
    private int field_8025;

    public record class_1797(int comp_3084) {
    }
}
