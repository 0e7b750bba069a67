/*
 * Builds a render-category module whose name and list-setting strings come from call sites, and
 * keeps the most recently constructed instance in a static field. Each siteString method links its
 * own CallSite on first use by invoking a BootstrapHost method with a handle to this class's
 * decoder. It caches that CallSite in a shared atomic cell array and then invokes the target with
 * its argument. Linkage failures are cached too and rethrown on every later call.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class RenderModule extends Module3 {

    /**
     * Holds the last RenderModule constructed; it is null until a constructor has run and is
     * overwritten if another instance is built.
     */
    private static RenderModule instance;
    /**
     * The setting gets four strings from siteString0 to siteString3, the last one wrapped in a
     * one-element array. These run during field initialization, after the super call has already
     * used siteString4.
     */
    private final StringListSetting labels = registerSetting(new StringListSetting(
            siteString0(""),
            siteString1(""),
            siteString2(""),
            new String[]{siteString3("")}
    ));

    public RenderModule() {
        super(siteString4(""), "", ModuleCategory3.RENDER);
        instance = this;
    }

    public static RenderModule getInstance() {
        return instance;
    }

    /**
     * Each key is fixed at class initialization by XORing two constants with
     * StringDecoder.keySeed(), so the values follow whatever that seed returns.
     */
    private static int[] xorKeys = {
            0x9798689a ^ StringDecoder.keySeed() ^ 0x11e79a76,
            0x19e73872 ^ StringDecoder.keySeed() ^ 0x23a39647,
            0xe87fa4c7 ^ StringDecoder.keySeed() ^ 0x8f8caf35,
            0xe7ace9df ^ StringDecoder.keySeed() ^ 0xfcdb083d,
    };

    // Looked up by name in decodeHandle()
    private static String おあもにくのふてをんでくめ(String data) {
        // Decodes with the first key and a second value built the same way from keySeed. Its
        // String-to-String shape matches stringType(), which decodeHandle needs in order to find
        // it.
        return StringDecoder.decodeString(data, xorKeys[0], 0x242a85ab ^ StringDecoder.keySeed() ^ 0xc59750e7);
    }

    /**
     * Uses cell 0. Racing threads may each link a site, but keep returns whichever entry was
     * stored first, so all callers share one CallSite.
     */
    private static String siteString0(String p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (String)String, hence the String cast.
            // site has already checked that the target type equals stringType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            // pass rethrows the Throwable unchanged, checked ones included, without wrapping it.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all five site methods. Lookup failures are
     * turned into LinkageErrors and cached like call-site failures.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes a bootstrap taking a lookup, a name, a method type and one extra MethodHandle, and
     * returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class};
        return MethodType.methodType(java.lang.invoke.CallSite.class, parameterTypes);
    }

    private static MethodType stringType() {
        Class<?>[] parameterTypes = new Class<?>[]{java.lang.String.class};
        return MethodType.methodType(java.lang.String.class, parameterTypes);
    }

    /**
     * Cell 2 caches a handle to a static String-to-String method of this class, which the site
     * methods pass to the bootstrap as its extra argument.
     */
    private static MethodHandle decodeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(RenderModule.class, "\u304a\u3042\u3082\u306b\u304f\u306e\u3075\u3066\u3092\u3093\u3067\u304f\u3081", stringType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Works like siteString0 but with cell 3. siteString2 to siteString4 use cells 4 to 6, so the
     * seven-slot array covers indices 0 to 6.
     */
    private static String siteString1(String p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString2(String p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString3(String p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString4(String p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Caches linked call sites and handles per cell, remembering linkage failures.
    private static final class CallSiteLinkage {
        /**
         * Slots 0 and 3 to 6 hold call sites, slot 1 the bootstrap handle and slot 2 the decoder
         * handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only while the slot is still null, and the slot is then reread. A
         * thread that loses the race therefore returns the winner's entry and discards its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            cells.compareAndSet(cell, null, linkage);
            return cells.get(cell);
        }

        /**
         * An entry holds either a value or an error. A cached error is thrown again on each call,
         * so a failed link is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args reach the bootstrap in order, so args[2] is the MethodType. A result that is not a
         * CallSite, or whose target type differs, is rejected; Errors pass through as they are and
         * other throwables become BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return callSite;
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, and args[2] must
         * be a Class. The result goes through an identity handle of that class, so a result of
         * another type fails the invoke and becomes a BootstrapMethodError.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
                java.lang.invoke.MethodHandle identity = java.lang.invoke.MethodHandles.identity(((Class<?>) args[2]));
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error,
         * with IncompatibleClassChangeError as the fallback. For example, a NoSuchMethodException
         * with no cause yields a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) result = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) result = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) result = new NoSuchFieldError(exception.getMessage());
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        /**
         * T is inferred as RuntimeException at each call, so checked throwables escape without a
         * throws clause. The method never returns; its return type only lets callers write throw
         * pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
