/*
 * Draws a nine-slot hotbar HUD with a highlight on the selected slot and a separate offhand box,
 * each part fading and scaling through its own Tween4. Each frame, render calls computeState,
 * which reads the client, advances every tween and packs positions, sizes, stacks and alpha values
 * into a HotbarState. drawHotbar and drawOffhand then only read that record. The tweens carry all
 * state between frames, so computeState must run before drawing in every frame. The label texts
 * come from static helpers that link a String-to-String method through a MethodHandle bootstrap
 * once and cache the result, or the linkage error, in the Linkage cells.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1799;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class HotbarRenderer extends AnimatedLabel {
    private static final int SLOT_COUNT = 9;
    private static final float SLOT_SIZE = 18f;
    private static final float SLOT_GAP = 3f;
    private static final float PADDING = 4f;
    /**
     * These float constants are passed as the second argument of Tween4.startWith, alongside the
     * target and easing.
     */
    private static final float HIDDEN_Y = 0.24f;
    private static final float OFFHAND_Y = 0.28f;
    private static final float SELECT_Y = 0.20f;
    private static final float ICON_PAD = 4f;
    private static final float ICON_Y = 0.26f;
    /**
     * Extra icon growth at full selection: 0.12 turns an 18-unit icon into 20.16.
     */
    private static final float SELECT_SCALE = 0.12f;
    private static final float ICON_LIFT = 1.5f;

    /**
     * Slides the whole HUD in and out; its value becomes HotbarState.alpha, which every draw call
     * multiplies in.
     */
    private final Tween4 openTween = new Tween4();
    private final Tween4 selectorTween = new Tween4();
    private final Tween4[] selectTweens = new Tween4[SLOT_COUNT];
    private final Tween4[] iconTweens = new Tween4[SLOT_COUNT];
    private final Tween4 offhandTween = new Tween4();
    /**
     * Set once the selector tween has been placed at its first target, so the selector does not
     * slide in from its default value on the first frame.
     */
    private boolean selectorInitialized;
    // Keys for decoding this class's encoded strings
    private static int[] decodeKeys = {0xa1b8886f
            ^ StringDecoder.key() ^ 0x9ad4b6d4,
            0xfb382d85 ^ StringDecoder.key() ^ 0xc243969f,
            0xbc93aaa6 ^ StringDecoder.key() ^ 0x5c4f67e0,
            0x5a0372c9 ^ StringDecoder.key() ^ 0x9cec587f};

    public HotbarRenderer() {
        super(primaryLabelText(""),
                secondaryLabelText(""), 383f, 506f,
                194f, 26f);
        // Every slot gets its own pair of tweens here, because computeState ticks and reads all
        // nine each frame and would fail on a null element.
        for (int i = 0; i < SLOT_COUNT; i++) {
            selectTweens[i] = new Tween4();
            iconTweens[i] = new Tween4();
        }
    }

    @Override
    public void render() {
        // A null state means the HUD has fully faded out, so nothing is drawn.
        HotbarState state = computeState();
        if (state == null) {
            return;
        }
        drawHotbar(state);
    }

    private HotbarState computeState() {
        // Every size below is multiplied by this scale. At scale 1 the slot is 18, the gap 3 and
        // the padding 4.
        float hudScale = GuiScaler.getScale(scaleKeyText(""));
        float slotSize = SLOT_SIZE * hudScale;
        float slotGap = SLOT_GAP * hudScale;
        float padding = PADDING * hudScale;

        boolean worldVisible = client.field_1724 != null;
        boolean visible = worldVisible || isInMenu();

        boolean openTarget = worldVisible || visible;
        // The tween is ticked and then given the current target on every frame. Easing out is used
        // when opening and easing in when closing.
        openTween.tick();
        openTween.startWith(openTarget ? 1.0 : 0.0, HIDDEN_Y,
                openTarget ? Easings2.EASE_OUT_EXPO : Easings2.EASE_IN_EXPO, true);
        float openProgress = openTween.getFloatValue();
        // Drawing stays on while the target is open or the close animation is still above 0.01 or
        // running, so the fade-out is shown before rendering stops.
        visible = openTarget || openProgress > 0.01f || openTween.isRunning();
        setLabelVisible(visible);
        if (!visible) {
            return null;
        }

        // At scale 1: 9*18 + 8*3 = 186 inner width, 194 with padding; the offhand box is 18 + 8 =
        // 26 square.
        float hotbarInnerWidth = SLOT_COUNT * slotSize + (SLOT_COUNT - 1) * slotGap;
        float hotbarWidth = hotbarInnerWidth + padding * 2f;
        float offhandSize = slotSize + padding * 2f;
        // Falls back to class_1799.field_8037 when no world is loaded or method_6079 returns null,
        // so later calls never see a null stack.
        net.minecraft.class_1799 offhandStack = class_1799.field_8037;
        if (worldVisible) {
            net.minecraft.class_1799 stack = client.field_1724.method_6079();
            if (stack != null) {
                offhandStack = stack;
            }
        }

        boolean offhandTarget = !offhandStack.method_7960();
        offhandTween.tick();
        offhandTween.startWith(offhandTarget ? 1.0 : 0.0, ICON_Y,
                offhandTarget ? Easings2.EASE_OUT_EXPO : Easings2.EASE_IN_EXPO, true);
        float offhandOpen = offhandTween.getFloatValue();
        float iconPad = ICON_PAD * hudScale;
        // The offhand box sits left of the hotbar, with iconPad between them. At scale 1 the total
        // width is 194 + 4 + 26 = 224.
        float totalWidth = hotbarWidth + iconPad + offhandSize;
        setPosition(totalWidth, offhandSize);

        int selected = 0;
        if (worldVisible) {
            selected = client.field_1724.method_31548().method_67532();
        }
        // The clamp keeps the index inside the tween and stack arrays; for example 12 becomes 8
        // and -1 becomes 0.
        selected = Math.max(0, Math.min(SLOT_COUNT - 1, selected));
        float x = label.getX();
        float y = label.getY();
        float width = label.getWidth();
        float height = label.getHeight();
        float hotbarX = x + iconPad + offhandSize;
        // For slot 2 at scale 1 this is hotbarX + 4 + 2*21 - 1 = hotbarX + 45. Subtracting
        // hudScale matches the 1*hudScale inset that drawHotbar adds around the selector.
        float selectorTargetX = hotbarX + padding
                + selected * (slotSize + slotGap)
                - hudScale;
        if (!selectorInitialized) {
            selectorTween.setValue(selectorTargetX);
            selectorInitialized = true;
        }
        selectorTween.tick();
        selectorTween.startWith(selectorTargetX, OFFHAND_Y, Easings2.EASE_OUT_EXPO, true);

        net.minecraft.class_1799[] stacks = new net.minecraft.class_1799[SLOT_COUNT];
        float[] iconOpen = new float[SLOT_COUNT];
        float[] selectOpen = new float[SLOT_COUNT];

        // Each slot reads its stack and updates two tweens: one for whether the slot holds an
        // item, one for whether it is selected.
        for (int i = 0; i < SLOT_COUNT; i++) {
            net.minecraft.class_1799 stack = class_1799.field_8037;
            if (worldVisible) {
                stack = client.field_1724.method_31548().method_5438(i);
            }
            if (stack == null) {
                stack = class_1799.field_8037;
            }
            stacks[i] = stack;

            boolean hasItem = !stack.method_7960();
            iconTweens[i].tick();
            iconTweens[i].startWith(hasItem ? 1.0 : 0.0, SELECT_Y,
                    hasItem ? Easings2.EASE_OUT_EXPO : Easings2.EASE_IN_EXPO, true);
            // An empty slot reports 0 even while its icon tween is still easing down, so
            // drawHotbar only uses iconOpen for slots that still hold items.
            iconOpen[i] = hasItem ? iconTweens[i].getFloatValue() : 0f;

            selectTweens[i].tick();
            selectTweens[i].startWith(i == selected ? 1.0 : 0.0, OFFHAND_Y, Easings2.EASE_OUT_EXPO, true);
            selectOpen[i] = selectTweens[i].getFloatValue();
        }

        // x is passed twice, once as the origin and once as offhandX, because the offhand box
        // starts at the left edge of the label.
        return new HotbarState(openProgress, x, y, width, height, hotbarInnerWidth, slotSize, slotGap,
                hudScale, selectorTween.getFloatValue(), stacks, iconOpen, selectOpen, offhandStack,
                offhandOpen, x, offhandSize, hotbarX);
    }

    private void drawHotbar(HotbarState state) {
        float hudScale = state.scale;
        float width = state.hotbarWidth();
        // Half the height is passed as the radius argument of drawGlow.
        float padding = state.height * 0.5f;
        ShapeRenderer.drawGlow(state.hotbarX, state.y, width, state.height, padding,
                15f, 1.2f, AlphaUtil.toAlphaColor(state.alpha));
        // Centers the slot row vertically: with height 26 and slot 18, slots start 4 units below
        // y.
        float slotY = state.y + (state.height - state.slot) * 0.5f;
        float selectInset = 1f * hudScale;
        // The selector is the slot size plus one inset on each side, 20 at scale 1, and it moves
        // horizontally with selectorTween.
        float selectSize = state.slot + selectInset * 2f;
        float selectY = slotY - selectInset;
        int white = AlphaUtil.whiteWithAlpha(1f);
        RenderSystem2.drawRoundRect(state.selectorX, selectY, selectSize, selectSize,
                selectSize * 0.42f, ColorUtil2.multiplyAlpha(white, 0.22f * state.alpha));
        RenderSystem2.drawRoundRectOutline(state.selectorX, selectY, selectSize, selectSize,
                selectSize * 0.42f, 0.6f * hudScale, ColorUtil2.multiplyAlpha(white, 0.55f * state.alpha));

        float slotX = state.hotbarX + (state.height - state.slot) * 0.5f;
        for (int i = 0; i < SLOT_COUNT; i++) {
            float x = slotX + i * (state.slot + state.gap);
            net.minecraft.class_1799 stack = state.stacks[i];
            // Empty slots get a faint placeholder inset by 3*hudScale: 12 wide at scale 1 with
            // corner 4.56, and alpha round(10*alpha) out of 255.
            if (stack == null || stack.method_7960()) {
                float inset = 3f * hudScale;
                RenderSystem2.drawRoundRect(x + inset, slotY + inset, state.slot - inset * 2f,
                        state.slot - inset * 2f, (state.slot - inset * 2f) * 0.38f,
                        ColorUtil2.argb(255, 255, 255, Math.round(10.0f * state.alpha)));
                continue;
            }
            float iconAlpha = state.iconAlpha[i];
            float selectAlpha = state.iconSelect[i];
            float alpha = iconAlpha * state.alpha;
            // Icons that are nearly invisible are skipped rather than drawn at almost zero alpha.
            if (alpha <= 0.02f) {
                continue;
            }
            // The selected icon grows and is lifted by ICON_LIFT. At full selection and scale 1 it
            // is 20.16 wide, shifted 1.08 left and up, plus 1.5 up.
            float iconSize = state.slot * (1f + SELECT_SCALE * selectAlpha);
            float ix = x + (state.slot - iconSize) * 0.5f;
            float iy = slotY + (state.slot - iconSize) * 0.5f - ICON_LIFT * hudScale * selectAlpha;
            ItemRenderer.drawItemDecorated(stack, ix, iy, iconSize, Math.min(1f, alpha));
        }
        drawOffhand(state);
    }

    private void drawOffhand(HotbarState state) {
        float alpha = state.offhandOpen;
        // Skipped when the offhand tween is nearly closed or the offhand stack is null or reports
        // method_7960.
        if (alpha <= 0.01f || state.offhand == null || state.offhand.method_7960()) {
            return;
        }
        float hudScale = state.scale;
        float base = state.offhandSize;
        // The box scale goes from 0.94 at alpha 0 to 1 at alpha 1, and the size is also multiplied
        // by alpha. At alpha 0.5 and base 26 this gives 26*0.97*0.5 = 12.61.
        float scale = 0.94f + 0.06f * alpha;
        float size = base * scale * alpha;
        // Centered inside the full offhandSize square, so the box shrinks toward its middle as it
        // fades.
        float x = state.offhandX + (base - size) * 0.5f;
        float y = state.y + (state.height - size) * 0.5f;
        float bgAlpha = state.alpha * alpha;
        float corner = size * 0.42f;
        ShapeRenderer.drawGlow(x, y, size, size, corner, 15f, 1.2f, AlphaUtil.toAlphaColor(bgAlpha));
        RenderSystem2.drawRoundRectOutline(x, y, size, size, corner, 0.6f * hudScale,
                ColorUtil2.multiplyAlpha(AlphaUtil.whiteWithAlpha(1f), 0.28f * bgAlpha));
        // The icon scales with the box but is based on the slot size, so it keeps the box margin
        // in proportion.
        float iconSize = state.slot * scale * alpha;
        float ix = x + (size - iconSize) * 0.5f;
        float iy = y + (size - iconSize) * 0.5f;
        ItemRenderer.drawItemDecorated(state.offhand, ix, iy, iconSize, Math.min(1f, bgAlpha));
    }

    // Looked up by name through decoderHandle()
    private static String あぎしみをねとんふでづばやずむく(String s) {
        // Combines decodeKeys[0] with a second key computed the same way as the array entries.
        return StringDecoder.decode(s, decodeKeys[0],
                0x28cffc5 ^ StringDecoder.key() ^ 0x43b93cde);
    }

    // Decodes a string through a lazily bootstrapped call site cached in cell 0
    private static String primaryLabelText(String text) {
        // Cell 0 holds this helper's linked CallSite. If two threads link at once, Linkage.keep
        // keeps only the first stored result.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                // The linkage error is cached, so every later call rethrows it through
                // linked.get() instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (String)String. Linkage.site checks this
            // before the CallSite is cached, and the cast to String makes the call signature
            // match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            // Errors thrown by the target, including Errors, propagate unchanged without being
            // wrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the static bootstrap method found on BootstrapHost, shared by all three
        // text helpers.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(BootstrapHost.class,
                                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are turned into the matching LinkageError, so the
                // cell can store them and Linkage.get() can rethrow them.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap takes a lookup, a name, a method type and one extra MethodHandle argument,
        // and returns a CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decoderHandle() {
        // Cell 2 caches the handle to the String decoding method in this class that is found by
        // name. It is passed to the bootstrap as its extra argument.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                                .findStatic(HotbarRenderer.class,
                                        "\u3042\u304e\u3057\u307f\u3092\u306d\u3068\u3093\u3075\u3067\u3065\u3070\u3084\u305a\u3080\u304f",
                                        decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Decodes a string through a lazily bootstrapped call site cached in cell 3
    private static String secondaryLabelText(String text) {
        // Same scheme as primaryLabelText, but cached in cell 3, so each helper links its own
        // CallSite.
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
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Decodes a string through a lazily bootstrapped call site cached in cell 4
    private static String scaleKeyText(String text) {
        // Same scheme again, cached in cell 4. Its result is the key passed to GuiScaler.getScale.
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
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private record HotbarState(float alpha, float x, float y, float width, float height,
                               float innerWidth, float slot, float gap, float scale, float selectorX,
                               net.minecraft.class_1799[] stacks, float[] iconAlpha,
                               float[] iconSelect, net.minecraft.class_1799 offhand,
                               float offhandOpen, float offhandX, float offhandSize,
                               float hotbarX) {
        /**
         * This is the offhand box plus the gap, iconPad + offhandSize, because offhandX equals x.
         * At scale 1 it is 30.
         */
        public float offhandWidth() {
            return hotbarX - x;
        }

        /**
         * If width is the 224 total from computeState, this gives 224 - 30 = 194, the padded
         * hotbar width.
         */
        public float hotbarWidth() {
            return width - offhandWidth();
        }
    }

    // Caches a linked value, or the error raised while linking it, per cell
    private static final class Linkage {
        /**
         * Five cells, one per cached linkage: 0, 3 and 4 for the text call sites, 1 for the
         * bootstrap handle and 2 for the decoder handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so a later result never overwrites the first
            // one. The value read back is returned, so racing callers all use the same Linkage.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // An error stored in the cell is rethrown on every access, so a failed link stays
            // failed.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are passed in the order the bootstrap expects: lookup, name, type
                // and extra handle.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A site whose target has a different
                // type is rejected here, before invokeExact can fail with it.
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
                // The bootstrap must take at least two parameters with a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // arguments[2], which casts it to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the exception type picks the
            // error, with IncompatibleClassChangeError as the default.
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
            // The new error's cause is the original cause if there is one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call sites, so checked throwables leave
            // without a throws clause. The RuntimeException return type lets callers write throw
            // Linkage.pass(...).
            throw (T) thrown;
        }
    }
}
