package punchy.client.menu.api;

import java.util.function.UnaryOperator;

/** What a row's action can do with the open menu. */
public interface MenuContext {

    /**
     * Opens a screen over the menu. {@code factory} gets the menu's screen, to return to, and gives the
     * screen to open; a null result opens nothing.
     */
    void openChild(UnaryOperator<Object> factory);

    /** Shows a short message. */
    void status(Text message);
}
