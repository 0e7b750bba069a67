/*
 * Bundles a class_332 with a width and height, and all three stay replaceable through setters
 * after construction.
 */
package app.render;

import net.minecraft.class_332;

public class DrawTarget {
    private int width;
    private int height;
    private class_332 context;

    public class_332 getContext() {
        return context;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setContext(class_332 context) {
        this.context = context;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * No checks are made, so zero or negative sizes and a null context are stored as given.
     */
    public DrawTarget(class_332 context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }
    public void setWidth(int width) {
        this.width = width;
    }
}
