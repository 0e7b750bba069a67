/*
 * Runs the HUD session that Rubidium.onRender submits once a frame. register scans a listener's
 * own methods for one-parameter methods marked with EventHandler2 that accept a ClientSession;
 * submit calls them in priority order, highest first. Once a handler cancels the session, the
 * later handlers run only when they ask to receive cancelled events.
 */
package app.render;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class RenderTaskRunner {
    private static final List<Task> tasks = new CopyOnWriteArrayList<>();

    private RenderTaskRunner() {
    }

    public static void register(Object listener) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler2 handler = method.getAnnotation(EventHandler2.class);
            if (handler == null || method.getParameterCount() != 1
                    || !method.getParameterTypes()[0].isAssignableFrom(ClientSession.class)) {
                continue;
            }
            method.setAccessible(true);
            tasks.add(new Task(listener, method, handler.priority().ordinal(), handler.receiveCancelled()));
        }
        tasks.sort(Comparator.comparingInt(Task::priority).reversed());
    }

    /** A handler that throws is skipped, so the others still see the session. */
    public static void submit(ClientSession session) {
        for (Task task : tasks) {
            if (session.isCancelled() && !task.receiveCancelled()) continue;
            try {
                task.method().invoke(task.owner(), session);
            } catch (IllegalAccessException | InvocationTargetException ignored) {
            }
        }
    }

    private record Task(Object owner, Method method, int priority, boolean receiveCancelled) {
    }
}
