package punchy.client.state;

import java.lang.reflect.Field;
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

    private static int glfwKey(String name) {
        if (name.isEmpty() || "UNKNOWN".equals(name) || "LAST".equals(name)) {
            return -1;
        }
        try {
            Field field = GLFW.class.getField("GLFW_KEY_" + name);
            return field.getInt(null);
        } catch (ReflectiveOperationException | RuntimeException unknown) {
            return -1;
        }
    }
}
