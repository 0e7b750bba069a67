/*
 * Keeps the state of one colour popup, tied to a single module and setting pair, in static fields
 * shared by every method. open records the target and places the popup under its chip, render
 * draws a header swatch of the current colour over a four-column grid of preset swatches, and
 * handleClick maps a left click on a preset cell to applyColor, saveConfig and reset. open must
 * run before render or handleClick do anything, and reset or close returns the picker to its
 * closed state. The target labels used in the open message are resolved through method handles
 * cached in LinkSlot cells.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class ColorPicker {

    private ColorPicker() {
    }

    private static final float POPUP_WIDTH = 64f;
    private static final float PADDING = 5f;
    private static final float ROW_HEIGHT = 12f;
    private static final float HEADER_HEIGHT = 16f;

    private static final float POPUP_HEIGHT = 60f;

    /**
     * A non-null moduleName and settingName together mean the picker is open; reset sets both back
     * to null.
     */
    private static String moduleName;
    private static String settingName;
    /**
     * At most one of colorOption and colorProperty is non-null, depending on which type open was
     * given.
     */
    private static ColorSwatchContent colorOption;
    private static ColorSetting colorProperty;

    /**
     * Top-left corner of the popup, set by open.
     */
    private static float popupX, popupY;

    /**
     * Chip bounds kept so that handleClick can pass clicks on the chip through instead of closing
     * the popup.
     */
    private static float chipX, chipY, chipWidth, chipHeight;
    // Logs the bounds once on the first render after each open.
    private static boolean logPending;

    private static final int[] presetColors = new int[]{

    };

    private static int[] decodeKeys = {0x00000000 ^ StringDecoder.seed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.seed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.seed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.seed() ^ 0x00000000};

    /**
     * Gives the key used to match a target against the open popup; any other type yields null,
     * which open and isOpenFor treat as unsupported.
     */
    private static String settingNameOf(Object target) {
        if (target instanceof ColorSwatchContent swatch) return swatch.label;
        if (target instanceof ColorSetting setting) return setting.getName();
        return null;
    }

    /**
     * Both the module name and the setting name must match, so two settings with the same name in
     * different modules are told apart; a closed picker or an unsupported target gives false.
     */
    public static boolean isOpenFor(String targetModuleName, Object target) {
        String targetSettingName = settingNameOf(target);
        return targetSettingName != null && moduleName != null && settingName != null
                && moduleName.equals(targetModuleName) && settingName.equals(targetSettingName);
    }

    public static boolean isOpen() {
        return moduleName != null && settingName != null;
    }

    /**
     * Does nothing when the target type is unsupported or the module name is null, so an earlier
     * popup stays as it was.
     */
    public static void open(String targetModuleName, Object target, float chipLeft, float chipTop, float chipW) {
        String targetSettingName = settingNameOf(target);
        if (targetSettingName == null || targetModuleName == null) return;
        // Cancel the pending setting state first.
        try {
            // Any throwable raised while clearing the active swatch drag is ignored, so opening
            // still goes ahead.
            if (ClientContext.activeColorSwatch != null) {
                ClientContext.activeColorSwatch = null;
                ClientContext.dragX = 0;
                ClientContext.dragY = 0;
                ClientContext.scrollAnimator.setDirection(Direction.BACKWARDS);
            }
        } catch (Throwable ignored) {
        }
        moduleName = targetModuleName;
        settingName = targetSettingName;
        colorOption = (target instanceof ColorSwatchContent swatch) ? swatch : null;
        colorProperty = (target instanceof ColorSetting setting) ? setting : null;

        // Centres the 64-wide popup on the chip, e.g. chipLeft 100 and chipW 20 give a centre of
        // 110 and a popupX of 78.
        float chipCenterX = chipLeft + chipW * 0.5f;
        popupX = chipCenterX - POPUP_WIDTH * 0.5f;
        popupY = chipTop + 13f; // just below chip

        chipX = chipLeft;
        chipY = chipTop;
        chipWidth = chipW;
        // The chip height is fixed at 12, whatever the caller's chip is.
        chipHeight = 12f;

        // Makes the next render run its one-time bounds step.
        logPending = true;
        PrintStream out = System.out;
        String message = "[RubidiumColorPicker] open: module='" + targetModuleName + "', setting='" + targetSettingName
                + "', target=" + (colorOption != null ? modelTargetLabel("")
                : colorProperty != null ? settingTargetLabel("") : fallbackTargetLabel(""))
                + ", chip=(" + chipLeft + "," + chipTop + "," + chipW + "), popup=(" + popupX + "," + popupY + "";
    }

    /**
     * Clears the picker state.
     */
    public static void reset() {
        if (settingName != null) {
            PrintStream out = System.out;
            String message = "" + moduleName + "', setting='" + settingName + "'";
        }
        // Clearing the two names closes the picker for isOpen, render and handleClick; the chip
        // bounds are zeroed so that no stale chip area stays in use.
        moduleName = null;
        settingName = null;
        colorOption = null;
        colorProperty = null;
        logPending = false;
        chipX = chipY = chipWidth = chipHeight = 0;
    }

    public static void close() {
        if (settingName != null) {
            PrintStream out = System.out;
            String message = "" + moduleName + "', setting='" + settingName + "')";
        }
        reset();
    }

    /**
     * Reads whichever target is set and falls back to white when there is none or it returns null.
     */
    private static java.awt.Color currentColor() {
        java.awt.Color c = null;
        if (colorOption != null) c = colorOption.getColor();
        else if (colorProperty != null) c = colorProperty.getValue();
        return c != null ? c : java.awt.Color.WHITE;
    }

    public static void render(ScissorAlphaHelper sr, float windowAlpha) {
        // Draws nothing while the picker is closed.
        if (settingName == null) return;
        // Non-positive alpha falls back to fully opaque.
        float a = windowAlpha <= 0 ? 1f : windowAlpha;
        if (logPending) {
            logPending = false;
            PrintStream out = System.out;
            String message = "" + moduleName + "', setting='" + settingName
                    + "" + popupX + "," + popupY + ") size 64.0x60.0 alpha=" + a;
        }

        // Alphas scale with the window alpha and go into the top byte of an ARGB int, e.g. a = 0.5
        // gives round(240 * 0.5) = 120 for the background.
        int bgAlpha = Math.round(240f * a);
        int outlineAlpha = Math.round(200f * a);
        int bgColor = (bgAlpha << 24) | 0x10141b;
        int outlineColor = (outlineAlpha << 24) | 0x465062;
        sr.fillQuad(popupX, popupY, POPUP_WIDTH, POPUP_HEIGHT, 5f, bgColor);
        // Draws a second shape with the same bounds and corner radius but in the outline colour.
        sr.fillRotated(popupX, popupY, POPUP_WIDTH, POPUP_HEIGHT, 5f, outlineColor, 0.8f);

        // Header swatch showing the current colour.
        java.awt.Color currentColor = currentColor();
        // The colour's own alpha is multiplied by the window alpha and capped at 255, so a
        // translucent setting shows as translucent.
        int swatchAlpha = (int) Math.min(255f, currentColor.getAlpha() * a);
        int swatchColor = (swatchAlpha << 24) | (currentColor.getRGB() & 0x00FFFFFF);
        sr.fillQuad(popupX + PADDING, popupY + PADDING,
                POPUP_WIDTH - PADDING * 2f, HEADER_HEIGHT, 3.5f, swatchColor);

        int borderAlpha = Math.round(230f * a);
        sr.fillRotated(popupX + PADDING, popupY + PADDING, POPUP_WIDTH - PADDING * 2f,
                HEADER_HEIGHT, 3.5f, (borderAlpha << 24) | 0xFFFFFF, 0.5f);

        // Preset rows start below the header with one padding gap on each side of it, at popupY +
        // 5 + 16 + 5 = popupY + 26.
        float rowTop = popupY + PADDING + HEADER_HEIGHT + PADDING;
        // Each of the four columns is (64 - 10) / 4 = 13.5 wide; the 1.5 subtracted when drawing
        // leaves a gap between swatches.
        float pw = (POPUP_WIDTH - PADDING * 2f) / 4f;
        for (int i = 0; i < presetColors.length; i++) {
            int col = i % 4;
            int row = i / 4;
            float sx = popupX + PADDING + pw * col;
            // Rows are 14 apart while each swatch is only ROW_HEIGHT 12 tall, which leaves a
            // 2-pixel gap between rows.
            float sy = rowTop + 14f * row;
            int fullAlpha = Math.round(255f * a);
            // Preset alpha is ignored: each swatch is drawn fully opaque apart from the window
            // alpha.
            int preset = (fullAlpha << 24) | (presetColors[i] & 0x00FFFFFF);
            sr.fillQuad(sx, sy, pw - 1.5f, ROW_HEIGHT, 3f, preset);
        }
    }

    /**
     * Returns true when the popup consumes the click and false when the caller should go on to
     * handle it.
     */
    public static boolean handleClick(float x, float y, int btn) {
        if (settingName == null) return false;

        // The hit area reaches one pixel past each edge of the popup.
        boolean inPopup = x >= popupX - 1f && x <= popupX + POPUP_WIDTH + 1f
                && y >= popupY - 1f && y <= popupY + POPUP_HEIGHT + 1f;
        if (inPopup) {
            if (btn != 0) return true; // consume other buttons to prevent click-through

            float pw = (POPUP_WIDTH - PADDING * 2f) / 4f;
            float rowTop = popupY + PADDING + HEADER_HEIGHT + PADDING;
            // Only two rows of 14 are hit-tested; e.g. a click 20 below rowTop and 30 right of the
            // grid's left edge gives row 1, col 2, preset index 6.
            if (y >= rowTop && y <= rowTop + 28f) {
                int row = (int) ((y - rowTop) / 14f);
                int col = (int) ((x - popupX - PADDING) / pw);
                // The column bound and the array-length check keep the computed index inside
                // presetColors; a hit past the last preset is still consumed.
                if (col >= 0 && col <= 3 && row * 4 + col < presetColors.length) {
                    applyColor(presetColors[row * 4 + col]);
                    saveConfig();
                    // Applying a preset closes the popup.
                    reset();
                }
                return true;
            }
            return true; // consume clicks inside the popup
        }

        boolean inChip = x >= chipX && x <= chipX + chipWidth
                && y >= chipY && y <= chipY + chipHeight;
        // A click on the chip is left for the chip itself and does not reset first, so the chip's
        // own handling decides what happens next.
        if (inChip) return false; // let the chip handle its own click
        // A left click anywhere else closes the popup but still returns false, so the click also
        // reaches whatever lies beneath.
        if (btn == 0) reset();
        return false;
    }

    /**
     * Any throwable raised by a setter is ignored.
     */
    private static void applyColor(int rgb) {
        try {
            if (colorOption != null) {
                // A swatch target always gets a fully opaque colour.
                colorOption.setColor(new java.awt.Color(0xFF000000 | rgb));
            } else if (colorProperty != null) {
                java.awt.Color cur = colorProperty.getValue();
                // A setting target keeps its current alpha, or 255 when it has no value, and only
                // the RGB bytes come from the preset.
                int a = cur != null ? cur.getAlpha() : 255;
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                colorProperty.setValue(new java.awt.Color(r, g, b, a));
            }
        } catch (Throwable ignored) {
        }
    }

    private static void saveConfig() {
        try {
            if (colorOption != null) {
                // A swatch is only pushed through DrawHelper.applyWidget when DrawHelper tracks
                // it; a setting instead saves all configs, and only once Rubidium and its config
                // manager exist.
                if (DrawHelper.isTracked(colorOption)) {
                    DrawHelper.applyWidget(colorOption);
                }
            } else if (colorProperty != null && Rubidium.get != null && Rubidium.get.configManager != null) {
                Rubidium.get.configManager.saveAll();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Passes the string, the first decode key and a seed-derived value to StringDecoder.decode;
     * targetHandle binds this method as the target of each label call site.
     */
    private static String decodeString(String s) {
        return StringDecoder.decode(s, decodeKeys[0],
                0x5311af4c ^ StringDecoder.seed() ^ 0x40a74dd3);
    }

    // The target labels are resolved through a bootstrap method on first use and cached.
    private static String modelTargetLabel(String argument) {
        // Cell 0 caches either the linked call site or the LinkageError from linking it, so a
        // failure is rethrown on every later call rather than retried.
        LinkSlot linked = LinkSlot.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkSlot.keep(0,
                        LinkSlot.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringFunctionType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = LinkSlot.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (String)String, which LinkSlot.site
            // checks when the site is built.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            // Rethrows any throwable from the target unchanged, including checked ones, through
            // LinkSlot.pass.
            throw LinkSlot.pass(thrown);
        }
    }

    /**
     * Looks up the static bootstrap method on BootstrapHost once and caches the handle, or the
     * mapped LinkageError, in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        LinkSlot linked = LinkSlot.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkSlot.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkSlot.keep(1, null, LinkSlot.failure(error));
            } catch (LinkageError error) {
                linked = LinkSlot.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the usual bootstrap shape: lookup, name and type, plus one extra MethodHandle
     * argument, returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringFunctionType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 caches the handle to decodeString, shared as the bootstrap argument of all three
     * label sites.
     */
    private static MethodHandle targetHandle() {
        LinkSlot linked = LinkSlot.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkSlot.keep(2,
                        MethodHandles.lookup()
                        .findStatic(ColorPicker.class,
                        "decodeString", stringFunctionType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkSlot.keep(2, null, LinkSlot.failure(error));
            } catch (LinkageError error) {
                linked = LinkSlot.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same linking steps as modelTargetLabel, but cached in cell 3, so each label method owns its
     * own call site.
     */
    private static String settingTargetLabel(String argument) {
        LinkSlot linked = LinkSlot.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkSlot.keep(3,
                        LinkSlot.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringFunctionType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = LinkSlot.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw LinkSlot.pass(thrown);
        }
    }

    /**
     * Same linking steps again, cached in cell 4, and used by open when the target is neither a
     * swatch nor a setting.
     */
    private static String fallbackTargetLabel(String argument) {
        LinkSlot linked = LinkSlot.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkSlot.keep(4,
                        LinkSlot.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringFunctionType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = LinkSlot.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw LinkSlot.pass(thrown);
        }
    }

    /**
     * Holds one linked value or one linking error for each of five fixed cells, indexed by the
     * call sites above.
     */
    private static final class LinkSlot {
        static final AtomicReferenceArray<LinkSlot> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        LinkSlot(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty cell, so when threads race the first result
         * wins and every caller returns the stored one, not its own.
         */
        static LinkSlot keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkSlot(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on each call, so a failed link fails the same way every time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name, type and target handle, so arguments[2] is the expected
         * MethodType; a non-CallSite result or a target of another type is rejected, and checked
         * failures are wrapped in BootstrapMethodError.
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
         * Turns a reflective lookup failure into the matching LinkageError subtype, using the
         * cause directly when it already is one and keeping the original as the cause otherwise.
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

        /**
         * The unchecked cast to the type variable lets a checked throwable leave a method that
         * declares none; it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
