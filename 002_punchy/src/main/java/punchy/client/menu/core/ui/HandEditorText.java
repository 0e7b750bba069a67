/*
 * Holds the Hand Editor's user-facing strings as constants, each built by Text.key from a key
 * under punchy.hand_editor and an English string. Several strings hold %s slots that callers fill
 * through withArgs, as count does for item totals. The final class and private constructor leave
 * only static members. The class is package-private, so only code in this ui package can reach
 * these texts.
 */
package punchy.client.menu.core.ui;

import punchy.client.menu.api.Text;

/**
 * The Hand Editor's translated labels, tooltips and messages.
 */
final class HandEditorText {
    /**
     * No instance is ever made; every member is reached statically.
     */
    private HandEditorText() {}

    static final Text TITLE = Text.key("punchy.hand_editor.title", "Hand Editor");

    // Hand.
    static final Text HAND = Text.key("punchy.hand_editor.hand", "Hand");
    /**
     * HAND_MAIN and HAND_OFF carry keys nested under the HAND key punchy.hand_editor.hand, and
     * HAND_TIP follows the same pattern.
     */
    static final Text HAND_MAIN = Text.key("punchy.hand_editor.hand.main", "Main");
    static final Text HAND_OFF = Text.key("punchy.hand_editor.hand.off", "Off");
    static final Text HAND_TIP = Text.key("punchy.hand_editor.hand.tip",
            "The hand whose pose you edit. The editor moves to the other side of the screen, so the hand stays in view.");

    // Edit.
    static final Text EDIT = Text.key("punchy.hand_editor.edit", "Edit");
    /**
     * The three Edit choices are named again in EDIT_TIP's English text, so a change to one label
     * should be matched there.
     */
    static final Text EDIT_ITEM = Text.key("punchy.hand_editor.edit.item", "Item");
    static final Text EDIT_ARM = Text.key("punchy.hand_editor.edit.arm", "Arm");
    static final Text EDIT_LINE = Text.key("punchy.hand_editor.edit.line", "Line");
    static final Text EDIT_TIP = Text.key("punchy.hand_editor.edit.tip",
            "Item poses the held item, Arm the arm that holds it, Line a fishing rod's line.");

