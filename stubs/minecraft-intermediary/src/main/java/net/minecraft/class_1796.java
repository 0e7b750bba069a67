// Stand-in for Minecraft (intermediary names): item cooldown manager, for building and running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    public boolean method_7904(class_1799 stack) { return field_8024.containsKey(class_7923.field_41178.method_10221(stack.method_7909())); }
    private final Map<class_2960, class_1797> field_8024 = new HashMap<>();
    private int field_8025;

    public record class_1797(int comp_3084) {
    }
}
