package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Singleton holding a set of block identifier strings and persisting it through SettingsStore
 * under two keys that are produced at runtime by the linkedString methods, not written as
 * literals.
 */
public final class BlockRegistry {
    private static final String ESP_KEY = "blockesp";
    private static final String BLOCKS_KEY = "blocks";
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static BlockRegistry instance;

    /**
     * Copy-on-write set: each iteration sees a fixed snapshot, so callers can loop over it while
     * other threads add or remove; duplicate ids collapse to one entry and iteration follows
     * insertion order.
     */
    private final Set<String> blockNames = new CopyOnWriteArraySet<>();
    /**
     * Each entry combines two constants with StringDecoder.seed() by XOR, so the stored values
     * depend on that seed when the class initialises; decrypt passes KEYS[0] to the decoder.
     */
    private static int[] KEYS = new int[]{0xe56769a9 ^ StringDecoder.seed() ^ 0x350369d, 0xffc4e55b ^ StringDecoder.seed() ^ 0x8f7b8d88, 0x4a8e38cb ^ StringDecoder.seed() ^ 0xd10612cf, 0xf57640a3 ^ StringDecoder.seed() ^ 0x14521b19};

    private BlockRegistry() {
    }

    public static
    BlockRegistry getInstance() {
        if (instance == null) {
            instance = new BlockRegistry();
        }
        return instance;
    }

    public
    Set<String> getNames() {
        // Returns the live set rather than a copy, so changes made through it reach the registry
        // but are not persisted until save runs.
        return blockNames;
    }

    public
    boolean contains(String blockId) {
        return blockNames.contains(blockId);
    }

    public
    void add(String blockId) {
        // Null ids and blank ids (empty or whitespace only) are dropped without error, so this
        // method never puts them in the set.
        if (blockId == null || blockId.isBlank()) {
            return;
        }

        // Adding an id that is already present leaves the set unchanged.
        blockNames.add(blockId);
    }

    public
    void addAndSave(String blockId) {
        // Saves even when add rejected the id or it was already present, which rewrites the same
        // list.
        add(blockId);
        save();
    }

    public
    boolean remove(String blockId) {
        // Returns false when the id was absent; nothing is written to the store here.
        return blockNames.remove(blockId);
    }

    public
    boolean removeAndSave(String blockId) {
        boolean changed = remove(blockId);

        // The write is skipped when nothing was removed.
        if (changed) {
            save();
        }

        return changed;
    }

    public
    void clear() {
        blockNames.clear();
    }

    public
    void clearAndSave() {
        // Writes every time, so an empty list is stored even if the set was already empty.
        clear();
        save();
    }

    public
    int size() {
        return blockNames.size();
    }

    public
    List<String> snapshot() {
        // Copy in the set's iteration order; save writes this copy, so the written list is fixed
        // even if the set changes during the write.
        return new ArrayList<>(blockNames);
    }

    public
    void reload() {
        // Clearing first means ids missing from the stored list are dropped; if the read throws,
        // the set is left empty.
        blockNames.clear();
        // Both key arguments are resolved through their own call-site slots (3 and 0 here, 4 and 5
        // in save) and passed the empty string.
        blockNames.addAll(SettingsStore.readStringList(linkedString1(""), linkedString3("")));
    }

    public
    void save() {
        // Persists a copy of the current set under the two keys from linkedString2 and
        // linkedString4.
        SettingsStore.writeStringList(linkedString2(""), linkedString4(""), snapshot());
    }

    private static
    String decrypt(String input) {
        // Target of every call site linked in this class; decodes input with KEYS[0] and a second
        // key mixed from two constants and the seed.
        return StringDecoder.decodeString(input, KEYS[0], 0xe669ea50 ^ StringDecoder.seed() ^ 0xcb07f4d8);
    }

    private static
    String linkedString1(String arg) {
        // Slot 0 caches this method's call site; the first call links it and later calls reuse the
        // cell.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // keep stores the new cell only if the slot is still empty, so when two threads
                // link at once both end up using whichever cell was stored first.
                linked = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                targetHandle()),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so each later call rethrows the same error from
                // get instead of linking again.
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (String)String; site checks this
            // against stringType before the cell is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked exceptions included, rather
            // than wrapping it.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static
    MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by all four linkedString methods.
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // Finds a static method on BootstrapHost with the bootstrap signature; the name
                // must match exactly as written.
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(BootstrapHost.class,
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // failure turns a reflective lookup exception into the matching LinkageError so it
                // can be cached and rethrown like any other.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static
    MethodType bootstrapType() {
        // Bootstrap shape: lookup, name and method type, plus one extra MethodHandle argument,
        // returning a CallSite.
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }

    private static
    MethodType stringType() {
        // (String)String, used both as the call-site type and to find decrypt.
        return MethodType.methodType(String.class, new Class<?>[]{String.class});
    }

    private static
    MethodHandle targetHandle() {
        // Slot 2 caches the handle to decrypt, handed to the bootstrap method as its extra
        // argument.
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2,
                        MethodHandles.lookup()
                                .findStatic(BlockRegistry.class, "decrypt", stringType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static
    String linkedString3(String arg) {
        // Same steps as linkedString1 but on slot 3, so it links its own separate call site.
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                targetHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static
    String linkedString2(String arg) {
        // Same steps as linkedString1 but on slot 4.
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                targetHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static
    String linkedString4(String arg) {
        // Same steps as linkedString1 but on slot 5.
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringType(),
                                targetHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per slot; a linkage failure is cached and rethrown.
    private static final class CallSiteCell {
        /**
         * Six slots: 0, 3, 4 and 5 hold the call sites of linkedString1, linkedString3,
         * linkedString2 and linkedString4; 1 holds the bootstrap handle and 2 the decrypt handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(6);
        /**
         * In every keep call made here exactly one of value and error is non-null.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first cell stored in a slot is never replaced;
            // reading the slot again returns that winner.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // Throws the cached error instance itself, so repeated calls all throw the same
                // object.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are lookup, name, requested type and extra handle, in the order the
                // bootstrap type declares.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; for stringType a target of type
                // (Object)String would fail this check.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // The ClassCastException and WrongMethodTypeException above are not Errors, so
                // they reach the next catch and are wrapped in BootstrapMethodError; Errors pass
                // through as they are.
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap handle with at least two parameters whose first is a
                // Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity for arguments[2], taken as a Class, converts the bootstrap result to
                // that type: for int.class a boxed Integer is unboxed, while a wrong reference
                // type throws ClassCastException, wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError already carried as the cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Maps IllegalAccessException to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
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
            // The cause becomes the exception's own cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so the throwable is thrown as it is; callers write throw
            // pass(...) so the compiler sees that the path ends.
            throw (T) thrown;
        }
    }
}
