/*
 * A side panel that edits a held-item pose as COUNT float values in a model. Chips choose the
 * hand, the target and the scope, and for tag or group scope a set picked from a popup. Every
 * choice change runs reload, which reads values from the model for the current choices, then
 * relabel, which updates labels, selection, visibility and enabled states and lays the panel out
 * again. Slider, reset and nudge edits go through commit, which writes to the model, marks the
 * panel dirty and, when asked, records one undo entry that writes the model directly. Children
 * stack top to bottom, scroll vertically, and are clipped above a bottom strip where a timed
 * status message is drawn.
 */
package punchy.client.menu.core.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Supplier;

import punchy.client.menu.api.Text;
import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.Rect;
import punchy.client.menu.core.Theme;
import punchy.client.menu.core.motion.MotionClock;

/**
 * The hand editor's panel: which hand, what to edit (item, arm or a rod's line) and what the edit
 * applies to (the item, a tag, a group or all items), then the ten coordinates as sliders, and the
 * reset, mirror, save, export and done actions. It sits on the side away from the edited hand and
 * scrolls when the window is short.
 */
final class HandEditorPanel extends Widget {

    /**
     * WIDTH is the preferred panel width. PAD is the inner margin, LINE the row height and GAP the
     * spacing between rows. STATUS_MS is how long a status message stays.
     */
    static final int WIDTH = 196;
    static final int PAD = 6;
    static final int LINE = 13;
    static final int GAP = 3;
    static final long STATUS_MS = 4000;

    /**
     * The field labels are indexed by slot: 0 to 2 position, 3 to 5 rotation, 6 scale, 7 to 9
     * pivot. This grouping is repeated by sections and by layoutChildren's groups table.
     */
    private static final Text[] FIELD_LABELS = {
        HandEditorText.OFFSET_X, HandEditorText.OFFSET_Y, HandEditorText.OFFSET_Z,
        HandEditorText.ROTATION_X, HandEditorText.ROTATION_Y, HandEditorText.ROTATION_Z,
        HandEditorText.FIELD_SCALE,
        HandEditorText.PIVOT_X, HandEditorText.PIVOT_Y, HandEditorText.PIVOT_Z,
    };

    private final HandEditorShell shell;
    private final HandEditorModel model;

    /**
     * The current choices. Together with held they decide editId, canEdit and what reload reads.
     */
    private boolean offHand;
    private HandEditorModel.Target target = HandEditorModel.Target.ITEM;
    private HandEditorModel.Scope scope = HandEditorModel.Scope.ITEM;
    private String tag;
    private String group;
    private HandEditorModel.Held held = HandEditorModel.Held.EMPTY;
    /**
     * These are the values on show. They are always replaced rather than shared: reload copies,
     * commit clones.
     */
    private float[] values = new float[HandEditorModel.COUNT];
    /**
     * Set by any commit, mirror or group save or delete, and cleared only by a successful saveAs.
     */
    private boolean dirty;
    private String status = "";
    /**
     * The time, from ui.timeMs, after which syncSelf clears status.
     */
    private long statusUntil;
    private float scroll;
    /**
     * The content height measured by the last layoutChildren. Scroll is clamped to contentH − h.
     */
    private int contentH;

    private final Label title = add(new Label("hand_editor.title", () -> tr(HandEditorText.TITLE), true));
    private final Label header = add(new Label("hand_editor.header", this::headerText, false));
    private final Label handLabel = add(new Label("hand_editor.hand_label", () -> tr(HandEditorText.HAND), false));
    private final Chip handMain = add(new Chip("hand_editor.hand.main", "", () -> setHand(false)));
    private final Chip handOff = add(new Chip("hand_editor.hand.off", "", () -> setHand(true)));
    private final Label editLabel = add(new Label("hand_editor.edit_label", () -> tr(HandEditorText.EDIT), false));
    private final Chip editItem = add(new Chip("hand_editor.edit.item", "", () -> setTarget(HandEditorModel.Target.ITEM)));
    private final Chip editArm = add(new Chip("hand_editor.edit.arm", "", () -> setTarget(HandEditorModel.Target.ARM)));
    private final Chip editLine = add(new Chip("hand_editor.edit.line", "", () -> setTarget(HandEditorModel.Target.LINE)));
    private final Label scopeLabel = add(new Label("hand_editor.scope_label", () -> tr(HandEditorText.SCOPE), false));
    private final Chip scopeItem = add(new Chip("hand_editor.scope.item", "", () -> setScope(HandEditorModel.Scope.ITEM)));
    private final Chip scopeTag = add(new Chip("hand_editor.scope.tag", "", () -> setScope(HandEditorModel.Scope.TAG)));
    private final Chip scopeGroup = add(new Chip("hand_editor.scope.group", "", () -> setScope(HandEditorModel.Scope.GROUP)));
    private final Chip scopeAll = add(new Chip("hand_editor.scope.all", "", () -> setScope(HandEditorModel.Scope.ALL)));
    private final Chip setChip = add(new Chip("hand_editor.set", "", this::pickSet));
    private final Button groupNew = add(new Button("hand_editor.group.new", "", Button.Style.SECONDARY, () -> openMaker(null)));
    private final Button groupEdit = add(new Button("hand_editor.group.edit", "", Button.Style.SECONDARY, this::editGroup));
    private final Label note = add(new Label("hand_editor.note", this::noteText, false));
    private final Label[] sections = {
        add(new Label("hand_editor.section.position", () -> tr(HandEditorText.SECTION_POSITION), false)),
        add(new Label("hand_editor.section.rotation", () -> tr(HandEditorText.SECTION_ROTATION), false)),
        add(new Label("hand_editor.section.size", () -> tr(HandEditorText.SECTION_SIZE), false)),
        add(new Label("hand_editor.section.pivot", () -> tr(HandEditorText.SECTION_PIVOT), false)),
    };
    /**
     * The slots stay null until the constructor body fills them.
     */
    private final Field[] fields = new Field[HandEditorModel.COUNT];
    private final Button reset = add(new Button("hand_editor.reset", "", Button.Style.SECONDARY, this::resetPose));
    private final Button mirror = add(new Button("hand_editor.mirror", "", Button.Style.SECONDARY, this::mirrorPose));
    private final Button export = add(new Button("hand_editor.export", "", Button.Style.TEXT, this::export));
    private final Button save = add(new Button("hand_editor.save", "", Button.Style.PRIMARY, this::save));
    private final Button done = add(new Button("hand_editor.done", "", Button.Style.SECONDARY, this::finish));

