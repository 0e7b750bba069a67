/*
 * Builds the Profiles page from two similar blocks, each a name field with a save button and a
 * NameList of saved names, plus a row that opens the config folder. Settings profiles go through
 * ConfigProfiles: saving passes a config snapshot, and loading goes through the store, whose
 * before and after states become one undo entry. Mix setups go through MixProfiles, which saves
 * and loads by name on its own, and the store is invalidated after each load or unload. Every
 * action reports through the notifier and then reloads its list, and entering the page reloads
 * both lists.
 */
package punchy.client.menu.punchy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import punchy.client.menu.api.TabSpec;
import punchy.client.menu.api.Text;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.ui.Button;
import punchy.client.menu.core.ui.Page;
import punchy.client.menu.core.ui.Row;
import punchy.client.menu.core.ui.TextField;
import punchy.client.menu.core.ui.Ui;
import punchy.client.menu.core.ui.UndoStack;
import punchy.config.PunchyConfig;

/**
 * The Profiles tab: settings profiles (every setting and the blacklist, with the hand poses saved
 * under the same name) and mix setups (the mix pack choices), each saved under a name, loaded,
 * deleted, with the one in use marked.
 */
final class ProfilesPage implements CustomPage {

    private static final Text SETTINGS = Text.key("punchy.menu.profiles.settings", "Settings profiles");
    private static final Text MIXES = Text.key("punchy.menu.profiles.mixes", "Mix setups");
    private static final Text NAME = Text.key("punchy.menu.profiles.name", "Profile name");
    private static final Text SAVE = Text.key("punchy.menu.profiles.save", "Save current");
    private static final Text LOAD = Text.key("punchy.menu.profiles.load", "Load");
    private static final Text DELETE = Text.key("punchy.menu.profiles.delete", "Delete");
    private static final Text IN_USE = Text.key("punchy.menu.profiles.in_use", "in use");
    private static final Text NONE = Text.key("punchy.menu.profiles.none", "Nothing saved yet.");
    private static final Text DEFAULT_MIX = Text.key("punchy.menu.profiles.default_mix", "Back to default");
    private static final Text FOLDER = Text.key("punchy.menu.profiles.folder", "Open folder");
    private static final Text SAVED = Text.key("punchy.menu.toast.profile_saved", "Saved as %s.");
    private static final Text LOADED = Text.key("punchy.menu.toast.profile_loaded", "%s loaded.");
    private static final Text DELETED = Text.key("punchy.menu.toast.profile_deleted", "%s deleted.");
    private static final Text FAILED = Text.key("punchy.menu.toast.profile_failed", "That did not work. See the log.");
    private static final Text UNDO = Text.key("punchy.menu.toast.undo", "Undo");

    private final PunchyMenu menu;
    private final Ui ui;
    private final Page page;
    private final TextField settingsName;
    private final TextField mixName;
    private final NameList settingsList;
    private final NameList mixList;

    ProfilesPage(PunchyMenu menu, TabSpec tab) {
        this.menu = menu;
        this.ui = menu.ui();
        this.page = new Page(tab.fullId(), ui.tr(tab.label()), tab.subtitle() == null ? "" : ui.tr(tab.subtitle()), tab.icon());
        ConfigProfiles settings = menu.backend().configProfiles();
        MixProfiles mixes = menu.backend().mixProfiles();

        page.addRow(new Row.Section("profiles.settings", ui.tr(SETTINGS)));
        FlowRow saveSettings = page.addRow(new FlowRow("profiles.settings.save_row"));
        // The field filters typed text with the store's sanitize and caps it at 48 characters;
        // saveSettings sanitizes the text again before using it.
        settingsName = new TextField("profiles.settings.name").placeholder(ui.tr(NAME)).maxLength(48)
                .filter(settings::sanitize).onCommit(t -> saveSettings());
        saveSettings.add(settingsName, FlowRow.FILL, () -> true);
        Button saveSettingsButton = new Button("profiles.settings.save", ui.tr(SAVE), Button.Style.PRIMARY, this::saveSettings);
        saveSettings.add(saveSettingsButton, saveSettingsButton::preferredWidth, () -> true);
        // NameList reads the names on each reload and the active name on each paint through these
        // suppliers, so it keeps no copy of the store's state.
        settingsList = page.addRow(new NameList("profiles.settings.list", settings::list, settings::active,
                this::loadSettings, this::deleteSettings));

        page.addRow(new Row.Section("profiles.mixes", ui.tr(MIXES)));
        FlowRow saveMix = page.addRow(new FlowRow("profiles.mixes.save_row"));
        mixName = new TextField("profiles.mixes.name").placeholder(ui.tr(NAME)).maxLength(48)
                .filter(mixes::sanitize).onCommit(t -> saveMix());
        saveMix.add(mixName, FlowRow.FILL, () -> true);
        Button saveMixButton = new Button("profiles.mixes.save", ui.tr(SAVE), Button.Style.PRIMARY, this::saveMix);
        saveMix.add(saveMixButton, saveMixButton::preferredWidth, () -> true);
        Button defaultMix = new Button("profiles.mixes.default", ui.tr(DEFAULT_MIX), Button.Style.SECONDARY, this::defaultMix);
        // The Back to default button shows only while a mix setup is active.
        saveMix.add(defaultMix, defaultMix::preferredWidth, () -> mixes.active() != null);
        mixList = page.addRow(new NameList("profiles.mixes.list", mixes::list, mixes::active, this::loadMix, this::deleteMix));

        FlowRow folder = page.addRow(new FlowRow("profiles.folder_row"));
        Button open = new Button("profiles.folder", ui.tr(FOLDER), Button.Style.TEXT,
                () -> menu.host().openFolder(menu.backend().configDirectory()));
        folder.add(open, open::preferredWidth, () -> true);
    }

