/*
 * Setting type whose value is an immutable list of trimmed, non-blank strings, stored as text by
 * splitting on a pattern and joining with a separator. The split pattern and join separator are
 * not literals here. Each comes from a call site built at runtime: a bootstrap method on
 * BootstrapHost is called with a handle to this class's private decoding helper. Every linked
 * piece (the bootstrap handle, the helper handle and three call sites) is cached once per class in
 * a five-slot array. A linkage failure is cached too and rethrown on every later use instead of
 * retrying.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public abstract class StringListCodec<S extends StringListCodec<S>> extends NumericSetting<List<String>, S> {
    /**
     * Four keys computed once in the static initializer, each mixed with StringDecoder.seed(); the
     * decoding helper below passes index 0 to StringDecoder.
     */
    private static int[] xorKeys;

    static {
        StringListCodec.xorKeys = new int[]{0xf91e301c ^ StringDecoder.seed() ^ 0x87f80be2, 0x1ce32a9 ^ StringDecoder.seed() ^ 0x7c430aa1, 0xf7b47e9a ^ StringDecoder.seed() ^ 0xa3caf50, 0x2c2aa5ef ^ StringDecoder.seed() ^ 0xeef62dfe};
    }

    /**
     * A null value becomes an empty list. Otherwise List.copyOf takes a snapshot, so later changes
     * to the caller's list don't show, and a null element throws NullPointerException.
     */
    public StringListCodec(final SettingType settingType, final String name, final String chName, final List<String> value) {
        super(settingType, name, chName, (value == null) ? List.of() : List.copyOf(value));
    }

    /**
     * Always reports the setting as available, with no condition checked.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Parses through the static splitList rather than decode, because an instance method can't be
     * called before super returns.
     */
    public StringListCodec(final SettingType settingType, final String name, final String chName, final String valueText) {
        super(settingType, name, chName, splitList(valueText));
    }

    /**
     * Null or blank input gives an empty list. Otherwise the text is split on the pattern from
     * slot 0, each piece is trimmed, and pieces left empty (such as between two adjacent
     * separators) are dropped. The result is unmodifiable.
     */
    public static List<String> splitList(final String raw) {
        if (raw == null || raw.isBlank()) {
            return List.of();
        }
        final List<String> parsed = new ArrayList<>();
        for (final String part : raw.split(staticSplitPattern(""))) {
            final String trimmed = part.trim();
            if (trimmed.isEmpty()){
                continue;
            }
            parsed.add(trimmed);
        }
        return List.copyOf(parsed);
    }

    /**
     * Same parsing as splitList, but it gets its pattern through slot 3, a call site linked
     * separately from slot 0.
     */
    @Override
    public List<String> decode(final String valueText) {
        if (valueText == null || valueText.isBlank()) {
            return List.of();
        }
        final List<String> parsed = new ArrayList<>();
        for (final String part : valueText.split(splitPattern(""))) {
            final String trimmed = part.trim();
            if (trimmed.isEmpty()){
                continue;
            }
            parsed.add(trimmed);
        }
        return List.copyOf(parsed);
    }

    /**
     * Skips null and blank items and trims the rest before joining, so a null or empty list
     * encodes to "". Decoding the output gives back the trimmed non-blank items, not the exact
     * input list.
     */
    @Override
    public String encode(final List<String> value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        final List<String> parts = new ArrayList<>();
        for (final String item : value) {
            if (item == null){
                continue;
            }
            final String trimmed = item.trim();
            if (trimmed.isEmpty()){
                continue;
            }
            parts.add(trimmed);
        }
        return String.join(joinSeparator(""), parts);
    }

    // looked up by name in decryptHandle()
    private static String えぞぐくもそねびげげも(final String c) {
        // Decodes its argument with xorKeys[0] and a second key derived from the seed. It is
        // reached only through the handle built in decryptHandle, which finds it by its exact name
        // and a (String)String signature.
        return StringDecoder.decodeString(c, StringListCodec.xorKeys[0], 0xc48a4c90 ^ StringDecoder.seed() ^ 0xbeb2b3f3);
    }



    /**
     * Slot 0. On first use it builds the call site by invoking the bootstrap handle with this
     * class's lookup, a name, the (String)String type and the decoding handle; a LinkageError is
     * stored in the slot instead. invokeExact needs the exact String-to-String shape, hence the
     * String cast and argument. Exceptions from the target are rethrown unchanged through pass.
     */
    private static String staticSplitPattern(final String base) {
        BootstrapLinkage linked /* INDY linkage */ = BootstrapLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringCallType(), decryptHandle()), null);
            }
            catch (final LinkageError error) {
                linked = BootstrapLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(base);
        }
        catch (final Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1. Looks up a static method on BootstrapHost with the signature from bootstrapType. A
     * reflective failure is turned into a matching LinkageError by failure and cached, so every
     * later call throws it.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinkage linked /* INDY linkage */ = BootstrapLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException error) {
                linked = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(error));
            }
            catch (final LinkageError error) {
                linked = BootstrapLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, String, MethodType, MethodHandle) returning CallSite, the same order as the
     * arguments passed to site.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    /**
     * Used both as the call site type and as the helper's lookup signature; site rejects a target
     * whose type differs from it.
     */
    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Slot 2. Resolves the private helper by name; if that lookup fails, the error is cached as in
     * bootstrapHandle.
     */
    private static MethodHandle decryptHandle() {
        BootstrapLinkage linked /* INDY linkage */ = BootstrapLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(2, MethodHandles.lookup().findStatic(StringListCodec.class, "\u3048\u305e\u3050\u304f\u3082\u305d\u306d\u3073\u3052\u3052\u3082", stringCallType()), null);
            }
            catch (final ReflectiveOperationException error) {
                linked = BootstrapLinkage.keep(2, null, BootstrapLinkage.failure(error));
            }
            catch (final LinkageError error) {
                linked = BootstrapLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Slot 3. Same linkage steps as staticSplitPattern, but in its own slot, so it gets its own
     * call site.
     */
    private static String splitPattern(final String base) {
        BootstrapLinkage linked /* INDY linkage */ = BootstrapLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(3, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringCallType(), decryptHandle()), null);
            }
            catch (final LinkageError error) {
                linked = BootstrapLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(base);
        }
        catch (final Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    /**
     * Slot 4. Linked the same way. The string it returns is what encode puts between items.
     */
    private static String joinSeparator(final String base) {
        BootstrapLinkage linked /* INDY linkage */ = BootstrapLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(4, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringCallType(), decryptHandle()), null);
            }
            catch (final LinkageError error) {
                linked = BootstrapLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(base);
        }
        catch (final Throwable throwable) {
            throw BootstrapLinkage.pass(throwable);
        }
    }

    /**
     * One slot entry that holds either a linked result or the error raised while linking it, never
     * replaced once stored.
     */
    private static final class BootstrapLinkage
    {
        /**
         * Five slots, indexed 0 to 4 by the helpers above; every slot starts null and is filled on
         * first use.
         */
        static final AtomicReferenceArray<BootstrapLinkage> cells;
        final Object value;
        final LinkageError error;

        BootstrapLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored entry win when threads race. It returns the slot's
         * current entry, which may be another thread's, so all callers share one result.
         */
        static BootstrapLinkage keep(final int position, final Object value, final LinkageError error) {
            BootstrapLinkage.cells.compareAndSet(position, null, new BootstrapLinkage(value, error));
            return BootstrapLinkage.cells.get(position);
        }

        /**
         * A stored error is thrown again on every call, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] is the MethodType passed by the callers. ClassCastException and
         * WrongMethodTypeException are thrown inside the try, so they reach the caller wrapped in
         * BootstrapMethodError. Other Errors pass through unwrapped.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects a bootstrap handle with fewer than two parameters or without Lookup first. It
         * then passes the bootstrap result through identity on the Class in arguments[2], so
         * invoke converts it to that type or fails.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the error type follows the exception,
         * with the later checks overriding the IncompatibleClassChangeError default; for example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message. The cause is set
         * to the original cause, or to the exception itself if it has none.
         */
        static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        /**
         * Because the cast to T is erased, checked throwables leave unwrapped. The
         * RuntimeException return type only lets callers write "throw pass(...)"; the method never
         * returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T)throwable;
        }

        static {
            cells = new AtomicReferenceArray<>(5);
        }
    }
}
