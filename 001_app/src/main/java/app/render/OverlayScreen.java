/*
 * Shows a screen that draws no background and hands layout, rendering and pointer input to the
 * shared HudLayoutManager singleton. Each frame it pushes fresh screen bounds to the manager, then
 * draws a corner label and the managed HUD between RenderSystem2.beginFrame and flushAll. Pointer
 * events are rescaled by GuiScale's inverse scale before the manager sees them. The title and
 * label strings come from call sites linked once through a bootstrap method on BootstrapHost, with
 * decode as the target. The Linkage cells cache each linked handle, or the failure that linking
 * raised.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Transparent screen for overlays.
 */
public class OverlayScreen extends class_437 {

    /**
     * Captured once at construction; method_25419 checks it for null before using it.
     */
    private final class_310 mc = class_310.method_1551();
    /**
     * Each key is a literal XORed with StringDecoder.seed() when the class initialises, so the
     * values depend on that seed; decode reads keys[0].
     */
    private static int[] keys = {0x38b17c6 ^ StringDecoder.seed() ^ 0x430335aa,
            0xd40d8878 ^ StringDecoder.seed() ^ 0x47c9f98,
            0xb58e9268 ^ StringDecoder.seed() ^ 0x9c47ea86,
            0x7a67f183 ^ StringDecoder.seed() ^ 0xcad239a6};

    public OverlayScreen() {
        // The title comes from titleText, which links call-site cell 0 on first use; if linking
        // fails, the stored LinkageError surfaces here.
        super(class_2561.method_43470(titleText("")));
    }

    // No background rendering.
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Intentionally empty.
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Bounds are pushed to the manager before drawing, so its render and later pointer
        // handling use this frame's screen size.
        HudLayoutManager manager = HudLayoutManager.getInstance();
        ScreenBounds bounds = ScreenBounds.current();
        manager.updateScreenBounds(bounds);

        RenderSystem2.beginFrame(context);
        try {

            // Draw a small label in the corner.
            String label = labelText("");
            // Drawn at (6, 6) with size 7 in bold weight, with alpha 210 in the tint.
            RenderSystem2.drawText(
                context, FontWeight2.BOLD, label, 6f, 6f, 7f, ColorUtil2.argb(210, 220, 235, 235)
            );

            manager.render(context, bounds);
        } finally {
            // Runs in finally, so queued draws are flushed even if the label or the manager's
            // render throws.
            RenderSystem2.flushAll();
        }
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        HudLayoutManager manager = HudLayoutManager.getInstance();
        class_11909 scaled = convert(event);
        int button = scaled.method_74245();
        // Button 0 starts a press in the manager and button 1 goes to onMouseDrag; any other
        // button returns false without calling super.
        if (button == 0) {
            return manager.onMouseDown(scaled);
        }
        if (button == 1) {
            return manager.onMouseDrag(scaled);
        }
        return false;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        HudLayoutManager manager = HudLayoutManager.getInstance();
        // While a slide is active, the event's comp_4795 value is converted out of scaled units
        // and the event is always consumed. For example, GUI factor 4 gives inverse scale 0.5, so
        // 10 becomes 20. The 0.0001 floor keeps the divisor above zero.
        if (manager.isSliding()) {
            float scale = GuiScale.getInverseScale();

            manager.updateSlide((float) ((double) event.comp_4795() / Math.max(0.0001F, scale)));
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        HudLayoutManager manager = HudLayoutManager.getInstance();
        class_11909 scaled = convert(event);
        // The manager receives the converted event; only when it declines does the inherited drag
        // handling run, with the unscaled deltas.
        if (manager.onMouseMove(scaled)) {
            return true;
        }
        return super.method_25403(event, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        HudLayoutManager manager = HudLayoutManager.getInstance();
        class_11909 scaled = convert(event);
        // Releases follow the same order: the manager gets the converted event first, and super
        // runs only if the manager declines it.
        if (manager.onMouseUp(scaled)) {
            return true;
        }
        return super.method_25406(event);
    }

    // Divides the event coordinates by the HUD scale; unchanged when the scale is 1.
    private static class_11909 convert(class_11909 event) {
        // The inverse scale is 2 divided by the GUI scale factor. Factor 2 gives 1, so the same
        // event comes back; factor 4 gives 0.5, so x 100 becomes 200; factor 1 gives 2, so x 100
        // becomes 50. The tolerance skips allocation when the scale is effectively 1.
        float inv = GuiScale.getInverseScale();
        if (Math.abs(inv - 1f) <= 1e-4f) return event;
        double scaledX = event.comp_4798() / inv;
        double scaledY = event.comp_4799() / inv;
        // The button and comp_4797 are carried over unchanged into the new event.
        return new class_11909(scaledX, scaledY, new class_11910(event.method_74245(), event.comp_4797()));
    }

    @Override
    public void method_25419() {
        // Hover and drag state are cleared first, so the singleton manager carries no
        // half-finished interaction into the next screen.
        HudLayoutManager.getInstance().clearHovered();
        HudLayoutManager.getInstance().cancelDrag();
        // With a client and its field_1724 present, the screen closes by setting the current
        // screen to null; otherwise the inherited close runs.
        if (mc != null && mc.field_1724 != null) {
            mc.method_1507(null);
        } else {
            super.method_25419();
        }
    }

    private static String decode(String s) {
        // Serves as the target of both linked call sites; the second key is also derived from the
        // seed.
        return StringDecoder.decodeString(s, keys[0], 0x5a97c71b ^ StringDecoder.seed() ^ 0xc72853ff);
    }

    private static String titleText(String input) {
        // Linking is attempted only while cell 0 is empty. A LinkageError from site, including the
        // BootstrapMethodError it wraps other failures in, is stored, so every later call rethrows
        // it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type (String)String, which the cast and the argument give
            // and which site has already checked against the target type; any throwable is
            // rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle; failure turns reflective exceptions into matching
        // LinkageErrors before they are stored, so get rethrows them.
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
        // Matches the arguments site supplies: the lookup, the name, the call type and the target
        // handle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle targetHandle() {
        // Cell 2 caches the handle to decode, which is passed to the bootstrap as its extra
        // argument.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(OverlayScreen.class,
                        "decode", stringType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String labelText(String input) {
        // Links the same way as titleText but in its own cell 3, so the label gets a separate call
        // site.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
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

    /**
     * Lazily links and caches the call sites and handles used above, one cell each.
     */
    private static final class Linkage {
        /**
         * Indexes 0 to 3 belong to titleText, bootstrapHandle, targetHandle and labelText; null
         * means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first writer wins. If another thread stored a result first, the compare fails
            // and the stored Linkage is returned, so all callers share one outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on each call, so linking is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] is the expected MethodType, and the target's type must equal it.
                // Errors pass through, and other throwables are wrapped in BootstrapMethodError.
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
                // Requires a bootstrap with at least two parameters whose first is a Lookup. Its
                // result then goes through an identity handle for the class in arguments[2], which
                // casts it to that type.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error, defaulting to IncompatibleClassChangeError, and the cause becomes the
            // original cause or the exception itself.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
