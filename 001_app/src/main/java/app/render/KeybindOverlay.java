/*
 * Builds and draws a panel listing modules that pass isEnabled3, are not isVisible and have a
 * bound key, with each module's key, and animates rows in and out. Each render call runs
 * buildLayout, which collects and name-sorts those modules, retargets per-row tweens kept across
 * frames in animatedRows, resizes the label and snapshots the rows into an OverlayFrame.
 * drawLayout then paints the glow box, the centred header and each row from that snapshot. The
 * panel stays shown while the header alpha is above 0.01 or any row is still fading out. Text
 * literals come from static helpers that link a method-handle call site on first use and cache it
 * per slot in CallSiteCache.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class KeybindOverlay extends AnimatedLabel {

    /**
     * Unscaled row pitch; multiplied by the GUI scale, so row i sits at i * 11 * scale, e.g. scale
     * 2 puts the third row at 44.
     */
    private static final float ROW_HEIGHT = 11.0F;

    /**
     * Durations passed to startWith for the header fade and for each row's fade and slide.
     */
    private static final float HEADER_FADE = 0.24F;
    private static final float ROW_FADE = 0.22F;
    private static final Comparator<Module3> NAME_ORDER = Comparator.comparing(Module3::getName);
    /**
     * Orders the frame snapshot by each row's current animated offset, so draw order follows
     * screen position; rowColor depends on that index.
     */
    private static final Comparator<KeyRow> OFFSET_ORDER = Comparator.comparingDouble(row -> row.offset);

    /**
     * Persists across frames, keyed by module name; an entry is dropped only after its fade-out
     * finishes.
     */
    private final List<AnimatedRow> animatedRows = new ArrayList<>();
    /**
     * Scratch list, cleared and refilled on every buildLayout, so modules disabled since the last
     * frame drop out.
     */
    private final List<Module3> activeBinds = new ArrayList<>();
    /**
     * Passed to OverlayFrame as the same list object, so a frame's rows are overwritten by the
     * next buildLayout.
     */
    private final List<KeyRow> keyRows = new ArrayList<>();
    /**
     * headerAnim drives the whole panel's alpha; footerAnim pulses between 0 and 1 and is passed
     * out as iconAlpha.
     */
    private final Tween4 headerAnim = new Tween4();
    private final Tween4 footerAnim = new Tween4();
    /**
     * Target of the next footer cycle; flipped each time a cycle starts, so the pulse alternates
     * 1, 0, 1, ...
     */
    private boolean pulseState = true;

    /**
     * The numeric arguments go straight to AnimatedLabel; the two strings come from the slot 0 and
     * slot 3 helpers.
     */
    public KeybindOverlay() {
        super(decodeText0(""), decodeText1(""), 300.0F, 40.0F, 80.0F, 23.0F);
    }

    /**
     * buildLayout returns null once the panel has fully faded out, and drawing is then skipped.
     */
    @Override
    public void render() {
        OverlayFrame frame = buildLayout();
        if (frame != null) {
            drawLayout(frame);
        }
    }

    /**
     * Display text for a row; the row key in findOrAddRow also uses getName, so both come from the
     * same call.
     */
    public static String nameOf(Module3 module) {
        return module.getName();
    }

    /**
     * Must run before drawLayout each frame: it advances every tween exactly once and produces the
     * snapshot that drawLayout reads.
     */
    private OverlayFrame buildLayout() {
        float scale = GuiScaler.getScale(decodeText2(""));
        float rowHeight = ROW_HEIGHT * scale;
        float pad = 8.0F * scale;
        float textSize = 8.0F * scale;
        float bindSize = 6.0F * scale;
        float titleHeight = 17.0F * scale;

        this.activeBinds.clear();
        // A null registry leaves activeBinds empty, which leads to the placeholder row or to a
        // fade-out.
        FeatureRegistry registry = ClientMod2.getCurrentRenderer();
        if (registry != null) {
            for (Module3 module : registry.getAllFeatures()) {
                if (module.isEnabled3() && !module.isVisible() && module.getKey() != null && module.getKey().isBound()) {
                    this.activeBinds.add(module);
                }
            }
        }
        if (this.activeBinds.size() > 1) {
            this.activeBinds.sort(NAME_ORDER);
        }

        // Placeholder case; since scrollOffset returns 0, this needs only an empty list and
        // isInMenu.
        boolean renderedEmpty = this.activeBinds.isEmpty() && this.isInMenu() && this.scrollOffset() == 0;
        // True whenever there is something to show, the placeholder or at least one bind; it
        // decides whether the header fades in or out.
        boolean target = renderedEmpty || !this.activeBinds.isEmpty();
        // Reserves titleHeight above the content for the header band that drawLayout paints.
        this.label.setInsets(0.0F, titleHeight, 0.0F, 0.0F);

        this.headerAnim.tick();
        this.headerAnim.startWith(target ? 1.0 : 0.0, HEADER_FADE, target ? Easings2.EASE_OUT_EXPO : Easings2.EASE_IN_EXPO, true);

        this.footerAnim.tick();
        // A new cycle starts only after the last one ends; with pulseState true it eases to 1 over
        // 1.55, then the next cycle eases back to 0.
        if (!this.footerAnim.isRunning()) {
            this.footerAnim.start(this.pulseState ? 1.0 : 0.0, 1.55, Easings2.EASE_IN_OUT_EXPO);
            this.pulseState = !this.pulseState;
        }

        // Every row is marked hidden and advanced here; rows reached below are marked visible
        // again, and those left hidden are the ones leaving.
        for (AnimatedRow row : this.animatedRows) {
            row.visible = false;
            row.barAnim.tick();
            row.bgAnim.tick();
        }

        int visibleRows = 0;
        if (renderedEmpty) {
            // The placeholder is a single row at offset 0 whose name, text and bind come from
            // slots 5, 6 and 7.
            AnimatedRow row = this.findOrAddRow(decodeText3(""), decodeText4(""), decodeText5(""), bindSize, 0.0F);
            row.visible = true;
            row.barAnim.startWith(1.0, ROW_FADE, Easings2.EASE_OUT_EXPO, true);
            row.bgAnim.startWith(0.0, ROW_FADE, Easings2.EASE_OUT_EXPO, true);
            visibleRows = 1;
        } else {
            for (Module3 module : this.activeBinds) {
                String keyText = "" + sanitize(module.getKey()) + "]";
                // Offset from the row's position in the sorted list, e.g. the third module at
                // scale 1.5 gets 2 * 16.5 = 33.
                float y = visibleRows * rowHeight;
                // An existing row is found by name and keeps its tweens, so when a module's
                // position changes, bgAnim slides it from its old offset to the new y.
                AnimatedRow row = this.findOrAddRow(module.getName(), nameOf(module), keyText, bindSize, y);
                row.visible = true;
                row.barAnim.startWith(1.0, ROW_FADE, Easings2.EASE_OUT_EXPO, true);
                // bgAnim holds the row's vertical offset, which later becomes KeyRow.offset.
                row.bgAnim.startWith(y, ROW_FADE, Easings2.EASE_OUT_EXPO, true);
                ++visibleRows;
            }
        }

        for (AnimatedRow row : this.animatedRows) {
            if (!row.visible) {
                // Rows not reached this frame fade toward 0 with ease-in, the reverse of the
                // ease-out used on entry.
                row.barAnim.startWith(0.0, ROW_FADE, Easings2.EASE_IN_EXPO, true);
            }
        }
        // Removal waits for three things, hidden, alpha at or below 0.01 and tween stopped, so a
        // fade-out is never cut short; it must follow the retargeting loop above.
        this.animatedRows.removeIf(row -> !row.visible && row.barAnim.getFloatValue() <= 0.01F && !row.barAnim.isRunning());

        float alpha = this.headerAnim.getFloatValue();
        // Keeps the label shown while the header or any row is still fading, even after target has
        // become false.
        boolean shown = target || alpha > 0.01F || !this.animatedRows.isEmpty();
        this.setLabelVisible(shown);
        if (!shown) {
            return null;
        }

        // Width starts at 80 * scale and grows to the widest row; e.g. at scale 1 a 40-wide name
        // and 12-wide bind give 40 + 12 + 16 + 19 = 87.
        float maxWidth = 80.0F * scale;
        for (AnimatedRow row : this.animatedRows) {
            if (row.barAnim.getFloatValue() > 0.01F || row.visible) {
                float width = RenderSystem2.measureWidth(titleStyle, row.text, textSize)
                        + RenderSystem2.measureWidth(titleStyle, row.bind, row.bindSize)
                        + pad * 2.0F
                        + 19.0F * scale;
                maxWidth = Math.max(maxWidth, width);
            }
        }

        // Height never drops below one row, e.g. zero rows at scale 1 still give 11 + 16 = 27.
        this.setPosition(maxWidth, Math.max(1, visibleRows) * rowHeight + pad * 2.0F);

        this.keyRows.clear();
        for (AnimatedRow row : this.animatedRows) {
            float rowAlpha = row.barAnim.getFloatValue();
            // Fading-out rows stay in the snapshot until their alpha reaches 0.01, so they are
            // drawn while they leave.
            if (rowAlpha > 0.01F || row.visible) {
                this.keyRows.add(new KeyRow(row.text, row.bind, row.bindSize, row.bgAnim.getFloatValue(), rowAlpha));
            }
        }
        if (this.keyRows.size() > 1) {
            this.keyRows.sort(OFFSET_ORDER);
        }

        // The label bounds are read after setPosition so the frame uses this frame's size.
        return new OverlayFrame(this.keyRows, this.footerAnim.getFloatValue(), alpha, this.label.getX(), this.label.getY(), this.label.getWidth(), this.label.getHeight());
    }

    /**
     * Reads only the snapshot and the current scale; the header band is drawn above frame.y and
     * shifted down when it would leave the top edge.
     */
    private void drawLayout(OverlayFrame frame) {
        float scale = GuiScaler.getScale(decodeText6(""));
        float rowHeight = ROW_HEIGHT * scale;
        float pad = 8.0F * scale;
        float textSize = 8.0F * scale;
        float titleHeight = 17.0F * scale;
        // Example: frame.y 5 at scale 1 gives refY -12 and titleY 2, so titleOffset is 14 and rows
        // start at 5 + 8 + 14 = 27.
        float refY = frame.y - titleHeight;
        float titleY = Math.max(refY, 2.0F * scale);
        // the title is kept on screen and the rows move down by the same amount
        float titleOffset = titleY - refY;
        float clampedTitleHeight = titleHeight;
        float startY = frame.y + pad + titleOffset;

        String header = decodeText7("");
        float headerSize = 8.5F * scale;
        float headerWidth = RenderSystem2.measureWidth(titleStyle, header, headerSize);
        // Centres the header horizontally over the panel width.
        float headerX = frame.x + (frame.width - headerWidth) * 0.5F;
        // Centres the header vertically in the title band, raised by half a scaled unit.
        float headerY = titleY + (clampedTitleHeight - headerSize) * 0.5F - 0.5F * scale;
        // frame.alpha is scaled to 0..255 and rounded, e.g. 0.5 gives 128, and passed as the
        // fourth argument.
        int headerColor = Color2.argb(255, 255, 255, Math.round(255.0F * frame.alpha));
        
        // The glow box starts at titleY and spans the title band plus the label height, so it
        // covers both header and rows.
        ShapeRenderer.drawShapeGlow(RenderSystem2.shapeBuilder()
                .setOffsetAndSize(frame.x, titleY, frame.width, clampedTitleHeight + frame.height)
                .setCornerRadii(4.0f * scale, 4.0f * scale, 4.0f * scale, 4.0f * scale)
                .setBlurRadius(15.0f)
                .setOutlineWidth(1.2f)
                .setColor(AlphaUtil.alphaByte(frame.alpha))
                .build());
                
        RenderSystem2.drawText(titleStyle, header, headerX, headerY, headerSize, headerColor);

        int count = frame.rows.size();
        for (int index = 0; index < count; ++index) {
            KeyRow row = frame.rows.get(index);
            // A row's alpha is multiplied by the panel alpha, so rows fade with the header as well
            // as on their own.
            float rowAlpha = frame.alpha * row.alpha;
            float rowY = startY + row.offset;
            float bindWidth = RenderSystem2.measureWidth(titleStyle, row.bind, row.bindSize);
            float nameMin = frame.x + pad;
            // The bind text is right-aligned against the padded right edge; the name is trimmed to
            // the space left of it minus 5 * scale.
            float nameMax = frame.x + frame.width - bindWidth - pad;
            String nameText = trimToWidth(row.name, titleStyle, textSize, nameMax - nameMin - 5.0F * scale);
            // Colour depends on the row's index among count, which is why the rows were sorted by
            // offset first.
            int color = AlphaUtil.rowColor(index, count, rowAlpha);
            RenderSystem2.drawText(titleStyle, nameText, nameMin, rowY + (rowHeight - textSize) * 0.5F, textSize, color);
            RenderSystem2.drawText(titleStyle, row.bind, nameMax, rowY + (rowHeight - row.bindSize) * 0.5F, row.bindSize, color);
        }
    }

    private int scrollOffset() {
        return 0;
    }

    /**
     * Matches by name and refreshes text, bind and size in place; a new row starts with alpha 0
     * and an offset 4 * scale below its target, so it slides up while fading in, e.g. y 22 at
     * scale 2 starts at 30.
     */
    private AnimatedRow findOrAddRow(String name, String text, String bind, float bindSize, float startY) {
        for (AnimatedRow row : this.animatedRows) {
            if (row.name.equals(name)) {
                row.text = text;
                row.bind = bind;
                row.bindSize = bindSize;
                return row;
            }
        }
        AnimatedRow row = new AnimatedRow(name, text, bind, bindSize);
        row.barAnim.setValue(0.0);
        row.bgAnim.setValue(startY + 4.0F * GuiScaler.getScale(decodeText8("")));
        this.animatedRows.add(row);
        return row;
    }

    /**
     * Per-frame snapshot built by buildLayout and consumed by drawLayout.
     */
    private record OverlayFrame(List<KeyRow> rows, float iconAlpha, float alpha, float x, float y, float width,
                                float height) {
    }

    /**
     * Mutable per-module animation state that outlives a single frame.
     */
    private static final class AnimatedRow {
        private final String name;
        private final Tween4 barAnim = new Tween4();
        private final Tween4 bgAnim = new Tween4();
        private String text;
        private String bind;
        private float bindSize;
        /**
         * Reset to false each frame and set back to true only if the row is still wanted.
         */
        private boolean visible;

        private AnimatedRow(String name, String text, String bind, float bindSize) {
            this.name = name;
            this.text = text;
            this.bind = bind;
            this.bindSize = bindSize;
        }
    }

    /**
     * Immutable copy of one row's values for the current frame.
     */
    private record KeyRow(String name, String bind, float bindSize, float offset, float alpha) {
    }

    /**
     * Computed once at class initialisation from StringDecoder.salt(), so the values depend on
     * that call's result.
     */
    private static int[] decodeKeys = new int[]{
        (0xee758894 ^ StringDecoder.salt()) ^ 0x2843deec,
            (0x8d871eb0 ^ StringDecoder.salt()) ^ 0xc99369c0, (0xcd309099 ^ StringDecoder.salt()) ^ 0xa84ea650,
            (0xe4f5006d ^ StringDecoder.salt()) ^ 0xb200529};
    /**
     * Looked up by name and by the (String)String type in decoderHandle, so renaming it or
     * changing its signature breaks every text helper.
     */
    private static String decode(String s) {
        return StringDecoder.decodeString(
                s,
                decodeKeys[0],
                0x9d2b27fc ^ StringDecoder.salt() ^ 0xb5390495);
    }

    // The text helpers below resolve their strings through lazily linked, cached call sites.
    private static String decodeText0(String s) {
        // Slot 0; the text helpers use slots 0 and 3 to 10, while slots 1 and 2 hold the bootstrap
        // and decoder handles.
        CallSiteCache cache = CallSiteCache.cells.get(0);

        // On first use the bootstrap is called with a lookup, a name, the (String)String type and
        // the decoder handle; a LinkageError is cached, so later calls rethrow it instead of
        // retrying.
        if (cache == null) {
            try {
                Object result = CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(),
                        decoderHandle());
                // keep uses compareAndSet, so if two threads race, the first stored entry wins and
                // both use it.
                cache = CallSiteCache.keep(0, result, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (String)String, which site has
            // already checked against decoderType.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(s);
        } catch (Throwable t) {
            // Rethrows anything from the target unchanged and unwrapped.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Resolves the static bootstrap method on BootstrapHost with bootstrapType and caches it in
     * slot 1; reflective failures are turned into LinkageErrors first.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(
                                BootstrapHost.class,
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                bootstrapType()
                        ),
                        null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }

        // Throws the cached error if the lookup failed earlier.
        return (MethodHandle) cache.get();
    }

    /**
     * Bootstrap shape: lookup, name and type, plus one extra MethodHandle argument, the decoder.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(
                CallSite.class,
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class,
                java.lang.invoke.MethodType.class,
                java.lang.invoke.MethodHandle.class);
    }

    private static java.lang.invoke.MethodType decoderType() {
        return java.lang.invoke.MethodType.methodType(String.class, String.class);
    }

    /**
     * Caches a handle to decode in slot 2, using the same type the call sites must have.
     */
    private static MethodHandle decoderHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2,
                        MethodHandles.lookup().findStatic(
                                KeybindOverlay.class,
                                "decode",
                                decoderType()
                        ),
                        null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }

        return (MethodHandle) cache.get();
    }

    /**
     * Same linking pattern as decodeText0, cached in slot 3; supplies the constructor's second
     * string.
     */
    private static String decodeText1(String s) {
    CallSiteCache cache = CallSiteCache.cells.get(3);

    if (cache == null) {
        try {
            Object result = CallSiteCache.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    decoderType(),
                    decoderHandle());
            cache = CallSiteCache.keep(3, result, null);
        } catch (LinkageError error) {
            cache = CallSiteCache.keep(3, null, error);
        }
    }

    try {
        return (String) ((CallSite) cache.get()).getTarget().invokeExact(s);
    } catch (Throwable t) {
        throw CallSiteCache.pass(t);
    }
}

