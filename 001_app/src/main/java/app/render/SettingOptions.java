/*
 * Turns settings into editor widgets. optionFor picks an Option for each ObservableProperty by its
 * kind, checks the setting's class against that kind, and caches the result per setting; collect,
 * optionsOf and entriesOf gather results per module in declaration order. When the class does not
 * fit the kind, create throws an IllegalStateException whose expected-type text comes from one of
 * seven decodeSite methods. On first use, each of those links a call site through a bootstrap
 * method in BootstrapHost, wrapping a handle to this class's StringDecoder-backed method. It
 * stores the site, or the linkage error, in a CallSiteCell slot so that later calls reuse it.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Builds the {@link Option} widget for an {@link ObservableProperty}, based on both its kind and its class.
 */
public final class SettingOptions {

    /**
     * Keys are held weakly and each map call is synchronized. The lookup and the later put are
     * separate calls, though, so two threads asking for a new setting at once can each build a
     * widget, and the last put stays in the map.
     */
    private static final Map<ObservableProperty<?>, Option> cache = Collections.synchronizedMap(new WeakHashMap<>());

    private SettingOptions() {}

    /**
     * Returns the cached or newly created {@link Option} widget that edits {@code setting}, or {@code null} if the
     * setting or its kind is missing or the kind has no widget (such as buttons).
     */
    public static Option optionFor(ObservableProperty<?> setting) {
        // Both checks come before the cache lookup, so the cache never holds a null key or a
        // setting whose kind is null.
        if (setting == null || setting.getKind() == null) {
            return null;
        }
        Option cached = cache.get(setting);
        if (cached != null) {
            return cached;
        }
        // A null result, as for BUTTON, is not cached, so each later call for that setting runs
        // create again and returns null again.
        Option created = create(setting);
        if (created != null) {
            cache.put(setting, created);
        }
        return created;
    }

    private static Option create(ObservableProperty<?> setting) {
        // Each case pairs a kind with exactly one setting class. A setting whose class does not
        // match its kind is treated as a programming error and throws rather than returning null.
        return switch (setting.getKind()) {
            case BOOLEAN -> {
                if (setting instanceof BooleanSetting bool) {
                    yield new BooleanProperty(bool);
                }
                // The expected-type text is resolved only on this failure path, so the call-site
                // linking cost is paid only when a mismatch occurs.
                throw mismatch(setting, decodeSite0(""));
            }
            case NUMBER -> {
                if (setting instanceof NumberSetting number) {
                    // whole-number steps get the rounded widget
                    yield isWholeStep(number) ? new RoundedSmoothValue(number) : new DoubleSetting2(number);
                }
                throw mismatch(setting, decodeSite1(""));
            }
            case MODE -> {
                if (setting instanceof StringListSetting mode) {
                    yield new OptionSelector(mode);
                }
                throw mismatch(setting, decodeSite2(""));
            }
            case MULTI_MODE -> {
                if (setting instanceof MultiStringOption multi) {
                    yield new SelectionFilter(multi);
                }
                throw mismatch(setting, decodeSite3(""));
            }
            case STRING -> {
                if (setting instanceof StringSetting2 string) {
                    yield new StringSetting(string);
                }
                throw mismatch(setting, decodeSite4(""));
            }
            case COLOR -> {
                if (setting instanceof ColorSetting color) {
                    yield new ColorOption(color);
                }
                throw mismatch(setting, decodeSite5(""));
            }
            case BIND -> {
                if (setting instanceof BindValue bind) {
                    yield new KeyBindingOption(bind);
                }
                throw mismatch(setting, decodeSite6(""));
            }
            case BUTTON -> null; // buttons have no widget here
        };
    }

    /**
     * A step counts as whole if it is at least 1 and lies within 1e-9 of the nearest integer. For
     * example, 1.0 and 2.0000000001 give true, while 0.5 (below 1) and 1.5 (off by 0.5) give
     * false. A NaN step fails both comparisons and gives false.
     */
    private static boolean isWholeStep(NumberSetting setting) {
        double step = setting.getStep();
        return step >= 1.0 && Math.abs(step - Math.rint(step)) < 1.0e-9;
    }

