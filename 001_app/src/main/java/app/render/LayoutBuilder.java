package app.render;

import java.util.function.Supplier;

/**
 * Builder holding size and offset hints and a visibility condition.
 */
public class LayoutBuilder extends LabeledCondition {

    private float width;
    private float height;
    private float offsetX;
    private float offsetY;
    private boolean positioned;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public boolean isPositioned() {
        return positioned;
    }

    public LayoutBuilder setWidth(float width) {
        this.width = width;
        return this;
    }

    public LayoutBuilder setHeight(float height) {
        this.height = height;
        return this;
    }

    /**
     * Sets the horizontal and vertical offset.
     */
    public LayoutBuilder setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    /**
     * Sets the offset and marks this element as positioned.
     */
    public LayoutBuilder setPosition(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.positioned = true;
        return this;
    }

    public LayoutBuilder(String key, String title) {
        super(key, title);
    }

    /**
     * Shows this element only if the condition is true.
     */
    public LayoutBuilder showIf(Supplier<Boolean> condition) {
        this.setCondition(condition);
        return this;
    }

}
