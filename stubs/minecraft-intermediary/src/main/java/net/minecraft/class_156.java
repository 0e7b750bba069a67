// Stand-in for Minecraft (intermediary names): utilities, for building and running the mods without the game.
package net.minecraft;

import java.util.function.Function;
import java.util.Map;

public class class_156 {
    public static <T, R> Function<T, R> method_34866(Function<T, R> function) { Map<T, R> cache = new java.util.concurrent.ConcurrentHashMap<>(); return t -> cache.computeIfAbsent(t, function); }
    public static class_8580 method_668() { return new class_8580(); }
}
