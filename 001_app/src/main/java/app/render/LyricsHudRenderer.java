/*
 * Draws the lyric line that matches the playing track's position as text placed in the world in
 * front of the camera, typing it in and fading the previous line out. renderOverlay runs per
 * frame: it reads theme settings and the pending track, resets static state when lyrics are off or
 * the track key changes, looks up the current and next timed lines, and builds a FloatingLyric
 * when the line changes. A FloatingLyric keeps the world anchor it got at creation, so the text
 * stays put while the camera moves, and draws each wrapped line with font quads, the text
 * renderer, or a mix of both. The word-split pattern and the fallback font mode come from call
 * sites that are built on first use and cached in CallSiteLinker's six slots.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * LyricsHudRenderer
 *
 * Renders the current lyric line as floating text in the world in front of
 * the camera.
 *
 * Rendering behavior:
 * - The current line types itself in over time
 * - When the line changes, the previous one fades out
 * - The distance from the camera grows with horizontal speed
 * - The facing direction only updates while the camera looks far enough
 *   away from straight up or down
 */
public final class LyricsHudRenderer {
    /**
     * How long a replaced line keeps drawing after markFadeStart; isExpired and fadeFactor both
     * measure against it.
     */
    private static final long FADE_DURATION_MS = 320L;
    /**
     * Wrap width in characters passed to wrapText; a single piece longer than this still gets a
     * line of its own and is not broken.
     */
    private static final int MAX_LINE_LENGTH = 26;
    private static final double BOB_AMPLITUDE = 0.08;
    /**
     * Lowest horizontal length of the unit look vector at which computeYaw accepts a new yaw; 0.2
     * is reached at about 78 degrees of pitch.
     */
    private static final double MIN_HORIZONTAL_LOOK = 0.2;
    /**
     * renderLine skips a line whose anchor is farther than this from the camera, for example after
     * the player has moved away from where the line was placed.
     */
    private static final double MAX_LYRIC_DISTANCE = 90.0;

    /**
     * The line being typed in now; it moves into fadingLine when a different line arrives.
     */
    private static FloatingLyric currentLine;
    private static FloatingLyric fadingLine;
    /**
     * Text and timestamp of the last line seen, compared each frame to detect a change; text is
     * never blank at that comparison, so the empty value restored by resetState makes the next
     * line count as changed.
     */
    private static String lastText = "";
    private static long lastTimestampMs = -999999L;
    /**
     * Counts line changes; resetState leaves it alone, so the height pattern in createLine
     * continues across tracks.
     */
    private static int lineCounter = 0;
    /**
     * Last track key seen; a different non-null key triggers resetState and a call to setMode.
     */
    private static String lastSubtitle = "";
    /**
     * Yaw that computeYaw keeps while the camera looks too steeply up or down to give a usable
     * one.
     */
    private static float lastYaw = 0.0f;

    private LyricsHudRenderer() {
    }