    // Scope.
    static final Text SCOPE = Text.key("punchy.hand_editor.scope", "Applies to");
    /**
     * SCOPE_TIP names all four of these labels, Item, Tag, Group and All, in its English text, so
     * they should be kept in step.
     */
    static final Text SCOPE_ITEM = Text.key("punchy.hand_editor.scope.item", "Item");
    static final Text SCOPE_TAG = Text.key("punchy.hand_editor.scope.tag", "Tag");
    static final Text SCOPE_GROUP = Text.key("punchy.hand_editor.scope.group", "Group");
    static final Text SCOPE_ALL = Text.key("punchy.hand_editor.scope.all", "All");
    static final Text SCOPE_TIP = Text.key("punchy.hand_editor.scope.tip",
            "Item changes the held item only. Tag moves every item of an item tag by the same amount. Group gives every item of a group you choose or make the same pose. All moves every item at once, each keeping its own pose.");
    static final Text TAG_CHOOSE = Text.key("punchy.hand_editor.tag.choose", "Choose a tag");
    /**
     * Takes two arguments in order: the tag name, shown after '#', and then the item count, always
     * with plural wording; TAG_CHIP_ONE is the single-item form with only the name slot.
     */
    static final Text TAG_CHIP = Text.key("punchy.hand_editor.tag.chip", "#%s (%s items)");
    static final Text TAG_CHIP_TIP = Text.key("punchy.hand_editor.tag.chip_tip", "Pick another item tag.");
    static final Text TAG_TITLE = Text.key("punchy.hand_editor.tag.title", "Item tag");
    static final Text TAG_SEARCH = Text.key("punchy.hand_editor.tag.search", "Search tags");
    static final Text TAG_HELD = Text.key("punchy.hand_editor.tag.held", "Tags with your item come first, marked in gold.");
    /**
     * TAG_NONE is for a search with no match; TAG_EMPTY below is for when there are no item tags
     * at all.
     */
    static final Text TAG_NONE = Text.key("punchy.hand_editor.tag.none", "No tag matches.");
    static final Text TAG_EMPTY = Text.key("punchy.hand_editor.tag.empty", "No item tags yet: join a world first.");
    /**
     * Takes one argument, the count; count() below fills it and uses TAG_COUNT_ONE instead for
     * exactly one.
     */
    static final Text TAG_COUNT = Text.key("punchy.hand_editor.tag.count", "%s items");
    static final Text TAG_COUNT_ONE = Text.key("punchy.hand_editor.tag.count_one", "1 item");
    /** A tag chip's label when the tag holds a single item. */
    static final Text TAG_CHIP_ONE = Text.key("punchy.hand_editor.tag.chip_one", "#%s (1 item)");
    /** The group-scope twin of {@link #TAG_CHIP_ONE}. */
    static final Text GROUP_CHIP_ONE = Text.key("punchy.hand_editor.group.chip_one", "%s (1 item)");
    static final Text TAG_USE = Text.key("punchy.hand_editor.tag.use", "Use tag");
    /**
     * Takes one count argument and has no single-item twin here, so one item still reads "1 items"
     * unless the caller chooses otherwise.
     */
    static final Text TAG_PICKED = Text.key("punchy.hand_editor.tag.picked", "Tag chosen: its %s items move together.");
    static final Text GROUP_CHOOSE = Text.key("punchy.hand_editor.group.choose", "Choose a group");
    /**
     * Same two-slot order as TAG_CHIP, name then count, but with no '#' before the name.
     */
    static final Text GROUP_CHIP = Text.key("punchy.hand_editor.group.chip", "%s (%s items)");
    static final Text GROUP_CHIP_TIP = Text.key("punchy.hand_editor.group.chip_tip",
            "Pick another group, or make or change one.");
    static final Text GROUP_TITLE = Text.key("punchy.hand_editor.group.title", "Item group");
    static final Text GROUP_SEARCH = Text.key("punchy.hand_editor.group.search", "Search groups");
    static final Text GROUP_HELD = Text.key("punchy.hand_editor.group.held", "Groups with your item come first, in gold.");
    static final Text GROUP_NONE = Text.key("punchy.hand_editor.group.none", "No group matches.");
    /**
     * Its English text refers to the "New" button by the label of GROUP_NEW, so a change to that
     * label should be matched here.
     */
    static final Text GROUP_EMPTY = Text.key("punchy.hand_editor.group.empty", "No groups yet. Make one with New.");
    /** The note on a group that a resource pack made. */
    static final Text GROUP_PACK = Text.key("punchy.hand_editor.group.pack", "pack");
    static final Text GROUP_NEW = Text.key("punchy.hand_editor.group.new", "New");
    static final Text GROUP_EDIT = Text.key("punchy.hand_editor.group.edit", "Edit");
    static final Text GROUP_USE = Text.key("punchy.hand_editor.group.use", "Use group");
    static final Text GROUP_PICKED = Text.key("punchy.hand_editor.group.picked", "Group chosen: its %s items move together.");
    static final Text GROUP_SAVED = Text.key("punchy.hand_editor.group.saved",
            "Group ready. Save keeps it in your profile.");
    static final Text GROUP_DELETED = Text.key("punchy.hand_editor.group.deleted", "Group removed.");
    /**
     * The message shown after the MAKER_RESTORE action, going by its text; it speaks of the
     * group's pack items being back.
     */
    static final Text GROUP_RESTORED = Text.key("punchy.hand_editor.group.restored",
            "The group has its pack's items again.");