    /**
     * The message includes the setting's name, its declared kind, its runtime class name and the
     * expected text supplied by the calling case.
     */
    private static IllegalStateException mismatch(ObservableProperty<?> s, String expected) {
        return new IllegalStateException("rubidium setting '" + s.getName() + "' type=" + s.getKind() + " but class is " + s.getClass().getName() + ", expected " + expected);
    }

    /**
     * Collects the {@link Option} widgets for a {@link Module3}, in declaration order, skipping null settings,
     * settings without a widget and anything the {@link ModuleRegistry2} filters out.
     */
    public static List<Option> optionsOf(Module3 module) {
        // Uses the registry returned by ModuleRegistry2.defaults() as the filter.
        return collect(module, ModuleRegistry2.defaults());
    }

    /**
     * A null module gives an empty list, and a null registry turns filtering off. Settings are
     * visited in the order module.getSettings() yields them.
     */
    public static List<Option> collect(Module3 module, ModuleRegistry2 registry) {
        if (module == null) {
            return List.of();
        }
        List<Option> options = new ArrayList<>();
        for (ObservableProperty<?> setting : module.getSettings()) {
            // Null settings are dropped before the registry is asked, so accepts is never called
            // with a null setting.
            if (setting == null)
                continue;
            if (registry != null && !registry.accepts(module, setting))
                continue;
            Option option = optionFor(setting);
            if (option != null) {
                options.add(option);
            }
        }
        // The returned view cannot be modified; the ArrayList behind it is not shared with anyone
        // else.
        return Collections.unmodifiableList(options);
    }

    /** Returns the {@link Entry} elements of a module. */
    public static List<Entry> entriesOf(Module4 module) {
        if (module == null) {
            return List.of();
        }
        // A ModuleWrapper's settings are copied as they are, with no per-element type check. The
        // copy means later changes to the wrapper's list do not show through.
        if (module instanceof ModuleWrapper wrapper) { return Collections.unmodifiableList(new ArrayList<>(wrapper.getSettings())); }
        List<Entry> entries = new ArrayList<>();
        // Other modules may return mixed objects, so only elements that are instances of Entry are
        // kept, in their original order.
        for (Object candidate : module.getSettings()) {
            if (candidate instanceof Entry entry) {
                entries.add(entry);
            }
        }
        return Collections.unmodifiableList(entries);
    }

    /**
     * The four values are computed once when the class is initialized, each mixing
     * StringDecoder.key() with two constants.
     */
    private static int[] keys = new int[]{0xe447e74e ^ StringDecoder.key() ^ 0x517a8701, 0x12933f99 ^ StringDecoder.key() ^ 0x7a57e61e, 0xaf95a28a ^ StringDecoder.key() ^ 0xdc6457a8, 0x36e7cfed ^ StringDecoder.key() ^ 0x37df66b};

    // looked up by name in decodeHandle()
    private static String おろをびほせぜふみの(String value) {
        // findStatic in decodeHandle matches this method by its exact name and its (String)String
        // type. Changing either makes the lookup fail with a NoSuchMethodError built by failure.
        return StringDecoder.decodeString(value, keys[0], 0xd22b9cda ^ StringDecoder.key() ^ 0xb9321ace);
    }

