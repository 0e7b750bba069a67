/*
 * Builds the settings menu's widget tree and keeps it in step with the host window and the
 * player's preferences. The constructor builds a Ui with its own motion clock and painter, builds
 * the MenuSpec from the providers, adds the frame's widgets and opens the first tab. The host then
 * calls frame() for each rendered frame and input() for each event until closed() turns true. The
 * shared fields current, page, query and changedOnly decide what is on screen. When a search or
 * the changed filter is active, the open page is swapped for a results page built from every tab,
 * and it is swapped back when both are cleared. Tab pages are cached by full id, and a page reset
 * is recorded as one undo entry.
 */
package punchy.client.menu.core.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import punchy.client.menu.api.MenuContext;
import punchy.client.menu.api.MenuProvider;
import punchy.client.menu.api.MenuSpec;
import punchy.client.menu.api.TabSpec;
import punchy.client.menu.api.Text;
import punchy.client.menu.core.Gfx;
import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.Layout;
import punchy.client.menu.core.MenuHost;
import punchy.client.menu.core.Metrics;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.QaHooks;
import punchy.client.menu.core.Rect;
import punchy.client.menu.core.Theme;
import punchy.client.menu.core.motion.MotionClock;
import punchy.client.menu.core.motion.MotionTokens;
import punchy.client.menu.core.motion.Tween;

/**
 * The settings menu's frame: the navigation of groups and tabs on the left, the search box and page
 * tools on top, the open page, and short messages at the bottom. The pages come from
 * {@link MenuProvider}s; a tab can have its own page from {@code customPages}, the others get a page of
 * rows built from their {@link TabSpec}.
 */
public final class MenuShell {

    /**
     * The top bar's height, in canvas units. The 16-high controls are centred in it, at y + (24 -
     * 16) / 2 = y + 4. MAX_W and MAX_H cap the panel size, and TOAST_MS is how long a toast stays
     * before it starts to fade.
     */
    static final int TOP_H = 24;
    static final int MAX_W = 620;
    static final int MAX_H = 380;
    static final long TOAST_MS = 5000;

    private final MenuHost host;
    private final ShellPrefs prefs;
    private final Ui ui;
    private final MenuSpec spec;
    private final Function<TabSpec, Page> customPages;
    /**
     * Tab pages keyed by TabSpec.fullId(), filled lazily by pageFor. Results pages are built fresh
     * each time and are not stored here.
     */
    private final Map<String, Page> pages = new HashMap<>();
    private final Context context = new Context();

    private final Frame frame;
    private final Nav nav;
    private final TextField search;
    private final Chip changed;
    private final Button resetPage;
    private final Toast toast;

    /**
     * Stays set while a search or the filter is showing results, so that clearing them can return
     * to this tab. Use currentTab() when the visible state matters.
     */
    private TabSpec current;
    private Page page;
    private boolean changedOnly;
    /**
     * The stripped search text; empty means no search is active.
     */
    private String query = "";
    private int zoom = 1;
    /**
     * The size preference that the current layout was computed for. frame() compares it to detect
     * a change.
     */
    private ShellPrefs.Size sizeUsed;
    private boolean closed;

    public MenuShell(MenuHost host, Gfx gfx, ShellPrefs prefs, List<? extends MenuProvider> providers,
            Function<TabSpec, Page> customPages, List<String> closeKeys) {
        this.host = host;
        this.prefs = prefs;
        // With no custom pages given, every tab falls through to buildPage.
        this.customPages = customPages == null ? t -> null : customPages;
        MotionClock clock = new MotionClock(QaHooks.timeSource(MotionClock.realTime(host::nanos)));
        this.ui = new Ui(host, clock, new Painter(gfx, Theme.of(host.highContrast())));
        ui.setMetrics(Metrics.REGULAR);
        // The Ui passes resolved key actions here. command() returns false for any action it does
        // not handle.
        ui.setCommands(this::command);
        ui.setSounds(prefs::interfaceSounds);
        ui.setCloseKeys(closeKeys == null ? List.of() : closeKeys);

        this.spec = MenuSpec.build(providers, context);
        this.frame = ui.root().add(new Frame());
        this.nav = frame.add(new Nav());
        this.search = frame.add(new TextField("shell.search").leading("search").maxLength(64)
                .placeholder(ui.tr(UiText.SEARCH_PLACEHOLDER)).onChange(this::searchChanged));
        this.changed = frame.add(new Chip("shell.changed", "", this::toggleChanged));
        this.resetPage = frame.add(new Button("shell.reset_page", ui.tr(UiText.RESET_PAGE), Button.Style.TEXT, this::resetThisPage));
        this.toast = frame.add(new Toast());
        search.setSurface(0xFF232425);

        // Lays out before opening the first tab, so the frame has bounds when show() places the
        // page in it.
        resize();
        List<TabSpec> tabs = spec.tabs();
        // With no tabs, nothing is opened and page stays null, which the later null checks on page
        // allow for.
        if (!tabs.isEmpty()) open(tabs.get(0));
    }

