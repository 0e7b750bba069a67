/*
 * Builds a scrollable editor screen where each animation slot from PunchyAnimationManager gets a
 * row: a name button that expands or collapses per-type child rows, and a selector button that
 * cycles through the slot's pack options. A side or lower panel saves, loads, deletes and lists
 * mix profiles through MixProfileManager. The setup override computes the layout first, then
 * creates the profile panel, and then creates the rows. After any change, the rows are thrown away
 * and rebuilt from the manager's current state. Each row's unscrolled Y is kept in rowBaseY and
 * shifted by scrollOffset whenever scrolling changes. The profile list shows a window of
 * profileVisibleRows names starting at profileListScroll, and the whole panel can also slide
 * vertically by profilePanelScroll.
 */
package punchy.client.tuning;

import java.awt.Desktop;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import punchy.client.animation.PunchyAnimationManager;

public final class MixThePacksScreen extends Screen {
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_SPACING = 4;
    /**
     * Vertical pitch between row tops: 20 px of row plus 4 px gap, so row n starts 24·n px below
     * listTop before scrolling.
     */
    private static final int ROW_STEP = ROW_HEIGHT + ROW_SPACING;
    private static final int SCROLLBAR_WIDTH = 4;
    private static final int SCROLLBAR_GAP = 6;
    /**
     * Horizontal space kept free at the list's right edge. Together with SCROLLBAR_GAP it is
     * subtracted from rowWidth, so the row columns end 10 px before listRight and leave a 6 px gap
     * before the 4 px scrollbar strip.
     */
    private static final int SCROLLBAR_RESERVE = SCROLLBAR_WIDTH + SCROLLBAR_GAP;
    private static final int EXPANDED_CHILD_INSET = 10;
    private static final int MAX_PROFILE_ROWS = 6;
    private static final int PROFILE_ROW_HEIGHT = 14;
    private static final int PANEL_GAP = 12;

    private final Screen parent;
    /**
     * Slot ids whose type rows are shown. The setup method never clears this set, so expansions
     * survive a re-layout and every rebuildRows call.
     */
    private final Set<String> expandedSlots = new HashSet<>();
    /**
     * Parallel to rowBaseY: index i in both lists refers to the same row. Main rows and their
     * child rows are interleaved in display order.
     */
    private final List<RowEntry> rows = new ArrayList<>();
    private final List<Integer> rowBaseY = new ArrayList<>();
    /**
     * Every button owned by rows, two per row. These are removed from the screen before each
     * rebuild so that stale buttons do not linger.
     */
    private final List<AbstractWidget> rowWidgets = new ArrayList<>();
    /**
     * A fixed pool of profileVisibleRows buttons. Their labels and visibility are reassigned as
     * the profile list scrolls, instead of creating one button per profile.
     */
    private final List<Button> profileRowButtons = new ArrayList<>();
    private List<String> profiles = List.of();

    private Button doneButton;
    private Button resetOrderButton;

    private EditBox profileNameBox;
    private Button saveProfileButton;
    private Button loadProfileButton;
    private Button deleteProfileButton;
    private Button openProfilesButton;
    /**
     * Index into profiles, or -1 when nothing is selected (for example, when the list is empty).
     */
    private int selectedProfile = -1;
    /**
     * Index of the first profile shown in the list window, clamped to 0..max(0, profiles.size() -
     * profileVisibleRows).
     */
    private int profileListScroll = 0;
    private String statusMessage = "";

    /**
     * Pixel scroll of the slot list, kept within 0..maxScroll by recalcScroll and the scroll
     * handlers.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;

    private int listLeft = 0;
    private int listRight = 0;
    private int listTop = 0;
    private int listBottom = 0;
    private int containerLeft = 0;
    private int containerTop = 0;
    private int containerRight = 0;
    private int containerBottom = 0;
    private int selectorWidth = 0;
    private int rowWidth = 0;

    private int profilePanelX = 0;
    private int profilePanelW = 0;
    private int profilePanelTop = 0;
    private int profilesTitleX = 0;
    private int profilesTitleY = 0;
    private int profileListX = 0;
    private int profileListY = 0;
    private int profileListW = 0;
    private int profileListH = 0;
    private int profileVisibleRows = MAX_PROFILE_ROWS;

    private int profilePanelScroll = 0;
    private int profilePanelMaxScroll = 0;
    /**
     * True when the profile panel is stacked under the slot list instead of beside it.
     */
    private boolean compactLayout = false;

    /**
     * One displayed row. entryType is null and child is false for a slot's main row. For an
     * expanded type row, entryType holds the type id and child is true.
     */
    private record RowEntry(
            String slotId,
            String entryType,
            boolean child,
            Button nameButton,
            Button selectorButton
    ) {}

