/*
 * Draws a now-playing card with a cover image, a title and artist panel with a seek bar, and a
 * lyrics strip below, and turns four navigation keys into playback shortcuts. Each render call
 * runs buildCard first. It reads the pending track and the lyrics repository, advances three
 * tweens, resizes the label and captures everything in an immutable CoverCard. drawCard then
 * paints only from that snapshot. The last title, artist, track key and lyric lines stay in fields
 * so the card can keep drawing while it fades out, and fixed texts come from helpers that lazily
 * link and cache call sites through the nested Linkage class.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2960;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Cover card showing the current track's cover, title, artist, seek bar and lyrics.
 */
public final class NowPlayingHud extends AnimatedLabel {
    /**
     * Base sizes in unscaled units, each multiplied by the GuiScaler scale in buildCard or
     * drawCard. At scale 1 the card width is 34 + 4 + 118 = 156.
     */
    private static final float COVER_SIZE = 34.0f;
    private static final float GAP = 4.0f;
    private static final float WIDTH = 118.0f;
    private static final float PAD = 7.0f;
    private static final float LINE_STEP = 9.5f;

    /**
     * Font sizes, also multiplied by scale. Title and artist sizes are applied in drawCard, while
     * the lyric and next sizes are scaled in buildCard and carried in the record.
     */
    private static final float TITLE_SIZE = 7.6f;
    private static final float ARTIST_SIZE = 6.4f;
    private static final float LYRIC_SIZE = 7.4f;
    private static final float NEXT_SIZE = 6.6f;
    /** The weight the title, artist and lyrics are drawn in. */
    private static final FontWeight2 font = titleStyle;

    /**
     * PANEL_SPEED and ARTIST_SPEED are passed to startWith for the panel and lyric tweens.
     * FLASH_MS is how long the shortcut flash takes to fade linearly to zero.
     */
    private static final float PANEL_SPEED = 0.26f;
    private static final float ARTIST_SPEED = 0.24f;
    private static final long FLASH_MS = 420L;

    // string decoding keys (placeholders); must be set before any string below is decoded
    private static int[] decodeKeys = {0, 0, 0, 0};

    /**
     * Built once during class initialization from two helper strings. That links cells 0 and 3
     * when the class loads, and its toString is used as the texture id in drawPlaceholder.
     */
    private static final class_2960 PLACEHOLDER_ID = class_2960.method_60655(placeholderNamespace(""),
            placeholderPath(""));

    /**
     * panelTween drives the whole card's alpha. titleTween's value becomes the cover pulse, and
     * artistTween's value becomes the lyric fade and slide.
     */
    private final Tween4 panelTween = new Tween4();
    private final Tween4 titleTween = new Tween4();
    private final Tween4 artistTween = new Tween4();
    /**
     * Copied from the live track on every active frame so the card can still show them while it
     * fades out after playback stops.
     */
    private String lastTitle = "";
    private String lastArtist = "";
    private String lastTrackKey = "";
    /**
     * The lyric lines currently on screen, compared each frame with the freshly computed lines to
     * detect a change and restart the lyric tween.
     */
    private String lyricLine = "";
    private String nextLine = "";
    /**
     * Time of the last handled shortcut. The value 0 means none yet, and that disables the flash.
     */
    private long lastSkipMillis;

    /**
     * The name and category come from helper strings, and the four numbers go unchanged to
     * AnimatedLabel. Hub registration is what makes onKeyInput receive events, and any failure
     * during it is swallowed so construction still succeeds without shortcuts.
     */
    public NowPlayingHud() {
        super(labelName(""), labelCategory(""), 520.0f, 190.0f, 156.0f, 72.0f);
        try {
            ClientMod2 app = ClientMod2.getInstance();
            if (app != null && app.getHub() != null) {
                app.getHub().register(this);
            }
        } catch (Throwable ignored) {
            // registration failures are ignored
        }
    }

