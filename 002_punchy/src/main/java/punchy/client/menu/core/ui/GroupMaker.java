/*
 * A modal popup that keeps a draft group: a name and a set of item ids, built by clicking items in
 * a filtered grid or in a tray grid that mirrors the draft. Every change to the name, the search,
 * the view toggle or the selection flows into filter, refreshTray or check, and check asks the
 * model for the current problem, which enables save and picks the status text. Save and delete
 * start the close tween through dismiss and then call the listener; step removes the popup only
 * once the tween reaches zero. Each frame, paint pushes a fade and scale transform that paintOver
 * pops after the children have drawn.
 */
package punchy.client.menu.core.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import punchy.client.menu.api.Text;
import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Rect;
import punchy.client.menu.core.Theme;
import punchy.client.menu.core.motion.MotionClock;
import punchy.client.menu.core.motion.MotionTokens;
import punchy.client.menu.core.motion.Tween;

/**
 * Dialog that names a group and fills it by clicking items in a table. The item table is
 * an {@link ItemGrid}, and the group so far sits in a second one beside it. It carries
 * nothing but a draft and hands the name and ids back through the listener.
 */
final class GroupMaker extends PopupLayer {
    /** Inner inset of the modal, and the gap around the name row and the button row. */
    static final int PAD = 8;
    /**
     * Height of the bottom button row; layout also measures the status line and the grids' bottoms
     * upward from it.
     */
    static final int BUTTON_H = 18;

    /**
     * Called only after dismiss has set closing, and closing then blocks both confirm and
     * deleteGroup, so at most one callback fires per maker.
     */
    interface Listener {
        /**
         * The group was saved under {@code newName}, built from {@code items}, sorted.
         * {@code oldName} is the group being edited, or null for a new one.
         */
        void saved(String oldName, String newName, List<String> items);

        /** The edited group was deleted. */
        void deleted(String name);
    }

    private final HandEditorModel model;
    private final HandEditorModel.Group editing;
    private final Listener listener;
    /**
     * Handed back through returnFocus so focus returns to the widget that opened the maker.
     */
    private final Widget opener;

    /**
     * Read once at construction; filter walks it in this order, so the model's order is the grid's
     * order.
     */
    private final List<HandEditorModel.ItemChoice> all;
    /**
     * Lookup for refreshTray; if two choices share an id, the later one wins.
     */
    private final Map<String, HandEditorModel.ItemChoice> byId = new HashMap<>();
    /**
     * A LinkedHashSet so the tray shows items in pick order; confirm sorts a copy, not this set.
     */
    private final Set<String> selected = new LinkedHashSet<>();

    private final TextField name;
    private final TextField search;
    private final Chip selectedChip;
    private final ItemGrid grid;
    private final ItemGrid tray;
    private final Button delete;
    private final Button cancel;
    private final Button save;
    /**
     * Runs from 0 to 1 on open and back to 0 on dismiss, driving the backdrop, the fade and the
     * scale in paint.
     */
    private final Tween open = new Tween(0);

    /**
     * While true, filter hides unselected items, so toggle must refilter or a removed item would
     * stay listed.
     */
    private boolean selectedOnly;
    /**
     * Set once by dismiss and never cleared; once set, it blocks toggles, save, delete and all
     * commands.
     */
    private boolean closing;

    /** Whether paint pushed a transform last frame, so paintOver knows to pop. */
    private boolean pushed;

    /** The right side's title, and the count of items under it. */
    private Rect trayHead = Rect.EMPTY;

    /** The status row at the bottom: the hovered item while no problem stands, else the problem or hint. */
    private Rect status = Rect.EMPTY;

    /** What the grids last said they were pointing at, read when no complaint stands. */
    private HandEditorModel.ItemChoice hoveredItem;

    /**
     * Last result of check; save's enabled state, the status text and confirm all read it.
     */
    private HandEditorModel.GroupProblem problem = HandEditorModel.GroupProblem.NONE;

