/*
 * Decides whether a player's input handler is flagged by lowercasing its runtime class name and
 * testing it against two needle strings. Each needle comes from a call site linked on first use
 * through a bootstrap method on BootstrapHost, which is given a handle to this class's
 * string-decoding helper. The nested CallLinkage keeps one cell per linked item: the two call
 * sites, the bootstrap handle and the helper handle. Whatever a cell first receives, value or
 * linkage error, is reused on every later call.
 */
package app.render;

import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_746;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Checks whether a player's input handler class name contains either of two encoded substrings.
 */
public final class InputCheck {
    // Key material for the string decoder, masked with the decoder's runtime seed.
    private static int[] keys = {
            StringDecoder.seed() ^ (0xf3f9ab3f ^ 0x3858c975),
            StringDecoder.seed() ^ (0x1a9887e1 ^ 0x9f2cc39a),
            StringDecoder.seed() ^ (0xf21ad650 ^ 0x3b0115b8),
            StringDecoder.seed() ^ (0x6621c0a7 ^ 0x608efc60) };

    private InputCheck() {
    }

    /**
     * The player read from class_310.method_1551() may be null, and the checks below return false
     * in that case.
     */
    public static boolean isLocalPlayerFlagged() {
        return isPlayerFlagged(class_310.method_1551().field_1724);
    }

    public static boolean isPlayerFlagged(class_746 player) {
        return hasSuspiciousInput(player);
    }

    /**
     * A null player or a null field_3913 counts as not flagged, so the class-name lookup never
     * dereferences null.
     */
    public static boolean hasSuspiciousInput(class_746 player) {
        if (player == null || player.field_3913 == null) {
            return false;
        }

        String inputClass = player.field_3913.getClass().getName().toLowerCase(Locale.ROOT);
        // The || short-circuits, so needle B is only resolved and linked when needle A is not
        // found. Both calls pass "" as the key given to the call-site target.
        return inputClass.contains(resolveNeedleA(""))
                || inputClass.contains(resolveNeedleB(""));
    }

    // Looked up by name through a method handle; the name must stay as it is.
    private static String いられをべねよきつ(String s) {
        // Decodes s using keys[0] and a second value masked with the same runtime seed.
        return StringDecoder.decodeString(s, keys[0], StringDecoder.seed() ^ (0x96a0c70b ^ 0x8e91ac08));
    }

    /**
     * Lazily links and caches call sites and method handles; a failed link is kept and rethrown on each use.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static final class CallLinkage {
        // Slots are fixed: 0 holds needle A's call site, 1 the bootstrap handle, 2 the helper
        // handle and 3 needle B's call site.
        static final java.util.concurrent.atomic.AtomicReferenceArray cells = new java.util.concurrent.atomic.AtomicReferenceArray(
                4);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot. Threads that race on linking
            // all read back the winner, so each slot settles on one result.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return (CallLinkage) cells.get(cell);
        }

        // A cached failure throws the same error instance on every use, and linking is never
        // retried.
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        // T is inferred as an unchecked type at each call site, so checked throwables pass through
        // undeclared. The return type lets callers write throw pass(...).
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        // args must follow the order lookup, name, MethodType and extra argument, because args[2]
        // is compared with the target's type.
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        // Maps a reflective exception to the matching LinkageError, keeping its message. For
        // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause
        // is that exception. An exception whose cause is already a LinkageError returns that cause
        // as-is.
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                linkage = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                linkage = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                linkage = new NoSuchFieldError(error.getMessage());
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }
    }

    private static String resolveNeedleA(String key) {
        CallLinkage cell = (CallLinkage) CallLinkage.cells.get(0);
        if (cell == null)
            try {
                // The bootstrap receives this class's lookup, a fixed name, the (String)String
                // type and the helper handle.
                cell = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), helperHandle()), null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(0, null, error);
            }

        try {
            // invokeExact needs the exact (String)String signature, so the String cast and the
            // String argument must match stringToStringType. Otherwise a WrongMethodTypeException
            // is thrown.
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallLinkage cell = (CallLinkage) CallLinkage.cells.get(1);
        if (cell == null)
            try {
                // A failure from findStatic is turned into a LinkageError by failure and then
                // cached like a successful handle.
                cell = CallLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(
                        BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallLinkage.keep(1, null, error);
            }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] args = { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class,
                java.lang.invoke.MethodHandle.class };
        // Describes the bootstrap shape (Lookup, String, MethodType, MethodHandle) returning a
        // CallSite, and findStatic must match it exactly.
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, args);
    }

    private static java.lang.invoke.MethodType stringToStringType() {
        return java.lang.invoke.MethodType.methodType(String.class, String.class);
    }

    private static java.lang.invoke.MethodHandle helperHandle() {
        CallLinkage cell = (CallLinkage) CallLinkage.cells.get(2);
        if (cell == null)
            try {
                // Resolves the renamed decoding helper of this class through this class's own
                // lookup, which is what gives access to that private method.
                cell = CallLinkage.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(
                        InputCheck.class,
                        "\u3044\u3089\u308c\u3092\u3079\u306d\u3088\u304d\u3064", stringToStringType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallLinkage.keep(2, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                cell = CallLinkage.keep(2, null, error);
            }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static String resolveNeedleB(String key) {
        CallLinkage cell = (CallLinkage) CallLinkage.cells.get(3);
        if (cell == null)
            try {
                // Links its own call site in slot 3, using the same bootstrap arguments as needle
                // A.
                cell = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringToStringType(), helperHandle()), null);
            } catch (LinkageError error) {
                cell = CallLinkage.keep(3, null, error);
            }

        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }
}