    /**
     * Reacts only to key presses made with no screen open and with client.field_1724 present. It
     * also requires the GuiScaler to be enabled and its filter to match the shortcut key.
     */
    @EventHandler2
    private void onKeyInput(KeyInputEvent event) {
        // action 1 = key press
        if (event == null || event.action() != 1 || event.screen() != null || client.field_1724 == null) {
            return;
        }
        GuiScaler hud = GuiScaler.getInstance();
        if (hud == null || !hud.isEnabled3() || !GuiScaler.matchesFilter(shortcutFilterKey(""))) {
            return;
        }

        PlayerManager manager = PlayerManager.getInstance();
        // GLFW key codes: 264 down, 265 up, 268 home, 269 end
        switch (event.key()) {
            // Down calls skipPrevious and up calls skipNext. Home and End both call
            // togglePlayPause.
            case 264 -> manager.skipPrevious();
            case 265 -> manager.skipNext();
            case 268 -> manager.togglePlayPause();
            case 269 -> manager.togglePlayPause();
            // Any other key returns here, before the timestamp is set, so only the four handled
            // keys trigger the flash.
            default -> {
                return;
            }
        }
        lastSkipMillis = System.currentTimeMillis();
    }

    @Override
    public void render() {
        // buildCard returns null once the card is fully hidden, and then nothing is drawn this
        // frame.
        CoverCard model = buildCard();
        if (model != null) {
            drawCard(model);
        }
    }

