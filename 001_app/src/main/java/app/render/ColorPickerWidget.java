/*
 * Draws one color setting as a row with a label and a swatch, and on a left click opens a floating
 * picker panel with a saturation/brightness square, a hue bar and an alpha bar. Three animations
 * drive the visuals: expandSlider shows or hides the row and sets its visible height,
 * hoverAnimation fades the label, and panelAnimation fades the panel in and out. Clicks that start
 * on a control set a dragging flag, and each panel frame re-applies the drag from the last hover
 * position until the left button is released. Every color change goes through applyColor, which
 * writes hue, saturation and brightness to the setting and the full color to the property. The
 * static helpers at the end cache linked call sites and handles in numbered cells and build the
 * null-check messages the constructor uses.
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
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Renders a ColorModel as a graphical color picker.
 * The collapsed setting row shows a simple preview; clicking expands a full picker panel.
 */
@Environment(EnvType.CLIENT)
public final class ColorPickerWidget implements ConfigWidget {
    /**
     * Full row height; getCurrentHeight and the header hit area scale this by the row animation,
     * so a half-shown row is 31 units tall.
     */
    private static final float HEIGHT = 62f;
    private static final float PADDING_X = 18f;
    private static final float SLIDER_WIDTH = 18f;
    private static final float GAP = 5f;
    private static final float BUTTON_SIZE = 22f;
    private static final float LINE_HEIGHT = 18f;
    private static final float RADIUS = 8f;

    /**
     * Panel size fits its contents: 10 padding + 200 square + 7 gap + 18 hue bar + 7 gap + 18
     * alpha bar = 260, leaving 15 on the right; 10 + 200 leaves 12 below.
     */
    private static final float PANEL_WIDTH = 275f;
    private static final float PANEL_HEIGHT = 222f;
    private static final float PANEL_RADIUS = 12f;
    private static final float PANEL_PADDING = 10f;
    private static final float SV_BOX_SIZE = 200f;
    private static final float HUE_BAR_LENGTH = SV_BOX_SIZE;
    private static final float ELEMENT_GAP = 7f;
    private static final float INNER_RADIUS = 8f;
    private static final float SMALL_RADIUS = 4f;
    private static final float CELL_SIZE = 6f;
    private static final float KNOB_WIDTH = 26f;
    private static final float KNOB_HEIGHT = 8f;
    private static final float KNOB_RADIUS = 8f;
    private static final float OUTLINE_RADIUS = 8f;

    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    private static final int WHITE_TEXT = 0xFFFFFFFF;
    private static final int CHECKER_DARK = 0xFF3C3C3C;
    private static final int CHECKER_LIGHT = 0xFF2A2A2A;

    private static final float LINE_WIDTH = 6f;

    private static final int GRAY = 0xFF888888;
    private static final int WHITE_OUTLINE = 0xFFFFFFFF;

    private static final float VISIBILITY_EPSILON = 0.01f;
    /**
     * Upper limit for the hue slider, so the bottom of the bar gives 359.999 instead of 360, which
     * normalizeHue would wrap to 0 and jump the handle back to the top.
     */
    private static final float MAX_HUE = 359.999f;
    private static final double SHADOW_OPACITY = 0.76;
    private static final int SHADOW_COLOR = 0x161616;

    private static final int BORDER_COLOR = 0x514F4D;
    private static final float KNOB_SIZE = 16f;
    private static final float LAYOUT_GAP = 8f;
    /**
     * Places the panel near an anchor point within the scaled window; used by
     * buildColorPanelLayout.
     */
    private static final ElementLayout LAYOUT = new ElementLayout(KNOB_SIZE, KNOB_RADIUS, LAYOUT_GAP);

    private static final Dimensions DIM_LARGE = Dimensions.of(1.4f, 0.7f);
    private static final Dimensions DIM_MEDIUM = Dimensions.of(2.1f, 0.68f);
    private static final Dimensions DIM_SMALL = Dimensions.of(1.8f, 0.65f);
    private static final float EPSILON = 0.001f;

    /**
     * Seven stops give six gradient segments in drawHueBar, each 200 / 6 ≈ 33.3 units tall.
     */
    private static final float[] HUE_STOPS = new float[] { 0f, 60f, 120f, 180f, 240f, 300f, 360f};

    private final ToggleModule module;
    private final ColorModel setting;
    private final SettingOpener opener;

    private final Property<Color2> colorProperty;

    private final String title;

