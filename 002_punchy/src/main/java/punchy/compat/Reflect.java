package punchy.compat;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The reflection the optional mod supports share: classes and methods are looked up by name and
 * come back null when they are missing, so a support can turn itself off instead of failing.
 */
final class Reflect {

    private static final Logger LOGGER = LoggerFactory.getLogger("Punchy");
    private static final Set<String> OFF = new HashSet<>();

    private Reflect() {
    }

    /** The class of that name, or null when it is not there. */
    static Class<?> find(String className) {
        try {
            return Class.forName(className, false, Reflect.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * A method of that name taking that many arguments, public ones (inherited too) first, then
     * the class's own and its superclasses'; null when the class is null or has none.
     */
    static Method method(Class<?> type, String name, int arguments) {
        if (type == null || name == null) {
            return null;
        }
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == arguments) {
                return callable(m);
            }
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == arguments) {
                    return callable(m);
                }
            }
        }
        return null;
    }

    /** A static method of that name taking one argument that {@code argument} can be passed as; null if none. */
    static Method staticTaking(Class<?> type, String name, Object argument) {
        if (type == null || name == null || argument == null) {
            return null;
        }
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].isInstance(argument)) {
                return callable(m);
            }
        }
        return null;
    }

    /** The method, made callable where the runtime allows it. */
    static Method callable(Method method) {
        try {
            method.setAccessible(true);
        } catch (RuntimeException ignored) {
            // a public method of a public class is callable as it is
        }
        return method;
    }

    /** Says once that the support {@code id} turned itself off, and why when known. */
    static void off(String id, Throwable cause) {
        synchronized (OFF) {
            if (!OFF.add(id)) {
                return;
            }
        }
        if (cause == null) {
            LOGGER.warn("Punchy: {} is off, the mod it supports does not have what it needs", id);
        } else {
            LOGGER.warn("Punchy: {} is off, it failed", id, cause);
        }
    }
}
