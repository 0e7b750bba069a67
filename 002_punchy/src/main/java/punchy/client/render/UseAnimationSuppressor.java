package punchy.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

/**
 * Whether the vanilla use animation of the held item (bow pull, crossbow charge, use properties) is held back
 * while a Punchy clip plays, and when the clip let it start. State of the client thread.
 * <ul>
 * <li>{@link #suppress()}: the item's use animation stays at its start;</li>
 * <li>{@link #release(long, int)}: the clip reached its mesh start marker; the use animation runs from that
 * game tick and that number of remaining use ticks (both kept from the first release until cleared);</li>
 * <li>{@link #force(boolean)}: suppression for every item while a renderer draws a stack itself.</li>
 * </ul>
 * Suppression and release belong to the hand the local player was using when they were set; null when the
 * player was not using an item, which then counts for either hand.
 */
public final class UseAnimationSuppressor {
    private static boolean suppressed;
    private static InteractionHand suppressedHand;
    private static boolean forced;
    private static long releaseStartTick = -1L;
    private static int releaseStartRemaining = -1;
    private static InteractionHand releaseHand;
    private static int meshStartRemaining = -1;

    private UseAnimationSuppressor() {
    }

    public static void suppress() {
        suppressed = true;
        suppressedHand = usedHand();
    }

    public static void release(long gameTime, int remainingTicks) {
        suppressed = false;
        suppressedHand = null;
        if (releaseStartTick < 0L) {
            releaseStartTick = gameTime;
            releaseStartRemaining = remainingTicks;
            releaseHand = usedHand();
        }
        if (meshStartRemaining < 0) {
            meshStartRemaining = remainingTicks;
        }
    }

    /** Ends suppression and forgets the release start; the mesh start stays until {@link #clearMeshStart()}. */
    public static void clear() {
        suppressed = false;
        suppressedHand = null;
        clearReleaseStart();
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static boolean isSuppressed(InteractionHand hand) {
        return suppressed && (suppressedHand == null || suppressedHand == hand);
    }

    public static void force(boolean force) {
        forced = force;
    }

    public static boolean isForced() {
        return forced;
    }

    public static long getReleaseStartTick() {
        return releaseStartTick;
    }

    public static long getReleaseStartTick(InteractionHand hand) {
        return releaseHand == null || releaseHand == hand ? releaseStartTick : -1L;
    }

    public static int getReleaseStartRemainingTicks() {
        return releaseStartRemaining;
    }

    public static int getReleaseStartRemainingTicks(InteractionHand hand) {
        return releaseHand == null || releaseHand == hand ? releaseStartRemaining : -1;
    }

    public static void clearReleaseStart() {
        releaseStartTick = -1L;
        releaseStartRemaining = -1;
        releaseHand = null;
    }

    public static int getMeshStartRemainingTicks() {
        return meshStartRemaining;
    }

    public static void clearMeshStart() {
        meshStartRemaining = -1;
    }

    private static InteractionHand usedHand() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || !client.player.isUsingItem()) {
            return null;
        }
        return client.player.getUsedItemHand();
    }
}
