// Stand-in for Minecraft (intermediary names): registry, for building and running the mods without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public interface class_2378<T> {
    class_2960 method_10221(T value);
    Optional<T> method_17966(class_2960 id);
    T method_63535(class_2960 id);
    void standin$add(class_2960 id, T value);
    static <T> T method_10230(class_2378<? super T> registry, class_2960 id, T value) { registry.standin$add(id, value); return value; }
    static <T> class_2378<T> standin$simple() {
    Map<class_2960, T> byId = new LinkedHashMap<>();
    Map<T, class_2960> ids = new HashMap<>();
    return new class_2378<T>() {
        // An unregistered value gets an id built from its string form in this stub; the game
        // returns null.
        public class_2960 method_10221(T value) { class_2960 id = ids.get(value); return id != null ? id : class_2960.method_60656(String.valueOf(value)); }
        public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(byId.get(id)); }
        public T method_63535(class_2960 id) { return byId.get(id); }
        public void standin$add(class_2960 id, T value) { byId.put(id, value); ids.put(value, id); }
    };
    }
}