    /**
     * Collects all per-frame state and returns null when the card should not be visible. Calling
     * it advances the tweens and mutates the last-shown fields, so it must run exactly once per
     * frame, before drawCard.
     */
    private CoverCard buildCard() {
        float scale = GuiScaler.getScale(scaleKey(""));
        TrackInfo track = PlayerManager.getInstance().getPendingTrack();
        // A track counts as active only when it is non-null, has a title and is playing. Preview
        // mode applies only when nothing is active and isInMenu is true.
        boolean active = track != null && track.hasTitle() && track.isPlaying();
        boolean preview = !active && isInMenu();
        boolean show = active || preview;

        // The tween is ticked before its target is reset each frame. The target is 1 with an
        // ease-out curve while shown, and 0 with an ease-in curve otherwise.
        panelTween.tick();
        panelTween.startWith(show ? 1.0 : 0.0, PANEL_SPEED,
                show ? Easings2.EASE_OUT_EXPO : Easings2.EASE_IN_EXPO, true);
        float panelVisibility = panelTween.getFloatValue();

        // Once playback stops, show becomes false but the card stays visible until the panel value
        // drops to 0.01 and the tween stops running, which lets the fade-out finish.
        boolean visible = show || panelVisibility > 0.01f || panelTween.isRunning();
        setLabelVisible(visible);
        if (!visible) {
            return null;
        }

        String title;
        String artist;
        String coverId = null;
        float progress = 0.0f;
        String nowLineText;
        String nextLineText;
        String trackKey;

        // Text comes from one of three sources: fixed preview strings, the live track, or the
        // remembered fields while fading out.
        if (preview) {
            title = previewTitle("");
            artist = previewArtist("");
            trackKey = previewTrackKey("");
            nowLineText = previewLyric("");
            nextLineText = previewNextLyric("");
        } else if (active) {
            title = track.getTitle();
            artist = track.getArtist();
            trackKey = track.trackKey();
            lastTitle = title;
            lastArtist = artist;
            // If no cover texture is registered, coverId stays null and drawCard falls back to the
            // placeholder image.
            class_2960 coverTexture = TextureCache.registerTexture(track.getCoverArt());
            coverId = coverTexture != null ? coverTexture.toString() : null;
            long position = track.estimatePosition(0L);
            long duration = track.getDuration();
            // Progress is position over duration, clamped to the range 0 to 1. For example, 90000
            // of 180000 gives 0.5, and a position past the end gives 1. A duration of zero or less
            // leaves progress at 0, which also avoids dividing by zero.
            if (duration > 0L) {
                progress = Math.max(0.0f, Math.min(1.0f, (float) position / (float) duration));
            }
            LyricsRepository repo = LyricsRepository.getInstance();
            TimedText line = repo.lineAt(position);
            // Fetches at most two lines after the current position. These serve either as the
            // upcoming line or as replacements when no line is current.
            List<TimedText> next = repo.linesAfter(position, 2);
            nowLineText = line != null ? trimOrEmpty(line.text()) : "";
            nextLineText = "";
            if (!nowLineText.isBlank()) {
                if (!next.isEmpty()) {
                    nextLineText = trimOrEmpty(next.get(0).text());
                }
            } else if (!next.isEmpty()) {
                nowLineText = trimOrEmpty(next.get(0).text());
                if (next.size() > 1) {
                    nextLineText = trimOrEmpty(next.get(1).text());
                }
            }
            // If the current line is still blank, it shows the loading or failed status text. With
            // neither status, the line stays empty.
            if (nowLineText.isBlank()) {
                if (repo.isLoading()) {
                    nowLineText = loadingText("");
                } else if (repo.isFailed()) {
                    nowLineText = failedText("");
                }
            }
        } else {
            title = lastTitle;
            artist = lastArtist;
            trackKey = lastTrackKey;
            nowLineText = lyricLine;
            nextLineText = nextLine;
        }

        // On a new track key, both tweens restart from 0 and the new lines are adopted directly.
        // The change test below then sees equal values and does not reset a second time.
        if (!trackKey.equals(lastTrackKey)) {
            lastTrackKey = trackKey;
            titleTween.setValue(0.0);
            artistTween.setValue(0.0);
            lyricLine = nowLineText;
            nextLine = nextLineText;
        }
        titleTween.tick();
        // The tween is re-targeted to 1 every frame, so the cover pulse grows back to full size
        // after each reset.
        titleTween.startWith(1.0, 0.42f, Easings2.EASE_OUT_EXPO, true);
        // A change in either lyric line restarts the lyric tween, which makes the new text fade
        // and slide in.
        if (!nowLineText.equals(lyricLine) || !nextLineText.equals(nextLine)) {
            lyricLine = nowLineText;
            nextLine = nextLineText;
            artistTween.setValue(0.0);
        }
        artistTween.tick();
        artistTween.startWith(1.0, ARTIST_SPEED, Easings2.EASE_OUT_EXPO, true);

        // Layout at scale 1: width = 156, and height = 34 + 4 + (7 * 2 + 9.5) = 61.5 with one
        // lyric line, or 71 when an upcoming line adds another 9.5.
        float coverSize = COVER_SIZE * scale;
        float gap = GAP * scale;
        float pad = PAD * scale;
        float line = LINE_STEP * scale;
        float width = coverSize + gap + WIDTH * scale;
        boolean showUpcoming = !nextLine.isBlank();
        float textLines = showUpcoming ? 2.0f : 1.0f;
        float lyricsHeight = pad * 2.0f + line * textLines;
        float height = coverSize + gap + lyricsHeight;
        // The computed size is handed to setPosition before the label's x, y, width and height are
        // read into the record below.
        setPosition(width, height);

        // Linear decay: 105 ms after a shortcut, the strength is 1 - 105 / 420 = 0.75. At 420 ms
        // or later it stays 0.
        float flashStrength = 0.0f;
        if (lastSkipMillis > 0L) {
            long age = System.currentTimeMillis() - lastSkipMillis;
            if (age < FLASH_MS) {
                flashStrength = 1.0f - age / (float) FLASH_MS;
            }
        }

        // The constructor arguments are positional and must match CoverCard's component order
        // exactly. Several of them are floats, so a swap would still compile.
        return new CoverCard(
                panelVisibility, label.getX(), label.getY(), label.getWidth(), label.getHeight(), scale,
                title, artist, coverId, progress,
                lyricLine, nextLine, showUpcoming, titleTween.getFloatValue(),
                artistTween.getFloatValue(),
                coverSize, gap, pad, line, LYRIC_SIZE * scale, NEXT_SIZE * scale,
                flashStrength, preview, active
        );
    }