    private final Animation expandSlider;
    private final Animation hoverAnimation;
    private final Animation panelAnimation;

    private Rect bounds = Rect.EMPTY;
    private Rect headerBounds = Rect.EMPTY;
    private Rect toggleBounds = Rect.EMPTY;

    private boolean hovered = false;
    private boolean expanded = false;
    /**
     * At most one flag is set by a click; open, close and restoreDragState clear them.
     */
    private boolean draggingSv = false, draggingHue = false, draggingAlpha = false;
    private Color2 selectedColor;
    private float hue, saturation, brightness, alpha;
    /**
     * Latest pointer position from updateHoverState; restoreDragState feeds it back into the
     * active control each panel frame, so a drag keeps working after the pointer leaves the
     * control.
     */
    private double dragX, dragY;

    /**
     * Anchor for placing the panel; NaN means none, in which case the toggle swatch's right edge
     * and vertical center are used.
     */
    private double dragPosX = Double.NaN;
    private double dragPosY = Double.NaN;
    /**
     * Set by close so the anchor is cleared only once the panel has faded out, keeping it in place
     * during the fade.
     */
    private boolean pendingDragReset = false;

    private float textX;
    private float textY;
    private Rect panelBounds = Rect.EMPTY;
    private Rect svBounds = Rect.EMPTY;
    private Rect hueBarBounds = Rect.EMPTY;
    private Rect alphaBarBounds = Rect.EMPTY;

    /**
     * Passes a null title, so the setting's label is displayed.
     */
    public ColorPickerWidget(ToggleModule module, SettingOpener opener, ColorModel setting, Property<Color2> colorProperty) {
        this(module, opener, setting, colorProperty, (String) null);
    }

    /**
     * The message arguments are evaluated before each null check, so every construction calls the
     * four message helpers, whose first call also links their cells.
     */
    public ColorPickerWidget(ToggleModule module, SettingOpener opener, ColorModel setting, Property<Color2> colorProperty, String title) {
        this.module = Objects.requireNonNull(module, moduleMessage(""));
        this.opener = Objects.requireNonNull(opener, openerMessage(""));
        this.setting = Objects.requireNonNull(setting, settingMessage(""));
        this.colorProperty = Objects.requireNonNull(colorProperty, propertyMessage(""));
        this.title = trimToNull(title);
        // Hue, saturation and brightness come from the setting while alpha comes from the
        // property, matching where applyColor later stores them.
        this.hue = setting.hue;
        this.saturation = setting.saturation;
        this.brightness = setting.brightness;
        this.alpha = colorProperty.get().alpha();
        this.selectedColor = Color2.fromHsva(hue, saturation, brightness, alpha);

        this.hoverAnimation = new Animation(FrameTimer.getInstance(), DIM_LARGE, 0f, 0f, 1f, 0.0005f, 0.0005f);
        this.hoverAnimation.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
        this.panelAnimation = new Animation(FrameTimer.getInstance(), DIM_MEDIUM, 0f, 0f, 1f, 0.0005f, 0.0005f);
        this.panelAnimation.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
        this.expandSlider = new Animation(FrameTimer.getInstance(), DIM_SMALL, 1f, 0f, 1f, 0.0005f, 0.0005f);
        this.expandSlider.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
    }

    /**
     * Drops any local color state and re-reads it from the setting and property, then reapplies
     * the current hover target.
     */
    @Override
    public void updateState() {
        hue = setting.hue;
        saturation = setting.saturation;
        brightness = setting.brightness;
        alpha = colorProperty.get().alpha();
        selectedColor = Color2.fromHsva(hue, saturation, brightness, alpha);
        updateHeaderHover();
    }

    @Override
    public void layout(float x, float y, float width) {
        bounds = new Rect(x, y, width, HEIGHT);

        float currentHeight = HEIGHT * clamp01(expandSlider.getValue());
        headerBounds = new Rect(x, y, width, currentHeight);

        // The 22-unit swatch sits 18 in from the right edge, and its top at +20 centers it on the
        // 62-unit row (20 + 11 = 31).
        toggleBounds = new Rect(x + width - PADDING_X - BUTTON_SIZE, y + 20f, BUTTON_SIZE, BUTTON_SIZE);
        textX = x + PADDING_X;
        textY = y + 31f + GAP;
        // Recomputed here because the panel's fallback anchor depends on the toggle bounds just
        // set.
        updateBounds();
    }

    @Override
    public float getHeight() {
        return HEIGHT;
    }

