/*
 * Keeps an in-memory, case-insensitive list of player names as TextHolder entries, and loads it
 * from and saves it to SettingsStore. Each incoming name first goes through normalizeName, so
 * adds, lookups and removals compare cleaned names and ignore case. The section, entry and pattern
 * strings come from private accessors. Each accessor links one call site through BootstrapHost,
 * whose target is decrypt, and caches either the site or the linkage error in a slot of an
 * AtomicReferenceArray.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class ArmorChecks {

    /**
     * This is shared static state, and changes made through getEntries() also change it; only the
     * add and set paths keep duplicates out.
     */
    private static final List<TextHolder> entries = new ArrayList<>();

    /**
     * These values are computed once at class initialization from StringDecoder.keySeed(), so each
     * one depends on that seed; decrypt reads element 0.
     */
    private static int[] xorKeys = new int[]{
            0xb28222e5 ^ StringDecoder.keySeed() ^ 0xdbba255f,
            0xd7af92d7 ^ StringDecoder.keySeed() ^ 0x02d92222,
            0x416f3815 ^ StringDecoder.keySeed() ^ 0x0e0023af,
            0xa422a220 ^ StringDecoder.keySeed() ^ 0xfed97b01
    };

    private ArmorChecks() {
    }

    public static void loadDefaults() {
        // Replaces every current entry with the stored list, which setNames cleans and
        // deduplicates; a null list leaves the entries empty.
        setNames(SettingsStore.readStringList(sectionKey(""), entryKey("")));
    }

    public static void saveNames() {
        // Writes a fresh copy of the current names, in insertion order.
        SettingsStore.writeStringList(writeSectionKey(""), writeEntryKey(""), getNames());
    }

    public static void addPlayer(class_1657 player) {
        if (player != null) {
            // The player's text from method_5477 is used as the name.
            addName(player.method_5477().getString());
        }
    }

    public static boolean isPlayerListed(class_1297 entity) {
        // Null and entities that are not players give false, because instanceof fails for them.
        return entity instanceof class_1657 player && containsName(player.method_5477().getString());
    }

    public static boolean containsName(String rawName) {
        String name = normalizeName(rawName);
        // An empty cleaned name never matches, not even an empty entry. Example: with the entry
        // "Steve", containsName(" steve ") is true if the patterns leave the text unchanged, since
        // trim drops the spaces and the comparison ignores case.
        return !name.isEmpty() && entries.stream().anyMatch(value -> value.getText().equalsIgnoreCase(name));
    }

    public static void addName(String rawName) {
        String name = normalizeName(rawName);
        // Adding "Alex" when "alex" already exists does nothing, so the first spelling is kept.
        if (!name.isEmpty() && !containsName(name)) {
            entries.add(new TextHolder(name));
        }
    }

    public static void addNameAndSave(String rawName) {
        addName(rawName);
        // The save happens even when nothing was added.
        saveNames();
    }

    public static void removePlayer(class_1657 player) {
        if (player != null) {
            removeName(player.method_5477().getString());
        }
    }

    public static void removeName(String rawName) {
        String name = normalizeName(rawName);
        // Removes every case-insensitive match, not just the first one.
        entries.removeIf(value -> value.getText().equalsIgnoreCase(name));
    }

    public static void removeNameAndSave(String rawName) {
        removeName(rawName);
        saveNames();
    }

    public static void clearNames() {
        entries.clear();
    }

    public static void clearAndSave() {
        clearNames();
        saveNames();
    }

    public static List<TextHolder> getEntries() {
        // Returns the live list rather than a copy.
        return entries;
    }

    public static List<String> getNames() {
        // Builds a new list on each call, so callers can change it without touching entries.
        return entries.stream().map(TextHolder::getText).collect(Collectors.toList());
    }

    public static int getCount() {
        return entries.size();
    }

    public static void setNames(List<String> names) {
        // Old entries are dropped first, so the result holds only names from the argument.
        entries.clear();
        // The LinkedHashSet keeps first-seen order but compares with case. If normalization leaves
        // them unchanged, ["Bob", "Bob", "bob"] gives the entries "Bob" and "bob", whereas addName
        // would keep only "Bob".
        Set<String> normalized = new LinkedHashSet<>();
        if (names != null) {
            for (String name : names) {
                String value = normalizeName(name);
                if (!value.isEmpty()) {
                    normalized.add(value);
                }
            }
        }

        for (String name : normalized) {
            entries.add(new TextHolder(name));
        }
    }

    public static Set<String> getNameSet() {
        // This is a copy, so later changes to entries do not show in it.
        return new LinkedHashSet<>(getNames());
    }

    public static String normalizeName(String rawName) {
        if (rawName == null) {
            // Null becomes the empty name, which addName skips and containsName never matches.
            return "";
        }
        // Text matching the first pattern is removed before trimming, and text matching the second
        // pattern is removed after it.
        String cleaned = rawName
                .replaceAll(firstPattern(""), "")
                .trim();
        return cleaned.replaceAll(secondPattern(""), "");
    }

    private static String decrypt(String encoded) {
        // The second key is worked out on each call from the same seed.
        return StringDecoder.decodeString(encoded, xorKeys[0],
                0xb3dc56e7 ^ StringDecoder.keySeed() ^ 0x4a08d867);
    }

    // Each string accessor links its own cached call site and invokes its target with the argument.
    private static String sectionKey(String s) {
        try {
            // invokeExact needs the static type to be exactly (String)String, which the String
            // argument and the cast supply; this accessor owns cell 0.
            return (String) makeDynamicCallSite(0).getTarget().invokeExact(s);
        } catch (Throwable thrown) {
            // Any throwable, including a cached LinkageError, leaves unchanged; rethrow only lets
            // the compiler see that the method ends here.
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodHandle _BS() {
        // Cell 1 caches the bootstrap handle, found by name in BootstrapHost with the type from
        // _BT.
        return _CS(1, () -> {
            try {
                return MethodHandles.lookup().findStatic(
                        BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        _BT()
                );
            } catch (ReflectiveOperationException e) {
                // Turned into a LinkageError so that _CS caches it as a lasting failure.
                throw _LE(e);
            }
        });
    }

    private static MethodType _BT() {
        // The bootstrap takes a lookup, a name, the call-site type and one extra method handle.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType _INDY_T() {
        // This is the type of every linked call site and of decrypt.
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle _INDY_IMPL() {
        // Cell 2 caches the handle to decrypt, which is handed to the bootstrap as its extra
        // argument.
        return _CS(2, () -> {
            try {
                return MethodHandles.lookup().findStatic(ArmorChecks.class, "decrypt", _INDY_T());
            } catch (ReflectiveOperationException e) {
                throw _LE(e);
            }
        });
    }

    private static String entryKey(String s) {
        try {
            // This accessor uses cell 3; the accessors below differ only in their cell numbers, 4
            // to 7.
            return (String) makeDynamicCallSite(3).getTarget().invokeExact(s);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String writeSectionKey(String s) {
        try {
            return (String) makeDynamicCallSite(4).getTarget().invokeExact(s);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String writeEntryKey(String s) {
        try {
            return (String) makeDynamicCallSite(5).getTarget().invokeExact(s);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String secondPattern(String s) {
        try {
            return (String) makeDynamicCallSite(6).getTarget().invokeExact(s);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String firstPattern(String s) {
        try {
            return (String) makeDynamicCallSite(7).getTarget().invokeExact(s);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    // Links the call site for the given cell once; a linkage failure is cached and rethrown on every use.
    private static CallSite makeDynamicCallSite(int index) {
        // Cells 0 and 3 to 7 hold call sites and cells 1 and 2 hold method handles, all within the
        // array size of 8.
        CallSiteCache cache = CallSiteCache.cells.get(index);
        if (cache != null) {
            // If linking failed earlier, the stored error is thrown here.
            return (CallSite) cache.get();
        }

        CallSiteCache computed;
        try {
            // Two threads may both link here; keep stores only the first result and returns that
            // one to both.
            computed = CallSiteCache.keep(index, CallSiteCache.makeSite(_BS(), MethodHandles.lookup(),
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    _INDY_T(), _INDY_IMPL()), null);
        } catch (LinkageError error) {
            // A BootstrapMethodError from makeSite is a LinkageError, so it is cached as well;
            // other errors propagate and leave the cell empty, so a later call tries again.
            computed = CallSiteCache.keep(index, null, error);
        }
        return (CallSite) computed.get();
    }

    private static MethodHandle _CS(int index, java.util.function.Supplier<? extends MethodHandle> supplier) {
        // Same first-wins caching as makeDynamicCallSite, but for method handles.
        CallSiteCache cache = CallSiteCache.cells.get(index);
        if (cache != null) {
            return (MethodHandle) cache.get();
        }

        CallSiteCache computed;
        try {
            computed = CallSiteCache.keep(index, supplier.get(), null);
        } catch (LinkageError error) {
            computed = CallSiteCache.keep(index, null, error);
        }
        return (MethodHandle) computed.get();
    }

    private static LinkageError _LE(ReflectiveOperationException exception) {
        return CallSiteCache.toLinkageError(exception);
    }

    private static final class CallSiteCache {
        /**
         * Has eight slots, indexed by the fixed cell numbers used above.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

        final Object value;
        /**
         * In every shown call to keep, exactly one of value and error is non-null.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // First writer wins; later callers get the stored result.
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            CallSiteCache candidate = new CallSiteCache(value, error);
            // Does nothing when the cell is already set, and the read below then returns the
            // earlier entry.
            cells.compareAndSet(index, null, candidate);
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object makeSite(MethodHandle method, Object... args) {
            try {
                Object result = method.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested type; a target of any other type would make invokeExact
                // throw later, so it is rejected here.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object makeConstant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object handle = method.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            // A wrapped LinkageError is returned as it is.
            if (exception.getCause() instanceof LinkageError linkage) {
                return linkage;
            }
            // This is the fallback when the exception is none of the three mapped kinds; for
            // example, ClassNotFoundException becomes IncompatibleClassChangeError.
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            // Keeps the underlying cause if there is one, and otherwise the reflective exception
            // itself.
            result.initCause(exception.getCause() != null ? exception.getCause() : exception);
            return result;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            // The unchecked cast erases to Throwable, so checked exceptions escape without being
            // declared; the method never returns normally.
            throw (T) throwable;
        }
    }
}
