/*
 * A client-side dropdown control for a string option setting. It draws a title, a header showing
 * the supplier's current value and an arrow handle that rotates, and, while open, an overlay list
 * of the selector's options with a hover highlight on each row. layout computes the header, arrow,
 * list and row rectangles that both drawing and hit tests read, so it must run before render or
 * the click handlers give useful results. updateState, run each frame, resyncs the option list and
 * sets spring targets from the expanded, hovered and hoveredIndex flags that the mouse handlers
 * change. Several message strings come from call sites that are linked on first use and cached in
 * a shared nine-cell array.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public final class DropdownWidget implements ConfigWidget {
    /**
     * Fixed height reported by getHeight and used for widgetBounds; the open list is drawn as an
     * overlay outside this height.
     */
    private static final float COLLAPSED_HEIGHT = 100f;
    private static final float PADDING_X = 18f;
    private static final float PADDING_Y = 18f;
    private static final float LABEL_OFFSET_Y = 17f;
    private static final float ROW_GAP = 8f;
    /**
     * Read in layout as a cap on the header width, not a height: a width of 400 gives min(298, 400
     * - 36) = 298.
     */
    private static final float MAX_LIST_HEIGHT = 298f;
    private static final float ROW_HEIGHT = 38f;
    private static final float CORNER_RADIUS = 6f;
    private static final float HEADER_PADDING = 18f;
    private static final int COLOR_BORDER = 0xFF242424;
    private static final float TEXT_INSET = 16f;
    private static final float ICON_SIZE = 16f;
    private static final float SHADOW_OFFSET = 6f;
    private static final int COLOR_TEXT_DIM = 0xFF888888;
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final float HANDLE_WIDTH = 40f;
    private static final float TITLE_SCALE = 24f;
    /**
     * Passed to FontRegistry.measureOffset, together with TITLE_SCALE, to compute the arrow's
     * vertical text offset once.
     */
    private static final int ARROW_GLYPH = 58131;
    /**
     * Easing for openAnim and for every per-row animator.
     */
    private static final Dimensions OPEN_EASING = Dimensions.of(1.4f, 0.7f);
    /**
     * Easing for hoverAnim, which drives the overlay fade, the arrow rotation and interaction
     * blocking.
     */
    private static final Dimensions CLOSE_EASING = Dimensions.of(2.1f, 0.55f);
    private static final float ENTRY_HEIGHT = 38f;
    private static final int COLOR_BACKGROUND = 0xFF242424;
    private static final int COLOR_HOVER = 0xFF2E2E2E;
    private static final float LABEL_SIZE = 22f;
    private static final float SELECTED_INSET = 6f;
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    /**
     * Opacities at or below this skip drawing entirely.
     */
    private static final float EPSILON = 0.0001f;
    /**
     * Animation values at or below this count as fully closed or unhighlighted.
     */
    private static final float ANIM_EPSILON = 0.001f;

    private final ToggleModule module;
    private final SettingOpener screen;
    private final OptionSelector setting;
    private final SelectionSupplier<String> valueProperty;
    private final String customTitle;

    private final List<String> options;

    /**
     * Targets 0 when idle, 0.5 when the header is hovered and 1 when expanded; it blends the title
     * and value text from dim to white.
     */
    private final SpringInterpolator openAnim;
    /**
     * Targets 1 while expanded and 0 otherwise; its value sets the overlay's alpha and vertical
     * scale and the arrow's 0 to 180 degree turn.
     */
    private final SpringInterpolator hoverAnim;
    /**
     * One animator per option, index-aligned with options and optionBounds; it is rebuilt whenever
     * the option list changes.
     */
    private final List<SpringInterpolator> optionAnims;

    private Bounds widgetBounds = Bounds.EMPTY;
    private Bounds headerBounds = Bounds.EMPTY;
    private Bounds arrowBounds = Bounds.EMPTY;
    private Bounds listBounds = Bounds.EMPTY;
    /**
     * Row rectangles, one per option, laid end to end inside listBounds; filled only by
     * rebuildLayout.
     */
    private final List<Bounds> optionBounds = new ArrayList<>();
    private float textX = 0f;
    private float textY = 0f;

    private boolean hovered = false;
    private boolean expanded = false;
    /**
     * Row under the cursor while expanded, or -1 for none.
     */
    private int hoveredIndex = -1;

    public DropdownWidget(
            ToggleModule toggleModule,
            SettingOpener opener,
            OptionSelector selector,
            SelectionSupplier<String> supplier
    ) {
        this(toggleModule, opener, selector, supplier, null);
    }

    public DropdownWidget(
            ToggleModule toggleModule,
            SettingOpener opener,
            OptionSelector selector,
            SelectionSupplier<String> supplier,
            String title
    ) {
        // The message argument is evaluated before the null check, so the first construction links
        // that call site even when the argument is non-null.
        this.module = Objects.requireNonNull(toggleModule, stringSite0(""));
        this.screen = Objects.requireNonNull(opener, stringSite1(""));
        this.setting = Objects.requireNonNull(selector, stringSite2(""));
        this.valueProperty = Objects.requireNonNull(supplier, stringSite3(""));
        // A blank or whitespace-only title becomes null, so resolveTitle falls back to the
        // setting's label.
        this.customTitle = trimToNull(title);

        // Copies the selector's list so that updateState can detect later changes by comparison; a
        // null list is treated as empty.
        List<String> initial = selector.options != null ? selector.options : List.of();
        this.options = new ArrayList<>(initial);

        this.openAnim = new SpringInterpolator(
                FrameTimer.getInstance(),
                OPEN_EASING,
                0f,
                0f,
                1f,
                0.0005f,
                0.0005f
        );
        this.openAnim.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
        this.hoverAnim = new SpringInterpolator(
                FrameTimer.getInstance(),
                CLOSE_EASING,
                0f,
                0f,
                1f,
                0.0005f,
                0.0005f
        );
        this.hoverAnim.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
        this.optionAnims = new ArrayList<>();
        // Row rectangles are not built here; headerBounds is still EMPTY until layout runs.
        rebuildOptionAnims();
    }

    @Override
    public void updateState() {
        List<String> latest = setting.options != null ? setting.options : List.of();
        // The size check is a cheap first test before the element-wise equals. On any change, the
        // animators and rectangles are rebuilt together, so every row highlight restarts from 0.
        if (latest.size() != options.size() || !options.equals(latest)) {
            options.clear();
            options.addAll(latest);
            rebuildOptionAnims();
            rebuildLayout();
        }

        // For example, hovered but not expanded gives 0.5, so the title brightens halfway;
        // expanded always gives 1.
        openAnim.setTarget(expanded ? 1f : (hovered ? 0.5f : 0f));
        hoverAnim.setTarget(expanded ? 1f : 0f);
        for (int i = 0; i < optionAnims.size(); i++) {
            // While expanded, only the hovered row animates toward 1; every other row fades back
            // to 0.
            float target = expanded && i == hoveredIndex ? 1f : 0f;
            optionAnims.get(i).setTarget(target);
        }
        // Clearing the index while collapsed keeps a stale row from lighting up when the list next
        // opens.
        if (!expanded) {
            hoveredIndex = -1;
        }
    }

    @Override
    public void layout(float x, float y, float width) {
        // Example with x=10, y=20, width=400: textX=28, textY=55, header=(28, 63, 298, 38) and
        // arrow=(286, 63, 40, 38), flush with the header's right edge.
        widgetBounds = new Bounds(x, y, width, COLLAPSED_HEIGHT);
        textX = x + PADDING_X;
        textY = y + LABEL_OFFSET_Y + PADDING_Y;
        float handleWidth = Math.min(MAX_LIST_HEIGHT, width - HEADER_PADDING * 2f);
        float headerTop = textY + ROW_GAP;
        headerBounds = new Bounds(x + PADDING_X, headerTop, handleWidth, ROW_HEIGHT);
        arrowBounds = new Bounds(x + PADDING_X + handleWidth - HANDLE_WIDTH, headerTop, HANDLE_WIDTH, ROW_HEIGHT);
        // The list hangs below the header, so it has to be rebuilt after the header moves.
        rebuildLayout();
    }

    @Override
    public float getHeight() {
        return COLLAPSED_HEIGHT;
    }

    @Override
    public void render(RenderHelper drawContext, float scale, float baseOpacity, float deltaTick) {
        // scale multiplies the clamped base opacity, so a scale of 0 hides the widget and the
        // early return skips every draw call.
        float opacity = scale * clamp01(baseOpacity);
        if (opacity <= EPSILON) {
            return;
        }

        float openProgress = clamp01(openAnim.getValue());

        // The title and the value text use the same dim-to-white blend driven by openProgress.
        int titleBase = ColorHelper.lerpColor(withAlpha(COLOR_TEXT_DIM, opacity), withAlpha(COLOR_WHITE, opacity), openProgress);
        drawContext.drawText(FontRegistry.secondaryFont, textX, textY - 4f, 18f, resolveTitle(), titleBase, "");

        int shell = withAlpha(COLOR_BORDER, opacity);
        drawContext.fillRoundRect(
                headerBounds.x,
                headerBounds.y,
                headerBounds.width,
                headerBounds.height,
                CORNER_RADIUS,
                shell
        );

        int handleColor = withAlpha(ColorPalette.getSelectedColor(), opacity);
        drawContext.fillRoundRectCorners(
                arrowBounds.x,
                arrowBounds.y,
                arrowBounds.width,
                arrowBounds.height,
                0f,
                CORNER_RADIUS,
                CORNER_RADIUS,
                0f,
                handleColor
        );

        float currentTextY = headerBounds.centerY() + 6f;
        float labelX = headerBounds.x + TEXT_INSET;
        // A null value from the supplier draws as empty text.
        String displayText = valueProperty.get();
        if (displayText == null) {
            displayText = "";
        }
        int modeColor = ColorHelper.lerpColor(withAlpha(COLOR_TEXT_DIM, opacity), withAlpha(COLOR_WHITE, opacity), openProgress);
        drawContext.drawText(FontRegistry.secondaryFont, labelX, currentTextY, 16f, displayText, modeColor, "");

        // The arrow turns in step with hoverAnim: 0 degrees when closed and 180 when fully open.
        float arrowRotation = clamp01(hoverAnim.getValue()) * 180f;
        float iconX = arrowBounds.centerX();
        float iconY = arrowBounds.centerY();
        // The cached glyph offset shifts the pivot vertically so the rotation centres on the glyph
        // rather than on its text baseline.
        float textOffset = computeTextOffset();
        iconY += textOffset;
        // Rotate the arrow glyph around its visual center
        drawContext.translate(iconX, iconY);
        drawContext.translate(0, -textOffset);
        drawContext.rotate(arrowRotation);
        drawContext.translate(0, textOffset);
        drawContext.translate(-iconX, -iconY);

        try {
            drawContext.drawText(
                    FontRegistry.tertiaryFont,
                    iconX,
                    iconY,
                    TITLE_SCALE,
                    "",
                    withAlpha(COLOR_WHITE, opacity),
                    ""
            );
        } finally {
            drawContext.popPose();
            drawContext.popPose();
            drawContext.resetPose();
            drawContext.popPose();
            drawContext.popPose();
        }
    }

    @Override
    public void renderOverlay(RenderHelper drawContext, float scale, float baseAlpha) {
        // The overlay is drawn only while hoverAnim is visibly above 0, there are options, and the
        // list has a positive size.
        float overlayAlpha = clamp01(hoverAnim.getValue());
        if (overlayAlpha <= ANIM_EPSILON || options.isEmpty() || listBounds.width <= 0f || listBounds.height <= 0f) {
            return;
        }

        // The overlay fade multiplies into the opacity, so a half-open list draws at half alpha.
        float opacity = scale * clamp01(baseAlpha) * overlayAlpha;
        if (opacity <= EPSILON) {
            return;
        }

        int shadow = COLOR_BACKGROUND;
        // Scales only vertically, anchored at the list's top-left, so the list grows downward from
        // the header as it opens. The finally block always pops the scale, even if drawing throws.
        drawContext.scaleAround(1f, overlayAlpha, listBounds.x, listBounds.y);
        try {
            drawContext.fillRoundRectCorners(
                    listBounds.x,
                    listBounds.y,
                    listBounds.width,
                    listBounds.height,
                    6f,
                    6f,
                    6f,
                    6f,
                    shadow
            );

            String current = valueProperty.get();
            if (current == null) {
                current = "";
            }

            // optionBounds and options are rebuilt together, so an index valid in one is valid in
            // the other.
            for (int i = 0; i < optionBounds.size(); i++) {
                Bounds bounds = optionBounds.get(i);
                String option = options.get(i);
                boolean selected = Objects.equals(option, current);
                // The bounds check guards against a shorter animator list and falls back to no
                // highlight.
                float hoverAlpha = i < optionAnims.size() ? clamp01(optionAnims.get(i).getValue()) : 0f;

                if (hoverAlpha > ANIM_EPSILON) {
                    int highlight = withAlpha(COLOR_HOVER, hoverAlpha * opacity);
                    // Only the outer corners are rounded: row 0 gets the top corners and the last
                    // row the bottom ones, so a single-row list gets all four.
                    float tlRadius = (i == 0) ? CORNER_RADIUS : 0f;
                    float trRadius = (i == 0) ? CORNER_RADIUS : 0f;
                    float brRadius = (i == optionBounds.size() - 1) ? CORNER_RADIUS : 0f;
                    float blRadius = (i == optionBounds.size() - 1) ? CORNER_RADIUS : 0f;
                    drawContext.fillRoundRectCorners(
                            bounds.x,
                            bounds.y,
                            bounds.width,
                            bounds.height,
                            tlRadius,
                            trRadius,
                            brRadius,
                            blRadius,
                            highlight
                    );
                }

                float rowTextX = bounds.x + TEXT_INSET;
                float rowTextY = bounds.centerY() + 6f;
                int textColorOption = withAlpha(COLOR_TEXT_DIM, opacity);
                int textColorHover = withAlpha(COLOR_WHITE, opacity);
                // The selected row is always fully white, while a hovered row brightens to at most
                // 70% of the way from dim to white.
                float textLerp = selected ? 1f : hoverAlpha * 0.7f;
                int finalText = ColorHelper.lerpColor(textColorOption, textColorHover, textLerp);
                drawContext.drawText(FontRegistry.secondaryFont, rowTextX, rowTextY, 16f, option, finalText, site4(""));

                // Only the row equal to the current value gets the marker glyph near its right
                // edge.
                if (Objects.equals(option, current)) {
                    float iconX = bounds.x + bounds.width - TEXT_INSET + 2f;
                    float iconY = bounds.centerY() + 6f + SELECTED_INSET / 2f;
                    drawContext.drawText(
                            FontRegistry.tertiaryFont,
                            iconX,
                            iconY,
                            LABEL_SIZE,
                            stringSite5(""),
                            withAlpha(COLOR_WHITE, opacity),
                            stringSite6("")
                    );
                }
            }
        } finally {
            drawContext.popScale();
        }
    }

    @Override
    public boolean isBlockingInteractions() {
        // Blocking continues while the close animation is still above ANIM_EPSILON, so clicks do
        // not fall through a list that is still fading out.
        return (expanded || hoverAnim.getValue() > ANIM_EPSILON) && listBounds.width > 0f && listBounds.height > 0f;
    }

    @Override
    public boolean handleOverlayClick(double mouseX, double mouseY, int button) {
        if (!isBlockingInteractions()) {
            return false;
        }

        // During the close animation, clicks are not consumed here even though interactions are
        // blocked.
        if (!expanded) {
            return false;
        }

        // Any non-left button closes the list and consumes the click.
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            close();
            return true;
        }

        // A left click inside the list selects the row under the cursor, if there is one, and
        // closes the list either way.
        if (listBounds.contains(mouseX, mouseY)) {
            int idx = indexAt(mouseY);
            if (idx >= 0 && idx < options.size()) {
                selectOption(idx);
            }
            close();
            return true;
        }

        // Clicking the header or the arrow while open toggles the list closed.
        if (headerBounds.contains(mouseX, mouseY) || arrowBounds.contains(mouseX, mouseY)) {
            close();
            return true;
        }

        // A click anywhere else also closes the list and is consumed, so widgets underneath do not
        // react to it.
        close();
        return true;
    }

    @Override
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        boolean overHeader = headerBounds.contains(mouseX, mouseY) || arrowBounds.contains(mouseX, mouseY);
        // A middle click on the header closes the list first and then hands the module, the
        // setting, the cursor position and the current value to the setting opener.
        if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            if (!overHeader) {
                return false;
            }
            close();
            String current = valueProperty.get();
            String value = current != null ? current.toString() : "";
            screen.openForSetting(module, setting, mouseX, mouseY, value);
            return true;
        }

        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }

        // While open, a left click is routed through the overlay logic, which always consumes it.
        if (expanded) {
            return handleOverlayClick(mouseX, mouseY, button);
        }

        if (overHeader) {
            open();
            return true;
        }

        return false;
    }

    @Override
    public boolean handleOverlayScroll(double mouseX, double mouseY, double amountX, double amountY) {
        // Scrolling is swallowed whenever the overlay is blocking, and it never scrolls the list.
        return isBlockingInteractions();
    }

    @Override
    public void updateHoverState(double mouseX, double mouseY) {
        boolean overHeader = headerBounds.contains(mouseX, mouseY) || arrowBounds.contains(mouseX, mouseY);
        boolean inList = expanded && listBounds.contains(mouseX, mouseY);
        // Header hover is suppressed while the list is open, which keeps openAnim's target at 1
        // rather than 0.5.
        hovered = expanded ? false : overHeader;
        // hoveredIndex changes here only while expanded; when collapsed, updateState and close
        // clear it.
        if (expanded) {
            if (inList) {
                hoveredIndex = indexAt(mouseY);
            } else {
                hoveredIndex = -1;
            }
        }
    }

    @Override
    public void collapse() {
        // Unlike close, this snaps the fade to 0, so the overlay disappears and stops blocking at
        // once.
        reset();
    }

    @Override
    public ClientOptionHolder<?> getSetting() {
        return setting;
    }

    @Override
    public boolean supportsBinding() {
        return true;
    }

    private void open() {
        expanded = true;
        hoverAnim.setTarget(1f);
        // The next updateState recomputes both targets from the flags anyway.
        openAnim.setTarget(1f);
    }

    private void close() {
        // openAnim is left alone here; the next updateState lowers its target.
        expanded = false;
        hoverAnim.setTarget(0f);
        hoveredIndex = -1;
    }

    private void reset() {
        expanded = false;
        hoverAnim.snapTo(0f);
        hoveredIndex = -1;
    }

    private void selectOption(int index) {
        if (index < 0 || index >= options.size()) {
            return;
        }
        String option = options.get(index);
        String current = valueProperty.get();
        // The supplier is written only when the value actually changes, so picking the current
        // option triggers no set.
        if (!Objects.equals(option, current)) {
            valueProperty.set(option);
        }
    }

    private void rebuildLayout() {
        optionBounds.clear();
        if (options.isEmpty()) {
            listBounds = Bounds.EMPTY;
            return;
        }

        float listX = headerBounds.x;
        // The list starts 6 units below the header and matches its x position and width.
        float listY = headerBounds.y + headerBounds.height + 6f;
        float listWidth = headerBounds.width;
        // Height grows with the option count without a cap: 3 options give 38 * 3 = 114.
        float totalHeight = ROW_HEIGHT * options.size();
        listBounds = new Bounds(listX, listY, listWidth, totalHeight);

        float current = listY;
        for (int i = 0; i < options.size(); i++) {
            Bounds bounds = new Bounds(listX, current, listWidth, ROW_HEIGHT);
            optionBounds.add(bounds);
            current += ROW_HEIGHT;
        }
    }

    private int indexAt(double mouseY) {
        // Both edges are inclusive. A cursor exactly on the bottom edge gives idx ==
        // options.size(), which the last line rejects.
        if (mouseY < listBounds.y || mouseY > listBounds.y + listBounds.height) {
            return -1;
        }
        double relative = mouseY - listBounds.y;
        if (relative < 0) {
            return -1;
        }
        // Example: list top 107 and mouse 150 give 43 / 38 = 1.13, which truncates to row 1.
        int idx = (int) (relative / ROW_HEIGHT);
        return (idx >= 0 && idx < options.size()) ? idx : -1;
    }

    private String resolveTitle() {
        return customTitle != null ? customTitle : setting.label;
    }

    private static String trimToNull(String s) {
        if (s == null) {
            return null;
        }
        String trimmed = s.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    private static float clamp01(float value) {
        if (value <= 0f) {
            return 0f;
        }
        return value >= 1f ? 1f : value;
    }

    private void rebuildOptionAnims() {
        // New animators start at 0, so no row is highlighted right after a rebuild.
        optionAnims.clear();
        for (int i = 0; i < options.size(); i++) {
            SpringInterpolator interpolator = new SpringInterpolator(
                    FrameTimer.getInstance(),
                    OPEN_EASING,
                    0f,
                    0f,
                    1f,
                    0.0005f,
                    0.0005f
            );
            interpolator.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
            optionAnims.add(interpolator);
        }
    }

    /**
     * Static, so a single offset is shared by every instance; NaN marks it as not yet measured.
     */
    private static float cachedTextOffset = Float.NaN;

    private static float computeTextOffset() {
        if (Float.isNaN(cachedTextOffset)) {
            cachedTextOffset = FontRegistry.measureOffset(FontRegistry.tertiaryFont, ARROW_GLYPH, TITLE_SCALE);
        }
        return cachedTextOffset;
    }

    // Scales the alpha channel of an ARGB color, keeping its RGB part
    private static int withAlpha(int color, float alpha) {
        // Example: 0xFF888888 at alpha 0.5 gives 255 * 0.5 = 127.5, which rounds to 128, so the
        // result is 0x80888888.
        int baseAlpha = (color >>> 24) & 0xFF;
        float combined = baseAlpha * alpha;
        int newAlpha = Math.round(combined);
        return ((newAlpha & 0xFF) << 24) | (color & 0x00FF_FFFF);
    }

    /**
     * Evaluated once at class initialisation, each entry combining two constants with
     * StringDecoder.seed().
     */
    private static int[] stringKeys = new int[] {
        0xa5aa96d7 ^ StringDecoder.seed() ^ 0x9459820b,
        0xd75a6dfd ^ StringDecoder.seed() ^ 0x9d3c13f3,
        0x68f0da8b ^ StringDecoder.seed() ^ 0x973b96f1,
        0x7b24c312 ^ StringDecoder.seed() ^ 0xfbe24e9e
    };
    /**
     * Target of every string call site: it passes the input to StringDecoder.decodeString with the
     * first key and a second seed-combined value.
     */
    private static String decryptString(String x0) {
        return StringDecoder.decodeString(
                x0,
                stringKeys[0],
                0x27995fe7 ^ StringDecoder.seed() ^ 0xa3fb0a61
        );
    }


    // Lazily links the call site once and caches it (or the linkage error) in its cell
    private static String stringSite0(String x0) {
        // Cell 0 of CallSiteLinker.cells holds this method's call site.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // The bootstrap receives the lookup, a name, the (String)String type and the
                // decryptString handle, and must return a CallSite of exactly that type.
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        targetType(),
                        targetHandle()
                );
                // If another thread stored a holder first, keep returns that holder instead, so
                // every caller uses one site.
                linker = CallSiteLinker.keep(0, site, null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // from get.
                linker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (String)String signature, which site has already
            // checked.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x0);
        } catch (Throwable throwable) {
            // pass rethrows the throwable unchanged, including checked exceptions.
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle, which all seven call sites share.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(
                        BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()
                );
                linker = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError before being
                // cached.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // Parameter types line up with the call in stringSite0: the lookup, the name, the target
        // type and the target handle, returning a CallSite.
        Class<?>[] p0 = new Class<?>[] {
            java.lang.invoke.MethodHandles.Lookup.class,
            java.lang.String.class,
            java.lang.invoke.MethodType.class,
            java.lang.invoke.MethodHandle.class
        };
            return MethodType.methodType(CallSite.class, p0);
    }

    /**
     * The (String)String shape shared by decryptString and every call site.
     */
    private static MethodType targetType() {
        Class<?>[] p0 = new Class<?>[] {
            java.lang.String.class
        };
            return MethodType.methodType(String.class, p0);
    }

    private static MethodHandle targetHandle() {
        // Cell 2 caches the handle to decryptString.
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(
                        DropdownWidget.class,
                        "decryptString",
                        targetType()
                );
                linker = CallSiteLinker.keep(2, handle, null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static String stringSite1(String x0) {
        // Cell 3; the same lazy linking as stringSite0.
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        targetType(),
                        targetHandle()
                );
                linker = CallSiteLinker.keep(3, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String stringSite2(String x0) {
        // Cell 4; the same lazy linking as stringSite0.
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        targetType(),
                        targetHandle()
                );
                linker = CallSiteLinker.keep(4, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String stringSite3(String x0) {
        // Cell 5; the same lazy linking as stringSite0.
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        targetType(),
                        targetHandle()
                );
                linker = CallSiteLinker.keep(5, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String site4(String x0) {
        // Cell 6; the same lazy linking as stringSite0.
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        targetType(),
                        targetHandle()
                );
                linker = CallSiteLinker.keep(6, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String stringSite5(String x0) {
        // Cell 7; the same lazy linking as stringSite0.
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        targetType(),
                        targetHandle()
                );
                linker = CallSiteLinker.keep(7, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String stringSite6(String x0) {
        // Cell 8, the last of the nine cells.
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                Object site = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        targetType(),
                        targetHandle()
                );
                linker = CallSiteLinker.keep(8, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    @Environment(EnvType.CLIENT)
    private record Bounds(float x, float y, float width, float height) {
        private static final Bounds EMPTY = new Bounds(0f, 0f, 0f, 0f);

        private boolean contains(double mx, double my) {
            return mx >= x && mx <= x + width && my >= y && my <= y + height;
        }

        private float centerX() {
            return x + width * 0.5f;
        }

        private float centerY() {
            return y + height * 0.5f;
        }
    }

    /**
     * An immutable holder for either a linked value or the error from linking it.
     */
    private static final class CallSiteLinker {
        /**
         * Nine slots: 0 and 3 to 8 for call sites, 1 for the bootstrap handle and 2 for the target
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet makes the first stored holder win, and the re-read returns whichever
            // holder won.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Error subclasses pass through; any other throwable from the bootstrap is wrapped in
         * BootstrapMethodError. args[2] is the expected MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup, then casts its result to the
         * class in args[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Keeps the cause if it is already a LinkageError; otherwise it maps the exception to the
         * matching Error subtype, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError translated = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                translated = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(reflective.getMessage());
            }
            translated.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return translated;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
