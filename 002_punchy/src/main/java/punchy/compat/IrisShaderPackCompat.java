package punchy.compat;

import java.lang.reflect.Method;

/**
 * Asks Iris, through its public API and by reflection so Iris stays optional, whether a shader
 * pack is in use. Without Iris, or when its API cannot be reached, no pack is in use.
 */
public final class IrisShaderPackCompat {
    private static final String API_CLASS = "net.irisshaders.iris.api.v0.IrisApi";

    private static boolean initialized;
    private static Object api;
    private static Method inUse;

    private IrisShaderPackCompat() {}

    public static boolean isShaderPackInUse() {
        if (!initialized) {
            initialized = true;
            try {
                Class<?> type = Class.forName(API_CLASS);
                api = type.getMethod("getInstance").invoke(null);
                inUse = type.getMethod("isShaderPackInUse");
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                api = null;
                inUse = null;
            }
        }
        if (api == null || inUse == null) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(inUse.invoke(api));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return false;
        }
    }
}