    public MixThePacksScreen(Screen parent) {
        super(Component.m_237115_("punchy.mixpacks.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Drops every widget before re-adding them, so the cached lists are also cleared;
        // otherwise they would point at buttons no longer on screen.
        this.m_169413_();
        this.rows.clear();
        this.rowBaseY.clear();
        this.rowWidgets.clear();
        this.profileRowButtons.clear();
        this.scrollOffset = 0;

        // Fits a container of at most 760×520 inside the screen, centred. For a 1000×600 screen:
        // safeWidth 952 and safeHeight 580 give a 760×520 container at left 120, top 40.
        int outerPadding = 24;
        int safeWidth = Math.max(420, this.f_96543_ - (outerPadding * 2));
        int safeHeight = Math.max(300, this.f_96544_ - 20);
        int containerWidth = Math.min(760, safeWidth);
        int containerHeight = Math.min(520, safeHeight);
        int containerLeft = (this.f_96543_ - containerWidth) / 2;
        int containerTop = (this.f_96544_ - containerHeight) / 2;
        int containerRight = containerLeft + containerWidth;
        int containerBottom = containerTop + containerHeight;

        this.containerLeft = containerLeft;
        this.containerTop = containerTop;
        this.containerRight = containerRight;
        this.containerBottom = containerBottom;

        // The profile panel takes a third of the container width, clamped to 220..300. At width
        // 760 this gives 253.
        this.profilePanelW = Mth.m_14045_(containerWidth / 3, 220, 300);
        int contentTop = containerTop + 36;
        int contentBottom = containerBottom - 48;
        int estimatedProfileHeight = 210;

        this.listLeft = containerLeft + 14;
        int listGap = PANEL_GAP;
        int twoColumnLeftWidth = containerWidth - profilePanelW - listGap;
        // Chooses the stacked layout when the list column beside the panel would be under 300 px
        // wide, or when the content area is shorter than the panel needs. At width 760: 760-253-12
        // = 495, so two columns are used. At width 420 the panel is clamped to 220 and 420-220-12
        // = 188, so the stacked layout is used.
        this.compactLayout = twoColumnLeftWidth < 300 || (contentBottom - contentTop) < estimatedProfileHeight;

        if (this.compactLayout) {
            this.profilePanelX = containerLeft + 14;
            this.profilePanelW = containerWidth - 28;
            this.listRight = containerRight - 14;
            this.listTop = contentTop;
            // Stacked: the panel sits 210 px above the content bottom but at least 120 px below
            // the content top, and the list ends 8 px above it.
            this.profilePanelTop = Math.max(contentTop + 120, contentBottom - estimatedProfileHeight);
            this.listBottom = this.profilePanelTop - 8;
            // Guarantees the list at least 80 px of height, pushing the panel down to keep the 8
            // px gap.
            if (this.listBottom < this.listTop + 80) {
                this.listBottom = this.listTop + 80;
                this.profilePanelTop = this.listBottom + 8;
            }
        } else {
            this.profilePanelX = containerRight - 14 - profilePanelW;
            this.profilePanelTop = contentTop;
            this.listRight = profilePanelX - listGap;
            this.listTop = contentTop;
            this.listBottom = contentBottom;
        }

        // Selector width is a third of the list width, bounded to 96..150 (the outer 92 floor
        // never binds). In the 760-wide layout the list is 467 px, so 155 is capped to 150 and
        // rowWidth becomes 467-150-6-10 = 301.
        this.selectorWidth = Math.max(92, Math.min(150, Math.max(96, (listRight - listLeft) / 3)));
        this.rowWidth = Math.max(100, listRight - listLeft - selectorWidth - SCROLLBAR_GAP - SCROLLBAR_RESERVE);

        this.resetOrderButton = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("punchy.mixpacks.reset_resourcepack_order"),
                        button -> {
                            // Resets the selections, then rebuilds so every label reflects the
                            // reset order, and clears any old profile status text.
                            PunchyAnimationManager.resetMixPacksToResourcePackOrder();
                            rebuildRows();
                            this.statusMessage = "";
                        })
                .m_252794_(containerLeft + 14, containerBottom - 30).m_253046_(190, 20)
                .m_253136_());

        // Done returns to the parent screen through the close override.
        this.doneButton = this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> m_7379_())
                .m_252794_(containerRight - 88, containerBottom - 30).m_253046_(70, 20)
                .m_253136_());

        // Order matters here. recalcProfilePanelScroll reads the open-folder button's position, so
        // it must follow panel creation. refreshProfiles labels the pooled row buttons, so it
        // needs them created first.
        initProfilesPanel();
        recalcProfilePanelScroll();

        refreshProfiles(true);
        rebuildRows();
    }

    /**
     * Places the profile list, name box and four action buttons top-down from profilePanelTop,
     * then creates the pooled row buttons. All Y positions are unscrolled, and later shifts go
     * through setProfilePanelScroll.
     */
    private void initProfilesPanel() {
        this.profilesTitleX = profilePanelX;
        this.profilesTitleY = profilePanelTop - 14;
        this.profileListX = profilePanelX;
        this.profileListY = profilePanelTop;
        this.profileListW = profilePanelW;
        int profileBottomLimit = containerBottom - 48;
        // Reserves 108 px below the list for the name box and buttons, then fits as many 14 px
        // rows as possible, clamped to 2..6. For example, top 76 and limit 512 give
        // (512-76-108)/14 = 23, which is clamped to 6, so the list height is 84.
        int maxRowsFit = (profileBottomLimit - profilePanelTop - 108) / PROFILE_ROW_HEIGHT;
        this.profileVisibleRows = Mth.m_14045_(maxRowsFit, 2, MAX_PROFILE_ROWS);
        this.profileListH = profileVisibleRows * PROFILE_ROW_HEIGHT;

        this.profileNameBox = this.m_142416_(new EditBox(
                this.f_96547_,
                profilePanelX,
                profileListY + profileListH + 6,
                profilePanelW,
                20,
                Component.m_237115_("punchy.tuning.ui.profile_name")
        ));
        this.profileNameBox.m_94199_(64);

        // Save and load share one line with a 4 px gap. At width 253, save gets 124 px and load
        // gets 253-124-4 = 125 px, so together they fill the width exactly.
        int halfW = (profilePanelW - 4) / 2;
        this.saveProfileButton = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("punchy.tuning.ui.save_profile"),
                        button -> {
                            String name = profileNameBox.m_94155_();
                            // A blank name falls back to "mix_profile", and that name is written
                            // back into the box so the user sees what was saved.
                            if (name == null || name.isBlank()) {
                                name = "mix_profile";
                                profileNameBox.m_94144_(name);
                            }
                            boolean ok = MixProfileManager.saveCurrentAs(name);
                            statusMessage = ok
                                    ? Component.m_237110_("punchy.tuning.ui.status.profile_saved", name).getString()
                                    : Component.m_237115_("punchy.tuning.ui.status.profile_save_failed").getString();
                            // Passing true re-derives the selection, preferring the active
                            // profile, so the newly saved profile can become the selected one.
                            refreshProfiles(true);
                            rebuildRows();
                        })
                .m_252794_(profilePanelX, profileNameBox.m_252907_() + 24).m_253046_(halfW, 20)
                .m_253136_());

        this.loadProfileButton = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("punchy.tuning.ui.load_profile"),
                        button -> {
                            String name = selectedProfileName();
                            // Short-circuit: with no selection the manager is never called and the
                            // failure status is shown.
                            boolean ok = name != null && MixProfileManager.loadProfile(name);
                            statusMessage = ok
                                    ? Component.m_237110_("punchy.tuning.ui.status.profile_loaded", name).getString()
                                    : Component.m_237115_("punchy.tuning.ui.status.profile_load_failed").getString();
                            // false keeps the user's current selection as long as it is still in
                            // range after reloading the list.
                            refreshProfiles(false);
                            rebuildRows();
                        })
                .m_252794_(profilePanelX + halfW + 4, profileNameBox.m_252907_() + 24).m_253046_(profilePanelW - halfW - 4, 20)
                .m_253136_());

        this.deleteProfileButton = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("punchy.tuning.ui.delete_profile"),
                        button -> {
                            String name = selectedProfileName();
                            boolean ok = name != null && MixProfileManager.deleteProfile(name);
                            statusMessage = ok
                                    ? Component.m_237110_("punchy.tuning.ui.status.profile_deleted", name).getString()
                                    : Component.m_237115_("punchy.tuning.ui.status.profile_delete_failed").getString();
                            // Only the profile list is refreshed here; slot rows are left as they
                            // are.
                            refreshProfiles(true);
                        })
                .m_252794_(profilePanelX, profileNameBox.m_252907_() + 46).m_253046_(profilePanelW, 20)
                .m_253136_());

        this.openProfilesButton = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("punchy.tuning.ui.open_profiles_folder"),
                        button -> {
                            boolean ok = openProfilesFolder();
                            statusMessage = ok
                                    ? Component.m_237115_("punchy.tuning.ui.status.profiles_folder_opened").getString()
                                    : Component.m_237115_("punchy.tuning.ui.status.profiles_folder_open_failed").getString();
                        })
                .m_252794_(profilePanelX, profileNameBox.m_252907_() + 68).m_253046_(profilePanelW, 20)
                .m_253136_());

        // Each lambda captures the visible row position, not a profile index, so the same button
        // selects a different profile after the list scrolls.
        for (int i = 0; i < profileVisibleRows; i++) {
            final int row = i;
            Button rowButton = this.m_142416_(Button.m_253074_(Component.m_237119_(), button -> selectProfileAtVisibleRow(row))
                    .m_252794_(profileListX, profileListY + (i * PROFILE_ROW_HEIGHT)).m_253046_(profileListW, PROFILE_ROW_HEIGHT)
                    .m_253136_());
            profileRowButtons.add(rowButton);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background layers are drawn before the superclass pass so that widgets draw over them;
        // titles and status text are drawn after, on top.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xA0000000);
        graphics.m_280509_(containerLeft, containerTop, containerRight, containerBottom, 0xFF11161A);
        graphics.m_280509_(containerLeft, containerTop, containerRight, containerTop + 1, 0xFF2A3238);
        graphics.m_280509_(containerLeft, containerBottom - 1, containerRight, containerBottom, 0xFF2A3238);
        graphics.m_280509_(containerLeft, containerTop, containerLeft + 1, containerBottom, 0xFF2A3238);
        graphics.m_280509_(containerRight - 1, containerTop, containerRight, containerBottom, 0xFF2A3238);
        graphics.m_280509_(profileListX, profileListY, profileListX + profileListW, profileListY + profileListH, 0x550E1318);
        int profileBorder = 0xFF3A454D;
        graphics.m_280509_(profileListX, profileListY, profileListX + profileListW, profileListY + 1, profileBorder);
        graphics.m_280509_(profileListX, profileListY + profileListH - 1, profileListX + profileListW, profileListY + profileListH, profileBorder);
        graphics.m_280509_(profileListX, profileListY, profileListX + 1, profileListY + profileListH, profileBorder);
        graphics.m_280509_(profileListX + profileListW - 1, profileListY, profileListX + profileListW, profileListY + profileListH, profileBorder);
        // Group boxes go under the row buttons, which the superclass pass draws.
        drawExpandedTypeGroups(graphics);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        graphics.m_280430_(this.f_96547_, this.f_96539_, containerLeft + 14, containerTop + 10, 0xFFFFFF);
        graphics.m_280430_(
                this.f_96547_,
                Component.m_237110_("punchy.mixpacks.subtitle", rows.size()),
                containerLeft + 14,
                containerTop + 22,
                0xA8B4BE
        );
        graphics.m_280430_(this.f_96547_, Component.m_237115_("punchy.tuning.ui.profiles"), profilesTitleX, profilesTitleY, 0xFFFFFF);
        // Status text sits 42 px above the container bottom, below the profile panel's lower limit
        // of 48 px.
        graphics.m_280488_(this.f_96547_, statusMessage == null ? "" : statusMessage, profilesTitleX, containerBottom - 42, 0xA8FFB0);

        drawScrollbar(graphics);
    }

    /**
     * Draws one framed box around each run of consecutive child rows that share a slot id. For
     * rows [A, A:x, A:y, B], the run is indices 1..2; the box spans rowBaseY[1]-scroll-3 to
     * rowBaseY[2]-scroll+20+3, clipped to the list's top and bottom.
     */
    private void drawExpandedTypeGroups(GuiGraphics graphics) {
        if (rows.isEmpty()) {
            return;
        }

        int contentLeft = listLeft;
        // Spans the name column, the gap and the selector column, ending where the row columns
        // end, before the scrollbar reserve.
        int contentRight = listLeft + rowWidth + SCROLLBAR_GAP + selectorWidth;

        int i = 0;
        while (i < rows.size()) {
            RowEntry row = rows.get(i);
            if (!row.child()) {
                i++;
                continue;
            }

            String slotId = row.slotId();
            int start = i;
            int end = i;
            // Extends the run while the next row is also a child of the same slot. The outer loop
            // then resumes just past the run.
            while ((end + 1) < rows.size()) {
                RowEntry next = rows.get(end + 1);
                if (!next.child() || !slotId.equals(next.slotId())) {
                    break;
                }
                end++;
            }

            int startY = rowBaseY.get(start) - scrollOffset;
            int endY = rowBaseY.get(end) - scrollOffset + ROW_HEIGHT;
            int padX = 0;
            int padTop = 3;
            int padBottom = 3;

            int boxLeft = contentLeft - padX;
            int boxRight = contentRight + padX;
            int boxTop = Math.max(listTop, startY - padTop);
            int boxBottom = Math.min(listBottom, endY + padBottom);

            // A run scrolled completely outside the list clips to an empty or inverted box and is
            // skipped.
            if (boxBottom > boxTop) {
                int fillColor = 0x33131B22;
                int borderColor = 0xAA3A4A56;
                graphics.m_280509_(boxLeft, boxTop, boxRight, boxBottom, fillColor);
                graphics.m_280509_(boxLeft, boxTop, boxRight, boxTop + 1, borderColor);
                graphics.m_280509_(boxLeft, boxBottom - 1, boxRight, boxBottom, borderColor);
                graphics.m_280509_(boxLeft, boxTop, boxLeft + 1, boxBottom, borderColor);
                graphics.m_280509_(boxRight - 1, boxTop, boxRight, boxBottom, borderColor);
            }

            i = end + 1;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left-button press on the scrollbar strip jumps the scroll position to the pointer and
        // consumes the click. Every other press goes to the widgets.
        if (button == 0 && isMouseOverList(mouseX, mouseY) && isMouseOverScrollBar(mouseX, mouseY)) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double verticalAmount) {
        // A zero amount is passed straight to the default handling.
        if (verticalAmount == 0.0D) {
            return super.m_6050_(mouseX, mouseY, verticalAmount);
        }

        // The profile list is checked before the panel that contains it. Here each wheel notch
        // moves one name, using only the sign, and the row buttons are relabelled.
        if (isMouseOverProfileList(mouseX, mouseY)) {
            int maxListScroll = Math.max(0, profiles.size() - profileVisibleRows);
            profileListScroll = Mth.m_14045_(profileListScroll - (int) Math.signum(verticalAmount), 0, maxListScroll);
            updateProfileRowButtons();
            return true;
        }

        if (isMouseOverProfilePanel(mouseX, mouseY) && profilePanelMaxScroll > 0) {
            // The panel scrolls 16 px per unit of wheel movement. A positive amount lowers the
            // scroll value, which moves content down.
            int delta = (int) Math.round(verticalAmount * 16.0D);
            setProfilePanelScroll(Mth.m_14045_(profilePanelScroll - delta, 0, profilePanelMaxScroll));
            return true;
        }

        if (isMouseOverList(mouseX, mouseY) && maxScroll > 0) {
            // The slot list scrolls one row pitch per unit. For example, an amount of -1 adds 24
            // px, clamped to maxScroll, and the buttons are then repositioned.
            int delta = (int) Math.round(verticalAmount * ROW_STEP);
            scrollOffset = Mth.m_14045_(scrollOffset - delta, 0, maxScroll);
            updateRowVisibility();
            return true;
        }

        return super.m_6050_(mouseX, mouseY, verticalAmount);
    }

    @Override
    public void m_7379_() {
        // Switches back to the screen that opened this one, when the screen has a client
        // reference.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    private void recalcScroll() {
        // Total content height excludes the spacing after the last row. With 25 rows: 25·24-4 =
        // 596; with a 436 px viewport, maxScroll is 160. The current offset is re-clamped so that
        // collapsing rows cannot leave it past the end.
        int totalHeight = rows.isEmpty() ? 0 : (rows.size() * ROW_STEP) - ROW_SPACING;
        int viewport = Math.max(0, listBottom - listTop);
        maxScroll = Math.max(0, totalHeight - viewport);
        scrollOffset = Mth.m_14045_(scrollOffset, 0, maxScroll);
    }

    private void rebuildRows() {
        // rowWidgets is only filled together with rows, so an empty row list means there is
        // nothing to remove.
        if (!this.rows.isEmpty()) {
            for (AbstractWidget widget : this.rowWidgets) {
                this.m_169411_(widget);
            }
        }

        this.rows.clear();
        this.rowBaseY.clear();
        this.rowWidgets.clear();
        // Rows are appended in slot order, and each slot's type rows follow immediately after it.
        // The row's index in rows fixes its base Y, so this order is also the on-screen order.
        List<String> slotIds = PunchyAnimationManager.getMixPackAnimationNames();
        for (String slotId : slotIds) {
            addMainRow(slotId);
            if (expandedSlots.contains(slotId)) {
                addTypeRows(slotId);
            }
        }
        // Scroll is clamped before positions are applied, which keeps the user's scroll offset
        // across a rebuild whenever it is still in range.
        recalcScroll();
        updateRowVisibility();
    }

    private void addMainRow(String slotId) {
        List<PunchyAnimationManager.PackOption> options = PunchyAnimationManager.getMixPackOptions(slotId);
        List<String> expandableTypes = PunchyAnimationManager.getMixPackExpandableEntryTypes(slotId);
        String selectedId = PunchyAnimationManager.getSelectedMixPackOption(slotId);
        int index = selectedIndex(options, selectedId);
        // Base Y comes from the current row count, so the row must be added to rows after this
        // computation and before the next row is built.
        int y = listTop + (rows.size() * ROW_STEP);
        String friendlyName = PunchyAnimationManager.getMixPackEntryLabel(slotId);
        boolean hasChildren = !expandableTypes.isEmpty();
        boolean expanded = hasChildren && expandedSlots.contains(slotId);
        // The prefix marks expandable slots: "v " when open, "> " when closed, and two spaces when
        // the slot has no type rows.
        String prefix = hasChildren ? (expanded ? "v " : "> ") : "  ";

        Button nameButton = this.m_142416_(Button.m_253074_(
                        Component.m_237113_(prefix + friendlyName),
                        button -> {
                            // hasChildren is captured when the row is built, so clicks on a slot
                            // without type rows do nothing.
                            if (!hasChildren) {
                                return;
                            }
                            if (expandedSlots.contains(slotId)) {
                                expandedSlots.remove(slotId);
                            } else {
                                expandedSlots.add(slotId);
                            }
                            rebuildRows();
                        })
                .m_252794_(listLeft, y).m_253046_(rowWidth, ROW_HEIGHT)
                .m_253136_());

        Button selectorButton = this.m_142416_(Button.m_253074_(
                        Component.m_237113_(optionLabel(options, index)),
                        button -> {
                            // Reads the selection at click time rather than using the index
                            // captured at build time, then moves to the next option with
                            // wrap-around. With 3 options and current index 2, the next is 0. If
                            // the stored id is not among the options, selectedIndex reports 0, so
                            // the click goes to index 1.
                            String current = PunchyAnimationManager.getSelectedMixPackOption(slotId);
                            int currentIndex = selectedIndex(options, current);
                            int nextIndex = options.isEmpty() ? -1 : (currentIndex + 1) % options.size();
                            if (nextIndex >= 0) {
                                PunchyAnimationManager.PackOption next = options.get(nextIndex);
                                PunchyAnimationManager.selectMixPackOption(slotId, next.optionId());
                                rebuildRows();
                            }
                        })
                .m_252794_(listLeft + rowWidth + SCROLLBAR_GAP, y).m_253046_(selectorWidth, ROW_HEIGHT)
                .m_253136_());

        rows.add(new RowEntry(slotId, null, false, nameButton, selectorButton));
        rowBaseY.add(y);
        rowWidgets.add(nameButton);
        rowWidgets.add(selectorButton);
    }

    private void addTypeRows(String slotId) {
        List<String> types = PunchyAnimationManager.getMixPackExpandableEntryTypes(slotId);
        for (String typeId : types) {
            List<PunchyAnimationManager.PackOption> typeOptions = PunchyAnimationManager.getMixPackTypeOptions(slotId, typeId);
            boolean hasExplicitOverride = PunchyAnimationManager.hasExplicitMixPackTypeOption(slotId, typeId);
            // Without an explicit per-type choice, the child row shows the slot's main selection,
            // so the type appears to inherit it.
            String selectedType = hasExplicitOverride
                    ? PunchyAnimationManager.getSelectedMixPackTypeOption(slotId, typeId)
                    : PunchyAnimationManager.getSelectedMixPackOption(slotId);
            int typeIndex = selectedIndex(typeOptions, selectedType);
            int childY = listTop + (rows.size() * ROW_STEP);
            // Because rowWidth is at least 100, rowWidth/8 is at least 12, so this always comes
            // out to 10.
            int childInset = Math.min(EXPANDED_CHILD_INSET, Math.max(4, rowWidth / 8));
            int childNameX = listLeft + childInset;
            // Example: rowWidth 301 with inset 10 gives a 281 px name button. The floor of 80
            // keeps it usable on narrow lists.
            int childNameWidth = Math.max(80, rowWidth - (childInset * 2));
            // The child selector is shifted left by the inset so that its right edge stays inside
            // the group box drawn around the run.
            int childSelectorX = listLeft + rowWidth + SCROLLBAR_GAP - childInset;

            String typeLabel = "  - " + prettyTypeLabel(typeId);
            Button childNameButton = this.m_142416_(Button.m_253074_(Component.m_237113_(typeLabel), button -> {
                    })
                    .m_252794_(childNameX, childY).m_253046_(childNameWidth, ROW_HEIGHT)
                    .m_253136_());
            // The child name is only a label: the handler is empty, and this flag is turned off
            // here and kept off by updateRowVisibility.
            childNameButton.f_93623_ = false;

            Button childSelectorButton = this.m_142416_(Button.m_253074_(
                            Component.m_237113_(optionLabel(typeOptions, typeIndex)),
                            button -> {
                                // Resolves the current value the same way the row was built
                                // (explicit choice, otherwise inherited), so the first click moves
                                // to the option after the inherited one and stores it through
                                // selectMixPackTypeOption.
                                boolean explicitOverride = PunchyAnimationManager.hasExplicitMixPackTypeOption(slotId, typeId);
                                String currentType = explicitOverride
                                        ? PunchyAnimationManager.getSelectedMixPackTypeOption(slotId, typeId)
                                        : PunchyAnimationManager.getSelectedMixPackOption(slotId);
                                int currentTypeIndex = selectedIndex(typeOptions, currentType);
                                int nextTypeIndex = typeOptions.isEmpty() ? -1 : (currentTypeIndex + 1) % typeOptions.size();
                                if (nextTypeIndex >= 0) {
                                    PunchyAnimationManager.PackOption next = typeOptions.get(nextTypeIndex);
                                    PunchyAnimationManager.selectMixPackTypeOption(slotId, typeId, next.optionId());
                                    rebuildRows();
                                }
                            })
                    .m_252794_(childSelectorX, childY).m_253046_(selectorWidth, ROW_HEIGHT)
                    .m_253136_());

            rows.add(new RowEntry(slotId, typeId, true, childNameButton, childSelectorButton));
            rowBaseY.add(childY);
            rowWidgets.add(childNameButton);
            rowWidgets.add(childSelectorButton);
        }
    }

    /**
     * Moves every row button to its base Y minus the scroll. A row counts as visible when any part
     * of it overlaps the list. For listTop 76, a row at y 60 stays shown because 60+20 > 76, while
     * a row at y 56 is hidden because 76 is not greater than 76.
     */
    private void updateRowVisibility() {
        for (int i = 0; i < rows.size(); i++) {
            RowEntry row = rows.get(i);
            int base = rowBaseY.get(i);
            int y = base - scrollOffset;

            row.nameButton().m_253211_(y);
            row.selectorButton().m_253211_(y);

            boolean visible = y + ROW_HEIGHT > listTop && y < listBottom;
            row.nameButton().f_93624_ = visible;
            // Child name buttons stay inactive even when shown, matching their empty click
            // handler.
            row.nameButton().f_93623_ = visible && !row.child();
            row.selectorButton().f_93624_ = visible;
            row.selectorButton().f_93623_ = visible;
        }
    }

    private void drawScrollbar(GuiGraphics graphics) {
        // With no overflow the bar is omitted. Past this check maxScroll > 0 implies at least one
        // row, so totalHeight below is positive.
        if (maxScroll <= 0) {
            return;
        }

        int barX = listRight - SCROLLBAR_WIDTH;
        int barTop = listTop;
        int barBottom = listBottom;
        graphics.m_280509_(barX, barTop, barX + SCROLLBAR_WIDTH, barBottom, 0x55101920);

        int trackHeight = Math.max(1, barBottom - barTop);
        int totalHeight = (rows.size() * ROW_STEP) - ROW_SPACING;
        // The thumb is proportional to the visible fraction, with a minimum of 10 px. Example:
        // track 436, content 596 gives 319 px; thumbMax 117; at scroll 80 of 160 the thumb sits
        // round(58.5) = 59 px down.
        int thumbHeight = Math.max(10, Math.round(trackHeight * ((float) (listBottom - listTop) / totalHeight)));
        int thumbMax = trackHeight - thumbHeight;
        int thumbOffset = maxScroll == 0 ? 0 : Math.round(thumbMax * ((float) scrollOffset / maxScroll));
        int thumbTop = barTop + thumbOffset;

        graphics.m_280509_(barX, thumbTop, barX + SCROLLBAR_WIDTH, Math.min(barBottom, thumbTop + thumbHeight), 0xFFD4DADF);
    }

    private boolean isMouseOverList(double x, double y) {
        return x >= listLeft && x <= listRight && y >= listTop && y <= listBottom;
    }

    /**
     * The hit zone is the 4 px strip at the list's right edge, where drawScrollbar paints the bar.
     */
    private boolean isMouseOverScrollBar(double x, double y) {
        int barX = listRight - SCROLLBAR_WIDTH;
        return x >= barX && x <= listRight && y >= listTop && y <= listBottom;
    }

    private boolean isMouseOverProfileList(double x, double y) {
        return x >= profileListX && x <= profileListX + profileListW
                && y >= profileListY && y <= profileListY + profileListH;
    }

    /**
     * Spans from just above the profiles title down to the same containerBottom-48 limit used for
     * the panel's scroll range. Because profilesTitleY moves with panel scrolling, the zone
     * follows the content.
     */
    private boolean isMouseOverProfilePanel(double x, double y) {
        int top = profilesTitleY - 2;
        int bottom = containerBottom - 48;
        return x >= profilePanelX && x <= profilePanelX + profilePanelW
                && y >= top && y <= bottom;
    }

    /**
     * Maps the pointer's position on the track straight to a scroll offset, truncating. For
     * example, a click halfway down with maxScroll 160 gives 80. The thumb position is not used,
     * so the thumb jumps to the click point.
     */
    private void updateScrollFromMouse(double mouseY) {
        int trackHeight = listBottom - listTop;
        if (trackHeight <= 0) return;
        float ratio = (float) ((mouseY - listTop) / trackHeight);
        ratio = Mth.m_14036_(ratio, 0.0F, 1.0F);
        scrollOffset = (int) (ratio * maxScroll);
        updateRowVisibility();
    }

    private void recalcProfilePanelScroll() {
        // Reset to 0 because the panel widgets were just created at unscrolled positions. The
        // range is how far the open-folder button's bottom extends past the containerBottom-48
        // limit; it is 0 when everything fits.
        profilePanelScroll = 0;
        int viewportBottom = containerBottom - 48;
        int contentBottom = openProfilesButton.m_252907_() + openProfilesButton.m_93694_();
        profilePanelMaxScroll = Math.max(0, contentBottom - viewportBottom);
    }

    /**
     * Moves the title, the list origin and every panel widget by the opposite of the scroll
     * change. Shifts are incremental, so all panel scroll changes must come through here to keep
     * the positions consistent. Example: going from 0 to 16 shifts everything up 16 px.
     */
    private void setProfilePanelScroll(int newValue) {
        int clamped = Mth.m_14045_(newValue, 0, profilePanelMaxScroll);
        if (clamped == profilePanelScroll) {
            return;
        }

        int delta = clamped - profilePanelScroll;
        profilePanelScroll = clamped;
        int shift = -delta;

        profilesTitleY += shift;
        profileListY += shift;

        profileNameBox.m_253211_(profileNameBox.m_252907_() + shift);
        saveProfileButton.m_253211_(saveProfileButton.m_252907_() + shift);
        loadProfileButton.m_253211_(loadProfileButton.m_252907_() + shift);
        deleteProfileButton.m_253211_(deleteProfileButton.m_252907_() + shift);
        openProfilesButton.m_253211_(openProfilesButton.m_252907_() + shift);

        for (Button rowButton : profileRowButtons) {
            rowButton.m_253211_(rowButton.m_252907_() + shift);
        }
    }

    /**
     * Reloads the names and re-clamps the list window. An empty list clears the selection and the
     * name box and hides every row button.
     */
    private void refreshProfiles(boolean clampSelection) {
        profiles = MixProfileManager.listProfiles();
        profileListScroll = Mth.m_14045_(profileListScroll, 0, Math.max(0, profiles.size() - profileVisibleRows));
        if (profiles.isEmpty()) {
            selectedProfile = -1;
            if (profileNameBox != null) {
                profileNameBox.m_94144_("");
            }
            updateProfileRowButtons();
            return;
        }

        // The selection is re-picked when it is out of range or when the caller asks. The active
        // profile is preferred; otherwise -1 becomes 0 and any other value is clamped. Example:
        // selection 5, three names, no active profile: the result is 2.
        if (selectedProfile < 0 || selectedProfile >= profiles.size() || clampSelection) {
            String active = MixProfileManager.getActiveProfileName();
            if (active != null) {
                int activeIndex = profiles.indexOf(active);
                if (activeIndex >= 0) {
                    selectedProfile = activeIndex;
                }
            }

            if (selectedProfile < 0) {
                selectedProfile = 0;
            } else {
                selectedProfile = Mth.m_14045_(selectedProfile, 0, profiles.size() - 1);
            }
        }

        ensureSelectedVisibleInProfileList();

        String selected = selectedProfileName();
        // Overwrites whatever was typed in the name box with the selected name.
        if (profileNameBox != null && selected != null && !selected.isBlank()) {
            profileNameBox.m_94144_(selected);
        }
        updateProfileRowButtons();
    }

    /**
     * Scrolls the list window only as far as needed to show the selection. With 6 visible rows,
     * scroll 0 and selection 8, the scroll becomes 3, which shows names 3..8.
     */
    private void ensureSelectedVisibleInProfileList() {
        if (selectedProfile < 0) {
            return;
        }

        int maxScroll = Math.max(0, profiles.size() - profileVisibleRows);
        if (selectedProfile < profileListScroll) {
            profileListScroll = selectedProfile;
        } else if (selectedProfile >= profileListScroll + profileVisibleRows) {
            profileListScroll = selectedProfile - profileVisibleRows + 1;
        }
        profileListScroll = Mth.m_14045_(profileListScroll, 0, maxScroll);
    }

    private void updateProfileRowButtons() {
        // Button i shows profile profileListScroll+i. Buttons past the end of the list are hidden,
        // disabled and blanked, and the selected name is prefixed with "> ".
        for (int i = 0; i < profileRowButtons.size(); i++) {
            Button rowButton = profileRowButtons.get(i);
            int index = profileListScroll + i;
            if (index < 0 || index >= profiles.size()) {
                rowButton.f_93624_ = false;
                rowButton.f_93623_ = false;
                rowButton.m_93666_(Component.m_237119_());
                continue;
            }

            String name = profiles.get(index);
            boolean selected = index == selectedProfile;

            rowButton.f_93624_ = true;
            rowButton.f_93623_ = true;
            rowButton.m_93666_(Component.m_237113_((selected ? "> " : "") + name));
        }
    }

    private void selectProfileAtVisibleRow(int row) {
        int index = profileListScroll + row;
        // Clicks on rows beyond the list end are ignored, although those buttons are already
        // hidden and inactive.
        if (index < 0 || index >= profiles.size()) {
            return;
        }
        selectedProfile = index;
        String selectedName = selectedProfileName();
        if (selectedName != null && profileNameBox != null) {
            profileNameBox.m_94144_(selectedName);
        }
        ensureSelectedVisibleInProfileList();
        updateProfileRowButtons();
    }

    /**
     * Returns null when there is no valid selection; callers check for null before acting on the
     * name.
     */
    private String selectedProfileName() {
        if (selectedProfile < 0 || selectedProfile >= profiles.size()) {
            return null;
        }
        return profiles.get(selectedProfile);
    }

    private boolean openProfilesFolder() {
        // Strategy 1: the game's own URI opener
        try {
            Path dir = MixProfileManager.profilesDirectoryPath();
            Util.m_137581_().m_137646_(dir.toUri().toString());
            return true;
        } catch (Exception ignored) {
        }

        // Strategy 2: Java AWT Desktop
        try {
            Path dir = MixProfileManager.profilesDirectoryPath();
            // The fallback reports failure when desktop integration is unsupported. Exceptions
            // from either attempt are swallowed, and the method returns false.
            if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(dir.toFile());
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Returns -1 for a null or empty list, the matching index when found, and 0 when the id is
     * absent, including a null id. Callers therefore show the first option for unknown selections.
     */
    private static int selectedIndex(List<PunchyAnimationManager.PackOption> options, String selected) {
        if (options == null || options.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).optionId().equals(selected)) {
                return i;
            }
        }
        return 0;
    }

    private static String optionLabel(List<PunchyAnimationManager.PackOption> options, int selectedIndex) {
        // Returns "-" when there is nothing to show, such as an empty option list or the -1 index
        // from selectedIndex.
        if (options == null || options.isEmpty() || selectedIndex < 0 || selectedIndex >= options.size()) {
            return "-";
        }
        return options.get(selectedIndex).label();
    }

    /**
     * Turns a type id into title-case words. Example: "walk_fastRun" becomes "walk fastRun", then
     * "walk fast Run", then lower case, then "Walk Fast Run". A null or blank id gives "Type".
     */
    private static String prettyTypeLabel(String type) {
        if (type == null || type.isBlank()) {
            return "Type";
        }

        String value = type.trim().replace('_', ' ');
        value = value.replaceAll("([a-z])([A-Z])", "$1 $2");
        String[] parts = value.toLowerCase(Locale.ROOT).split("\\s+");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            // Skips empty pieces, such as the leading one that split produces for "_walk" once the
            // underscore has become a space.
            if (part.isBlank()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                out.append(part.substring(1));
            }
        }
        return out.toString();
    }
}
