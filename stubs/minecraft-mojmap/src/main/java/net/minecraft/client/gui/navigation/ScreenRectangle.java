// Stand-in for Minecraft's screen rectangle (net.minecraft.client.gui.navigation.ScreenRectangle): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui.navigation;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public record ScreenRectangle(int left, int top, int width, int height) {
    public int right() {
        return left + width;
    }

    public int bottom() {
        return top + height;
    }

    /** The overlap of the two rectangles, or null when they do not overlap. */
    public ScreenRectangle intersection(ScreenRectangle other) {
        int x0 = Math.max(left, other.left);
        int y0 = Math.max(top, other.top);
        int x1 = Math.min(right(), other.right());
        int y1 = Math.min(bottom(), other.bottom());
        return x0 < x1 && y0 < y1 ? new ScreenRectangle(x0, y0, x1 - x0, y1 - y0) : null;
    }

    /** The bounds of this rectangle's corners after the 2D transform. */
    public ScreenRectangle transformMaxBounds(Matrix3x2f pose) {
        Vector2f topLeft = pose.transformPosition(new Vector2f(left, top));
        Vector2f bottomRight = pose.transformPosition(new Vector2f(right(), bottom()));
        Vector2f bottomLeft = pose.transformPosition(new Vector2f(left, bottom()));
        Vector2f topRight = pose.transformPosition(new Vector2f(right(), top));
        float minX = Math.min(Math.min(topLeft.x, bottomRight.x), Math.min(bottomLeft.x, topRight.x));
        float minY = Math.min(Math.min(topLeft.y, bottomRight.y), Math.min(bottomLeft.y, topRight.y));
        float maxX = Math.max(Math.max(topLeft.x, bottomRight.x), Math.max(bottomLeft.x, topRight.x));
        float maxY = Math.max(Math.max(topLeft.y, bottomRight.y), Math.max(bottomLeft.y, topRight.y));
        int x0 = (int) Math.floor(minX);
        int y0 = (int) Math.floor(minY);
        return new ScreenRectangle(x0, y0, (int) Math.ceil(maxX) - x0, (int) Math.ceil(maxY) - y0);
    }
}
