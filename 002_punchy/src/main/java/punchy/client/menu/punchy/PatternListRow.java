/*
 * Draws one line per blacklist entry that is not a single item: the entry text on the left, then a
 * both-hands chip and a remove button aligned to the right. show rebuilds the children only when
 * the entry list changes, but refreshes every chip's selection from page.state() on each call.
 * Clicks go back to the BlacklistPage through setBoth and removeEntry. The chips and buttons are
 * created with empty labels, which syncSelf fills in with the translated text.
 */
package punchy.client.menu.punchy;

import java.util.ArrayList;
import java.util.List;

import punchy.client.menu.api.Text;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.ui.Button;
import punchy.client.menu.core.ui.Chip;
import punchy.client.menu.core.ui.Row;

/** The blacklist entries that are not one item (mod ids and patterns), each with its both-hands switch and a remove button. */
final class PatternListRow extends Row {

    private static final Text BOTH = Text.key("punchy.menu.blacklist.both", "Both hands");
    private static final Text REMOVE = Text.key("punchy.menu.blacklist.remove", "Remove");
    /**
     * Height of one entry line; preferredHeight is entries times this, so three entries give 54
     * and none gives 0.
     */
    static final int LINE_H = 18;

    private final BlacklistPage page;
    private List<String> entries = List.of();
    private final List<Chip> bothChips = new ArrayList<>();
    private final List<Button> removeButtons = new ArrayList<>();

    PatternListRow(BlacklistPage page) {
        super("blacklist.patterns");
        this.page = page;
    }

    @Override
    public String kind() {
        return "patterns";
    }

    @Override
    public String state() {
        return String.join(", ", entries);
    }

    List<String> entries() {
        return entries;
    }

    /** Shows these entries, with the page's current both-hands flags. */
    void show(List<String> next) {
        List<String> list = List.copyOf(next);
        if (!list.equals(entries)) {
            entries = list;
            clearChildren();
            bothChips.clear();
            removeButtons.clear();
            for (String entry : entries) {
                // The child ids include the entry text, so entries that differ get chip and button
                // ids that differ.
                Chip both = new Chip("blacklist.pattern.both." + entry, "", null);
                // The chip does not toggle itself; it asks the page to set the opposite of its
                // current selection.
                both.setOnClick(() -> page.setBoth(entry, !both.selected()));
                bothChips.add(add(both));
                removeButtons.add(add(new Button("blacklist.pattern.remove." + entry, "", Button.Style.TEXT,
                        () -> page.removeEntry(entry))));
            }
            if (ui != null) ui.invalidateLayout();
        }
        // This runs even when the list is unchanged, so flags changed elsewhere still reach the
        // chips; bothChips is in the same order as entries.
        for (int i = 0; i < entries.size(); i++) {
            bothChips.get(i).setSelected(page.state().both(entries.get(i)));
        }
    }

    @Override
    protected void syncSelf() {
        super.syncSelf();
        if (ui == null) return;
        for (Chip c : bothChips) c.setLabel(ui.tr(BOTH));
        for (Button b : removeButtons) b.setLabel(ui.tr(REMOVE));
    }

    @Override
    public int preferredHeight(Painter p, int width) {
        return entries.size() * LINE_H;
    }

    @Override
    protected void layoutChildren() {
        if (ui == null) return;
        Painter p = ui.painter();
        for (int i = 0; i < entries.size(); i++) {
            int ly = y + i * LINE_H + 1;
            Button remove = removeButtons.get(i);
            // Laid out right to left. The remove button, at least 48 wide, sits at the right edge,
            // and the chip, at least 64 wide or label width plus 12, sits 4 to its left. For
            // example, at x 0 and width 200 with a 48-wide button, the button starts at 152 and a
            // 64-wide chip starts at 84.
            int rw = Math.max(48, remove.preferredWidth(p));
            remove.setBounds(x + w - rw, ly, rw, LINE_H - 2);
            Chip both = bothChips.get(i);
            int bw = Math.max(64, p.width(ui.tr(BOTH), 0) + 12);
            both.setBounds(remove.x() - 4 - bw, ly, bw, LINE_H - 2);
        }
    }

    @Override
    protected void paint(Painter p) {
        for (int i = 0; i < entries.size(); i++) {
            int ly = y + i * LINE_H;
            // The entry text starts at x+4 and stops 4 before the chip, which removes 8 in all
            // from the gap.
            int room = bothChips.get(i).x() - x - 8;
            p.textFit(entries.get(i), x + 4, ly + (LINE_H - p.lineHeight()) / 2 + 1, room, p.theme().text(), 0);
        }
    }
}