    @Override
    public Page page() {
        return page;
    }

    @Override
    public boolean ownsSearch() {
        return false;
    }

    @Override
    public void search(String text) {
    }

    @Override
    public void entered() {
        // Reloading on entry shows names saved or deleted since the last visit; each list rebuilds
        // its buttons only when the names changed.
        settingsList.reload();
        mixList.reload();
        page.sync();
    }

    // ---------- settings profiles ----------

    private void saveSettings() {
        ConfigProfiles profiles = menu.backend().configProfiles();
        String name = profiles.sanitize(settingsName.text());
        // A name that sanitizes to empty flashes the field instead of saving. For example, "  ..
        // " trims to "..", and the leading-dot loop then leaves "".
        if (name.isEmpty()) {
            settingsName.flash();
            return;
        }
        // Finishes any edit still in progress in the store, such as a drag, so the snapshot
        // includes it.
        menu.store().finish();
        if (profiles.save(name, menu.backend().snapshot())) {
            // Only a successful save marks the name active and clears the field; on failure the
            // typed name stays in the field.
            profiles.setActive(name);
            settingsName.setText("");
            menu.notifier().info(SAVED.withArgs(name));
        } else {
            menu.notifier().info(FAILED);
        }
        settingsList.reload();
    }

    private void loadSettings(String name) {
        ConfigProfiles profiles = menu.backend().configProfiles();
        PunchyConfig.Data data = profiles.load(name);
        // A null result counts as failure, and nothing changes, not even the active name.
        if (data == null) {
            menu.notifier().info(FAILED);
            return;
        }
        // The previous active name is kept so that undo can restore it along with the config.
        String before = profiles.active();
        PunchyStore.Applied applied = menu.store().loadProfile(data);
        profiles.setActive(name);
        // Undo restores the store's before state and the old active name; redo restores the after
        // state and this name.
        ui.record(new UndoStack.Entry("profile." + name, applied.rowIds(), false,
                () -> {
                    menu.store().restore(applied.before());
                    profiles.setActive(before);
                },
                () -> {
                    menu.store().restore(applied.after());
                    profiles.setActive(name);
                }));
        menu.notifier().undoable(LOADED.withArgs(name), UNDO, ui::undo);
        settingsList.reload();
    }

    private void deleteSettings(String name) {
        if (menu.backend().configProfiles().delete(name)) {
            menu.notifier().info(DELETED.withArgs(name));
        } else {
            menu.notifier().info(FAILED);
        }
        settingsList.reload();
    }

    // ---------- mix setups ----------

    private void saveMix() {
        MixProfiles mixes = menu.backend().mixProfiles();
        String name = mixes.sanitize(mixName.text());
        if (name.isEmpty()) {
            mixName.flash();
            return;
        }
        // Unlike saveSettings, the store is not finished first and no snapshot is passed;
        // MixProfiles.save takes the current mix choices itself.
        if (mixes.save(name)) {
            mixes.setActive(name);
            mixName.setText("");
            menu.notifier().info(SAVED.withArgs(name));
        } else {
            menu.notifier().info(FAILED);
        }
        mixList.reload();
    }

