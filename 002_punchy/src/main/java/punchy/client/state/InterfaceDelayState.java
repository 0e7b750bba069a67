/*
 * Defers opening container screens for a set time after schedule is called. shouldDelay is asked
 * before a screen opens, and queue keeps the screen that was held back. tick opens it once the
 * deadline passes, through openNow, which raises bypass so shouldDelay lets it through. Inventory
 * and creative screens are never delayed, and all state is static.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

public final class InterfaceDelayState {
    private static boolean pending;
    private static long delayUntilNanos;
    private static Screen queuedScreen;
    // Set while openNow opens a screen so shouldDelay lets it through.
    private static boolean bypass;

    private InterfaceDelayState() {
    }

    /**
     * A non-positive duration is ignored and leaves any running delay untouched.
     */
    public static void schedule(float seconds) {
        if (seconds <= 0.0f) {
            return;
        }
        pending = true;
        queuedScreen = null;
        // Seconds become nanoseconds, so 0.25 gives 250,000,000 ns. Any previously queued screen
        // is discarded.
        delayUntilNanos = System.nanoTime() + (long) (seconds * 1_000_000_000L);
    }

    public static boolean shouldDelay(Screen screen) {
        if (bypass || !pending || screen == null) {
            return false;
        }
        if (!isDelayableScreen(screen)) {
            return false;
        }
        // An expired delay is cleared here, so screens opened after the deadline pass through
        // without waiting for tick.
        if (System.nanoTime() >= delayUntilNanos) {
            pending = false;
            return false;
        }
        return true;
    }

    /** Whether a scheduled delay is still running. */
    static boolean isDelaying() {
        return pending && System.nanoTime() < delayUntilNanos;
    }

    /**
     * Overwrites any earlier queued screen, so only the last one is kept. tick opens it only while
     * pending is true.
     */
    public static void queue(Screen screen) {
        queuedScreen = screen;
    }

    public static void tick(Minecraft client) {
        if (!pending) {
            return;
        }
        // With nothing queued, tick only ends the delay once its deadline has passed.
        if (queuedScreen == null) {
            if (System.nanoTime() >= delayUntilNanos) {
                pending = false;
            }
            return;
        }
        if (System.nanoTime() < delayUntilNanos) {
            return;
        }
        // The queue and pending flag are cleared before opening, so the next tick cannot open the
        // same screen again.
        Screen screen = queuedScreen;
        queuedScreen = null;
        pending = false;
        openNow(client, screen);
    }

    public static void openNow(Minecraft client, Screen screen) {
        if (client == null) {
            return;
        }
        bypass = true;
        client.m_91152_(screen);
        bypass = false;
    }

    private static boolean isDelayableScreen(Screen screen) {
        if (screen instanceof InventoryScreen) {
            return false;
        }
        if (screen instanceof CreativeModeInventoryScreen) {
            return false;
        }
        // Only AbstractContainerScreen subclasses other than the two excluded above are delayable.
        return screen instanceof AbstractContainerScreen;
    }
}
