package punchy.client.state;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lwjgl.glfw.GLFW;

/**
 * Turns the {@code key} text of a triggerable entry into a GLFW keyboard key code. Accepted forms: a key code
 * ({@code "71"}), a GLFW constant ({@code "GLFW_KEY_G"}), a Minecraft key name ({@code "key.keyboard.g"},
 * {@code "key.keyboard.left.shift"}) or a bare key name ({@code "g"}, {@code "f6"}, {@code "left_shift"},
 * {@code "keypad_1"}). Anything else (mouse buttons included) resolves to -1.
 */
final class TriggerableKeyResolver {
    private static final Map<String, Integer> CACHE = new ConcurrentHashMap<>();

    private TriggerableKeyResolver() {
    }

    static boolean matches(String key, int keyCode) {
        return keyCode >= 0 && resolveKeyCode(key) == keyCode;
    }

    static int resolveKeyCode(String key) {
        if (key == null || key.isBlank()) {
            return -1;
        }
        return CACHE.computeIfAbsent(key.trim().toLowerCase(Locale.ROOT), TriggerableKeyResolver::parse);
    }

    private static int parse(String key) {
        try {
            int code = Integer.parseInt(key);
            return code >= 0 ? code : -1;
        } catch (NumberFormatException notANumber) {
            // a name
        }
        String name = key;
        if (name.startsWith("glfw_key_")) {
            name = name.substring("glfw_key_".length());
        } else if (name.startsWith("key.keyboard.")) {
            name = name.substring("key.keyboard.".length());
        } else if (name.startsWith("key.")) {
            return -1;
        }
        name = name.replace('.', '_').replace('-', '_').replace(' ', '_');
        if (name.startsWith("keypad_")) {
            name = "kp_" + name.substring("keypad_".length());
        }
        return glfwKey(name.toUpperCase(Locale.ROOT));
    }

    // GLFW's keys beyond letters, digits, F1-F25 and the keypad digits, by their GLFW_KEY_ names. The constants are
    // inlined at compile time, so the GLFW class (and its native library) is not loaded for them.
    private static final Map<String, Integer> NAMED = Map.ofEntries(
            Map.entry("SPACE", GLFW.GLFW_KEY_SPACE), Map.entry("APOSTROPHE", GLFW.GLFW_KEY_APOSTROPHE),
            Map.entry("COMMA", GLFW.GLFW_KEY_COMMA), Map.entry("MINUS", GLFW.GLFW_KEY_MINUS),
            Map.entry("PERIOD", GLFW.GLFW_KEY_PERIOD), Map.entry("SLASH", GLFW.GLFW_KEY_SLASH),
            Map.entry("SEMICOLON", GLFW.GLFW_KEY_SEMICOLON), Map.entry("EQUAL", GLFW.GLFW_KEY_EQUAL),
            Map.entry("LEFT_BRACKET", GLFW.GLFW_KEY_LEFT_BRACKET), Map.entry("BACKSLASH", GLFW.GLFW_KEY_BACKSLASH),
            Map.entry("RIGHT_BRACKET", GLFW.GLFW_KEY_RIGHT_BRACKET), Map.entry("GRAVE_ACCENT", GLFW.GLFW_KEY_GRAVE_ACCENT),
            Map.entry("ESCAPE", GLFW.GLFW_KEY_ESCAPE), Map.entry("ENTER", GLFW.GLFW_KEY_ENTER),
            Map.entry("TAB", GLFW.GLFW_KEY_TAB), Map.entry("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE),
            Map.entry("INSERT", GLFW.GLFW_KEY_INSERT), Map.entry("DELETE", GLFW.GLFW_KEY_DELETE),
            Map.entry("RIGHT", GLFW.GLFW_KEY_RIGHT), Map.entry("LEFT", GLFW.GLFW_KEY_LEFT),
            Map.entry("DOWN", GLFW.GLFW_KEY_DOWN), Map.entry("UP", GLFW.GLFW_KEY_UP),
            Map.entry("PAGE_UP", GLFW.GLFW_KEY_PAGE_UP), Map.entry("PAGE_DOWN", GLFW.GLFW_KEY_PAGE_DOWN),
            Map.entry("HOME", GLFW.GLFW_KEY_HOME), Map.entry("END", GLFW.GLFW_KEY_END),
            Map.entry("CAPS_LOCK", GLFW.GLFW_KEY_CAPS_LOCK), Map.entry("SCROLL_LOCK", GLFW.GLFW_KEY_SCROLL_LOCK),
            Map.entry("NUM_LOCK", GLFW.GLFW_KEY_NUM_LOCK), Map.entry("PRINT_SCREEN", GLFW.GLFW_KEY_PRINT_SCREEN),
            Map.entry("PAUSE", GLFW.GLFW_KEY_PAUSE), Map.entry("KP_DECIMAL", GLFW.GLFW_KEY_KP_DECIMAL),
            Map.entry("KP_DIVIDE", GLFW.GLFW_KEY_KP_DIVIDE), Map.entry("KP_MULTIPLY", GLFW.GLFW_KEY_KP_MULTIPLY),
            Map.entry("KP_SUBTRACT", GLFW.GLFW_KEY_KP_SUBTRACT), Map.entry("KP_ADD", GLFW.GLFW_KEY_KP_ADD),
            Map.entry("KP_ENTER", GLFW.GLFW_KEY_KP_ENTER), Map.entry("KP_EQUAL", GLFW.GLFW_KEY_KP_EQUAL),
            Map.entry("LEFT_SHIFT", GLFW.GLFW_KEY_LEFT_SHIFT), Map.entry("LEFT_CONTROL", GLFW.GLFW_KEY_LEFT_CONTROL),
            Map.entry("LEFT_ALT", GLFW.GLFW_KEY_LEFT_ALT), Map.entry("LEFT_SUPER", GLFW.GLFW_KEY_LEFT_SUPER),
            Map.entry("RIGHT_SHIFT", GLFW.GLFW_KEY_RIGHT_SHIFT), Map.entry("RIGHT_CONTROL", GLFW.GLFW_KEY_RIGHT_CONTROL),
            Map.entry("RIGHT_ALT", GLFW.GLFW_KEY_RIGHT_ALT), Map.entry("RIGHT_SUPER", GLFW.GLFW_KEY_RIGHT_SUPER),
            Map.entry("MENU", GLFW.GLFW_KEY_MENU));

    private static int glfwKey(String name) {
        if (name.length() == 1 && name.charAt(0) >= 'A' && name.charAt(0) <= 'Z') {
            return GLFW.GLFW_KEY_A + (name.charAt(0) - 'A');
        }
        if (name.length() == 1 && name.charAt(0) >= '0' && name.charAt(0) <= '9') {
            return GLFW.GLFW_KEY_0 + (name.charAt(0) - '0');
        }
        if (name.length() == 4 && name.startsWith("KP_") && Character.isDigit(name.charAt(3))) {
            return GLFW.GLFW_KEY_KP_0 + (name.charAt(3) - '0');
        }
        if (name.matches("F([1-9]|1[0-9]|2[0-5])")) {
            return GLFW.GLFW_KEY_F1 + Integer.parseInt(name.substring(1)) - 1;
        }
        Integer named = NAMED.get(name);
        return named == null ? -1 : named;
    }
}