    GroupMaker(String id, HandEditorModel model, HandEditorModel.Group editing,
            String heldId, Listener listener, Widget opener) {
        super(id);
        this.model = model;
        this.editing = editing;
        this.listener = listener;
        this.opener = opener;
        this.all = model.items();
        for (HandEditorModel.ItemChoice c : all) {
            byId.put(c.id(), c);
        }
        // An edited group preloads its stored items; otherwise the held item, if any, seeds the
        // draft.
        if (editing != null) {
            selected.addAll(model.groupItems(editing.name()));
        } else if (heldId != null) {
            selected.add(heldId);
        }

        // One listener serves both grids, so clicking an item in the tray takes it out of the
        // group.
        ItemGrid.Listener pick = new ItemGrid.Listener() {
            @Override
            public void clicked(HandEditorModel.ItemChoice item) {
                GroupMaker.this.toggle(item.id());
            }

            @Override
            public void hovered(HandEditorModel.ItemChoice item) {
                GroupMaker.this.hoveredItem = item;
            }
        };

        // Each keystroke passes through the model's name filter, and every change rechecks whether
        // saving is allowed.
        this.name = add(new TextField(id + "/name").maxLength(48)
                .filter(model::groupName).onChange(t -> check()));
        this.search = add(new TextField(id + "/search").leading("search").maxLength(80)
                .onChange(q -> filter()));
        this.selectedChip = add(new Chip(id + "/selected", "", this::toggleSelectedOnly));

        this.grid = add(new ItemGrid(id + "/items", pick));
        this.tray = add(new ItemGrid(id + "/group_items", pick));

        this.delete = add(new Button(id + "/delete", "", Button.Style.DESTRUCTIVE, this::deleteGroup));
        this.cancel = add(new Button(id + "/cancel", "", Button.Style.SECONDARY, this::dismiss));
        this.save = add(new Button(id + "/save", "", Button.Style.PRIMARY, this::confirm));

        // Both grids are handed the same selection set, so each can mark picked items.
        grid.setSelected(selected);
        tray.setSelected(selected);
        name.setText(editing == null ? "" : editing.name());
        name.setSurface(-12039862);
        search.setSurface(-12039862);
        delete.setSurface(-12039862);
        cancel.setSurface(-12039862);
        save.setSurface(-12039862);
        // Delete shows only for an edited group whose own flag is set; cycleFocus skips it while
        // it is hidden.
        delete.setVisible(editing != null && editing.own());
    }

    @Override
    public String kind() {
        return "dialog";
    }

    @Override
    public List<String> actions() {
        return List.of("type", "search", "select", "cancel", "save");
    }

    @Override
    public boolean modal() {
        return true;
    }

    @Override
    public Widget returnFocus() {
        return opener;
    }

    /** Sets the maker up at full size and opens it, focusing the name box for a new group, else the search box. */
    void open(Ui ui) {
        name.placeholder(ui.tr(HandEditorText.MAKER_NAME));
        search.placeholder(ui.tr(HandEditorText.MAKER_SEARCH));
        selectedChip.hint(ui.tr(HandEditorText.MAKER_SELECTED_TIP));
        delete.setLabel(ui.tr(editing != null && editing.fromPack()
                ? HandEditorText.MAKER_RESTORE : HandEditorText.MAKER_DELETE));
        cancel.setLabel(ui.tr(UiText.CANCEL));
        save.setLabel(ui.tr(HandEditorText.MAKER_SAVE));

        Rect canvas = ui.canvas();
        // Takes 90% of the canvas, at least 380 wide and 240 high, but always leaves 8 pixels each
        // side: a canvas 500 wide gives 450; one 300 wide gives min(284, 380) = 284.
        int w = Math.min(canvas.w() - 16, Math.max(380, Math.round(canvas.w() * 0.9f)));
        int h = Math.min(canvas.h() - 16, Math.max(240, Math.round(canvas.h() * 0.9f)));
        setBounds(canvas.x() + (canvas.w() - w) / 2, canvas.y() + (canvas.h() - h) / 2, w, h);

        open.start(0f, 1f, MotionTokens.DIALOG_IN.durationMs(), MotionTokens.DIALOG_IN.easing(), 0f);
        ui.openPopup(this);
        // Fills the grids and computes the first problem, so save starts disabled when the draft
        // is not yet valid.
        filter();
        refreshTray();
        check();
        // A new group needs a name first; an edited one already has one, so focus goes to search.
        ui.focus(editing == null ? name : search, true);
        ui.invalidateLayout();
    }