    /**
     * Paints three regions: the cover square at the top left, the info panel to its right at the
     * same height, and the lyrics strip across the full width below both.
     */
    private void drawCard(CoverCard model) {
        float scale = model.scale;
        // The pulse runs from 0.92 at tween value 0 to 1.0 at value 1. The inset keeps the cover
        // centred. For example, a 34-unit cover at value 0 draws at 31.28 with a 1.36 inset on
        // each side.
        float scalePulse = 0.92f + 0.08f * model.cover;
        float coverDraw = model.coverSize * scalePulse;
        float coverInset = (model.coverSize - coverDraw) / 2f;
        float coverX = model.x + coverInset;
        float coverY = model.y + coverInset;
        float radius = 9.0f * scale;
        float panelRadius = 9.0f * scale;

        // With a texture, it draws a glow, the image and a faint blur at alpha 58/255. Without
        // one, the placeholder is drawn only in preview or active mode, so a fading card without
        // art shows no cover.
        if (model.artId != null) {
            ShapeRenderer.drawGlow(coverX, coverY, coverDraw, coverDraw, radius, 15.0f, 1.2f,
                    AlphaUtil.alphaMask(model.alpha));
            RenderSystem2.drawTexture(model.artId, coverX, coverY, coverDraw, coverDraw, radius,
                    ColorUtil2.argb(255, 255, 255, Math.round(255.0f * model.alpha)));
            if (model.alpha > 0.02f) {
                RenderSystem2.drawBlur(coverX, coverY, coverDraw, coverDraw, radius, 0.7f * scale,
                        ColorUtil2.argb(255, 255, 255, Math.round(58.0f * model.alpha)));
            }
        } else if (model.preview || model.hasTrack) {
            drawPlaceholder(model, coverX, coverY, coverDraw, radius);
        }

        float infoX = model.x + model.coverSize + model.gap;
        float infoY = model.y;
        // The info panel spans the card width minus the cover and gap, clamped at zero so a narrow
        // label cannot produce a negative size.
        float infoWidth = Math.max(0.0f, model.width - (model.coverSize + model.gap));
        float infoHeight = model.coverSize;
        ShapeRenderer.drawGlow(infoX, infoY, infoWidth, infoHeight, panelRadius, 15.0f, 1.2f,
                AlphaUtil.alphaMask(model.alpha));
        // The shortcut flash is a white blur over the info panel with alpha 0.65 * flash * panel
        // alpha.
        if (model.flash > 0.01f) {
            RenderSystem2.drawBlur(infoX, infoY, infoWidth, infoHeight, panelRadius, 0.9f * scale,
                    ColorUtil2.multiplyAlpha(AlphaUtil.whiteColor(1.0f), 0.65f * model.flash * model.alpha));
        }

        float textX = infoX + model.pad;
        float textWidth = Math.max(0.0f, infoWidth - model.pad * 2.0f);
        // Title and artist are trimmed to the padded panel width with trimToWidth. A blank artist
        // is replaced by the unknown-artist text before trimming.
        String t = trimToWidth(model.title, font, TITLE_SIZE * scale, textWidth);
        String a = trimToWidth(model.artist.isBlank() ? unknownArtistText("") : model.artist,
                font, ARTIST_SIZE * scale, textWidth);
        float titleY = infoY + 5.5f * scale;
        float artistY = titleY + 9.2f * scale;
        RenderSystem2.drawString(font, t, textX, titleY, TITLE_SIZE * scale,
                AlphaUtil.textColor(0, 2, model.alpha));
        RenderSystem2.drawString(font, a, textX, artistY, ARTIST_SIZE * scale,
                ColorUtil2.argb(255, 255, 255, Math.round(152.0f * model.alpha)));

        float barX = infoX + model.pad;
        float barWidth = Math.max(0.0f, infoWidth - model.pad * 2.0f);
        // The seek bar sits 7.5 scaled units above the panel bottom and is 2.2 units tall, with a
        // dim track drawn at alpha 26/255.
        float barY = infoY + infoHeight - 7.5f * scale;
        float barHeight = 2.2f * scale;
        RenderSystem2.fillRoundRect(barX, barY, barWidth, barHeight, barHeight * 0.5f,
                ColorUtil2.argb(255, 255, 255, Math.round(26.0f * model.alpha)));
        float fill = barWidth * Math.max(0.0f, Math.min(1.0f, model.progress));
        // Very small fills are skipped. For example, a 110-unit bar at progress 0.004 would be
        // 0.44 wide, which is under 0.5, so no fill is drawn.
        if (fill > 0.5f) {
            RenderSystem2.fillRoundRect(barX, barY, fill, barHeight, barHeight * 0.5f,
                    ColorUtil2.multiplyAlpha(AlphaUtil.whiteColor(1.0f), model.alpha));
        }

        float lyricsY = model.y + model.coverSize + model.gap;
        // The lyrics strip takes whatever height remains below the cover and gap, clamped at zero.
        float lyricsHeight = Math.max(0.0f, model.height - (model.coverSize + model.gap));
        ShapeRenderer.drawGlow(model.x, lyricsY, model.width, lyricsHeight, panelRadius, 15.0f, 1.2f,
                AlphaUtil.alphaMask(model.alpha));

        float lyricAlpha = model.alpha * model.lyricAlpha;
        // The combined alpha multiplies panel visibility by lyric fade. At 0.02 or below, the
        // marker and lyric text are skipped entirely.
        if (lyricAlpha <= 0.02f) {
            return;
        }

        // The slide offset is 3.5 scaled units at lyric value 0 and shrinks to 0 at value 1, so
        // fresh text rises into place as it fades in.
        float slide = (1.0f - model.lyricAlpha) * 3.5f * scale;
        float textXLyric = model.x + model.pad;
        float currentY = lyricsY + model.pad + slide;
        float markerWidth = 1.4f * scale;
        RenderSystem2.fillRoundRect(textXLyric, currentY + 0.5f * scale, markerWidth,
                model.lyricSize - 1.0f * scale, markerWidth * 0.5f,
                ColorUtil2.multiplyAlpha(AlphaUtil.whiteColor(1.0f), lyricAlpha));

        float textAfterMarker = textXLyric + markerWidth + 3.6f * scale;
        // At scale 1 the text starts 7 + 1.4 + 3.6 = 12 units in from x, so the available width is
        // 156 - 12 - 7 = 137.
        float available = Math.max(0.0f, model.width - (textAfterMarker - model.x) - model.pad);
        String current = trimToWidth(model.lyric, font, model.lyricSize, available);
        RenderSystem2.drawString(font, current, textAfterMarker, currentY, model.lyricSize,
                ColorUtil2.multiplyAlpha(AlphaUtil.whiteColor(1.0f), lyricAlpha));

        // The upcoming line is drawn one line step below the current one at 55% of its alpha,
        // using the same available width.
        if (model.showUpcoming) {
            float upcomingAlpha = lyricAlpha * 0.55f;
            float upcomingY = currentY + model.lineStep;
            String upcoming = trimToWidth(model.upcoming, font, model.nextSize, available);
            RenderSystem2.drawString(font, upcoming, textAfterMarker, upcomingY, model.nextSize,
                    ColorUtil2.argb(255, 255, 255, Math.round(255.0f * upcomingAlpha)));
        }
    }

