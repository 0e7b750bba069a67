/*
 * Reaches an optional sword-blocking mod only through reflection, so this code runs whether or not
 * that mod is present. initialize resolves the mod's handler class and two of its static methods
 * once, and isBlocking and getParryStrengthScale call them, falling back to false and 1.0 when
 * anything is missing or fails. recordBlockingStart and recordBlockingStop keep one shared static
 * hand for the local player, which shouldUseBlockingAnimation compares against.
 */
package punchy.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import punchy.client.state.UseItemStateMachine;

public final class SwordBlockingMechanicsCompat {
    // Candidate handler class names, tried in order.
    private static final String[] HANDLER_CLASSES = {
            "fuzs.swordblockingmechanics.handler.SwordBlockingHandler",
            "fuzs.swordblockingmechanics.common.handler.SwordBlockingHandler"
    };
    private static final String EVENT_RESULT_CLASS = "fuzs.puzzleslib.api.event.v1.core.EventResult";

    private static boolean available = false;
    private static boolean initialized = false;
    private static Method isActiveItemStackBlocking;
    private static Method getParryStrengthScale;
    private static Object eventResultPass;
    /**
     * Hand the local player last started blocking with; only a stop for that same hand clears it.
     */
    private static InteractionHand callbackBlockingHand = null;

    private SwordBlockingMechanicsCompat() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        // Set before the lookups, so a failed or partial lookup is never retried by a later call.
        initialized = true;

        Class<?> handler = findClass(HANDLER_CLASSES);
        // Depends only on finding the class; if a method lookup below fails, this stays true and
        // that method field stays null, which the callers check.
        available = handler != null;
        if (!available) {
            return;
        }

        try {
            isActiveItemStackBlocking = findMethod(handler, "isActiveItemStackBlocking", 1);
            getParryStrengthScale = findMethod(handler, "getParryStrengthScale", 1);
        } catch (Exception ignored) {
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    public static boolean shouldUseBlockingAnimation(InteractionHand hand) {
        // Example: after recordBlockingStart with MAIN_HAND this is true for MAIN_HAND and false
        // for OFF_HAND; a null hand never matches.
        return hand != null && callbackBlockingHand == hand;
    }

    /** The same for the local player of that client. */
    public static boolean shouldUseBlockingAnimation(Minecraft client, InteractionHand hand) {
        return client != null && client.player != null && shouldUseBlockingAnimation(hand);
    }

    public static void recordBlockingStart(Player player, InteractionHand hand) {
        Minecraft client = Minecraft.getInstance();
        // Events for other players are dropped, so the shared hand reflects the local player only.
        if (client == null || client.player == null || player != client.player || hand == null) {
            return;
        }
        callbackBlockingHand = hand;
        UseItemStateMachine.requestSwordBlockingCompat(hand);
    }

    public static void recordBlockingStop(Player player, InteractionHand hand) {
        if (player == null || hand == null) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || player != client.player) {
            return;
        }

        // Start MAIN_HAND then stop OFF_HAND leaves MAIN_HAND recorded.
        if (callbackBlockingHand == hand) {
            callbackBlockingHand = null;
        }
    }

    public static boolean isBlocking(LivingEntity livingEntity) {
        if (!available || livingEntity == null) {
            return false;
        }
        if (isActiveItemStackBlocking == null) {
            return false;
        }
        try {
            // Static call with the entity as its one argument; anything but a Boolean true, or an
            // exception, yields false.
            Object result = isActiveItemStackBlocking.invoke(null, livingEntity);
            return result instanceof Boolean value && value;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static double getParryStrengthScale(LivingEntity livingEntity) {
        if (!available || livingEntity == null) {
            return 1.0D;
        }
        if (getParryStrengthScale == null) {
            return 1.0D;
        }
        try {
            // A Double or Float result is used; any other type or an exception falls through to
            // the neutral 1.0.
            Object result = getParryStrengthScale.invoke(null, livingEntity);
            if (result instanceof Double value) {
                return value;
            }
            if (result instanceof Float value) {
                return value.doubleValue();
            }
        } catch (Exception ignored) {
        }
        return 1.0D;
    }

    public static Object getEventResultPass() {
        if (!available) {
            return null;
        }
        // Cached after the first successful lookup; a failed lookup returns null and is tried
        // again on the next call.
        if (eventResultPass != null) {
            return eventResultPass;
        }
        try {
            Class<?> result = Class.forName(EVENT_RESULT_CLASS);
            Field passField = result.getField("PASS");
            eventResultPass = passField.get(null);
            return eventResultPass;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static Class<?> findClass(String... names) {
        if (names == null) {
            return null;
        }
        for (String name : names) {
            try {
                // Returns the first name that loads; only ClassNotFoundException moves on to the
                // next candidate.
                return Class.forName(name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> type, String name, int paramCount) {
        if (type == null || name == null) {
            return null;
        }
        // getMethods includes inherited public methods; parameter types aren't checked, so the
        // first match by name and count wins.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == paramCount) {
                return method;
            }
        }
        return null;
    }
}
