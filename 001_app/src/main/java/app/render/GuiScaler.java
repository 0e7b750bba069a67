/*
 * Runs a HUD module that draws a fixed list of overlay widgets, chosen by a multi-choice name
 * filter, and offers static helpers that other render code reaches through the most recently
 * constructed instance. The constructor registers the settings, stores itself in instance, pushes
 * the colour into the shared layout swatch and applies the theme mode. The static getters fall
 * back to fixed defaults when instance or a setting is missing or throws. The drawing helpers pick
 * a blurred or a plain fill from the blur setting. Every string constant comes from t(), which
 * links one call site per index and caches it, together with a bootstrap handle and a decoder
 * handle, in an atomic array of Linkage cells.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_11909;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringCipher;

public class GuiScaler extends Module3 {
    // Set first: the decoder reads it while the string constants below are set up.
    private static int[] xorKeys = new int[]{
        0x00000000,
        0x00000000,
        0x00000000,
        0x00000000
    };

    /**
     * Set of widget names; renderHud and handleMouseClick compare each widget's name from
     * getElementName against it.
     */
    private final MultiStringOption filter;

    /**
     * Read by isBlurEnabled to choose between blurred drawing and the plain alpha-reduced fill.
     */
    private BooleanSetting blur;

    private final BooleanSetting toggleSetting;

    private final StringListSetting modeSetting;

    private final ColorSetting colorSetting;

    /**
     * Key binding polled by onInit; a new press opens OverlayScreen.
     */
    private final BindValue scaleSetting;

    /**
     * List order is both the draw order and, reversed, the click priority.
     */
    private final List<Widget> elements;
    /**
     * Key state seen on the previous onInit call, used to react only to the moment the key goes
     * down.
     */
    private boolean wasActive;

    /**
     * About 0.784, so an opaque alpha of 255 becomes 200 in withAlpha.
     */
    private static final float ALPHA_FACTOR = 200.0f / 255.0f;

    /**
     * Built during static initialisation through t(), which is why xorKeys has to be assigned
     * before this line.
     */
    private static final String[] labels = {t(0), t(1), t(2), t(3), t(4), t(5), t(6), t(7)};
    public static final String[] hints = {t(8), t(9), t(10), t(11), t(12), t(13), t(14), t(15), t(16), t(17), t(18), t(19)};

    public static final Color defaultColor = new Color(0, 255, 255, 255);
    /**
     * Shared colour swatch; syncColor copies the setting into it and syncColorAlpha copies its RGB
     * back into the setting.
     */
    public static final ColorSwatchContent layout = new ColorSwatchContent(t(20), 53.0f);
    private static GuiScaler instance;

    public GuiScaler() {
        // Settings are registered in this order before instance is set, so the static helpers see
        // null until construction is complete.
        super(t(30), "", ModuleCategory3.VISUAL);
        this.filter = registerSetting(new MultiStringOption(t(21), t(22), labels, labels) {
        });
        this.blur = registerSetting(new BooleanSetting(t(23), t(24), true));
        this.toggleSetting = registerSetting(new BooleanSetting(t(25), t(26), true));

        modeSetting = registerSetting(new StringListSetting(t(27), t(28), t(29), hints));
        modeSetting.withFixedCondition(false);
        // Every change of the mode setting re-applies the colour theme immediately.
        modeSetting.addListener((s, o, n) -> applyMode(n == null ? null : String.valueOf(n)));

        colorSetting = registerSetting(new ColorSetting(t(31), t(32), defaultColor));
        colorSetting.withFixedCondition(false);
        colorSetting.addListener((s, o, n) -> syncColor());

        scaleSetting = registerSetting(new BindValue(t(33), t(34), KeyBinding.ofKeyboard(345)));

        elements = List.of(
            new TargetHud2(),
            new HudOverlay2(),
            new PotionHudOverlay(),
            new KeybindOverlay(),
            new ToastOverlay(),
            new HudOverlay(),
            new HotbarRenderer(),
            new NowPlayingHud()
        );

        // Assigned before syncColor and applyMode, because those static methods read instance and
        // return early while it is null.
        instance = this;
        syncColor();

        // If the stored mode names no known theme, it is replaced by t(35); a failing setValue is
        // ignored and applyMode then falls back to ColorTheme.DEFAULT.
        if (ColorTheme.byName(modeSetting.getValue() == null ? null : String.valueOf(modeSetting.getValue())) == null) {
            try { modeSetting.setValue(t(35)); } catch (Throwable ignored) {}
        }
        applyMode(modeSetting.getValue() == null ? null : String.valueOf(modeSetting.getValue()));
        setEnabled(true);
    }

    public static GuiScaler getInstance() { return instance; }

    public static String getModeValue() {
        GuiScaler m = instance;
        // Three separate fallbacks: t(38) with no instance, t(36) for a null value, t(37) if
        // reading the value throws.
        if (m == null || m.modeSetting == null) return t(38);
        try {
            Object v = m.modeSetting.getValue();
            return v == null ? t(36) : String.valueOf(v);
        } catch (Throwable t) {
            return t(37);
        }
    }

    public static void setMode(String ruName) {
        GuiScaler m = instance;
        // applyMode still runs when setValue throws, so the theme follows ruName even if the
        // setting kept its old value.
        if (m == null || m.modeSetting == null || ruName == null) return;
        try { m.modeSetting.setValue(ruName); } catch (Throwable ignored) {}
        applyMode(ruName);
    }

    private static void applyMode(String ruName) {
        try {
            ColorTheme t = ColorTheme.byName(ruName);
            // Null or unknown names resolve to ColorTheme.DEFAULT; any failure leaves the current
            // theme unchanged.
            if (t == null) t = ColorTheme.DEFAULT;
            ColorUtils.setMode(t);
        } catch (Throwable ignored) {}
    }

    public static int getColorRgb() {
        // Pulls the swatch RGB into the setting first, so the stored colour is current before it
        // is read.
        syncColorAlpha();
        GuiScaler m = instance;
        if (m == null || m.colorSetting == null) return defaultColor.getRGB() & 0xFFFFFF;
        try {
            // In rainbow mode the swatch's hue, saturation and brightness replace the stored
            // colour entirely.
            if (layout != null && layout.rainbow) {
                return (Color.HSBtoRGB(ColorSwatchContent.getHue(), layout.saturation, layout.brightness)) & 0xFFFFFF;
            }
            Color c = m.colorSetting.getBaseValue();
            // Alpha is masked off: defaultColor gives 0xFF00FFFF & 0xFFFFFF = 0x00FFFF.
            return c == null ? (defaultColor.getRGB() & 0xFFFFFF) : (c.getRGB() & 0xFFFFFF);
        } catch (Throwable t) {
            return defaultColor.getRGB() & 0xFFFFFF;
        }
    }

    public static void syncColorAlpha() {
        GuiScaler m = instance;
        if (m == null || m.colorSetting == null || layout == null) return;
        try {
            // Takes RGB from the swatch and alpha from the setting, defaulting alpha to 255 when
            // the setting is null.
            int rgb = layout.getRgb() & 0xFFFFFF;
            Color base = m.colorSetting.getBaseValue();
            int a = (base != null) ? base.getAlpha() : 255;
            Color out = new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, a);
            // Writes only when the colour differs, so an unchanged colour causes no setValue call.
            if (!out.equals(base)) m.colorSetting.setValue(out);
        } catch (Throwable ignored) {}
    }

    public static void syncColor() {
        GuiScaler m = instance;
        if (m == null || m.colorSetting == null || layout == null) return;
        try {
            // Opposite direction to syncColorAlpha: setting to swatch, with defaultColor used when
            // the setting is null.
            Color c = m.colorSetting.getBaseValue();
            if (c == null) c = defaultColor;
            layout.setColor(c);
        } catch (Throwable ignored) {}
    }

    public static float getScale(String elementName) {
        if (elementName == null) return 1.0f;
        try {
            // Returns 1.0 for a null name, a widget that isn't found, or any exception.
            ResizableFrame rw = HudLayoutManager.getInstance().findWidget(elementName);
            if (rw == null) return 1.0f;
            float s = rw.getScale();
            // Clamps to [0.5, 2.5]: 0.2 gives 0.5, 3.0 gives 2.5, 1.3 passes through; NaN fails
            // both tests and is returned as is.
            if (s < 0.5f) return 0.5f;
            return s > 2.5f ? 2.5f : s;
        } catch (Throwable t) {
            return 1.0f;
        }
    }

    public static boolean matchesFilter(String elementName) {
        GuiScaler m = instance;
        // Nothing matches while the module is disabled or has not been constructed yet.
        if (m == null || !m.isEnabled3() || elementName == null) return false;
        try {
            // The name t(39) matches even when the filter doesn't contain it.
            if (t(39).equals(elementName)) return true;
            return m.filter.containsEntry(elementName);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isToggleOn() {
        GuiScaler m = instance;
        // Defaults to on without an instance or when reading throws; a null value counts as off.
        if (m == null || m.toggleSetting == null) return true;
        try {
            return Boolean.TRUE.equals(m.toggleSetting.getValue());
        } catch (Throwable t) {
            return true;
        }
    }

    public static boolean isBlurEnabled() {
        GuiScaler m = instance;
        // Without an instance, blur counts as enabled.
        return m == null || m.blur == null || m.blur.getValue();
    }

    public static boolean isHudDisabled() {
        GuiScaler m = instance;
        return false;
    }

    public static void drawBlurredRect(float x, float y, float width, float height, float cornerRadius, float cornerSmoothness, float blurRadius, int argb) {
        if (isBlurEnabled()) {
            RenderSystem2.drawBlurRect(x, y, width, height, cornerRadius, cornerSmoothness, blurRadius, argb);
        } else {
            // The plain fill draws no corner smoothness or blur, and its alpha goes through
            // withAlpha.
            RenderSystem2.fillRect(x, y, width, height, cornerRadius, withAlpha(argb));
        }
    }

    public static void drawRoundedRect(BlurEffect2 blurEffect) {
        // A null effect draws nothing in either mode.
        if (blurEffect != null) {
            if (isBlurEnabled()) {
                RenderSystem2.drawRoundedRectBlur(blurEffect);
            } else {
                RenderSystem2.drawRoundedRectFill(
                    blurEffect.x(), blurEffect.y(),
                    blurEffect.width(), blurEffect.height(),
                    blurEffect.radiusTopLeft(), blurEffect.radiusTopRight(),
                    blurEffect.radiusBottomRight(), blurEffect.radiusBottomLeft(),
                    withAlpha(blurEffect.color())
                );
            }
        }
    }

    public static void drawText(String text, float x, float y, float opacity, float scale, int renderMode, int argb) {
        if (!isHudDisabled()) {
            RenderSystem2.drawTextImpl(text, x, y, opacity, scale, renderMode, argb);
        }
    }

    // Scales the alpha channel down for the non-blurred fallback
    private static int withAlpha(int argb) {
        // Example: alpha 0x80 = 128 gives round(128 × 0.784) = 100 = 0x64, and RGB is kept.
        int a = (argb >>> 24) & 0xFF;
        int a2 = Math.round((float) a * ALPHA_FACTOR);
        return (argb & 0x00FFFFFF) | (a2 << 24);
    }


    public void renderHud(RenderEvent2 hudEvent) {
        // Skips the whole frame until field_1724, field_1687 and method_22683() are set, and while
        // the options screen is open.
        if (GameClient2.field_1724 == null || GameClient2.field_1687 == null ||
            GameClient2.method_22683() == null || ScreenOpener.isOptionsScreenOpen(GameClient2)) {
            return;
        }

        ScreenBounds dctx = ScreenBounds.current();
        HudLayoutManager hbm = HudLayoutManager.getInstance();
        // Screen bounds are refreshed on every call, so layout lookups such as getScale use the
        // current size.
        hbm.updateScreenBounds(dctx);

        // Dragging is advanced only on the chat-overlay layer, so it moves once per pass rather
        // than once per layer.
        if (hudEvent.getLayer() == RenderEvent2.Layer.CHAT_OVERLAY) {
            hbm.updateDragPosition();
        }

        // Paired with flushFrame in the finally block, so batched item drawing is flushed even if
        // a widget throws.
        ItemRenderer.onFrameStart(hudEvent.getGraphics());

        boolean isEditScreen = hbm.isEditScreen();
        try {
            for (Widget component : elements) {
                // TargetHud2 always draws; other widgets draw only when their name is in the
                // filter, and in the layout editor everything draws.
                boolean shouldRender =
                    ((component instanceof TargetHud2) || filter.containsEntry(getElementName(component)))
                        || isEditScreen;

                // Called for hidden widgets as well, so an AnimatedLabel's enabled flag follows
                // its visibility on every frame.
                updateElement(component, shouldRender);
                if (shouldRender) {
                    component.render();
                }
            }
        } finally {
            ItemRenderer.flushFrame();
        }

        boolean isOverlayScreen = GameClient2.field_1755 instanceof OverlayScreen;
        // The layout editor is drawn once, on the chat-overlay layer, and not while OverlayScreen
        // is the current screen.
        if (hudEvent.getLayer() == RenderEvent2.Layer.CHAT_OVERLAY &&
            isEditScreen && !isOverlayScreen) {
            hbm.render(hudEvent.getGraphics(), dctx);
        }
    }

    @Override
    public void onInit(class_310 client) {

        // Clearing wasActive on every early return means a key held during the skip still counts
        // as a new press afterwards.
        if (client == null || client.field_1724 == null ||
            client.field_1687 == null || client.method_22683() == null) {
            wasActive = false;
            return;
        }

        if (!isEnabled3() || scaleSetting == null) {
            wasActive = false;
            return;
        }

        boolean active = false;
        try {
            Object value = scaleSetting.getValue();
            // Values that aren't KeyBinding leave active false.
            if (value instanceof KeyBinding keyValue) {
                active = keyValue.isPressed(client.method_22683().method_4490());
            }
        } catch (Throwable ignored) {}

        // Opens the overlay screen once per key press
        if (active && !wasActive && client.field_1755 == null) {
            client.method_1507(new OverlayScreen());
        }
        // Stored after the check so that holding the key opens the screen once, not every call.
        wasActive = active;
    }

    public boolean handleMouseClick(class_11909 click, boolean doubled) {
        if (!isEnabled3() || click == null) return false;
        // Only clicks whose method_74245() returns 0 are handled.
        if (click.method_74245() != 0) return false;

        // Walks from the end so later widgets, drawn on top, get the click first; the first widget
        // that returns true consumes it.
        for (int i = elements.size() - 1; i >= 0; i--) {
            Widget component = elements.get(i);
            if (!filter.containsEntry(getElementName(component))) continue;

            if (component.mouseClicked(click, doubled)) return true;
        }
        return false;
    }

    private String getElementName(Widget component) {
        // An AnimatedLabel is filtered by its text, any other widget by its simple class name,
        // e.g. "HotbarRenderer".
        return (component instanceof AnimatedLabel animatedLabel)
            ? animatedLabel.getText()
            : component.getClass().getSimpleName();
    }

    private void updateElement(Widget component, boolean shouldRender) {
        // Only AnimatedLabel has an enabled flag to set; other widgets are left untouched.
        if (component instanceof AnimatedLabel animatedLabel) {
            animatedLabel.setEnabled(shouldRender);
        }
    }


    // Resolves an encrypted string through its own lazily linked call site;
    // cells 1 and 2 hold the bootstrap and decoder handles
    private static String t(int idx) {
        // Skips cells 1 and 2: index 0 uses cell 0, index 1 uses cell 3, and index 39 uses cell
        // 41, the last of the 42 cells.
        int cell = idx == 0 ? 0 : idx + 2;
        Linkage linked = Linkage.cells.get(cell);
        // Concurrent first calls may both link a site, but keep stores only one and every caller
        // uses that one.
        if (linked == null) {
            try {
                linked = Linkage.keep(cell,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                // A linking failure is cached, so each later call for this index rethrows the same
                // error without retrying.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the (String)String type that Linkage.site checked, hence the exact
            // String cast.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact("");
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cached in cell 1 on the same first-wins rule; a failed lookup is stored as a
        // LinkageError and rethrown by get().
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
        // Standard bootstrap shape: lookup, name, type and one extra MethodHandle argument,
        // returning a CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Both the decoder handle and every linked call site use the type (String)String.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(GuiScaler.class,
                        "\u3044\u3048\u3069\u3042\u3065\u305b\u3058\u3093\u3067\u3048\u3061\u3075\u306f", decoderType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Looked up by name as the decoder of the string call sites
    private static String いえどあづせじんでえちふは(String encrypted) {
        // The key is recomputed on every call from StringCipher.seed(), so it follows whatever
        // seed() returns at that moment.
        return StringCipher.decodeString(encrypted, xorKeys[0], 0x0B84A663 ^ StringCipher.seed() ^ 0xB2D37F63);
    }

    private static final class Linkage {
        /**
         * 42 cells: 0 and 3 to 41 for strings, 1 for the bootstrap handle and 2 for the decoder
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(42);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored in a cell wins
        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet leaves an existing entry in place, and returning cells.get gives every
            // caller the winning entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each access instead of returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site whose target has any other type
                // is rejected.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned directly; otherwise the exception type
            // picks the matching error, with IncompatibleClassChangeError for any other type.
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
            // The cause is the exception's own cause if present, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchanged
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast lets checked exceptions escape without being declared, and the
            // RuntimeException return type lets callers write throw Linkage.pass(...).
            throw (T) thrown;
        }
    }
}
