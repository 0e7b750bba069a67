/*
 * Lays out and draws a key-binding panel. buildLayout turns a position and an optional value
 * height into a BindLayout of rectangles and text baselines. computeLabelRect sizes a
 * right-aligned label against that layout, and render paints the panel from a layout plus a
 * per-frame WidgetState, handing parts of the work to drawModeButton, drawSeparator and
 * drawValueBlock. The null-check messages come from lazily linked method-handle call sites, and
 * each link or linkage error is stored in the shared CallSiteCell slot array. The first value
 * stored in a slot is reused by every later call. WidgetState cleans its inputs in its
 * constructor, so render can read them without null checks on the text fields.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Marked for the client environment only; every entry point is static, and the private constructor
 * below keeps the class from being instantiated.
 */
@Environment(EnvType.CLIENT)
public final class BindWidgetRenderer {
    /**
     * Panel width used by buildLayout for the bounds, header and value content rectangles; its
     * inner blocks are inset 18 on each side, leaving 334 - 36 = 298 of width.
     */
    private static final float PANEL_WIDTH = 334.0F;
    private static final float PANEL_SPACING = 48.0F;
    private static final float ROW_HEIGHT = 62.0F;
    /**
     * Height of both the bind row and the mode row; the panel is two of these tall plus the value
     * area.
     */
    private static final float BLOCK_HEIGHT = 62.0F;
    private static final float PADDING = 14.0F;
    private static final float ZERO_X = 0.0F;
    private static final float ZERO_Y = 0.0F;
    private static final float GAP = 10.0F;
    /**
     * Height and width of the key field rectangle built in buildLayout, 34 tall and 156 wide.
     */
    private static final float MODE_LABEL_HEIGHT = 34.0F;
    private static final float VALUE_BLOCK_WIDTH = 156.0F;
    private static final float INNER_PADDING = 12.0F;
    private static final float SMALL_GAP = 8.0F;
    /**
     * Width of each mode button; two of these plus the 12-unit gap (143 + 12 + 143 = 298) exactly
     * fill the 298-wide inner block.
     */
    private static final float BUTTON_WIDTH = 143.0F;
    private static final float BUTTON_HEIGHT = 38.0F;
    private static final float CORNER_INSET = 6.0F;
    private static final float LABEL_OFFSET = 12.0F;
    private static final float HEADER_OFFSET = 18.0F;
    private static final float ROW_LABEL_OFFSET = 27.0F;
    private static final float TEXT_GAP = 10.0F;
    private static final float TEXT_PADDING = 10.0F;
    private static final float LINE_GAP = 8.0F;
    private static final float HAIRLINE = 1.0F;
    private static final float SEPARATOR_OFFSET = 20.0F;
    private static final float TOP_OFFSET = 15.0F;
    private static final float TITLE_OFFSET = 17.0F;
    private static final float SUBTITLE_OFFSET = 18.0F;
    private static final float VALUE_OFFSET = 17.0F;
    /**
     * Integer color values that the drawing code pairs with an alpha through
     * ColorHelper.withAlpha; the drawing methods pass the same values as literals.
     */
    private static final int ACCENT_DIM = 1447446;
    private static final int DARK_OUTLINE = 3355443;
    private static final int LABEL_ACTIVE = 5197646;
    private static final int ACCENT_BRIGHT = 6974057;
    private static final int WHITE = 16777215;
    private static final int MUTED = 8947848;
    private static final int STATUS = 7105644;
    private static final int ACCENT_SOFT = 14765389;
    /**
     * Opacity factors in the 0 to 1 range; the drawing code uses matching literals, such as 0.05
     * for separators and 0.12 plus up to 0.06 for button backgrounds.
     */
    private static final double ALPHA_STRONG = 0.76D;
    private static final double ALPHA_FAINT = 0.08D;
    private static final double ALPHA_MIN = 0.05D;
    private static final double ALPHA_LOW = 0.12D;
    private static final double ALPHA_MID = 0.18D;
    private static final double ALPHA_SOFT = 0.14D;
    private static final double ALPHA_MID2 = 0.18D;
    private static final double ALPHA_MID3 = 0.18D;
    private static final double ALPHA_HIGH = 0.24D;
    private static final double ALPHA_TINY = 0.06D;
    /**
     * Each entry XORs two fixed constants with StringDecoder.keySeed(), so the stored values
     * depend on the seed at class initialization; decrypt reads the first entry.
     */
    private static int[] keyParts = new int[]{
            0x7bbaa3ea
                    ^ StringDecoder.keySeed()
                    ^ 0x4090f4f0,
            0x829fe6d8
                    ^ StringDecoder.keySeed()
                    ^ 0x307d80fb,
            0xa85fba55
                    ^ StringDecoder.keySeed()
                    ^ 0x2b05bb51,
            0xff6e710d
                    ^ StringDecoder.keySeed()
                    ^ 0x2e478020
    };

