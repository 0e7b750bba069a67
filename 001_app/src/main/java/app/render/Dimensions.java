/*
 * Holds a width and height that must both be positive, rejecting zero or negative values at
 * construction. The two rejection messages come from decodeFirst and decodeSecond. Each of these
 * links a CallSite once through a bootstrap method found by name on BootstrapHost, handing it a
 * handle to this class's own decoding method. Linked handles, call sites and linkage errors are
 * cached per slot in CallSiteCell.cells, so later calls reuse the first outcome, whether it
 * succeeded or failed.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Immutable width/height pair.
 */
@Environment(EnvType.CLIENT)
public final class Dimensions {
    private final float width;
    private final float height;

    /**
     * Private, so instances come only from of(). Width is checked before height, so a pair that
     * fails both checks reports the width message.
     */
    private Dimensions(float width, float height) {
        if (width <= 0f) {
            throw new IllegalArgumentException(decodeFirst(""));
        } else if (height <= 0f) {
            throw new IllegalArgumentException(decodeSecond(""));
        } else {
            this.width = width;
            this.height = height;
        }
    }

    public static Dimensions of(float width, float height) {
        return new Dimensions(width, height);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
    /**
     * Four keys mixed with StringDecoder.seed() when the class initialises; the decoding method
     * passes element 0 to StringDecoder.decodeString.
     */
    private static int[] decodeKeys = new int[]{
            0xd11b29ab ^ StringDecoder.seed() ^ 0xd5e6379b,
                0x9307a168 ^ StringDecoder.seed() ^ 0xdd0175fa,
                0xd08880e9 ^ StringDecoder.seed() ^ 0x678f1c30,
                0xe8e4b3b6 ^ StringDecoder.seed() ^ 0x5782c70f};

    // encrypted strings; looked up by this name through decryptHandle()
    private static String おきびごべえるどぬい(String encoded) {
        return StringDecoder.decodeString(encoded, decodeKeys[0], 0xbc24b637 ^ StringDecoder.seed() ^ 0x8199d6c6);
    }

    // bootstrap linkage
    private static final class CallSiteCell {
        /**
         * Slot 0 holds the call site for decodeFirst, slot 1 the bootstrap handle, slot 2 the
         * decoding handle and slot 3 the call site for decodeSecond. A null slot means that entry
         * is not linked yet.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);
        /**
         * Each cell stores either the linked value or the LinkageError its linking raised; every
         * caller in this class passes exactly one of the two.
         */
        final Object value;
        final LinkageError error;

        private CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, and re-reading the slot makes every racing
            // thread use whichever cell was stored first, discarding its own.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every call, so linking is never retried once it has
            // failed.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name, the requested MethodType and the
                // decoding handle, matching the four parameters of bootstrapType().
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite callSite = (CallSite) made;
                    MethodType targetType = callSite.getTarget().type();
                    // The target must have exactly the requested type, which the invokeExact calls
                    // in the decode methods depend on.
                    if (!targetType.equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return callSite;
                    }
                }
            } catch (Error error) {
                // Errors pass through unchanged. Any other throwable, including the
                // ClassCastException and WrongMethodTypeException above, becomes a
                // BootstrapMethodError, which is a LinkageError and is therefore cached by the
                // callers.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused directly. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their matching errors, and
            // anything else maps to IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // Keeps the original cause when there is one, or else the reflective exception
                // itself, so the stack trace still shows the lookup failure.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so any throwable, checked or not, is rethrown without
            // wrapping. The RuntimeException return type exists only so callers can write throw
            // pass(...).
            throw (T) thrown;
        }
    }

    // encrypted strings
    private static String decodeFirst(String encoded) {
        // Links lazily on first use. Only LinkageError is caught and cached, which still covers
        // failures from site() because it turns non-Error throwables into BootstrapMethodError.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                MethodHandle bootstrap = Dimensions.bootstrapHandle();
                MethodType type = Dimensions.stringType();
                MethodHandle decrypt = Dimensions.decryptHandle();
                CallSite callSite = (CallSite) CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", type, decrypt);
                linked = CallSiteCell.keep(0, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }

        Object target = linked.get();

        try {
            MethodHandle handle = ((CallSite) target).getTarget();
            // invokeExact needs a (String)String call shape, which matches the target type checked
            // in site(). Exceptions raised while decoding are rethrown unchanged through pass.
            return (String) handle.invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // bootstrap linkage
    private static MethodHandle bootstrapHandle() {
        // Looks up the bootstrap as a static method of BootstrapHost by name, using the type from
        // bootstrapType(). The handle, or the mapped error, is cached in slot 1.
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType());
                linked = CallSiteCell.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    // bootstrap linkage
    private static MethodType bootstrapType() {
        // The bootstrap signature takes a Lookup, String, MethodType and MethodHandle and returns
        // a CallSite.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    // bootstrap linkage
    private static MethodType stringType() {
        // Serves both as the call-site type and as the signature of the local decoding method
        // looked up in decryptHandle().
        Class<?>[] parameters = new Class<?>[]{String.class};
        return MethodType.methodType(String.class, parameters);
    }

    // encrypted strings
    private static MethodHandle decryptHandle() {
        // Looks up the local static decoding method by name in this class and caches the handle or
        // error in slot 2, so both decode methods share it.
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(Dimensions.class, "\u304a\u304d\u3073\u3054\u3079\u3048\u308b\u3069\u306c\u3044", stringType());
                linked = CallSiteCell.keep(2, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    // encrypted strings
    private static String decodeSecond(String encoded) {
        // Links the same way as decodeFirst but caches in slot 3, so the two call sites link, and
        // can fail, independently.
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                MethodHandle bootstrap = Dimensions.bootstrapHandle();
                MethodType type = Dimensions.stringType();
                MethodHandle decrypt = Dimensions.decryptHandle();
                CallSite callSite = (CallSite) CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", type, decrypt);
                linked = CallSiteCell.keep(3, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }

        Object target = linked.get();

        try {
            MethodHandle handle = ((CallSite) target).getTarget();
            return (String) handle.invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }
}
