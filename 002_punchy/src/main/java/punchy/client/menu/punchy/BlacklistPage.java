/*
 * Builds and runs the blacklist tab: a search field, mod filter chips, bulk buttons, a list of
 * stored patterns, an add-pattern row and the filtered item list. The catalog is sorted once in
 * the constructor. Search haystacks, an id set and the mod list are derived from it there and
 * never rebuilt. Every edit goes through apply, which writes the new state to the store, records
 * an undo entry and calls refresh. Refresh rereads the config into state before repainting. Query
 * and mod-filter changes call refilter before refresh, because the bulk buttons are labelled and
 * enabled from the items the list currently shows.
 */
package punchy.client.menu.punchy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import punchy.client.menu.api.TabSpec;
import punchy.client.menu.api.Text;
import punchy.client.menu.core.ui.Button;
import punchy.client.menu.core.ui.Chip;
import punchy.client.menu.core.ui.Page;
import punchy.client.menu.core.ui.PopupList;
import punchy.client.menu.core.ui.Row;
import punchy.client.menu.core.ui.TextField;
import punchy.client.menu.core.ui.Ui;
import punchy.client.menu.core.ui.UndoStack;
import punchy.config.PunchyConfig;

/**
 * The blacklist tab page. */
final class BlacklistPage implements CustomPage {

    private static final Text SEARCH = Text.key("punchy.config.blacklist.search", "Search item name or id");
    private static final Text FILTER_BY_MOD = Text.key("punchy.config.blacklist.global", "Filter by mod");
    private static final Text MORE = Text.key("punchy.menu.blacklist.more", "More (%s)");
    private static final Text BLOCK_ALL = Text.key("punchy.menu.blacklist.block_all", "Block all shown");
    private static final Text UNBLOCK_ALL = Text.key("punchy.menu.blacklist.unblock_all", "Unblock all shown");
    private static final Text BOTH_ALL = Text.key("punchy.menu.blacklist.both_all", "Both hands for all shown");
    private static final Text ONE_ALL = Text.key("punchy.menu.blacklist.one_all", "One hand for all shown");
    private static final Text CLEAR = Text.key("punchy.menu.blacklist.clear", "Clear blacklist");
    private static final Text ADD = Text.key("punchy.menu.blacklist.add", "Add pattern");
    private static final Text ADD_HINT = Text.key("punchy.menu.blacklist.add_hint",
            "Item id, mod id, or a pattern with * and ?");
    private static final Text INVALID = Text.key("punchy.menu.blacklist.invalid",
            "Use an item id, a mod id or a pattern with * and ?");
    private static final Text DUPLICATE = Text.key("punchy.menu.blacklist.duplicate", "Already in the list");
    private static final Text PATTERNS = Text.key("punchy.menu.blacklist.patterns", "Patterns and mods");
    private static final Text CLEARED = Text.key("punchy.menu.toast.blacklist_cleared", "Blacklist cleared.");
    private static final Text UNDO = Text.key("punchy.menu.toast.undo", "Undo");

    /**
     * Mod chips shown before the rest move into the "More" popup. A selected mod past this cutoff
     * is still added, so the row can hold one chip more.
     */
    static final int CHIPS_SHOWN = 12;

    private final PunchyMenu menu;
    private final PunchyStore store;
    private final Ui ui;
    private final Page page;

    /**
     * Derived from the era's catalog in the constructor and never reassigned, so filtering always
     * runs over the same sorted entries.
     */
    private final List<CatalogEntry> catalog;
    private final List<String> haystacks;
    private final Set<String> catalogIds;
    private final List<BlacklistModel.Mod> mods;

    private final TextField searchField;
    private final FlowRow chipsRow;
    private final FlowRow bulkRow;
    private final Button blockAll;
    private final Button bothAll;
    private final Row.Section patternsHeader;
    private final PatternListRow patterns;
    private final FlowRow addRow;
    private final TextField addField;
    private final ItemListRow list;

    /**
     * Replaced by reloadState before any row is built. It is reread from the config on every
     * refresh rather than edited in place.
     */
    private BlacklistModel.State state = BlacklistModel.State.EMPTY;
    /**
     * Stored stripped. An empty string means no text filter.
     */
    private String query = "";
    /**
     * Null means no mod filter is selected.
     */
    private String modFilter;

