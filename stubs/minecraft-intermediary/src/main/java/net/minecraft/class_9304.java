// Stand-in for Minecraft (intermediary names): item enchantments component, for building and running the mods without the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_9304 {
    private final Map<class_6880<class_1887>, Integer> standin$levels = new LinkedHashMap<>();
    public Set<Map.Entry<class_6880<class_1887>, Integer>> method_57539() { return standin$levels.entrySet(); }
}
