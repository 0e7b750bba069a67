// Stand-in for Minecraft (intermediary names): input utilities, for building and running the mods without the game.
package net.minecraft;

public class class_3675 {
    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);
    public static class_306 method_15981(String translationKey) {
    for (class_307 type : class_307.values()) { String prefix = "key." + type.name().toLowerCase() + "."; if (translationKey.startsWith(prefix)) return type.method_1447(Integer.parseInt(translationKey.substring(prefix.length()))); }
    return field_16237;
    }
    public static boolean method_15987(class_1041 window, int code) { return window.standin$isKeyDown(code); }

    public static final class class_306 {
        private final class_307 standin$type;
        private final int standin$code;
        private final String standin$name;
        /**
         * Names here are "key.", then the constant's name in lower case, then the numeric code.
         * They never equal Minecraft's names such as "key.keyboard.w", so method_15981 gives
         * field_16237 for those.
         */
        class_306(class_307 type, int code) { this.standin$type = type; this.standin$code = code; this.standin$name = "key." + type.name().toLowerCase() + "." + code; }
        public class_307 method_1442() { return standin$type; }
        public int method_1444() { return standin$code; }
        public String method_1441() { return standin$name; }
        public boolean equals(Object o) { return o instanceof class_306 k && k.standin$type == standin$type && k.standin$code == standin$code; }
        public int hashCode() { return standin$type.hashCode() * 31 + standin$code; }
        public String toString() { return standin$name; }
    }

    public enum class_307 {
        field_1668, field_1672;
        public class_306 method_1447(int code) { return new class_306(this, code); }
    }
}
