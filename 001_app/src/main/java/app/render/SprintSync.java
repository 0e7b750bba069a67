/*
 * Saves the value that method_5624 returns for the local player and later reapplies it through
 * method_5728 when the two differ, doing nothing while isSpectatorMode holds. The syncing flag is
 * true only during that reapplication, so code reacting to the change can tell it apart.
 */
package app.render;

import net.minecraft.class_1657;
import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_746;

public final class SprintSync {

    private static boolean savedSprint;

    // Set while the saved sprint state is being restored
    private static boolean syncing;

    private SprintSync() {
    }

    public static boolean isSyncing() {
        return syncing;
    }

    public static void saveSprint(class_746 player) {
        savedSprint = player.method_5624();
    }

    public static void syncSprint(class_1657 entity) {
        if (!(entity instanceof class_746 player) || isSpectatorMode()) {
            return;
        }
        if (player.method_5624() != savedSprint) {
            syncing = true;
            try {
                player.method_5728(savedSprint);
            } finally {
                syncing = false;
            }
        }
    }

    public static boolean canSprintFully(class_1657 player) {
        return !isSpectatorMode()
                && player.method_5624()
                && player.method_7261(0.5f) > 0.9f;
    }

    private static boolean isSpectatorMode() {
        class_310 mc = class_310.method_1551();
        // A null field_1761 counts the same as field_9219.
        return mc.field_1761 == null || mc.field_1761.method_2920() == class_1934.field_9219;
    }
}