    private void loadMix(String name) {
        MixProfiles mixes = menu.backend().mixProfiles();
        // The store is invalidated whether or not the load worked.
        menu.notifier().info(mixes.load(name) ? LOADED.withArgs(name) : FAILED);
        menu.store().invalidate();
        mixList.reload();
    }

    private void deleteMix(String name) {
        menu.notifier().info(menu.backend().mixProfiles().delete(name) ? DELETED.withArgs(name) : FAILED);
        mixList.reload();
    }

    private void defaultMix() {
        MixProfiles mixes = menu.backend().mixProfiles();
        // A failure shows a message, but a success shows none; the store is invalidated in both
        // cases.
        if (!mixes.unloadToDefault()) menu.notifier().info(FAILED);
        menu.store().invalidate();
        mixList.reload();
    }

    /** Saved names, each with load and delete buttons; the one in use is marked. */
    private final class NameList extends Row {
        /**
         * Height of one name line; the list is always at least one line high, so the NONE text has
         * room when nothing is saved.
         */
        static final int LINE_H = 18;

        private final Supplier<List<String>> names;
        private final Supplier<String> active;
        private final Consumer<String> load;
        private final Consumer<String> delete;
        private List<String> shown = List.of();
        private final List<Button> loads = new ArrayList<>();
        private final List<Button> deletes = new ArrayList<>();

        NameList(String id, Supplier<List<String>> names, Supplier<String> active,
                Consumer<String> load, Consumer<String> delete) {
            super(id);
            this.names = names;
            this.active = active;
            this.load = load;
            this.delete = delete;
        }

        @Override
        public String kind() {
            return "list";
        }

        @Override
        public String state() {
            return String.join(", ", shown);
        }

        void reload() {
            List<String> now = List.copyOf(names.get());
            // An unchanged list is skipped only when loads is non-empty. An empty name list
            // therefore rebuilds, adding no children, on every reload.
            if (now.equals(shown) && !loads.isEmpty()) return;
            shown = now;
            clearChildren();
            loads.clear();
            deletes.clear();
            for (String name : shown) {
                loads.add(add(new Button(id() + ".load." + name, ui.tr(LOAD), Button.Style.SECONDARY, () -> load.accept(name))));
                deletes.add(add(new Button(id() + ".delete." + name, ui.tr(DELETE), Button.Style.TEXT, () -> delete.accept(name))));
            }
            ui.invalidateLayout();
        }

        @Override
        public int preferredHeight(Painter p, int width) {
            // max(1, ...) keeps one line for the NONE text; three names give 54.
            return Math.max(1, shown.size()) * LINE_H;
        }

        @Override
        protected void layoutChildren() {
            Painter p = ui.painter();
            for (int i = 0; i < shown.size(); i++) {
                // Laid out right to left: delete sits at the right edge and load 4 to its left,
                // each at least 48 wide and LINE_H-2 high, 1 below the line's top.
                int ly = y + i * LINE_H + 1;
                Button d = deletes.get(i);
                int dw = Math.max(48, d.preferredWidth(p));
                d.setBounds(x + w - dw, ly, dw, LINE_H - 2);
                Button l = loads.get(i);
                int lw = Math.max(48, l.preferredWidth(p));
                l.setBounds(d.x() - 4 - lw, ly, lw, LINE_H - 2);
            }
        }

        @Override
        protected void paint(Painter p) {
            if (shown.isEmpty()) {
                p.textFit(ui.tr(NONE), x + 4, y + (LINE_H - p.lineHeight()) / 2 + 1, w - 8, p.theme().text2(), 0);
                return;
            }
            String inUse = active.get();
            for (int i = 0; i < shown.size(); i++) {
                String name = shown.get(i);
                int ly = y + i * LINE_H + (LINE_H - p.lineHeight()) / 2 + 1;
                // The name starts at x+4 and stops 4 before the load button.
                int room = loads.get(i).x() - x - 8;
                int drawn = p.textFit(name, x + 4, ly, room, p.theme().text(), 0);
                // The in-use tag is drawn only on the active name, and only if more than 8 remains
                // after the drawn name. It starts 6 after the name and is clipped to what is left
                // of the room.
                if (name.equals(inUse) && drawn + 8 < room) {
                    p.textFit("(" + ui.tr(IN_USE) + ")", x + 4 + drawn + 6, ly, room - drawn - 6, p.theme().accent(), 0);
                }
            }
        }
    }
}
