/*
 * Turns an integer action code into a call on the instance from class_310.method_1551 through
 * MinecraftClientAccessor: code 0 calls rubidium$startAttack, code 1 calls rubidium$startUseItem,
 * and any other code does nothing.
 */
package app.render;

import net.minecraft.class_310;

import rubidium.mixin.MinecraftClientAccessor;

public final class ClientInteraction {
    private static final class_310 client = class_310.method_1551();

    private ClientInteraction() {
    }

    public static boolean isActive() {
        return false;
    }

    public static void performAction(int action) {
        // Looks the instance up again when the cached static is null, and returns early when
        // field_1724 is null.
        class_310 minecraft = client != null ? client : class_310.method_1551();
        if (minecraft == null || minecraft.field_1724 == null) {
            return;
        }
        switch (action) {
            case 0 -> ((MinecraftClientAccessor) minecraft).rubidium$startAttack();
            case 1 -> ((MinecraftClientAccessor) minecraft).rubidium$startUseItem();
            default -> {
            }
        }
    }

    public static void dispatchAction(int action) {
        performAction(action);
    }

    public static void handleAction(int action) {
    }
}
