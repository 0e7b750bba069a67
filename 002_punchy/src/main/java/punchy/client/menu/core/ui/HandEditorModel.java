package punchy.client.menu.core.ui;

import java.util.List;

import punchy.client.menu.core.ItemKey;

/**
 * What the hand editor reads and writes. The panel reaches the renderer's state only
 * through this interface.
 */
public interface HandEditorModel {

    /** Slot indices of the editable coordinates; {@link #COUNT} is how many there are. */
    int OFF_X = 0;
    int OFF_Y = 1;
    int OFF_Z = 2;
    int ROT_X = 3;
    int ROT_Y = 4;
    int ROT_Z = 5;
    int SCALE = 6;
    int PIVOT_X = 7;
    int PIVOT_Y = 8;
    int PIVOT_Z = 9;
    int COUNT = 10;

    /** Filters a raw name as it is typed into the maker's name box. */
    String groupName(String raw);

    /**
     * What stands against a save. {@code editing} is the group being edited, or null for
     * a new one.
     */
    GroupProblem checkGroup(String editing, String name, List<String> items);

    /** The items on offer to a group maker. */
    List<ItemChoice> items();

    /** Saves {@code editing} as {@code name} with {@code items}. */
    boolean saveGroup(String editing, String name, List<String> items);

    /** Deletes the group {@code name}. */
    boolean deleteGroup(String name);

    /** Which part of the hand setup an edit addresses. */
    enum Target {
        ITEM,
        ARM,
        LINE,
        MOD
    }

    /** Which layer an edit lands on: the held item alone, a tag, a group, or everything. */
    enum Scope {
        ITEM,
        TAG,
        GROUP,
        ALL
    }

    /** One tag an edit can be scoped to. */
    record Tag(String id, int size, boolean holdsItem) {}

    /** One group, with its size, whether it holds the current item, and where it came from. */
    record Group(String name, int size, boolean holdsItem, boolean fromPack, boolean own) {}

    /** An item offered to the group maker. */
    record ItemChoice(String id, String name) {}

    /** Why a group cannot be saved. */
    enum GroupProblem {
        NONE,
        NO_NAME,
        KIND_NAME,
        /** Another group already answers to this name. */
        TAKEN,
        NO_ITEMS
    }

    /** The item in a hand, for the editor's readout. */
    record Held(String id, String name, ItemKey icon, boolean rod) {
        public static final Held EMPTY = new Held(null, "", null, false);

        /** Whether the hand holds nothing. */
        public boolean empty() {
            return id == null;
        }
    }

    /** The bounds a coordinate runs between, and the step it moves by. */
    record Range(double min, double max, double step) {}

    /** Whether {@code (target, scope, slot)} can be edited at all. */
    boolean editable(Target target, Scope scope, int slot);

    /** The slider bounds of one coordinate. */
    Range range(Target target, int slot);

    boolean leftHanded();

    /** Current values for the given target and scope. */
    float[] read(Target target, Scope scope, String id, boolean offHand);

    /** Writes {@code values} for the given target and scope. */
    boolean write(Target target, Scope scope, String id, boolean offHand, float[] values, float[] baseline);

    /** The mirror action for the given target and scope, or null where there is none. */
    Runnable mirror(Target target, Scope scope, String id, boolean offHand);

    List<Tag> tags(String id);

    /** One tag's item ids. */
    List<String> tagItems(String tag);

    List<Group> groups(String id);

    /** One group's item ids. */
    List<String> groupItems(String name);

    /** What the given hand holds. */
    Held held(boolean offHand);

    /** The profile this editor edits. */
    String profileInUse();

    /** The name offered by default when saving. */
    String suggestedName();

    /** Saves under {@code title}, returning whether it succeeded. */
    boolean save(String title);

    String exportHelper();

    /** The values the pack itself carries for the given target and scope. */
    float[] packValues(Target target, Scope scope, String id, boolean offHand);

    /** Snapshots the current state as the session opens, so cancelling can restore it. */
    void captureBaseline();

    /** Restores the captured baseline. */
    void restoreBaseline();

    /** Forgets the captured baseline, as the editor closes. */
    void dropBaseline();
}