    @Override
    protected void layoutChildren() {
        int left = x + PAD;
        int inner = w - PAD * 2;
        int top = y + 21 + PAD;
        int lineH = ui == null ? 10 : ui.painter().lineHeight();
        // For w = 450: inner = 434, trayW = max(72, 130) = 130, and mainW = 434 - 130 - 8 - 2 =
        // 294.
        int trayW = Math.max(72, Math.round(inner * 0.3f));
        int mainW = inner - trayW - PAD - 2;

        int chipW = ui == null ? 80
                : Math.min(mainW / 2, selectedChip.preferredWidth(ui.painter()) + 6);
        name.setBounds(left, top, Math.min(mainW, 240), 16);
        top += 16 + 6;
        search.setBounds(left, top, mainW - chipW - 6, 16);
        selectedChip.setBounds(left + mainW - chipW, top, chipW, 16);
        top += 16 + 6;

        int by = y + h - PAD - BUTTON_H;
        status = new Rect(left, by - 6 - lineH, inner, lineH);
        int gridBottom = status.y() - 5;
        grid.setBounds(left, top, mainW, Math.max(22, gridBottom - top));

        // The tray column starts level with the name row and sits right of the main column, past
        // the gap.
        int tx = left + mainW + PAD + 2;
        int trayTop = y + 21 + PAD;
        trayHead = new Rect(tx, trayTop, trayW, 2 * lineH + 4);
        tray.setBounds(tx, trayHead.bottom() + 4, trayW, Math.max(22, gridBottom - trayHead.bottom() - 4));

        Painter p = ui == null ? null : ui.painter();
        // Each button is at least 80 wide, or its label width plus 8; with no painter, all fall
        // back to 80.
        int saveW = p == null ? 80 : Math.max(80, save.preferredWidth(p) + 8);
        int cancelW = p == null ? 80 : Math.max(80, cancel.preferredWidth(p) + 8);
        int deleteW = p == null ? 80 : Math.max(80, delete.preferredWidth(p) + 8);
        delete.setBounds(left, by, deleteW, BUTTON_H);
        // Save is pinned to the right edge, cancel sits 6 pixels to its left, and delete is on the
        // left edge.
        save.setBounds(x + w - PAD - saveW, by, saveW, BUTTON_H);
        cancel.setBounds(save.x() - 6 - cancelW, by, cancelW, BUTTON_H);
    }

    private void filter() {
        // The name is lowercased before matching, but the id is matched as is: the query "Sword "
        // becomes "sword" and matches a name like "Iron Sword".
        String q = search.text().strip().toLowerCase(Locale.ROOT);
        List<HandEditorModel.ItemChoice> next = new ArrayList<>();
        for (HandEditorModel.ItemChoice c : all) {
            if (selectedOnly && !selected.contains(c.id())) {
                continue;
            }
            if (!q.isEmpty() && !c.name().toLowerCase(Locale.ROOT).contains(q)
                    && !c.id().contains(q)) {
                continue;
            }
            next.add(c);
        }
        grid.setItems(next);
        // The list has changed, so the grid scrolls back to the top rather than keeping an offset
        // into the old rows.
        grid.scrollToTop();
    }