    /**
     * The fields are added here, in the constructor body. That runs after every field initializer,
     * so the ten sliders are added to the panel after the done button.
     */
    HandEditorPanel(HandEditorShell shell, HandEditorModel model) {
        super("hand_editor");
        this.shell = shell;
        this.model = model;
        for (int i = 0; i < fields.length; i++) {
            fields[i] = add(new Field("hand_editor.field." + i, i));
        }
    }

    @Override
    public String kind() {
        return "panel";
    }

    private String tr(Text t) {
        // With no ui attached, the English text is used.
        return ui == null ? t.english() : ui.tr(t);
    }

    // ---------- session ----------

    /** Reads the held item and the pose, and focuses the first control. */
    void start() {
        // Held must be read before reload, because canEdit and editId depend on it. relabel then
        // needs the freshly read values and choices.
        held = model.held(offHand);
        reload();
        relabel();
        if (ui != null) ui.focus(handMain, false);
    }

    /** Puts the panel beside the canvas edge away from the edited hand. */
    void place() {
        if (ui == null) return;
        Rect c = ui.canvas();
        // The hand is on the right when the off hand is edited by a left-handed player, or the
        // main hand by a right-handed one. The panel then goes to the left edge.
        boolean handOnRight = offHand == model.leftHanded();
        int w = Math.min(WIDTH, c.w() - 16);
        int px = handOnRight ? c.x() + 8 : c.right() - 8 - w;
        // For a 480×270 canvas at the origin, w is 196. The panel sits at x 8 or 480 − 8 − 196 =
        // 276, at y 8, and is 254 tall. Its height never drops below 40.
        setBounds(px, c.y() + 8, w, Math.max(40, c.h() - 16));
    }

    /** Follows the held item: when it changes, the pose on show is read again. */
    void tick() {
        HandEditorModel.Held now = model.held(offHand);
        // The held item counts as changed when its id differs (null-safe) or its rod flag flips. A
        // line target with no rod falls back to ITEM before reloading.
        if (!Objects.equals(now.id(), held.id()) || now.rod() != held.rod()) {
            held = now;
            if (target == HandEditorModel.Target.LINE && !held.rod()) target = HandEditorModel.Target.ITEM;
            reload();
            relabel();
        }
    }

    /** Whether there are changes not saved to a profile. */
    boolean dirty() {
        return dirty;
    }

    /** Asks before leaving with unsaved changes; {@code leave} runs when the player confirms. */
    void confirmLeave(Runnable leave) {
        // Without a ui there is no dialog, so leave runs at once.
        if (ui == null) {
            leave.run();
            return;
        }
        Row.Dialog.confirm(ui, "hand_editor.leave", tr(HandEditorText.LEAVE_TITLE), tr(HandEditorText.LEAVE_BODY),
                tr(HandEditorText.KEEP), tr(HandEditorText.LEAVE), true, done, leave);
    }

    void undo() {
        if (ui != null) ui.undo();
        // Undo entries write to the model directly, so the values on show must be read back
        // afterwards.
        reload();
    }

    void redo() {
        if (ui != null) ui.redo();
        reload();
    }

    private void finish() {
        shell.requestClose();
    }

    // ---------- choices ----------

    private void setHand(boolean off) {
        // Choosing the already-chosen hand does nothing. Otherwise the new hand's item is read and
        // the panel may move to the other side.
        if (off == offHand) return;
        offHand = off;
        held = model.held(offHand);
        if (target == HandEditorModel.Target.LINE && !held.rod()) target = HandEditorModel.Target.ITEM;
        reload();
        relabel();
        place();
    }

    private void setTarget(HandEditorModel.Target t) {
        if (t == target) return;
        target = t;
        reload();
        relabel();
    }

    private void setScope(HandEditorModel.Scope s) {
        if (s == scope) return;
        scope = s;
        reload();
        relabel();
    }

    /** The id the edit goes to: the item, the tag or the group; null for all items. */
    private String editId() {
        // Null under ALL scope. ITEM scope also gives null when the hand is empty, since held.id()
        // is then passed through.
        return switch (scope) {
            case ITEM -> held.id();
            case TAG -> tag;
            case GROUP -> group;
            case ALL -> null;
        };
    }

