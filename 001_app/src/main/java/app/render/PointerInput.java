package app.render;

/**
 * Read-only pointer tracker used by HUD interactions.
 *
 * <p>Exposes the current pointer coordinates and pressed state so HUD elements
 * can implement hover, click, and drag logic.</p>
 */
public interface PointerInput {

    /**
     * Indicates whether the pointer is currently pressed.
     *
     * @return true if pressed
     */
    boolean isPressed();

    /**
     * Retrieves the pointer's current Y coordinate.
     *
     * @return the Y coordinate
     */
    float getPointerY();

    /**
     * Retrieves the pointer's current X coordinate.
     *
     * @return the X coordinate
     */
    float getPointerX();
}
