/*
 * Draws a floating panel that lists the local player's active effects, each with an icon, an
 * optional level, and a remaining time that updates every frame. render() calls buildLayout(),
 * which rebuilds the effect lists, reconciles them against the persistent keyed entries so rows
 * can slide in and out, sizes the panel, and returns a PanelLayout snapshot; drawPanel() then
 * paints that snapshot. When there are no effects and isInMenu() is true, two sample rows stand in
 * so the panel can still be seen. Label text and GuiScaler keys come from accessor methods that
 * resolve their strings once through call sites cached in Linkage.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_4081;
import net.minecraft.class_6880;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class PotionHudOverlay extends AnimatedLabel {

    /**
     * Persistent rows keyed by effect identity; they live across frames so their slide and height
     * tweens keep animating, and only leave once faded out.
     */
    private final List<EffectEntry> entries = new ArrayList<>();
    /**
     * Scratch lists rebuilt from scratch at the start of every buildLayout() call; they carry no
     * state between frames.
     */
    private final List<class_1293> activeEffects = new ArrayList<>();
    private final List<class_1293> positiveEffects = new ArrayList<>();
    private final List<class_1293> negativeEffects = new ArrayList<>();
    /**
     * Reused for every layout and handed to PanelLayout by reference, so a layout is valid only
     * until the next buildLayout() call clears this list.
     */
    private final List<DisplayLine> lines = new ArrayList<>();
    private final Tween4 panelAnim = new Tween4();
    /**
     * Ping-pongs between 0 and 1; its value travels to drawPanel as PanelLayout.iconAlpha.
     */
    private final Tween4 scrollAnim = new Tween4();

    /**
     * Direction of the next scrollAnim run; flipped each time a run is started.
     */
    private boolean blinkOn = true;
    /**
     * Wall-clock second of the last sample-effect pick; -1 forces a pick on the first placeholder
     * frame.
     */
    private long lastShuffleSecond = -1L;
    /**
     * Effects shown in the two sample rows; refreshRandomEffects() replaces them at most once per
     * second.
     */
    private class_6880<class_1291> positiveEffect = class_1294.field_5904;
    private class_6880<class_1291> negativeEffect = class_1294.field_5899;

    // Key material for the local string decoder (placeholder values).
    private static int[] decodeKeys = {
            0x0 ^ StringDecoder.runtimeKey() ^ 0x0,
            0x0 ^ StringDecoder.runtimeKey() ^ 0x0,
            0x0 ^ StringDecoder.runtimeKey() ^ 0x0,
            0x0 ^ StringDecoder.runtimeKey() ^ 0x0
    };

    /**
     * 80 and 23 equal the panel's minimum width and height at scale 1 used in buildLayout().
     */
    public PotionHudOverlay() {
        super(labelNameText(""), labelInfoText(""), 300.0F, 100.0F, 80.0F, 23.0F);
    }

    /**
     * Skips drawing on frames where buildLayout() finds nothing to show, including a finished
     * fade-out.
     */
    @Override
    public void render() {
        PanelLayout layout = buildLayout();
        if (layout != null) {
            drawPanel(layout);
        }
    }

    /**
     * Runs once per frame and must precede drawPanel(), since it advances every tween by one tick
     * and rewrites the shared lists; returns null once the panel has nothing left to show. With a
     * scale of 2, rows are 22 apart, padding is 10, and name text is 16 high.
     */
    private PanelLayout buildLayout() {
        float scale = GuiScaler.getScale(layoutScaleKey(""));
        float rowStep = ROW_SPACING * scale;
        float pad = 5.0F * scale;
        float textSize = 8.0F * scale;
        float iconSize = 7.0F * scale;
        float valueSize = 17.0F * scale;
        activeEffects.clear();
        // No player means an empty list, which leads to the placeholder or to fading the panel
        // out.
        if (client.field_1724 != null) {
            for (class_1293 effect : client.field_1724.method_6026()) {
                // Only effects for which method_5592() returns true are listed.
                if (effect.method_5592()) {
                    activeEffects.add(effect);
                }
            }
        }
        // Sorting before the split keeps each group in display-name order, because both loops
        // below preserve the order they read.
        if (activeEffects.size() > 1) {
            activeEffects.sort(EFFECT_NAME_ORDER);
        }
        positiveEffects.clear();
        negativeEffects.clear();
        for (class_1293 effect : activeEffects) {
            // Harmful effects go into the second group, so every positive row sits above every
            // negative row.
            if (isHarmful(effect)) {
                negativeEffects.add(effect);
            } else {
                positiveEffects.add(effect);
            }
        }
        // The sample rows appear only while no real effect is active and isInMenu() holds; once a
        // real effect shows up, the sample entries go unseen and fade out.
        boolean showPlaceholder = activeEffects.isEmpty() && isInMenu();
        boolean panelVisible = !activeEffects.isEmpty() || showPlaceholder;
        label.setInsets(0.0f, valueSize, 0.0f, 0.0f);
        panelAnim.tick();
        // Retargets the panel fade to 1 when there is something to list and to 0 otherwise; the
        // easing differs so it eases out when appearing and eases in when hiding.
        panelAnim.startWith(
                panelVisible ? 1.0 : 0.0,
                SLIDE_Y,
                panelVisible ? Easings2.EASE_OUT_EXPO : Easings2.EASE_IN_EXPO,
                true
        );
        scrollAnim.tick();
        // Restarts only after the previous run ends, so the value sweeps 0 to 1 and back over
        // 1.55-unit runs.
        if (!scrollAnim.isRunning()) {
            scrollAnim.start(blinkOn ? 1.0 : 0.0, 1.55, Easings2.EASE_IN_OUT_EXPO);
            blinkOn = !blinkOn;
        }
        // Every entry starts the frame unseen; the loops below mark the rows still present, and
        // the rest fade out further down.
        for (EffectEntry entry : entries) {
            entry.seen = false;
            entry.slideAnim.tick();
            entry.heightAnim.tick();
        }
        float rowY = 0.0f;
        if (showPlaceholder) {
            // Sample rows pass -1 as remaining ticks, which keeps pulseAlpha() at full strength
            // for them.
            refreshRandomEffects();
            String positiveName = positiveEffect.comp_349().method_5560().getString();
            String negativeName = negativeEffect.comp_349().method_5560().getString();
            EffectEntry positiveEntry = getOrCreateEntry(
                    samplePositiveKey(""),
                    positiveName,
                    "",
                    samplePositiveDuration(""),
                    iconSize,
                    rowY,
                    positiveEffect,
                    -1,
                    false
            );
            positiveEntry.seen = true;
            positiveEntry.slideAnim.startWith(1.0, ANIM_SPEED, Easings2.EASE_OUT_EXPO, true);
            positiveEntry.heightAnim.startWith(rowY, ANIM_SPEED, Easings2.EASE_OUT_EXPO, true);
            // Each row adds rowStep, so after n rows rowY equals n times ROW_SPACING times scale;
            // at scale 1 with three effects that is 33.
            rowY += rowStep;
            EffectEntry negativeEntry = getOrCreateEntry(
                    sampleNegativeKey(""),
                    negativeName,
                    "",
                    sampleNegativeDuration(""),
                    iconSize,
                    rowY,
                    negativeEffect,
                    -1,
                    false
            );
            negativeEntry.seen = true;
            negativeEntry.slideAnim.startWith(1.0, ANIM_SPEED, Easings2.EASE_OUT_EXPO, true);
            negativeEntry.heightAnim.startWith(rowY, ANIM_SPEED, Easings2.EASE_OUT_EXPO, true);
            rowY += rowStep;
        } else {
            for (class_1293 effect : positiveEffects) {
                String name = effect.method_5579().comp_349().method_5560().getString();
                String level = levelLabel(effect);
                String value = formatDuration2(effect.method_5584());
                // The key includes the amplifier from method_5578(), so the same effect at a new
                // amplifier makes a new entry that slides in while the old one slides out.
                String key = "positive:" + name + ":" + effect.method_5578();
                EffectEntry entry = getOrCreateEntry(
                        key,
                        name,
                        level,
                        value,
                        iconSize,
                        rowY,
                        effect.method_5579(),
                        effect.method_5584(),
                        false
                );
                entry.seen = true;
                entry.slideAnim.startWith(1.0, ANIM_SPEED, Easings2.EASE_OUT_EXPO, true);
                // Tweening the height toward rowY makes rows glide into place when one above them
                // appears or vanishes.
                entry.heightAnim.startWith(rowY, ANIM_SPEED, Easings2.EASE_OUT_EXPO, true);
                rowY += rowStep;
            }
            for (class_1293 effect : negativeEffects) {
                String name = effect.method_5579().comp_349().method_5560().getString();
                String level = levelLabel(effect);
                String value = formatDuration2(effect.method_5584());
                // The "negative:" prefix keeps the keys apart from positive entries with the same
                // name and amplifier.
                String key = "negative:" + name + ":" + effect.method_5578();
                EffectEntry entry = getOrCreateEntry(
                        key,
                        name,
                        level,
                        value,
                        iconSize,
                        rowY,
                        effect.method_5579(),
                        effect.method_5584(),
                        false
                );
                entry.seen = true;
                entry.slideAnim.startWith(1.0, ANIM_SPEED, Easings2.EASE_OUT_EXPO, true);
                entry.heightAnim.startWith(rowY, ANIM_SPEED, Easings2.EASE_OUT_EXPO, true);
                rowY += rowStep;
            }
        }
        // Entries not marked this frame slide toward 0 with an ease-in, the mirror of the
        // slide-in.
        for (EffectEntry entry : entries) {
            if (!entry.seen) {
                entry.slideAnim.startWith(0.0, ANIM_SPEED, Easings2.EASE_IN_EXPO, true);
            }
        }
        // Removes an entry only when all three hold: it is still unseen, its slide is at or below
        // 0.01, and its tween has stopped, so a row that reappears mid-fade is reused instead of
        // recreated.
        entries.removeIf(entry -> !entry.seen && entry.slideAnim.getFloatValue() <= 0.01f && !entry.slideAnim.isRunning());
        float panelAlpha = panelAnim.getFloatValue();
        // Keeps the label shown while the panel or any row is still fading out, not just while
        // effects are active.
        boolean hasContent = panelVisible || panelAlpha > 0.01f || !entries.isEmpty();
        setLabelVisible(hasContent);
        if (!hasContent) {
            return null;
        }
        float panelWidth = 80.0F * scale;
        // Height covers every row plus padding top and bottom; at scale 1 with three rows that is
        // max(23, 33 + 10) = 43.
        float panelHeight = Math.max(23.0F * scale, rowY + pad * 2.0f);
        // Rows that are nearly invisible and unseen are left out of the size so the panel shrinks
        // while they fade.
        for (EffectEntry entry : entries) {
            if (entry.slideAnim.getFloatValue() <= 0.01f && !entry.seen) {
                continue;
            }
            // Section rows measure their name at 5.5 times scale and need 16 times scale below
            // their offset, against 20 for effect rows.
            if (entry.section) {
                panelWidth = Math.max(
                        panelWidth,
                        RenderSystem2.measureWidth(
                                titleStyle,
                                entry.name,
                                5.5F * scale
                        ) + pad * 2.0f + 12.0F * scale
                );
                panelHeight = Math.max(panelHeight, entry.heightAnim.getFloatValue() + 16.0F * scale);
                continue;
            }
            // Width must fit the name, the level, and 65 times scale for the icon and time column;
            // for example, text widths 40 and 6 at scale 1 give 111, which beats the 80 minimum.
            panelWidth = Math.max(
                    panelWidth,
                    RenderSystem2.measureWidth(titleStyle, entry.name, textSize)
                            + RenderSystem2.measureWidth(titleStyle, entry.level, textSize)
                            + 65.0F * scale
            );
            panelHeight = Math.max(panelHeight, entry.heightAnim.getFloatValue() + 20.0F * scale);
        }
        setPosition(panelWidth, panelHeight);
        // The height is rounded up so a fractional row offset never clips the last row.
        label.setMinSize(label.getWidth(), (float) Math.ceil(panelHeight));
        lines.clear();
        for (EffectEntry entry : entries) {
            float slideValue = entry.slideAnim.getFloatValue();
            // Uses the same visibility test as the sizing loop, so every drawn row was counted in
            // the panel size.
            if (slideValue > 0.01f || entry.seen) {
                lines.add(new DisplayLine(
                        entry.section,
                        entry.effect,
                        entry.name,
                        entry.level,
                        entry.value,
                        entry.valueSize,
                        entry.remainingTicks,
                        entry.heightAnim.getFloatValue(),
                        slideValue
                ));
            }
        }
        // Sorting by current animated offset puts the draw order, and the index passed to
        // rowColorAlpha, in on-screen order even while rows cross during a tween.
        if (lines.size() > 1) {
            lines.sort(LINE_ORDER);
        }
        return new PanelLayout(
                lines,
                scrollAnim.getFloatValue(),
                panelAlpha,
                label.getX(),
                label.getY(),
                label.getWidth(),
                label.getHeight()
        );
    }

    /**
     * The header sits above layout.y and is pushed down if it would start within 2 times scale of
     * the top; rows move down by the same amount. At scale 1 with y = 10, headerTop is -7, the
     * header starts at 2, headerExtra is 9, and rows start at 24.
     */
    private void drawPanel(PanelLayout layout) {
        float scale = GuiScaler.getScale(panelScaleKey(""));
        float pad = 5.0F * scale;
        float textSize = 8.0F * scale;
        float headerSize = 17.0F * scale;
        float headerTop = layout.y - headerSize;
        float headerHeight = Math.max(headerTop, 2.0F * scale);
        float headerExtra = headerHeight - headerTop;
        float blurTop = headerHeight;
        float blurHeaderH = headerSize;
        float rowBase = layout.y + pad + headerExtra;
        String title = panelTitleText("");
        float titleSize = 8.5F * scale;
        float titleWidth = RenderSystem2.measureWidth(titleStyle, title, titleSize);
        float titleX = layout.x + (layout.width - titleWidth) * 0.5f;
        // Centers the title vertically within the header strip and then lifts it by half a scaled
        // pixel.
        float titleY = blurTop + (blurHeaderH - titleSize) * 0.5f - 0.5F * scale;
        int titleColor = ColorUtil2.argb(255, 255, 255, Math.round(255.0F * layout.alpha));
        // One blurred rounded backdrop covers both the header strip and the row area below it.
        bindShader(RenderSystem2.newBlurBuilder()
                .setOffsetAndSize(layout.x, blurTop, layout.width, blurHeaderH + layout.height)
                .setCornerRadii(4.0F * scale, 4.0F * scale, 4.0F * scale, 4.0F * scale)
                .setBlurRadius(15.0F)
                .setOutlineWidth(1.2F)
                .setColor(AlphaUtil.toColorAlpha(layout.alpha))
                .build());
        RenderSystem2.drawText(titleStyle, title, titleX, titleY, titleSize, titleColor);
        int rowCount = layout.rows.size();
        for (int index = 0; index < rowCount; index++) {
            DisplayLine row = layout.rows.get(index);
            // Combines the panel fade, the row's slide-in progress, and the low-time pulse, so
            // each factor can dim a row on its own.
            float alpha = layout.alpha * row.alpha * pulseAlpha(row.remainingTicks);
            float rowY = rowBase + row.offset;
            if (row.section) {
                float sectionX = layout.x + 4.0F * scale;
                float sectionY = rowY - 0.5F * scale;
                float lineX = sectionX
                        + RenderSystem2.measureWidth(titleStyle, row.name, row.valueSize)
                        + 2.0F * scale;
                RenderSystem2.drawText(
                        titleStyle,
                        row.name,
                        sectionX,
                        sectionY,
                        row.valueSize,
                        ColorUtil2.argb(128, 128, 128, Math.round(245.0F * alpha))
                );
                // The divider runs from just after the section name to the panel's right edge; the
                // width is clamped at 0 when the name is wider than the panel.
                RenderSystem2.fillRoundRect(
                        lineX,
                        rowY + 3.0F * scale,
                        Math.max(0.0f, layout.x + layout.width - lineX),
                        1.0F,
                        1.0F,
                        ColorUtil2.argb(128, 128, 128, Math.round(35.0F * alpha))
                );
                continue;
            }
            // ICON_SIZE (8) is used for drawing, while buildLayout passes 7 times scale for the
            // stored valueSize.
            float iconSize = ICON_SIZE * scale;
            float iconX = layout.x + pad;
            float iconY = rowY + 2.0F * scale;
            // The time column starts 27 times scale in from the right edge; names are trimmed so
            // they never reach it.
            float valueX = layout.x + layout.width - 27.0F * scale;
            float levelWidth = row.level.isBlank()
                    ? 0.0f
                    : RenderSystem2.measureWidth(titleStyle, row.level, textSize);
            float nameX = layout.x + 18.5F * scale;
            float nameGap = row.level.isBlank() ? 5.0F * scale : 8.0F * scale;
            // The space left for the name is the gap up to the time column minus the level width
            // and a gap that is wider when a level is shown. At scale 1 and width 100, valueX -
            // nameX is 54.5, so a level of width 6 leaves 40.5 for the name.
            String trimmedName = trimToWidth(row.name, titleStyle, textSize, valueX - nameX - levelWidth - nameGap);
            // Placing the level after the trimmed width, not the full name, keeps it right next to
            // whatever text is actually drawn.
            float levelX = nameX + RenderSystem2.measureWidth(titleStyle, trimmedName, textSize) + 2.0F * scale;
            RenderSystem2.drawIcon(
                    row.effect,
                    iconX,
                    iconY,
                    iconSize,
                    ColorUtil2.argb(255, 255, 255, Math.round(245.0F * alpha))
            );
            RenderSystem2.fillRoundRect(
                    iconX + 9.5F * scale,
                    iconY + 2.5F * scale,
                    3.0F * scale,
                    3.0F * scale,
                    4.0F * scale,
                    ColorUtil2.argb(128, 128, 128, Math.round(245.0F * alpha))
            );
            // Name and time share a color computed from the row's position among all rows, so it
            // depends on the sort done in buildLayout.
            int rowColor = AlphaUtil.rowColorAlpha(index, rowCount, alpha);
            RenderSystem2.drawText(
                    titleStyle,
                    trimmedName,
                    nameX,
                    rowY + 1.7F * scale,
                    textSize,
                    rowColor
            );
            if (!row.level.isBlank()) {
                RenderSystem2.drawText(
                        titleStyle,
                        row.level,
                        levelX,
                        rowY + 1.7F * scale,
                        textSize,
                        ColorUtil2.argb(128, 128, 128, Math.round(245.0F * alpha))
                );
            }
            // Time digits are laid out one per fixed cell so the column does not jitter as the
            // digits change.
            drawSpacedText(
                    row.value,
                    valueX,
                    rowY + 1.5F * scale,
                    row.valueSize,
                    rowColor,
                    scale
            );
        }
    }

    /**
     * Finds the entry by key and refreshes its data, or creates one. Tween state is left alone for
     * existing entries, so offset matters only on creation. A new entry starts fully slid out and
     * 4 scaled units below its target row, so it rises into place while fading in.
     */
    private EffectEntry getOrCreateEntry(
            String key,
            String name,
            String level,
            String value,
            float valueSize,
            float offset,
            class_6880<class_1291> effect,
            int remainingTicks,
            boolean section
    ) {
        for (EffectEntry entry : entries) {
            if (entry.key.equals(key)) {
                entry.section = section;
                entry.effect = effect;
                entry.name = name;
                entry.level = level;
                entry.value = value;
                entry.valueSize = valueSize;
                entry.remainingTicks = remainingTicks;
                return entry;
            }
        }
        EffectEntry entry = new EffectEntry(key, section, effect, name, level, value, valueSize, remainingTicks);
        entry.slideAnim.setValue(0.0);
        entry.heightAnim.setValue(offset + 4.0F * GuiScaler.getScale(entryScaleKey("")));
        entries.add(entry);
        return entry;
    }

    /**
     * Rows with 0 to 100 remaining ticks pulse between 155/255 (about 0.61) and full alpha. The
     * sine of time/135 ms gives a period of about 848 ms. Negative or larger tick counts,
     * including the -1 of sample rows, stay at 1.
     */
    private float pulseAlpha(int ticks) {
        if (!(ticks >= 0 && ticks <= 100)) {
            return 1.0f;
        }
        return (155.0f + (float) ((Math.sin(System.currentTimeMillis() / 135.0) + 1.0) * 0.5) * 100.0f) / 255.0f;
    }

    /**
     * Each character is centered in a 3.8 times scale cell, offset by 3 times scale; "01:32" (5
     * characters) spans 19 scaled units.
     */
    private void drawSpacedText(String text, float x, float y, float size, int color, float scale) {
        float spacing = 3.8F * scale;
        for (int index = 0; index < text.length(); index++) {
            String ch = charToString2(text.charAt(index));
            float charX = x + index * spacing
                    + (spacing - RenderSystem2.measureWidth(titleStyle, ch, size)) * 0.5f
                    + 3.0F * scale;
            RenderSystem2.drawText(titleStyle, ch, charX, y, size, color);
        }
    }

    /**
     * Picks at most once per wall-clock second, so the sample rows do not flicker every frame;
     * with the one-element lists below, the pick is always that element.
     */
    private void refreshRandomEffects() {
        long second = System.currentTimeMillis() / 1000L;
        if (second != lastShuffleSecond) {
            lastShuffleSecond = second;
            positiveEffect = POSITIVE_EFFECTS.get(ThreadLocalRandom.current().nextInt(POSITIVE_EFFECTS.size()));
            negativeEffect = NEGATIVE_EFFECTS.get(ThreadLocalRandom.current().nextInt(NEGATIVE_EFFECTS.size()));
        }
    }

    /**
     * Negative tick counts get the special infinite text. Otherwise ticks become whole seconds at
     * 20 per second, and minutes are capped at 99: 1850 ticks gives "01:32", and 200000 ticks
     * (10000 s) gives "99:40".
     */
    private String formatDuration2(int ticks) {
        if (ticks < 0) {
            return infiniteDurationText("");
        }
        int seconds = Math.max(0, ticks / 20);
        int minutes = Math.min(99, seconds / 60);
        int remSeconds = seconds % 60;
        return twoDigits2(minutes) + ":" + twoDigits2(remSeconds);
    }

    private static void bindShader(BlurEffect2 shader) {
        ShapeRenderer.drawShapeGlow(shader);
    }

    private static void placeholderDraw(String text, float x, float y, float width, float height, float size, int color) {
    }

    /**
     * Resolves a holder class and a static no-argument accessor by name to get an owner, reads the
     * named declared field from that owner, and calls a no-argument accessor on the field's value.
     * Only a Boolean result is returned; a null owner, a non-Boolean result, or any reflective or
     * runtime failure gives the fallback.
     */
    private static boolean readStaticFlag(String fieldName, boolean fallback) {
        try {
            Class<?> cls = Class.forName(flagHolderClassName(""));
            Object owner = cls.getMethod(flagHolderAccessorName("")).invoke(null);
            if (owner == null) {
                return fallback;
            }
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            Object fieldValue = field.get(owner);
            // A null field value makes getClass() throw NullPointerException, which the catch
            // below also turns into the fallback.
            return fieldValue.getClass().getMethod(flagValueAccessorName("")).invoke(fieldValue) instanceof Boolean flag
                    ? flag
                    : fallback;
        } catch (RuntimeException | ReflectiveOperationException ignored) {
            return fallback;
        }
    }

    private static int applyAlphaFactor(int color) {
        // ALPHA_FACTOR is 200/255, so this scales a color's alpha to about 78%.
        return ColorUtil2.multiplyAlpha(color, ALPHA_FACTOR);
    }

    private static String charToString2(char c) {
        return Character.toString(c);
    }

    private static String twoDigits2(int n) {
        // Zero-pads single digits; formatDuration2 only passes values from 0 to 99, so the result
        // always has two digits.
        return n < 10 ? "0" + n : Integer.toString(n);
    }

    private String levelLabel(class_1293 effect) {
        // method_5578() is zero-based, so 0 shows no level and 1 shows "2".
        int amplifier = effect.method_5578() + 1;
        return amplifier <= 1 ? "" : Integer.toString(amplifier);
    }

    private boolean isHarmful(class_1293 effect) {
        // Harmful means either this one specific effect, class_1294.field_5906, or any effect
        // whose method_18792() category is class_4081.field_18272.
        return class_1294.field_5906.equals(effect.method_5579())
                || effect.method_5579().comp_349().method_18792() == class_4081.field_18272;
    }

    /**
     * The target behind every string accessor; it passes s to StringDecoder.decodeString with the
     * first decodeKeys entry and a second key mixed from StringDecoder.runtimeKey().
     */
    private static String decodeWithKey(String s) {
        return StringDecoder.decodeString(s, decodeKeys[0],
                0xda7ba1f ^ StringDecoder.runtimeKey() ^ 0x70c8f7bd);
    }

    // Each of the following resolves a constant string through a lazily linked call site.
    private static String labelNameText(String p0) {
        // Cell 0 caches either the call site or the LinkageError from building it, so a failed
        // link fails the same way on every later call without retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The String cast and String argument make this call's type exactly (String)String,
            // the type site() checked the target against; changing either would make invokeExact
            // throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw unchanged, checked exceptions included, without
            // wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap method on BootstrapHost once and caches it in cell 1; a lookup
     * failure is cached as a matching LinkageError and rethrown by get().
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
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap's call shape: lookup, name, expected type, and target handle in,
     * CallSite out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The (String)String type shared by decodeWithKey, the call-site check in site(), and every
     * invokeExact below.
     */
    private static MethodType stringTransformType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 holds the handle to decodeWithKey that is passed to the bootstrap as the call-site
     * target.
     */
    private static MethodHandle targetHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(PotionHudOverlay.class,
                        "decodeWithKey",
                        stringTransformType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same lazy pattern as labelNameText with cell 3; every accessor owns a distinct index from 0
     * to 15, so a new one needs a new index and a larger cells array.
     */
    private static String labelInfoText(String p0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; the result is the key passed to GuiScaler.getScale() at the top of buildLayout().
     */
    private static String layoutScaleKey(String p0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the result is the entry key for the positive sample row, which must differ from
     * sampleNegativeKey so the two rows stay separate entries.
     */
    private static String samplePositiveKey(String p0) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; the result is shown as the time text of the positive sample row instead of a
     * formatted duration.
     */
    private static String samplePositiveDuration(String p0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; the result is the key of the negative sample row.
     */
    private static String sampleNegativeKey(String p0) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; the result is the time text of the negative sample row.
     */
    private static String sampleNegativeDuration(String p0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; the result is the GuiScaler key read at the start of drawPanel().
     */
    private static String panelScaleKey(String p0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; the result is the title drawn centered in the header strip.
     */
    private static String panelTitleText(String p0) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; the result is the GuiScaler key used for the 4-unit start offset of new entries.
     */
    private static String entryScaleKey(String p0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; the result is returned by formatDuration2 for negative tick counts.
     */
    private static String infiniteDurationText(String p0) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; the result is the class name loaded by readStaticFlag.
     */
    private static String flagHolderClassName(String p0) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; the result names the static accessor readStaticFlag invokes to get the owner
     * object.
     */
    private static String flagHolderAccessorName(String p0) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; the result names the no-argument method readStaticFlag calls on the field value to
     * get the Boolean.
     */
    private static String flagValueAccessorName(String p0) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringTransformType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Snapshot handed from buildLayout to drawPanel; rows is the shared lines list, so it must be
     * drawn before the next layout is built.
     */
    private record PanelLayout(
            List<DisplayLine> rows,
            float iconAlpha,
            float alpha,
            float x,
            float y,
            float width,
            float height
    ) {
    }

    /**
     * Mutable per-key row state; key is the only fixed part, and the display fields are
     * overwritten by getOrCreateEntry on every frame the row is present.
     */
    private static final class EffectEntry {
        private final String key;
        private boolean section;
        private class_6880<class_1291> effect;
        private String name;
        private String level;
        private String value;
        private float valueSize;
        private int remainingTicks;

        /**
         * slideAnim drives fade and presence (0 to 1), and heightAnim drives the vertical offset
         * within the panel.
         */
        private final Tween4 slideAnim = new Tween4();
        private final Tween4 heightAnim = new Tween4();
        /**
         * Set during buildLayout for rows present this frame; unseen rows fade out and are then
         * removed.
         */
        private boolean seen;

        private EffectEntry(
                String key,
                boolean section,
                class_6880<class_1291> effect,
                String name,
                String level,
                String value,
                float valueSize,
                int remainingTicks
        ) {
            this.key = key;
            this.section = section;
            this.effect = effect;
            this.name = name;
            this.level = level;
            this.value = value;
            this.valueSize = valueSize;
            this.remainingTicks = remainingTicks;
        }
    }

    /**
     * Per-frame copy of an entry with the tween values sampled, so drawing reads fixed numbers
     * even though the tweens keep moving.
     */
    private record DisplayLine(
            boolean section,
            class_6880<class_1291> effect,
            String name,
            String level,
            String value,
            float valueSize,
            int remainingTicks,
            float offset,
            float alpha
    ) {
    }

    /**
     * Write-once cache for the 16 lazily resolved values; each slot holds either a value or the
     * LinkageError to rethrow.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty slot, and the slot is re-read afterwards, so
         * racing threads all end up with the first stored result, success or failure.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type, target) and accepts the result only if
         * it is a CallSite whose target type equals arguments[2]. Errors pass through; any other
         * throwable becomes a BootstrapMethodError, which callers catch as a LinkageError and
         * cache.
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
         * Requires a bootstrap of at least two parameters whose first is Lookup, then runs the
         * result through an identity handle of the class in arguments[2], which casts it to that
         * class.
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
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and any other exception maps to
         * IncompatibleClassChangeError. The cause is the original cause if there is one, or else
         * the exception itself.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call, so any throwable is rethrown unchanged;
         * the declared return type only lets callers write "throw".
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Equal to 200/255.
     */
    private static final float ALPHA_FACTOR = 0.78431374F;

    /**
     * Vertical distance between rows at scale 1.
     */
    private static final float ROW_SPACING = 11.0F;

    private static final float ICON_SIZE = 8.0F;

    private static final float TEXT_INSET = 3.0F;

    /**
     * Second argument of the panel fade tween in buildLayout.
     */
    private static final float SLIDE_Y = 0.24F;

    /**
     * Second argument of every entry slide and height tween.
     */
    private static final float ANIM_SPEED = 0.22F;

    /**
     * Pools for the sample rows; each currently holds exactly one effect.
     */
    private static final List<class_6880<class_1291>> POSITIVE_EFFECTS = List.of(class_1294.field_5904);

    private static final List<class_6880<class_1291>> NEGATIVE_EFFECTS = List.of(class_1294.field_5899);

    /**
     * Orders effects by display name using String's natural order, which is case-sensitive.
     */
    private static final Comparator<class_1293> EFFECT_NAME_ORDER = Comparator.comparing(effect -> effect.method_5579().comp_349().method_5560().getString());

    /**
     * Orders display lines top to bottom by their current animated offset.
     */
    private static final Comparator<DisplayLine> LINE_ORDER = Comparator.comparingDouble(DisplayLine::offset);
}
