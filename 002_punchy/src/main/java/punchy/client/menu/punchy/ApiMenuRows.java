package punchy.client.menu.punchy;

import punchy.client.menu.api.RowBuilder;
import punchy.client.menu.api.TabBuilder;

/**
 * Where rows that other mods add through Punchy's api are placed among Punchy's own rows: after a
 * given setting, or at the end of a tab. No api rows are registered in this build, so the Punchy rows
 * stand alone.
 */
final class ApiMenuRows {

    private ApiMenuRows() {
    }

    /** A tab's rows start. */
    static void begin() {
    }

    /** The rows placed after the setting {@code settingId}. */
    static void after(TabBuilder tab, RowBuilder row, String settingId) {
    }

    /** The tab's own rows are done; the rows placed at its end follow. */
    static void end(TabBuilder tab, String tabId) {
    }
}