    @Override
    public float getCurrentHeight() {
        return HEIGHT * clamp01(expandSlider.getValue());
    }

    /**
     * Hiding the row also drops hover and closes the panel, so no open panel outlives its row.
     */
    @Override
    public void updateVisibility(boolean visible) {
        float target = visible ? 1f : 0f;
        expandSlider.setTarget(target);
        if (!visible) {
            hovered = false;
            updateHeaderHover();
            close();
        }
    }

    /**
     * Draws nothing once the row animation or the combined opacity is at or below 0.001.
     */
    @Override
    public void render(DrawContext context, float opacity, float progress) {
        float expand = clamp01(expandSlider.getValue());
        if (expand <= EPSILON) return;

        // Combined fade, e.g. opacity 1, progress 0.5 and expand 0.8 give 0.4 for every color
        // drawn below.
        float alphaValue = opacity * clamp01(progress) * expand;
        if (alphaValue <= EPSILON) return;

        float hoverAlpha = clamp01(hoverAnimation.getValue());
        // Label color blends from gray to white as the hover animation goes from 0 to 1.
        int textColor = ColorHelper.lerp(
                withAlpha(GRAY, alphaValue),
                withAlpha(WHITE_TEXT, alphaValue),
                hoverAlpha
        );

        // The transform gets expand as its vertical factor with the row's top-left corner; the
        // finally block pops it even if a draw call throws.
        context.pushTransform(1f, expand, bounds.x, bounds.y);
        try {
            context.drawText(
                    FontRegistry.secondaryFont,
                    textX,
                    textY,
                    FONT_SIZE,
                    getDisplayText(),
                    textColor,
                    ""
            );

            // A checkerboard is drawn under the swatch only for translucent colors, clipped to the
            // swatch's rounded shape, so the transparency shows through.
            if (alpha < 0.999f) {
                context.pushRoundedClip(toggleBounds.x, toggleBounds.y, toggleBounds.width, toggleBounds.height, RADIUS, RADIUS, RADIUS, RADIUS);
                try {
                    drawCheckerboard(context, toggleBounds, alphaValue);
                } finally {
                    context.popClip();
                }
            }

            int swatchColor = withAlphaScale(selectedColor.toArgb(), alphaValue);
            context.fillRoundRect(toggleBounds.x, toggleBounds.y, toggleBounds.width, toggleBounds.height, RADIUS, swatchColor);
        } finally {
            context.popTransform();
        }
    }

    /**
     * Hands the widget to the overlay manager so the panel is drawn in a separate overlay pass;
     * skipped once the panel fade is at or below 0.01.
     */
    @Override
    public void renderOverlay(DrawContext context, float opacity, float progress) {
        if (clamp01(panelAnimation.getValue()) <= VISIBILITY_EPSILON) return;
        OverlayManager.getInstance().addWidget(this, opacity, progress);
    }

    /**
     * Draws the panel while it is open or still fading out, and clears a pending anchor once the
     * fade ends.
     */
    public void renderPanel(DrawContext context, float opacity, float progress) {
        float alphaValue = clamp01(panelAnimation.getValue());
        // When the row is hidden, an open panel is closed here and drawing stops once it has
        // faded.
        if (!isExpanded()) {
            if (expanded) {
                close();
            }
            if (alphaValue <= VISIBILITY_EPSILON) {
                if (pendingDragReset) {
                    clearDragPosition();
                }
                return;
            }
        } else if (!expanded && alphaValue <= VISIBILITY_EPSILON) {
            if (pendingDragReset) {
                clearDragPosition();
            }
            return;
        }

        // Bounds are recomputed each frame so the panel follows layout changes.
        updateBounds();
        // This local alpha shadows the color's alpha field; the draw helpers get it as their
        // opacity while they read the field for the color itself.
        float alpha = opacity * clamp01(progress) * alphaValue;
        if (alpha <= EPSILON) return;

        // Applies any active drag before drawing so the handles reflect this frame's pointer.
        restoreDragState();

        context.fillBackground(panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height, 5f);
        context.outlineBackground(panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height, PANEL_RADIUS, alphaValue);

        // Shadow-colored fill at 0.76 times the panel opacity, then a 1-unit border in the border
        // color.
        context.fillRoundRect(panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height, PANEL_RADIUS,
                ColorHelper.withOpacity(SHADOW_COLOR, SHADOW_OPACITY * alpha));
        context.outlineRoundRect(panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height, PANEL_RADIUS,
                withAlpha(0xFF514F4D, alpha), 1f);

        drawSaturationBrightness(context, alpha);
        drawHueBar(context, alpha);
        drawAlphaBar(context, alpha);
        drawColorPreview(context, alpha);
        drawSliderHandles(context, alpha);
    }