/**
 * Same pattern, slot 4; supplies the scale key used in buildLayout.
 */
private static String decodeText2(String s) {
    CallSiteCache cache = CallSiteCache.cells.get(4);

    if (cache == null) {
        try {
            Object result = CallSiteCache.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    decoderType(),
                    decoderHandle());
            cache = CallSiteCache.keep(4, result, null);
        } catch (LinkageError error) {
            cache = CallSiteCache.keep(4, null, error);
        }
    }

    try {
        return (String) ((CallSite) cache.get()).getTarget().invokeExact(s);
    } catch (Throwable t) {
        throw CallSiteCache.pass(t);
    }
}

/**
 * Same pattern, slot 5; supplies the placeholder row's name.
 */
private static String decodeText3(String s) {
    CallSiteCache cache = CallSiteCache.cells.get(5);

    if (cache == null) {
        try {
            Object result = CallSiteCache.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    decoderType(),
                    decoderHandle());
            cache = CallSiteCache.keep(5, result, null);
        } catch (LinkageError error) {
            cache = CallSiteCache.keep(5, null, error);
        }
    }

    try {
        return (String) ((CallSite) cache.get()).getTarget().invokeExact(s);
    } catch (Throwable t) {
        throw CallSiteCache.pass(t);
    }
}

/**
 * Same pattern, slot 6; supplies the placeholder row's text.
 */
