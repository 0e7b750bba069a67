/*
 * Draws an animated panel for one entity: a head or initial tile, a censored name, a health
 * number, an optional second amount, and two stacked gradient bars. render asks buildPanel for a
 * HudPanel snapshot, chosen by findTarget and faded through panelSmoother, then renderPanel
 * derives the layout and colors and draws them. Health and the second bar animate through Tween4
 * instances and an exponential smoother whose state lives in instance fields across calls and is
 * reset when the entity id changes. Display strings and scale keys come from static helpers that
 * link a CallSite once and cache it, or the error raised while linking it, in Linkage.cells.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3966;
import net.minecraft.class_742;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class TargetHud2 extends AnimatedLabel {
    /**
     * Drives the whole panel's alpha between 0 and 1, so the panel can fade out after its entity
     * is lost.
     */
    private final Tween4 panelSmoother = new Tween4();
    private final Tween4 healthSmoother = new Tween4();
    private final Tween4 primaryBarSmoother = new Tween4();
    private final Tween4 secondaryBarSmoother = new Tween4();
    private class_1309 lastTarget;
    /**
     * A negative value means the smoother was never seeded; updateHealthState seeds it from the
     * first ratio only, so later entity switches animate from the previous bar width instead of
     * jumping.
     */
    private float smoothedHealth = -1.0f;
    /**
     * Zero means no earlier call has been timed, and updateHealthState then assumes a step of
     * 0.016.
     */
    private long lastFrameNanos = 0L;
    private float defaultMaxHealth = 20.0f;
    /**
     * Starting at Integer.MIN_VALUE makes the first entity take the reset branch in
     * updateHealthState, unless its id is itself Integer.MIN_VALUE.
     */
    private int lastHealthTargetId = Integer.MIN_VALUE;
    /**
     * Kept apart from lastHealthTargetId because updateBarState resets its own two smoothers on
     * its own schedule.
     */
    private int lastBarTargetId = Integer.MIN_VALUE;
    // Keys for the string decoder, mixed with the decoder's runtime key.
    private static int[] decodeKeys = {
            0xc2f4ef4a ^ StringDecoder.runtimeKey() ^ 0x76e9f428,
            0xf6f3235f ^ StringDecoder.runtimeKey() ^ 0xa02b4b5e,
            0x70ed5c5a ^ StringDecoder.runtimeKey() ^ 0x516b1476,
            0xb6c9b04c ^ StringDecoder.runtimeKey() ^ 0xe3d67089};

    public TargetHud2() {
        // The last two numbers reappear in buildPanel, where they are multiplied by the layout
        // scale on each call.
        super(nameString(""), descriptionString(""),
                140.0f, 130.0f,
                100.0f, 36.0f);
    }

    @Override
    public void render() {
        // A null panel means the fade has finished or no entity could be found, so nothing is
        // drawn.
        final HudPanel panel = this.buildPanel();
        if (panel != null) {
            this.renderPanel(panel);
        }
    }

    private HudPanel buildPanel() {
        class_1309 target = this.findTarget();
        // The preview case applies only when no target was found, isInMenu holds and
        // client.field_1724 exists; field_1724 then stands in as the shown entity.
        final boolean showFallback = target == null && this.isInMenu() && this.client.field_1724 != null;
        final boolean wantVisible = target != null || showFallback;

        // tick runs before startWith and before the alpha is read, so the tween advances on each
        // buildPanel call and keeps fading out after the target is gone.
        this.panelSmoother.tick();
        this.panelSmoother.startWith(wantVisible ? 1.0 : 0.0, 0.24f,
                wantVisible ? Easings2.EASE_OUT_EXPO : Easings2.EASE_IN_EXPO, true);
        final float alpha = this.panelSmoother.getFloatValue();
        // Visibility is kept while the panel is wanted, while alpha is above 0.01, or while the
        // tween still runs, so a fade-out finishes drawing.
        this.setLabelVisible(wantVisible || alpha > 0.01f || this.panelSmoother.isRunning());
        // Returns null only when the panel is fully transparent and the tween is idle; a partly
        // faded panel is still built.
        if (alpha <= 0.0f && !this.panelSmoother.isRunning()) {
            return null;
        }

        // Fallback order: the preview entity, then a fresh target (remembered in lastTarget), then
        // lastTarget while method_5805 holds, then client.field_1724. For example, if the target
        // is lost at alpha 0.6, the old entity stays on screen during the fade until it fails
        // method_5805.
        if (showFallback) {
            target = this.client.field_1724;
        } else if (target != null) {
            this.lastTarget = target;
        } else if (this.lastTarget != null && this.lastTarget.method_5805()) {
            target = this.lastTarget;
        } else if (this.client.field_1724 != null) {
            target = this.client.field_1724;
        }
        if (target == null) {
            return null;
        }

        // The position is recomputed from the current scale on each call, so a scale change takes
        // effect without rebuilding the label, and the label bounds are read only after
        // setPosition.
        final float guiScale = GuiScaler.getScale(layoutScaleKey(""));
        this.setPosition(100.0f * guiScale, 36.0f * guiScale);
        return new HudPanel(target, alpha, this.label.getX(), this.label.getY(), this.label.getWidth(), this.label.getHeight());
    }

    private void renderPanel(final HudPanel panel) {
        final float guiScale = GuiScaler.getScale(renderScaleKey(""));
        final String name = PlayerNameHider.censorName(panel.target.method_5477().getString());
        // Health is clamped at 0. barMax is at least 1 and at least health, so the ratio cannot
        // exceed 1 before clamping: health 30 with method_6063 at 20 gives barMax 30 and a ratio
        // of 1.
        final float health = this.healthOf(panel.target);
        final float maxHealth = Math.max(0.0f, panel.target.method_6067());
        final float barMax = Math.max(Math.max(1.0f, panel.target.method_6063()), health);
        final float healthRatio = clamp(health / barMax, 0.0f, 1.0f);
        final HealthState healthState = this.updateHealthState(panel.target, health, healthRatio);
        // Despite its name, maxHealth is passed here as the amount of the second bar, and barMax
        // sets its scale.
        final BarState barState = this.updateBarState(panel.target, maxHealth, barMax);
        final float healthProgress = healthState.progress;
        final float barProgress = barState.progress;
        final String healthText = this.formatNumber(health) + "";
        final String barText = this.formatNumber(barState.textAmount) + "";

        // Example at guiScale 1 with panel x 0 and width 140: contentX 6, headRight 6+21+4=31,
        // rightEdge 134, centerX 82.5; all text is centered in the 31 to 134 gap.
        final float contentX = panel.x + 6.0f * guiScale;
        final float contentY = panel.y + 7.5f * guiScale;
        final float headSize = 21.0f * guiScale;
        final float headRight = contentX + headSize + 4.0f * guiScale;
        final float rightEdge = panel.x + panel.width - 6.0f * guiScale;
        final float centerX = (headRight + rightEdge) * 0.5f;
        final float titleSize = 9.0f * guiScale;
        final float subSize = 7.5f * guiScale;

        // The name is trimmed to the gap width first and then centered on its trimmed width, so a
        // long name stays inside the gap.
        final String titleText = trimToWidth(name, titleStyle, titleSize, rightEdge - headRight);
        final float titleX = centerX - RenderSystem2.measureWidth(titleStyle, titleText, titleSize) * 0.5f;
        final float titleY = panel.y + 6.0f * guiScale;

        // Separator and second amount are measured only while their text is visible; otherwise
        // both widths are 0 and the health number centers by itself.
        final boolean showBarText = barState.textAlpha > 0.01f;
        final float healthWidth = RenderSystem2.measureWidth(titleStyle, healthText, subSize);
        final float dotWidth = showBarText ? RenderSystem2.measureWidth(titleStyle, separatorString(""), subSize) : 0.0f;
        final float barTextWidth = showBarText ? RenderSystem2.measureWidth(titleStyle, barText, subSize) : 0.0f;
        // Health, separator space and second amount are centered as one run, which is why the
        // second amount starts at healthTextX plus both preceding widths.
        final float healthTextX = centerX
                - (healthWidth + dotWidth + barTextWidth) * 0.5f;
        final float healthTextY = panel.y + 17.0f * guiScale;

        final float barX = headRight;
        final float barY = panel.y + 26.0f * guiScale;
        final float barWidth = rightEdge - headRight;

        final int healthColor = AlphaUtil.segmentAlpha(1, 2, panel.alpha);
        // Background alphas scale with panel alpha, so at alpha 0.5 the start color gets
        // round(0x2A*0.5)=21.
        final int barBgStart = ColorUtil2.argb(0x14, 0x3C, 0x8C, Math.round(0x2A * panel.alpha));
        final int barBgEnd = ColorUtil2.argb(0x50, 0x8C, 0xFF, Math.round(0x3A * panel.alpha));
        final int fillStart = AlphaUtil.toAlphaByte(panel.alpha);
        final int fillEnd = AlphaUtil.toAlphaByteSoft(panel.alpha);
        // Red and orange also scale by barAlpha and gray by textAlpha, so the second bar and its
        // text fade apart from the panel; with alpha 0.5 and barAlpha 1, orange gets
        // round(127.5)=128.
        final int redColor = ColorUtil2.argb(0x85, 0x5D, 0x0D, Math.round(245 * panel.alpha * barState.barAlpha));
        final int orangeColor = ColorUtil2.argb(0xFF, 0xDC, 0x3C, Math.round(255 * panel.alpha * barState.barAlpha));
        final int grayColor = ColorUtil2.argb(0xFF, 0xDC, 0x3E, Math.round(255 * panel.alpha * barState.textAlpha));

        // The glow is drawn before everything else so it sits beneath the panel contents.
        ShapeRenderer.drawGlow(panel.x, panel.y, panel.width, panel.height, 6.0f * guiScale, 15.0f, 1.2f, AlphaUtil.glowAlpha(panel.alpha));
        if (panel.target instanceof class_742 player) {
            final String skinName = player.method_52814().comp_1626().comp_3627().toString();
            final int alphaInt = Math.round(255.0f * panel.alpha);
            // Head drawing is skipped at alpha 3 or less. Because headColor then has a nonzero
            // alpha byte, drawOutlinedText can only return false here when skinName is blank.
            if (alphaInt > 3) {
                final int headColor = ColorUtil2.argb(255, 255, 255, alphaInt);
                // The two calls use the UV rectangles 0.125..0.25 and 0.625..0.75 horizontally,
                // both at 0.125..0.25 vertically, of the texture named by skinName, layered at the
                // same spot.
                final boolean drawnTop = this.drawOutlinedText(skinName, contentX, contentY, headSize, 0.125f, 0.125f, 0.25f, 0.25f, headColor);
                final boolean drawnBottom = this.drawOutlinedText(skinName, contentX, contentY, headSize, 0.625f, 0.125f, 0.75f, 0.25f, headColor);
                // The fallback draw runs only when neither layer was drawn.
                if (!drawnTop && !drawnBottom) {
                    RenderSystem2.drawTextFallback(skinName, contentX, contentY, headSize, 6.0f * guiScale, headColor);
                }
            }
        } else {
            final String initialSource = PlayerNameHider.censorName(panel.target.method_5477().getString());
            // Only a class_1657 with a non-empty censored name gets its uppercased first
            // character; any other entity gets fallbackInitialString.
            final String initial = panel.target instanceof class_1657 && !initialSource.isEmpty()
                    ? initialSource.substring(0, 1).toUpperCase()
                    : fallbackInitialString("");
            final float initialWidth = RenderSystem2.measureWidth(boldStyle, initial, 10.0f * guiScale);
            RenderSystem2.drawRoundedRect(contentX, contentY, headSize, headSize, 4.0f * guiScale,
                    ColorUtil2.argb(0x80, 0x80, 0x80, Math.round(0x18 * panel.alpha)));
            // The initial is centered in the tile, plus a 0.5-unit scaled nudge to the right.
            RenderSystem2.drawText(boldStyle, initial,
                    contentX + (headSize - initialWidth) * 0.5f + 0.5f * guiScale,
                    contentY + 4.5f * guiScale, 10.0f * guiScale,
                    ColorUtil2.multiplyAlpha(whiteColor, panel.alpha));
        }

        RenderSystem2.drawText(titleStyle, titleText, titleX, titleY, titleSize,
                AlphaUtil.segmentAlpha(0, 2, panel.alpha));
        RenderSystem2.drawText(titleStyle, healthText, healthTextX, healthTextY,
                subSize, healthColor);
        // Besides textAlpha, the gray color's alpha byte must exceed 3, so nearly invisible text
        // is not drawn; textYOffset slides it while it fades.
        if (showBarText && (grayColor >>> 24) > 3) {
            final float barTextX = healthTextX + healthWidth + dotWidth;
            final float barTextY = healthTextY + barState.textYOffset;
            RenderSystem2.drawText(titleStyle, barText, barTextX, barTextY,
                    subSize, grayColor);
        }

        // The background spans the full width and the health fill is drawn over it at
        // healthProgress, the smoothed ratio, not at the raw ratio.
        RenderSystem2.drawGradientRect(barX, barY, barWidth, 4.0f * guiScale, 1.0f,
                barBgStart, barBgEnd, barBgEnd, barBgStart);
        RenderSystem2.drawGradientRect(barX, barY, barWidth * healthProgress,
                4.0f * guiScale, 1.0f, fillStart, fillEnd, fillEnd, fillStart);
        // The thin second bar occupies the 2 units directly above barY, so it touches the top of
        // the health bar; it is drawn only when visible and non-empty.
        if (barState.barAlpha > 0.01f && barProgress > 0.001f) {
            RenderSystem2.drawGradientRect(barX, barY - 2.0f * guiScale,
                    barWidth * barProgress, 2.0f * guiScale, 1.0f,
                    redColor, orangeColor, orangeColor, redColor);
        }
    }

    private HealthState updateHealthState(final class_1309 entity, final float health, final float ratio) {
        // Detects an entity switch by comparing ids, so the same entity keeps its running
        // animation.
        final boolean changed = entity.method_5628() != this.lastHealthTargetId;
        final long now = System.nanoTime();
        // The step is clamped to 0.001..0.1, so after a two-second pause the blend is
        // 1-e^-0.9≈0.59 rather than an instant jump.
        final float dt = this.lastFrameNanos == 0L ? 0.016f : Math.min(0.1f, Math.max(0.001f, (float) (now - this.lastFrameNanos) / 1.0E9f));
        this.lastFrameNanos = now;
        if (changed) {
            this.lastHealthTargetId = entity.method_5628();
            // On a switch the health tween snaps to the new value, while smoothedHealth keeps
            // easing from where it was unless it was never seeded.
            this.healthSmoother.setValue(health);
            if (this.smoothedHealth < 0.0f) {
                this.smoothedHealth = clamp(ratio, 0.0f, 1.0f);
            }
        } else {
            this.healthSmoother.tick();
            this.healthSmoother.startWith(health, 0.34f, Easings2.EASE_OUT_EXPO, true);
        }
        // Frame-rate independent exponential approach towards the current ratio
        final float targetRatio = clamp(ratio, 0.0f, 1.0f);
        // With a step of 0.016 the blend is 1-e^-0.144≈0.134, so moving from 0.5 toward 1.0 gives
        // about 0.567 after one call, at any call rate.
        final float blend = 1.0f - (float) Math.exp(-dt * 9.0f);
        this.smoothedHealth += (targetRatio - this.smoothedHealth) * blend;
        // Snapping within 0.002 ends the approach, which would otherwise never reach the target
        // exactly.
        if (Math.abs(targetRatio - this.smoothedHealth) < 0.002f) {
            this.smoothedHealth = targetRatio;
        }
        return new HealthState(Math.max(0.0f, this.healthSmoother.getFloatValue()), this.smoothedHealth);
    }

    private BarState updateBarState(final class_1309 entity, final float amount, final float max) {
        final boolean changed = entity.method_5628() != this.lastBarTargetId;
        // Amounts of 0.05 or less count as none, which hides the text and fades the bar.
        final boolean hasAmount = amount > 0.05f;
        if (changed) {
            this.lastBarTargetId = entity.method_5628();
            this.primaryBarSmoother.setValue(amount);
            // On a switch both tweens snap, so a new entity shows its amount at once with no
            // animation from the old one.
            this.secondaryBarSmoother.setValue(hasAmount ? 1.0 : 0.0);
        } else {
            this.primaryBarSmoother.tick();
            this.secondaryBarSmoother.tick();
            // Rising toward an amount uses 0.28 and falling to none uses 0.34; the visibility
            // tween appears in 0.2 with ease-out and disappears in 0.32 with ease-in.
            this.primaryBarSmoother.startWith(amount, hasAmount ? 0.28f : 0.34f, Easings2.EASE_OUT_EXPO, true);
            this.secondaryBarSmoother.startWith(hasAmount ? 1.0 : 0.0, hasAmount ? 0.2f : 0.32f,
                    hasAmount ? Easings2.EASE_OUT_EXPO : Easings2.EASE_IN_EXPO, true);
        }
        final float primaryValue = Math.max(0.0f, this.primaryBarSmoother.getFloatValue());
        final float secondaryValue = clamp(this.secondaryBarSmoother.getFloatValue(), 0.0f, 1.0f);
        // Text shows 0 once the amount is gone, even while primaryValue is still draining.
        final float textAmount = hasAmount ? primaryValue : 0.0f;
        // With no amount the text slides upward as it fades: secondaryValue 0.5 at scale 1 gives
        // an offset of -3.
        final float textYOffset = hasAmount ? 0.0f : -(1.0f - secondaryValue) * 6.0f * GuiScaler.getScale(offsetScaleKey(""));
        // The divisor is at least 1, so a max of 0 cannot divide by zero: amount 4 with max 0
        // gives progress 1.
        final float progress = clamp(primaryValue / Math.max(1.0f, max), 0.0f, 1.0f);
        // barAlpha stays 1 while any progress remains, so the bar does not fade out before its
        // width has drained.
        final float barAlpha = Math.max(secondaryValue, progress > 0.001f ? 1.0f : 0.0f);
        return new BarState(textAmount, progress, secondaryValue, textYOffset, barAlpha);
    }

    private boolean drawOutlinedText(
            final String text, final float x, final float y, final float size,
            final float u0, final float v0, final float u1, final float v1,
            final int color) {
        // Returns false, so the caller can fall back, when text is null or blank or the color's
        // alpha byte is 0.
        if (text == null || text.isBlank() || (color >>> 24) == 0) {
            return false;
        }
        // The corner radius is 4 times the headScaleKey scale, and the box is square with side
        // size.
        RenderSystem2.drawOutlinedBatch(text, x, y, size, size, 4.0f * GuiScaler.getScale(headScaleKey("")),
                1.0f, u0, v0, u1, v1, color);
        return true;
    }

    private float healthOf(final class_1309 entity) {
        return Math.max(0.0f, entity.method_6032());
    }

    private String formatNumber(final float value) {
        // Non-finite values show invalidNumberString; others round half up and clamp at 0, so 12.5
        // shows 13 and -0.4 shows 0.
        return !Float.isFinite(value) ? invalidNumberString("") : Integer.toString(Math.max(0, Math.round(value)));
    }

    private class_1309 findTarget() {
        // AuraModule.target takes priority while it is non-null and passes method_5805.
        if (AuraModule.target != null && AuraModule.target.method_5805()) {
            return AuraModule.target;
        }
        // Otherwise the client's field_1765 is used only if it is a class_3966 whose method_17782
        // is a living class_1309; anything else yields null.
        return this.client.field_1765 instanceof final class_3966 hit && hit.method_17782() instanceof final class_1309 living && living.method_5805() ? living : null;
    }

    // Target of the linked string call sites; looked up by name in decoderHandle()
    private static String うをさすだみとなほをすづ(final String input) {
        // Both keys mix in StringDecoder.runtimeKey(), so the result depends on that value at the
        // time of the call.
        return StringDecoder.decode(input, decodeKeys[0],
                0x9da3e686 ^ StringDecoder.runtimeKey() ^ 0xa46a93a6);
    }

    private static String nameString(final String input) {
        // Cell 0 belongs to this helper. The first call asks the bootstrap for a CallSite, and
        // later calls reuse the cached one.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (final LinkageError error) {
                // A failure from bootstrapHandle or decoderHandle also arrives here as a
                // LinkageError and is cached, so later calls rethrow the same error instead of
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (String)String type exactly, which site checks against
            // decoderType before the site is cached.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (final Throwable thrown) {
            // Errors thrown by the target propagate unchanged and unchecked through pass.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the static bootstrap method found on BootstrapHost, shared by every string
        // helper that links a site.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                // Reflective failures become LinkageErrors through failure before caching, so
                // get() only ever throws errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (final LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameter order matches the argument order site passes: lookup, name, decoderType
        // and decoderHandle.
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decoderType() {
        // Must match both the cast and the argument used with invokeExact, or the call would throw
        // WrongMethodTypeException.
        final Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decoderHandle() {
        // Cell 2 holds the handle to the static (String)String decoding method of this class.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(TargetHud2.class,
                        "\u3046\u3092\u3055\u3059\u3060\u307f\u3068\u306a\u307b\u3092\u3059\u3065", decoderType()), null);
            } catch (final ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (final LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String descriptionString(final String input) {
        // Same linking pattern as nameString, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String layoutScaleKey(final String input) {
        // Same linking pattern, using cell 4; the result keys GuiScaler for the panel position.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String renderScaleKey(final String input) {
        // Same linking pattern, using cell 5; the result keys GuiScaler for the drawing sizes in
        // renderPanel.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String separatorString(final String input) {
        // Same linking pattern, using cell 6; the result is measured for spacing between the two
        // numbers.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fallbackInitialString(final String input) {
        // Same linking pattern, using cell 7.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String offsetScaleKey(final String input) {
        // Same linking pattern, using cell 8; the result keys GuiScaler for the text slide offset.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String headScaleKey(final String input) {
        // Same linking pattern, using cell 9.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidNumberString(final String input) {
        // Same linking pattern, using cell 10, the last index the 11-cell array allows.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A snapshot for one render call: the resolved entity, the faded alpha and the label bounds
     * after positioning.
     */
    private record HudPanel(class_1309 target, float alpha, float x, float y, float width, float height) {
    }

    /**
     * progress is the smoothed 0..1 ratio that sets the fill width; health is the tweened value,
     * clamped at 0.
     */
    private record HealthState(float health, float progress) {
    }

    /**
     * textAlpha carries the visibility tween and barAlpha the bar's opacity, which is kept at 1
     * while progress remains.
     */
    private record BarState(float textAmount, float progress, float textAlpha, float textYOffset, float barAlpha) {
    }

    // Caches each lazily linked call site or method handle, or the error raised while linking it
    private static final class Linkage {
        /**
         * Eleven cells, indices 0 to 10, each used by exactly one helper method above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet lets only the first writer store a result; a thread that loses the
            // race gets the winner's entry back, so all callers share one site or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on each access rather than retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the given arguments. The result must be a CallSite whose target
         * type equals arguments[2], the expected MethodType.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // Rejects a bootstrap with fewer than two parameters or whose first parameter is
                // not MethodHandles.Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // arguments[2], which converts it to that type or throws, and the throw is then
                // wrapped.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            // A LinkageError cause is reused as it is; otherwise the error type follows the
            // exception: access to IllegalAccessError, missing method or field to its matching
            // error, anything else to IncompatibleClassChangeError.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself, so the stack trace keeps the root failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // The unchecked cast rethrows the original throwable as it is; the RuntimeException
            // return type lets callers write throw pass(x), and the method never returns.
            throw (T) thrown;
        }
    }
}
