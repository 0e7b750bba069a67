// Stand-in for Minecraft (intermediary names): registry entry, for building and running the mods without the game.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();
    static <T> class_6880<T> method_40223(T value) { return new class_6880.class_6883<>(value); }
    default boolean method_40225(class_5321<T> key) { return false; }
    default boolean method_40227() { return true; }
    /** The key the entry is registered under; a direct entry has none. */
    default java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.empty(); }

    public static class class_6883<T> implements class_6880<T> {
        private T field_36446;
        public class_6883(T value) { this.field_36446 = value; }
        public T comp_349() { return field_36446; }
        void method_45918(T value) { this.field_36446 = value; }
    }
}