    /** The widget tree beneath the menu. */
    public Ui ui() { return ui; }

    /** The current pixel zoom. */
    public int zoom() { return zoom; }

    public MenuSpec spec() { return spec; }

    /** The open tab, null while searching. */
    public TabSpec currentTab() { return query.isEmpty() && !changedOnly ? current : null; }

    /** The page on screen. */
    public Page currentPage() { return page; }

    public boolean closed() { return closed; }

    /** Refits the menu to the window and the player's size choice. */
    public void resize() {
        // Example: a 960x540 GUI at zoom 2 gives a 480x270 canvas. The panel is then min(464, 620)
        // wide and min(254, 380) high, placed at (8, 8). The max(1, ...) keeps the canvas from
        // being empty.
        sizeUsed = prefs.menuSize();
        zoom = Layout.zoomFor(host.guiWidth(), host.guiHeight(), sizeUsed);
        ui.setPixelScale(zoom * host.guiScale());
        ui.setCanvas(new Rect(0, 0, Math.max(1, host.guiWidth() / zoom), Math.max(1, host.guiHeight() / zoom)));
        Rect c = ui.canvas();
        int w = Math.min(c.w() - 16, MAX_W);
        int h = Math.min(c.h() - 16, MAX_H);
        frame.setBounds(c.x() + (c.w() - w) / 2, c.y() + (c.h() - h) / 2, w, h);
    }

    /** One rendered frame. */
    public void frame() {
        // The size preference is re-read each frame, so a change applies without anyone calling
        // resize().
        if (prefs.menuSize() != sizeUsed) resize();
        ShellPrefs.Motion motion = prefs.reduceMotion();
        // Motion is reduced when the preference is ON, or when it is AUTO and the host reports
        // distortion effects off.
        ui.clock().setReduced(motion == ShellPrefs.Motion.ON
                || (motion == ShellPrefs.Motion.AUTO && host.distortionEffectsOff()));
        // The theme is rebuilt each frame, so a high-contrast switch shows at once.
        ui.painter().setTheme(Theme.of(host.highContrast()));
        ui.frame();
    }

    /** Passes input to the widget tree while the menu is open. */
    public void input(InputEvent event) {
        // Once closed, events are dropped.
        if (!closed) ui.input(event);
    }

    /** Asks to close: an open popup closes first. */
    public void requestClose() {
        if (closed) return;
        // While a popup is open, a close request only dismisses the topmost popup and the menu
        // stays open; a further request closes it.
        if (ui.topPopup() != null) {
            ui.topPopup().dismiss();
            return;
        }
        // Ends any press in progress so no release arrives after closing.
        ui.cancelPress();
        closed = true;
    }

    /** Ends the session without asking. */
    public void dispose() {
        // Unlike requestClose, this ignores open popups.
        ui.cancelPress();
        closed = true;
    }

    /** Shows a short message, with an action button when {@code actionLabel} is given. */
    public void toast(String message, String actionLabel, Runnable action) {
        toast.show(message, actionLabel, action);
    }

    /** Opens the tab with this full id ({@code group.tab}); false when there is none. */
    public boolean open(String fullId) {
        // Linear scan in spec order; the first tab with this id is opened.
        for (TabSpec t : spec.tabs()) {
            if (t.fullId().equals(fullId)) {
                open(t);
                return true;
            }
        }
        return false;
    }

    private void open(TabSpec tab) {
        current = tab;
        // Opening a tab clears the changed filter and the search. query is emptied before setText,
        // so if the field reports the change, searchChanged sees no difference and returns at
        // once.
        changedOnly = false;
        changed.setSelected(false);
        if (!query.isEmpty()) {
            query = "";
            search.setText("");
        }
        show(pageFor(tab));
        // Called on every open, whether the page was just built or came from the cache.
        page.entered();
    }

