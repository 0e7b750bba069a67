/*
 * Keeps sprinting off for a few ticks (while items are being swapped or weapons switched), so no
 * sprint start goes out with the next movement packets; LocalPlayerMixin applies it each tick
 * before those packets.
 */
package app.render;

import net.minecraft.class_746;

public final class PacketUtils {
    private static int sprintSuppressedTicks;

    private PacketUtils() {
    }

    public static void suppressSprintResend(int ticks) {
        sprintSuppressedTicks = Math.max(sprintSuppressedTicks, ticks);
    }

    public static void resetSprintSuppression() {
        sprintSuppressedTicks = 0;
    }

    /** One tick of the suppression, before the movement packets. */
    public static void tickSprintSuppression(class_746 player) {
        if (sprintSuppressedTicks > 0) {
            sprintSuppressedTicks--;
            player.method_5728(false);
        }
    }
}