    /**
     * Render lyrics as floating text.
     * Draws the current lyric line and any line that is still fading out.
     *
     * @param poseStack Current rendering transformation matrix
     */
    public static void renderOverlay(class_4587 poseStack, float partialTick) {
        class_310 mc = class_310.method_1551();
        // A missing client field returns without resetting anything, so the lines resume where
        // they were once the fields are back.
        if (mc == null || mc.field_1687 == null || mc.field_1724 == null || mc.field_1773 == null) {
            return;
        }

        // Check if lyrics are enabled
        ThemeSetting themeSettings = ThemeSetting.getInstance();
        // Turning lyrics off drops both lines, so turning them back on starts with a fresh line
        // rather than a stale fade.
        if (themeSettings == null || !themeSettings.isEnabled3()) {
            resetState();
            return;
        }

        TrackInfo track = PlayerManager.getInstance().getPendingTrack();
        if (track == null || !track.hasTitle()) {
            resetState();
            return;
        }

        String trackId = track.trackKey();
        // A new track key clears the lines and passes the key to setMode; resetState does not
        // clear lastSubtitle, so each track triggers this only once, and a null key never triggers
        // it.
        if (trackId != null && !trackId.equals(lastSubtitle)) {
            lastSubtitle = trackId;
            resetState();
            if (themeSettings != null) {
                themeSettings.setMode(trackId);
            }
        }

        LyricsRepository repository = LyricsRepository.getInstance();
        // Without lines this returns before any state changes, so a line already on screen stops
        // drawing but is kept.
        if (!repository.hasLines()) {
            return;
        }

        // The line lookups use the track position from estimatePosition(0L); the animation timing
        // below uses wall-clock frameTime instead.
        long currentTimeMs = track.estimatePosition(0L);
        TimedText line = repository.lineAt(currentTimeMs);
        if (line == null || line.text() == null || line.text().isBlank()) {
            return;
        }

        long lineTimestamp = line.timestampMs();
        // Text is trimmed before the comparison, so lines that differ only in surrounding spaces
        // count as equal.
        String text = line.text().trim();
        if (text.isBlank()) {
            return;
        }

        class_4184 camera = mc.field_1773.method_19418();
        if (camera == null) {
            return;
        }

        class_243 cameraPos = camera.method_71156();
        float yaw = computeYaw(mc, camera);
        // One wall-clock reading is shared by every timing check this frame: type-in, fade and
        // expiry.
        long frameTime = System.currentTimeMillis();

        // A line counts as changed when its text differs, or when its timestamp moves to a new
        // value other than -1; so a repeated lyric at a new time restarts, while an untimed (-1)
        // repeat does not.
        boolean lineChanged = !text.equals(lastText) || (lineTimestamp != lastTimestampMs && lineTimestamp != -1L);
        if (lineChanged) {
            lastText = text;
            lastTimestampMs = lineTimestamp;
            lineCounter++;

            // The outgoing line starts fading at this frame; any line still in fadingLine is
            // replaced and stops drawing at once.
            if (currentLine != null) {
                currentLine.markFadeStart(frameTime);
                fadingLine = currentLine;
            }

            // The new line lasts until the next line's timestamp; for example, 12000 followed by
            // 14000 gives 2000 ms. With no later line it gets 3500 ms.
            long durationMs = 3500L;
            TimedText nextLine = repository.lineAfter(currentTimeMs);
            if (nextLine != null && nextLine.timestampMs() > lineTimestamp) {
                durationMs = nextLine.timestampMs() - lineTimestamp;
            }

            currentLine = createLine(mc, text, cameraPos, yaw, frameTime, durationMs);
        }

        if (currentLine != null) {
            // Only the current line tracks the yaw; the fading line keeps the sector it had.
            currentLine.updateProgress(yaw, frameTime);
        }

        class_4597.class_4598 bufferSource = mc.method_22940().method_23000();
        // The finally makes bufferSource.method_22993 run even when drawing throws.
        try {
            // The fading line is drawn before the current one, and expiry is checked only for the
            // fading line, which is dropped once its fade is over.
            if (fadingLine != null) {
                if (fadingLine.isExpired(frameTime)) {
                    fadingLine = null;
                } else {
                    fadingLine.renderLine(poseStack, bufferSource, cameraPos, frameTime);
                }
            }

            if (currentLine != null) {
                currentLine.renderLine(poseStack, bufferSource, cameraPos, frameTime);
            }
        } finally {
            bufferSource.method_22993();
        }
    }

    private static FloatingLyric createLine(class_310 mc, String text, class_243 cameraPos,
                                            float yaw, long startTimeMs, long durationMs) {
        // Distance and height are fixed at creation; later camera movement changes only the
        // offsets renderLine computes.
        double distance = computeLineDistance(mc);
        double yOffset;
        // Heights cycle with lineCounter: multiples of 3 get 2.0, other odd counts get 0.8, the
        // rest get 1.4. For example, counts 1 to 6 give 0.8, 1.4, 2.0, 1.4, 0.8, 2.0.
        int mod = lineCounter % 2;
        if (lineCounter % 3 == 0) {
            yOffset = 2.0;
        } else if (mod == 1) {
            yOffset = 0.8;
        } else {
            yOffset = 1.4;
        }

        // Eight slots, one per sector index the direction tracker can report; all are filled with
        // the same point and yaw, so the line stays in place whichever sector is current.
        int positions = 8;
        double[] xPositions = new double[positions];
        double[] yPositions = new double[positions];
        double[] zPositions = new double[positions];
        float[] yawValues = new float[positions];

        double yawRad = Math.toRadians(yaw);
        // Unit horizontal direction for the yaw in x/z: yaw 0 gives (0, 1) and yaw 90 gives (-1,
        // 0).
        double dx = -Math.sin(yawRad);
        double dz = Math.cos(yawRad);
        // Yaw that turns the text back toward the camera; for yaw 0 this is atan2(0, -1), which is
        // 180 degrees.
        float lyricYaw = (float) Math.toDegrees(Math.atan2(-dx, -dz));

        for (int i = 0; i < positions; i++) {
            xPositions[i] = cameraPos.field_1352 + dx * distance;
            yPositions[i] = cameraPos.field_1351 + yOffset;
            zPositions[i] = cameraPos.field_1350 + dz * distance;
            yawValues[i] = lyricYaw;
        }

        int startSector = DirectionUtil.sectorOf(yaw);
        return new FloatingLyric(text, xPositions, yPositions, zPositions, yawValues,
            startTimeMs, durationMs, startSector);
    }

