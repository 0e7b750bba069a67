/*
 * keeps a process-wide list of categories, each with a normalized name that decides identity and a
 * display label, and hands back the first instance registered under a name so repeated lookups
 * share one object. built-in names, the default add-on name and the normalization pattern and
 * replacement come from private accessors rather than literals. each accessor links a call site
 * through a bootstrap method looked up in BootstrapHost, passing a handle to decode, then invokes
 * the site's target with an empty string. every linked site, handle or linkage error is cached in
 * its own slot of Linkage.cells, and only the first value stored in a slot is kept.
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
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * defines categories. add-ons may define custom,
 * possibly arbitrary category names and labels.
 *
 * categories are case-insensitive, equality and hashing are based on
 * normalized names.
 */
public final class Category {
    /**
     * shared by every registration; writes happen only inside the synchronized register, and it
     * must be initialized before the CATEGORY constants below, since their initializers add to it.
     */
    private static final List<Category> registry = new ArrayList<>();

    /**
     * declared ahead of the CATEGORY constants because static fields initialize in textual order
     * and building those constants calls decode, which reads keys[0]; moving this below them would
     * leave keys null during that first decode.
     */
    private static int[] keys = {
        (0xe3f43ad6^StringDecoder.key()^0x651c75a4)
        ,
        (0x2175e308^StringDecoder.key()^0xda5b6e95)
        ,
        (0x1513cd2^StringDecoder.key()^0xd584a9c3)
        ,
        (0xbfc8de48^StringDecoder.key()^0xd6c362bb)
    };

    /**
     * each constant is built by decoding a name through builtinNameN and registering it as a
     * non-add-on category, so these five are in the registry before any caller can reach of or
     * ofAddon.
     */
    public static final Category CATEGORY_1 = Category.of(builtinName1(""));
    public static final Category CATEGORY_2 = Category.of(builtinName2(""));
    public static final Category CATEGORY_3 = Category.of(builtinName3(""));
    public static final Category CATEGORY_4 = Category.of(builtinName4(""));
    public static final Category CATEGORY_5 = Category.of(builtinName5(""));

    private final String name;
    private final String label;
    private final boolean addon;

    private Category(String name, String label, boolean addon) {
        this.name = name;
        this.label = label;
        this.addon = addon;
    }

    /**
     * creates or returns an existing built-in category. the label is the
     * supplied string, the name its normalized form.
     */
    public static Category of(String label) {
        // the label keeps the caller's spelling while the name is normalized, so of("Foo") then
        // of("foo") yields the same object, still labelled "Foo".
        return register(normalize(label), label, false);
    }

    /**
     * creates or returns an add-on category with a custom label.
     */
    public static Category ofAddon(String name, String label) {
        // a null or blank name falls back to the decoded default name, and a blank label falls
        // back to the name, so ofAddon(null, null) still registers a usable category.
        String addonName = (name == null || name.isBlank())
                ? defaultAddonName("")
                : name;
        String addonLabel = (label == null || label.isBlank()) ? addonName : label;
        // the "ADDON " prefix is added before normalizing, e.g. ofAddon("fx", "") gets label "fx"
        // and a name built from "ADDON FX" after upper-casing. a built-in label that normalizes to
        // the same string would resolve to the same entry, whichever was registered first.
        return register(normalize("ADDON " + addonName), addonLabel, true);
    }

    /**
     * a linear scan under the class lock makes lookup and insertion one step, so two threads
     * registering the same name get the same instance. on a match the new label and addon flag are
     * ignored and the first registration wins.
     */
    private static synchronized Category register(String name, String label, boolean addon) {
        for (Category c : registry) {
            if (c.name.equals(name)) return c;
        }
        Category c = new Category(name, label, addon);
        registry.add(c);
        return c;
    }

    /**
     * true for individually registered add-on categories.
     */
    public boolean isAddon() {
        return addon;
    }

    private static String normalize(String s) {
        // null maps to the empty name; Locale.ROOT keeps upper-casing independent of the default
        // locale, and the decoded pattern and replacement are then applied to the trimmed,
        // upper-cased text.
        return (s == null) ? "" : s.trim().toUpperCase(Locale.ROOT)
                .replaceAll(normalizePattern(""), normalizeReplacement(""));
    }

    /**
     * returns an unmodifiable snapshot of all known categories.
     */
    public static List<Category> all() {
        // the copy is taken at call time, so categories registered later do not appear in a list
        // already returned.
        return Collections.unmodifiableList(new ArrayList<>(registry));
    }

    public String name() {
        return name;
    }

    public String label() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // identity rests on the normalized name only; label and addon flag are not compared, which
        // matches hashCode.
        return (o instanceof Category c) && Objects.equals(name, c.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        // returns the display label, not the normalized name, so string output keeps the caller's
        // original spelling.
        return label;
    }

    private static String decode(String s) {
        // used as the extra bootstrap argument for every accessor below; its second key is derived
        // from StringDecoder.key() the same way the entries of keys are.
        return StringDecoder.decodeString(s, keys[0], 0xce3bfecd ^ StringDecoder.key() ^ 0xc216e338);
    }

    private static String builtinName1(String encoded) {
        // slot 0 holds either the linked CallSite or the LinkageError raised while linking it, so
        // a failed link is rethrown on every later call instead of being retried.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (String)String exactly, which the String
            // argument and the (String) cast provide; site has already checked the target has that
            // type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked or not, and its declared
            // RuntimeException return exists only so the throw statement compiles.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // slot 1 caches the bootstrap method handle that every accessor shares, so it is looked up
        // once rather than once per accessor.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // reflective failures are turned into the matching LinkageError so that one cached
                // error type covers both failure paths.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // must match the argument list that the accessors pass to site: lookup, name, MethodType,
        // then the decoder handle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringToStringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decoderHandle() {
        // slot 2 caches the handle to decode; the lookup comes from this class, which is what lets
        // findStatic reach the private method.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(Category.class,
                        "decode", stringToStringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String builtinName2(String encoded) {
        // slots 3 through 9 belong to the remaining accessors; the cell array has exactly ten
        // slots, so another accessor would need it enlarged.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String builtinName3(String encoded) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String builtinName4(String encoded) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String builtinName5(String encoded) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultAddonName(String encoded) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * supplies the regex passed to replaceAll in normalize; it is linked and decoded on the first
     * normalize call.
     */
    private static String normalizePattern(String encoded) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String normalizeReplacement(String encoded) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * caches, per cell, a linked value or the linkage error that occurred
     * while linking it.
     */
    private static final class Linkage {
        /**
         * one slot per linked value, indexed 0 to 9; a null slot means linking has not yet
         * finished.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so if two threads link at once the loser
            // discards its own result and returns the one already stored.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // a cached error is rethrown as the same instance on each access.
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
                // arguments[2] is the requested MethodType, so a bootstrap that returns a site of
                // another type fails here rather than at invokeExact.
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
                // requires a Lookup as the first of at least two parameters; identity of the class
                // in arguments[2] then checks and converts the bootstrap result to that type.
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
            // a LinkageError cause is returned as-is; otherwise the exception type picks the
            // error, e.g. a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception, and unmatched types default to
            // IncompatibleClassChangeError.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // the unchecked cast to T lets any throwable escape without being declared; the method
            // never returns normally.
            throw (T) thrown;
        }
    }
}
