// Stand-in for Minecraft's NBT compound (net.minecraft.nbt.CompoundTag): only what the mods call, plain state, no game logic.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Whether the key holds a value of that NBT type id (3: int, 99: any number). */
    public boolean m_128425_(String key, int type) {
        Object value = values.get(key);
        return type == 3 ? value instanceof Integer : type == 99 ? value instanceof Number : value != null;
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public boolean m_128456_() {
        return values.isEmpty();
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
