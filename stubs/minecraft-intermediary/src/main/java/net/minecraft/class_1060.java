// Stand-in for Minecraft (intermediary names): texture manager, for building and running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> standin$textures = new HashMap<>();
    public class_1044 method_4619(class_2960 id) { return standin$textures.computeIfAbsent(id, k -> new class_1044()); }
    public void method_4616(class_2960 id, class_1044 texture) { standin$textures.put(id, texture); }
}
