/*
 * Brightens the client view while the module is enabled, in one of two modes chosen by whether the
 * string-list setting accepts an entry. One mode raises the gamma option to at least 1.0, and the
 * other adds a status effect to the player. onEnable picks a mode and records it in active, onInit
 * re-checks the setting on each call and undoes both modes before switching, and onDisable undoes
 * both. The module name and the setting's labels come from stringSite methods. Each of these links
 * a call site through BootstrapHost on first use and caches the result, or the linkage error, in
 * CallSiteCell.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_310;
import net.minecraft.class_7172;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * The constructor stores each new instance in the static field, so getInstance returns the one
 * built last.
 */
public class NightVisionModule extends Module3 {

    /**
     * This is null until a module is constructed, and isGammaActive treats null as inactive.
     */
    private static NightVisionModule instance;

    private final StringListSetting settings2 = registerSetting(new StringListSetting(
            stringSite0(""), stringSite1(""), stringSite2(""),
            new String[]{stringSite3(""), stringSite4("")}
    ));

    /**
     * Holds the gamma value from before the first raise. Null means there is nothing to restore,
     * and then setGamma(false) does nothing.
     */
    private Double savedGamma;
    /**
     * The mode chosen at the last enable or switch: true for gamma, false for the effect. onInit
     * compares it with the setting to detect a change.
     */
    private boolean active;

    public NightVisionModule() {
        super(stringSite5(""), "", ModuleCategory3.RENDER);
        instance = this;
    }

    public static NightVisionModule getInstance() {
        return instance;
    }

    /**
     * True only when the module is enabled and the setting accepts the stringSite6 entry. A cached
     * linkage failure in stringSite6 is thrown from here instead.
     */
    public boolean isEnabled2() {
        return isEnabled3() && settings2.accepts(stringSite6(""));
    }

    public static boolean isGammaActive() {
        NightVisionModule nv = getInstance();
        return nv != null && nv.isEnabled2();
    }

    @Override
    public void onEnable() {
        // The mode is stored before it is applied, so that onInit can later tell whether the
        // setting has changed.
        active = settings2.accepts(stringSite7(""));
        if (active) {
            setGamma(true);
        } else {
            applyNightVision();
        }
    }

    @Override
    public void onDisable() {
        // Gamma is restored before the effect is removed. Each step returns early when its client
        // objects are null, while active is cleared in every case.
        setGamma(false);
        removeNightVision();
        active = false;
    }

    @Override
    public void onInit(class_310 mc) {
        // Nothing is applied until both client objects exist. A later call will apply the mode
        // once they do.
        if (mc.field_1724 == null || mc.field_1690 == null) return;

        // This check passes a literal entry, while the other checks pass stringSite results.
        boolean gammaEnabled = settings2.accepts("Gamma");

        // When the mode changes, both modes are undone before active flips. For example, leaving
        // gamma restores the saved value before the effect is added.
        if (gammaEnabled != active) {
            setGamma(false);
            removeNightVision();
            active = gammaEnabled;
        }

        // This runs on every call, and repeating it is harmless. setGamma saves the value only
        // once and raises only values below 1.0, and applyNightVision adds the effect only when it
        // is absent.
        if (gammaEnabled) {
            setGamma(true);
        } else {
            applyNightVision();
        }
    }

    /**
     * Enabling saves the current value once and raises it to 1.0, and disabling writes the saved
     * value back and clears it. For example, starting at 0.4, enable saves 0.4 and sets 1.0, a
     * second enable changes nothing, and disable restores 0.4.
     */
    private void setGamma(boolean enable) {
        class_310 mc = GameClient2;
        if (mc == null || mc.field_1690 == null) return;

        class_7172<Double> gamma = mc.field_1690.method_42473();
        if (gamma == null) return;

        if (enable) {
            // Only the first enable records the value, so later enables can't overwrite it with
            // the raised 1.0.
            if (savedGamma == null) {
                savedGamma = gamma.method_41753();
            }
            Double currentGamma = gamma.method_41753();
            // Values at or above 1.0 are left alone: 1.5 stays 1.5, and savedGamma holds 1.5 to
            // write back later.
            if (currentGamma == null || currentGamma < 1.0) {
                gamma.method_41748(1.0);
            }
        } else if (savedGamma != null) {
            gamma.method_41748(savedGamma);
            savedGamma = null;
        }
    }

    /**
     * The effect is added only when method_6059 reports it absent, so repeated onInit calls don't
     * replace the running instance. The duration is fixed at 40000.
     */
    private void applyNightVision() {
        if (GameClient2.field_1724 == null) return;

        if (!GameClient2.field_1724.method_6059(class_1294.field_5925)) {
            int duration = 40000;
            GameClient2.field_1724.method_6092(new class_1293(class_1294.field_5925, duration, 0, false, false, true, null));
        }
    }

