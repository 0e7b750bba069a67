/*
 * Defines the ClickGUI toggle module, which holds a dropdown setting and a blur toggle and reports
 * whether blur can be used. The text for both settings is produced during class initialization by
 * the indyString methods. Each one reads a cached call site from a Linkage cell, or on first use
 * links one by calling a static bootstrap method on BootstrapHost with a lookup, a name, a
 * String-to-String type and a handle to decodeString. It then invokes the site's target with its
 * argument. Linkage keeps the first result or linkage error stored in each cell, so a cell is
 * filled at most once and a failure is rethrown on every later call.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.lwjgl.glfw.GLFW;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * The default key bind is GLFW right shift.
 */
@RegisteredKey(name = "ClickGUI", description = "Opens click GUI menu", category = ModuleCategory.Render, bind = GLFW.GLFW_KEY_RIGHT_SHIFT)
public class ClickGuiModule extends ToggleModule {
    /**
     * Words combined with StringDecoder.runtimeKey(). Keep this field above the settings, since
     * static fields initialize in text order and decodeString reads keyTable[0]; decodeString is
     * the handle the settings' call sites are linked with.
     */
    private static int[] keyTable = {0xa1eb807c
            ^ StringDecoder.runtimeKey() ^ 0xf13643f5,
            0x408044ea ^ StringDecoder.runtimeKey() ^ 0x7dd2b90b,
            0x6e3ca1f7 ^ StringDecoder.runtimeKey() ^ 0x924ef774,
            0xc87e6bd6 ^ StringDecoder.runtimeKey() ^ 0x53b46971};

    /**
     * Each indyString call here gets an empty argument and links its own cell (0, 3, 4, 5 or 6)
     * the first time it runs.
     */
    public final static Dropdown modeSetting = new Dropdown(indyString0(""), indyString1(""), indyString2(""));
    public final static TooltipLine blur = new TooltipLine(indyString3(""), true, indyString4(""));


    /**
     * 检查模糊效果是否可用。
     * Checks whether blur is available.
     */
    public static boolean isAvailable() {
        // 若用户停用模糊效果，则不可用 / Disabled by user
        if (!blur.isEnabled()) return false;
        // Catching Throwable rather than Exception means errors from BlurRenderer2, such as
        // linkage errors, also yield false instead of reaching the caller.
        try {
            return BlurRenderer2.isAvailable();
        } catch (Throwable t) {
            // 任何异常都视为不可用 / Any failure counts as unavailable
            return false;
        }
    }

    public ClickGuiModule() {
        // Registers the two static settings with this instance; because they are static, every
        // instance shares the same objects.
        addWidgets(modeSetting, blur);
    }

    @Override
    public void enable() {

    }

    @Override
    public void disable() {
    }

    /**
     * Target of decoderHandle: passes the string to StringDecoder.decode with keyTable[0] and a
     * second key computed from runtimeKey().
     */
    private static String decodeString(String s) {
        return StringDecoder.decode(s, keyTable[0],
                0x6c09212b ^ StringDecoder.runtimeKey() ^ 0xd104e66);
    }

    private static String indyString0(String p0) {
        // Fast path reads the cached cell, and linking happens only when it is empty. If two
        // threads link at once, keep stores the first result and both threads use it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringFunctionType(), decoderHandle()), null);
            } catch (LinkageError error) {
                // A linking failure is cached too, so later calls rethrow the same error instead
                // of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // get() throws a cached error. invokeExact needs the target type to be exactly
            // (String)String, which site() checked during linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked exceptions included, without wrapping
            // it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap method on BootstrapHost by name and by the type from bootstrapType, then
     * caches the handle or the error in cell 1. Every indyString method shares this handle.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into LinkageErrors through failure so the cell
                // can store them.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap signature: a lookup, a name, a type and one extra MethodHandle, returning a
        // CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringFunctionType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Handle to decodeString, cached in cell 2 and passed to the bootstrap method as its extra
     * argument.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(ClickGuiModule.class,
                        "decodeString", stringFunctionType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Works like indyString0 but uses cell 3; indyString2, indyString3 and indyString4 use cells
     * 4, 5 and 6.
     */
    private static String indyString1(String p0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringFunctionType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString2(String p0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringFunctionType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString3(String p0) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringFunctionType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyString4(String p0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringFunctionType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /** 按单元缓存的延迟链接结果 / Lazily linked call sites and handles, cached per cell. */
    private static final class Linkage {
        /**
         * Seven cells: 0 and 3 to 6 hold call sites, 1 holds the bootstrap handle and 2 the
         * decoder handle, so every index used must stay within 0..6.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        /**
         * Every keep call in this class passes either a value or an error, with the other left
         * null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty cell, so a later or racing keep leaves the first
            // entry in place, and reading the cell back returns that first entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on each access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, name, type and decoder handle in that order, so
                // index 2 is the expected MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from the one requested, for example
                // (Object)String when (String)String was asked for, because the callers'
                // invokeExact would fail on it.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including the two thrown above, pass through unchanged; any other
                // throwable is wrapped in BootstrapMethodError.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. A closer subclass replaces it for an
            // access, missing-method or missing-field exception, and at most one of those checks
            // can match.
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
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
