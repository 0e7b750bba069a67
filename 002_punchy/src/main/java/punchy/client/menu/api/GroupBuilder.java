package punchy.client.menu.api;

/** One group of tabs in the menu's navigation. */
public interface GroupBuilder {

    /** Adds the tab {@code id}, or returns it when it is there already. */
    TabBuilder tab(String id, Text label, Glyph icon);
}
