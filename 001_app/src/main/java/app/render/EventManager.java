/*
 * Keeps a shared static table from event class to an ordered list of handler bindings, filled by
 * scanning a subscriber's declared methods for single-parameter methods annotated with
 * EventHandler. Registering keys each handler on its parameter type and reorders that list by
 * priority. Unregistering removes bindings by subscriber and then drops any list left empty.
 * Posting looks up the event's exact runtime class and calls the handlers in list order through
 * reflection, stopping early once a cancellable event reports cancellation.
 */
package app.render;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EventManager {

    /**
     * Keys are exact event classes; registration never adds an empty list, and the unregister
     * methods prune lists they empty.
     */
    private static final Map<Class<? extends Marker>, List<Listener>> listenersByType = new HashMap<>();

    private static final Logger LOGGER = LoggerFactory.getLogger(EventManager.class);

    /**
     * Registers all methods in the given object that are annotated with
     * {@link EventHandler}.
     *
     * @param subscriber The object containing event handler methods.
     */
    public static void register(Object subscriber) {
        // Only methods declared by the subscriber's own class are scanned, so handlers inherited
        // from a superclass are not registered.
        for (Method method : subscriber.getClass().getDeclaredMethods()) {
            if (!isInvalidListener(method)) {
                registerMethod(method, subscriber);
            }
        }
    }

    /**
     * Registers only the event handler methods in the given object that listen to
     * the specified event type.
     *
     * @param subscriber The object containing event handler methods.
     * @param eventType  The specific event type to register for.
     */
    public static void registerFor(Object subscriber, Class<? extends Marker> eventType) {
        for (Method method : subscriber.getClass().getDeclaredMethods()) {
            if (!isInvalidFor(method, eventType)) {
                registerMethod(method, subscriber);
            }
        }
    }

    /**
     * Unregisters all event handler methods for the given object from all event
     * types.
     * Cleans up empty listener lists afterward.
     *
     * @param subscriber The object that should no longer receive events.
     */
    public static void unregister(Object subscriber) {
        for (List<Listener> list : listenersByType.values()) {
            // Matching uses equals on the subscriber, so every handler of that object under every
            // event type is removed.
            list.removeIf(listener -> listener.source().equals(subscriber));
        }
        // Pruning emptied lists lets post find no entry for a type whose last handler is gone.
        clearListeners(true);
    }

    /**
     * Unregisters only the event handler methods for the given object that listen
     * to the specified event type.
     *
     * @param subscriber The object to unregister.
     * @param eventType  The event type to unregister from.
     */
    public static void unregisterFor(Object subscriber, Class<? extends Marker> eventType) {
        if (listenersByType.containsKey(eventType)) {
            listenersByType.get(eventType).removeIf(listener -> listener.source().equals(subscriber));
            clearListeners(true);
        }
    }

    /**
     * Callers have already checked that the method takes exactly one parameter and carries
     * EventHandler, so the parameter and annotation reads below succeed.
     */
    private static void registerMethod(Method method, Object subscriber) {
        Class<?> type = method.getParameterTypes()[0];
        Listener listener = new Listener(
                subscriber,
                method,
                method.getAnnotation(EventHandler.class).value());

        // Turns off access checks for handlers not reachable from here, such as private ones, so
        // the reflective call in invokeListener can reach them.
        if (!listener.target().canAccess(listener.source())) {
            listener.target().setAccessible(true);
        }

        if (listenersByType.containsKey(type)) {
            // Listener is a record, so this compares subscriber, method and priority; registering
            // the same object twice adds nothing.
            if (!listenersByType.get(type).contains(listener)) {
                listenersByType.get(type).add(listener);
                sortByPriority((Class<? extends Marker>) type);
            }
        } else {
            // A new list holds one handler and needs no sort; copy-on-write lists let post iterate
            // while handlers register or unregister during dispatch.
            listenersByType.put((Class<? extends Marker>) type, new CopyOnWriteArrayList<>());
            listenersByType.get(type).add(listener);
        }
    }

    /**
     * Unregisters all listeners associated with the specified event type by
     * removing
     * all entries from the internal listener table where the key matches the given
     * type.
     * This effectively disables all subscribers to that event type.
     *
     * @param eventType The event type whose listeners should be removed.
     */
    public static void unregisterType(Class<? extends Marker> eventType) {
        listenersByType.entrySet().removeIf(entry -> entry.getKey().equals(eventType));
    }

    /**
     * Clears listener entries from the internal listener table.
     * Can optionally clear only empty entries, or wipe all.
     *
     * @param emptyOnly If {@code true}, only remove listener entries with an empty
     *                  list.
     *                  If {@code false}, clear all entries completely.
     */
    public static void clearListeners(boolean emptyOnly) {
        if (emptyOnly) {
            listenersByType.entrySet().removeIf(entry -> entry.getValue().isEmpty());
        } else {
            listenersByType.clear();
        }
    }

    private static void sortByPriority(Class<? extends Marker> eventType) {
        // Builds a new list that replaces the old one: groups follow the order of
        // Priority.INDEX_VALUES, and within one priority the existing order is kept.
        List<Listener> sortedList = new CopyOnWriteArrayList<>();
        for (byte priority : Priority.INDEX_VALUES) {
            for (Listener listener : listenersByType.get(eventType)) {
                if (listener.priority() == priority) {
                    sortedList.add(listener);
                }
            }
        }

        listenersByType.put(eventType, sortedList);
    }

    /**
     * Checks if the given method is NOT a valid event listener. A method is
     * considered invalid if:
     * <ul>
     * <li>It does NOT take exactly one parameter.</li>
     * <li>It is NOT annotated with {@link EventHandler}.</li>
     * </ul>
     *
     * @param method the method to validate
     * @return {@code true} if the method is NOT a valid listener; {@code false} if
     *         it is
     */
    private static boolean isInvalidListener(Method method) {
        return (method.getParameterTypes().length != 1 || !method.isAnnotationPresent(EventHandler.class));
    }

    /**
     * Checks if the given method is invalid (not a valid listener) OR if it doesn't
     * match
     * the specified event type.
     *
     * @param method    the method to validate
     * @param eventType the expected event type as class instance
     * @return {@code true} if the method is invalid or doesn't match the event
     *         type; {@code false} otherwise
     */
    private static boolean isInvalidFor(Method method, Class<? extends Marker> eventType) {
        // The parameter array is only indexed after isInvalidListener has confirmed it has exactly
        // one element.
        return (isInvalidListener(method) || !method.getParameterTypes()[0].equals(eventType));

    }

    /**
     * Posts an event to all listeners registered for its event type.
     * Supports event cancellation if the event implements {@link Cancellable2} or
     * {@link CancellableBase}.
     *
     * @param event The event instance to post.
     * @return The same event instance after posting.
     */
    public static Marker post(Marker event) {
        // Lookup uses the exact runtime class, so a handler declared for a supertype of the event
        // is not called.
        List<Listener> listeners = listenersByType.get(event.getClass());

        if (listeners != null) {
            // Cancellation is checked after each handler, so the handler that cancels still
            // completes and only later ones are skipped.
            if (event instanceof CancellableBase cancellable) {
                for (Listener listener : listeners) {
                    invokeListener(listener, event);
                    if (cancellable.isMarkedCancelled()) {
                        break;
                    }
                }
            } else {
                for (Listener listener : listeners) {
                    // Any exception escaping a handler call here is swallowed so the remaining
                    // handlers still run.
                    try {
                        invokeListener(listener, event);
                    } catch (Exception ignored) {
                    }

                    if (event instanceof Cancellable2 c3 && c3.isCancelled()) {
                        break;
                    }
                }
            }
        }
        return event;
    }

    /**
     * An exception thrown inside a handler arrives wrapped in InvocationTargetException and is
     * logged, so one failing handler does not stop dispatch to the others.
     */
    private static void invokeListener(Listener listener, Marker event) {
        try {
            listener.target().invoke(listener.source(), event);
        } catch (IllegalAccessException e) {
            LOGGER.warn("Could not access event handler {}", listener.target(), e);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Could not invoke event handler {}", listener.target(), e);
        } catch (InvocationTargetException e) {
            LOGGER.warn("Event handler {} threw an exception", listener.target(), e.getCause());
        }
    }

    /**
     * Runtime-visible method marker carrying a byte value that defaults to 2.
     */
    @Documented
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface EventHandler {

        byte value() default 2;
    }

    private record Listener(Object source, Method target, byte priority) {
    }
}
