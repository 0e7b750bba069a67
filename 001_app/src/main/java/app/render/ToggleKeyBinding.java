/*
 * Plays a sound whenever another module is toggled on or off, choosing between two sound pairs by
 * a list setting and passing a number setting's value as the pitch. The settings' names,
 * descriptions and options, and this module's name, come from static string accessors. On first
 * use each accessor links a call site through a bootstrap method on BootstrapHost, and on every
 * call it invokes that call site's target. Linked handles, call sites and linkage errors are kept
 * per accessor in one shared atomic array. The decoder given to every bootstrap is this class's
 * decodeString, which relies on StringCipher.key().
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringCipher;

public class ToggleKeyBinding extends Module3 {
    /**
     * Built during instance construction from two option strings; playToggleSound asks whether it
     * accepts the variant-two option to pick a sound pair. An accessor failure here aborts
     * construction of the module.
     */
    private final StringListSetting keys = this.registerSetting(new StringListSetting(keysName(""), keysDescription(""), keysDefault(""), new String[]{keysFirstOption(""), keysSecondOption("")}));
    /**
     * Read again on every toggle, so a changed value applies to the next sound.
     */
    private final NumberSetting timing = this.registerSetting(new NumberSetting(timingName(""), timingDescription(""), 1.0, 0.1, 2.0, 0.1));
    /**
     * Computed once at class initialization by XOR with StringCipher.key(), so the values depend
     * on what that call returns at that moment; decodeString reads element 0.
     */
    private static int[] decodeKeys = {0xa3649fab ^ StringCipher.key() ^ 0x1155c24f,
            0x1645d796 ^ StringCipher.key() ^ 0xf4511e18,
            0x7adc2e14 ^ StringCipher.key() ^ 0xbca1c474,
            0x1ea88b54 ^ StringCipher.key() ^ 0x6bd62863};

    /**
     * moduleName runs before any instance field is set, because super comes first; this works only
     * because the accessor is static.
     */
    public ToggleKeyBinding() {
        super(moduleName(""), "", ModuleCategory3.MISC);
    }

    /**
     * Does nothing while either GameClient2 field is null, and skips toggles of this module
     * itself, so turning this module on or off makes no sound.
     */
    @EventHandler2
    private void onModuleToggle(ValueWrapper toggle) {
        if (GameClient2.field_1724 == null || GameClient2.field_1687 == null) {
            return;
        }
        if (toggle.getModule() != this) {
            this.playToggleSound(toggle.isEnabled());
        }
    }

    /**
     * On selects SOUND_11 or SOUND_9 and off selects SOUND_12 or SOUND_10, taking the first of
     * each pair when the keys setting accepts the variant-two option. Example: another module
     * turned off while that option is not accepted plays SOUND_10 with the timing value as pitch.
     */
    private void playToggleSound(boolean on) {
        float pitch = this.timing.getFloatValue();
        boolean useVariantTwo = this.keys.accepts(variantTwoOption(""));
        if (on) {
            SoundRegistry.playSoundAt(useVariantTwo ? SoundRegistry.SOUND_11 : SoundRegistry.SOUND_9, pitch, 1.0f);
        } else {
            SoundRegistry.playSoundAt(useVariantTwo ? SoundRegistry.SOUND_12 : SoundRegistry.SOUND_10, pitch, 1.0f);
        }
    }

    /**
     * Target handed to every bootstrap; it forwards the encoded text to StringCipher.decodeString
     * with decodeKeys[0] and a second key also derived from StringCipher.key().
     */
    private static String decodeString(String encoded) {
        return StringCipher.decodeString(encoded, ToggleKeyBinding.decodeKeys[0],
                0x1cc4ae65 ^ StringCipher.key() ^ 0xee2b82e1);
    }

    // Each of the following string accessors links its call site on first use and then invokes it.
    private static String keysName(String p0) {
        // Uses cell 0. The bootstrap gets this class's lookup, a name string, the (String)String
        // type and the decoder handle. Only a LinkageError is cached, including one rethrown from
        // a cached bootstrap or decoder handle; any other Error escapes uncached, so the next call
        // tries again.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // The cast and String argument must stay exactly (String)String for invokeExact, or it
            // throws WrongMethodTypeException; a cached linkage error is thrown again by get on
            // every call, so a failed link never retries.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1, shared by all accessors, so the BootstrapHost lookup succeeds or fails once. A
     * ReflectiveOperationException becomes a LinkageError through failure before caching, so
     * callers always see an Error from get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * findStatic matches on this exact type, so the bootstrap must take Lookup, String, MethodType
     * and MethodHandle and return CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Serves as both the call-site type given to the bootstrap and the lookup type of
     * decodeString, so the two always agree.
     */
    private static MethodType stringToStringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; this class's own lookup can reach the private decodeString, and the handle becomes
     * the fourth bootstrap argument.
     */
    private static MethodHandle decoderHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        MethodHandles.lookup()
                        .findStatic(ToggleKeyBinding.class,
                        "decodeString", stringToStringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same steps as keysName, using cell 3.
     */
    private static String keysDescription(String p0) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as keysName, using cell 4.
     */
    private static String keysDefault(String p0) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as keysName, using cell 5.
     */
    private static String keysFirstOption(String p0) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as keysName, using cell 6.
     */
    private static String keysSecondOption(String p0) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as keysName, using cell 7.
     */
    private static String timingName(String p0) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as keysName, using cell 8.
     */
    private static String timingDescription(String p0) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as keysName, using cell 9; called from the constructor, so a link failure here
     * stops the module being created.
     */
    private static String moduleName(String p0) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as keysName, using cell 10; it runs on every toggle, so after the first call it
     * costs one cell read and one target call.
     */
    private static String variantTwoOption(String p0) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each linked value or linkage error once, shared across threads.
    private static final class CallSiteCache {
        /**
         * Eleven cells: 0 and 3 to 10 hold the accessors' call sites, 1 the bootstrap handle and 2
         * the decoder handle; a new accessor needs a new index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
        /**
         * Each caller in this class sets exactly one of value and error, leaving the other null.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the entry only into an empty cell, and the cell is then read back,
         * so a thread that loses a race returns the winner's entry and drops its own. Example: two
         * threads link cell 0 at once; both call the bootstrap, but both then invoke the one
         * stored call site.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the same stored error instance each time rather than returning a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args holds the lookup, name, type and extra handle in that order, so args[2] is the
         * MethodType the target must equal. A non-CallSite result or a mismatched type becomes a
         * BootstrapMethodError in the last catch, while any Error passes through unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, then sends the bootstrap's
         * result through an identity handle for the class in args[2], which converts it to that
         * type or throws; failures are wrapped as in site.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Keeps a LinkageError cause as is. Otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, falls back to
         * IncompatibleClassChangeError, and sets the cause. Example: a NoSuchMethodException with
         * no cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError linkage;
            if (error.getCause() instanceof LinkageError) {
                linkage = (LinkageError)error.getCause();
            } else {
                linkage = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    linkage = new IllegalAccessError(error.getMessage());
                }
                if (error instanceof NoSuchMethodException) {
                    linkage = new NoSuchMethodError(error.getMessage());
                }
                if (error instanceof NoSuchFieldException) {
                    linkage = new NoSuchFieldError(error.getMessage());
                }
                linkage.initCause(error.getCause() == null ? error : error.getCause());
            }
            return linkage;
        }

        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // T is erased, so the cast does nothing at run time and checked exceptions leave
            // undeclared; the RuntimeException return type lets callers write throw pass(t) so the
            // compiler sees the branch end.
            throw (T) error;
        }
    }
}
