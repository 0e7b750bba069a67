package punchy.client.menu.punchy;

import java.util.List;

import punchy.client.menu.api.TabSpec;
import punchy.client.menu.api.Text;
import punchy.client.menu.core.Gfx;
import punchy.client.menu.core.MenuHost;
import punchy.client.menu.core.ui.MenuShell;
import punchy.client.menu.core.ui.Page;
import punchy.client.menu.core.ui.Ui;
import punchy.client.menu.core.ui.UiText;
import punchy.client.menu.core.ui.UndoStack;

/**
 * Punchy's settings menu as one session: the store over the backend, the game-version parts, the host
 * window, the shell that draws the pages, and where messages go.
 */
public final class PunchyMenu {

    /** The key mapping that opens the menu; its key also closes it. */
    public static final String OPEN_KEY = "key.punchy.open_config";

    /** The player's choices about the menu, kept while the game runs. */
    private static final MenuPrefs PREFS = MenuPrefs.inMemory();

    private final PunchyBackend backend;
    private final PunchyEra era;
    private final MenuHost host;
    private final PunchyStore store;
    private final MenuShell shell;
    private final Notifier notifier;

    public PunchyMenu(MenuHost host, Gfx gfx, PunchyBackend backend, PunchyEra era) {
        this.host = host;
        this.backend = backend;
        this.era = era;
        this.store = new PunchyStore(backend, era, host::nanos);
        this.notifier = new ShellNotifier();
        this.store.setNotifier(notifier);
        this.shell = new MenuShell(host, gfx, PREFS, List.of(new PunchyPages(this)), this::customPage, List.of(OPEN_KEY));
    }

    public PunchyStore store() { return store; }
    public PunchyBackend backend() { return backend; }
    public PunchyEra era() { return era; }
    public MenuHost host() { return host; }
    public MenuShell shell() { return shell; }
    public Ui ui() { return shell.ui(); }
    public Notifier notifier() { return notifier; }
    public MenuPrefs prefs() { return PREFS; }

    /** The menu choices of this game session, which the hand editor's size follows too. */
    public static MenuPrefs sessionPrefs() { return PREFS; }

    /** The pages the menu does not build from rows. */
    private Page customPage(TabSpec tab) {
        CustomPage custom = switch (tab.fullId()) {
            case "punchy.blacklist" -> new BlacklistPage(this, tab);
            case "punchy.mix" -> new MixPage(this, tab);
            case "more.profiles" -> new ProfilesPage(this, tab);
            default -> null;
        };
        if (custom == null) return null;
        Page page = custom.page();
        page.onEnter(custom::entered);
        if (custom.ownsSearch()) page.ownSearch(custom::search);
        return page;
    }

    /** Puts every setting and the blacklist back to their defaults, as one undoable step. */
    public void resetAll() {
        PunchyStore.Applied applied = store.resetAll();
        if (!applied.changed()) {
            notifier.info(UiText.PAGE_RESET_DONE.withArgs(0));
            return;
        }
        ui().record(new UndoStack.Entry("reset_all", applied.rowIds(), true,
                () -> store.restore(applied.before()), () -> store.restore(applied.after())));
        Text done = applied.rowIds().size() == 1 ? UiText.ONE_SETTING_RESET
                : UiText.PAGE_RESET_DONE.withArgs(applied.rowIds().size());
        notifier.undoable(done, UiText.UNDO, ui()::undo);
    }

    /** Called once a client tick while the menu is open. */
    public void tick() {
        era.tick();
    }

    /** Ends the session: a drag in flight is saved. */
    public void close() {
        store.finish();
    }

    /** Messages shown as the shell's toasts. */
    private final class ShellNotifier implements Notifier {
        @Override
        public void info(Text message) {
            shell.toast(shell.ui().tr(message), null, null);
        }

        @Override
        public void undoable(Text message, Text action, Runnable undo) {
            shell.toast(shell.ui().tr(message), shell.ui().tr(action), undo);
        }
    }
}