    /** Lazily linked call sites and method handles, one cell each; a linkage failure is kept and rethrown. */
    private static final class CallSiteCell {
        /**
         * Slots 0 and 3 to 8 hold the call sites for decodeSite0 to decodeSite6, slot 1 holds the
         * bootstrap handle and slot 2 holds the decoding method handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so the first cell stored wins. Every racing
         * thread then reads back and uses that same cell, and a later failure never replaces a
         * stored success.
         */
        static CallSiteCell keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCell(value, error));
            return cells.get(i);
        }

        /**
         * A stored failure is rethrown on every call, with no new attempt to link.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * The arguments are the lookup, a name, the expected MethodType in a[2] and a method
         * handle. The result must be a CallSite whose target type equals a[2]. Errors pass through
         * unchanged and every other Throwable is wrapped in a BootstrapMethodError, which is how
         * invokedynamic linkage reports failures.
         */
        static Object site(MethodHandle bs, Object... a) {
            try {
                Object made = bs.invokeWithArguments(a);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(a[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The bootstrap method must take a Lookup first and at least two parameters. Its result
         * goes through an identity handle for the class in a[2], so a value of the wrong class
         * raises ClassCastException, which is wrapped as BootstrapMethodError.
         */
        static Object constant(MethodHandle bs, Object... a) {
            try {
                if (!(bs.type().parameterCount() >= 2 && bs.type().parameterType(0) == MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) a[2]).invoke(bs.invokeWithArguments(a));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception is mapped to the
         * matching error subclass, falling back to IncompatibleClassChangeError, and the original
         * cause, or the exception itself, is attached as the cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError le)
                return le;
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() != null ? e.getCause() : e);
            return le;
        }

        /**
         * Because T is erased, the unchecked cast lets any Throwable be rethrown without wrapping
         * or a throws clause. It never returns; the RuntimeException return type only lets callers
         * write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static String decodeSite0(String a1) {
        CallSiteCell c = CallSiteCell.cells.get(0);
        if (c == null) {
            try {
                // Errors raised inside bootstrapHandle or decodeHandle are LinkageErrors too, so
                // they are caught here and stored in this slot. Errors that are not LinkageErrors
                // escape and leave the slot empty, so the next call tries to link again.
                c = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                c = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (String)String, which is why the
            // String argument and the String cast must match decodeType.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell c = CallSiteCell.cells.get(1);
        if (c == null) {
            try {
                // The bootstrap method is found by name with the four-argument type from
                // bootstrapType, the same shape that site passes to invokeWithArguments.
                c = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into LinkageErrors here, so callers only need to
                // catch LinkageError.
                c = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                c = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        // The parameter order matches the arguments site receives: the lookup, the name, the
        // MethodType compared against the target and the method handle.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType decodeType() {
        // This type does two jobs: it is the signature looked up for the decoding method, and it
        // is the target type every decodeSite call site must have.
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle decodeHandle() {
        CallSiteCell c = CallSiteCell.cells.get(2);
        if (c == null) {
            try {
                // This handle is the fourth bootstrap argument in every decodeSite method. All
                // seven sites share it through slot 2.
                c = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(SettingOptions.class, "\u304a\u308d\u3092\u3073\u307b\u305b\u305c\u3075\u307f\u306e", decodeType()), null);
            } catch (ReflectiveOperationException e) {
                c = CallSiteCell.keep(2, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                c = CallSiteCell.keep(2, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    /**
     * Works the same way as decodeSite0, but caches its call site in slot 3.
     */
    private static String decodeSite1(String a1) {
        CallSiteCell c = CallSiteCell.cells.get(3);
        if (c == null) {
            try {
                c = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                c = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Works the same way as decodeSite0, but caches its call site in slot 4.
     */
    private static String decodeSite2(String a1) {
        CallSiteCell c = CallSiteCell.cells.get(4);
        if (c == null) {
            try {
                c = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                c = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Works the same way as decodeSite0, but caches its call site in slot 5.
     */
    private static String decodeSite3(String a1) {
        CallSiteCell c = CallSiteCell.cells.get(5);
        if (c == null) {
            try {
                c = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                c = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Works the same way as decodeSite0, but caches its call site in slot 6.
     */
    private static String decodeSite4(String a1) {
        CallSiteCell c = CallSiteCell.cells.get(6);
        if (c == null) {
            try {
                c = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                c = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Works the same way as decodeSite0, but caches its call site in slot 7.
     */
    private static String decodeSite5(String a1) {
        CallSiteCell c = CallSiteCell.cells.get(7);
        if (c == null) {
            try {
                c = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                c = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Works the same way as decodeSite0, but caches its call site in slot 8, the last of the nine
     * slots.
     */
    private static String decodeSite6(String a1) {
        CallSiteCell c = CallSiteCell.cells.get(8);
        if (c == null) {
            try {
                c = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError e) {
                c = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
}
