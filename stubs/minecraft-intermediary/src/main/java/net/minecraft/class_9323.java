// Stand-in for Minecraft (intermediary names): component map of an item stack, for building and running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_9323 {
    private final Map<class_9331<?>, Object> standin$map;
    public class_9323(Map<class_9331<?>, Object> map) { this.standin$map = new HashMap<>(map); }
    public boolean equals(Object o) { return o instanceof class_9323 m && m.standin$map.equals(standin$map); }
    public int hashCode() { return standin$map.hashCode(); }
}