    /** Whether the current choices name something to edit. */
    private boolean canEdit() {
        // An empty hand is still editable under ITEM scope when the target is ARM. TAG and GROUP
        // need a set picked, and ALL is always editable.
        if (target == HandEditorModel.Target.LINE && !held.rod()) return false;
        return switch (scope) {
            case ITEM -> !held.empty() || target == HandEditorModel.Target.ARM;
            case TAG -> tag != null;
            case GROUP -> group != null;
            case ALL -> true;
        };
    }

    private void reload() {
        float[] read = canEdit() ? model.read(target, scope, editId(), offHand) : null;
        // A failed or disallowed read shows all zeros. copyOf pads a short array with zeros and
        // cuts a long one to COUNT; for example a 7-value read leaves slots 7 to 9 at 0.
        values = read == null ? new float[HandEditorModel.COUNT] : Arrays.copyOf(read, HandEditorModel.COUNT);
    }

    private String headerText() {
        if (target == HandEditorModel.Target.ARM && held.empty()) return tr(HandEditorText.EMPTY_HAND);
        return held.empty() ? tr(HandEditorText.HAND_EMPTY) : held.name();
    }

    private String noteText() {
        if (target == HandEditorModel.Target.LINE && !held.rod()) return tr(HandEditorText.NO_ROD);
        return switch (scope) {
            case ITEM -> held.empty() && target != HandEditorModel.Target.ARM ? tr(HandEditorText.NOTHING_HELD) : "";
            case TAG -> tag == null ? tr(HandEditorText.NO_TAG) : "";
            case GROUP -> group == null ? tr(HandEditorText.NO_GROUP) : "";
            case ALL -> tr(target == HandEditorModel.Target.ARM ? HandEditorText.ARM_ALL_NOTE : HandEditorText.ALL_NOTE);
        };
    }

    /** Sets every label, selection, visibility and tip from the current choices. */
    private void relabel() {
        handMain.setLabel(tr(HandEditorText.HAND_MAIN));
        handOff.setLabel(tr(HandEditorText.HAND_OFF));
        handMain.setSelected(!offHand);
        handOff.setSelected(offHand);
        handMain.hint(tr(HandEditorText.HAND_TIP));
        handOff.hint(tr(HandEditorText.HAND_TIP));
        editItem.setLabel(tr(HandEditorText.EDIT_ITEM));
        editArm.setLabel(tr(HandEditorText.EDIT_ARM));
        editLine.setLabel(tr(HandEditorText.EDIT_LINE));
        editItem.setSelected(target == HandEditorModel.Target.ITEM);
        editArm.setSelected(target == HandEditorModel.Target.ARM);
        editLine.setSelected(target == HandEditorModel.Target.LINE);
        // The line chip shows only for a rod. It also stays visible while LINE is the target.
        editLine.setVisible(held.rod() || target == HandEditorModel.Target.LINE);
        for (Chip c : new Chip[] { editItem, editArm, editLine }) c.hint(tr(HandEditorText.EDIT_TIP));
        scopeItem.setLabel(tr(HandEditorText.SCOPE_ITEM));
        scopeTag.setLabel(tr(HandEditorText.SCOPE_TAG));
        scopeGroup.setLabel(tr(HandEditorText.SCOPE_GROUP));
        scopeAll.setLabel(tr(HandEditorText.SCOPE_ALL));
        scopeItem.setSelected(scope == HandEditorModel.Scope.ITEM);
        scopeTag.setSelected(scope == HandEditorModel.Scope.TAG);
        scopeGroup.setSelected(scope == HandEditorModel.Scope.GROUP);
        scopeAll.setSelected(scope == HandEditorModel.Scope.ALL);
        for (Chip c : new Chip[] { scopeItem, scopeTag, scopeGroup, scopeAll }) c.hint(tr(HandEditorText.SCOPE_TIP));

        boolean tagScope = scope == HandEditorModel.Scope.TAG;
        boolean groupScope = scope == HandEditorModel.Scope.GROUP;
        setChip.setVisible(tagScope || groupScope);
        setChip.setLabel(setChipLabel());
        setChip.hint(tr(tagScope ? HandEditorText.TAG_CHIP_TIP : HandEditorText.GROUP_CHIP_TIP));
        groupNew.setVisible(groupScope);
        groupNew.setLabel(tr(HandEditorText.GROUP_NEW));
        groupEdit.setVisible(groupScope && group != null);
        groupEdit.setLabel(tr(HandEditorText.GROUP_EDIT));

        boolean editable = canEdit();
        // A slider shows only when the choices name something to edit and the model allows that
        // slot for this target and scope.
        for (Field f : fields) {
            f.setVisible(editable && model.editable(target, scope, f.slot));
        }
        // Each section heading shows only when at least one of its fields does.
        sections[0].setVisible(fields[0].ownVisible() || fields[1].ownVisible() || fields[2].ownVisible());
        sections[1].setVisible(fields[3].ownVisible() || fields[4].ownVisible() || fields[5].ownVisible());
        sections[2].setVisible(fields[6].ownVisible());
        sections[3].setVisible(fields[7].ownVisible() || fields[8].ownVisible() || fields[9].ownVisible());
        note.setVisible(!noteText().isEmpty());

        reset.setLabel(tr(HandEditorText.RESET));
        reset.hint(tr(HandEditorText.RESET_TIP));
        reset.setEnabled(editable);
        mirror.setLabel(tr(HandEditorText.MIRROR));
        mirror.hint(tr(HandEditorText.MIRROR_TIP));
        // Mirror is enabled only when the model offers a mirror action for the current choices,
        // the same check that mirrorPose uses.
        mirror.setEnabled(editable && model.mirror(target, scope, editId(), offHand) != null);
        String inUse = model.profileInUse();
        save.setLabel(tr(HandEditorText.SAVE));
        save.hint(inUse == null || inUse.isBlank() ? tr(HandEditorText.SAVE_TIP_NEW)
                : tr(HandEditorText.SAVE_TIP.withArgs(inUse)));
        done.setLabel(tr(HandEditorText.DONE));
        // The export label is the tip's text up to its first ':' or '.'.
        export.setLabel(tr(HandEditorText.EXPORT_TIP).split("[:.]")[0]);
        export.hint(tr(HandEditorText.EXPORT_TIP));
        // The layout runs again because visibility changes above add or remove rows.
        if (ui != null) layoutChildren();
    }

