/*
 * Draws the world at a chosen aspect ratio (width over height) instead of the window's, stretching
 * the picture across the window; GameRendererMixin applies it to the projection.
 */
package app.render;

public final class ZoomModule extends Module3 {
    private static ZoomModule instance;

    private final NumberSetting aspect = registerSetting(new NumberSetting("", "", 4.0 / 3.0, 0.5, 3.0, 0.01));

    public ZoomModule() {
        super("", "", ModuleCategory3.RENDER);
        instance = this;
    }

    public static ZoomModule getInstance() {
        return instance;
    }

    public boolean isZoomActive() {
        return isEnabled3();
    }

    /** The aspect ratio to draw at. */
    public float getZoom() {
        return aspect.getFloatValue();
    }
}