    BlacklistPage(PunchyMenu menu, TabSpec tab) {
        this.menu = menu;
        this.store = menu.store();
        this.ui = menu.ui();
        this.page = new Page(tab.fullId(), ui.tr(tab.label()),
                tab.subtitle() == null ? "" : ui.tr(tab.subtitle()), null);

        List<CatalogEntry> raw = menu.era().blacklistCatalog();
        this.catalog = BlacklistModel.sorted(raw);
        this.haystacks = BlacklistModel.haystacks(catalog);
        this.catalogIds = BlacklistModel.idSet(catalog);
        this.mods = BlacklistModel.mods(catalog);
        // Must run before the add field is built, because its validator and problemText read
        // state.
        reloadState();

        // The field's changes go through setQuery, which ignores edits that differ only in
        // surrounding whitespace.
        searchRow(searchField = new TextField("blacklist.search")
                .placeholder(ui.tr(SEARCH)).maxLength(80).onChange(this::setQuery));
        chipsRow = new FlowRow("blacklist.mods");

        bulkRow = new FlowRow("blacklist.bulk");
        blockAll = new Button("blacklist.block_all", ui.tr(BLOCK_ALL), Button.Style.SECONDARY, this::toggleBlockAll);
        bothAll = new Button("blacklist.both_all", ui.tr(BOTH_ALL), Button.Style.SECONDARY, this::toggleBothAll);
        Button clear = new Button("blacklist.clear", ui.tr(CLEAR), Button.Style.TEXT, this::clearAll);
        // Each bulk button is added with an always-true condition, unlike the problem caption
        // below, which appears only while there is a message.
        bulkRow.add(blockAll, blockAll::preferredWidth, () -> true);
        bulkRow.add(bothAll, bothAll::preferredWidth, () -> true);
        bulkRow.add(clear, clear::preferredWidth, () -> true);
        page.addRow(chipsRow);
        page.addRow(bulkRow);

        patterns = new PatternListRow(this);
        this.patternsHeader = new Row.Section("blacklist.patterns_header", ui.tr(PATTERNS));
        // Header and pattern list hide together while syncFromConfig has put no pattern entries in
        // the list.
        patternsHeader.visibleWhen(() -> !patterns.entries().isEmpty());
        patterns.visibleWhen(() -> !patterns.entries().isEmpty());
        page.addRow(patternsHeader);
        page.addRow(patterns);

        addRow = new FlowRow("blacklist.add_row");
        // Blank text passes the validator, so an empty field is not marked invalid. Committing
        // runs the same path as the Add button.
        addField = new TextField("blacklist.add").placeholder(ui.tr(ADD_HINT)).maxLength(96)
                .validator(text -> text.isBlank() || BlacklistModel.problem(state, text) == null)
                .onCommit(text -> addFromField());
        addRow.add(addField, FlowRow.FILL, () -> true);
        Button add = new Button("blacklist.add_button", ui.tr(ADD), Button.Style.SECONDARY, this::addFromField);
        addRow.add(add, add::preferredWidth, () -> true);
        // The spinner supplier is always false, so no glyph is drawn.
        Caption problem = new Caption("blacklist.add_problem",
                () -> ui.tr(problemText()), () -> false);
        // Width is measured on the INVALID message whichever message is shown.
        addRow.add(problem, p -> p.width(ui.tr(INVALID), 0), () -> problemText() != null);
        page.addRow(addRow);

        list = new ItemListRow(this);
        page.addRow(list);

        // Order matters: refilter fills the list before refresh, since syncFromConfig reads
        // list.items() for the bulk buttons.
        buildChips();
        refilter();
        refresh();
    }

    /// Puts the search field in its own full-width row.
    private void searchRow(TextField field) {
        FlowRow row = new FlowRow("blacklist.search_row");
        row.add(field, FlowRow.FILL, () -> true);
        page.addRow(row);
    }

    @Override public Page page() {
        return page;
    }

    @Override public boolean ownsSearch() {
        return true;
    }

    @Override public void search(String text) {
        // Null becomes empty. The query is then read back from the field, so it matches what the
        // field actually holds.
        searchField.setText(text == null ? "" : text);
        setQuery(searchField.text());
    }

    @Override public void entered() {
        // Rereads the config each time the tab is entered, so labels and patterns match the
        // current snapshot.
        refresh();
    }

    BlacklistModel.State state() {
        return state;
    }