    private BindWidgetRenderer() {
    }

    /**
     * Stacks a bind row, a mode row and an optional value area downward from (x, y), and
     * precomputes every rectangle and baseline render needs. Example with x=0, y=0,
     * maxValueHeight=40: bounds is 334 x 164, bindBlock is (18, 0, 298, 62), modesBlock starts at
     * y=62, and valueBlock starts at y=124 with height 40.
     */
    public static BindLayout buildLayout(ConfigOption model, float x, float y, float maxValueHeight) {
        // The null-check message comes from resolveMessage0, so the first call here also links
        // call-site slot 0.
        Objects.requireNonNull(model, resolveMessage0(""));
        float valueHeight = Math.max(0.0F, maxValueHeight);
        // Negative input is floored to 0, and heights up to 0.001 count as no value area; with
        // maxValueHeight = 0 the panel is 124 tall and valueLabelBaseline becomes 0.
        int hasValue = valueHeight > 0.001F ? 1 : 0;
        float headerHeight = 0.0F;
        // With headerHeight fixed at 0 above, this works out to valueHeight when a value area
        // exists and 0 otherwise.
        float valueAreaHeight = hasValue != 0
                ? headerHeight
                + valueHeight
                + (
                hasValue != 0
                        ? 0.0F
                        : 0.0F
        )
                : 0.0F;

        // Total height is two 62-unit rows plus the value area, e.g. 124 + 40 = 164.
        Rect2 bounds = new Rect2(x, y, PANEL_WIDTH, BLOCK_HEIGHT * 2.0F + valueAreaHeight);
        Rect2 header = new Rect2(x, y, PANEL_WIDTH, 0.0F);
        // Each following block starts at the previous block's bottom(), so the rows sit edge to
        // edge without overlapping.
        Rect2 bindBlock = new Rect2(x + 18.0F, y, PANEL_WIDTH - 36.0F, BLOCK_HEIGHT);
        Rect2 modesBlock = new Rect2(bindBlock.x(), bindBlock.bottom(), bindBlock.width(), BLOCK_HEIGHT);

        Rect2 valueBlock = new Rect2(bindBlock.x(), modesBlock.bottom(), bindBlock.width(), valueAreaHeight);

        float valueBlockY = valueBlock.y() + (
                hasValue != 0
                        ? 0.0F
                        : 0.0F
        );
        // The value content spans the full 334 panel width rather than the inset width; its height
        // is 0 when there is no value area, and computeLabelRect checks for that.
        Rect2 valueContent = hasValue != 0
                ? new Rect2(bounds.x(), valueBlockY, PANEL_WIDTH, valueHeight)
                : new Rect2(bounds.x(), valueBlock.y(), PANEL_WIDTH, 0.0F);

        // Right-aligns the 156-wide key field 18 in from the panel edge: with x=0 this gives 334 -
        // 18 - 156 = 160, so the field ends at 316, the same right edge as bindBlock.
        float fieldX = bounds.x() + bounds.width() - 18.0F - 156.0F;

        // Centers the 34-tall field in the 62-tall bind row: (62 - 34) / 2 = 14 below the row top.
        float fieldY = bindBlock.y() + (bindBlock.height() - 34.0F) * 0.5F;
        Rect2 field = new Rect2(fieldX, fieldY, VALUE_BLOCK_WIDTH, MODE_LABEL_HEIGHT);

        // Centers the 38-tall buttons in the mode row: with modesBlock at y=62 this gives 62 + (62
        // - 38) / 2 = 74.
        float toggleY = modesBlock.y() + (modesBlock.height() - 38.0F) * 0.5F;
        Rect2 toggleButton = new Rect2(bindBlock.x(), toggleY, BUTTON_WIDTH, 38.0F);
        // Hold sits 12 to the right of Toggle; with bindBlock.x = 18 it starts at 18 + 143 + 12 =
        // 173 and ends at 316, flush with the inner block.
        Rect2 holdButton = new Rect2(toggleButton.right() + 12.0F, toggleY, BUTTON_WIDTH, 38.0F);

        // The bind label baseline sits 5 below the row's midline (31 + 5 = 36 below y), the mode
        // label sits 27 into its row, and the value label baseline collapses to 0 when there is no
        // value area.
        float bindLabelBaseline = bindBlock.y() + bindBlock.height() * 0.5F + 5.0F;
        float modeLabelBaseline = modesBlock.y() + 27.0F;
        float valueLabelBaseline = hasValue != 0 ? valueBlock.y() + 27.0F : ZERO_X;
        // Title and subtitle baselines are measured from the zero-height header, landing 22 and 42
        // below y.
        float titleBaseline = header.y() + 22.0F;
        return new BindLayout(bounds,
                header,
                bindBlock,
                modesBlock,
                valueBlock,
                valueContent,
                field,
                toggleButton,
                holdButton,
                titleBaseline,
                titleBaseline + 20.0F,
                bindLabelBaseline,
                modeLabelBaseline,
                valueLabelBaseline,
                headerHeight,
                valueHeight);
    }

