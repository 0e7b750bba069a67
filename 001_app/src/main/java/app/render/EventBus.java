/*
 * The event bus behind ClientMod2.dispatchEvent. Registering an object adds each of its methods,
 * in its class and the classes above it, that carries EventHandler2 and takes one parameter. Posting
 * an event calls, in priority order (HIGHEST first, MONITOR last), every handler whose parameter
 * type the event is an instance of. Once the event reports itself cancelled, only handlers marked
 * receiveCancelled still get it. A handler that throws is logged and the rest still run.
 */
package app.render;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EventBus {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventBus.class);
    private static final Comparator<Handler> ORDER = Comparator.comparingInt(Handler::rank);

    /** Copy-on-write, so handlers may register or unregister while an event is being posted. */
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void register(Object subscriber) {
        if (subscriber == null || isRegistered(subscriber)) return;
        List<Handler> added = new ArrayList<>();
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                EventHandler2 annotation = method.getAnnotation(EventHandler2.class);
                if (annotation == null || method.getParameterCount() != 1) continue;
                method.setAccessible(true);
                added.add(new Handler(subscriber, method, method.getParameterTypes()[0], annotation.priority(), annotation.receiveCancelled()));
            }
        }
        if (added.isEmpty()) return;
        synchronized (handlers) {
            List<Handler> all = new ArrayList<>(handlers);
            all.addAll(added);
            // A stable sort keeps registration order within one priority.
            all.sort(ORDER);
            handlers.clear();
            handlers.addAll(all);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (handlers) {
            handlers.removeIf(handler -> handler.subscriber() == subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        for (Handler handler : handlers) {
            if (handler.subscriber() == subscriber) return true;
        }
        return false;
    }

    public <T> T post(T event) {
        if (event == null) return null;
        for (Handler handler : handlers) {
            if (!handler.type().isInstance(event)) continue;
            if (!handler.receiveCancelled() && isCancelled(event)) continue;
            try {
                handler.method().invoke(handler.subscriber(), event);
            } catch (InvocationTargetException e) {
                LOGGER.warn("Event handler {} failed", handler.method(), e.getCause());
            } catch (IllegalAccessException e) {
                LOGGER.warn("Event handler {} not accessible", handler.method(), e);
            }
        }
        return event;
    }

    private static boolean isCancelled(Object event) {
        if (event instanceof Cancellable2 cancellable) return cancellable.isCancelled();
        if (event instanceof Cancellable cancellable) return cancellable.isCancelled();
        if (event instanceof CancellableBase cancellable) return cancellable.isMarkedCancelled();
        return false;
    }

    private record Handler(Object subscriber, Method method, Class<?> type, Priority2 priority, boolean receiveCancelled) {
        int rank() {
            // HIGHEST runs first and MONITOR, which only observes, runs last.
            return priority == Priority2.MONITOR ? Integer.MAX_VALUE : -priority.ordinal();
        }
    }
}
