/*
 * The intro of the main menu: a sequence of 16:9 frames shipped as textures
 * rubidium:textures/gui/intro/<frame>.png, played at FRAMES_PER_SECOND from the intro's start and
 * faded out over its last FADE_MS. Times are milliseconds since the intro started.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class IntroAnimation {
    private static final int FRAME_COUNT = 60;
    private static final int FRAMES_PER_SECOND = 30;
    private static final long DURATION_MS = FRAME_COUNT * 1000L / FRAMES_PER_SECOND;
    private static final long FADE_MS = 400L;

    private IntroAnimation() {
    }

    public static boolean isIntroActive(long elapsedMs) {
        return elapsedMs >= 0L && elapsedMs < DURATION_MS;
    }

    /** The frame shown at elapsedMs, FRAME_COUNT once the sequence is over. */
    public static int frameAt(long elapsedMs) {
        return (int) Math.max(0L, Math.min(FRAME_COUNT, elapsedMs * FRAMES_PER_SECOND / 1000L));
    }

    /** 1 until the last FADE_MS of the intro, then down to 0 at its end. */
    public static float fadeAlpha(long elapsedMs) {
        long left = DURATION_MS - elapsedMs;
        return Math.max(0.0F, Math.min(1.0F, left / (float) FADE_MS));
    }

    /** The texture location of a frame, null past the last one. */
    public static String frameLabel(int frame) {
        if (frame < 0 || frame >= FRAME_COUNT) {
            return null;
        }
        return String.format("rubidium:textures/gui/intro/%03d.png", frame);
    }
}
