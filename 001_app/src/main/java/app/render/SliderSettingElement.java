/*
 * A client-side slider row for a numeric setting that reads and writes its value through a
 * supplier, draws a label, the formatted value and a filled track with a round knob, and animates
 * press, hover, fill and visibility with four spring interpolators. The host calls layout before
 * render, and calls updateState and updateHoverState to refresh animation targets. While a drag is
 * active, render polls the left mouse button and the cursor through GLFW and maps cursor x onto
 * the setting's range. Middle click opens an external editor, and left Control plus scroll steps
 * the value by the setting's step. The null-check messages and the whole-number format pattern
 * come from call sites that are linked on first use and cached per slot in Linkage.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public final class SliderSettingElement implements SettingElement {

	/**
	 * Full row height; bounds always use it, while hitBounds and getCurrentHeight scale it by the
	 * visibility animation.
	 */
	private static final float baseHeight = 80.0F;
	private static final float rowPadding = 18.0F;
	private static final float iconSize = 18.0F;
	private static final float labelHeight = 18.0F;
	private static final float labelTopOffset = 17.0F;
	private static final float valueOffset = 20.0F;
	private static final float trackHeight = 6.0F;
	private static final float labelGap = 15.0F;
	private static final float cornerRadius = 3.0F;

	private static final float padding = 18.0F;
	/**
	 * The track is capped at 298 wide; layout takes the smaller of this and width minus twice
	 * rowPadding, so a width of 400 gives 298 and a width of 200 gives 164.
	 */
	private static final float maxTrackWidth = 298.0F;
	private static final float margin = 22.0F;

	/**
	 * The knob grows up to this factor as pressAnim reaches 1, so its diameter of 2 * trackHeight
	 * = 12 becomes 16.2 at full press.
	 */
	private static final float hoverScale = 1.35F;

	/**
	 * ARGB colors whose alpha byte is multiplied by scaleAlpha at draw time, so fading never
	 * changes the hue.
	 */
	private static final int backgroundColor = 0xFF212121;
	private static final int accentColor = 0xFFD9D9D9;
	private static final int textColor = 0xFF888888;
	private static final int whiteColor = 0xFFFFFFFF;

	/**
	 * Each curve feeds one interpolator in the constructor: steep for press, gentle for hover,
	 * sharp for fill and medium for visibility.
	 */
	private static final SpringDimensions steepCurve = SpringDimensions
			.of(2.1F, 0.55F);
	private static final SpringDimensions gentleCurve = SpringDimensions
			.of(1.4F, 0.7F);
	private static final SpringDimensions sharpCurve = SpringDimensions
			.of(8.0F, 0.8F);
	private static final SpringDimensions mediumCurve = SpringDimensions
			.of(1.8F, 0.65F);

	private static final float pressSpeed = 0.0005F;
	private static final float fadeSpeed = 0.0005F;
	/**
	 * Serves as both the minimum alpha that is still drawn and the smallest value change that
	 * counts as movement.
	 */
	private static final float epsilon = 0.0001F;
	private static final double doubleEpsilon = 1.0e-4;

	/**
	 * At or below this visibility the row neither renders nor accepts clicks, scrolls, hover or
	 * drags.
	 */
	private static final float visibilityThreshold = 0.001F;

	private final ToggleModule parentScreen;
	private final ProgressBarContent setting;
	private final SettingOpener settingEditor;
	private final SelectionSupplier<Double> valueHolder;
	private final String customLabel;

	private final SpringInterpolator pressAnim;
	private final SpringInterpolator hoverAnim;
	private final SpringInterpolator fillAnim;
	private final SpringInterpolator visibilityAnim;

	/**
	 * Until layout first runs, these zero rectangles match only the point (0,0), and the zero
	 * track width makes setValueFromMouse return early.
	 */
	private Rect bounds = Rect.EMPTY;
	private Rect hitBounds = Rect.EMPTY;
	private Rect trackBounds = Rect.EMPTY;

	private boolean dragging = false;
	/**
	 * Cached copy of the holder's value, re-read after every write so that any adjustment the
	 * holder makes is what gets shown; it falls back to setting.value when the holder returns
	 * null.
	 */
	private double currentValue;
	/**
	 * Computed once from setting.step, so a later change to the step does not change how many
	 * digits are shown.
	 */
	private int decimalPlaces;
	private boolean hovered = false;

	// Keys for the string decoder; the values here are placeholders.
	private static int[] decoderKeys = {0x00000000, 0x00000000, 0x00000000, 0x00000000};

	public SliderSettingElement(ToggleModule parent, SettingOpener editor,
			ProgressBarContent option, SelectionSupplier<Double> valueSource) {
		// A null label makes resolveLabel use setting.label.
		this(parent, editor, option, valueSource, (String) null);
	}

	public SliderSettingElement(ToggleModule parent, SettingOpener editor,
			ProgressBarContent option, SelectionSupplier<Double> valueSource, String label) {
		// Each message helper runs before requireNonNull checks its argument, so the first
		// construction links the call sites even when every argument is present.
		this.parentScreen = Objects.requireNonNull(parent,
				parentMissingMessage(""));
		this.settingEditor = Objects.requireNonNull(editor,
				editorMissingMessage(""));
		this.setting = Objects.requireNonNull(option,
				settingMissingMessage(""));
		this.valueHolder = Objects.requireNonNull(valueSource,
				valueSourceMissingMessage(""));
		// A label that is blank or only whitespace becomes null, so it falls back to the setting's
		// own label.
		this.customLabel = trimToNull(label);

		this.pressAnim = new SpringInterpolator(
				FrameTimer.getInstance(), steepCurve,
				0.0F, 0.0F, 1.0F, pressSpeed, fadeSpeed);
		pressAnim.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);

		this.hoverAnim = new SpringInterpolator(
				FrameTimer.getInstance(), gentleCurve,
				0.0F, 0.0F, 1.0F, pressSpeed, fadeSpeed);
		hoverAnim.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);

		// A null from the holder falls back to the setting's stored value, the same rule
		// updateState and the drag path use.
		Double initial = valueHolder.get();
		this.currentValue = initial != null ? initial : setting.value;
		// For example, a step of 0.25 gives 2 decimal places and a step of 1.0 gives 0.
		this.decimalPlaces = countDecimals(setting.step);

		// The fill starts at the current progress, so the bar does not sweep up from zero on the
		// first frame.
		float progress = normalizeValue(currentValue);
		this.fillAnim = new SpringInterpolator(
				FrameTimer.getInstance(), sharpCurve,
				progress, 0.0F, 1.0F, pressSpeed, fadeSpeed);

		// Visibility starts at 1, so a new row is fully shown and accepts input straight away.
		this.visibilityAnim = new SpringInterpolator(
				FrameTimer.getInstance(), mediumCurve,
				1.0F, 0.0F, 1.0F, pressSpeed, fadeSpeed);
		visibilityAnim.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
	}

	@Override
	public void updateState() {
		Double boxed = valueHolder.get();
		this.currentValue = boxed != null ? boxed : setting.value;
		// A press pulse left over from scrolling settles back to 0 here once no drag is active.
		pressAnim.setTarget(dragging ? 1.0F : 0.0F);
		fillAnim.setTarget(getNormalizedValue());
		updateHoverAnim();
	}

	@Override
	public void updateVisibility(boolean visible) {
		float target = visible ? 1.0F : 0.0F;
		visibilityAnim.setTarget(target);
		// Hiding the row cancels any drag and hover, so a collapsing row cannot keep changing the
		// value or stay highlighted.
		if (!visible) {
			dragging = false;
			hovered = false;
			pressAnim.setTarget(0.0F);
			updateHoverAnim();
		}
	}

	@Override
	public void layout(float x, float y, float width) {
		// hitBounds follows the animated height as of this call, so the clickable area shrinks
		// while the row collapses; bounds keeps the full height for drawing.
		float maxHeight = Math.max(0.0F, getCurrentHeight());
		this.bounds = new Rect(x, y, width, baseHeight);
		this.hitBounds = new Rect(x, y, width, maxHeight);

		float trackWidth = Math.min(maxTrackWidth, width - (rowPadding * 2.0F));
		// The track sits 50 below the row top (17 + 18 + 15), under the label line.
		this.trackBounds = new Rect(
				x + rowPadding,
				y + labelTopOffset + iconSize + labelGap,
				trackWidth, trackHeight);
	}

	@Override
	public float getHeight() {
		return baseHeight;
	}

	@Override
	public float getCurrentHeight() {
		// For example, a visibility of 0.5 gives a current height of 40.
		float visibility = clamp01(visibilityAnim.getValue());
		return baseHeight * visibility;
	}

	@Override
	public void render(RenderHelper context, float baseAlpha, float scaleFactor, float tickDelta) {
		float visibility = clamp01(visibilityAnim.getValue());
		if (visibility <= visibilityThreshold) {
			return;
		}

		// The final alpha multiplies the caller's alpha, the clamped scale factor and the
		// visibility, and drawing is skipped once the product is negligible.
		float alpha = baseAlpha * clamp01(scaleFactor) * visibility;
		if (alpha <= epsilon) {
			return;
		}

		// The pushed transform is popped in finally, so an exception thrown while drawing does not
		// leave it on the stack.
		context.pushTransform(1.0f, visibility,
				bounds.x(), bounds.y());
		try {
			// Drag input is sampled here once per frame and before drawing, so the fill target
			// already reflects the newest cursor position.
			updateDrag();

			float hoverVal = clamp01(hoverAnim.getValue());
			// The label and value text blend from gray toward white: halfway when hovered and
			// fully white while dragging.
			int labelColor = ColorHelper.lerpColor(textColor, whiteColor, hoverVal);
			labelColor = scaleAlpha(labelColor, alpha);

			float labelX = bounds.x() + rowPadding;
			float labelY = bounds.y() + labelTopOffset + iconSize;
			context.drawText(
					FontRegistry.secondaryFont, labelX, labelY, iconSize,
					resolveLabel(), labelColor, "");

			float valueY = bounds.y() + valueOffset + iconSize;
			float iconX = bounds.x() + bounds.width() - rowPadding;
			context.drawText(
					FontRegistry.secondaryFont, iconX, valueY, iconSize,
					formatValue(), labelColor, "");

			int panelColor = scaleAlpha(backgroundColor, alpha);
			context.fillRoundedRect(
					trackBounds.x(), trackBounds.y(),
					trackBounds.width(), trackBounds.height(),
					cornerRadius, panelColor);

			// The bar follows the animated fill rather than currentValue, so value jumps glide
			// instead of snapping.
			float fill = clamp01(fillAnim.getValue());
			float fillWidth = trackBounds.width() * fill;
			if (fillWidth > 0.0F) {
				int selectedColor = scaleAlpha(ColorPalette.getSelectedColor(), alpha);
				// The right corners are rounded only when the fill is within 0.01 of the full
				// width; otherwise the fill ends square inside the track.
				float edgeRadius = fillWidth >= trackBounds.width() - 0.01F ? cornerRadius : 0.0F;
				context.fillRoundedBar(
						trackBounds.x(), trackBounds.y(),
						fillWidth, trackBounds.height(),
						cornerRadius, edgeRadius, edgeRadius, cornerRadius,
						selectedColor);
			}

			// For example, a press value of 0.5 gives a pulse of 1.175 and a knob diameter of
			// 14.1.
			float pulse = 1.0F + (clamp01(pressAnim.getValue()) * (hoverScale - 1.0F));
			float indicatorDiameter = trackHeight * 2.0F * pulse;
			// The knob is centered on the end of the fill, vertically in the middle of the track.
			float indicatorX = trackBounds.x() + fillWidth;
			float indicatorY = trackBounds.y() + (trackBounds.height() * 0.5F);
			context.fillCircle(
					indicatorX, indicatorY,
					indicatorDiameter * 0.5F, 0.0F, 1.0F,
					scaleAlpha(accentColor, alpha));
		} finally {
			context.popState();
		}
	}

	@Override
	public boolean handleMouseClick(double mouseX, double mouseY, int button) {
		if (!isVisible() || !hitBounds.contains(mouseX, mouseY)) {
			return false;
		}

		// Button 2 is the middle button in GLFW numbering; it opens the editor seeded with the
		// holder's value, or setting.value when that is null.
		if (button == 2) {
			Double boxed = valueHolder.get();
			Double defaultValue = boxed != null ? boxed : (double) setting.value;
			settingEditor.openForSetting(
					parentScreen, setting, mouseX, mouseY, defaultValue);
			return true;
		}

		if (button != 0) {
			return false;
		}

		// A left press only starts the drag; the value itself changes when updateDrag runs in the
		// next render.
		dragging = true;
		pressAnim.setTarget(1.0F);
		updateHoverAnim();
		return true;
	}

	@Override
	public ClientOptionHolder getSetting() {
		return setting;
	}

	@Override
	public boolean supportsBinding() {
		return true;
	}

	@Override
	public boolean handleMouseScroll(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		if (!isVisible() || !hitBounds.contains(mouseX, mouseY)) {
			return false;
		}
		// Scroll amounts within 1e-4 of zero are ignored, so a sub-threshold wheel event is passed
		// on to other handlers.
		if (Math.abs(verticalAmount) <= doubleEpsilon) {
			return false;
		}

		class_310 client = class_310.method_1551();
		if (client == null || client.method_22683() == null) {
			return false;
		}

		long windowHandle = client.method_22683().method_4490();
		// Only the left Control key enables scroll adjustment, read directly from GLFW rather than
		// from the event.
		if (GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_CONTROL) != GLFW.GLFW_PRESS) {
			return false;
		}

		if (!adjustByScroll(verticalAmount)) {
			return false;
		}

		// The press pulse gives visual feedback for the step; updateState resets its target to 0
		// when no drag is active.
		pressAnim.setTarget(1.0F);
		updateHoverAnim();
		return true;
	}

	@Override
	public void updateHoverState(double mouseX, double mouseY) {
		if (!isVisible()) {
			hovered = false;
			updateHoverAnim();
			return;
		}

		hovered = hitBounds.contains(mouseX, mouseY);
		updateHoverAnim();
	}

	/**
	 * The drag ends when the row is hidden, when no window is available, or when the left button
	 * is no longer held, judged by polling GLFW rather than by a release event.
	 */
	private void updateDrag() {
		if (!dragging) {
			return;
		}

		if (!isVisible()) {
			dragging = false;
			pressAnim.setTarget(0.0F);
			updateHoverAnim();
			return;
		}

		class_310 client = class_310.method_1551();
		if (client == null || client.method_22683() == null) {
			dragging = false;
			pressAnim.setTarget(0.0F);
			updateHoverAnim();
			return;
		}

		long windowHandle = client.method_22683().method_4490();
		if (GLFW.glfwGetMouseButton(windowHandle,
				GLFW.GLFW_MOUSE_BUTTON_LEFT) != GLFW.GLFW_PRESS) {
			dragging = false;
			pressAnim.setTarget(0.0F);
			updateHoverAnim();
			return;
		}

		// glfwGetCursorPos writes into single-element arrays.
		double[] xPos = new double[1];
		double[] yPos = new double[1];
		GLFW.glfwGetCursorPos(windowHandle, xPos, yPos);

		// With the fixed sensitivity of 1.0, applyMouseSensitivity returns the cursor x unchanged.
		double adjustedX = applyMouseSensitivity(xPos[0], client);

		setValueFromMouse(adjustedX);
	}

	private void setValueFromMouse(double mouseX) {
		if (trackBounds.width() <= 0.0F || !isVisible()) {
			return;
		}

		// For example, with the track at x 18 and width 298, a cursor at 167 gives 0.5, which maps
		// a range of 0 to 10 to 5.0; no snapping to the step is applied.
		double clampedMouse = Math.min(Math.max(
				mouseX, trackBounds.x()),
				trackBounds.x() + trackBounds.width());
		double normalized = (clampedMouse - trackBounds.x())
				/ trackBounds.width();
		double min = setting.minimum;
		double max = setting.maximum;
		// An empty or inverted range leaves the value untouched.
		if (max <= min) {
			return;
		}

		double newValue = min + (max - min) * normalized;
		// The holder is written only when the value moves by more than epsilon, and the cached
		// value is then re-read from it.
		if (!(Math.abs(newValue - currentValue) <= epsilon)) {
			valueHolder.set(newValue);
			Double boxed = valueHolder.get();
			this.currentValue = boxed != null ? boxed : setting.value;
			fillAnim.setTarget(getNormalizedValue());
		}
	}

	/**
	 * Steps the value once per started wheel unit and clamps it to the range; for example, with a
	 * step of 0.5, an amount of 1.2 adds 1.0 and an amount of -0.3 subtracts 0.5. It returns false
	 * when nothing changed, so the event can be handled elsewhere.
	 */
	private boolean adjustByScroll(double amount) {
		double step = setting.step;
		if (step <= 0.0) {
			return false;
		}

		double min = setting.minimum;
		double max = setting.maximum;

		double direction = Math.signum(amount);
		if (direction == 0.0) {
			return false;
		}

		double steps = Math.ceil(Math.abs(amount));
		if (steps <= 0.0) {
			steps = 1.0;
		}

		double candidate = currentValue + (step * steps * direction);
		candidate = Math.min(Math.max(candidate, min), max);
		// A value already at the range limit clamps back to itself and counts as no change.
		if (Math.abs(candidate - currentValue) <= epsilon) {
			return false;
		}

		valueHolder.set(candidate);
		Double boxed = valueHolder.get();
		// The instanceof check on the Double acts as a null check before falling back to
		// setting.value.
		this.currentValue = boxed instanceof Number ? boxed : setting.value;
		updateHoverAnim();
		fillAnim.setTarget(getNormalizedValue());
		return true;
	}

	private float getNormalizedValue() {
		return normalizeValue(currentValue);
	}

	/**
	 * Clamps the value to the range and maps it to 0..1; for example, a range of 2 to 6 and a
	 * value of 5 give 0.75. A degenerate range gives 0.
	 */
	private float normalizeValue(double value) {
		double min = setting.minimum;
		double max = setting.maximum;
		if (max <= min) {
			return 0.0F;
		}

		double clamped = Math.min(Math.max(value, min), max);
		return (float) ((clamped - min) / (max - min));
	}

	private String resolveLabel() {
		return customLabel != null ? customLabel : setting.label;
	}

	private static String trimToNull(String value) {
		if (value == null) {
			return null;
		}
		String trimmed = value.trim();
		return trimmed.isEmpty() ? null : trimmed;
	}

	private String formatValue() {
		if (decimalPlaces <= 0) {
			// Whole-number steps take their pattern from wholeNumberFormat; other steps build a
			// precision from decimalPlaces.
			return String.format(Locale.US, wholeNumberFormat(""), currentValue);
		}
		return String.format(Locale.US, "%1$." + decimalPlaces + "", currentValue);
	}

	/**
	 * BigDecimal.valueOf goes through the double's shortest decimal string, so 0.25 gives scale 2
	 * and 2 digits, 1.0 strips to scale 0, and 100.0 strips to a negative scale that is raised to
	 * 0.
	 */
	private static int countDecimals(double value) {
		BigDecimal decimal = BigDecimal.valueOf(value);
		if (decimal.scale() <= 0) {
			return 0;
		}
		BigDecimal stripped = decimal.stripTrailingZeros();
		return Math.max(0, stripped.scale());
	}

	/**
	 * The hover target is 1 while dragging, 0.5 when hovered and visible, and 0 otherwise.
	 */
	private void updateHoverAnim() {
		float target;
		if (dragging) {
			target = 1.0F;
		} else {
			target = (hovered && isVisible()) ? 0.5F : 0.0F;
		}
		hoverAnim.setTarget(target);
	}

	private boolean isVisible() {
		return clamp01(visibilityAnim.getValue()) > visibilityThreshold;
	}

	/**
	 * A NaN passes through unchanged, because both comparisons are false.
	 */
	private static float clamp01(float value) {
		if (value <= 0.0F) {
			return 0.0F;
		}
		return value >= 1.0F ? 1.0F : value;
	}

	/**
	 * Only the alpha byte is scaled and rounded; for example, 0xFF at a factor of 0.5 becomes
	 * 0x80.
	 */
	private static int scaleAlpha(int color, float factor) {
		int alpha = (color >>> 24) & 0xFF;
		int scaled = Math.round(alpha * factor);
		return (scaled << 24) | (color & 0x00FFFFFF);
	}

	/**
	 * Divides the distance from the midpoint of 0..steps by the scale; for example, with steps of
	 * 1000 and a scale of 2, 700 becomes 600. Scales within 1e-3 of 1, non-finite scales and
	 * non-positive spans return the value as it is.
	 */
	private static double applyDragScale(double value, int steps, float scale) {
		if (steps <= 0) {
			return value;
		}
		if (!Float.isFinite(scale) || Math.abs(scale - 1.0f) <= 1.0e-3f) {
			return value;
		}
		double center = steps * 0.5;
		return center + ((value - center) / scale);
	}

	/**
	 * Uses the window width from the client as the span that applyDragScale centers on.
	 */
	private static double applyMouseSensitivity(double value, class_310 client) {
		if (client == null || client.method_22683() == null) {
			return value;
		}
		int windowWidth = client.method_22683().method_4489();
		if (windowWidth <= 0) {
			return value;
		}
		float sensitivity = 1.0f;
		if (!Float.isFinite(sensitivity) || Math.abs(sensitivity) <= 1.0e-4f) {
			return value;
		}
		return applyDragScale(value, windowWidth, sensitivity);
	}

	// Looked up by name from decoderHandle().
	private static String えさうおかぬごぎご(String encoded) {
		return StringDecoder.decodeString(encoded, decoderKeys[0],
				0x9EF705D8 ^ StringDecoder.keySeed() ^ 0x7109acaf);
	}

	/**
	 * Slot 0: links a call site through the bootstrap handle on first use and caches it, and a
	 * LinkageError during linking is cached instead and rethrown on every later call.
	 */
	private static String parentMissingMessage(String input) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
								"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
								decoderType(), decoderHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the target to be exactly (String)String, which Linkage.site checks
			// against decoderType before the site is cached.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 1 caches the static bootstrap method found by name on BootstrapHost, with reflective
	 * failures converted into LinkageErrors.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup()
								.findStatic(BootstrapHost.class,
										"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
										bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		// This is the usual bootstrap shape (lookup, name and type) plus one extra MethodHandle
		// argument, the decoder.
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType decoderType() {
		Class<?>[] parameters = {String.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Slot 2 caches the handle to this class's own decoder method, looked up by name with the
	 * (String)String type.
	 */
	private static MethodHandle decoderHandle() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						MethodHandles.lookup()
								.findStatic(SliderSettingElement.class,
										"\u3048\u3055\u3046\u304a\u304b\u306c\u3054\u304e\u3054", decoderType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(2, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static String editorMissingMessage(String input) {
		// Same linking scheme as parentMissingMessage, using slot 3.
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
								"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
								decoderType(), decoderHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String settingMissingMessage(String input) {
		// Same linking scheme, using slot 4.
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
								"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
								decoderType(), decoderHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String valueSourceMissingMessage(String input) {
		// Same linking scheme, using slot 5.
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
								"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
								decoderType(), decoderHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String wholeNumberFormat(String input) {
		// Same linking scheme, using slot 6, and used by formatValue for whole-number steps.
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
								"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
								decoderType(), decoderHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	@Environment(EnvType.CLIENT)
	private record Rect(float x, float y, float width, float height) {

		/**
		 * Edges are inclusive on all four sides.
		 */
		private boolean contains(double px, double py) {
			return px >= x && px <= x + width && py >= y && py <= y + height;
		}

		private static final Rect EMPTY = new Rect(0, 0, 0, 0);
	}

	// Lazily links call sites and method handles once and caches the result or the linkage failure per slot.
	private static final class Linkage {
		/**
		 * Slots 0 to 6 hold, in order: the parent message site, the bootstrap handle, the decoder
		 * handle, then the editor, setting, value source and format sites.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps the first Linkage stored in a slot, so racing threads all return the
		 * same winner and discard their own result.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A cached failure is rethrown as the same error instance each time.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Runs the bootstrap method and requires a CallSite whose target type equals arguments[2],
		 * the requested type; Errors pass through and other throwables are wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap taking a Lookup first and at least two parameters, and passes its
		 * result through an identity handle typed by arguments[2], which casts it to that class.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective exception to the matching LinkageError subclass, defaulting to
		 * IncompatibleClassChangeError, and reuses a LinkageError cause directly when there is
		 * one.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		// Rethrows any throwable without declaring it.
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
