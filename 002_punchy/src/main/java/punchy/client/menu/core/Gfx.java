package punchy.client.menu.core;

/**
 * The host's draw context, in GUI units. The menu draws only through this; the host turns each call
 * into its own GUI drawing.
 */
public interface Gfx {

    /** Fills the rectangle from (x0, y0) to (x1, y1), right and bottom exclusive. */
    void fill(int x0, int y0, int x1, int y1, int argb);

    /** Draws one line of text with its top left at (x, y). */
    void text(String text, int x, int y, int argb);

    /** The width of {@code text} in the host's font. */
    int textWidth(String text);

    /** The height of a line of text. */
    int lineHeight();

    /** Draws an item's icon with its top left at (x, y), {@code size} units square. */
    void item(ItemKey item, int x, int y, int size);

    /** Limits drawing to the rectangle, given in GUI units after the current transform. */
    void scissor(int x0, int y0, int x1, int y1);

    /** Lifts the innermost {@link #scissor}. */
    void unscissor();

    void push();

    void pop();

    void translate(float dx, float dy);

    void scale(float s);

    /** Starts a new layer, drawn over everything drawn before it. */
    void layer();
}