private static String decodeText4(String s) {
    CallSiteCache cache = CallSiteCache.cells.get(6);

    if (cache == null) {
        try {
            Object result = CallSiteCache.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    decoderType(),
                    decoderHandle());
            cache = CallSiteCache.keep(6, result, null);
        } catch (LinkageError error) {
            cache = CallSiteCache.keep(6, null, error);
        }
    }

    try {
        return (String) ((CallSite) cache.get()).getTarget().invokeExact(s);
    } catch (Throwable t) {
        throw CallSiteCache.pass(t);
    }
}

/**
 * Same pattern, slot 7; supplies the placeholder row's bind text.
 */
private static String decodeText5(String s) {
    CallSiteCache cache = CallSiteCache.cells.get(7);

    if (cache == null) {
        try {
            Object result = CallSiteCache.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    decoderType(),
                    decoderHandle());
            cache = CallSiteCache.keep(7, result, null);
        } catch (LinkageError error) {
            cache = CallSiteCache.keep(7, null, error);
        }
    }

    try {
        return (String) ((CallSite) cache.get()).getTarget().invokeExact(s);
    } catch (Throwable t) {
        throw CallSiteCache.pass(t);
    }
}

/**
 * Same pattern, slot 8; supplies the scale key used in drawLayout.
 */