    // Group maker.
    static final Text MAKER_NEW = Text.key("punchy.hand_editor.group_maker.new", "New group");
    static final Text MAKER_EDIT = Text.key("punchy.hand_editor.group_maker.edit", "Edit group");
    static final Text MAKER_NAME = Text.key("punchy.hand_editor.group_maker.name", "Group name");
    static final Text MAKER_IN_GROUP = Text.key("punchy.hand_editor.group_maker.in_group", "In this group");
    static final Text MAKER_SEARCH = Text.key("punchy.hand_editor.group_maker.search", "Search items");
    /**
     * Takes one argument, the number of selected items, with no singular form.
     */
    static final Text MAKER_SELECTED = Text.key("punchy.hand_editor.group_maker.selected", "%s selected");
    static final Text MAKER_SELECTED_TIP = Text.key("punchy.hand_editor.group_maker.selected_tip",
            "Show only the selected items, or every item again.");
    static final Text MAKER_NONE = Text.key("punchy.hand_editor.group_maker.none", "No item matches.");
    static final Text MAKER_HINT = Text.key("punchy.hand_editor.group_maker.hint",
            "Click an item, or press Enter, to add or remove it.");
    static final Text MAKER_SAVE = Text.key("punchy.hand_editor.group_maker.save", "Save group");
    static final Text MAKER_DELETE = Text.key("punchy.hand_editor.group_maker.delete", "Delete");
    /**
     * Restore and MAKER_PACK_NOTE both refer to groups from a resource pack, which is also what
     * GROUP_PACK marks in a list.
     */
    static final Text MAKER_RESTORE = Text.key("punchy.hand_editor.group_maker.restore", "Restore");
    static final Text MAKER_PACK_NOTE = Text.key("punchy.hand_editor.group_maker.pack_note",
            "A resource pack made this group. Your changes are saved in your profile.");
    static final Text PROBLEM_NO_NAME = Text.key("punchy.hand_editor.group_maker.no_name", "Give the group a name.");
    /**
     * Takes the rejected name as its one argument.
     */
    static final Text PROBLEM_KIND_NAME = Text.key("punchy.hand_editor.group_maker.kind_name",
            "%s is the name of one of Punchy's item kinds. Choose another.");
    /**
     * Takes the clashing group name as its one argument.
     */
    static final Text PROBLEM_TAKEN = Text.key("punchy.hand_editor.group_maker.taken", "A group named %s already exists.");
    static final Text PROBLEM_NO_ITEMS = Text.key("punchy.hand_editor.group_maker.no_items",
            "Select at least one item.");

    // Sections.
    static final Text SECTION_POSITION = Text.key("punchy.hand_editor.section.position", "Position");
    /**
     * Section headings above the field labels that follow: three offsets, three rotations, one
     * scale and three pivots.
     */
    static final Text SECTION_ROTATION = Text.key("punchy.hand_editor.section.rotation", "Rotation");
    static final Text SECTION_SIZE = Text.key("punchy.hand_editor.section.size", "Size");
    static final Text SECTION_PIVOT = Text.key("punchy.hand_editor.section.pivot", "Pivot");

    // Fields.
    static final Text OFFSET_X = Text.key("punchy.hand_editor.field.offset_x", "Offset X");
    static final Text OFFSET_Y = Text.key("punchy.hand_editor.field.offset_y", "Offset Y");
    static final Text OFFSET_Z = Text.key("punchy.hand_editor.field.offset_z", "Offset Z");
    static final Text ROTATION_X = Text.key("punchy.hand_editor.field.rotation_x", "Rotation X");
    static final Text ROTATION_Y = Text.key("punchy.hand_editor.field.rotation_y", "Rotation Y");
    static final Text ROTATION_Z = Text.key("punchy.hand_editor.field.rotation_z", "Rotation Z");
    static final Text FIELD_SCALE = Text.key("punchy.hand_editor.field.scale", "Scale");
    static final Text PIVOT_X = Text.key("punchy.hand_editor.field.pivot_x", "Pivot X");
    static final Text PIVOT_Y = Text.key("punchy.hand_editor.field.pivot_y", "Pivot Y");
    static final Text PIVOT_Z = Text.key("punchy.hand_editor.field.pivot_z", "Pivot Z");

    // Header and notes.
    static final Text HAND_EMPTY = Text.key("punchy.hand_editor.header.empty", "Nothing in this hand");
    /**
     * HAND_EMPTY and EMPTY_HAND are separate texts with different keys, header.empty and
     * header.empty_arm, so take care not to swap the two.
     */
    static final Text EMPTY_HAND = Text.key("punchy.hand_editor.header.empty_arm", "Empty hand");
    static final Text NOTHING_HELD = Text.key("punchy.hand_editor.note.empty",
            "This hand is empty. Hold an item, or set Applies to: All.");
    static final Text NO_TAG = Text.key("punchy.hand_editor.note.no_tag",
            "Choose an item tag to pose all of its items together.");
    static final Text NO_GROUP = Text.key("punchy.hand_editor.note.no_group",
            "Choose a group, or make one, to pose its items together.");
    static final Text NO_ROD = Text.key("punchy.hand_editor.note.no_rod", "Hold a fishing rod to place its line.");
    /**
     * ALL_NOTE covers the All scope in general, while ARM_ALL_NOTE is the arm-specific variant
     * that notes rotation stays per item.
     */
    static final Text ALL_NOTE = Text.key("punchy.hand_editor.note.all", "Moves every item in this hand by the same amount.");
    static final Text ARM_ALL_NOTE = Text.key("punchy.hand_editor.note.arm_all",
            "Moves this arm for every item. Its rotation is set per item.");

