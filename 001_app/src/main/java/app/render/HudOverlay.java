package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class HudOverlay extends AnimatedLabel {
    private static final float BASE_ROW_HEIGHT = 10F;
    private static final float FONT_SIZE = 8F;

    private final List<Entry> entries = new ArrayList<>();
    private final List<Module3> candidates = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private final Tween4 motion = new Tween4();

    public HudOverlay() {
        super(
                t(0, ""),
                t(3, ""),
                BASE_ROW_HEIGHT,
                38.0F,
                60.0F,
                20.0F
        );
    }

    @Override
    public void render() {
        Panel panel = buildPanel();
        if (panel != null) {
            drawPanel(panel);
        }
    }

    private Panel buildPanel() {
        float scale = GuiScaler.getScale(t(4, ""));
        float rowHeight = BASE_ROW_HEIGHT * scale;
        float fontSize = FONT_SIZE * scale;
        float padding = 6F * scale;

        candidates.clear();
        FeatureRegistry featureManager = ClientMod2.getCurrentRenderer();
        if (featureManager != null) {
            for (Module3 module : featureManager.getAllFeatures()) {
                if (module.isEnabled3() && !module.isVisible()) {
                    candidates.add(module);
                }
            }
        }

        boolean onboarding = candidates.isEmpty() && isInMenu() && pendingCount() == 0;

        List<String> names = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        List<String> sortKeys = new ArrayList<>();
        if (onboarding) {
            names.addAll(List.of(
                    t(5, ""),
                    t(6, ""),
                    t(7, "")
            ));
            keys.addAll(List.of(
                    t(8, ""),
                    t(9, ""),
                    t(10, "")
            ));
            sortKeys.addAll(List.of(
                    t(11, ""),
                    t(12, ""),
                    t(13, "")
            ));
        } else {
            for (Module3 module : candidates) {
                names.add(module.getName());
                keys.add(KeybindOverlay.nameOf(module));
                sortKeys.add(KeybindOverlay.nameOf(module));
            }
        }

        Integer[] order = new Integer[sortKeys.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        Arrays.sort(order, (a, b) -> Float.compare(
                RenderSystem2.measureWidth(titleStyle, sortKeys.get(b), fontSize),
                RenderSystem2.measureWidth(titleStyle, sortKeys.get(a), fontSize)
        ));

        boolean open = !keys.isEmpty();
        motion.tick();
        motion.startWith(open ? 1.0D : 0.0D, 0.24F,
                open ? Easings2.EASE_OUT_EXPO : Easings2.EASE_IN_EXPO, true);
        float motionValue = motion.getFloatValue();

        for (Entry entry : entries) {
            entry.visible = false;
            entry.slide.tick();
            entry.fade.tick();
        }

        float screenWidth = 960F;
        float screenHeight = 540F;
        try {
            if (client != null && client.method_22683() != null) {
                screenWidth = client.method_22683().method_4486();
                screenHeight = client.method_22683().method_4502();
            }
        } catch (Throwable ignored) {
        }
        boolean alignRight = label.getX() + label.getWidth() * 0.5F >= screenWidth * 0.5F;
        boolean atBottom = label.getY() >= screenHeight * 0.5F;
        int total = keys.size();
        for (int i = 0; i < total; i++) {
            String text = names.get(order[i]);
            float delay = atBottom ? (total - 1 - i) * rowHeight : i * rowHeight;
            Entry entry = findOrAddEntry(text, keys.get(order[i]));
            entry.visible = true;
            entry.slide.startWith(1.0D, 0.22F, Easings2.EASE_OUT_EXPO, true);
            entry.fade.startWith(delay, 0.22F, Easings2.EASE_OUT_EXPO, true);
        }

        float panelHeight = Math.max(1, total) * rowHeight + padding * 2.0F;
        for (Entry entry : entries) {
            if (!entry.visible) {
                entry.slide.startWith(0D, 0.22F, Easings2.EASE_IN_EXPO, true);
            }
        }
        entries.removeIf(entry -> !entry.visible && entry.slide.getFloatValue() <= 0.01F && !entry.slide.isRunning());

        boolean visible = open || motionValue > 0.01F || !entries.isEmpty();
        setLabelVisible(visible);
        if (!visible) {
            return null;
        }

        float maxWidth = 30F * scale;
        for (Entry entry : entries) {
            if (entry.slide.getFloatValue() > 0.01F || entry.visible) {
                maxWidth = Math.max(maxWidth, RenderSystem2.measureWidth(titleStyle, entry.text, fontSize) + padding * 2.0F);
            }
        }
        setPosition(maxWidth, Math.max(rowHeight, panelHeight));

        rows.clear();
        for (Entry entry : entries) {
            float alpha = entry.slide.getFloatValue();
            if (alpha > 0.01F || entry.visible) {
                rows.add(new Row(entry.text, entry.fade.getFloatValue(), alpha));
            }
        }
        rows.sort((a, b) -> Float.compare(a.offset, b.offset));
        return new Panel(rows, motionValue, label.getX(), label.getY(), label.getWidth(), label.getHeight(), alignRight);
    }

    private void drawPanel(Panel panel) {
        float scale = GuiScaler.getScale(t(14, ""));
        float rowHeight = BASE_ROW_HEIGHT * scale;
        float fontSize = FONT_SIZE * scale;
        float padding = 6F * scale;
        ShapeRenderer.drawGlow(panel.x, panel.y, panel.width, panel.height, 4F * scale, 15F, 1.2F,
                AlphaUtil.alphaToInt(panel.alpha));

        int total = panel.rows.size();
        for (int i = 0; i < total; i++) {
            Row row = panel.rows.get(i);
            float alpha = panel.alpha * row.alpha;
            if (alpha <= 0.01F) {
                continue;
            }
            float textWidth = RenderSystem2.measureWidth(titleStyle, row.name, fontSize);
            float x = panel.alignRight
                    ? panel.x + panel.width - textWidth - padding
                    : panel.x + padding;
            float y = panel.y + padding + row.offset + (rowHeight - fontSize) * 0.5F;
            int color = AlphaUtil.colorFor(i, total, alpha);
            RenderSystem2.drawText(titleStyle, row.name, x, y, fontSize, color);
        }
    }

    private int pendingCount() {
        return 0;
    }

    private Entry findOrAddEntry(String key, String text) {
        for (Entry entry : entries) {
            if (entry.key.equals(key)) {
                entry.text = text;
                return entry;
            }
        }
        Entry entry = new Entry(key, text);
        entry.slide.setValue(0D);
        entry.fade.setValue(4.0F * GuiScaler.getScale(t(15, "")));
        entries.add(entry);
        return entry;
    }

    private static final class Entry {
        private final String key;

        private String text;

        private final Tween4 slide = new Tween4();

        private final Tween4 fade = new Tween4();

        private boolean visible;

        private Entry(String key, String text) {
            this.key = key;
            this.text = text;
        }
    }

    private record Row(String name, float offset, float alpha) {
    }

    private record Panel(List<Row> rows, float alpha, float x, float y, float width, float height, boolean alignRight) {
    }

    private static int[] keys2 = new int[]{0x9deb63b ^ StringDecoder.mask() ^ 0xa0391457, 0x5b96df48 ^ StringDecoder.mask() ^ 0x67257362, 0x257e3389 ^ StringDecoder.mask() ^ 0x99f44462, 0x91fff7f9 ^ StringDecoder.mask() ^ 0xf5bf7636};

    // Looked up by name through decryptHandle().
    private static String えよらいるあじじろりるむぼふ(String cipher) {
        return StringDecoder.decodeString(cipher, keys2[0], 0xaa83c626 ^ StringDecoder.mask() ^ 0x32875bd6);
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError linked = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) linked = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) linked = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) linked = new NoSuchFieldError(cause.getMessage());
            linked.initCause(cause.getCause() == null ? cause : cause.getCause());
            return linked;
        }

        @SuppressWarnings("unchecked")

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException reason) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reason));
            } catch (LinkageError reason) {
                linked = CallSiteLinker.keep(1, null, reason);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle decryptHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(HudOverlay.class, "\u3048\u3088\u3089\u3044\u308b\u3042\u3058\u3058\u308d\u308a\u308b\u3080\u307c\u3075", stringType()), null);
            } catch (ReflectiveOperationException reason) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(reason));
            } catch (LinkageError reason) {
                linked = CallSiteLinker.keep(2, null, reason);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Each call site links once into its own cell.
    private static String t(int cell, String argument) {
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptHandle()), null);
            } catch (LinkageError reason) {
                linked = CallSiteLinker.keep(cell, null, reason);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }
}