    /** Mirrors {@code selected} into the group grid, in the order it was picked. */
    private void refreshTray() {
        List<HandEditorModel.ItemChoice> items = new ArrayList<>();
        for (String id : selected) {
            HandEditorModel.ItemChoice c = byId.get(id);
            // An id the model no longer offers still shows, with the id standing as its name.
            items.add(c != null ? c : new HandEditorModel.ItemChoice(id, id));
        }
        tray.setItems(items);
    }

    private void toggleSelectedOnly() {
        selectedOnly = !selectedOnly;
        filter();
        check();
    }

    /** Puts {@code id} in or out of the group. */
    void toggle(String id) {
        if (closing) {
            return;
        }
        // Removal failing means the id was absent, so it is added instead; an item picked again
        // moves to the end of the tray.
        if (!selected.remove(id)) {
            selected.add(id);
        }
        if (ui != null) ui.click(1f);
        refreshTray();
        if (selectedOnly) filter();
        check();
    }

    /**
     * Passes a snapshot of the selection; the relayout follows because the chip's label, and so
     * its width, changes with the count.
     */
    private void check() {
        problem = model.checkGroup(editing == null ? null : editing.name(),
                name.text().strip(), List.copyOf(selected));
        save.setEnabled(problem == HandEditorModel.GroupProblem.NONE);
        selectedChip.setLabel(ui == null ? ""
                : ui.tr(HandEditorText.MAKER_SELECTED.withArgs(selected.size())));
        selectedChip.setSelected(selectedOnly);
        if (ui != null) {
            layoutChildren();
            ui.invalidateLayout();
        }
    }

    private void confirm() {
        if (closing) {
            return;
        }
        // Rechecks first, so a save can never go through on a stale problem; any problem flashes
        // the name box.
        check();
        if (problem != HandEditorModel.GroupProblem.NONE) {
            name.flash();
            return;
        }
        List<String> items = new ArrayList<>(selected);
        items.sort(null);
        // The old name is read before dismiss, and the listener runs after it, so the popup is
        // already closing when the caller acts.
        String old = editing == null ? null : editing.name();
        dismiss();
        listener.saved(old, name.text().strip(), items);
    }

    private void deleteGroup() {
        if (closing || editing == null) {
            return;
        }
        dismiss();
        listener.deleted(editing.name());
    }

    private String problemText() {
        String typed = name.text().strip();
        Text text = switch (problem) {
            // With nothing against saving, the line shows a hint, or a note when the group came
            // from a pack.
            case NONE -> editing != null && editing.fromPack() ? HandEditorText.MAKER_PACK_NOTE
                    : HandEditorText.MAKER_HINT;
            case NO_NAME -> HandEditorText.PROBLEM_NO_NAME;
            case KIND_NAME -> HandEditorText.PROBLEM_KIND_NAME.withArgs(typed);
            case TAKEN -> HandEditorText.PROBLEM_TAKEN.withArgs(typed);
            case NO_ITEMS -> HandEditorText.PROBLEM_NO_ITEMS;
        };
        // Without a ui there is nothing to translate with, so the text's fallback is used.
        return ui == null ? text.fallback() : ui.tr(text);
    }

    @Override
    public void dismiss() {
        // Repeat calls do nothing, so the out tween starts once.
        if (!closing) {
            closing = true;
            open.retarget(0, MotionTokens.DIALOG_OUT);
        }
    }

    @Override
    protected boolean hittable() {
        return true;
    }

    @Override
    protected boolean onCommand(KeyMap.Action action, InputEvent.Key key) {
        // A closing maker swallows every command, so nothing reaches the widgets while it fades.
        if (closing) {
            return true;
        }
        Widget f = ui == null ? null : ui.focused();
        // Up and down in the search box move the grid's highlight without taking focus from the
        // field.
        if (f == search) {
            switch (key.code()) {
                case UP -> { grid.moveHighlight(0, -1); return true; }
                case DOWN -> { grid.moveHighlight(0, 1); return true; }
                default -> {
                }
            }
        }
        switch (action.command()) {
            case ESCAPE -> dismiss();
            case ACTIVATE, COMMIT -> {
                if (f instanceof Button b) b.click();
                else if (f instanceof Chip c) c.click();
                else if (f == name) ui.focus(search, true);
                else grid.clickHighlighted();
            }
            case NEXT_ZONE, NEXT -> cycleFocus(1);
            case PREV_ZONE, PREV -> cycleFocus(-1);
            // Typing and field undo go back to the focused text field; every other command is
            // swallowed, keeping the dialog modal.
            case TEXT_INPUT, FIELD_UNDO -> { return false; }
            default -> {
            }
        }
        return true;
    }