    /**
     * Sizes a rectangle for a label that shares the key field's top, height and right edge and
     * grows leftward with the text. Its width is the measured text width at size 18 plus 24 of
     * padding, never under 24 and never past the content start. Example: a 50-wide text with the
     * layout above gives width 74 and x = 316 - 74 = 242.
     */
    public static Rect2 computeLabelRect(BindLayout layout, RenderHelper drawContext, String label) {
        Objects.requireNonNull(layout, resolveMessage1(""));
        Objects.requireNonNull(drawContext, resolveMessage2(""));
        // A null label is handled like an empty one: measuring is skipped and the result is the
        // minimum 24-wide rectangle.
        String text = label == null ? "" : label;
        float textWidth = 0.0F;
        if (!text.isEmpty()) {

            textWidth = drawContext.measureText(FontRegistry.secondaryFont, text, 18.0F).width;
        }
        float padding = 24.0F;
        float totalWidth = textWidth + padding;
        // The left limit comes from valueContent when a value area exists (its x is the panel's x)
        // and from bindBlock otherwise (18 further in), so the label may grow wider while the
        // value area is shown.
        float contentX = layout.valueContent().height() > 0.0F
                ? layout.valueContent().x()
                : layout.bindBlock().x();
        // Math.max keeps the limit at 24 or more even if the field's right edge lies left of
        // contentX; a 400-wide text with contentX = 0 and field right = 316 is capped at width
        // 316, giving x = 0.
        float maxWidth = Math.max(padding, layout.field().right() - contentX);
        float width = Math.min(Math.max(totalWidth, padding), maxWidth);
        float x = layout.field().right() - width;
        return new Rect2(x, layout.field().y(), width, layout.field().height());
    }