private static String decodeText6(String s) {
    CallSiteCache cache = CallSiteCache.cells.get(8);

    if (cache == null) {
        try {
            Object result = CallSiteCache.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    decoderType(),
                    decoderHandle());
            cache = CallSiteCache.keep(8, result, null);
        } catch (LinkageError error) {
            cache = CallSiteCache.keep(8, null, error);
        }
    }

    try {
        return (String) ((CallSite) cache.get()).getTarget().invokeExact(s);
    } catch (Throwable t) {
        throw CallSiteCache.pass(t);
    }
}

/**
 * Same pattern, slot 9; supplies the header text.
 */
private static String decodeText7(String s) {
    CallSiteCache cache = CallSiteCache.cells.get(9);

    if (cache == null) {
        try {
            Object result = CallSiteCache.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    decoderType(),
                    decoderHandle());
            cache = CallSiteCache.keep(9, result, null);
        } catch (LinkageError error) {
            cache = CallSiteCache.keep(9, null, error);
        }
    }

    try {
        return (String) ((CallSite) cache.get()).getTarget().invokeExact(s);
    } catch (Throwable t) {
        throw CallSiteCache.pass(t);
    }
}

/**
 * Same pattern, slot 10; supplies the scale key used for a new row's start offset.
 */
private static String decodeText8(String s) {
    CallSiteCache cache = CallSiteCache.cells.get(10);

    if (cache == null) {
        try {
            Object result = CallSiteCache.site(bootstrapHandle(),
                    MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    decoderType(),
                    decoderHandle());
            cache = CallSiteCache.keep(10, result, null);
        } catch (LinkageError error) {
            cache = CallSiteCache.keep(10, null, error);
        }
    }

    try {
        return (String) ((CallSite) cache.get()).getTarget().invokeExact(s);
    } catch (Throwable t) {
        throw CallSiteCache.pass(t);
    }
}

