/*
 * Reports font readiness as text. When a GlyphMetrics instance exists and is available, the string
 * shows its glyph count and line height. Otherwise the text comes from a call site that is linked
 * lazily: a bootstrap method found by name on BootstrapHost receives a handle to decryptString,
 * and the resulting site is invoked with an empty string. The call site, the bootstrap handle and
 * the target handle are each resolved once into a shared three-slot cache, and any linkage failure
 * is stored there and rethrown on every later call.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/** 字体状态描述 */
public final class FontStatus {

    /**
     * Computed once at class initialisation from StringDecoder.seed(); decryptString reads element
     * 0.
     */
    private static int[] decodeKeys = {0xa95b2d23
            ^ StringDecoder.seed() ^ 0xba0364b2,
            0xe6db331f ^ StringDecoder.seed() ^ 0x3c0a52fe,
            0x5937ff79 ^ StringDecoder.seed() ^ 0xc3f092f9,
            0xbdf0b1c6 ^ StringDecoder.seed() ^ 0x115cc166};

    /**
     * All members are static, so no instances are made.
     */
    private FontStatus() { }

    public static String status() {
        GlyphMetrics gm = GlyphMetrics.getInstance();
        // Both checks are needed: getInstance may return null, and an existing instance may still
        // report itself unavailable.
        if (gm != null && gm.isAvailable()) {
            return "ready ("
                    + gm.getGlyphTable().getGlyphCount() + " glyphs, lineHeight="
                    + gm.getLineHeight()
                    + ")";
        }
        // Fallback path, which goes through the linked call site instead of calling decryptString
        // directly.
        return statusSite("");
    }

    /**
     * Used as the call site's target; its handle is looked up by name in targetHandle, so renaming
     * it or changing its (String)String signature breaks linking.
     */
    private static String decryptString(String encoded) {
        return StringDecoder.decodeString(encoded, FontStatus.decodeKeys[0],
                0x1be12859 ^ StringDecoder.seed() ^ 0xb8a82b2d);
    }

    private static String statusSite(String arg) {
        // Slot 0 holds the linked call site, or the error from the first attempt to link it.
        CallSiteCell c = CallSiteCell.cells.get(0);
        if (c == null) {
            try {
                c = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        callSiteType(), targetHandle()), null);
            } catch (LinkageError e) {
                // BootstrapMethodError thrown by site is a LinkageError, so bootstrap failures are
                // cached here too and are not retried.
                c = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (String)String type; site has already checked that the
            // target has this type.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(arg);
        } catch (Throwable e) {
            // Rethrows the original throwable unchanged, checked ones included, without wrapping.
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle.
        CallSiteCell c = CallSiteCell.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError so that one error
                // type can be cached and rethrown.
                c = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                c = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        // The usual leading bootstrap parameters (Lookup, name, type) plus one extra MethodHandle,
        // which receives targetHandle().
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle targetHandle() {
        // Slot 2 caches the decryptString handle; FontStatus's own lookup can reach this private
        // method.
        CallSiteCell c = CallSiteCell.cells.get(2);
        if (c == null) {
            try {
                c = CallSiteCell.keep(2,
                        MethodHandles.lookup()
                        .findStatic(FontStatus.class,
                        "decryptString", callSiteType()), null);
            } catch (ReflectiveOperationException e) {
                c = CallSiteCell.keep(2, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                c = CallSiteCell.keep(2, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    /** 只解析一次的调用点与方法句柄缓存；解析失败时保存错误并在每次取值时抛出 */
    private static final class CallSiteCell {
        /**
         * Indexes 0, 1 and 2 are used by statusSite, bootstrapHandle and targetHandle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever cell is stored first, so threads racing to link all
            // get the same value or error back.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on each access instead of relinking.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so a site whose target type differs is
                // rejected.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                // Non-Error throwables, such as the two exceptions above, become
                // BootstrapMethodError, a LinkageError that callers cache.
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for args[2]'s class casts the bootstrap result to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise, for example,
            // NoSuchMethodException becomes NoSuchMethodError, and other types default to
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // T is inferred as RuntimeException at the call site, so checked throwables escape
            // without a throws clause; the declared return value is never produced.
            throw (T) throwable;
        }
    }
}
