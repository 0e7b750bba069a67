package punchy.client.menu.punchy;

import punchy.client.menu.core.ui.Page;

/** A tab page the menu does not build from rows: it builds and runs its own widgets. */
public interface CustomPage {

    Page page();

    /** Whether the page filters itself with the menu's search text. */
    boolean ownsSearch();

    /** The menu's search text changed. */
    void search(String text);

    /** The page was opened. */
    void entered();
}
