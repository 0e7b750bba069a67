package punchy.client.state;

import net.minecraft.world.InteractionHand;

public final class TriggerableActionTracker {
    private static boolean triggered = false;
    private static InteractionHand triggerHand = null;
    private static int triggerKeyCode = -1;

    private TriggerableActionTracker() {
    }

    public static void record(InteractionHand hand, int keyCode) {
        triggered = true;
        triggerHand = hand;
        triggerKeyCode = keyCode;
    }

    public static Trigger consumeTrigger() {
        if (!triggered) {
            return null;
        }
        triggered = false;
        return new Trigger(triggerHand, triggerKeyCode, null);
    }

    public static void clear() {
        triggered = false;
        triggerHand = null;
        triggerKeyCode = -1;
    }

    /** {@code bindingId}: the registered key binding that fired it, or null for a raw key code or a direct trigger. */
    public record Trigger(InteractionHand hand, int keyCode, String bindingId) {
    }
}