    private String setChipLabel() {
        if (scope == HandEditorModel.Scope.TAG) {
            if (tag == null) return tr(HandEditorText.TAG_CHOOSE);
            int size = model.tagItems(tag).size();
            // A set of exactly one item uses the singular wording.
            return tr(size == 1 ? HandEditorText.TAG_CHIP_ONE.withArgs(tag) : HandEditorText.TAG_CHIP.withArgs(tag, size));
        }
        if (group == null) return tr(HandEditorText.GROUP_CHOOSE);
        int size = model.groupItems(group).size();
        return tr(size == 1 ? HandEditorText.GROUP_CHIP_ONE.withArgs(group) : HandEditorText.GROUP_CHIP.withArgs(group, size));
    }

    // ---------- tags and groups ----------

    private void pickSet() {
        if (ui == null) return;
        List<PopupList.Item> items = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        int selected = 0;
        if (scope == HandEditorModel.Scope.TAG) {
            // The sort is descending on holdsItem, so the sets containing the held item come
            // first. List.sort is stable, so the model's order holds within each half.
            List<HandEditorModel.Tag> tags = new ArrayList<>(model.tags(held.id()));
            tags.sort((a, b) -> Boolean.compare(b.holdsItem(), a.holdsItem()));
            // With no tags there is no popup, only a status message.
            if (tags.isEmpty()) {
                status(tr(HandEditorText.TAG_EMPTY));
                return;
            }
            for (HandEditorModel.Tag t : tags) {
                // Selected is the current tag's position after sorting, or 0 when there is none.
                // The ids list runs parallel to items, so the popup's index maps back through it.
                if (t.id().equals(tag)) selected = ids.size();
                ids.add(t.id());
                items.add(new PopupList.Item(t.id(), "#" + t.id(), tr(HandEditorText.count(t.size())), true, t.holdsItem()));
            }
        } else {
            List<HandEditorModel.Group> groups = new ArrayList<>(model.groups(held.id()));
            groups.sort((a, b) -> Boolean.compare(b.holdsItem(), a.holdsItem()));
            if (groups.isEmpty()) {
                status(tr(HandEditorText.GROUP_EMPTY));
                return;
            }
            for (HandEditorModel.Group g : groups) {
                if (g.name().equals(group)) selected = ids.size();
                ids.add(g.name());
                String detail = tr(HandEditorText.count(g.size()));
                // Pack groups get a pack marker in front of their item count.
                if (g.fromPack()) detail = tr(HandEditorText.GROUP_PACK) + ", " + detail;
                items.add(new PopupList.Item(g.name(), g.name(), detail, true, g.holdsItem()));
            }
        }
        PopupList list = new PopupList("hand_editor.sets", items, selected, setChip, setChip.screenBounds(), i -> {
            if (scope == HandEditorModel.Scope.TAG) {
                tag = ids.get(i);
                status(tr(HandEditorText.TAG_PICKED.withArgs(model.tagItems(tag).size())));
            } else {
                group = ids.get(i);
                status(tr(HandEditorText.GROUP_PICKED.withArgs(model.groupItems(group).size())));
            }
            reload();
            relabel();
        });
        list.place(ui.painter(), ui.canvas());
        ui.openPopup(list);
    }

    private void editGroup() {
        if (group == null) return;
        // The current group is looked up among the groups the model returns for the held item. If
        // it is not found, the maker opens as for a new group.
        for (HandEditorModel.Group g : model.groups(held.id())) {
            if (g.name().equals(group)) {
                openMaker(g);
                return;
            }
        }
        openMaker(null);
    }

    private void openMaker(HandEditorModel.Group editing) {
        if (ui == null) return;
        GroupMaker maker = new GroupMaker("hand_editor.group_maker", model, editing, held.id(), new GroupMaker.Listener() {
            @Override
            public void saved(String oldName, String newName, List<String> items) {
                // The new name is selected only when the model accepts the save.
                if (model.saveGroup(oldName, newName, items)) {
                    group = newName;
                    dirty = true;
                    status(tr(HandEditorText.GROUP_SAVED));
                } else {
                    status(tr(HandEditorText.SAVE_FAILED));
                }
                reload();
                relabel();
            }

            @Override
            public void deleted(String name) {
                // Deleting a pack group reports it as restored and keeps it selected. Deleting a
                // group the player made clears the selection if it was the current one.
                boolean fromPack = editing != null && editing.fromPack();
                if (model.deleteGroup(name)) {
                    dirty = true;
                    if (!fromPack && name.equals(group)) group = null;
                    status(tr(fromPack ? HandEditorText.GROUP_RESTORED : HandEditorText.GROUP_DELETED));
                }
                reload();
                relabel();
            }
        }, editing == null ? groupNew : groupEdit);
        maker.open(ui);
    }

