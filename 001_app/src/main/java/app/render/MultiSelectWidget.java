/*
 * Draws a settings row whose field shows a comma-joined summary of the chosen string options, with
 * an overlay list that toggles options on click. updateState copies options from setting.words and
 * the selection from selectionSupplier, then sets animation targets. layout places the field,
 * arrow and list rectangles, render draws the row, and renderOverlay draws the open list. The
 * click and hover handlers move between open, close and toggleOption. The three per-option
 * animation lists follow the same indexes as options, and some strings come from call sites that
 * are linked on first use and cached in CallSiteLinker cells.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public final class MultiSelectWidget implements ConfigWidget {
	private static final float WIDGET_HEIGHT = 100.0F;
	private static final float PADDING = 18.0F;
	private static final float INNER_MARGIN = 18.0F;
	private static final float HEADER_OFFSET = 17.0F;
	private static final float SPACING = 8.0F;
	private static final float MAX_LIST_HEIGHT = 298.0F;
	private static final float ITEM_HEIGHT = 38.0F;
	private static final float SMALL_GAP = 6.0F;
	private static final float ICON_INSET = 18.0F;
	private static final int BORDER_COLOR = -14408668;
	private static final float TEXT_INSET = 16.0F;
	private static final float ICON_SIZE = 16.0F;
	private static final float ICON_GAP = 6.0F;
	private static final int DISABLED_COLOR = -7829368;
	private static final int TEXT_COLOR = -1;
	private static final int DIM_COLOR = -11184811;
	private static final float SIDE_BUTTON_WIDTH = 40.0F;
	private static final float TEXT_SIZE = 24.0F;
	private static final int ANIMATION_SEED = 58131;
	/**
	 * Spring settings are assigned in the static block; SNAPPY drives hover and expand, SOFT
	 * drives opening, and BOUNCE drives the selected and separator animations.
	 */
	private static final Dimensions SPRING_SNAPPY;
	private static final Dimensions SPRING_SOFT;
	private static final Dimensions SPRING_BOUNCE;
	private static final float ROW_HEIGHT = 38.0F;
	private static final int OUTLINE_COLOR = -14408668;
	private static final int HIGHLIGHT_COLOR = -13750738;
	private static final float ICON_BUTTON_SIZE = 22.0F;
	private static final float SCROLL_GAP = 6.0F;
	private static final int SELECTED_COLOR = -1;
	private static final float EPSILON = 1.0E-4F;
	private static final float ACTIVE_THRESHOLD = 0.001F;
	private static final float INDENT = 12.0F;
	private static final float ARROW_OFFSET = 10.0F;
	private static final String PLACEHOLDER_TEXT = "Select values";
	private static final String SEPARATOR = ", ";
	private final ToggleModule parentScreen;
	private final TruncatedTextList setting;
	private final ScreenManager settingsManager;
	private final SelectionSupplier<Set<String>> selectionSupplier;
	private final String customTitle;
	/**
	 * Local copy of setting.words; updateState compares it against the latest list to detect
	 * changes.
	 */
	private final List<String> options;
	private final Animation expandAnim;
	private final Animation openAnim;
	/**
	 * hoverAnims, selectedAnims and valueAnims hold one animation per option at the same index as
	 * options, and rebuildAnimations rebuilds all three together.
	 */
	private final List<Animation> hoverAnims;
	private final List<Animation> selectedAnims;
	private final List<Animation> valueAnims;
	/**
	 * Scratch list refilled on each render call with the indexes whose selected animation is still
	 * visible.
	 */
	private final List<Integer> visibleIndices;
	/**
	 * NaN until getSpinOffset measures it once, after which every instance shares the value.
	 */
	private static float cachedSpin;
	/**
	 * Stays EMPTY until layout runs, so hit tests match nothing before the first layout.
	 */
	private Rect headerBounds = Rect.EMPTY;
	private Rect fieldBounds = Rect.EMPTY;
	private Rect arrowBounds = Rect.EMPTY;
	private Rect listBounds = Rect.EMPTY;
	private final List<Rect> optionBounds = new ArrayList<>();
	private float contentX = 0.0F;
	private float contentY = 0.0F;
	private boolean hoveredField = false;
	private boolean expanded = false;
	/**
	 * -1 means no hovered row; it is only set while expanded.
	 */
	private int hoveredIndex = -1;
	private boolean hasSelection = false;
	/**
	 * Mirror of the supplier's set, replaced on each updateState and kept in insertion order so
	 * the summary follows that order.
	 */
	private final LinkedHashSet<String> selected = new LinkedHashSet<>();
	/**
	 * Each entry is mixed with StringDecoder.seed() at class initialisation; decryptText reads
	 * only the first one.
	 */
	private static int[] XOR_KEYS = {0xd8c3b172 ^ StringDecoder.seed() ^ 0x8b5c9b19,
			0xb840a850 ^ StringDecoder.seed() ^ 0xb0d652ce,
			0x5c2042b7 ^ StringDecoder.seed() ^ 0xfac43cd4,
			0xf776c9f0 ^ StringDecoder.seed() ^ 0xb89827af};

	/**
	 * A null title makes normalizeTitle return null, so getTitle falls back to setting.label.
	 */
	public MultiSelectWidget(ToggleModule parentScreen, ScreenManager settingsManager, TruncatedTextList setting, SelectionSupplier<Set<String>> selectionSupplier) {
		this(parentScreen, settingsManager, setting, selectionSupplier, (String)null);
	}

	public MultiSelectWidget(ToggleModule parentScreen, ScreenManager settingsManager, TruncatedTextList setting, SelectionSupplier<Set<String>> selectionSupplier, String title) {
		// The messages for the null checks come from linked call sites, so the first construction
		// also links cells 0 and 3 to 5.
		this.parentScreen = Objects.requireNonNull(parentScreen, linkedString0(""));
		this.settingsManager = Objects.requireNonNull(settingsManager, linkedString1(""));
		this.setting = Objects.requireNonNull(setting, linkedString2(""));
		this.selectionSupplier = Objects.requireNonNull(selectionSupplier, linkedString3(""));
		this.customTitle = normalizeTitle(title);
		// A null words list is treated as empty, so the widget can start with no options.
		this.options = new ArrayList<>((setting.words != null ? setting.words : List.of()));
		// expandAnim moves among 0, 0.5 for hover and 1 for expanded, and render uses it to blend
		// the label and text colors.
		this.expandAnim = new Animation(FrameTimer.getInstance(), SPRING_SNAPPY, 0.0F, 0.0F, 1.0F, 5.0E-4F, 5.0E-4F);
		this.expandAnim.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
		this.openAnim = new Animation(FrameTimer.getInstance(), SPRING_SOFT, 0.0F, 0.0F, 1.0F, 5.0E-4F, 5.0E-4F);
		this.openAnim.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
		this.hoverAnims = new ArrayList<>();
		this.selectedAnims = new ArrayList<>();
		this.valueAnims = new ArrayList<>();
		this.visibleIndices = new ArrayList<>();
		// Creates one set of per-option animations to match the copied options.
		this.rebuildAnimations();
	}

	@Override
	public void updateState() {
		List<String> latestOptions = this.setting.words != null ? this.setting.words : List.of();
		// The size test is a quick check before the element-by-element equals. A change rebuilds
		// every per-option animation at 0, so current selections fade in again.
		if (latestOptions.size() != this.options.size() || !this.options.equals(latestOptions)) {
			this.options.clear();
			this.options.addAll(latestOptions);
			this.rebuildAnimations();
			this.layoutOptions();
		}

		// Example: collapsed with the mouse over the field gives 0.5, so the label is halfway
		// between the dim and white colors.
		this.expandAnim.setTarget(this.expanded ? 1.0F : (this.hoveredField ? 0.5F : 0.0F));
		this.openAnim.setTarget(this.expanded ? 1.0F : 0.0F);
		this.selected.clear();
		// Reread each call so changes made outside the widget show up; a null result leaves the
		// selection empty.
		Set<String> latest = this.selectionSupplier.get();
		if (latest != null) {
			this.selected.addAll(latest);
		}

		this.hasSelection = !this.selected.isEmpty();

		int i;
		for(i = 0; i < this.hoverAnims.size(); ++i) {
			// Only the hovered row animates, and only while the list is open.
			float target = this.expanded && i == this.hoveredIndex ? 1.0F : 0.0F;
			this.hoverAnims.get(i).setTarget(target);
		}

		for(i = 0; i < this.selectedAnims.size(); ++i) {
			// The index is safe because selectedAnims and options are resized together in
			// rebuildAnimations.
			String option = this.options.get(i);
			float target = this.selected.contains(option) ? 1.0F : 0.0F;
			this.selectedAnims.get(i).setTarget(target);
		}

		// A separator is shown only when an earlier item is (or is becoming) visible.
		boolean precedingVisible = false;

		// Example with options A, B, C and {B, C} settled: A is invisible and leaves
		// precedingVisible false; B is visible but nothing precedes it, so it gets no separator; C
		// follows B and gets one, which gives "B, C".
		for(int idx = 0; idx < this.valueAnims.size(); ++idx) {
			Animation itemAnim = this.selectedAnims.get(idx);
			Animation valueAnim = this.valueAnims.get(idx);
			float currentItem = clamp01(itemAnim.getValue());
			float targetItem = itemAnim.getTarget();
			boolean growingItem = currentItem > 1.0E-4F;
			boolean targetVisible = targetItem > 1.0E-4F;
			// True while the selected animation has not reached its target, so an item fading in
			// gets its separator at once.
			boolean shrinkingItem = Math.abs(currentItem - targetItem) > 1.0E-4F;
			boolean shouldShowValue = precedingVisible && (growingItem || shrinkingItem && targetVisible);
			valueAnim.setTarget(shouldShowValue ? 1.0F : 0.0F);
			precedingVisible = precedingVisible || growingItem || targetVisible;
		}

		// Hover is cleared when collapsed so a row does not appear highlighted on the next open.
		if (!this.expanded) {
			this.hoveredIndex = -1;
		}

	}

	@Override
	public void layout(float x, float y, float width) {
		this.headerBounds = new Rect(x, y, width, 100.0F);
		float contentLeft = x + 18.0F;
		this.contentX = contentLeft;
		this.contentY = y + 17.0F + 18.0F;
		// Leaves 18 on each side of the row and caps the field at 298 wide.
		float fieldWidth = Math.min(298.0F, width - 36.0F);
		float fieldX = contentLeft;
		float fieldY = this.contentY + 8.0F;
		this.fieldBounds = new Rect(fieldX, fieldY, fieldWidth, 38.0F);
		float arrowX = this.fieldBounds.x + this.fieldBounds.width - 40.0F;
		this.arrowBounds = new Rect(arrowX, fieldY, 40.0F, 38.0F);
		// layoutOptions reads fieldBounds, so it has to run after the field is placed.
		this.layoutOptions();
	}

	@Override
	public float getHeight() {
		// Fixed height; the open list is drawn in the overlay and adds nothing here.
		return 100.0F;
	}

	@Override
	public void render(RenderHelper context, float alpha, float expandAmount, float hoverAmount) {
		// The caller's alpha is scaled by the expand amount, and nothing is drawn once it is
		// effectively zero.
		float safeAlpha = alpha * clamp01(expandAmount);
		if (!(safeAlpha <= 1.0E-4F)) {
			float open = clamp01(this.expandAnim.getValue());
			int labelColor = ColorUtil.lerp(withAlpha(-7829368, safeAlpha), withAlpha(-1, safeAlpha), open);
			context.drawText(FontRegistry.secondaryFont, this.contentX, this.contentY - 4.0F, 18.0F, this.getTitle(), labelColor, "");
			int fieldColor = withAlpha(-14408668, safeAlpha);
			context.fillRoundedRect(this.fieldBounds.x, this.fieldBounds.y, this.fieldBounds.width, this.fieldBounds.height, 6.0F, fieldColor);
			int buttonColor = withAlpha(ColorPalette.getSelectedColor(), safeAlpha);
			// Only the right-hand corners are rounded (renderOverlay passes the radii as top-left,
			// top-right, bottom-right, bottom-left), so the button closes off the right end of the
			// field.
			context.fillRoundedRectCorners(this.arrowBounds.x, this.arrowBounds.y, this.arrowBounds.width, this.arrowBounds.height, 0.0F, 6.0F, 6.0F, 0.0F, buttonColor);
			float textY = this.fieldBounds.centerY() + 6.0F;
			float textX = this.fieldBounds.x + 16.0F;
			int baseTextColor = ColorUtil.lerp(withAlpha(-7829368, safeAlpha), withAlpha(-1, safeAlpha), open);
			// The summary stops 10 before the arrow button.
			float fieldContentWidth = this.arrowBounds.x - textX - 10.0F;
			float textClipHeight = this.fieldBounds.height - 8.0F;
			if (fieldContentWidth > 0.0F && textClipHeight > 0.0F) {
				// The scissor clips long summaries to the field interior, and the finally block
				// below removes it even if drawing throws.
				context.enableScissor(Math.round(textX), Math.round(this.fieldBounds.y + 4.0F), Math.max(0, Math.round(fieldContentWidth)), Math.max(0, Math.round(textClipHeight)));

				try {
					this.visibleIndices.clear();

					for(int i = 0; i < this.options.size() && i < this.selectedAnims.size(); ++i) {
						Animation anim = this.selectedAnims.get(i);
						float value = clamp01(anim.getValue());
						float target = anim.getTarget();
						// Collects every option whose selected animation is above the threshold,
						// including ones fading out after being deselected.
						boolean active = value > 1.0E-4F || value > 1.0E-4F && target <= 1.0E-4F;
						if (active) {
							this.visibleIndices.add(i);
						}
					}

					// The placeholder appears only when nothing is selected and no deselected item
					// is still fading.
					if (this.hasSelection || !this.visibleIndices.isEmpty()) {
						float drawX = textX;
						// The separator width is measured once per frame and reused for every
						// item.
						float separatorWidth = context.measure(FontRegistry.secondaryFont, ", ", 16.0F).width;

						for(int i = 0; i < this.visibleIndices.size(); ++i) {
							int optionIndex = this.visibleIndices.get(i);
							float itemVisible = clamp01(this.selectedAnims.get(optionIndex).getValue());
							if (!(itemVisible <= 1.0E-4F)) {
								float separatorVisible = this.valueAnims.size() > optionIndex ? clamp01(this.valueAnims.get(optionIndex).getValue()) : 0.0F;
								String value = this.options.get(optionIndex);
								// A half-visible item (0.5) is drawn 6 to the right and slides
								// into place as it appears.
								float slide = (1.0F - itemVisible) * 12.0F;
								int itemColor = withAlpha(baseTextColor, itemVisible);
								float separatorAlpha = itemVisible * separatorVisible;
								if (separatorAlpha > 1.0E-4F) {
									int sepColor = withAlpha(baseTextColor, separatorAlpha);
									context.drawText(FontRegistry.secondaryFont, drawX + slide, textY, 16.0F, ", ", sepColor, "");
									// The cursor advances in proportion to visibility, so
									// neighbours close the gap smoothly; a 20-wide item at 0.5
									// advances 10.
									drawX += Math.max(0.0F, separatorWidth * separatorAlpha);
								}

								float itemWidth = context.measure(FontRegistry.secondaryFont, value, 16.0F).width;
								context.drawText(FontRegistry.secondaryFont, drawX + slide, textY, 16.0F, value, itemColor, "");
								drawX += Math.max(0.0F, itemWidth * itemVisible);
							}
						}
					} else {
						int placeholderColor = withAlpha(-11184811, safeAlpha);
						context.drawText(FontRegistry.secondaryFont, textX, textY, 16.0F, "Select values", placeholderColor, "");
					}
				} finally {
					context.disableScissor();
				}
			}

			// The arrow turns from 0 to 180 degrees as the list opens.
			float rotation = clamp01(this.openAnim.getValue()) * 180.0F;
			float centerX = this.arrowBounds.centerX();
			float centerY = this.arrowBounds.centerY();
			// The translate pairs cancel around the rotation, so the glyph turns about the arrow's
			// centre while being drawn spinOffset below it.
			float spinOffset = getSpinOffset();
			float pivotY = centerY + spinOffset;
			context.translate(centerX, pivotY);
			context.translate(0.0F, -spinOffset);
			context.rotate(rotation);
			context.translate(0.0F, spinOffset);
			context.translate(-centerX, -pivotY);

			try {
				context.drawText(FontRegistry.tertiaryFont, centerX, pivotY, 24.0F, "", withAlpha(-1, safeAlpha), "");
			} finally {
				context.pop();
				context.pop();
				context.flush();
				context.pop();
				context.pop();
				context.pop();
			}

		}
	}

	@Override
	public void renderOverlay(RenderHelper context, float alpha, float scale) {
		float open = clamp01(this.openAnim.getValue());
		if (!(open <= 0.001F) && !this.options.isEmpty() && !(this.listBounds.width <= 0.0F) && !(this.listBounds.height <= 0.0F)) {
			float overlayAlpha = alpha * clamp01(scale) * open;
			if (overlayAlpha <= 1.0E-4F) {
				return;
			}

			int listColor = -14408668;
			// The matching popOverlay is in the finally block, so the overlay state is restored
			// even when drawing throws.
			context.pushOverlay(1.0F, open, this.listBounds.x, this.listBounds.y);

			try {
				context.fillRoundedRectCorners(this.listBounds.x, this.listBounds.y, this.listBounds.width, this.listBounds.height, 6.0F, 6.0F, 6.0F, 6.0F, listColor);

				for(int ix = 0; ix < this.optionBounds.size(); ++ix) {
					Rect optionBound = this.optionBounds.get(ix);
					String option = this.options.get(ix);
					boolean isSelected = this.selected.contains(option);
					float hoverProgress = ix < this.hoverAnims.size() ? clamp01(this.hoverAnims.get(ix).getValue()) : 0.0F;
					if (hoverProgress > 0.001F) {
						int hoverColor = withAlpha(-13750738, hoverProgress * overlayAlpha);
						// Only the first and last rows round their hover fill, so it matches the
						// list's rounded corners.
						float topLeft = ix == 0 ? 6.0F : 0.0F;
						float topRight = ix == 0 ? 6.0F : 0.0F;
						float bottomRight = ix == this.optionBounds.size() - 1 ? 6.0F : 0.0F;
						float bottomLeft = ix == this.optionBounds.size() - 1 ? 6.0F : 0.0F;
						context.fillRoundedRectCorners(optionBound.x, optionBound.y, optionBound.width, optionBound.height, topLeft, topRight, bottomRight, bottomLeft, hoverColor);
					}

					float textX = optionBound.x + 16.0F;
					float textY = optionBound.centerY() + 6.0F;
					// Selected rows get the full text color; other rows blend toward it by 70% of
					// the hover progress, for example 0.7 at full hover.
					int textColor = ColorUtil.lerp(withAlpha(-7829368, overlayAlpha), withAlpha(-1, overlayAlpha), isSelected ? 1.0F : hoverProgress * 0.7F);
					context.drawText(FontRegistry.secondaryFont, textX, textY, 16.0F, option, textColor, linkedString4(""));
					// Uses the animated mix when there is one, and otherwise the plain selected
					// state.
					float selectedMix = ix < this.selectedAnims.size() ? clamp01(this.selectedAnims.get(ix).getValue()) : (isSelected ? 1.0F : 0.0F);
					if (selectedMix > 1.0E-4F) {
						// The check icon sits at the right end of the row, 14 in from its edge.
						float iconX = optionBound.x + optionBound.width - 16.0F + 2.0F;
						float iconY = optionBound.centerY() + 6.0F + 3.0F;
						int iconColor = withAlpha(-1, overlayAlpha * selectedMix);
						context.drawText(FontRegistry.tertiaryFont, iconX, iconY, 22.0F, linkedString5(""), iconColor, linkedString6(""));
					}
				}
			} finally {
				context.popOverlay();
			}

		}
	}

	@Override
	public boolean isBlockingInteractions() {
		return (this.expanded || this.openAnim.getValue() > 0.001F) && this.listBounds.width > 0.0F && this.listBounds.height > 0.0F;
	}

	@Override
	public boolean handleOverlayClick(double mouseX, double mouseY, int button) {
		if (!this.isBlockingInteractions()) {
			return false;
		} else if (!this.expanded) {
			return false;
		} else if (button != 0) {
			this.close();
			return true;
		} else if (this.listBounds.contains(mouseX, mouseY)) {
			// A click on the list's bottom edge gives index == size, which indexAt returns as -1,
			// so nothing is toggled.
			int index = this.indexAt(mouseY);
			if (index >= 0 && index < this.options.size()) {
				this.toggleOption(index);
			}

			return true;
		} else {
			if (!this.fieldBounds.contains(mouseX, mouseY) && !this.arrowBounds.contains(mouseX, mouseY)) {
				this.close();
			} else {
				this.close();
			}

			return true;
		}
	}

	@Override
	public boolean handleMouseClick(double mouseX, double mouseY, int button) {
		boolean insideHeader = this.fieldBounds.contains(mouseX, mouseY) || this.arrowBounds.contains(mouseX, mouseY);
		if (button == 2) {
			if (!insideHeader) {
				return false;
			} else {
				this.close();
				LinkedHashSet<String> snapshot = new LinkedHashSet<>(this.selected);
				this.settingsManager.openForSetting(this.parentScreen, this.setting, mouseX, mouseY, snapshot);
				return true;
			}
		} else if (button != 0) {
			return false;
		} else if (this.expanded) {
			// While open, a left click anywhere goes through the overlay logic, so clicking the
			// field again closes the list.
			return this.handleOverlayClick(mouseX, mouseY, button);
		} else if (insideHeader) {
			this.open();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean handleOverlayScroll(double mouseX, double mouseY, double amount, double direction) {
		return this.isBlockingInteractions();
	}

	@Override
	public void updateHoverState(double mouseX, double mouseY) {
		boolean headerHover = this.fieldBounds.contains(mouseX, mouseY) || this.arrowBounds.contains(mouseX, mouseY);
		boolean overList = this.expanded && this.listBounds.contains(mouseX, mouseY);
		this.hoveredField = this.expanded ? false : headerHover;
		if (this.expanded) {
			if (overList) {
				this.hoveredIndex = this.indexAt(mouseY);
			} else {
				this.hoveredIndex = -1;
			}
		}

	}

	@Override
	public void collapse() {
		this.resetState();
	}

	@Override
	public ClientOptionHolder getSetting() {
		return this.setting;
	}

	@Override
	public boolean supportsBinding() {
		return true;
	}

	private void open() {
		this.expanded = true;
		this.openAnim.setTarget(1.0F);
		this.expandAnim.setTarget(1.0F);
	}

	/**
	 * expandAnim is not touched here; updateState sets its next target from expanded and
	 * hoveredField.
	 */
	private void close() {
		this.expanded = false;
		this.openAnim.setTarget(0.0F);
		this.hoveredIndex = -1;
	}

	private void resetState() {
		this.expanded = false;
		this.openAnim.snapTo(0.0F);
		this.hoveredIndex = -1;
	}

	/**
	 * Builds the new set, writes it through the supplier, then mirrors it locally so the overlay
	 * shows the change before the next updateState. A newly added option goes to the end of the
	 * order.
	 */
	private void toggleOption(int index) {
		if (index >= 0 && index < this.options.size()) {
			String option = this.options.get(index);
			LinkedHashSet<String> next = new LinkedHashSet<>(this.selected);
			if (next.contains(option)) {
				next.remove(option);
			} else {
				next.add(option);
			}

			this.selectionSupplier.set(next);
			this.selected.clear();
			this.selected.addAll(next);
		}
	}

	/**
	 * The list sits 6 below the field, with one 38-high row per option and no height cap; three
	 * options give a 114-high list.
	 */
	private void layoutOptions() {
		this.optionBounds.clear();
		if (this.options.isEmpty()) {
			this.listBounds = Rect.EMPTY;
		} else {
			float listX = this.fieldBounds.x;
			float listY = this.fieldBounds.y + this.fieldBounds.height + 6.0F;
			float listWidth = this.fieldBounds.width;
			float listHeight = 38.0F * this.options.size();
			this.listBounds = new Rect(listX, listY, listWidth, listHeight);
			float rowY = listY;

			for(int i = 0; i < this.options.size(); ++i) {
				this.optionBounds.add(new Rect(listX, rowY, listWidth, 38.0F));
				rowY += 38.0F;
			}

		}
	}

	/**
	 * Example: mouseY 50 below the list top gives 50 / 38 = 1, the second row; anything outside
	 * the list gives -1.
	 */
	private int indexAt(double mouseY) {
		if (!(mouseY < this.listBounds.y) && !(mouseY > this.listBounds.y + this.listBounds.height)) {
			double relative = mouseY - this.listBounds.y;
			if (relative < 0.0) {
				return -1;
			} else {
				int index = (int)(relative / 38.0);
				return index >= 0 && index < this.options.size() ? index : -1;
			}
		} else {
			return -1;
		}
	}

	private String getTitle() {
		return this.customTitle != null ? this.customTitle : this.setting.label;
	}

	/**
	 * A blank or whitespace-only title becomes null, so the setting's label is used.
	 */
	private static String normalizeTitle(String title) {
		if (title == null) {
			return null;
		} else {
			String trimmed = title.trim();
			return trimmed.isEmpty() ? null : trimmed;
		}
	}

	/**
	 * New animations start at 0, so an item already selected animates in after the option list
	 * changes.
	 */
	private void rebuildAnimations() {
		this.hoverAnims.clear();
		this.selectedAnims.clear();
		this.valueAnims.clear();
		this.visibleIndices.clear();

		for(int i = 0; i < this.options.size(); ++i) {
			Animation hoverAnim = new Animation(FrameTimer.getInstance(), SPRING_SNAPPY, 0.0F, 0.0F, 1.0F, 5.0E-4F, 5.0E-4F);
			hoverAnim.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
			this.hoverAnims.add(hoverAnim);
			Animation selectAnim = new Animation(FrameTimer.getInstance(), SPRING_BOUNCE, 0.0F, 0.0F, 1.0F, 5.0E-4F, 5.0E-4F);
			selectAnim.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
			this.selectedAnims.add(selectAnim);
			Animation valueAnim = new Animation(FrameTimer.getInstance(), SPRING_BOUNCE, 0.0F, 0.0F, 1.0F, 5.0E-4F, 5.0E-4F);
			valueAnim.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
			this.valueAnims.add(valueAnim);
		}

	}

	/**
	 * NaN is the marker for "not measured yet"; if the measurement itself returns NaN, it is
	 * repeated on every call.
	 */
	private static float getSpinOffset() {
		if (Float.isNaN(cachedSpin)) {
			cachedSpin = FontRegistry.measureOffset(FontRegistry.tertiaryFont, 58131, 24.0F);
		}

		return cachedSpin;
	}

	/**
	 * NaN fails both comparisons and is returned unchanged.
	 */
	private static float clamp01(float value) {
		if (value <= 0.0F) {
			return 0.0F;
		} else {
			return value >= 1.0F ? 1.0F : value;
		}
	}

	/**
	 * Scales the color's existing alpha byte instead of replacing it; for example -1 with alpha
	 * 0.5 gives round(127.5) = 128, and a color whose alpha is 0 stays transparent.
	 */
	private static int withAlpha(int color, float alpha) {
		int baseAlpha = color >>> 24 & 255;
		int newAlpha = Math.round(baseAlpha * alpha);
		return newAlpha << 24 | color & 16777215;
	}

	/**
	 * Target of the linked call sites: passes the value to StringDecoder.decodeString with the
	 * first XOR_KEYS entry and a second key mixed with the seed.
	 */
	private static String decryptText(String value) {
		return StringDecoder.decodeString(value, XOR_KEYS[0], 0x7f2d7a80 ^ StringDecoder.seed() ^ 0xd1501e57);
	}

	// Each string site is linked lazily through the bootstrap method and cached in its own cell.
	private static String linkedString0(String s) {
		// Cell 0 holds this site's CallSite once linked, or the LinkageError from the first failed
		// attempt.
		CallSiteLinker cache = CallSiteLinker.cells.get(0);
		if (cache == null) {
			try {
				// store keeps the first value written, so if two threads race, both use the same
				// site.
				cache = CallSiteLinker.store(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), selfHandle()), null);
			} catch (LinkageError e) {
				// A failed link is cached, so read rethrows the same error on every later call.
				cache = CallSiteLinker.store(0, null, e);
			}
		}

		try {
			// invokeExact needs the exact (String)String type, which site() checked against
			// stringType when linking.
			return (String)((CallSite)cache.read()).getTarget().invokeExact(s);
		} catch (Throwable t) {
			// pass rethrows any throwable without wrapping it, including checked ones.
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Cell 1 caches the static bootstrap method found on BootstrapHost with the bootstrapType
	 * signature.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker cache = CallSiteLinker.cells.get(1);
		if (cache == null) {
			try {
				cache = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				// Reflective failures are turned into the matching LinkageError so that every cell
				// stores the same kind of error.
				cache = CallSiteLinker.store(1, null, CallSiteLinker.failure(e));
			} catch (LinkageError e) {
				cache = CallSiteLinker.store(1, null, e);
			}
		}

		return (MethodHandle)cache.read();
	}

	/**
	 * Signature (Lookup, String, MethodType, MethodHandle) returning CallSite; the trailing handle
	 * is selfHandle.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = new Class<?>[]{String.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 2 caches a handle to decryptText, which the bootstrap receives as its extra argument.
	 */
	private static MethodHandle selfHandle() {
		CallSiteLinker cache = CallSiteLinker.cells.get(2);
		if (cache == null) {
			try {
				cache = CallSiteLinker.store(2, MethodHandles.lookup().findStatic(MultiSelectWidget.class, "decryptText", stringType()), null);
			} catch (ReflectiveOperationException e) {
				cache = CallSiteLinker.store(2, null, CallSiteLinker.failure(e));
			} catch (LinkageError e) {
				cache = CallSiteLinker.store(2, null, e);
			}
		}

		return (MethodHandle)cache.read();
	}

	/**
	 * Same pattern as linkedString0, using cell 3.
	 */
	private static String linkedString1(String s) {
		CallSiteLinker cache = CallSiteLinker.cells.get(3);
		if (cache == null) {
			try {
				cache = CallSiteLinker.store(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), selfHandle()), null);
			} catch (LinkageError e) {
				cache = CallSiteLinker.store(3, null, e);
			}
		}

		try {
			return (String)((CallSite)cache.read()).getTarget().invokeExact(s);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, using cell 4.
	 */
	private static String linkedString2(String s) {
		CallSiteLinker cache = CallSiteLinker.cells.get(4);
		if (cache == null) {
			try {
				cache = CallSiteLinker.store(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), selfHandle()), null);
			} catch (LinkageError e) {
				cache = CallSiteLinker.store(4, null, e);
			}
		}

		try {
			return (String)((CallSite)cache.read()).getTarget().invokeExact(s);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, using cell 5.
	 */
	private static String linkedString3(String s) {
		CallSiteLinker cache = CallSiteLinker.cells.get(5);
		if (cache == null) {
			try {
				cache = CallSiteLinker.store(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), selfHandle()), null);
			} catch (LinkageError e) {
				cache = CallSiteLinker.store(5, null, e);
			}
		}

		try {
			return (String)((CallSite)cache.read()).getTarget().invokeExact(s);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, using cell 6.
	 */
	private static String linkedString4(String s) {
		CallSiteLinker cache = CallSiteLinker.cells.get(6);
		if (cache == null) {
			try {
				cache = CallSiteLinker.store(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), selfHandle()), null);
			} catch (LinkageError e) {
				cache = CallSiteLinker.store(6, null, e);
			}
		}

		try {
			return (String)((CallSite)cache.read()).getTarget().invokeExact(s);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, using cell 7.
	 */
	private static String linkedString5(String s) {
		CallSiteLinker cache = CallSiteLinker.cells.get(7);
		if (cache == null) {
			try {
				cache = CallSiteLinker.store(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), selfHandle()), null);
			} catch (LinkageError e) {
				cache = CallSiteLinker.store(7, null, e);
			}
		}

		try {
			return (String)((CallSite)cache.read()).getTarget().invokeExact(s);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	/**
	 * Same pattern, using cell 8.
	 */
	private static String linkedString6(String s) {
		CallSiteLinker cache = CallSiteLinker.cells.get(8);
		if (cache == null) {
			try {
				cache = CallSiteLinker.store(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), selfHandle()), null);
			} catch (LinkageError e) {
				cache = CallSiteLinker.store(8, null, e);
			}
		}

		try {
			return (String)((CallSite)cache.read()).getTarget().invokeExact(s);
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	static {
		// Each spring takes two parameters from Dimensions.of and is shared by every instance.
		SPRING_SNAPPY = Dimensions.of(1.4F, 0.7F);
		SPRING_SOFT = Dimensions.of(2.1F, 0.55F);
		SPRING_BOUNCE = Dimensions.of(2.2F, 0.6F);
		cachedSpin = Float.NaN;
	}

	/**
	 * Holds either a linked value or the error from linking it. The nine cells are used as
	 * follows: 0 and 3 to 8 are call sites, 1 is the bootstrap handle, and 2 is the decryptText
	 * handle.
	 */
	private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Only the first store for an index succeeds, and the value actually held is returned.
		 */
		static CallSiteLinker store(int i, Object target, LinkageError failure) {
			cells.compareAndSet(i, null, new CallSiteLinker(target, failure));
			return cells.get(i);
		}

		Object read() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * Callers pass (lookup, name, type, handle), so args[2] is the expected MethodType, and
		 * the returned site is rejected unless its target has exactly that type.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite)result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				} else {
					return result;
				}
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Requires a bootstrap whose first parameter is a Lookup, then converts its result to the
		 * class given in args[2] through an identity handle.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Reuses a LinkageError cause if there is one; otherwise it maps IllegalAccess,
		 * NoSuchMethod and NoSuchField to their Error counterparts and uses
		 * IncompatibleClassChangeError for the rest.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError)e.getCause();
			} else {
				LinkageError m = new IncompatibleClassChangeError(e.getMessage());
				if (e instanceof IllegalAccessException) {
					m = new IllegalAccessError(e.getMessage());
				}

				if (e instanceof NoSuchMethodException) {
					m = new NoSuchMethodError(e.getMessage());
				}

				if (e instanceof NoSuchFieldException) {
					m = new NoSuchFieldError(e.getMessage());
				}

				// Uses the reflective exception's own cause when there is one, and the exception
				// itself when there is not.
				m.initCause(e.getCause() == null ? e : e.getCause());
				return m;
			}
		}

		/**
		 * The unchecked cast to T lets a checked throwable leave without being declared, and the
		 * RuntimeException return type lets callers write throw pass(t).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T)e;
		}
	}

	@Environment(EnvType.CLIENT)
	private record Rect(float x, float y, float width, float height) {
		private static final Rect EMPTY = new Rect(0.0F, 0.0F, 0.0F, 0.0F);

		/**
		 * Both edges count as inside, so a point exactly on the bottom or right edge hits.
		 */
		private boolean contains(double px, double py) {
			return px >= this.x && px <= this.x + this.width && py >= this.y && py <= this.y + this.height;
		}

		private float centerX() {
			return this.x + this.width * 0.5F;
		}

		private float centerY() {
			return this.y + this.height * 0.5F;
		}
	}
}