    /// Re-reads the blacklist and both-hands entries from the config snapshot.
    void reloadState() {
        PunchyConfig.Data d = menu.backend().snapshot();
        state = BlacklistModel.State.of(PunchySettings.blacklist(d), PunchySettings.blacklistBothHands(d));
    }

    ItemListRow list() {
        return list;
    }

    PatternListRow patterns() {
        return patterns;
    }

    TextField addField() {
        return addField;
    }

    TextField searchField() {
        return searchField;
    }

    Button blockAllButton() {
        return blockAll;
    }

    Button bothAllButton() {
        return bothAll;
    }

    FlowRow chipsRow() {
        return chipsRow;
    }

    FlowRow bulkRow() {
        return bulkRow;
    }

    String modFilter() {
        return modFilter;
    }

    List<CatalogEntry> catalog() {
        return catalog;
    }

    /// Reloads the state and updates the pattern list and the bulk buttons.
    void syncFromConfig() {
        reloadState();
        patterns.show(BlacklistModel.patternEntries(state, catalogIds));
        // Shows "Unblock all shown" only when every shown id is blocked (Tri.ALL). With some or
        // none blocked it offers "Block all shown". The both-hands label follows the same rule.
        blockAll.setLabel(ui.tr(BlacklistModel.blocked(state, shownIds()) == BlacklistModel.Tri.ALL
                ? UNBLOCK_ALL : BLOCK_ALL));
        bothAll.setLabel(ui.tr(BlacklistModel.both(state, shownIds()) == BlacklistModel.Tri.ALL
                ? ONE_ALL : BOTH_ALL));
        // Both bulk buttons are disabled when the filter leaves no items.
        blockAll.setEnabled(!list.items().isEmpty());
        bothAll.setEnabled(!list.items().isEmpty());
    }

    private void refresh() {
        syncFromConfig();
        page.sync();
    }

    private List<String> shownIds() {
        // Yields an empty id list if the list row is not assigned yet.
        return BlacklistModel.ids(list == null ? List.of() : list.items());
    }

    private void refilter() {
        // The query is handed to the list along with the filtered items.
        list.setItems(BlacklistModel.filter(catalog, haystacks, query, modFilter), query);
    }

    private void setQuery(String text) {
        // Example: "  stone " strips to "stone"; if that is already the query, nothing is
        // refiltered.
        String next = text == null ? "" : text.strip();
        if (!next.equals(query)) {
            query = next;
            refilter();
            refresh();
        }
    }

    private void setModFilter(String namespace) {
        // Clicking the selected chip again clears the filter. Example: with filter "create",
        // choosing "create" sets null. A null namespace also clears it.
        modFilter = namespace == null || namespace.equals(modFilter) ? null : namespace;
        // Chips are rebuilt because the selection highlight moves, and a selected mod past the
        // cutoff needs its own chip.
        buildChips();
        refilter();
        refresh();
    }

    /// Rebuilds the mod-chip row === a label, the first mods plus the selected one, and a "More" chip.
    private void buildChips() {
        chipsRow.clearItems();
        Caption label = new Caption("blacklist.mods_label", () -> ui.tr(FILTER_BY_MOD), () -> false);
        chipsRow.add(label, p -> p.width(ui.tr(FILTER_BY_MOD), 0) + 4, () -> true);
        List<BlacklistModel.Mod> shown = new ArrayList<>();
        for (BlacklistModel.Mod m : mods) {
            // Example: with 20 mods and the 15th selected, shown holds the first 12 plus the 15th,
            // and the More chip reads "More (7)".
            if (shown.size() >= CHIPS_SHOWN && !m.namespace().equals(modFilter)) {
                continue;
            }
            shown.add(m);
        }
        for (BlacklistModel.Mod m : shown) {
            Chip chip = new Chip("blacklist.mod." + m.namespace(), m.name(),
                    () -> setModFilter(m.namespace()));
            chip.setSelected(m.namespace().equals(modFilter));
            chipsRow.add(chip, chip::preferredWidth, () -> true);
        }
        if (mods.size() > shown.size()) {
            Chip more = new Chip("blacklist.mods_more", ui.tr(MORE.withArgs(mods.size() - shown.size())), null);
            more.setOnClick(() -> openAllMods(more));
            chipsRow.add(more, more::preferredWidth, () -> true);
        }
    }