    // ---------- edits ----------

    /** Writes {@code next} as the pose, recorded for undo as one step from {@code before}. */
    private void commit(float[] before, float[] next, boolean record) {
        // Choices are captured in locals so the undo entry writes to the same place even after the
        // player switches hand, target or scope.
        HandEditorModel.Target t = target;
        HandEditorModel.Scope s = scope;
        String id = editId();
        boolean off = offHand;
        // The model receives the new pose and, as the last argument, a copy of the values it
        // replaces.
        model.write(t, s, id, off, next.clone(), values.clone());
        values = next.clone();
        dirty = true;
        // There is no undo entry without a ui, or when nothing changed.
        if (record && ui != null && !Arrays.equals(before, next)) {
            float[] a = before.clone();
            float[] b = next.clone();
            // One runnable writes before over next, the other writes next over before. Each clones
            // again, so replaying an entry never shares arrays with the model.
            ui.record(new UndoStack.Entry("hand_editor." + t + "." + s, List.of(), false,
                    () -> model.write(t, s, id, off, a.clone(), b.clone()),
                    () -> model.write(t, s, id, off, b.clone(), a.clone())));
        }
    }

    private void resetPose() {
        if (!canEdit()) return;
        float[] pack = model.packValues(target, scope, editId(), offHand);
        // With no pack values for the current choices, reset does nothing.
        if (pack == null) return;
        commit(values.clone(), Arrays.copyOf(pack, HandEditorModel.COUNT), true);
        status(tr(HandEditorText.RESET_DONE));
    }

    private void mirrorPose() {
        Runnable m = canEdit() ? model.mirror(target, scope, editId(), offHand) : null;
        // The mirror runs as the model's action, and afterwards only dirty and the status change
        // here.
        if (m == null) return;
        m.run();
        dirty = true;
        status(tr(HandEditorText.MIRRORED));
    }

    private void save() {
        String inUse = model.profileInUse();
        // When a non-blank profile is in use, save writes to it straight away. Otherwise a name
        // dialog opens with the model's suggestion and focus goes to its text field.
        if (inUse != null && !inUse.isBlank()) {
            saveAs(inUse);
            return;
        }
        if (ui == null) return;
        NameDialog dialog = new NameDialog(model.suggestedName());
        ui.openPopup(dialog);
        dialog.place();
        ui.focus(dialog.name, false);
    }

    private void saveAs(String name) {
        if (model.save(name)) {
            dirty = false;
            status(tr(HandEditorText.SAVED_AS.withArgs(name)));
            // relabel runs so the save hint reads the profile in use again.
            relabel();
        } else {
            status(tr(HandEditorText.SAVE_FAILED));
        }
    }

    private void export() {
        String where = model.exportHelper();
        // A null location from exportHelper means the export failed.
        status(tr(where == null ? HandEditorText.EXPORT_FAILED : HandEditorText.EXPORTED));
    }

    private void status(String text) {
        status = text == null ? "" : text;
        // Without a ui the deadline is 0.
        statusUntil = ui == null ? 0 : ui.timeMs() + STATUS_MS;
    }

    // ---------- layout and paint ----------

    @Override
    protected void layoutChildren() {
        if (ui == null) return;
        Painter p = ui.painter();
        int left = x + PAD;
        int inner = w - 2 * PAD;
        // Rows stack downward from y + 6. The title and header take 13 px each, with a 3 px gap
        // after the header, so the first chip line starts at y + 35. Each chip line adds 16.
        int yy = y + PAD;
        title.setBounds(left, yy, inner, LINE);
        yy += LINE;
        header.setBounds(left, yy, inner, LINE);
        yy += LINE + GAP;
        yy = chipLine(p, handLabel, new Chip[] { handMain, handOff }, left, inner, yy);
        yy = chipLine(p, editLabel, new Chip[] { editItem, editArm, editLine }, left, inner, yy);
        yy = chipLine(p, scopeLabel, new Chip[] { scopeItem, scopeTag, scopeGroup, scopeAll }, left, inner, yy);
        if (setChip.ownVisible()) {
            int buttons = 0;
            if (groupNew.ownVisible()) buttons += groupNew.preferredWidth(p) + GAP;
            if (groupEdit.ownVisible()) buttons += groupEdit.preferredWidth(p) + GAP;
            // Room for the visible group buttons is taken off first, each at its preferred width
            // plus GAP. The set chip gets the rest, but never less than 40 px.
            setChip.setBounds(left, yy, Math.max(40, inner - buttons), LINE);
            int bx = setChip.x() + setChip.width() + GAP;
            if (groupNew.ownVisible()) {
                groupNew.setBounds(bx, yy, groupNew.preferredWidth(p), LINE);
                bx += groupNew.width() + GAP;
            }
            if (groupEdit.ownVisible()) groupEdit.setBounds(bx, yy, groupEdit.preferredWidth(p), LINE);
            yy += LINE + GAP;
        }
        if (note.ownVisible()) {
            // The note is as tall as its wrapped lines at lineHeight + 1 each, the same spacing
            // Label.paint uses.
            int lines = Math.max(1, p.wrap(noteText(), inner).size());
            note.setBounds(left, yy, inner, lines * (p.lineHeight() + 1));
            yy += note.height() + GAP;
        }
        // The slot groups for the four sections. Hidden sections and fields take no space.
        int[][] groups = { {0, 1, 2}, {3, 4, 5}, {6}, {7, 8, 9} };
        for (int s = 0; s < groups.length; s++) {
            if (!sections[s].ownVisible()) continue;
            sections[s].setBounds(left, yy, inner, LINE - 2);
            yy += LINE - 2;
            for (int slot : groups[s]) {
                if (!fields[slot].ownVisible()) continue;
                fields[slot].setBounds(left, yy, inner, LINE);
                yy += LINE + 1;
            }
            yy += GAP;
        }
        // For inner 184, half is 90: reset and save get 90 px, and mirror and done get 184 − 90 −
        // 3 = 91.
        int half = (inner - GAP) / 2;
        reset.setBounds(left, yy, half, LINE + 2);
        mirror.setBounds(left + half + GAP, yy, inner - half - GAP, LINE + 2);
        yy += LINE + 2 + GAP;
        save.setBounds(left, yy, half, LINE + 2);
        done.setBounds(left + half + GAP, yy, inner - half - GAP, LINE + 2);
        yy += LINE + 2 + GAP;
        export.setBounds(left, yy, inner, LINE);
        // The extra LINE at the end lets the export row scroll clear of the bottom LINE + 2 strip,
        // which paintChildren clips off for the status message.
        yy += LINE + GAP + LINE;
        contentH = yy - y;
        // Scroll is clamped again because the content or the panel height may have shrunk.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, contentH - h)));
        for (Field f : fields) f.setSurface(p.theme().surface());
        for (Button b : new Button[] { reset, mirror, save, done, export, groupNew, groupEdit }) b.setSurface(p.theme().surface());
    }