    /**
     * Draws the whole panel for one frame, in this order: shadow and glow, background, the bind
     * label, key field and key text, the optional status line, a separator, both mode buttons,
     * then the value block. Nothing is drawn when the clamped alpha is 0.001 or less. Otherwise
     * the panel alpha is pushed once and popped in finally, so a throwing draw call still leaves
     * the renderer's alpha stack balanced.
     */
    public static void render(RenderHelper drawContext, FontAtlas3 defaultFont, ConfigOption model, BindLayout layout, WidgetState state) {
        Objects.requireNonNull(drawContext, "renderer");
        Objects.requireNonNull(defaultFont, "defaultFont");
        Objects.requireNonNull(model, "model");
        Objects.requireNonNull(layout, "layout");
        Objects.requireNonNull(state, "state");
        // WidgetState stores alpha and blur unclamped, so they are clamped here; the early return
        // happens before pushAlpha, so there is nothing to pop.
        float alpha = clamp01(state.alpha());
        if (alpha <= 0.001F) {
            return;
        }
        float blurFactor = clamp01(state.blurFactor());
        drawContext.pushAlpha(alpha);

        try {
            // Shadow and glow are skipped entirely when blur is negligible; drawGlow receives the
            // clamped blur factor as its last argument.
            if (blurFactor > 0.001F) {
                drawContext.drawShadow(layout.bounds().x(),
                        layout.bounds().y(),
                        layout.bounds().width(),
                        layout.bounds().height(),
                        5.0F);
                drawContext.drawGlow(layout.bounds().x(),
                        layout.bounds().y(),
                        layout.bounds().width(),
                        layout.bounds().height(),
                        12.0F,
                        blurFactor);
            }


            // The background fill comes first, then a second rounded pass through
            // fillRoundedRectAlpha with the same 12 corner radius, so that pass lands on top of
            // the fill.
            drawContext.fillRoundedRect(layout.bounds().x(),
                    layout.bounds().y(),
                    layout.bounds().width(),
                    layout.bounds().height(),
                    12.0F,
                    ColorHelper.withAlpha(1447446, 0.75D));
            drawContext.fillRoundedRectAlpha(layout.bounds().x(),
                    layout.bounds().y(),
                    layout.bounds().width(),
                    layout.bounds().height(),
                    12.0F,
                    ColorHelper.withAlpha(3355443, 1.0D),
                    0.5F);

            float titleX = layout.bounds().x() + 18.0F;
            // The hovered flag forces full emphasis at once, while the animated progress alone
            // eases in; progress 0.3 while not hovered gives 0.3, and hovered gives 1.
            float bindMax = Math.max(state.bindHoverProgress(), state.bindHovered() ? 1.0F : 0.0F);
            int bindColor;
            // Listening for a key takes priority over hover; the same three-way choice is repeated
            // below for the accent color and the key text color.
            if (state.listening()) {

                bindColor = ColorHelper.withAlpha(16777215, 0.98D);
            } else if (bindMax > 0.001F) {

                // Blends from the muted color toward white by the fraction bindMax, so the color
                // moves toward white as hover progress grows.
                bindColor = ColorHelper.lerpColor(ColorHelper.withAlpha(8947848, 0.92D),
                        ColorHelper.withAlpha(16777215, 0.85D),
                        bindMax);
            } else {

                bindColor = ColorHelper.withAlpha(8947848, 0.92D);
            }
            drawContext.drawText(FontRegistry.secondaryFont,
                    titleX,
                    layout.bindLabelBaseline(),
                    17.0F,
                    "Bind Key",
                    bindColor, "");
            int accentColor;
            if (state.listening()) {

                accentColor = ColorHelper.withAlpha(6974057, 1.0D);
            } else if (bindMax > 0.001F) {

                accentColor = ColorHelper.lerpColor(ColorHelper.withAlpha(5197646, 1.0D),
                        ColorHelper.withAlpha(6974057, 1.0D),
                        bindMax);
            } else {

                accentColor = ColorHelper.withAlpha(5197646, 1.0D);
            }
            // The field is drawn at the rectangle carried in the state, not at layout.field(), so
            // the rectangle the caller puts in WidgetState decides where the field and key text
            // appear.
            Rect2 fieldRect = state.fieldRect();
            drawContext.fillRoundedRectAlpha(fieldRect.x(),
                    fieldRect.y(),
                    fieldRect.width(),
                    fieldRect.height(),
                    8.0F,
                    accentColor,
                    1.0F);
            // The key text baseline sits 6 below the field's vertical center, and the text is
            // drawn at the field's centerX.
            float keyY = fieldRect.centerY() + 5.0F + 1.0F;
            int keyColor;
            if (state.listening()) {

                keyColor = ColorHelper.withAlpha(16777215, 0.98D);
            } else if (bindMax > 0.001F) {

                keyColor = ColorHelper.lerpColor(ColorHelper.withAlpha(8947848, 0.92D),
                        ColorHelper.withAlpha(16777215, 0.85D),
                        bindMax);
            } else {

                keyColor = ColorHelper.withAlpha(8947848, 0.92D);
            }
            drawContext.drawText(FontRegistry.secondaryFont,
                    fieldRect.centerX(),
                    keyY,
                    18.0F,
                    state.keyLabel(),
                    keyColor, "");
            // statusMessage is never null because WidgetState's constructor maps null to an empty
            // string, so this isEmpty check is enough; the status line goes 8 + 18 = 26 below the
            // field bottom.
            if (!state.statusMessage().isEmpty()) {
                drawContext.drawText(FontRegistry.secondaryFont,
                        titleX,
                        fieldRect.bottom() + 8.0F + 18.0F,
                        15.0F,
                        state.statusMessage(),
                        ColorHelper.withAlpha(7105644, 0.9D), "");
            }

            // Separator between the bind row and the mode row, faded by the panel alpha.
            drawSeparator(drawContext, layout.bindBlock().bottom(), layout.bounds().x(), layout.bounds().width(), alpha);
            float toggleMax = Math.max(state.toggleHoverProgress(), state.toggleHovered() ? 1.0F : 0.0F);
            float holdMax = Math.max(state.holdHoverProgress(), state.holdHovered() ? 1.0F : 0.0F);
            // Toggle and Hold each get their own hover and selection progress, so each button's
            // highlight fades on its own.
            drawModeButton(drawContext,
                    layout.toggleButton(),
                    "Toggle",
                    state.mode() == KeyBindMode.TOGGLE,
                    toggleMax,
                    alpha,
                    state.toggleSelectionProgress());
            drawModeButton(drawContext,
                    layout.holdButton(),
                    "Hold",
                    state.mode() == KeyBindMode.HOLD,
                    holdMax,
                    alpha,
                    state.holdSelectionProgress());
            // The value block and its separator are drawn only when the layout reserved a value
            // area; drawValueBlock also checks the state's own value height.
            if (layout.valueBlock().height() > 0.0F) {
                drawValueBlock(drawContext, layout, state);
                drawSeparator(drawContext, layout.modesBlock().bottom(), layout.bounds().x(), layout.bounds().width(), alpha);
            }
        } finally {
            // Always paired with the pushAlpha above, including when a draw call throws.
            drawContext.popAlpha();
        }
    }

    /**
     * Draws the value area backdrop only when both the state and the layout report more than 0.001
     * of height, then an optional header strip whose height comes from the layout.
     */
    private static void drawValueBlock(RenderHelper renderer, BindLayout layout, WidgetState state) {
        if (state.valueBlockHeight() <= 0.001F) {
            return;
        }
        Rect2 valueBlock = layout.valueBlock();
        if (valueBlock.height() <= 0.001F) {
            return;
        }

        // The backdrop uses a 10 corner radius at 0.18 alpha; the header strip below is drawn over
        // it at a stronger 0.24 alpha.
        renderer.fillRoundedRect(valueBlock.x(),
                valueBlock.y(),
                valueBlock.width(),
                valueBlock.height(),
                10.0F,
                ColorHelper.withAlpha(1447446, 0.18D));
        // A negative header height is treated as zero, and values up to 0.001 skip the strip.
        float headerHeight = Math.max(0.0F, layout.valueHeaderHeight());
        if (headerHeight > 0.001F) {
            // Header strip: only the top corners are rounded
            renderer.fillCornerRect(valueBlock.x(),
                    valueBlock.y(),
                    valueBlock.width(),
                    headerHeight,
                    10.0F,
                    10.0F,
                    0.0F,
                    0.0F,
                    ColorHelper.withAlpha(1447446, 0.24D));
        }
    }