    private static double computeLineDistance(class_310 mc) {
        // If method_6128 on the player is true, the distance is a fixed 55; otherwise it grows
        // linearly from 10 at rest to 40 at speed 30 or more. For example, speed 15 gives 10 + 0.5
        // * 30 = 25.
        boolean isFlying = mc.field_1724 != null && mc.field_1724.method_6128();
        if (isFlying) {
            return 55.0;
        }
        float speed = getHorizontalSpeed();
        float t = Math.max(0.0f, Math.min(1.0f, speed / 30.0f));
        return 10.0 + t * 30.0;
    }

    private static float computeYaw(class_310 mc, class_4184 camera) {
        // Rotates the forward vector (0, 0, -1) by a copy of the camera rotation to get the unit
        // look direction.
        Quaternionf rotation = new Quaternionf(camera.method_23767());
        Vector3f lookDir = rotation.transform(new Vector3f(0.0f, 0.0f, -1.0f));
        double horizontalMag = Math.sqrt(lookDir.x * lookDir.x + lookDir.z * lookDir.z);
        // Near straight up or down the horizontal part is small and its angle unstable, so the
        // previous yaw is kept; for example, a look vector of about (0.1, 0.99, 0.1) has
        // horizontal length 0.14 and keeps lastYaw.
        if (horizontalMag >= MIN_HORIZONTAL_LOOK) {
            lastYaw = DirectionUtil.angleDegrees(lookDir.x, lookDir.z);
        }
        return lastYaw;
    }