    private int chipLine(Painter p, Label label, Chip[] chips, int left, int inner, int yy) {
        // Each chip line has a fixed 54 px label, and the visible chips share the rest equally.
        // With inner 184 the room is 130: three chips get (130 − 6) / 3 = 41 each, and two chips
        // get 63.
        int labelW = 54;
        label.setBounds(left, yy, labelW, LINE);
        int cx = left + labelW;
        int room = inner - labelW;
        int shown = 0;
        for (Chip c : chips) if (c.ownVisible()) shown++;
        int cw = shown == 0 ? 0 : (room - GAP * (shown - 1)) / shown;
        for (Chip c : chips) {
            if (!c.ownVisible()) continue;
            c.setBounds(cx, yy, cw, LINE);
            cx += cw + GAP;
        }
        return yy + LINE + GAP;
    }

    @Override
    protected float childOffsetY() {
        // Children are shifted up by the rounded scroll. paintChildren applies the same offset.
        return -Math.round(scroll);
    }

    @Override
    protected Rect clipRect() {
        // The clip height excludes the status strip at the bottom.
        return new Rect(x, Math.round(y + originY()), w, h - LINE - 2);
    }

    @Override
    protected boolean hittable() {
        return true;
    }

    @Override
    protected boolean onPress(float lx, float ly, InputEvent.Button button, int mods, int clicks) {
        // The panel keeps presses on its background from reaching the game view.
        return button == InputEvent.Button.LEFT;
    }

    @Override
    protected boolean onScroll(float lx, float ly, double dy, int mods) {
        int max = Math.max(0, contentH - h);
        // When the content fits there is nothing to scroll, so the event is left unhandled.
        if (max == 0) return false;
        // Each unit of dy moves 15 px, and positive dy moves toward the top. For example, scroll
        // 30 with dy 1 becomes 15.
        scroll = Math.max(0, Math.min(max, scroll - (float) dy * 15));
        return true;
    }

    @Override
    protected void syncSelf() {
        // An expired status is cleared here, so paintOver stops drawing the strip.
        if (status.length() > 0 && ui != null && ui.timeMs() > statusUntil) status = "";
    }

    @Override
    protected void paint(Painter p) {
        Theme t = p.theme();
        // The panel is drawn at 94% of the surface alpha: 255 × 0.94 rounds to 240.
        p.fill(x, y, x + w, y + h, Theme.mulAlpha(t.surface(), 0.94f));
        p.outline(x, y, x + w, y + h, 1, t.border());
    }

    @Override
    protected void paintChildren(Painter p) {
        // The clip and transform pushes are undone in reverse order, so the status strip and later
        // drawing are unaffected.
        p.clipPush(new Rect(x, y, w, h - LINE - 2));
        p.push();
        p.translate(0, childOffsetY());
        super.paintChildren(p);
        p.pop();
        p.clipPop();
    }

    @Override
    protected void paintOver(Painter p) {
        if (!status.isEmpty()) {
            // The status strip covers the bottom LINE + 2 rows inside the outline, below the
            // clipped children.
            p.fill(x + 1, y + h - LINE - 2, x + w - 1, y + h - 1, p.theme().surface2());
            p.textFit(status, x + PAD, y + h - LINE, w - 2 * PAD, p.theme().text(), 0);
        }
    }

    // ---------- parts ----------

    /** A line of text: a title, a section name, a note. */
    private static final class Label extends Widget {
        private final Supplier<String> text;
        private final boolean strong;

        Label(String id, Supplier<String> text, boolean strong) {
            super(id);
            this.text = text;
            this.strong = strong;
        }