/**
 * Holds one slot's result, either a linked value or the LinkageError that linking raised, and is
 * written at most once per slot.
 */
private static final class CallSiteCache {
    /**
     * Eleven slots, indices 0 to 10, which must cover every index used above.
     */
    private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
    private final Object value;
    private final LinkageError error;

    private CallSiteCache(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    private static CallSiteCache keep(int index, Object value, LinkageError error) {
        cells.compareAndSet(index, null, new CallSiteCache(value, error));
        return cells.get(index);
    }

    /**
     * Throws the stored error on every call instead of returning null.
     */
    private Object get() {
        if (error != null) {
            throw error;
        }
        return value;
    }

    /**
     * Runs the bootstrap and checks that it returned a CallSite whose target type equals args[2];
     * Errors pass through, and any other throwable is wrapped in BootstrapMethodError.
     */
    private static Object site(MethodHandle factory, Object... args) {
        try {
            Object result = factory.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
                throw new ClassCastException();
            }
            if (!((CallSite) result).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
            }
            return result;
        } catch (Error error) {
            throw error;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    /**
     * Requires a factory with at least two parameters and Lookup first, then passes its result
     * through identity for the class in args[2], which casts it to that type.
     */
    private static Object constant(MethodHandle factory, Object... args) {
        try {
            if (factory.type().parameterCount() < 2
                    || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
        } catch (Error error) {
            throw error;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    /**
     * Returns a LinkageError cause as it is; otherwise picks a matching Error subtype by exception
     * class, defaulting to IncompatibleClassChangeError, and sets the cause to the underlying
     * cause or the exception itself.
     */
    private static LinkageError failure(ReflectiveOperationException failure) {
        if (failure.getCause() instanceof LinkageError) {
            return (LinkageError) failure.getCause();
        }
        LinkageError mapped = new IncompatibleClassChangeError(failure.getMessage());
        if (failure instanceof IllegalAccessException) {
            mapped = new IllegalAccessError(failure.getMessage());
        }
        if (failure instanceof NoSuchMethodException) {
            mapped = new NoSuchMethodError(failure.getMessage());
        }
        if (failure instanceof NoSuchFieldException) {
            mapped = new NoSuchFieldError(failure.getMessage());
        }
        mapped.initCause(failure.getCause() == null ? failure : failure.getCause());
        return mapped;
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, escapes undeclared; the
     * RuntimeException return type only lets callers write throw pass(t), and it never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
        throw (T) error;
    }
}
}