    private static float getHorizontalSpeed() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) {
            return 0.0f;
        }
        class_243 velocity = mc.field_1724.method_18798();
        // Uses only the x and z parts of the player velocity, scaled by 20; for example, (0.3, y,
        // 0.4) gives 0.5 * 20 = 10.
        double horizontalMag = Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350);
        return (float)(horizontalMag * 20.0);
    }

    /**
     * Scale is 1.0 at rest and rises to 1.9 at speed 30 or more, using the same clamp as
     * computeLineDistance.
     */
    private static float computeScale() {
        float speed = getHorizontalSpeed();
        float t = Math.max(0.0f, Math.min(1.0f, speed / 30.0f));
        return 1.0f + (t * 0.9f);
    }

    /**
     * Drops both lines and forgets the last line, so the next rendered frame builds a new one.
     */
    public static void clear() {
        resetState();
    }

    /**
     * Leaves lineCounter, lastSubtitle and lastYaw as they are.
     */
    private static void resetState() {
        currentLine = null;
        fadingLine = null;
        lastText = "";
        lastTimestampMs = -999999L;
    }

    /**
     * Greedy wrap: pieces from the split are joined with single spaces, and a new line begins when
     * the next piece plus its space would pass maxLen. For example, pieces of 10, 10 and 8 chars
     * give a 21-char first line, and 21 + 1 + 8 = 30 > 26 moves the third piece down. Text no
     * longer than maxLen is kept whole without splitting.
     */
    private static List<String> wrapText(String text, int maxLen) {
        List<String> lines = new ArrayList<>();
        if (text.length() <= maxLen) {
            lines.add(text);
            return lines;
        }

        // The split pattern is the result splitDelimiter returns through its cached call site.
        String[] words = text.split(splitDelimiter(""));
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (builder.length() > 0 && builder.length() + 1 + word.length() > maxLen) {
                lines.add(builder.toString().trim());
                builder = new StringBuilder();
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(word);
        }

        if (builder.length() > 0) {
            lines.add(builder.toString().trim());
        }

        return lines;
    }

    /**
     * Each key mixes two constants with StringDecoder.keySeed() when the class initializes;
     * decryptString reads only the first key.
     */
    private static int[] stringKeys = {
        0xd36dac2a ^ StringDecoder.keySeed() ^ 0xe4d5ea26,
        0x7b057532 ^ StringDecoder.keySeed() ^ 0x20df92ef,
        0xf65dba2d ^ StringDecoder.keySeed() ^ 0xbb457406,
        0x57039fe8 ^ StringDecoder.keySeed() ^ 0x4e1b9bf3
    };

    /**
     * Target of the call site behind splitDelimiter: it hands its argument, the first key and a
     * second seed-mixed value to StringDecoder.decodeString.
     */
    private static String decryptString(String name) {
        return StringDecoder.decodeString(name, stringKeys[0], 0x37cc4798 ^ StringDecoder.keySeed() ^ 0xd30c3d49);
    }

    /**
     * Slot 0 holds a CallSite made by invoking the bootstrap handle from slot 1 with this class's
     * lookup, a name string, the (String)String type and the decryptString handle from slot 2. A
     * LinkageError during linking is stored, so every later call rethrows it from value() instead
     * of retrying.
     */
    private static String splitDelimiter(String raw) {
        CallSiteLinker delimiterLinkage = CallSiteLinker.cells.get(0);
        if (delimiterLinkage == null) {
            try {
                delimiterLinkage = CallSiteLinker.keep(0,
                    CallSiteLinker.site(delimiterBootstrap(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        delimiterType(), delimiter()),
                    null
                );
            } catch (LinkageError e) {
                delimiterLinkage = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call shape to match (String)String exactly, which is why the
            // argument is a String and the result is cast to String; pass rethrows any failure
            // unchanged.
            return (String) ((CallSite) delimiterLinkage.value()).getTarget().invokeExact(raw);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Finds a static method on BootstrapHost by its name string and the bootstrap signature, and
     * caches the handle in slot 1; failure turns reflective exceptions into a LinkageError, which
     * is cached as well.
     */
    private static MethodHandle delimiterBootstrap() {
        CallSiteLinker bootstrapLinkage = CallSiteLinker.cells.get(1);
        if (bootstrapLinkage == null) {
            try {
                bootstrapLinkage = CallSiteLinker.keep(1,
                    MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        delimiterBootstrapType()),
                    null
                );
            } catch (ReflectiveOperationException e) {
                bootstrapLinkage = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                bootstrapLinkage = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) bootstrapLinkage.value();
    }

    /**
     * Bootstrap shape: the usual lookup, name and type, plus one MethodHandle argument for the
     * target.
     */
    private static MethodType delimiterBootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType delimiterType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Caches a handle to decryptString in slot 2; the lookup matches on the name and on the
     * (String)String type, so both must agree with the method's declaration.
     */
    private static MethodHandle delimiter() {
        CallSiteLinker delimiterTargetLinkage = CallSiteLinker.cells.get(2);
        if (delimiterTargetLinkage == null) {
            try {
                delimiterTargetLinkage = CallSiteLinker.keep(2,
                    MethodHandles.lookup().findStatic(LyricsHudRenderer.class, "decryptString", delimiterType()),
                    null
                );
            } catch (ReflectiveOperationException e) {
                delimiterTargetLinkage = CallSiteLinker.keep(2, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                delimiterTargetLinkage = CallSiteLinker.keep(2, null, e);
            }
        }
        return (MethodHandle) delimiterTargetLinkage.value();
    }

    /**
     * One lyric line with its fixed world anchors, timing and fade state; renderOverlay holds at
     * most one current and one fading instance.
     */
    private static final class FloatingLyric {
        public final String text;
        /**
         * Anchor coordinates and text yaw per sector, indexed by progressTracker.getCurrent();
         * each array needs an entry for every sector the tracker can report.
         */
        public final double[] xs;
        public final double[] ys;
        public final double[] zs;
        public final float[] yaws;
        public final long startTimeMs;
        public final long durationMs;
        /**
         * Wrapped once at construction and reused every frame.
         */
        public final List<String> lines;
        public final DirectionUtil.DirectionTracker progressTracker;
        /**
         * Set to true only by markFadeStart and never cleared.
         */
        public boolean fadeStarted;
        public long fadeStartMs;

        public FloatingLyric(String text, double[] xs, double[] ys, double[] zs, float[] yaws,
                            long startTimeMs, long durationMs, int initialSector) {
            this.text = text;
            this.xs = xs;
            this.ys = ys;
            this.zs = zs;
            this.yaws = yaws;
            this.startTimeMs = startTimeMs;
            this.durationMs = durationMs;
            this.lines = LyricsHudRenderer.wrapText(text, LyricsHudRenderer.MAX_LINE_LENGTH);
            this.progressTracker = new DirectionUtil.DirectionTracker(initialSector);
        }

        /**
         * Only the first call counts, so calling it again does not push back the fade start.
         */
        public void markFadeStart(long timeMs) {
            if (fadeStarted) {
                return;
            }
            fadeStarted = true;
            fadeStartMs = timeMs;
        }

        /**
         * Frozen once fading starts, so the sector used for drawing stays fixed.
         */
        public void updateProgress(float yaw, long frameTime) {
            if (fadeStarted) {
                return;
            }
            progressTracker.update(yaw, frameTime);
        }

        /**
         * A fading line expires FADE_DURATION_MS after its fade start; otherwise it expires 500 ms
         * after its duration, so a 2000 ms line started at 0 expires after 2500.
         */
        public boolean isExpired(long timeMs) {
            if (fadeStarted) {
                return timeMs - fadeStartMs > LyricsHudRenderer.FADE_DURATION_MS;
            }
            if (timeMs - startTimeMs > durationMs + 500L) {
                return true;
            }
            return false;
        }

        /**
         * Falls linearly from 1 at fade start to 0 at FADE_DURATION_MS, clamped there; for
         * example, 160 ms into the fade gives 0.5.
         */
        private float fadeFactor(long timeMs) {
            if (!fadeStarted) {
                return 1.0f;
            }
            float t = Math.min(1.0f, (timeMs - fadeStartMs) / (float) LyricsHudRenderer.FADE_DURATION_MS);
            return 1.0f - t;
        }

        /**
         * Type-in takes 28 ms per char, at least 160 ms and at most half the line's duration. For
         * example, 20 chars over 4000 ms take 560 ms, so 10 chars show after 280 ms. A fading line
         * shows all chars, and at least one char always shows.
         */
        private int visibleCharCount(long timeMs) {
            long elapsed = timeMs - startTimeMs;
            int totalChars = text.length();
            long typeDuration = Math.min(durationMs / 2, Math.max(160L, totalChars * 28L));
            float t = fadeStarted ? 1.0f : Math.min(1.0f, elapsed / (float) typeDuration);
            return Math.max(1, (int)(totalChars * t));
        }

        public void renderLine(class_4587 poseStack, class_4597.class_4598 bufferSource,
                              class_243 cameraPos, long frameTime) {
            // Drawing stops once the factor is at or below 0.02, about 314 ms into the 320 ms
            // fade.
            float fade = fadeFactor(frameTime);
            if (fade <= 0.02f) {
                return;
            }

            // The anchors are absolute world coordinates, so offsets are taken from the current
            // camera position.
            int sector = progressTracker.getCurrent();
            double dx = xs[sector] - cameraPos.field_1352;
            double dy = ys[sector] - cameraPos.field_1351;
            double dz = zs[sector] - cameraPos.field_1350;
            double radius = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Nothing is drawn when the anchor is too far away or practically at the camera.
            if (radius > LyricsHudRenderer.MAX_LYRIC_DISTANCE || radius < 0.01) {
                return;
            }

            int visibleChars = visibleCharCount(frameTime);
            drawText(poseStack, bufferSource, dx, dy, dz, yaws[sector], visibleChars);
        }

        private void drawText(class_4587 poseStack, class_4597.class_4598 bufferSource,
                            double dx, double dy, double dz, float yaw, int visibleChars) {
            // Each wrapped line sits scale * lineSpacing = 0.15 * 34 = 5.1 units below the
            // previous one.
            float scale = 0.15F;
            double lineSpacing = 34.0;

            // Fading text is drawn grey and current text white, both fully opaque.
            int color = fadeStarted ? 0xFFB0B0B0 : 0xFFFFFFFF;

            ThemeSetting themeSettings = ThemeSetting.getInstance();
            // The font mode comes from the settings, or from fontPath when there are no settings.
            String mode = themeSettings != null ? themeSettings.getMode() : fontPath("");
            BitmapFont font = BitmapFont.load(mode);

            // isStrict on the loaded font decides whether the MSDF paths below may be tried.
            boolean canUseMsdf = font.isStrict();
            class_327 fr = class_310.method_1551().field_1772;
            class_327.class_6415 displayMode = pickDisplayMode();

            // Maps font units to a size of 12; for example, a font size of 48 gives 0.25. The
            // text-renderer path keeps 1.0.
            float sizeScale = canUseMsdf ? (12.0f / font.getSize()) : 1.0f;

            class_4588 vertexConsumer = null;
            class_1921 renderType = null;
            if (canUseMsdf) {
                // The render type depends on the display mode; if none comes back, every line in
                // this call falls back to the text renderer.
                class_1921 candidate = displayMode == class_327.class_6415.field_33993
                    ? GuiRenderPipelines.GUI_MSDF_TEXT_RENDER_TYPE.apply(font.getTexture())
                    : GuiRenderPipelines.GUI_MSDF_ICON_RENDER_TYPE.apply(font.getTexture());
                if (candidate != null) {
                    renderType = candidate;
                    vertexConsumer = bufferSource.method_73477(renderType);
                } else {
                    canUseMsdf = false;
                    sizeScale = 1.0f;
                }
            }

            // charCounter walks the wrapped lines as if one separator joined them, spreading
            // visibleChars across lines. For example, lines of 11 and 5 chars with 14 visible show
            // all 11 chars of the first line, then 14 - 12 = 2 chars of the second.
            int charCounter = 0;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                int lineLen = line.length();
                int visibleInLine = 0;

                if (visibleChars > charCounter) {
                    visibleInLine = Math.min(lineLen, visibleChars - charCounter);
                }
                charCounter += lineLen + 1;

                if (visibleInLine > 0) {
                    String visibleText = line.substring(0, visibleInLine);
                    // Line i is lowered by i * 5.1 before its matrix is built.
                    Matrix4f matrix = buildModelMatrix(poseStack, dx, dy + (-i * (scale * lineSpacing)), dz, yaw, scale);
                    // Text holding code points the font cannot render goes through drawGlyphs,
                    // which mixes font quads and text-renderer runs. Fully renderable text uses
                    // font quads only. Without MSDF, the text renderer draws the whole line
                    // centered with the shadow flag set.
                    if (canUseMsdf && vertexConsumer != null && !font.isRenderable(visibleText)) {
                        drawGlyphs(vertexConsumer, bufferSource, matrix, font, visibleText, color, sizeScale, displayMode, fr);
                    } else if (canUseMsdf && vertexConsumer != null) {
                        float width = font.computeWidth(visibleText, font.getSize()) * sizeScale;
                        drawSpriteGlyphs(vertexConsumer, matrix, font, visibleText, -width / 2.0f, 0.0f, color, sizeScale);
                    } else {
                        float lineWidth = fr.method_1727(visibleText);
                        fr.method_27521(visibleText, -lineWidth / 2.0f, 0.0f, color, true, matrix, bufferSource, displayMode, 0, 0xF000F0);
                    }
                }
            }

            // method_22994 is called for the MSDF render type only when one was obtained, and only
            // after every line has added its quads.
            if (renderType != null) {
                bufferSource.method_22994(renderType);
            }
        }

        // Draws glyphs the font has as quads and everything else as plain text runs.
        private static void drawGlyphs(class_4588 vertexConsumer, class_4597.class_4598 bufferSource, Matrix4f matrix, BitmapFont font,
                                      String text, int color, float unitToPixel, class_327.class_6415 displayMode, class_327 fr) {
            // Splits the ARGB colour into channels; >>> keeps alpha positive, so 0xFFB0B0B0 gives
            // a = 255 and r, g, b = 176.
            int a = (color >>> 24) & 255;
            int r = (color >> 16) & 255;
            int g = (color >> 8) & 255;
            int b = color & 255;

            // Starts left of the origin by half the measured width, so the line is centered.
            float x = -BitmapFont.measureWidth(text, font.getSize(), font, unitToPixel, fr) * unitToPixel / 2.0f;
            StringBuilder pending = new StringBuilder();
            float pendingStartX = 0.0f;
            int idx = 0;

            while (idx < text.length()) {
                int cp = text.codePointAt(idx);
                idx += Character.charCount(cp);
                // A drawable code point becomes a textured quad; any pending run of other code
                // points is drawn first, so the order along the line is kept.
                if (font.isDrawable(cp)) {
                    if (pending.length() > 0) {
                        drawPendingText(bufferSource, fr, pending, pendingStartX, color, displayMode, matrix);
                        pending.setLength(0);
                    }
                    BitmapFont.Glyph glyph = font.getGlyph(cp);
                    float gx = x + glyph.x() * unitToPixel;
                    float gy = glyph.y() * unitToPixel;
                    float gw = glyph.width() * unitToPixel;
                    float gh = glyph.height() * unitToPixel;
                    // The four corners go top-left, bottom-left, bottom-right, top-right of the
                    // glyph box, each with its matching u/v corner.
                    addVertex(vertexConsumer, matrix, gx, gy, glyph.u0(), glyph.v0(), r, g, b, a, font.getVertexSpacing());
                    addVertex(vertexConsumer, matrix, gx, gy + gh, glyph.u0(), glyph.v1(), r, g, b, a, font.getVertexSpacing());
                    addVertex(vertexConsumer, matrix, gx + gw, gy + gh, glyph.u1(), glyph.v1(), r, g, b, a, font.getVertexSpacing());
                    addVertex(vertexConsumer, matrix, gx + gw, gy, glyph.u1(), glyph.v0(), r, g, b, a, font.getVertexSpacing());
                    x += glyph.advance() * unitToPixel;
                } else {
                    // Non-drawable code points collect into one run that starts at the x where the
                    // run began; x advances by the width fr.method_1727 gives for each code point.
                    if (pending.length() == 0) {
                        pendingStartX = x;
                    }
                    pending.appendCodePoint(cp);
                    x += (float) fr.method_1727(new String(Character.toChars(cp)));
                }
            }

            // Draws a run still left at the end of the text.
            if (pending.length() > 0) {
                drawPendingText(bufferSource, fr, pending, pendingStartX, color, displayMode, matrix);
            }
        }

        private static void drawPendingText(class_4597.class_4598 bufferSource, class_327 fr, CharSequence pending, float startX, int color, class_327.class_6415 displayMode, Matrix4f matrix) {
            // Skips the call when there is nothing to draw or when bufferSource or fr is null;
            // runs are drawn without shadow and with the same 0xF000F0 value as the centered path.
            if (bufferSource == null || fr == null || pending.length() <= 0) {
                return;
            }
            fr.method_27521(pending.toString(), startX, 0.0f, color, false, matrix, bufferSource, displayMode, 0, 0xF000F0);
        }

        /**
         * A code point without a glyph is skipped without moving x; a glyph that is not drawable
         * still advances x, so it acts as a gap.
         */
        private static void drawSpriteGlyphs(class_4588 vertexConsumer, Matrix4f matrix, BitmapFont font, String text,
                                           float startX, float y, int color, float scale) {
            int a = (color >>> 24) & 255;
            int r = (color >> 16) & 255;
            int g = (color >> 8) & 255;
            int b = color & 255;

            float x = startX;
            int idx = 0;
            while (idx < text.length()) {
                int cp = text.codePointAt(idx);
                idx += Character.charCount(cp);
                BitmapFont.Glyph glyph = font.getGlyph(cp);
                if (glyph == null) {
                    continue;
                }
                if (glyph.drawable()) {
                    float gx = x + glyph.x() * scale;
                    float gy = y + glyph.y() * scale;
                    float gw = glyph.width() * scale;
                    float gh = glyph.height() * scale;
                    addVertex(vertexConsumer, matrix, gx, gy, glyph.u0(), glyph.v0(), r, g, b, a, font.getVertexSpacing());
                    addVertex(vertexConsumer, matrix, gx, gy + gh, glyph.u0(), glyph.v1(), r, g, b, a, font.getVertexSpacing());
                    addVertex(vertexConsumer, matrix, gx + gw, gy + gh, glyph.u1(), glyph.v1(), r, g, b, a, font.getVertexSpacing());
                    addVertex(vertexConsumer, matrix, gx + gw, gy, glyph.u1(), glyph.v0(), r, g, b, a, font.getVertexSpacing());
                }
                x += glyph.advance() * scale;
            }
        }

        private static void addVertex(class_4588 vertexConsumer, Matrix4f matrix, float x, float y, float u, float v, int r, int g, int b, int a, float vertexSpacing) {
            // Flips y before transforming, then sets uv, colour and the font's vertex spacing on
            // the vertex.
            vertexConsumer.method_22918(matrix, x, -y, 0.0F).method_22913(u, v).method_1336(r, g, b, a).method_75298(vertexSpacing);
        }

        private static Matrix4f buildModelMatrix(class_4587 poseStack, double dx, double dy, double dz, float yaw, float scale) {
            // Pushes, translates to the anchor offset, rotates about Y by the text yaw and scales,
            // then copies the top pose and pops; the copy stays valid after the pop, and poseStack
            // is left as the caller passed it.
            poseStack.method_22903();
            poseStack.method_22904(dx, dy, dz);
            poseStack.method_22907(
                new Quaternionf().rotationY((float) Math.toRadians(yaw))
            );
            poseStack.method_22905(scale, scale, scale);

            Matrix4f matrix = new Matrix4f(poseStack.method_23760().method_23761());
            poseStack.method_22909();
            return matrix;
        }

        /**
         * Returns field_33993 when the settings report support, otherwise field_33994; drawText
         * also uses this choice to pick the MSDF render type.
         */
        private static class_327.class_6415 pickDisplayMode() {
            ThemeSetting settings = ThemeSetting.getInstance();
            if (settings != null && settings.isSupported()) {
                return class_327.class_6415.field_33993;
            }
            return class_327.class_6415.field_33994;
        }

        /**
         * Seed-mixed keys built like stringKeys; the decode method below reads only the first key.
         */
        private static int[] decryptKeys = {
            0xb4073d35 ^ StringDecoder.keySeed() ^ 0xaa7a8a5b,
            0xfb00ebf8 ^ StringDecoder.keySeed() ^ 0x5ed2dfd9,
            0xcbe717ca ^ StringDecoder.keySeed() ^ 0x66e19194,
            0x1714e643 ^ StringDecoder.keySeed() ^ 0x9110a7fc
        };

        // Looked up by name through decryptTarget().
        private static String あよこねべひやぐつらのもぞつたち(String name) {
            return StringDecoder.decodeString(name, decryptKeys[0], 0x72111764 ^ StringDecoder.keySeed() ^ 0x6899c2a2);
        }

        /**
         * Uses the same cached call-site scheme as splitDelimiter, with slots 3 to 5: slot 3 holds
         * the site, slot 4 the bootstrap handle, and slot 5 the handle to the decode method
         * declared above.
         */
        private static String fontPath(String raw) {
            CallSiteLinker fontPathLinkage = CallSiteLinker.cells.get(3);
            if (fontPathLinkage == null) {
                try {
                    fontPathLinkage = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrap(), MethodHandles.lookup(),
                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                            stringMethodType(), decryptTarget()),
                        null
                    );
                } catch (LinkageError e) {
                    fontPathLinkage = CallSiteLinker.keep(3, null, e);
                }
            }
            try {
                return (String) ((CallSite) fontPathLinkage.value()).getTarget().invokeExact(raw);
            } catch (Throwable e) {
                throw CallSiteLinker.pass(e);
            }
        }

        /**
         * Caches the BootstrapHost bootstrap handle in slot 4, converting reflective failures into
         * a cached LinkageError.
         */
        private static MethodHandle bootstrap() {
            CallSiteLinker bootstrapLinkage = CallSiteLinker.cells.get(4);
            if (bootstrapLinkage == null) {
                try {
                    bootstrapLinkage = CallSiteLinker.keep(4,
                        MethodHandles.lookup().findStatic(BootstrapHost.class,
                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                            bootstrapMethodType()),
                        null
                    );
                } catch (ReflectiveOperationException e) {
                    bootstrapLinkage = CallSiteLinker.keep(4, null, CallSiteLinker.failure(e));
                } catch (LinkageError e) {
                    bootstrapLinkage = CallSiteLinker.keep(4, null, e);
                }
            }
            return (MethodHandle) bootstrapLinkage.value();
        }

        private static MethodType bootstrapMethodType() {
            return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
        }

        private static MethodType stringMethodType() {
            return MethodType.methodType(String.class, String.class);
        }

        /**
         * Finds the decode method by its name string and the (String)String type; if the two stop
         * matching, the lookup fails with a NoSuchMethodError that stays cached in slot 5.
         */
        private static MethodHandle decryptTarget() {
            CallSiteLinker decryptLinkage = CallSiteLinker.cells.get(5);
            if (decryptLinkage == null) {
                try {
                    decryptLinkage = CallSiteLinker.keep(5,
                        MethodHandles.lookup().findStatic(FloatingLyric.class,
                            "\u3042\u3088\u3053\u306d\u3079\u3072\u3084\u3050\u3064\u3089\u306e\u3082\u305e\u3064\u305f\u3061",
                            stringMethodType()),
                        null
                    );
                } catch (ReflectiveOperationException e) {
                    decryptLinkage = CallSiteLinker.keep(5, null, CallSiteLinker.failure(e));
                } catch (LinkageError e) {
                    decryptLinkage = CallSiteLinker.keep(5, null, e);
                }
            }
            return (MethodHandle) decryptLinkage.value();
        }
    }

    /**
     * Write-once cache for linking results: each slot holds either a value or the LinkageError met
     * while producing it.
     */
    private static final class CallSiteLinker {
        /**
         * Six slots: 0 to 2 serve splitDelimiter, and 3 to 5 serve fontPath.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result, so when threads race, each reads back the
         * same winner.
         */
        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        /**
         * Rethrows a stored error on every call, so a failed link fails the same way each time.
         */
        Object value() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type, target) and checks that the result is a
         * CallSite whose target type equals args[2]; Errors pass through, and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, invokes the bootstrap, and passes
         * the result through an identity handle for the Class in args[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: its cause if that already is
         * one, otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError, or
         * IncompatibleClassChangeError for anything else, with the cause attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
