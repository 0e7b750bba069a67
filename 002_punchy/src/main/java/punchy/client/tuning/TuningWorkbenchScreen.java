/*
 * Opens the hand editor with a fresh HandEditorData and defines a float slider widget for it.
 * FloatSlider keeps the base slider's normalized 0..1 value and maps it linearly onto a [min, max]
 * range that can change. A drag moves the value relative to where the press started instead of
 * jumping to the cursor, and each change is pushed to a callback. Drawing labels come from
 * displayKey, while the widget message uses the raw key.
 */
package punchy.client.tuning;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import punchy.client.gui.BedrockUiStyle;
import punchy.client.menu.mc.HandEditorScreen;

/**
 * Tuning workbench screen: a hand editor started with fresh editor data.
 */
public final class TuningWorkbenchScreen extends HandEditorScreen {

    public TuningWorkbenchScreen() {
        this(null);
    }

    public TuningWorkbenchScreen(Screen parentScreen) {
        super(parentScreen, new HandEditorData());
    }

    /**
     * Each scope carries its own key string.
     */
    private enum Scope {
        GLOBAL("punchy.tuning.ui.scope.global"),
        SPECIFIC("punchy.tuning.ui.scope.specific");

        final String key;

        Scope(String key) {
            this.key = key;
        }
    }

    /** What the editor is dialing in: an item, an arm, or the fishing line. */
    private enum EditorTarget {
        ITEM, ARM, FISHING_LINE
    }

    /** True while the hand editor is shown. */
    public static boolean shouldRenderPivotMarker() {
        return HandEditorScreen.editorShown();
    }

    private static final class FloatSlider extends AbstractSliderButton {
        private final String key;
        private float min;
        private float max;
        private final Consumer<Float> onChanged;
        private boolean draggingRelative;
        private double dragStartMouseX;
        private double dragStartValue;

        private FloatSlider(int x, int y, int width, int height, String key, float min, float max, Consumer<Float> onChanged) {
            super(x, y, width, height, Component.empty(), 0.0);
            this.key = key;
            this.min = min;
            this.max = max;
            this.onChanged = onChanged;
            // Places the handle at 0 clamped into range, so with min 2 and max 6 it starts at 2,
            // normalized value 0.0.
            setFloat(0.0f);
        }

        private float getFloat() {
            return Mth.lerp((float) this.value, this.min, this.max);
        }

        private void setFloat(float v) {
            float clamped = Mth.clamp(v, this.min, this.max);
            // Normalizes into 0..1; with min -10 and max 10, setting 5 gives value 0.75. This
            // needs max above min, which setRange preserves.
            this.value = (clamped - this.min) / (this.max - this.min);
            updateMessage();
        }

        private void setRange(float minValue, float maxValue) {
            if (maxValue <= minValue) {
                return;
            }
            // The real value is kept and re-normalized: 5 in [0, 10] (value 0.5) becomes value
            // 0.25 in [0, 20], and a value outside the new range is clamped to its nearer edge.
            float current = getFloat();
            this.min = minValue;
            this.max = maxValue;
            setFloat(current);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // A left press only starts a relative drag, recording the mouse X and the current
            // value; it does not move the handle to the click point.
            if (!this.visible || !this.active || button != 0 || !this.isMouseOver(mouseX, mouseY)) {
                return false;
            }
            this.draggingRelative = true;
            this.dragStartMouseX = mouseX;
            this.dragStartValue = this.value;
            this.setFocused(true);
            return true;
        }

        @Override
        public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
            if (!this.draggingRelative || button != 0) {
                return false;
            }
            // The value follows the pointer's total offset from the press rather than a sum of
            // per-event deltas. Travel is the width minus 8 pixels, at least 1: on a 108-pixel
            // slider a 25-pixel drag adds 0.25, a quarter of the range, clamped to 0..1. Each step
            // also fires the callback through applyValue.
            int travel = Math.max(1, this.getWidth() - 8);
            double delta = (mouseX - this.dragStartMouseX) / travel;
            this.value = Mth.clamp(this.dragStartValue + delta, 0.0, 1.0);
            updateMessage();
            applyValue();
            return true;
        }

        @Override
        public boolean mouseReleased(double mouseX, double mouseY, int button) {
            // Only a left-button release that ends a drag begun by this slider is consumed.
            if (button != 0 || !this.draggingRelative) {
                return false;
            }
            this.draggingRelative = false;
            return true;
        }

        private void drawStyled(GuiGraphics guiGraphics, int mouseX, int mouseY) {
            if (!this.visible) {
                return;
            }
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.font == null) {
                return;
            }
            // Highlighted when the slider is focused or the mouse is inside its bounds.
            boolean highlighted = this.isFocused() || (mouseX >= this.getX() && mouseX < this.getX() + this.getWidth() && mouseY >= this.getY() && mouseY < this.getY() + this.getHeight());
            BedrockUiStyle.drawSlider(
                    guiGraphics,
                    mc.font,
                    this.getX(),
                    this.getY(),
                    this.getWidth(),
                    this.getHeight(),
                    displayKey(this.key),
                    String.format(Locale.ROOT, "%.3f", this.getFloat()),
                    this.value,
                    highlighted,
                    this.active
            );
        }

        @Override
        protected void updateMessage() {
            // Locale.ROOT keeps '.' as the decimal separator with three places, so a message reads
            // like "scale: 1.250".
            String v = String.format(Locale.ROOT, "%.3f", getFloat());
            setMessage(Component.literal(key + ": " + v));
        }

        @Override
        protected void applyValue() {
            if (onChanged != null) {
                onChanged.accept(getFloat());
            }
        }

        /** True for the pivot X/Y/Z sliders. */
        private boolean isPivotSlider() {
            return "pivotX".equals(key) || "pivotY".equals(key) || "pivotZ".equals(key);
        }

        /** True for the rotation X/Y/Z sliders. */
        private boolean isRotationSlider() {
            return "rotX".equals(key) || "rotY".equals(key) || "rotZ".equals(key);
        }

        /**
         * Readable label for a slider key; unknown keys are shown as-is,
         * null or blank keys as an empty label.
         */
        private static String displayKey(String key) {
            if (key == null || key.isBlank()) {
                return "";
            }
            return switch (key) {
                case "offX" -> "Offset X";
                case "offY" -> "Offset Y";
                case "offZ" -> "Offset Z";
                case "rotX" -> "Rotation X";
                case "rotY" -> "Rotation Y";
                case "rotZ" -> "Rotation Z";
                case "pivotX" -> "Pivot X";
                case "pivotY" -> "Pivot Y";
                case "pivotZ" -> "Pivot Z";
                case "scale" -> "Scale";
                default -> key;
            };
        }
    }
}
