/*
 * Holds per-widget settings through chained with-calls that each change and return the same
 * instance, so one object can be configured in a single expression. The label and visibility
 * supplier live in fields of the parent class. Enabled and tooltip come from the constructor.
 * Alpha, size and highlight start unset and are filled in only by their chained setters.
 */
package app.render;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Options for widget creation.
 */
@Environment(EnvType.CLIENT)
public class TooltipLine extends ClientOptionHolder {
    private boolean enabled;
    public String tooltip;
    public Tween2 style = new Tween2();
    /**
     * Boxed so that null can mean no alpha was chosen; withAlpha autoboxes the float, and getAlpha
     * returns null until then.
     */
    private Float alpha;
    /**
     * Width and height stay 0 until withSize sets both together, since there is no setter for one
     * axis alone.
     */
    private float width;
    private float height;
    private boolean highlighted;

    public TooltipLine(String label, boolean enabled) {
        // Delegates with an empty tooltip, so the tooltip starts as an empty string rather than
        // null.
        this(label, enabled, "");
    }

    public TooltipLine(String label, boolean enabled, String tooltip) {
        this.label = label;
        this.enabled = enabled;
        this.tooltip = tooltip;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public TooltipLine withVisibleSupplier(Supplier<Boolean> visibleSupplier) {
        // Stored in the inherited visibleWhen field; unlike setEnabled, this returns the instance
        // for chaining.
        this.visibleWhen = visibleSupplier;
        return this;
    }

    /**
     * Sets the alpha transparency of the widget.
     *
     * @param alpha The alpha value
     * @return This TooltipLine instance for method chaining
     */
    public TooltipLine withAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Gets the alpha transparency value.
     *
     * @return The alpha value, or null if not set
     */
    public Float getAlpha() {
        return alpha;
    }

    /**
     * Sets the dimensions of the widget.
     *
     * @param width  The width of the widget
     * @param height The height of the widget
     * @return This TooltipLine instance for method chaining
     */
    public TooltipLine withSize(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Gets the width of the widget.
     *
     * @return The width
     */
    public float getWidth() {
        return width;
    }

    /**
     * Gets the height of the widget.
     *
     * @return The height
     */
    public float getHeight() {
        return height;
    }

    /**
     * Sets whether the widget is highlighted.
     *
     * @param highlighted True to highlight the widget
     * @return This TooltipLine instance for method chaining
     */
    public TooltipLine withHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    /**
     * Gets whether the widget is highlighted.
     *
     * @return True if highlighted
     */
    public boolean isHighlighted() {
        return highlighted;
    }
}
