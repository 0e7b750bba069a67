package punchy.client.animation;

import net.minecraft.client.Minecraft;

import punchy.client.api.ClipEvents;

/**
 * Decides between state machines that want to start a clip on the pose handler in the same client tick.
 * A request runs at once, unless a request of a higher-priority source already ran in this tick; then it is
 * dropped, so that the later, lesser action does not replace the pose that the stronger one just started.
 */
public final class AnimationIntentCoordinator {

    /** Sources in priority order, highest first. */
    public enum Source {
        /** An item used with both hands (bow draw and shot). */
        TWO_HANDED_USE,
        /** A variation change of an action that is already playing. */
        ACTION_VARIATION,
        /** A use or trigger that holds its pose for a while (eating, drinking, triggerable clips). */
        SUSTAINED_USE
    }

    private static long lastTick = Long.MIN_VALUE;
    private static Source lastSource;

    private AnimationIntentCoordinator() {
    }

    public static void request(Source source, Runnable action) {
        if (source == null || action == null) {
            return;
        }
        long tick = currentTick();
        if (tick != lastTick) {
            lastTick = tick;
            lastSource = null;
        }
        if (lastSource != null && lastSource.ordinal() < source.ordinal()) {
            return;
        }
        lastSource = source;
        ClipEvents.wrapRequest(source.name(), action).run();
    }

    private static long currentTick() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.level == null) {
            return Long.MIN_VALUE + 1;
        }
        return client.level.getGameTime();
    }
}
