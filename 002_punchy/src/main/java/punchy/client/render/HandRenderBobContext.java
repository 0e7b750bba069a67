/*
 * Holds static, client-wide state for hand rendering: begin and end bracket a pass that
 * isRenderingHands reports, and updateBobSample keeps the latest walk distance and bob. Once any
 * sample is stored, hasBobSample stays true, because nothing clears it.
 */
package punchy.client.render;

public final class HandRenderBobContext {
    private static boolean renderingHands;
    private static float lastWalkDist;
    private static float lastBob;
    private static boolean hasBobSample;

    private HandRenderBobContext() {
    }

    public static void begin() {
        renderingHands = true;
    }

    public static void end() {
        renderingHands = false;
    }

    public static boolean isRenderingHands() {
        return renderingHands;
    }

    public static void updateBobSample(float walkDist, float bob) {
        lastWalkDist = walkDist;
        lastBob = bob;
        hasBobSample = true;
    }

    public static boolean hasBobSample() {
        return hasBobSample;
    }

    public static float getLastWalkDist() {
        return lastWalkDist;
    }

    public static float getLastBob() {
        return lastBob;
    }
}