        @Override
        public String kind() {
            return "label";
        }

        @Override
        public String state() {
            return text.get();
        }

        @Override
        protected void paint(Painter p) {
            List<String> lines = p.wrap(text.get(), w);
            // A single line is centred vertically. Wrapped lines start at the top, each lineHeight
            // + 1 apart.
            int ly = y + (lines.size() == 1 ? (h - p.lineHeight()) / 2 + 1 : 0);
            for (String line : lines) {
                p.textFit(line, x, ly, w, strong ? p.theme().text() : p.theme().text2(), 0);
                ly += p.lineHeight() + 1;
            }
        }
    }

    /** One coordinate: its name, a drag track and the value; arrows nudge it by its step. */
    private final class Field extends Widget {
        /**
         * Slot is the index into values, FIELD_LABELS and the model's ranges.
         */
        final int slot;
        private boolean dragging;
        /**
         * Before is the pose at the start of a drag. The whole drag becomes one undo step, or is
         * restored on cancel.
         */
        private float[] before;
        private int surface = 0xFF232425;

        Field(String id, int slot) {
            super(id);
            this.slot = slot;
        }

        void setSurface(int argb) {
            surface = argb;
        }

        @Override
        public String kind() {
            return "slider";
        }

        @Override
        public String state() {
            // Locale.ROOT keeps '.' as the decimal mark. State gives three decimals, while paint
            // shows two.
            return String.format(Locale.ROOT, "%.3f", values[slot]);
        }

        @Override
        public boolean focusable() {
            return true;
        }

        @Override
        public KeyMap.Kind keyKind() {
            return KeyMap.Kind.SLIDER;
        }

        @Override
        protected boolean hittable() {
            return true;
        }

        private int trackX() {
            // The label takes the left two fifths. The track runs from there to 34 px short of the
            // right edge, where the value is drawn. For w 184 the track starts at x + 73 and is 77
            // px wide, and it is never narrower than 10.
            return x + w * 2 / 5;
        }

        private int trackW() {
            return Math.max(10, x + w - 34 - trackX());
        }

        private HandEditorModel.Range range() {
            return model.range(target, slot);
        }

        /**
         * The value is clamped, then rounded to the nearest step counted from min, then clamped
         * again in case the grid overshoots max. For range −1..1 with step 0.25, 0.3 gives (1.3 /
         * 0.25) = 5.2, which rounds to 5, so the result is 0.25.
         */
        private float snap(double v) {
            HandEditorModel.Range r = range();
            double c = Math.max(r.min(), Math.min(r.max(), v));
            if (r.step() > 0) c = r.min() + Math.round((c - r.min()) / r.step()) * r.step();
            return (float) Math.max(r.min(), Math.min(r.max(), c));
        }

        private void setFromX(float lx) {
            HandEditorModel.Range r = range();
            double t = (lx - trackX()) / (double) trackW();
            float v = snap(r.min() + Math.max(0, Math.min(1, t)) * (r.max() - r.min()));
            if (Float.compare(v, values[slot]) == 0) return;
            float[] next = values.clone();
            next[slot] = v;
            // Drag steps are written without recording. The release records them all as one entry.
            commit(values.clone(), next, false);
        }

        @Override
        protected boolean onPress(float lx, float ly, InputEvent.Button button, int mods, int clicks) {
            // Presses more than 3 px left of the track, over the label, are not taken.
            if (button != InputEvent.Button.LEFT || lx < trackX() - 3) return false;
            dragging = true;
            before = values.clone();
            setFromX(lx);
            return true;
        }

        @Override
        protected void onDrag(float lx, float ly, int mods) {
            if (dragging) setFromX(lx);
        }

        @Override
        protected void onRelease(float lx, float ly, InputEvent.Button button, boolean inside) {
            if (!dragging) return;
            dragging = false;
            // Releasing anywhere ends the drag and records it, whether inside or not.
            record(before);
        }

        @Override
        protected void onCancelPress() {
            if (!dragging) return;
            dragging = false;
            // A cancelled drag writes the starting pose back, with no undo entry.
            commit(values.clone(), before, false);
        }

        private void record(float[] from) {
            if (ui == null || Arrays.equals(from, values)) return;
            float[] now = values.clone();
            // Values are rolled back to from so that commit hands the model from as the previous
            // pose and records from → now.
            values = from.clone();
            commit(from, now, true);
        }

        private void nudge(int steps) {
            HandEditorModel.Range r = range();
            // Without a step, one nudge is 1% of the span; for a range of 0..2 that is 0.02.
            // Changes that snapping cancels out are not committed.
            double step = r.step() > 0 ? r.step() : (r.max() - r.min()) / 100.0;
            float[] from = values.clone();
            float[] next = values.clone();
            next[slot] = snap(values[slot] + steps * step);
            if (Float.compare(next[slot], from[slot]) != 0) commit(from, next, true);
        }

