/*
 * Builds the Mix Packs page: a tools row with a reset button and a caption naming the held item's
 * slot, then one choice row per mix slot the backend offers. rebuild runs once from the
 * constructor and again each time the page is entered. It removes and recreates the slot rows only
 * when the backend's slot ids differ from slotsShown; otherwise it just syncs the page. A choice
 * is stored through setMixSelection, and the era applies the maps at once when that succeeds.
 */
package punchy.client.menu.punchy;

import java.util.ArrayList;
import java.util.List;

import punchy.client.menu.api.MenuSpec;
import punchy.client.menu.api.Option;
import punchy.client.menu.api.TabSpec;
import punchy.client.menu.api.Text;
import punchy.client.menu.core.ui.Button;
import punchy.client.menu.core.ui.Page;
import punchy.client.menu.core.ui.Row;
import punchy.client.menu.core.ui.Ui;

/**
 * The Mix Packs tab: for each mix slot the animation packs offer, which pack's animation plays; and
 * a way back to the resource pack order. A choice applies at once.
 */
final class MixPage implements CustomPage {

    private static final Text RESET = Text.key("punchy.menu.mix.reset", "Use resource pack order");
    private static final Text RESET_DONE = Text.key("punchy.menu.mix.reset_done", "Every slot follows the resource pack order again.");
    private static final Text NONE = Text.key("punchy.menu.mix.none", "No animation pack offers a choice. Turn on more animation packs in Resource Packs.");
    private static final Text HELD = Text.key("punchy.menu.mix.held", "Your item uses: %s");
    private static final Text SLOT_DESC = Text.key("punchy.menu.mix.slot.desc", "The pack whose animation plays here.");
    /** The option of Punchy's own animations, which a slot has before any pack is chosen. */
    private static final String DEFAULT_OPTION = "punchy_default";

    private final PunchyMenu menu;
    private final TabSpec tab;
    private final Ui ui;
    private final Page page;
    private final FlowRow tools;
    private final Caption held;
    /**
     * Slot ids the current rows were built from; heldText also passes this list to heldSlot, so
     * the caption only names a slot that has a row.
     */
    private List<String> slotsShown = List.of();
    private final List<Row> slotRows = new ArrayList<>();

    MixPage(PunchyMenu menu, TabSpec tab) {
        this.menu = menu;
        this.tab = tab;
        this.ui = menu.ui();
        this.page = new Page(tab.fullId(), ui.tr(tab.label()), tab.subtitle() == null ? "" : ui.tr(tab.subtitle()), tab.icon());
        tools = page.addRow(new FlowRow("mix.tools"));
        Button reset = new Button("mix.reset", ui.tr(RESET), Button.Style.SECONDARY, this::resetOrder);
        tools.add(reset, reset::preferredWidth, () -> true);
        held = new Caption("mix.held", this::heldText, () -> false);
        // The caption is 4 wider than its text and is shown only while heldText is non-empty.
        tools.add(held, p -> p.width(heldText(), 0) + 4, () -> !heldText().isEmpty());
        rebuild();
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
        rebuild();
    }

    private String heldText() {
        String slot = menu.era().heldSlot(slotsShown);
        // Empty when no shown slot matches the held item; otherwise HELD with the slot's label
        // filled in.
        return slot == null ? "" : ui.tr(HELD.withArgs(label(slot)));
    }

    private String label(String slot) {
        String l = menu.backend().mixSlotLabel(slot);
        // Falls back to the raw slot id when the backend gives a null or blank label.
        return l == null || l.isBlank() ? slot : l;
    }

    /** Builds the slot rows again when the slots on offer changed (packs were turned on or off). */
    private void rebuild() {
        List<String> slots = menu.backend().mixSlotIds();
        // After any build, slotRows holds either the none section or one row per slot, so it is
        // never empty. The isEmpty test therefore only forces the first build, which would
        // otherwise be skipped when no slots are offered and both lists are empty.
        if (slots.equals(slotsShown) && !slotRows.isEmpty()) {
            page.sync();
            return;
        }
        // Keeps an unmodifiable copy to compare against on the next rebuild.
        slotsShown = List.copyOf(slots);
        for (Row r : slotRows) page.remove(r);
        slotRows.clear();
        // Used here only to make the choice row specs below.
        TabSpec rows = new MenuSpec().group("mix", Text.EMPTY, 0).tab("slots", Text.EMPTY, null);
        if (slots.isEmpty()) {
            slotRows.add(page.addRow(new Row.Section("mix.none", ui.tr(NONE))));
        }
        for (String slot : slots) {
            List<Option> options = new ArrayList<>();
            for (MixOption o : menu.backend().mixOptions(slot)) {
                // An option with a null label shows its id instead.
                options.add(Option.of(o.id(), Text.key("", o.label() == null ? o.id() : o.label())));
            }
            TabSpec.RowSpec spec = rows.choice(slot, Text.key("", label(slot)), SLOT_DESC,
                    () -> menu.backend().selectedMixOption(slot),
                    v -> {
                        // The era reapplies the maps only when the backend accepted the choice.
                        if (menu.backend().setMixSelection(slot, v)) menu.era().applyMaps();
                    }, options, DEFAULT_OPTION);
            slotRows.add(page.addRow(new Row.FromSpec(spec, null)));
        }
        page.sync();
        ui.invalidateLayout();
    }

    private void resetOrder() {
        menu.backend().resetMixToResourcePackOrder();
        // The reset records no undo entry; it only shows a message.
        menu.notifier().info(RESET_DONE);
    }
}
