/*
 * A client-only screen that sends input events to static handlers, first converting mouse
 * coordinates with RenderSystem2.unscaleDouble, and falls back to the superclass whenever a
 * handler returns false. method_25426 fills shared state in ConfigHolder: panel size and centring,
 * theme and render mode from the GUI manager (creating the manager if absent), and the module
 * list. method_25393 closes the screen once a close request and its animation have both finished.
 * method_25419 clears typing state, then either switches to a stored return screen or closes
 * through the superclass. Strings come from decodeOne and decodeTwo, which link a call site
 * through a bootstrap in BootstrapHost on first use and cache it, or its error, in the shared
 * LinkageCell array.
 */
package app.render;

import app.ModuleUtil;

import dev.bravoro.rubidium.Rubidium;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public class ChatScreen extends class_437 {
    /**
     * Replaced with a new ThemeScreen every time method_25426 runs.
     */
    public ThemeScreen themeScreen;

    public class_310 mc = class_310.method_1551();

    /**
     * Only read and written through isClosing and setClosing; no other code in this class touches
     * it.
     */
    private boolean closing = false;
    /**
     * Set through setReturnScreen; method_25419 switches to it only when the client or its
     * field_1724 is null.
     */
    private class_437 rubidium$returnScreen;

    public boolean isClosing()                       { return closing; }
    public void    setClosing(boolean closing)       { this.closing = closing; }

    public ChatScreen() {
        super(class_2561.method_43470(decodeOne("")));
    }
    /**
     * Each incoming coordinate passes through RenderSystem2.unscaleDouble before a handler sees
     * it; fixedInt then rounds to the nearest int, so 10.5 becomes 11.
     */
    private static double fixed(double v) { return RenderSystem2.unscaleDouble(v); }
    private static int fixedInt(double v) { return (int) Math.round(fixed(v)); }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The mouse position is converted and rounded before the overlay draws; delta is not
        // passed on.
        VignetteOverlay.renderOverlay(context, fixedInt(mouseX), fixedInt(mouseY));
    }

    /**
     * Left empty, so this override draws nothing.
     */
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {}

    public void method_52752(class_332 context) {}

    /**
     * This override, method_23922 and method_2632 all go through dispatchRubidiumClick; only this
     * one forwards the real doubled flag.
     */
    @Override public boolean method_25402(class_11909 click, boolean doubled) { return dispatchRubidiumClick(click, doubled); }

    private boolean dispatchRubidiumClick(class_11909 click, boolean doubled) {
        // ClickHandler gets the converted x and y and click.method_74245(); a true result consumes
        // the click, otherwise the superclass receives the original unconverted click.
        if (ClickHandler.handleClick(null, fixed(click.comp_4798()), fixed(click.comp_4799()), click.method_74245()))
            return true;
        return super.method_25402(click, doubled);
    }

    public boolean method_23922(class_11909 click) { return dispatchRubidiumClick(click, false); }
    /**
     * Raw int coordinates and the button are wrapped in a class_11909, with a class_11910 whose
     * second argument is 0, so they take the same dispatch path.
     */
    public boolean method_2632(int vanillaX, int vanillaY, int button) { return dispatchRubidiumClick(new class_11909(vanillaX, vanillaY, new class_11910(button, 0)), false); }
    @Override
    public boolean method_25406(class_11909 click) {
        // ClientStateCleaner.reset runs before the superclass handles the event, whatever the
        // superclass then returns.
        ClientStateCleaner.reset();
        return super.method_25406(click);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        // Position and both offsets are converted; when TooltipPositioner returns false the
        // superclass gets the original values.
        if (TooltipPositioner.positionTooltip(fixed(click.comp_4798()), fixed(click.comp_4799()),click.method_74245(),  fixed(offsetX), fixed(offsetY)))
            return true;
        return super.method_25403(click, offsetX, offsetY);
    }

    /**
     * Only the mouse position is converted; both scroll amounts reach ScrollHandler unchanged.
     */
    @Override public boolean method_25401(double mx, double my, double hx, double vy) { return ScrollHandler.handleScroll(fixed(mx), fixed(my), hx, vy) ? true : super.method_25401(mx, my, hx, vy); }
    /**
     * The three key-input components go to KeyInputHandler; a false result falls back to the
     * superclass.
     */
    @Override public boolean method_25404(class_11908 keyInput) { return KeyInputHandler.onKeyEvent(keyInput.comp_4795(), keyInput.comp_4796(), keyInput.comp_4797())? true : super.method_25404(keyInput); }

    @Override
    public boolean method_25400(class_11905 charInput) {
        // The code point is cast to char, keeping only its low 16 bits, before TypedCharFilter
        // sees it.
        return TypedCharFilter.acceptTypedChar((char)charInput.comp_4793(), charInput.comp_4794())? true : super.method_25400(charInput);
    }

    public boolean method_25422() {
        // The answer is whatever SprintModule.update returns.
        return SprintModule.update();
    }

    public void setReturnScreen(class_437 screen) {
        this.rubidium$returnScreen = screen;
    }

    @Override
    public void method_25419() {
        // Typing state is cleared first: the key from decodeTwo is released, the typing flag
        // dropped and the typed text emptied.
        TypingKeyGuard.getInstance().releaseKey(decodeTwo(""));
        ConfigHolder.typing = false;
        ConfigHolder.typedText = "";

        // Writes the render mode that method_25426 cached in ConfigHolder back to the GUI manager.
        Rubidium.get.guiManager.setRenderMode(ConfigHolder.renderMode);
        class_310 client = class_310.method_1551();

        // Only when a return screen is set and the client or its field_1724 is null does this
        // switch screens and skip the superclass close.
        if (this.rubidium$returnScreen != null && (client == null || client.field_1724 == null)) {
             client.method_1507(this.rubidium$returnScreen);
            return;
        }

        super.method_25419();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Closing needs both a request and a finished closeAnimation; the flag is cleared only
        // after method_25419 runs, so a request made mid-animation is checked again on later
        // method_25393 calls.
        if (ConfigHolder.closeRequested && ConfigHolder.closeAnimation.isFinished()) {
            method_25419();
            ConfigHolder.closeRequested = false;
        }
    }

    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25426() {
        super.method_25426();
        // A fresh ThemeScreen and a ClientSetup.init call happen on every initialisation, not only
        // the first.
        themeScreen = new ThemeScreen();
        ClientSetup.init();

        class_310 client = class_310.method_1551();
        // The null checks let this step be skipped when there is no client or no field_1729.
        if (client != null && client.field_1729 != null) {
            client.field_1729.method_1610();
        }

        ConfigHolder.categories = ModuleCategory.values();
        ConfigHolder.palettes = Palette.values();
        float screenWidth = RenderSystem2.scaledWindowWidth();
        float screenHeight = RenderSystem2.scaledWindowHeight();

        // The panel is 92% of the scaled window, capped at 480 by 360, and centred: a 400 by 300
        // window gives width 368, height 276, leftEdge 16 and topEdge 12.
        ConfigHolder.width = Math.min(screenWidth * 0.92f, 480f);
        ConfigHolder.height = Math.min(screenHeight * 0.92f, 360f);
        ConfigHolder.leftEdge = (screenWidth - ConfigHolder.width) / 2f;
        ConfigHolder.topEdge = (screenHeight - ConfigHolder.height) / 2f;

        // The open animation restarts each time the screen is initialised.
        ConfigHolder.openAnimation.reset();

        // The GUI manager is created here if needed, before theme and render mode are read from
        // it.
        if (Rubidium.get.guiManager == null) {
            Rubidium.get.guiManager = new GuiSettings();
            Rubidium.get.guiManager.init();
        }
        // theme and selectedTheme start out as the same value.
        ConfigHolder.theme = Rubidium.get.guiManager.getTheme();
        ConfigHolder.selectedTheme = Rubidium.get.guiManager.getTheme();
        ConfigHolder.renderMode = Rubidium.get.guiManager.getRenderMode();

        // Order matters: ModuleUtil.prepare runs, the entry list is cleared, then
        // ModuleUtil.rebuild runs on the empty list.
        ModuleUtil.prepare();
        ConfigHolder.moduleEntries.clear();

        ModuleUtil.rebuild();

        // Assigns the manager's list reference itself, so both names refer to one list.
        ConfigHolder.modules = Rubidium.get.manager.modules;
        syncAllAdapterEnables();
    }

    /**
     * Calls refreshEnabled on each module that is a RubidiumConfigModule; returns without work if
     * Rubidium.get or its manager is null.
     */
    private static void syncAllAdapterEnables() {
        if (Rubidium.get == null || Rubidium.get.manager == null) return;
        for (ToggleModule m : Rubidium.get.manager.modules) {
            if (m instanceof RubidiumConfigModule adapter) {
                adapter.refreshEnabled();
            }
        }
    }

    /**
     * Each entry XORs two constants with StringDecoder.seed(), so the keys depend on that seed
     * when the class initialises.
     */
    private static int[] xorKeys = {0xc582f96b ^ StringDecoder.seed() ^ 0x807f21f8, 0xf911d66e ^ StringDecoder.seed() ^ 0xa05085a0, 0xfb4787d7 ^ StringDecoder.seed() ^ 0xfdb1f033, 0xfe5b1c8d ^ StringDecoder.seed() ^ 0x5be73a1b};

    // Resolves the bootstrapped call site once and caches it (or its linkage error) in a cell.
    private static String decodeOne(String input) {
        LinkageCell linked = LinkageCell.cells.get(LinkageCell.DECODE_ONE_SITE);
        if (linked == null) {
            try {
                // If two threads race, keep stores only the first cell and both go on with that
                // one.
                linked = LinkageCell.keep(LinkageCell.DECODE_ONE_SITE,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), decodeHandle()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so later calls rethrow the same error without
                // retrying.
                linked = LinkageCell.keep(LinkageCell.DECODE_ONE_SITE, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (String)String, which site checks
            // against stringType when linking; any failure is rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decodeString(String input) {
        // The call-site target reached through decodeHandle; passes xorKeys[0] and a second
        // seed-mixed key to StringDecoder.decode.
        return StringDecoder.decode(input, xorKeys[0], 0xf7fc5090 ^ StringDecoder.seed() ^ 0x53327b95);
    }

    /**
     * Finds the static bootstrap in BootstrapHost with signature (Lookup, String, MethodType,
     * MethodHandle)CallSite and caches the handle, or the resulting error, in slot
     * BOOTSTRAP_HANDLE.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(LinkageCell.BOOTSTRAP_HANDLE);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(LinkageCell.BOOTSTRAP_HANDLE,
                        MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors by failure so that a cell can
                // hold them.
                linked = LinkageCell.keep(LinkageCell.BOOTSTRAP_HANDLE, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(LinkageCell.BOOTSTRAP_HANDLE, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[]{String.class});
    }

    private static MethodHandle decodeHandle() {
        LinkageCell linked = LinkageCell.cells.get(LinkageCell.DECODE_HANDLE);
        if (linked == null) {
            try {
                // decodeString is found by name at run time, so renaming that method makes this
                // lookup fail.
                linked = LinkageCell.keep(LinkageCell.DECODE_HANDLE,
                        MethodHandles.lookup().findStatic(ChatScreen.class, "decodeString", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(LinkageCell.DECODE_HANDLE, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(LinkageCell.DECODE_HANDLE, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same steps as decodeOne, but cached in its own slot, so each method links a separate call
     * site.
     */
    private static String decodeTwo(String input) {
        LinkageCell linked = LinkageCell.cells.get(LinkageCell.DECODE_TWO_SITE);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(LinkageCell.DECODE_TWO_SITE,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), decodeHandle()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(LinkageCell.DECODE_TWO_SITE, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one cell per slot
     * in cells.
     */
    private static final class LinkageCell {
        private static final int DECODE_ONE_SITE = 0;
        private static final int BOOTSTRAP_HANDLE = 1;
        private static final int DECODE_HANDLE = 2;
        private static final int DECODE_TWO_SITE = 3;
        /**
         * Four slots, one per index constant above; a null slot means linking has not been
         * attempted yet.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot, so the first stored cell wins and the cell
            // returned may not be the one just built.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A cached error is rethrown on every call rather than returning a value.
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with args and accepts the result only if it is a CallSite whose
         * target type equals args[2]; Errors pass through, other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; its result
                // is then passed through an identity handle for the class in args[2], which
                // converts it to that type or fails.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Throws t through an unchecked generic cast so checked throwables escape without a throws
         * clause; the return type lets callers write throw pass(t), though nothing is ever
         * returned.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
