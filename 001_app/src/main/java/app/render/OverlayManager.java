/*
 * Keeps a singleton registry of color picker widgets, draws them in list order and routes mouse
 * clicks and scrolls to the ones that block interactions. addWidget records alpha and expansion
 * for each widget and queues widgets with positive animation, and the next render moves queued
 * widgets to the end of the draw list before dropping faded ones. Every public method synchronizes
 * on the instance, so the three collections change together. Static helpers link a string decoder
 * once and cache the linked handles or their linking errors.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Manages overlay rendering and click/scroll interception for color picker widgets.
 */
@Environment(EnvType.CLIENT)
public final class OverlayManager {
    private static final OverlayManager INSTANCE = new OverlayManager();
    private static int[] keys = new int[]{0x1ea30bb5 ^ StringDecoder.seed() ^ 0xd3e803f5, 0xd868c3e8 ^ StringDecoder.seed() ^ 0x8db5c58d, 0x9a115812 ^ StringDecoder.seed() ^ 0x908cc7ff, 0xce5702fa ^ StringDecoder.seed() ^ 0x36c98437};

    private final List<WidgetEntry> orderedWidgets = new ArrayList<>();
    /**
     * Draw order: render walks it front to back, so later widgets are drawn after earlier ones,
     * and the mouse handlers visit it in that same order.
     */
    private final List<ColorPickerWidget> widgets = new ArrayList<>();
    /**
     * Latest alpha and expansion for each widget; an entry is replaced on each addWidget and
     * removed when its widget fades out.
     */
    private final Map<ColorPickerWidget, WidgetEntry> entries = new HashMap<>();

    private OverlayManager() {
    }

    public static OverlayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addWidget(ColorPickerWidget widget, float animation, float expansion) {
        Objects.requireNonNull(widget, decodeStringSite(""));
        WidgetEntry entry = new WidgetEntry(widget, animation, expansion);
        // The entry is stored even when animation is zero or negative, so render still uses these
        // values for a widget that is already in the list.
        entries.put(widget, entry);
        if (!widgets.contains(widget)) {
            widgets.add(widget);
        }

        if (animation <= 0.0F) return;

        // Removing any earlier queued entry first means a widget added twice before a render is
        // queued once, at the position of its last call.
        orderedWidgets.removeIf(e -> e.widget == widget);
        orderedWidgets.add(entry);
    }

    public synchronized void render(OverlayRenderer renderer) {
        Objects.requireNonNull(renderer, "renderer");

        List<WidgetEntry> current = new ArrayList<>(orderedWidgets);
        orderedWidgets.clear();

        // Remove-then-add moves each queued widget to the end in queue order; with queue [B, A]
        // and widgets [A, B, C] the result is [C, B, A].
        for (WidgetEntry entry : current) {
            widgets.remove(entry.widget);
            widgets.add(entry.widget);
        }

        List<ColorPickerWidget> dead = new ArrayList<>();
        for (ColorPickerWidget widget : widgets) {
            // Widgets with alpha at or below 0.001 are collected and removed after the loop,
            // because removing from widgets while iterating it would throw
            // ConcurrentModificationException.
            if (widget.getAlphaValue() > 0.001F) {
                WidgetEntry entry = entries.get(widget);

                if (entry != null) {
                    widget.renderWidget(renderer, entry.alphaMultiplier(), entry.expansionProgress());
                } else {
                    widget.renderWidget(renderer, 1.0F, 1.0F);
                }
            } else {
                dead.add(widget);
                entries.remove(widget);
            }
        }

        widgets.removeAll(dead);
    }

    @Environment(EnvType.CLIENT)
    private record WidgetEntry(ColorPickerWidget widget, float alphaMultiplier, float expansionProgress) {
    }

    /**
     * Returns true once a blocking widget handles the click, trying its overlay handler before its
     * general one; if blocking widgets exist but none handles it, the click is still reported as
     * consumed, and false comes only when no widget blocks.
     */
    public synchronized boolean onMouseClick(double mouseX, double mouseY, int button) {
        boolean intercepted = false;
        for (ColorPickerWidget widget : this.widgets) {
            if (!widget.isBlockingInteractions()) continue;
            intercepted = true;

            if (widget.handleOverlayClick(mouseX, mouseY, button)) return true;
            if (widget.handleMouseClick(mouseX, mouseY, button)) return true;
        }
        return intercepted;
    }

    /**
     * Same consuming rule as onMouseClick, but only the overlay scroll handler is tried.
     */
    public synchronized boolean onMouseScroll(double mouseX, double mouseY, double horizontal, double vertical) {
        boolean intercepted = false;
        for (ColorPickerWidget widget : this.widgets) {
            if (!widget.isBlockingInteractions()) continue;
            intercepted = true;

            if (widget.handleOverlayScroll(mouseX, mouseY, horizontal, vertical)) return true;
        }
        return intercepted;
    }

    // Looked up by name through decodeStringHandle().
    private static String いめいそぞあのをぼちた(String input) {
        // Decodes input with keys[0] and a second key derived from the seed; the linked call
        // site's target resolves to this method.
        return StringDecoder.decodeString(input, keys[0], 0x8132a2f4 ^ StringDecoder.seed() ^ 0x1c631e46);
    }

    // Links the decoder call site once through the bootstrap method, then invokes it.
    private static String decodeStringSite(String input) {
        // Cell 0 holds the linked call site; the first caller builds it by calling the bootstrap
        // method with a lookup, a name, the (String)String type and the decoder handle. A
        // LinkageError is cached as well, so later calls rethrow it instead of retrying.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeStringType(), decodeStringHandle()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinker.keep(0, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle on BootstrapHost; reflective failures are converted
        // to matching LinkageErrors before being cached.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError le) {
                linked = CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, params);

    }

    private static MethodType decodeStringType() {
        Class<?>[] params = {String.class};
        return MethodType.methodType(String.class, params);

    }

    private static MethodHandle decodeStringHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(OverlayManager.class, "\u3044\u3081\u3044\u305d\u305e\u3042\u306e\u3092\u307c\u3061\u305f", decodeStringType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(e));
            } catch (LinkageError le) {
                linked = CallSiteLinker.keep(2, null, le);
            }

        }
        return (MethodHandle) linked.get();
    }

    // Caches each linked handle or call site, or the error raised while linking it.
    private static final class CallSiteLinker {
        /**
         * One slot per cached item: 0 holds the call site, 1 the bootstrap handle and 2 the
         * decoder handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first holder stored in a slot, and a thread that loses the
         * race gets the winner's holder back, so all callers see one value or one error.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            CallSiteLinker holder = new CallSiteLinker(value, error);
            cells.compareAndSet(index, null, holder);
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle and checks that it returned a CallSite whose target type
         * equals args[2], the requested type; Errors pass through and other throwables are wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, then runs the handle and
                // passes its result through an identity handle for the class in args[2].
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // matching error, defaulting to IncompatibleClassChangeError, with the original cause
            // or the exception itself chained.
            if (!(e.getCause() instanceof LinkageError)) {
                LinkageError mapped = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) mapped = new IllegalAccessError(e.getMessage());
                if (e instanceof NoSuchMethodException) mapped = new NoSuchMethodError(e.getMessage());
                if (e instanceof NoSuchFieldException) mapped = new NoSuchFieldError(e.getMessage());
                mapped.initCause(e.getCause() != null ? e.getCause() : e);
                return mapped;
            }
            return (LinkageError) e.getCause();
        }

        /**
         * Throws t through an unchecked cast to the generic type, so checked exceptions escape
         * without a throws clause; it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