    /// The full mod list, for filtering to a mod that did not make the short row.
    private void openAllMods(Chip opener) {
        List<PopupList.Item> items = new ArrayList<>();
        // Stays 0 when no filter is set or the filter matches no mod.
        int selected = 0;
        for (int i = 0; i < mods.size(); i++) {
            BlacklistModel.Mod m = mods.get(i);
            items.add(new PopupList.Item(m.namespace(), m.name(), Integer.toString(m.items()),
                    true, m.namespace().equals(modFilter)));
            if (m.namespace().equals(modFilter)) {
                selected = i;
            }
        }
        PopupList popup = new PopupList("blacklist.mods_list", items, selected,
                opener, opener.screenBounds(), index -> setModFilter(mods.get(index).namespace()));
        popup.place(ui.painter(), ui.canvas());
        ui.openPopup(popup);
    }

    /// Writes a new state and lets the undo stack see it, then repaints everything.
    private void apply(BlacklistModel.State next, String label, boolean offerUndo) {
        BlacklistModel.State before = state;
        // Returns when both entries and dual match the current state, so an unchanged edit writes
        // nothing and records no undo step.
        if (next.entries().equals(before.entries()) && next.dual().equals(before.dual())) {
            return;
        }
        store.writeBlacklist(next.entries(), next.dual());
        // The undo and redo closures capture the before and next states. Each writes one of them
        // back and refreshes, which reloads state from the config.
        ui.record(new UndoStack.Entry(label, List.of(), false,
                () -> {
                    store.writeBlacklist(before.entries(), before.dual());
                    refresh();
                },
                () -> {
                    store.writeBlacklist(next.entries(), next.dual());
                    refresh();
                }));
        // State is reread from the config by refresh rather than set to next directly.
        refresh();
        if (offerUndo) {
            // Only clearAll passes true, which is why the toast text is always CLEARED.
            menu.notifier().undoable(CLEARED, UNDO, ui::undo);
        }
    }

    void setBlocked(String id, boolean on) {
        apply(on ? BlacklistModel.block(state, id) : BlacklistModel.unblock(state, id),
                "blacklist." + id, false);
    }

    void setBoth(String entry, boolean on) {
        apply(BlacklistModel.setBoth(state, entry, on), "blacklist.both." + entry, false);
    }

    void removeEntry(String entry) {
        apply(BlacklistModel.remove(state, entry), "blacklist.remove." + entry, false);
    }

    private void toggleBlockAll() {
        List<String> ids = shownIds();
        // Tri.ALL unblocks the shown ids; anything else blocks them all. Example: 3 shown with 2
        // blocked gives Block all.
        boolean allOn = BlacklistModel.blocked(state, ids) == BlacklistModel.Tri.ALL;
        apply(allOn ? BlacklistModel.unblockAll(state, ids) : BlacklistModel.blockAll(state, ids),
                "blacklist.block_all", false);
    }

    private void toggleBothAll() {
        List<String> ids = shownIds();
        boolean allOn = BlacklistModel.both(state, ids) == BlacklistModel.Tri.ALL;
        // Sets both-hands on unless every shown id already has it, in which case it turns it off
        // for all of them.
        apply(BlacklistModel.setBothAll(state, ids, !allOn), "blacklist.both_all", false);
    }

    private void clearAll() {
        // With no entries there is nothing to clear, so no write and no toast.
        if (state.entries().isEmpty()) {
            return;
        }
        apply(BlacklistModel.State.EMPTY, "blacklist.clear", true);
    }

    private void addFromField() {
        String text = addField.text();
        // Checks the text against the current state. On a problem the field flashes and keeps its
        // text; it is cleared only after a successful apply.
        BlacklistModel.Problem problem = BlacklistModel.problem(state, text);
        if (problem != null) {
            addField.flash();
            return;
        }
        apply(BlacklistModel.addPattern(state, text), "blacklist.add", false);
        addField.setText("");
    }

    private Text problemText() {
        // Returns null while addField is not assigned yet.
        if (addField == null) {
            return null;
        }
        BlacklistModel.Problem problem = BlacklistModel.problem(state, addField.text());
        // Null maps to EMPTY so the switch never gets null, which would throw. Only INVALID and
        // DUPLICATE produce a message.
        return switch (problem == null ? BlacklistModel.Problem.EMPTY : problem) {
            case INVALID -> INVALID;
            case DUPLICATE -> DUPLICATE;
            default -> null;
        };
    }
}
