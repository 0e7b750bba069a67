package punchy.client.menu.core.ui;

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

/**
 * The hand editor's frame: the panel in a {@link Ui} fitted to the host window.
 */
public final class HandEditorShell {
    private final MenuHost host;
    private final HandEditorModel model;
    private final ShellPrefs prefs;
    private final Ui ui;
    private final HandEditorPanel panel;

    private int zoom = 1;
    private boolean closed;

    /**
     * @param host the window the menu is drawn in
     * @param gfx the draw context
     * @param model the hand editor's model
     * @param prefs where the size choice persists
     */
    public HandEditorShell(MenuHost host, Gfx gfx, HandEditorModel model, ShellPrefs prefs) {
        this.host = host;
        // The model is wrapped before anything reads it.
        this.model = ModTargets.wrap(model);
        this.prefs = prefs;
        MotionClock clock = new MotionClock(QaHooks.timeSource(MotionClock.realTime(host::nanos)));
        this.ui = new Ui(host, clock, new Painter(gfx, Theme.of(host.highContrast())));
        ui.setMetrics(Metrics.COMPACT);
        ui.setCommands(this::command);
        this.panel = ui.root().add(new HandEditorPanel(this, this.model));

        // Baseline up front, so a cancel can restore what was there.
        this.model.captureBaseline();
        resize();
        panel.start();
    }

    /** The widget tree beneath the menu. */
    public Ui ui() { return ui; }

    /** The current pixel zoom. */
    public int zoom() { return zoom; }

    /** Refits the panel to the window and the user's size, reading both now. */
    public void resize() {
        zoom = Layout.zoomFor(host.guiWidth(), host.guiHeight(), prefs.menuSize());
        ui.setPixelScale(zoom * host.guiScale());
        ui.setCanvas(new Rect(0, 0,
                Math.max(1, host.guiWidth() / zoom),
                Math.max(1, host.guiHeight() / zoom)));
        panel.place();
    }

    /** One rendered frame. */
    public void frame() {
        ui.frame();
    }

    /** Ticks the panel while the editor is open. */
    public void tick() {
        if (!closed) {
            panel.tick();
        }
    }

    /** Passes input to the widget tree while the editor is open. */
    public void input(InputEvent event) {
        if (!closed) {
            ui.input(event);
        }
    }

    public boolean closed() { return closed; }

    /**
     * Asks to close: the topmost popup is dismissed first; otherwise a panel with unsaved
     * changes asks before leaving.
     */
    public void requestClose() {
        if (closed) {
            return;
        }
        if (ui.topPopup() != null) {
            ui.topPopup().dismiss();
            return;
        }
        if (panel.dirty()) {
            panel.confirmLeave(() -> finish(false));
        } else {
            finish(true);
        }
    }

    /** Ends the session, restoring the captured baseline unless {@code keep}. */
    private void finish(boolean keep) {
        if (!keep) {
            model.restoreBaseline();
        }
        closed = true;
    }

    /** Ends the session without asking. */
    public void dispose() {
        closed = true;
    }

    /** Whole-menu actions no single control owns. */
    private boolean command(KeyMap.Action action) {
        switch (action.command()) {
            case ESCAPE, CLOSE_MENU -> requestClose();
            case UNDO -> panel.undo();
            case REDO -> panel.redo();
            default -> {
                return false;
            }
        }
        return true;
    }
}