    /** The tab's page, built the first time it is asked for. */
    public Page pageFor(TabSpec tab) {
        Page existing = pages.get(tab.fullId());
        if (existing != null) return existing;
        // A custom page factory may return null to get the generic page of rows.
        Page built = customPages.apply(tab);
        if (built == null) built = buildPage(tab);
        pages.put(tab.fullId(), built);
        return built;
    }

    private Page buildPage(TabSpec tab) {
        Page p = new Page(tab.fullId(), ui.tr(tab.label()), tab.subtitle() == null ? "" : ui.tr(tab.subtitle()), tab.icon());
        for (TabSpec.RowSpec row : tab.rows()) {
            // Only SECTION rows become headers; every other kind, INFO included, becomes a
            // FromSpec row.
            if (row.kind() == TabSpec.Kind.SECTION) {
                p.addRow(new Row.Section(row.fullId(), ui.tr(row.title())));
            } else {
                p.addRow(new Row.FromSpec(row, context));
            }
        }
        return p;
    }

    private void show(Page next) {
        // The old page leaves the frame but stays in the cache, unless it was a results page.
        if (page != null) frame.remove(page);
        page = next;
        frame.add(page);
        // Each showing starts at the top. Laying out the frame at once gives the new page its
        // bounds before the next frame.
        page.scrollToTop();
        frame.layoutChildren();
        ui.invalidateLayout();
    }

    // ---------- search and the changed filter ----------

    private void searchChanged(String text) {
        // Example: "  fov " becomes "fov". If that equals the current query, as when only spaces
        // were typed, nothing is rebuilt.
        String q = text == null ? "" : text.strip();
        if (q.equals(query)) return;
        query = q;
        // A page that owns search filters itself in place, but only while the changed filter is
        // off; otherwise the results page is used.
        if (!changedOnly && current != null && pageFor(current).ownsSearch()) {
            pageFor(current).search(q);
            return;
        }
        showResults();
    }

    private void toggleChanged() {
        changedOnly = !changedOnly;
        changed.setSelected(changedOnly);
        // Turning the filter off returns to the tab page if there is no search text or the page
        // filters itself. The page is given the current query so its filter matches the search
        // box.
        if (!changedOnly && current != null && (query.isEmpty() || pageFor(current).ownsSearch())) {
            pageFor(current).search(query);
            show(pageFor(current));
            return;
        }
        showResults();
    }

    /** The rows matching the search text (and, with the filter on, changed), grouped by tab. */
    private void showResults() {
        // With neither search text nor filter, the tab page comes back and no results page is
        // built.
        if (query.isEmpty() && !changedOnly) {
            if (current != null) show(pageFor(current));
            return;
        }
        // Matching is a case-insensitive substring test, lower-casing with Locale.ROOT on both
        // sides.
        String needle = query.toLowerCase(Locale.ROOT);
        Text title = changedOnly ? UiText.CHANGED_TITLE : UiText.SEARCH_TITLE;
        Page results = new Page("shell.results", ui.tr(title), changedOnly ? ui.tr(UiText.CHANGED_SUBTITLE) : "", null);
        int found = 0;
        for (TabSpec tab : spec.tabs()) {
            // If the tab's label or keywords match, all its rows qualify without being matched one
            // by one. An empty needle means only the changed filter applies.
            boolean tabMatches = !needle.isEmpty() && matches(needle, ui.tr(tab.label()), tab.keywords());
            boolean header = false;
            for (TabSpec.RowSpec row : tab.rows()) {
                if (row.kind() == TabSpec.Kind.SECTION || row.kind() == TabSpec.Kind.INFO) continue;
                if (changedOnly && !row.modified()) continue;
                // Example: needle "vol" keeps a row titled "Master Volume" even if the tab name
                // doesn't match.
                if (!needle.isEmpty() && !tabMatches
                        && !matches(needle, ui.tr(row.title()) + " " + ui.tr(row.description()), row.keywordList())) {
                    continue;
                }
                // The tab's heading is added lazily, so tabs with no surviving rows get no
                // heading.
                if (!header) {
                    results.addRow(new Row.Section("results." + tab.fullId(), ui.tr(tab.label())));
                    header = true;
                }
                results.addRow(new Row.FromSpec(row, context));
                found++;
            }
        }
        if (found == 0) {
            // NO_CHANGES is shown only for the filter with no text. Any search text, with or
            // without the filter, gives NO_MATCH with the query.
            Text none = changedOnly && needle.isEmpty() ? UiText.NO_CHANGES : UiText.NO_MATCH.withArgs(query);
            results.addRow(new Row.Section("results.none", ui.tr(none)));
        }
        // The results page is rebuilt on each change of query or filter and is not cached.
        show(results);
    }