    /**
     * Draws the fallback cover image inset by 10% on each side. For example, size 34 gives an
     * inset of 3.4 and a drawn size of 27.2, with the corner radius reduced to 70%.
     */
    private void drawPlaceholder(CoverCard model, float x, float y, float size, float radius) {
        float alpha = model.alpha;
        ShapeRenderer.drawGlow(x, y, size, size, radius, 15.0f, 1.2f, AlphaUtil.alphaMask(alpha));
        float inset = size * 0.1f;
        float drawSize = size - inset * 2f;
        RenderSystem2.drawTexture(PLACEHOLDER_ID.toString(), x + inset, y + inset, drawSize, drawSize,
                radius * 0.7f, ColorUtil2.argb(255, 255, 255, Math.round(255.0f * alpha)));
        if (alpha > 0.02f) {
            RenderSystem2.drawBlur(x + inset, y + inset, drawSize, drawSize, radius * 0.7f, 0.6f * model.scale,
                    ColorUtil2.argb(255, 255, 255, Math.round(30.0f * alpha)));
        }
    }

    /**
     * Turns null into an empty string and strips surrounding whitespace, so the blank checks in
     * buildCard never see null.
     */
    private static String trimOrEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Passes the first decodeKeys entry and the XOR of two constants with StringDecoder.seed() as
     * the key arguments. decoderHandle looks this method up by name and (String)String type, so
     * renaming it or changing its signature makes that lookup fail.
     */
    private static String decodeString(String s) {
        return StringDecoder.decode(s, decodeKeys[0], 0x8a6eda7b ^ StringDecoder.seed() ^ 0xc99be326);
    }