    /**
     * Paints one mode button: a background whose alpha rises with hover, an edge pass in the base
     * color, an optional overlay in the selected color scaled by selection progress, and a label
     * at the button center. hover, selection and alpha are clamped to 0..1 first, so animation
     * values outside that range cannot push colors past their endpoints.
     */
    private static void drawModeButton(RenderHelper renderer, Rect2 button, String label, boolean selected, float hover, float alpha, float selection) {
        double opacity = clamp01(alpha);
        int baseColor = ColorHelper.withAlpha(5197646, 0.9D);
        float hoverAmount = clamp01(hover);
        float selectionAmount = clamp01(selection);
        // Background alpha is 0.12 plus up to 0.06 from hover, e.g. hover 0.5 gives 0.15.
        renderer.fillRoundedRect(button.x(),
                button.y(),
                button.width(),
                button.height(),
                6.0F,
                ColorHelper.withAlpha(1447446, 0.12D + 0.06D * hoverAmount));
        renderer.fillRoundedRectAlpha(button.x(), button.y(), button.width(), button.height(), 6.0F, baseColor, 1.0F);
        // The fill and edge in the selected color are skipped when selection is negligible;
        // otherwise both use ColorPalette.getSelectedColor() with alpha equal to the selection
        // amount.
        if (selectionAmount > 0.001F) {
            renderer.fillRoundedRect(button.x(),
                    button.y(),
                    button.width(),
                    button.height(),
                    6.0F,
                    ColorHelper.withAlpha(
                            ColorPalette.getSelectedColor(),
                            selectionAmount));
            renderer.fillRoundedRectAlpha(
                    button.x(),
                    button.y(),
                    button.width(),
                    button.height(),
                    6.0F,
                    ColorHelper.withAlpha(ColorPalette.getSelectedColor(), selectionAmount),
                    1.0F
            );
        }
        // Text color first moves up to 35% from muted toward bright with hover, then toward bright
        // by the selection amount: hover 1 with selection 0 gives 35%, and any hover with
        // selection 1 gives bright. Both endpoints are scaled by the panel alpha.
        int mutedColor = ColorHelper.withAlpha(8947848, 0.85D * opacity);
        int brightColor = ColorHelper.withAlpha(16777215, opacity);
        int textColor = ColorHelper.lerpColor(ColorHelper.lerpColor(mutedColor,
                brightColor,
                0.35F * hoverAmount),
                brightColor,
                selectionAmount);
        // Label baseline 5 below the button's vertical center.
        float labelY = button.centerY() + 5.0F;
        renderer.drawText(FontRegistry.secondaryFont,
                button.centerX(),
                labelY,
                17.0F,
                label,
                textColor,
                resolveMessage3(""));
    }

    /**
     * Draws a thin line inset 18 on each side at 0.05 times the panel alpha.
     */
    private static void drawSeparator(RenderHelper drawContext, float y, float x, float width, float alpha) {
        // guiScale is fixed at 1, so y is rounded to a whole unit (62.4 becomes 62) and the
        // thickness is 1 / 1 = 1; Math.round returns an int, and dividing by the float scale turns
        // it back into a float.
        float scale = guiScale();
        // Snap the line to the pixel grid
        drawContext.fillRect(x + 18.0F,
                Math.round(y * scale) / scale,
                width - 36.0F,
                1.0F / scale,
                ColorHelper.withAlpha(16777215, 0.05D * alpha));
    }

    /**
     * Limits value to 0..1; NaN fails both comparisons and is returned unchanged.
     */
    private static float clamp01(float value) {
        if (value <= 0.0F) {
            return 0.0F;
        } else {
            return value >= 1.0F ? 1.0F : value;
        }
    }

    /**
     * Returns a fixed scale of 1, so drawSeparator's snapping rounds to whole units.
     */
    private static float guiScale() {
        return 1.0F;
    }

    /**
     * Target of the handle that messageHandle finds by the name "decrypt"; it forwards the input
     * to StringDecoder.decodeString with keyParts[0] and a second key formed by the same XOR with
     * the seed. Renaming it or changing its (String)String signature makes that lookup fail with a
     * cached NoSuchMethodError.
     */
    private static String decrypt(String encrypted) {
        return StringDecoder.decodeString(encrypted,
                keyParts[0],
                0x9b18f24e
                        ^ StringDecoder.keySeed()
                        ^ 0x22fc1ca);
    }

