// Stand-in for Minecraft (intermediary names): NBT compound, for building and running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_2487 {
    private final Map<String, Object> standin$values = new HashMap<>();
    /**
     * Only a stored Integer counts here; the game also converts other numeric tags.
     */
    public Optional<Integer> method_10550(String key) { return standin$values.get(key) instanceof Integer i ? Optional.of(i) : Optional.empty(); }
    public Optional<String> method_10558(String key) { return standin$values.get(key) instanceof String s ? Optional.of(s) : Optional.empty(); }
    public Optional<class_2487> method_10562(String key) { return standin$values.get(key) instanceof class_2487 c ? Optional.of(c) : Optional.empty(); }
    public Optional<Byte> method_10571(String key) { return standin$values.get(key) instanceof Byte b ? Optional.of(b) : Optional.empty(); }
    public void standin$put(String key, Object value) { standin$values.put(key, value); }
}