    private void cycleFocus(int by) {
        if (ui == null) return;
        List<Widget> order = new ArrayList<>(List.of(name, search, selectedChip));
        if (delete.visible()) order.add(delete);
        order.add(cancel);
        order.add(save);
        int i = order.indexOf(ui.focused());
        // floorMod wraps both ways; if focus is outside the list, indexOf is -1, so forward lands
        // on name and back lands on the second-to-last entry, cancel.
        ui.focus(order.get(Math.floorMod(i + by, order.size())), true);
    }

    @Override
    protected void step(MotionClock clock) {
        open.update(clock.dt());
        // The popup leaves the ui only after the out tween ends, so the fade plays in full.
        if (closing && open.done() && ui != null) {
            ui.removePopup(this);
        }
    }

    @Override
    protected void paint(Painter p) {
        float t = open.value();
        Rect canvas = ui == null ? bounds() : ui.canvas();
        p.fill(canvas.x(), canvas.y(), canvas.right() + 1, canvas.bottom() + 1,
                Theme.mulAlpha(-1946157056, t));
        // Below 0.01 nothing is pushed and the card is skipped; paintOver reads this flag so
        // pushes and pops stay paired.
        pushed = t > 0.01f;
        if (!pushed) return;
        p.pushAlpha(t);
        p.push();
        // The card grows from 96% to full size about its own centre as t goes from 0 to 1.
        float scale = 0.96f + 0.04f * t;
        p.translate(x + w / 2f, y + h / 2f);
        p.scale(scale);
        p.translate(-x - w / 2f, -y - h / 2f);
        String title = ui == null ? ""
                : ui.tr(editing == null ? HandEditorText.MAKER_NEW : HandEditorText.MAKER_EDIT);
        SetPicker.card(p, x, y, w, h, title);
        // With no ui, the return comes after the push, but pushed stays true, so paintOver still
        // pops.
        if (ui == null) return;
        String head = ui.tr(HandEditorText.MAKER_IN_GROUP);
        p.textFit(head, trayHead.x(), trayHead.y() + 1, trayHead.w(),
                -1, 0);
        p.textFit(ui.tr(HandEditorText.count(selected.size())), trayHead.x(),
                trayHead.y() + p.lineHeight() + 3, trayHead.w(), -4342339, 0);

        // The status line names the hovered item while nothing stands against saving;
        // otherwise it shows the problem or the hint.
        boolean error = problem == HandEditorModel.GroupProblem.TAKEN
                || problem == HandEditorModel.GroupProblem.KIND_NAME;
        if (problem == HandEditorModel.GroupProblem.NONE && hoveredItem != null) {
            // The item name takes at most half the row, and its id fills the rest after an 8-pixel
            // gap.
            int nameW = Math.min(status.w() / 2, p.width(hoveredItem.name(), 0));
            p.textFit(hoveredItem.name(), status.x(), status.y(), nameW, -1, 0);
            p.textFit(hoveredItem.id(), status.x() + nameW + 8, status.y(), status.w() - nameW - 8,
                    -4342339, 0);
        } else {
            p.textFit(problemText(), status.x(), status.y(), status.w(),
                    error ? -19282 : -4342339, 0);
        }
    }

    @Override
    protected void paintOver(Painter p) {
        // The flag is cleared so that a frame whose paint did not push cannot pop twice.
        if (pushed) {
            p.pop();
            p.popAlpha();
            pushed = false;
        }
    }
}