    /**
     * Cell 0. The first call links a call site by invoking the BootstrapHost handle with a lookup,
     * a name, the (String)String type and decoderHandle, and caches the result or the
     * LinkageError. Every later call reuses the cached site or rethrows the cached error.
     */
    private static String placeholderNamespace(String encoded) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (String)String, which Linkage.site
            // has already verified. Anything thrown passes through pass unchanged, even checked
            // exceptions.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1. Finds a static method on BootstrapHost with bootstrapType's signature and caches the
     * handle, or caches the failure after Linkage.failure converts it to a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows the cached error, so a failed lookup fails the same way on every call
        // instead of being retried.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This matches the standard call-site bootstrap shape: lookup, name and method type, plus
        // one extra MethodHandle argument.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Every text helper and decodeString share this (String)String type, and Linkage.site requires
     * each linked target to have it.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. Looks up this class's own decodeString and caches the handle, which is then handed
     * to the bootstrap as its extra argument.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(NowPlayingHud.class,
                        "decodeString", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 3, the path half of PLACEHOLDER_ID, and linked during class initialization.
     */
    private static String placeholderPath(String encoded) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4, supplying the label name passed to the superclass constructor.
     */
    private static String labelName(String encoded) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5, the label category passed to the superclass constructor.
     */
    private static String labelCategory(String encoded) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6, the filter key that onKeyInput checks with GuiScaler.matchesFilter.
     */
    private static String shortcutFilterKey(String encoded) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, the key used to read the scale from GuiScaler on every frame.
     */
    private static String scaleKey(String encoded) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cells 8 to 12 supply the preview title, artist, track key, lyric and next lyric used while
     * isInMenu shows the sample card.
     */
    private static String previewTitle(String encoded) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String previewArtist(String encoded) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String previewTrackKey(String encoded) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String previewLyric(String encoded) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String previewNextLyric(String encoded) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cells 13 and 14 supply the status texts shown when no lyric line is available and the
     * repository is loading or has failed.
     */
    private static String loadingText(String encoded) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String failedText(String encoded) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15, shown in place of a blank artist.
     */
    private static String unknownArtistText(String encoded) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Immutable snapshot passed from buildCard to drawCard. The alpha comes from panelTween, cover
     * from titleTween and lyricAlpha from artistTween. Sizes are already scaled, except scale
     * itself, which drawCard applies to its own constants.
     */
    private record CoverCard(
            float alpha,
            float x,
            float y,
            float width,
            float height,
            float scale,
            String title,
            String artist,
            String artId,
            float progress,
            String lyric,
            String upcoming,
            boolean showUpcoming,
            float cover,
            float lyricAlpha,
            float coverSize,
            float gap,
            float pad,
            float lineStep,
            float lyricSize,
            float nextSize,
            float flash,
            boolean preview,
            boolean hasTrack
    ) {
    }

    /** Lazily links call sites and method handles and caches them, or the linkage error, per cell. */
    private static final class Linkage {
        /**
         * Sixteen slots, one for each index from 0 to 15 used by the helper methods above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only when the slot is empty. If two threads race, both
         * return whichever entry was stored first.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the linked object, or throws the stored error on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the arguments in order, then checks that the result is a
         * CallSite whose target type equals arguments[2], the requested MethodType. Errors
         * propagate unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. It then passes the
         * bootstrap's result through an identity handle for the class in arguments[2], which casts
         * it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns an existing LinkageError cause directly. Otherwise it maps the exception type:
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the exception's own cause when one exists, and otherwise
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so any throwable, including a checked one, is
         * rethrown as-is. The RuntimeException return type lets callers write throw pass(...) so
         * the compiler sees the method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