    private static boolean matches(String needle, String text, List<String> keywords) {
        if (text.toLowerCase(Locale.ROOT).contains(needle)) return true;
        for (String k : keywords) {
            if (k.toLowerCase(Locale.ROOT).contains(needle)) return true;
        }
        return false;
    }

    /** How many rows of the whole menu differ from their defaults. */
    private int changedCount() {
        // Counts over every tab, not just the open page. The chip label is refreshed from this
        // each frame in syncSelf.
        int n = 0;
        for (TabSpec tab : spec.tabs()) {
            for (TabSpec.RowSpec row : tab.rows()) {
                if (row.modified()) n++;
            }
        }
        return n;
    }

    // ---------- page reset ----------

    /** Resets every changed row of the page on screen, as one undoable step. */
    private void resetThisPage() {
        if (page == null) return;
        List<Runnable> undo = new ArrayList<>();
        List<Runnable> redo = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Row row : page.rows()) {
            // Only rows the player can see and use, and that are modified, are reset. Each row's
            // snapshot is taken before and after its reset, so undo restores the earlier values
            // and redo reapplies the defaults.
            if (!(row instanceof Row.FromSpec r) || !r.visible() || !r.enabled() || !r.spec().modified()) continue;
            undo.add(r.snapshot());
            r.spec().reset();
            redo.add(r.snapshot());
            ids.add(r.spec().fullId());
        }
        // With nothing to reset, no undo entry and no toast are made.
        if (ids.isEmpty()) return;
        // Undo and redo run every row's snapshot, in page order, as a single entry.
        ui.record(new UndoStack.Entry("page." + page.id(), ids, true,
                () -> undo.forEach(Runnable::run), () -> redo.forEach(Runnable::run)));
        Text done = ids.size() == 1 ? UiText.ONE_SETTING_RESET : UiText.PAGE_RESET_DONE.withArgs(ids.size());
        // The toast's button calls ui.undo.
        toast(ui.tr(done), ui.tr(UiText.UNDO), ui::undo);
    }

    // ---------- keys ----------

    private boolean command(KeyMap.Action action) {
        // Returns true when the action was used; the default branch returns false.
        switch (action.command()) {
            case ESCAPE -> {
                // Escape first clears a non-empty search. searchChanged is called directly to
                // restore the page, and only an empty search lets Escape request closing.
                if (!search.text().isEmpty()) {
                    search.setText("");
                    searchChanged("");
                } else {
                    requestClose();
                }
            }
            case CLOSE_MENU -> requestClose();
            case UNDO -> ui.undo();
            case REDO -> ui.redo();
            case SEARCH -> ui.focus(search, true);
            case JUMP -> {
                List<TabSpec> tabs = spec.tabs();
                // The index comes from KeyMap, where digit 1 gives 0. Example: with three tabs,
                // key 5 gives index 4, which is ignored.
                if (action.index() >= 0 && action.index() < tabs.size()) open(tabs.get(action.index()));
            }
            case PAGE_UP, PAGE_DOWN -> {
                if (page != null) {
                    Rect b = page.body();
                    // Scrolls by a twentieth of the body height per press. Example: a body 200
                    // high gives 10.0, positive for PAGE_UP and negative for PAGE_DOWN.
                    page.onScroll(b.x(), b.y(), action.command() == KeyMap.Command.PAGE_UP ? b.h() / 20.0 : -b.h() / 20.0, 0);
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    // ---------- the context handed to row actions ----------

    private final class Context implements MenuContext {
        @Override
        public void openChild(UnaryOperator<Object> factory) {
            // The factory gets the host's menu screen; returning null keeps the current screen.
            Object next = factory.apply(host.menuScreen());
            if (next != null) host.setScreen(next);
        }

        @Override
        public void status(Text message) {
            // Row status messages appear as toasts without an action button.
            toast(ui.tr(message), null, null);
        }
    }

    // ---------- widgets of the frame ----------

    /** The panel: background, and the layout of the navigation, top bar, page and messages. */
    private final class Frame extends Widget {
        Frame() {
            super("shell");
        }

        @Override
        protected void layoutChildren() {
            // Returns early while ui or nav is null; nav is assigned only after the frame has been
            // added.
            if (ui == null || nav == null) return;
            Metrics m = ui.metrics();
            Painter p = ui.painter();
            nav.setBounds(x, y, m.navWidth(), h);
            int cx = x + m.navWidth();
            int cw = w - m.navWidth();
            int barY = y + (TOP_H - 16) / 2;
            // Example: a content width of 360 gives a 120-wide search box. Wider areas are capped
            // at 160.
            int searchW = Math.min(160, cw / 3);
            search.setBounds(x + w - m.padding() - searchW, barY, searchW, 16);
            // The chip label is refreshed before it is measured, so its width fits the current
            // count. The controls are then placed right to left, 6 apart.
            changed.setLabel(ui.tr(UiText.CHANGED_PILL.withArgs(changedCount())));
            int chipW = changed.preferredWidth(p);
            changed.setBounds(search.x() - 6 - chipW, barY, chipW, 16);
            int resetW = resetPage.preferredWidth(p);
            resetPage.setBounds(changed.x() - 6 - resetW, barY, resetW, 16);
            if (page != null) page.setBounds(cx, y + TOP_H, cw, h - TOP_H);
            // The toast spans the content area, inset by the padding, near the bottom.
            toast.setBounds(cx + m.padding(), y + h - 22 - m.padding() / 2, cw - 2 * m.padding(), 20);
        }

        @Override
        protected void syncSelf() {
            // Relays out only when the count text changes, since that can change the chip's width.
            String label = ui.tr(UiText.CHANGED_PILL.withArgs(changedCount()));
            if (!label.equals(changed.label())) {
                changed.setLabel(label);
                layoutChildren();
            }
            // The reset button shows only on a real tab page, not on results, and not on a page
            // that owns its search.
            resetPage.setVisible(page != null && currentTab() != null && !page.ownsSearch());
        }

        @Override
        protected void paint(Painter p) {
            Theme t = p.theme();
            Rect c = ui.canvas();
            // Dims the whole canvas behind the panel with translucent black.
            p.fill(c.x(), c.y(), c.right(), c.bottom(), 0x88000000);
            p.fill(x, y, x + w, y + h, t.background());
            p.outline(x - 1, y - 1, x + w + 1, y + h + 1, 1, t.border());
            int navW = ui.metrics().navWidth();
            p.fill(x, y, x + navW, y + h, t.surface());
            p.fill(x + navW, y + TOP_H - 1, x + w, y + TOP_H, t.border());
        }
    }

    /** The navigation column: the groups' names and their tabs. */
    private final class Nav extends Widget {
        private final List<NavItem> items = new ArrayList<>();

        Nav() {
            super("shell.nav");
            for (MenuSpec.Group group : spec.groups()) {
                for (TabSpec tab : group.tabs()) {
                    items.add(add(new NavItem(tab)));
                }
            }
        }

        @Override
        public FocusGraph.Zone zone() {
            return FocusGraph.Zone.NAV;
        }

        @Override
        protected void layoutChildren() {
            // Falls back to a line height of 9 while ui is not yet available.
            int lh = ui == null ? 9 : ui.painter().lineHeight();
            int yy = y + 8;
            String group = null;
            for (NavItem item : items) {
                // Each change of group id reserves lh + 6 for a group header; items are 16 high on
                // a 17 step. Example: with lh 9 and y 0, the first item sits at 8 + 15 = 23 and
                // the next at 40.
                if (!item.tab.groupId().equals(group)) {
                    group = item.tab.groupId();
                    yy += lh + 6;
                }
                item.setBounds(x + 4, yy, w - 8, 16);
                yy += 17;
            }
        }

        @Override
        protected void paint(Painter p) {
            int lh = p.lineHeight();
            String group = null;
            for (NavItem item : items) {
                if (!item.tab.groupId().equals(group)) {
                    group = item.tab.groupId();
                    for (MenuSpec.Group g : spec.groups()) {
                        if (g.id().equals(group)) {
                            // The header is drawn into the gap reserved by layoutChildren, above
                            // the group's first item.
                            p.textFit(ui.tr(g.label()).toUpperCase(Locale.ROOT), x + 8, item.y() - lh - 3, w - 12, p.theme().text2(), 0);
                        }
                    }
                }
            }
        }
    }

    /** One tab in the navigation. */
    private final class NavItem extends Widget {
        private final TabSpec tab;

        NavItem(TabSpec tab) {
            super("nav." + tab.fullId());
            this.tab = tab;
        }

        @Override
        public String kind() {
            return "tab";
        }

        @Override
        public String state() {
            // state compares with current, so the tab stays "selected" during a search, while
            // paint highlights by currentTab().
            return tab == current ? "selected" : null;
        }

        @Override
        public boolean focusable() {
            return true;
        }

        @Override
        public KeyMap.Kind keyKind() {
            return KeyMap.Kind.BUTTON;
        }

        @Override
        protected boolean hittable() {
            return true;
        }

        @Override
        protected boolean onPress(float lx, float ly, InputEvent.Button button, int mods, int clicks) {
            // Only a left press is claimed; the tab opens on a release inside the item.
            return button == InputEvent.Button.LEFT;
        }

        @Override
        protected void onRelease(float lx, float ly, InputEvent.Button button, boolean inside) {
            if (inside) {
                ui.click(1f);
                open(tab);
            }
        }

        @Override
        protected boolean onCommand(KeyMap.Action action, InputEvent.Key key) {
            switch (action.command()) {
                case ACTIVATE, COMMIT -> open(tab);
                case UP, DOWN -> {
                    // Up and down move focus one step through the nav's focus order.
                    List<Widget> order = FocusGraph.order(nav);
                    ui.focus(FocusGraph.step(order, this, action.command() == KeyMap.Command.UP ? -1 : 1), true);
                }
                default -> {
                    return false;
                }
            }
            return true;
        }

        @Override
        public String narration() {
            return ui.tr(tab.label());
        }

        @Override
        protected void paint(Painter p) {
            Theme t = p.theme();
            boolean selected = tab == currentTab();
            if (selected) {
                // The selected tab gets an accent fill at 22% alpha and a solid 2-wide accent bar
                // on its left edge.
                p.fill(x, y, x + w, y + h, Theme.mulAlpha(t.accent(), 0.22f));
                p.fill(x, y, x + 2, y + h, t.accent());
            } else if (hovered()) {
                p.fill(x, y, x + w, y + h, Theme.mulAlpha(0xFFFFFFFF, 0.06f));
            }
            p.textFit(ui.tr(tab.label()), x + 6, y + (h - p.lineHeight()) / 2 + 1, w - 8, selected ? t.text() : t.text2(), 0);
        }
    }

    /** The short message at the bottom, with an optional action; it fades after a few seconds. */
    private final class Toast extends Widget {
        private final Tween shown = new Tween(0);
        private final Button action;
        private String message = "";
        /**
         * The clock time in milliseconds after which the toast starts to fade out.
         */
        private long until;

        Toast() {
            super("shell.toast");
            action = add(new Button("shell.toast.action", "", Button.Style.TEXT, null));
            action.setVisible(false);
        }

        void show(String text, String actionLabel, Runnable run) {
            message = text == null ? "" : text;
            // Each new message restarts the five-second timer.
            until = ui.timeMs() + TOAST_MS;
            action.setLabel(actionLabel == null ? "" : actionLabel);
            // The button shows only when both a label and an action are given.
            action.setVisible(actionLabel != null && run != null);
            action.setOnClick(() -> {
                if (run != null) run.run();
                // After a click, until is 0, so the next step starts the fade-out.
                until = 0;
            });
            shown.retarget(1f, MotionTokens.TOAST_IN);
            layoutChildren();
        }

        @Override
        protected void layoutChildren() {
            if (ui == null || action == null) return;
            int aw = action.preferredWidth(ui.painter());
            action.setBounds(x + w - aw - 4, y + 2, aw, h - 4);
        }

        @Override
        protected void step(MotionClock clock) {
            // The target > 0 check makes the fade-out retarget happen only once per message.
            if (shown.target() > 0 && clock.nowMs() > until) shown.retarget(0f, MotionTokens.TOAST_OUT);
            shown.update(clock.dt());
            // Hidden once nearly transparent, at a value of 0.01 or below.
            setVisible(shown.value() > 0.01f);
        }

        @Override
        protected void paint(Painter p) {
            // The alpha pushed here is popped in paintOver, so everything painted between the two
            // calls shares the fade.
            p.pushAlpha(shown.value());
            p.fill(x, y, x + w, y + h, 0xF0202122);
            p.outline(x, y, x + w, y + h, 1, p.theme().border());
            // The message gets the width left after the visible action button and a 6-unit gap.
            int room = w - 12 - (action.visible() ? action.width() + 6 : 0);
            p.textFit(message, x + 6, y + (h - p.lineHeight()) / 2 + 1, room, p.theme().text(), 0);
        }

        @Override
        protected void paintOver(Painter p) {
            p.popAlpha();
        }
    }
}
