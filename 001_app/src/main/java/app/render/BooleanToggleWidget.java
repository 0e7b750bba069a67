/*
 * Draws one settings row that shows a boolean value as a sliding switch with a text label, and
 * turns clicks on the switch into value changes. The layout step stores the row, switch and label
 * positions. The render step reads two spring animations: one moves the thumb and tints the track,
 * and the other sets the label's brightness. A left click inside the switch flips the supplier's
 * value, and button 2 there passes the setting to the screen manager. The constructor's null-check
 * messages come from method-handle call sites that are linked on first use and cached in one
 * shared atomic array.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public final class BooleanToggleWidget implements SettingElement {
    /**
     * Row metrics in layout units; the switch box is KNOB_SIZE square and its left edge sits
     * TRACK_WIDTH plus KNOB_SIZE in from the row's right edge.
     */
    private static final float ROW_HEIGHT = 0.4433F;
    private static final float TEXT_SIZE = 0.2967F;
    private static final float LABEL_OFFSET_X = 0.1467F;
    private static final float PADDING_Y = 0.0567F;
    private static final float TRACK_WIDTH = 0.28F;
    private static final float THUMB_GAP = 0.07F;
    private static final float KNOB_SIZE = 0.28F;
    private static final float ONE_THIRD = 0.3333F;
    private static final float ITEM_GAP = 0.0733F;

    /**
     * Passed to the thumb and label interpolators respectively.
     */
    private static final Dimensions INACTIVE_SIZE = Dimensions.of(2.1F, 0.55F);
    private static final Dimensions ACTIVE_SIZE = Dimensions.of(1.4F, 0.7F);
    private static final float EPSILON = 0.001F;
    private final ToggleModule module;
    private final TooltipLine settingEntry;
    private final ScreenManager screen;
    private final SelectionSupplier<?> valueSource;
    private final String label;
    private final SpringInterpolator toggleAnim;
    private final SpringInterpolator knobAnim;

    /**
     * Zero-sized until layout runs, so before then contains matches only the exact point (0, 0)
     * and clicks and hover miss.
     */
    private Bounds fullBounds = Bounds.EMPTY;
    private Bounds knobBounds = Bounds.EMPTY;
    private float labelX = 0.0F;
    private float labelY = 0.0F;
    private boolean hovered = false;

    public BooleanToggleWidget(ToggleModule key, ScreenManager parent, TooltipLine setting, SelectionSupplier<?> accessor) {
        this(key, parent, setting, accessor, null);
    }

    public BooleanToggleWidget(ToggleModule key, ScreenManager parent, TooltipLine setting, SelectionSupplier<?> accessor, String labelOverride) {
        this.module = Objects.requireNonNull(key, moduleNullMessage(""));
        this.screen = Objects.requireNonNull(parent, screenNullMessage(""));
        this.settingEntry = Objects.requireNonNull(setting, settingNullMessage(""));
        this.valueSource = Objects.requireNonNull(accessor, sourceNullMessage(""));
        this.label = blankToNull(labelOverride);
        // A null or non-Boolean value counts as off, so both animations are seeded with 0; a true
        // value seeds them with 1.
        Object current = accessor.get();
        boolean checked = current instanceof Boolean && (Boolean)current;
        float initial = checked ? 1.0F : 0.0F;
        this.toggleAnim = new SpringInterpolator(FrameTimer.getInstance(),
            INACTIVE_SIZE, initial ,0,1 ,0.0005f,0.0005f);
        this.toggleAnim.setEasing(Easings.EASE_OUT_CUBIC);
        this.knobAnim = new SpringInterpolator(FrameTimer.getInstance(),
            ACTIVE_SIZE, initial ,0,1 ,0.0005f,0.0005f);
        this.knobAnim.setEasing(Easings.EASE_IN_OUT_SMOOTHSTEP);
    }

    @Override
    public void updateState() {
        Object current = this.valueSource.get();
        boolean checked = current instanceof Boolean && (Boolean)current;
        this.toggleAnim.setTarget(checked ? 1.0F : 0.0F);
        this.refreshKnobAlpha();
    }

    @Override
    public void layout(float x, float y, float width) {
        this.fullBounds = new Bounds(x, y, width, ROW_HEIGHT);
        // the toggle sits vertically centred in the row
        this.knobBounds = new Bounds(x + width - TRACK_WIDTH - KNOB_SIZE,
            y + 0.081650004F, KNOB_SIZE, KNOB_SIZE);
        this.labelX = x + LABEL_OFFSET_X;
        // The label's y is its baseline offset: 0.0567 padding plus the text size gives y +
        // 0.3534.
        this.labelY = y + PADDING_Y + TEXT_SIZE;
    }

    @Override
    public float getHeight() {
        return ROW_HEIGHT;
    }

    @Override
    public void render(RenderHelper context, float mouseX, float mouseY, float delta) {
        // The product of the second argument and the third argument clamped to 0..1 scales every
        // colour's alpha; at or below zero nothing is drawn, e.g. 0.8 and 1.5 give 0.8.
        float alphaScale = mouseX * (float)clamp01(mouseY);
        if (!(alphaScale <= 0.0F)) {
            float toggle = this.toggleAnim.getValue();
            // Only the label uses the clamped copy; the track and thumb get the raw product, which
            // can exceed 1.
            double toggleAlpha = clamp01(alphaScale);
            float knobAlpha = this.knobAnim.getValue();
            float trackWidth = 0.28F;
            float trackHeight = 0.112F;
            float trackX = this.knobBounds.x;
            // The 0.112-high track is centred in the 0.28 box, at knob y + 0.084.
            float trackY = this.knobBounds.y + (this.knobBounds.height - trackHeight) * 0.5F;
            // Below 0.5 both blend ends are the border colour, so the track changes hue only after
            // the thumb passes halfway.
            int onColor = toggle > 0.5F ? ColorPalette.getFocusColor() : ColorPalette.getBorderColor();
            int trackColor = ColorHelper.blend(ColorHelper.withAlpha(ColorPalette.getBorderColor(), alphaScale), ColorHelper.withAlpha(onColor, alphaScale), toggle);
            context.drawRoundedRect(trackX, trackY, trackWidth, trackHeight, 0.07F, trackColor);
            float thumbSize = 0.126F;
            float thumbY = trackY + (trackHeight - thumbSize) / 2.0F;
            float thumbMinX = trackX + 0.028F;
            float thumbMaxX = trackX + trackWidth - thumbSize - 0.028F;
            // The thumb travels 0.098 from trackX + 0.028 to trackX + 0.126; toggle 0.5 puts it at
            // trackX + 0.077, and values outside 0..1 are pinned to the ends.
            float thumbX = thumbMinX + (thumbMaxX - thumbMinX) * Math.max(0.0F, Math.min(1.0F, toggle));
            context.drawRoundedRect(thumbX, thumbY, thumbSize, thumbSize, thumbSize / 2.0F, ColorHelper.withAlpha(ColorPalette.getTextColor(), alphaScale));
            int labelBase = 8947848;
            // The label moves from the base constant toward the second constant as the knob
            // animation rises from 0 to 1.
            int labelColor = ColorHelper.blend(ColorHelper.withAlpha(labelBase, toggleAlpha), ColorHelper.withAlpha(16777215, toggleAlpha), knobAlpha);
            context.drawText(FontRegistry.secondaryFont, this.labelX, this.labelY, TEXT_SIZE, this.resolveLabel(), labelColor, "");
        }
    }

    @Override
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        // Both buttons first need a hit on the whole row and then on the switch box; other
        // buttons, and clicks elsewhere in the row, return false so the event is not consumed.
        if (!this.fullBounds.contains(mouseX, mouseY)) {
            return false;
        } else if (button == 2) {
            if (!this.knobBounds.contains(mouseX, mouseY)) {
                return false;
            } else {
                Object current = this.valueSource.get();
                boolean checked = current instanceof Boolean && (Boolean)current;
                this.screen.openForSetting(this.module, this.settingEntry, mouseX, mouseY, checked);
                return true;
            }
        } else if (button != 0) {
            return false;
        } else if (!this.knobBounds.contains(mouseX, mouseY)) {
            return false;
        } else {
            Object current = this.valueSource.get();
            boolean old = current instanceof Boolean && (Boolean)current;
            boolean next = !old;
            ((SelectionSupplier) this.valueSource).set(next);
            // The label animation target is not changed here; it follows on the next updateState
            // or updateHoverState call.
            this.toggleAnim.setTarget(next ? 1.0F : 0.0F);
            return true;
        }
    }

    @Override
    public ClientOptionHolder getSetting() {
        return this.settingEntry;
    }

    @Override
    public boolean supportsBinding() {
        return true;
    }

    @Override
    public void updateHoverState(double mouseX, double mouseY) {
        this.hovered = this.fullBounds.contains(mouseX, mouseY);
        this.refreshKnobAlpha();
    }

    private void refreshKnobAlpha() {
        Object current = this.valueSource.get();
        boolean checked = current instanceof Boolean && (Boolean)current;
        // On wins over hover: checked gives 1, unchecked and hovered gives 0.5, otherwise 0.
        float targetAlpha = checked ? 1.0F : this.hovered ? 0.5F : 0.0F;
        this.knobAnim.setTarget(targetAlpha);
    }

    private String resolveLabel() {
        // A non-blank override replaces the setting's own label.
        return this.label != null ? this.label : this.settingEntry.label;
    }

    /**
     * Trims the text and maps empty or whitespace-only input to null, e.g. " On " becomes "On" and
     * "   " becomes null.
     */
    private static String blankToNull(String input) {
        if (input == null) {
            return null;
        } else {
            String trimmed = input.trim();
            return trimmed.isEmpty() ? null : trimmed;
        }
    }

    private static double clamp01(double value) {
        // NaN fails both tests and is returned unchanged.
        if (value <= 0.0) {
            return 0.0;
        } else {
            return value >= 1.0 ? 1.0 : value;
        }
    }

    /**
     * Each entry mixes two constants with StringDecoder.seed(), so the values are fixed when the
     * class initialises.
     */
    private static int[] keys = new int[]{0xad3748eb ^ StringDecoder.seed() ^ 0x42df4e06, 0x942f67d2 ^ StringDecoder.seed() ^ 0x6340b8ed, 0x773af2cd ^ StringDecoder.seed() ^ 0x913437b7, 0x4fc37fd8 ^ StringDecoder.seed() ^ 0xc3d33209};

    // looked up by name through the call site linkage below
    private static String えゆぜめねちしせへしこかざし(String encoded) {
        // Decodes with the first key and a second seed-mixed value.
        return StringDecoder.decodeString(encoded, keys[0], 0xca12df6e ^ StringDecoder.seed() ^ 0xf5019b8f);
    }

    /**
     * The message helpers use cells 0, 3, 4 and 5; cell 1 holds the bootstrap handle and cell 2
     * the decode handle, so these indexes must stay distinct.
     */
    private static String moduleNullMessage(String encoded) { return invoke(0, encoded); }

    private static String screenNullMessage(String encoded) { return invoke(3, encoded); }

    private static String settingNullMessage(String encoded) { return invoke(4, encoded); }

    private static String sourceNullMessage(String encoded) { return invoke(5, encoded); }

    private static MethodHandle decryptHandle() {
        // A lookup failure is cached like a success, so every later call rethrows the same
        // LinkageError instead of retrying.
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(BooleanToggleWidget.class, "\u3048\u3086\u305c\u3081\u306d\u3061\u3057\u305b\u3078\u3057\u3053\u304b\u3056\u3057", decodeType());
                link = CallSiteLinker.keep(2, handle, null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinker.keep(2, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(2, null, e);
            }
        }
        return (MethodHandle)link.get();
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType());
                link = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle)link.get();
    }

    // links the call site in the given cell on first use, then decodes through it
    private static String invoke(int index, String arg) {
        // Failures from CallSiteLinker.site always arrive as Errors; LinkageErrors are cached in
        // the cell, and any other Error propagates without being stored.
        CallSiteLinker link = CallSiteLinker.cells.get(index);
        if (link == null) {
            try {
                // The four trailing arguments match bootstrapType's parameters: lookup, name, the
                // (String)String type and the decode handle.
                CallSite site = (CallSite) CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decryptHandle());
                link = CallSiteLinker.keep(index, site, null);
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(index, null, e);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (String)String, which site has
            // already checked.
            return (String) ((CallSite)link.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            // Rethrows the original throwable unwrapped, including checked exceptions.
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType bootstrapType() {
        // Shape the bootstrap method must have: (Lookup, String, MethodType, MethodHandle)
        // returning CallSite.
        Class<?>[] parameterArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameterArray);
    }

    private static MethodType decodeType() {
        Class<?>[] parameterArray = new Class[]{String.class};
        return MethodType.methodType(String.class, parameterArray);
    }

    private static final class CallSiteLinker {
        /**
         * Six slots, one per index used in this class (0 to 5); an empty slot means not yet
         * linked.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // Only the first store into a slot takes effect, so under a race every thread gets the
            // same cached result, which may not be its own.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return (CallSiteLinker)cells.get(index);
        }

        Object get() {
            // A cached failure is thrown again on every read.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                // A non-CallSite result, or a target whose type differs from args[2], ends as a
                // BootstrapMethodError, since non-Error throwables are wrapped.
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite site = (CallSite)result;
                    MethodType expected = (MethodType)args[2];
                    MethodType actual = site.getTarget().type();
                    if (!actual.equals(expected)) {
                        throw new WrongMethodTypeException();
                    } else {
                        return site;
                    }
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                MethodType type = handle.type();
                // Accepts only handles whose first parameter is a Lookup and that take at least
                // two arguments.
                if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
                    Object result = handle.invokeWithArguments(args);
                    // Passing the result through the identity handle for the type in args[2]
                    // converts it to that type; a failed conversion is wrapped as a
                    // BootstrapMethodError.
                    MethodHandle identity = MethodHandles.identity((Class)args[2]);
                    return identity.invoke(result);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned as is; otherwise the matching
            // error is built, e.g. a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception, and unmatched types become
            // IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                LinkageError link = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    link = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    link = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    link = new NoSuchFieldError(error.getMessage());
                }

                ((LinkageError)link).initCause((Throwable)(error.getCause() == null ? error : error.getCause()));
                return (LinkageError)link;
            }
        }

        /**
         * The unchecked cast to the type variable erases, so any throwable escapes without a
         * throws clause; the RuntimeException return type only lets callers write throw pass(t),
         * and the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    @Environment(EnvType.CLIENT)
    private record Bounds(float x, float y, float width, float height) {
        private static final Bounds EMPTY = new Bounds(0.0F, 0.0F, 0.0F, 0.0F);

        /**
         * Edges are inclusive, so a point on the border counts as inside.
         */
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= (double)this.x && mouseX <= (double)(this.x + this.width) && mouseY >= (double)this.y && mouseY <= (double)(this.y + this.height);
        }

        /**
         * Midpoints, e.g. x = 1 and width = 2 give 2.
         */
        private float centerX() {
            return this.x + this.width * 0.5F;
        }

        private float centerY() {
            return this.y + this.height * 0.5F;
        }
    }
}