    // Lazily links the string-transform call site once, then applies it
    private static String resolveMessage0(String value) {
        // Slot 0 is read without a lock; if two threads race, both may build a call site, but keep
        // stores only the first, and both then use the stored one.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // Links through the bootstrap method found on BootstrapHost, handing it this
                // class's lookup, a fixed name, the (String)String type and the decrypt handle;
                // site rejects any result that is not a CallSite of exactly that type.
                linked = CallSiteCell.keep(
                        0,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                messageType(),
                                messageHandle()
                        ),
                        null
                );
            } catch (LinkageError error) {
                // A linkage failure is stored in the slot too, so every later call rethrows the
                // same error through get() instead of trying again.
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (String)String exactly; the String cast and the
            // String argument make it match, and site has already checked the target's type. Any
            // throwable from the target is rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Finds and stores in slot 1 the static bootstrap method on BootstrapHost with signature
     * (Lookup, String, MethodType, MethodHandle)CallSite; resolveMessage0 through resolveMessage3
     * all share it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(
                                BootstrapHost.class,
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                bootstrapType()
                        ),
                        null);
            } catch (ReflectiveOperationException error) {
                // failure turns reflective exceptions into the matching LinkageError, so only
                // LinkageError is ever stored and rethrown.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed and otherwise returns the handle; the
        // resolveMessage callers catch that LinkageError and store it in their own slots.
        return (MethodHandle) linked.get();
    }

    /**
     * Describes the bootstrap signature; site passes its arguments in the same order: lookup,
     * name, type, handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arguments = {
                MethodHandles.Lookup.class,
                String.class, MethodType.class, MethodHandle.class
        };
        return MethodType.methodType(CallSite.class, arguments);
    }

    /**
     * The (String)String type used both to find decrypt and as the required call-site target type.
     */
    private static MethodType messageType() {
        Class<?>[] arguments = {
                String.class
        };
        return MethodType.methodType(String.class, arguments);
    }

    /**
     * Stores the decrypt handle in slot 2; the lookup is made with this class's own
     * MethodHandles.lookup(), which can reach the private method.
     */
    private static MethodHandle messageHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2,
                        MethodHandles.lookup().findStatic(
                                BindWidgetRenderer.class,
                                "decrypt",
                                messageType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same linking and invoking steps as resolveMessage0, stored in slot 3; it supplies the
     * null-check message for layout in computeLabelRect.
     */
    private static String resolveMessage1(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        3,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                messageType(),
                                messageHandle()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same steps, stored in slot 4; it supplies the null-check message for drawContext in
     * computeLabelRect.
     */
    private static String resolveMessage2(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        4,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                messageType(),
                                messageHandle()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same steps, stored in slot 5; it supplies the last argument of drawModeButton's drawText
     * call.
     */
    private static String resolveMessage3(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        5,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                messageType(),
                                messageHandle()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Immutable float rectangle with derived center, bottom and right edges; every layout block
     * and the state's field rectangle are built from it.
     */
    @Environment(EnvType.CLIENT)
    public static final class Rect2 {
        private final float x;
        private final float y;
        private final float width;
        private final float height;

        public Rect2(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public float x() {
            return this.x;
        }

        public float y() {
            return this.y;
        }

        public float width() {
            return this.width;
        }

        public float height() {
            return this.height;
        }

        public float centerX() {
            return this.x + this.width * 0.5F;
        }

        public float centerY() {
            return this.y + this.height * 0.5F;
        }

        public float bottom() {
            return this.y + this.height;
        }

        public float right() {
            return this.x + this.width;
        }

        /**
         * Inclusive on all four edges and compared in double, so a point exactly on the right or
         * bottom edge counts: (316, 62) is inside (18, 0, 298, 62).
         */
        public boolean contains(double px, double py) {
            return px >= (double) this.x
                    && px <= (double) (this.x + this.width)
                    && py >= (double) this.y
                    && py <= (double) (this.y + this.height);
        }
    }

    /**
     * Result of buildLayout: nine rectangles and seven floats, in the order buildLayout passes
     * them. For layouts built there, header has zero height, valueHeaderHeight is 0,
     * valueContentHeight equals the floored value height, and subtitleBaseline is titleBaseline +
     * 20.
     */
    @Environment(EnvType.CLIENT)
    public record BindLayout(Rect2 bounds,
                             Rect2 header,
                             Rect2 bindBlock,
                             Rect2 modesBlock,
                             Rect2 valueBlock,
                             Rect2 valueContent,
                             Rect2 field,
                             Rect2 toggleButton,
                             Rect2 holdButton,
                             float titleBaseline,
                             float subtitleBaseline,
                             float bindLabelBaseline,
                             float modeLabelBaseline,
                             float valueLabelBaseline,
                             float valueHeaderHeight,
                             float valueContentHeight) {
    }

    /**
     * Per-frame input to render. Its explicit canonical constructor is the only way to create one,
     * so every instance has non-null mode, keyLabel, statusMessage and fieldRect, hover and
     * selection progress in 0..1, and a valueBlockHeight of zero or more.
     */
    @Environment(EnvType.CLIENT)
    public record WidgetState(float alpha,
                              float blurFactor,
                              boolean listening,
                              boolean bindHovered,
                              boolean toggleHovered,
                              boolean holdHovered,
                              float bindHoverProgress,
                              float toggleHoverProgress,
                              float holdHoverProgress,
                              float toggleSelectionProgress,
                              float holdSelectionProgress,
                              KeyBindMode mode,
                              String keyLabel,
                              String statusMessage,
                              float valueBlockHeight,
                              float valueLabelBaseline,
                              Rect2 fieldRect) {
        /**
         * Built by the same XOR with the seed as keyParts; the state's decode method reads its
         * first entry.
         */
        private static int[] stateKeyParts = new int[]{
                0x927a7eee
                        ^ StringDecoder.keySeed()
                        ^ 0xd906ea2e,
                0xed2f6b5a
                        ^ StringDecoder.keySeed()
                        ^ 0xe0074d30,
                0x5fe3b78a
                        ^ StringDecoder.keySeed()
                        ^ 0x18c70564,
                0xcc94fd3b
                        ^ StringDecoder.keySeed()
                        ^ 0x4c4d57c4
        };

        public WidgetState(float alpha,
                           float blurFactor,
                           boolean listening,
                           boolean bindHovered,
                           boolean toggleHovered,
                           boolean holdHovered,
                           float bindHoverProgress,
                           float toggleHoverProgress,
                           float holdHoverProgress,
                           float toggleSelectionProgress,
                           float holdSelectionProgress,
                           KeyBindMode mode,
                           String keyLabel,
                           String statusMessage,
                           float valueBlockHeight,
                           float valueLabelBaseline,
                           Rect2 fieldRect) {
            // mode is required; its null-check message comes from resolveStateMessage0 through
            // call-site slot 6.
            Objects.requireNonNull(mode, resolveStateMessage0(""));
            // Null text is stored as empty, so render can call isEmpty on the status without a
            // null check.
            String label = keyLabel == null ? "" : keyLabel;
            String status = statusMessage == null ? "" : statusMessage;
            // requireNonNull returns its argument, so the checked rectangle is stored directly.
            Rect2 checkedRect = Objects.requireNonNull(fieldRect, resolveStateMessage1(""));
            // Progress values are clamped, so 1.4 becomes 1 and -0.2 becomes 0.
            float clampedBindHover = BindWidgetRenderer.clamp01(bindHoverProgress);
            float clampedToggleHover = BindWidgetRenderer.clamp01(toggleHoverProgress);
            float clampedHoldHover = BindWidgetRenderer.clamp01(holdHoverProgress);
            float clampedToggleSelection = BindWidgetRenderer.clamp01(toggleSelectionProgress);
            float clampedHoldSelection = BindWidgetRenderer.clamp01(holdSelectionProgress);
            // Negative heights become 0, and a zero height also zeroes the value label baseline:
            // valueBlockHeight -3 stores 0 and baseline 0.
            float clampedValueBlockHeight = Math.max(0.0F, valueBlockHeight);
            if (clampedValueBlockHeight <= 0.0F) {
                valueLabelBaseline = 0.0F;
            }
            // The explicit canonical constructor must assign all seventeen fields; alpha and
            // blurFactor keep the values passed in.
            this.alpha = alpha;
            this.blurFactor = blurFactor;
            this.listening = listening;
            this.bindHovered = bindHovered;
            this.toggleHovered = toggleHovered;
            this.holdHovered = holdHovered;
            this.bindHoverProgress = clampedBindHover;
            this.toggleHoverProgress = clampedToggleHover;
            this.holdHoverProgress = clampedHoldHover;
            this.toggleSelectionProgress = clampedToggleSelection;
            this.holdSelectionProgress = clampedHoldSelection;
            this.mode = mode;
            this.keyLabel = label;
            this.statusMessage = status;
            this.valueBlockHeight = clampedValueBlockHeight;
            this.valueLabelBaseline = valueLabelBaseline;
            this.fieldRect = checkedRect;
        }

        // Looked up by name from stateMessageHandle()
        private static String おみもげそひせでや(String encrypted) {
            // Forwards to StringDecoder.decodeString with stateKeyParts[0] and a second
            // XOR-derived key. Renaming this method or changing its (String)String signature makes
            // the lookup in stateMessageHandle fail, and the resulting NoSuchMethodError is stored
            // in slot 8.
            return StringDecoder.decodeString(encrypted,
                    stateKeyParts[0],
                    0xce87f95d
                            ^ StringDecoder.keySeed()
                            ^ 0x25c6f614);
        }

        /**
         * Same steps as the outer resolveMessage methods, but using the state's bootstrap and
         * decode handles, stored in slot 6.
         */
        private static String resolveStateMessage0(String value) {
            CallSiteCell linked = CallSiteCell.cells.get(6);
            if (linked == null) {
                try {
                    linked = CallSiteCell.keep(
                            6,
                            CallSiteCell.site(
                                    stateBootstrapHandle(),
                                    MethodHandles.lookup(),
                                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                    stateMessageType(),
                                    stateMessageHandle()
                            ),
                            null
                    );
                } catch (LinkageError error) {
                    linked = CallSiteCell.keep(6, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
            } catch (Throwable thrown) {
                throw CallSiteCell.pass(thrown);
            }
        }

        /**
         * Stores the BootstrapHost bootstrap handle separately in slot 7, with the same signature
         * as the outer one in slot 1.
         */
        private static MethodHandle stateBootstrapHandle() {
            CallSiteCell linked = CallSiteCell.cells.get(7);
            if (linked == null) {
                try {
                    linked = CallSiteCell.keep(
                            7,
                            MethodHandles.lookup()
                                    .findStatic(
                                            BootstrapHost.class,
                                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                            stateBootstrapType()
                                    ),
                            null
                    );
                } catch (ReflectiveOperationException error) {
                    linked = CallSiteCell.keep(7, null, CallSiteCell.failure(error));
                } catch (LinkageError error) {
                    linked = CallSiteCell.keep(7, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType stateBootstrapType() {
            Class<?>[] arguments = {
                    MethodHandles.Lookup.class,
                    String.class, MethodType.class, MethodHandle.class
            };
            return MethodType.methodType(CallSite.class, arguments);
        }

        private static MethodType stateMessageType() {
            Class<?>[] arguments = {
                    String.class
            };
            return MethodType.methodType(String.class, arguments);
        }

        /**
         * Slot 8 holds the handle to the state's decode method, found on WidgetState through the
         * record's own lookup so the private method can be reached.
         */
        private static MethodHandle stateMessageHandle() {
            CallSiteCell linked = CallSiteCell.cells.get(8);
            if (linked == null) {
                try {
                    linked = CallSiteCell.keep(8,
                            MethodHandles.lookup().findStatic(
                                    WidgetState.class,
                                    "\u304a\u307f\u3082\u3052\u305d\u3072\u305b\u3067\u3084",
                                    stateMessageType()
                            ),
                            null
                    );
                } catch (ReflectiveOperationException error) {
                    linked = CallSiteCell.keep(8, null, CallSiteCell.failure(error));
                } catch (LinkageError error) {
                    linked = CallSiteCell.keep(8, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        /**
         * Slot 9; it supplies the null-check message for fieldRect.
         */
        private static String resolveStateMessage1(String value) {
            CallSiteCell linked = CallSiteCell.cells.get(9);
            if (linked == null) {
                try {
                    linked = CallSiteCell.keep(
                            9,
                            CallSiteCell.site(
                                    stateBootstrapHandle(),
                                    MethodHandles.lookup(),
                                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                    stateMessageType(),
                                    stateMessageHandle()
                            ),
                            null
                    );
                } catch (LinkageError error) {
                    linked = CallSiteCell.keep(9, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
            } catch (Throwable thrown) {
                throw CallSiteCell.pass(thrown);
            }
        }
    }

    // Holds a linked value or the linkage error for one call-site slot
    private static final class CallSiteCell {
        /**
         * Ten slots, one per stored link: 0, 3, 4 and 5 for the outer messages, 1 and 2 for the
         * outer bootstrap and decode handles, 6 and 9 for the state messages, 7 and 8 for the
         * state handles. A slot is filled once and never cleared.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(10);
        /**
         * Only one of value and error is set: every keep call passes a null error on success and a
         * null value on failure.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty slot, so the first cell stored wins, and the
         * returned cell may be another thread's rather than the one just built.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored LinkageError on every call, so a failed link stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with the arguments in order and checks the result: a non-CallSite,
         * or a target whose type differs from arguments[2], raises an exception. Errors pass
         * through as they are; every other throwable, including those two checks, becomes a
         * BootstrapMethodError, which is a LinkageError and so gets stored by callers.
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
         * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it,
         * and passes the result through an identity handle for the class in arguments[2], which
         * converts the result to that class. As in site, Errors pass through and other throwables
         * are wrapped in BootstrapMethodError.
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
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to the matching error, and any other exception maps to IncompatibleClassChangeError. The
         * new error's cause is the exception's own cause, or the exception itself when it has
         * none.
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

        // Rethrows any throwable without wrapping it
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is erased, so this cast is never checked and a checked exception escapes without
            // being declared; the RuntimeException return type only lets callers write throw
            // pass(...), since the method never returns normally.
            throw (T) thrown;
        }
    }
}