        @Override
        protected boolean onCommand(KeyMap.Action action, InputEvent.Key key) {
            // Shift makes the left and right arrows move ten steps.
            int big = key != null && key.shift() ? 10 : 1;
            switch (action.command()) {
                case LEFT -> nudge(-big);
                case RIGHT -> nudge(big);
                default -> {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected boolean onScroll(float lx, float ly, double dy, int mods) {
            // Scrolling nudges only a focused slider, by one step per event whatever the size of
            // dy.
            if (!focused() || dy == 0) return false;
            nudge(dy > 0 ? 1 : -1);
            return true;
        }

        @Override
        protected void paint(Painter p) {
            Theme t = p.theme();
            if (hovered() || dragging) p.fill(x, y, x + w, y + h, Theme.mix(surface, 0xFFFFFFFF, 0.05f));
            int ty = y + (h - p.lineHeight()) / 2 + 1;
            p.textFit(tr(FIELD_LABELS[slot]), x + 2, ty, trackX() - x - 6, t.text2(), 0);
            HandEditorModel.Range r = range();
            double span = r.max() - r.min();
            // An empty or inverted range puts the knob at the start.
            float frac = span <= 0 ? 0f : (float) ((values[slot] - r.min()) / span);
            int tx = trackX();
            int tw = trackW();
            int cy = y + h / 2;
            p.fill(tx, cy - 1, tx + tw, cy + 1, t.surface2());
            // The 3 px knob sits at (tw − 3) × frac. For tw 77 and frac 0.5 that is tx + 37.
            int kx = tx + Math.round((tw - 3) * Math.max(0f, Math.min(1f, frac)));
            p.fill(kx, cy - 4, kx + 3, cy + 4, dragging || hovered() ? 0xFFFFFFFF : t.accent());
            p.text(String.format(Locale.ROOT, "%.2f", values[slot]), x + w - 2, ty, t.text(), Painter.RIGHT);
        }
    }

    /** Asks for a profile name, then saves under it. */
    private final class NameDialog extends PopupLayer {
        final TextField name;
        private final Button cancel;
        private final Button ok;

        NameDialog(String suggested) {
            super("hand_editor.save_as");
            // The name is limited to 48 characters. Committing the text field confirms.
            name = add(new TextField("hand_editor.save_as.name").maxLength(48)
                    .placeholder(tr(HandEditorText.NAME)).onCommit(text -> confirm()));
            name.setText(suggested == null ? "" : suggested);
            cancel = add(new Button("hand_editor.save_as.cancel", tr(UiText.CANCEL), Button.Style.SECONDARY, this::dismiss));
            ok = add(new Button("hand_editor.save_as.ok", tr(HandEditorText.SAVE), Button.Style.PRIMARY, this::confirm));
        }

        private void confirm() {
            String text = name.text().strip();
            // A blank name flashes the field and keeps the dialog open.
            if (text.isEmpty()) {
                name.flash();
                return;
            }
            // The dialog is dismissed before saving.
            dismiss();
            saveAs(text);
        }

        void place() {
            Rect c = ui.canvas();
            int w = Math.min(220, c.w() - 20);
            // The height is the card title plus 58 px: margins, the 16 px field and the 18 px
            // button row. The dialog is centred on the canvas and is at most 220 wide.
            int h = SetPicker.TITLE_H + 8 + 16 + 8 + 18 + 8;
            setBounds(c.x() + (c.w() - w) / 2, c.y() + (c.h() - h) / 2, w, h);
        }

        @Override
        protected void layoutChildren() {
            if (ui == null) return;
            Painter p = ui.painter();
            name.setBounds(x + 8, y + SetPicker.TITLE_H + 8, w - 16, 16);
            int okW = Math.max(64, ok.preferredWidth(p));
            int cancelW = Math.max(64, cancel.preferredWidth(p));
            // OK sits at the bottom-right corner, and cancel sits 6 px to its left. Both are at
            // least 64 px wide.
            ok.setBounds(x + w - 8 - okW, y + h - 8 - 18, okW, 18);
            cancel.setBounds(ok.x() - 6 - cancelW, ok.y(), cancelW, 18);
            for (Button b : new Button[] { ok, cancel }) b.setSurface(p.theme().surface());
            name.setSurface(p.theme().surface());
        }

        @Override
        public boolean modal() {
            return true;
        }

        @Override
        public Widget returnFocus() {
            // Focus goes back to the save button when the dialog closes.
            return save;
        }

        @Override
        protected boolean hittable() {
            return true;
        }

        @Override
        protected boolean onCommand(KeyMap.Action action, InputEvent.Key key) {
            switch (action.command()) {
                case ESCAPE -> dismiss();
                // Returning false leaves typing and field undo unhandled here.
                case TEXT_INPUT, FIELD_UNDO -> {
                    return false;
                }
                case COMMIT, ACTIVATE -> {
                    // COMMIT on the focused cancel button cancels. ACTIVATE while the name field
                    // has focus is left unhandled. Every other case confirms.
                    if (ui.focused() == cancel) cancel.click();
                    else if (ui.focused() == name && action.command() == KeyMap.Command.ACTIVATE) return false;
                    else confirm();
                }
                case NEXT, PREV -> {
                    List<Widget> order = List.of(name, cancel, ok);
                    // Next and previous cycle through name, cancel and ok, wrapping at both ends.
                    ui.focus(FocusGraph.step(order, ui.focused(), action.command() == KeyMap.Command.NEXT ? 1 : -1), true);
                }
                default -> {
                }
            }
            // Every command not handled above is still reported as handled.
            return true;
        }

        @Override
        protected void paint(Painter p) {
            Rect c = ui.canvas();
            // The whole canvas is dimmed with black at alpha 0x88 before the card is drawn.
            p.fill(c.x(), c.y(), c.right(), c.bottom(), 0x88000000);
            SetPicker.card(p, x, y, w, h, tr(HandEditorText.SAVE_AS_TITLE));
        }
    }
}