    private void removeNightVision() {
        if (GameClient2.field_1724 == null) return;

        if (GameClient2.field_1724.method_6059(class_1294.field_5925)) {
            GameClient2.field_1724.method_6016(class_1294.field_5925);
        }
    }

    // Resolved by name through decodeHandle(), so the name has to stay as it is.
    private static String いうぜぢぶぎりもかたはぼふざあか(String input) {
        // The input and the first key are passed to StringDecoder.decodeString along with a value
        // derived from StringDecoder.key(). decodeHandle binds this method as (String)String, so
        // its signature must not change.
        return StringDecoder.decodeString(input, XOR_KEYS[0], 0x9c59974c ^ StringDecoder.key() ^ 0x5d11554b);
    }
    /**
     * Each entry combines two constants with StringDecoder.key() when the class initialises. Only
     * index 0 is read.
     */
    private static int[] XOR_KEYS = new int[]{
        0xad1e24bf ^ StringDecoder.key() ^ 0xa7c0ec0b,
        0xd02690a3 ^ StringDecoder.key() ^ 0x81e38bf6,
        0xf58b0942 ^ StringDecoder.key() ^ 0x5a28bb1e,
        0xb93bb277 ^ StringDecoder.key() ^ 0xe3c35774
    };
    /**
     * This site uses cell 0. On its first call it links a call site through the bootstrap handle,
     * using stringType and decodeHandle, and then invokes the call site's target on input.
     */
    private static String stringSite0(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // A race here does no harm: keep stores only the first cell for index 0 and
                // returns it, so every caller gets the same call site.
                cell = CallSiteCell.keep(0, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError error) {
                // The failure is cached, so each later call throws the same LinkageError instead
                // of trying to link again.
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call type to match stringType exactly, which is why the
            // input is a String and the result is cast to String. Any throwable, checked or not,
            // leaves unchanged through rethrow.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }
    /**
     * Uses cell 1 to hold the static bootstrap method found on BootstrapHost by bootstrapType, or
     * the lookup failure. A checked lookup failure is turned into a LinkageError first.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.toLinkageError(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{String.class});
    }
    /**
     * Uses cell 2 to hold a handle to this class's own decoding method, found by name. Every
     * string site reuses cells 1 and 2 after the first lookup.
     */
    private static MethodHandle decodeHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(NightVisionModule.class, "\u3044\u3046\u305c\u3062\u3076\u304e\u308a\u3082\u304b\u305f\u306f\u307c\u3075\u3056\u3042\u304b", stringType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.toLinkageError(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }
    /**
     * Works the same as stringSite0 but uses cell 3. stringSite2 through stringSite7 use cells 4
     * through 9.
     */
    private static String stringSite1(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }
    private static String stringSite2(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }
    private static String stringSite3(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }
    private static String stringSite4(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }
    private static String stringSite5(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }
    private static String stringSite6(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }
    private static String stringSite7(String input) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteCell.rethrow(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site; a linkage failure is cached and rethrown.
    private static final class CallSiteCell {
        /**
         * There are ten slots, one for each index in use: 0 and 3 to 9 for the string sites, 1 for
         * the bootstrap handle and 2 for the decode handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null keeps the first cell stored, so a later value or error for the
         * same index is dropped and the first cell is returned.
         */
        static CallSiteCell keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteCell(value, error));
            return cells.get(idx);
        }

        /**
         * When linking failed, this throws the cached error on every call. Otherwise it returns
         * the stored call site or handle.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and checks that it produced a CallSite whose target type equals type.
         * A mismatch becomes WrongMethodTypeException, which is then wrapped in
         * BootstrapMethodError.
         */
        static Object createCallSite(MethodHandle bootstrap, java.lang.invoke.MethodHandles.Lookup caller, String name, MethodType type, MethodHandle salt) {
            try {
                Object made = bootstrap.invokeWithArguments(caller, name, type, salt);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged, and any other throwable is wrapped, so callers
                // only need to expect a LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap that has fewer than two parameters or no leading Lookup. It then
         * passes the result through an identity handle for type, so a value of the wrong class
         * fails and is wrapped.
         */
        static Object createConstant(MethodHandle bootstrap, java.lang.invoke.MethodHandles.Lookup caller, String name, java.lang.Class<?> type, MethodHandle salt) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) type).invoke(bootstrap.invokeWithArguments(caller, name, type, salt));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns an existing LinkageError cause if there is one, and otherwise maps the exception
         * type. For example, a NoSuchMethodException without a cause becomes a NoSuchMethodError
         * whose cause is that exception.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // This is the default for any other reflective failure, and the checks below replace
            // it for the three specific types.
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
            // Attaches the original cause, or the exception itself when it has none, so the
            // underlying failure stays in the stack trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any throwable without declaring it, by casting through the type parameter. It
         * never returns, and the RuntimeException return type only lets callers write throw
         * rethrow(...).
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