    /**
     * True only while the row is visible and the panel is open or still fading out.
     */
    @Override
    public boolean isBlockingInteractions() {
        if (!isExpanded()) return false;
        return expanded || panelAnimation.getValue() > VISIBILITY_EPSILON;
    }

    /**
     * Consumes every click while the panel blocks; right clicks and left clicks outside the panel
     * close it, and other buttons are swallowed.
     */
    @Override
    public boolean handleOverlayClick(double mouseX, double mouseY, int button) {
        if (!isBlockingInteractions()) return false;

        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            close();
            return true;
        }
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return true;
        }

        if (!panelBounds.contains(mouseX, mouseY)) {
            close();
            return true;
        }

        // Checked in order square, hue bar, alpha bar; their bounds are separated by the 7-unit
        // gaps, so at most one matches. The first update runs at once so a plain click changes the
        // color.
        if (svBounds.contains(mouseX, mouseY)) {
            draggingSv = true;
            updateSaturationBrightness(mouseX, mouseY);
            return true;
        }
        if (hueBarBounds.contains(mouseX, mouseY)) {
            draggingHue = true;
            updateHue(mouseY);
            return true;
        }
        if (alphaBarBounds.contains(mouseX, mouseY)) {
            draggingAlpha = true;
            updateAlpha(mouseY);
            return true;
        }
        // A left click on empty panel space is consumed without changing anything.
        return true;
    }

    /**
     * Only handles clicks inside the visible header; buttons other than left and middle are not
     * consumed.
     */
    @Override
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        if (!isExpanded()) return false;
        if (!headerBounds.contains(mouseX, mouseY)) return false;

        if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            // The middle button passes the current color to the opener as the default value.
            Color2 defaultColor = selectedColor;
            opener.openForSetting(module, setting, mouseX, mouseY, defaultColor);
            return true;
        }

        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            if (expanded) {
                close();
            } else {
                // The click point becomes the panel anchor before open, so the panel appears at
                // the cursor.
                setDragPosition(mouseX, mouseY);
                open();
            }
            return true;
        }

        return false;
    }

    /**
     * Besides hover, records the pointer for restoreDragState; while the row is hidden, hover is
     * forced off and the position is not recorded.
     */
    @Override
    public void updateHoverState(double mouseX, double mouseY) {
        if (!isExpanded()) {
            hovered = false;
            updateHeaderHover();
            return;
        }

        dragX = mouseX;
        dragY = mouseY;
        hovered = headerBounds.contains(mouseX, mouseY);
        updateHeaderHover();
    }

    @Override
    public void collapse() {
        close();
    }

    @Override
    public boolean handleOverlayScroll(double mouseX, double mouseY, double horizontal, double vertical) {
        return isBlockingInteractions();
    }

    @Override
    public ClientOptionHolder getSetting() {
        return setting;
    }

    /**
     * Reports whether the row itself is visible (row animation above 0.001), not whether the panel
     * is open; that is the expanded field.
     */
    private boolean isExpanded() {
        return clamp01(expandSlider.getValue()) > EPSILON;
    }

    public float getAlphaValue() {
        return clamp01(panelAnimation.getValue());
    }

    /**
     * Cancels a pending anchor reset, so reopening during a fade-out keeps the previous anchor.
     */
    private void open() {
        expanded = true;
        panelAnimation.setTarget(1f);
        draggingSv = draggingHue = draggingAlpha = false;

        ensureDragPosition();
        updateBounds();
        pendingDragReset = false;
    }

    private void close() {
        expanded = false;
        panelAnimation.setTarget(0f);
        draggingSv = draggingHue = draggingAlpha = false;
        pendingDragReset = true;
    }

    private void updateHeaderHover() {
        float target = hovered ? 1f : 0f;
        hoverAnimation.setTarget(target);
    }

    /**
     * Places the controls relative to the panel origin, e.g. with the panel at x = 100: square at
     * 110, hue bar at 317, alpha bar at 342, ending at 360.
     */
    private void updateBounds() {
        ElementLayout.Vec2 position = buildColorPanelLayout();
        float panelX = position.x();
        float panelY = position.y();
        panelBounds = new Rect(panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT);

        float svX = panelX + PANEL_PADDING;
        float svY = panelY + PANEL_PADDING;
        svBounds = new Rect(svX, svY, SV_BOX_SIZE, SV_BOX_SIZE);

        float hueX = svX + SV_BOX_SIZE + ELEMENT_GAP;
        hueBarBounds = new Rect(hueX, svY, SLIDER_WIDTH, HUE_BAR_LENGTH);

        float alphaX = hueX + SLIDER_WIDTH + ELEMENT_GAP;
        alphaBarBounds = new Rect(alphaX, svY, SLIDER_WIDTH, HUE_BAR_LENGTH);
    }

    /**
     * The anchor falls back to the swatch's right edge and vertical center when no finite drag
     * position is stored.
     */
    private ElementLayout.Vec2 buildColorPanelLayout() {
        int viewportWidth = RenderSystem2.scaledWindowWidth();
        int viewportHeight = RenderSystem2.scaledWindowHeight();

        double anchorX = Double.isFinite(dragPosX) ? dragPosX : toggleBounds.right();
        double anchorY = Double.isFinite(dragPosY) ? dragPosY : toggleBounds.centerY();

        float scale = 1.0F;
        if (!Float.isFinite(scale) || scale <= 0.0F) scale = 1.0F;

        return LAYOUT.layout(anchorX, anchorY, PANEL_WIDTH, PANEL_HEIGHT, viewportWidth, viewportHeight, scale);
    }

    /**
     * Non-finite coordinates are stored as NaN, which later triggers the fallback anchor.
     */
    private void setDragPosition(double mouseX, double mouseY) {
        dragPosX = Double.isFinite(mouseX) ? mouseX : Double.NaN;
        dragPosY = Double.isFinite(mouseY) ? mouseY : Double.NaN;
    }

    private void clearDragPosition() {
        dragPosX = Double.NaN;
        dragPosY = Double.NaN;
        pendingDragReset = false;
    }

    private void ensureDragPosition() {
        if (!Double.isFinite(dragPosX) || !Double.isFinite(dragPosY)) {
            setDragPosition(toggleBounds.right(), toggleBounds.centerY());
        }
    }

    /**
     * Polls the real button state because the release may happen outside the panel; while held,
     * the active control is updated from the last hover position.
     */
    private void restoreDragState() {
        if (!isMouseDown()) {
            draggingSv = false;
            draggingHue = false;
            draggingAlpha = false;
        } else {
            if (draggingSv) updateSaturationBrightness(dragX, dragY);
            if (draggingHue) updateHue(dragY);
            if (draggingAlpha) updateAlpha(dragY);
        }
    }

    /**
     * Horizontal position maps to saturation and vertical to brightness, inverted; e.g. 50 right
     * of and 150 below the square's corner gives s = 0.25, b = 0.25. Clamping pins values when
     * dragging past the edges.
     */
    private void updateSaturationBrightness(double mouseX, double mouseY) {
        float s = clamp01((float) ((mouseX - svBounds.x) / svBounds.width));
        float b = 1f - clamp01((float) ((mouseY - svBounds.y) / svBounds.height));
        applyColor(selectedColor.withSaturation(s).withBrightness(b));
    }

    /**
     * Top of the bar is 0; e.g. 100 down a 200-unit bar gives 180. The result is capped at 359.999
     * before wrapping.
     */
    private void updateHue(double mouseY) {
        float h = normalizeHue(Math.min(
                MAX_HUE,
                clamp01((float) ((mouseY - hueBarBounds.y) / hueBarBounds.height)) * 360f
        ));
        applyColor(selectedColor.withHue(h));
    }

    /**
     * Top of the bar is fully opaque and bottom fully transparent, e.g. a quarter of the way down
     * gives 0.75.
     */
    private void updateAlpha(double mouseY) {
        float a = clamp01(1f - clamp01((float) ((mouseY - alphaBarBounds.y) / alphaBarBounds.height)));
        applyColor(selectedColor.withAlpha(a));
    }

    /**
     * Works on a copy and returns early when nothing changed, so a held but still pointer does not
     * set the property every frame.
     */
    private void applyColor(Color2 color) {
        Color2 copy = color.copy();
        if (copy.equals(selectedColor)) return;
        selectedColor = copy;

        hue = copy.hue();
        saturation = copy.saturation();
        brightness = copy.brightness();
        alpha = copy.alpha();

        // Alpha is not stored on the setting; it lives only in the property, which is also where
        // the constructor and updateState read it.
        setting.hue = hue;
        setting.saturation = saturation;
        setting.brightness = brightness;

        colorProperty.set(copy);
    }

    /**
     * Four-corner gradient: white top-left, the pure hue top-right and black along the bottom. The
     * call takes bottom-left before bottom-right.
     */
    private void drawSaturationBrightness(DrawContext context, float alphaValue) {
        int topLeft = withAlpha(WHITE, alphaValue);
        int topRight = withAlphaScale(Color2.fromHsva(hue, 1f, 1f, 1f).toArgb(), alphaValue);
        int bottomRight = withAlpha(BLACK, alphaValue);
        int bottomLeft = withAlpha(BLACK, alphaValue);
        context.fillRoundRectGradient(svBounds.x, svBounds.y, svBounds.width, svBounds.height, 6f, topLeft, topRight, bottomLeft, bottomRight);
        context.outlineRoundRect(svBounds.x, svBounds.y, svBounds.width, svBounds.height, 6f, withAlpha(BLACK, alphaValue), BORDER_SIZE);
    }

    /**
     * Each segment fades from its stop's hue at the top to the next stop's hue at the bottom.
     */
    private void drawHueBar(DrawContext context, float alphaValue) {
        float stepHeight = hueBarBounds.height / (HUE_STOPS.length - 1);
        float y = hueBarBounds.y;
        for (int i = 0; i < HUE_STOPS.length - 1; i++) {
            float startHue = HUE_STOPS[i];
            float endHue = HUE_STOPS[i + 1];
            int start = withAlphaScale(Color2.fromHsva(startHue, 1f, 1f, 1f).toArgb(), alphaValue);
            int end = withAlphaScale(Color2.fromHsva(endHue, 1f, 1f, 1f).toArgb(), alphaValue);
            // The last segment takes the remaining height, absorbing float rounding so the bar
            // ends exactly at its bottom edge.
            float segmentH = i == HUE_STOPS.length - 2 ? hueBarBounds.bottom() - y : stepHeight;
            // Only the top of the first segment and the bottom of the last are rounded, so the
            // stack looks like one rounded bar.
            float stopTopLeft = i == 0 ? SMALL_RADIUS : 0f;
            float stopTopRight = i == 0 ? SMALL_RADIUS : 0f;
            float stopBottomLeft = i == HUE_STOPS.length - 2 ? SMALL_RADIUS : 0f;
            float stopBottomRight = i == HUE_STOPS.length - 2 ? SMALL_RADIUS : 0f;
            context.fillGradientQuad(
                    hueBarBounds.x, y, hueBarBounds.width, segmentH,
                    stopTopLeft, stopTopRight, stopBottomLeft, stopBottomRight,
                    start, start, end, end
            );
            y += segmentH;
        }
        context.outlineRoundRect(hueBarBounds.x, hueBarBounds.y, hueBarBounds.width, hueBarBounds.height, SMALL_RADIUS, withAlpha(BLACK, alphaValue), BORDER_SIZE);
    }

    /**
     * Checkerboard first, clipped to the rounded bar, then the current color fading from opaque at
     * the top to transparent at the bottom, matching updateAlpha's direction.
     */
    private void drawAlphaBar(DrawContext context, float alphaValue) {
        context.pushRoundedClip(alphaBarBounds.x, alphaBarBounds.y, alphaBarBounds.width, alphaBarBounds.height, SMALL_RADIUS, SMALL_RADIUS, SMALL_RADIUS, SMALL_RADIUS);
        try {
            drawCheckerboard(context, alphaBarBounds, alphaValue);
        } finally {
            context.popClip();
        }

        Color2 opaque = Color2.fromHsva(hue, saturation, brightness, 1f);
        Color2 transparent = Color2.fromHsva(hue, saturation, brightness, 0f);

        context.fillRoundRectGradient(
                alphaBarBounds.x, alphaBarBounds.y, alphaBarBounds.width, alphaBarBounds.height, SMALL_RADIUS,
                withAlphaScale(opaque.toArgb(), alphaValue),
                withAlphaScale(opaque.toArgb(), alphaValue),
                withAlphaScale(transparent.toArgb(), alphaValue),
                withAlphaScale(transparent.toArgb(), alphaValue)
        );
        context.outlineRoundRect(alphaBarBounds.x, alphaBarBounds.y, alphaBarBounds.width, alphaBarBounds.height, SMALL_RADIUS, withAlpha(BLACK, alphaValue), BORDER_SIZE);

    }

    /**
     * The indicator position is the inverse of updateSaturationBrightness, e.g. s = 0.25, b = 0.25
     * puts it 50 right and 150 down; a 6-unit filled circle sits inside an 8-unit outline.
     */
    private void drawColorPreview(DrawContext context, float alphaValue) {
        float cx = svBounds.x + (saturation * svBounds.width);
        float cy = svBounds.y + ((1 - brightness) * svBounds.height);
        float indicatorRadius = INNER_RADIUS - 2f;

        int outline = withAlpha(WHITE, alphaValue);
        int inner = withAlpha(BLACK, alphaValue);

        float outlineRadius = Math.max(0f, indicatorRadius);
        context.drawShadow(cx, cy, 1f, 1f, indicatorRadius - 1f, indicatorRadius - 1f, 0f, 0x6D000000);
        context.fillCircle(cx, cy, outlineRadius, 0f, 1f, outline);
        context.outlineCircle(cx, cy, INNER_RADIUS, 0f, 1f, withAlpha(inner, alphaValue), BORDER_SIZE);
    }

    /**
     * The hue handle uses hue / 359.999, so 180 lands about halfway down; the alpha handle is
     * inverted, so alpha 1 sits at the top.
     */
    private void drawSliderHandles(DrawContext context, float alphaValue) {
        float hueFraction = clamp01(hue / MAX_HUE);
        float hueHandleY = hueBarBounds.y + hueFraction * hueBarBounds.height;
        drawKnob(context, hueBarBounds.centerX(), hueHandleY, alphaValue);

        float alphaFraction = 1f - alpha;
        float alphaHandleY = alphaBarBounds.y + alphaFraction * alphaBarBounds.height;
        drawKnob(context, alphaBarBounds.centerX(), alphaHandleY, alphaValue);
    }

    /**
     * The 26-unit-wide knob overhangs the 18-unit bars by 4 on each side.
     */
    private void drawKnob(DrawContext context, float centerX, float centerY, float alphaValue) {
        context.fillRoundRect(
                centerX - KNOB_WIDTH / 2f,
                centerY - KNOB_HEIGHT / 2f,
                KNOB_WIDTH,
                KNOB_HEIGHT,
                KNOB_RADIUS,
                withAlpha(WHITE_OUTLINE, alphaValue)
        );
    }

    /**
     * Six-unit cells alternate in each row, and each row starts with the opposite shade from the
     * previous one. Edge cells are cut to fit, e.g. a 22-unit swatch gets widths 6, 6, 6, 4.
     */
    private void drawCheckerboard(DrawContext context, Rect area, float alphaValue) {
        float size = CELL_SIZE;
        boolean alternate = false;
        for (float y = area.y; y < area.bottom(); y += size) {
            boolean alternateInRow = alternate;
            float h = Math.min(size, area.bottom() - y);
            for (float x = area.x; x < area.right(); x += size) {
                float w = Math.min(size, area.right() - x);
                int color = alternateInRow ? withAlpha(CHECKER_DARK, alphaValue) : withAlpha(CHECKER_LIGHT, alphaValue);
                context.fillRect(x, y, w, h, color);
                alternateInRow = !alternateInRow;
            }
            alternate = !alternate;
        }
    }

    /**
     * Returns false when the client or its window is missing, which ends any drag.
     */
    private boolean isMouseDown() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) return false;
        long handle = client.method_22683().method_4490();
        return GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
    }

    /**
     * A non-blank title given at construction takes precedence over the setting's label.
     */
    private String getDisplayText() {
        return title != null ? title : setting.label;
    }

    /**
     * Blank or whitespace-only titles become null, so the label is shown instead.
     */
    private static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Wraps into [0, 360), e.g. -30 becomes 330 and 360 becomes 0; NaN and infinities become 0.
     */
    private static float normalizeHue(float hue) {
        if (!Float.isFinite(hue)) return 0f;
        float normalized = hue % 360f;
        if (normalized < 0f) normalized += 360f;
        return normalized;
    }

    /**
     * NaN maps to 0, and so does anything at or below 0.
     */
    private static float clamp01(float value) {
        if (value <= 0f || Float.isNaN(value)) return 0f;
        return Math.min(value, 1f);
    }

    /**
     * Scales the color's own alpha rather than replacing it, e.g. alpha 255 at 0.5 becomes
     * round(127.5) = 128, while the RGB bits stay the same.
     */
    private static int withAlpha(int color, float alpha) {
        int originalAlpha = (color >>> 24) & 0xFF;
        int newAlpha = Math.round(originalAlpha * clamp01(alpha));
        return (newAlpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Same computation as withAlpha.
     */
    private static int withAlphaScale(int color, float alpha) {
        int originalAlpha = (color >>> 24) & 0xFF;
        int newAlpha = Math.round(originalAlpha * clamp01(alpha));
        return (newAlpha << 24) | (color & 0x00FFFFFF);
    }

    @Environment(EnvType.CLIENT)
    private record Rect(float x, float y, float width, float height) {
        private static final Rect EMPTY = new Rect(0f, 0f, 0f, 0f);

        /**
         * Non-finite positions become 0, and negative or non-finite sizes become 0, so later
         * arithmetic never sees NaN.
         */
        private Rect {
            if (!Float.isFinite(x)) x = 0f;
            if (!Float.isFinite(y)) y = 0f;
            if (!Float.isFinite(width) || width < 0f) width = 0f;
            if (!Float.isFinite(height) || height < 0f) height = 0f;
        }

        /**
         * Edges are inclusive on all four sides.
         */
        private boolean contains(double px, double py) {
            return px >= x && px <= x + width && py >= y && py <= y + height;
        }

        private float centerX() {
            return x + width * 0.5f;
        }

        private float centerY() {
            return y + height * 0.5f;
        }

        private float right() {
            return x + width;
        }

        private float bottom() {
            return y + height;
        }
    }
    private static final float FONT_SIZE = 18f;
    private static final float BORDER_SIZE = 1.5f;

    // Looked up by name from the call sites below; do not rename.
    private static String えわれにれでがざう(String encoded) {
        // Passes the argument, the first entry of keys and a combined int to
        // StringDecoder.decodeString and returns its result.
        return StringDecoder.decodeString(encoded, keys[0], 0xce289b0b ^ StringDecoder.key() ^ 0xdc331d99);
    }

    /**
     * Each entry is XORed with StringDecoder.key() when the class is initialized.
     */
    private static int[] keys = { 0x86939f27 ^ StringDecoder.key() ^ 0x175481e8, 0x11518b8c ^ StringDecoder.key() ^ 0xd1b8216a, 0x634eef79 ^ StringDecoder.key() ^ 0xcf35cc23, 0x20350769 ^ StringDecoder.key() ^ 0x4826ba82,
    };

    /**
     * Uses cell 0. On first use it calls the bootstrap handle with a lookup, a method name, the
     * String-to-String type and the handle of the method above, then caches the resulting call
     * site. A link failure is cached too and rethrown on every later call; other throwables from
     * the call are rethrown without wrapping.
     */
    private static String moduleMessage(String encoded) {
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
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 1, looking up a static method on BootstrapHost with the bootstrap signature;
     * reflective exceptions are turned into the matching linkage error before caching.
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
     * Signature (Lookup, String, MethodType, MethodHandle) returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2 and resolves the String-to-String static method above by name, which is why its
     * name must stay unchanged.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(ColorPickerWidget.class,
                        "\u3048\u308f\u308c\u306b\u308c\u3067\u304c\u3056\u3046", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same as moduleMessage but cached in cell 3.
     */
    private static String openerMessage(String encoded) {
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
     * Same as moduleMessage but cached in cell 4.
     */
    private static String settingMessage(String encoded) {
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
     * Same as moduleMessage but cached in cell 5.
     */
    private static String propertyMessage(String encoded) {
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

    // Caches resolved call sites and handles per cell; a failed link is rethrown on each use.
    private static final class Linkage {
        /**
         * Six cells, indices 0 to 5, one per helper above; null means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win when threads race, and the stored entry is
         * returned, which may be another thread's.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the expected MethodType; a result that is not a CallSite or has a target
         * of another type fails. Errors pass through unchanged, and other throwables are wrapped
         * in BootstrapMethodError.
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
         * Requires a bootstrap whose first of at least two parameters is Lookup, then casts its
         * result through an identity handle for the class given as arguments[2].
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
         * Reuses a LinkageError cause if present, otherwise maps access, method and field lookup
         * failures to their matching errors, defaulting to IncompatibleClassChangeError, and keeps
         * the original cause chain.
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

        // Rethrows any throwable without wrapping it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast lets a checked throwable leave without being declared; the
            // RuntimeException return type only lets callers write throw before the call.
            throw (T) thrown;
        }
    }
}