    // Actions.
    static final Text RESET = Text.key("punchy.hand_editor.reset", "Reset");
    /**
     * The Ctrl+Z mentioned here is a promise made in text only; this class binds no keys.
     */
    static final Text RESET_TIP = Text.key("punchy.hand_editor.reset.tip",
            "Puts this pose back to how your resource packs set it. Ctrl+Z undoes it.");
    static final Text RESET_DONE = Text.key("punchy.hand_editor.reset.done", "Pose reset.");
    static final Text MIRROR = Text.key("punchy.hand_editor.mirror", "Mirror to other hand");
    static final Text MIRROR_TIP = Text.key("punchy.hand_editor.mirror.tip", "Copies this pose to the other hand, mirrored.");
    static final Text MIRRORED = Text.key("punchy.hand_editor.mirrored", "Copied to the other hand.");
    static final Text SAVE = Text.key("punchy.hand_editor.save", "Save");
    /**
     * Takes one argument, the name of the profile in use; SAVE_TIP_NEW takes none and is the text
     * for saving without one.
     */
    static final Text SAVE_TIP = Text.key("punchy.hand_editor.save.tip",
            "Saves your changes into the profile %s, the one in use on the F8 menu's Profiles page.");
    static final Text SAVE_TIP_NEW = Text.key("punchy.hand_editor.save.tip_new",
            "Saves your changes as a profile, with your settings, on the F8 menu's Profiles page. Without saving, leaving the editor puts the poses back.");
    static final Text DONE = Text.key("punchy.hand_editor.done", "Done");
    static final Text SAVE_AS_TITLE = Text.key("punchy.hand_editor.save_as.title", "New profile");
    static final Text NAME = Text.key("punchy.hand_editor.save_as.name", "Profile name");
    /**
     * The folder named in EXPORTED, dev_tuning_helper, is the one this tip says is opened, so the
     * two texts should agree.
     */
    static final Text EXPORT_TIP = Text.key("punchy.hand_editor.export.tip",
            "Export for pack makers: writes your changes and groups in the format of Punchy's tuning files and opens the folder.");
    /**
     * Takes one argument, the profile name that was written.
     */
    static final Text SAVED_AS = Text.key("punchy.hand_editor.saved", "Saved to %s.");
    static final Text SAVE_FAILED = Text.key("punchy.hand_editor.save_failed", "Could not save the profile.");
    static final Text EXPORTED = Text.key("punchy.hand_editor.exported", "Exported to the dev_tuning_helper folder.");
    static final Text EXPORT_FAILED = Text.key("punchy.hand_editor.export_failed", "Could not export the tuning helper.");

    /**
     * The four texts of the leave dialog: title, body, the confirm label and the label that stays
     * in the editor.
     */
    static final Text LEAVE_TITLE = Text.key("punchy.hand_editor.dialog.leave.title", "Leave without saving?");
    static final Text LEAVE_BODY = Text.key("punchy.hand_editor.dialog.leave.body",
            "Your changes are not saved to a profile. Leaving puts the poses back as they were.");
    static final Text LEAVE = Text.key("punchy.hand_editor.dialog.leave.confirm", "Leave");
    static final Text KEEP = Text.key("punchy.hand_editor.dialog.leave.keep", "Keep editing");

    /**
     * An item count label, singular for one item and plural otherwise.
     */
    static Text count(int size) {
        // Only a size of exactly 1 takes the fixed singular text: count(1) yields "1 item", while
        // count(3) fills TAG_COUNT to read "3 items", and 0 or a negative size also takes the
        // plural path, giving "0 items".
        return size == 1 ? TAG_COUNT_ONE : TAG_COUNT.withArgs(size);
    }
}
