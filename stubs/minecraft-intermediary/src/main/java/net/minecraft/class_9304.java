// Stand-in for Minecraft (intermediary names): item enchantments component, for building and running the mods without the game.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.Set;

public class class_9304 {
    private final Object2IntLinkedOpenHashMap<class_6880<class_1887>> standin$levels = new Object2IntLinkedOpenHashMap<>();
    public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() { return standin$levels.object2IntEntrySet(); }
}
