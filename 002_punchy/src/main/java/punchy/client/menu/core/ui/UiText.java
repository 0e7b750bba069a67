/*
 * Declares the menu's fixed interface strings as static Text constants, each built by Text.key
 * from a translation key and an English fallback. The constants are grouped by use: value and
 * tooltip words, screen-reader narration fragments, Search page strings, and page-reset toasts
 * with the profile chip. Fallbacks that contain %s carry a slot for a value such as a count, a
 * name or a query.
 */
package punchy.client.menu.core.ui;

import punchy.client.menu.api.Text;

/**
 * Core UI strings shared by the menu widgets, as {@link Text} keys with English fallbacks.
 */
public final class UiText {
    /**
     * The private constructor keeps the class from being instantiated, so it only serves its
     * static constants.
     */
    private UiText() {
    }

    // Shared value and control strings.
    public static final Text ON = Text.key("punchy.menu.value.on", "On");
    public static final Text OFF = Text.key("punchy.menu.value.off", "Off");
    /**
     * The %s slot takes the default value, so a default of 5 would read "Default: 5".
     */
    public static final Text DEFAULT = Text.key("punchy.menu.tooltip.default", "Default: %s");
    public static final Text CHANGED = Text.key("punchy.menu.tooltip.changed", "Changed from default");
    /** Tooltip line for settings that only apply after a resource reload. */
    public static final Text RELOAD = Text.key("punchy.menu.tooltip.reload",
            "Takes effect after resources reload (F3+T)");
    /**
     * Unlike RESET_ROW, this label has a %s slot so the default value can be shown inside the
     * parentheses.
     */
    public static final Text RESET_TO = Text.key("punchy.menu.context.reset", "Reset to default (%s)");
    /** The context menu's copy-value entry. */
    public static final Text COPY_VALUE = Text.key("punchy.menu.context.copy", "Copy value");
    /** The row's reset action label. */
    public static final Text RESET_ROW = Text.key("punchy.menu.row.reset", "Reset to default");
    public static final Text CANCEL = Text.key("punchy.menu.dialog.cancel", "Cancel");
    public static final Text NO_SHORTCUTS = Text.key("punchy.menu.keys.none", "No shortcuts available");
    public static final Text NOT_BOUND = Text.key("punchy.menu.keys.unbound", "Not bound");

    // Screen-reader narration.
    public static final Text POSITION = Text.key("punchy.menu.narration.position", "%s of %s");
    /**
     * This and the TYPE_ fallbacks are lowercase single words, unlike the capitalised labels
     * above.
     */
    public static final Text SELECTED = Text.key("punchy.menu.narration.selected", "selected");
    public static final Text TYPE_SWITCH = Text.key("punchy.menu.narration.switch", "switch");
    public static final Text TYPE_SLIDER = Text.key("punchy.menu.narration.slider", "slider");
    public static final Text TYPE_CHOICE = Text.key("punchy.menu.narration.choice", "choice");
    public static final Text TYPE_BUTTON = Text.key("punchy.menu.narration.button", "button");
    public static final Text TYPE_FIELD = Text.key("punchy.menu.narration.field", "text field");
    public static final Text TYPE_TAB = Text.key("punchy.menu.narration.tab", "tab");
    public static final Text TYPE_KEY = Text.key("punchy.menu.narration.key", "key");

    // The Search page and its system pages.
    public static final Text SEARCH_PLACEHOLDER = Text.key("punchy.menu.search.placeholder", "Search");
    /**
     * Shares its English text with SEARCH_PLACEHOLDER but has its own key, so a translation can
     * word the two differently.
     */
    public static final Text SEARCH_TITLE = Text.key("punchy.menu.search.title", "Search");
    public static final Text SEARCH_COUNT = Text.key("punchy.menu.search.count", "%s settings found");
    /** The changed-settings pill, with its count. */
    public static final Text CHANGED_PILL = Text.key("punchy.menu.search.changed", "Changed (%s)");
    public static final Text CHANGED_TITLE = Text.key("punchy.menu.search.changed_title", "Changed settings");
    public static final Text CHANGED_SUBTITLE = Text.key("punchy.menu.search.changed_subtitle",
            "Settings that differ from their defaults.");
    public static final Text THIS_PAGE = Text.key("punchy.menu.search.this_page", "This page");
    /**
     * The slot sits inside single quotes, so a query of abc reads "No settings match 'abc'."
     */
    public static final Text NO_MATCH = Text.key("punchy.menu.search.none", "No settings match '%s'.");
    public static final Text NO_CHANGES = Text.key("punchy.menu.search.none_changed",
            "No settings differ from their defaults.");
    public static final Text CLEAR = Text.key("punchy.menu.search.clear", "Clear");
    public static final Text GO_TO_PAGE = Text.key("punchy.menu.search.go_to_page", "Go to page");

    // Page options, the per-page reset, its confirmation toasts and the undo verb.
    public static final Text PAGE_MENU = Text.key("punchy.menu.page.menu", "Page options");
    public static final Text RESET_PAGE = Text.key("punchy.menu.page.reset", "Reset this page");
    /**
     * Takes the number of settings reset; ONE_SETTING_RESET below supplies the singular wording,
     * since this text with 1 would read "1 settings reset."
     */
    public static final Text PAGE_RESET_DONE = Text.key("punchy.menu.toast.page_reset", "%s settings reset.");
    public static final Text ONE_SETTING_RESET = Text.key("punchy.menu.toast.setting_reset", "1 setting reset.");
    public static final Text UNDO = Text.key("punchy.menu.toast.undo", "Undo");
    /**
     * The %s slot takes the profile name shown on the chip.
     */
    public static final Text PROFILE = Text.key("punchy.menu.shell.profile", "Profile: %s");
    /** The profile chip's tooltip. */
    public static final Text PROFILE_TIP = Text.key("punchy.menu.shell.profile_tip",
            "Opens the Profiles page.");
}
