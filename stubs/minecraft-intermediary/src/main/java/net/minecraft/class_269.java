// Stand-in for Minecraft (intermediary names): scoreboard, for building and running the mods without the game.
package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    private final Map<class_8646, class_266> standin$slots = new HashMap<>();
    private final Map<class_266, List<class_9011>> standin$entries = new HashMap<>();
    public class_266 method_1189(class_8646 slot) { return standin$slots.get(slot); }
    public Collection<class_9011> method_1184(class_266 objective) { return standin$entries.getOrDefault(objective, List.of()); }
    public class_268 method_1164(String owner) { return null; }
}
