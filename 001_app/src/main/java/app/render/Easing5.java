/*
 * Supplies easing curves that turn an animation progress value t into an eased output, each one an
 * Easing4 lambda. The polynomial presets come from the powerIn, powerOut and powerInOut factories,
 * and the others are fixed sine, circular, exponential, elastic, back and bounce formulas. The
 * class cannot be instantiated. Its constructor gets its exception message from bootstrapString,
 * which links a call site on first use. The linked pieces are cached in Linkage.cells: slot 0
 * holds the call site, slot 1 the bootstrap handle and slot 2 the decryptString handle.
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
 * Standard easing functions for animation.
 */
@Environment(EnvType.CLIENT)

public final class Easing5 {

    /**
     * Always throws, so the class only serves its static members; the message is resolved through
     * the linked call site.
     */
    private Easing5() {
        throw new UnsupportedOperationException(bootstrapString(""));
    }

    public static final double BACK_OVERSHOOT = 1.70158;
    public static final double BACK_IN_OUT_OVERSHOOT = 2.5949095;
    /**
     * Equals BACK_OVERSHOOT + 1, so EASE_IN_BACK at t = 1 gives 2.70158 - 1.70158 = 1.
     */
    public static final double BACK_CUBIC_SCALE = 2.70158;
    public static final double ELASTIC_FREQUENCY = 2.0943951023931953;
    public static final double ELASTIC_IN_OUT_FREQUENCY = 1.3962634015954636;

    /**
     * Power may be fractional; for t = 0.5 and power 2 the result is 0.25.
     */
    public static Easing4 powerIn(final double power) {
        return t -> Math.pow(t, power);
    }

    /**
     * The int is widened to double, so polyIn(3) behaves the same as powerIn(3.0).
     */
    public static Easing4 polyIn(final int power) {
        return powerIn(power);
    }

    public static Easing4 powerOut(final double power) {
        // Mirrors powerIn around the midpoint; for t = 0.5 and power 2 it gives 1 - 0.25 = 0.75.
        return t -> 1 - Math.pow(1 - t, power);
    }

    public static Easing4 polyOut(final int power) {
        return powerOut(power);
    }

    public static Easing4 powerInOut(final double power) {
        // Both halves meet at 0.5 for any power: 2^(p-1) * 0.5^p = 0.5 and 1 - 1/2 = 0.5. For
        // power 2, t = 0.25 gives 0.125 and t = 0.75 gives 1 - 0.25/2 = 0.875.
        return t -> t < 0.5 ? Math.pow(2, power - 1) * Math.pow(t, power) : (1 - Math.pow(-2 * t + 2, power) / 2);
    }

    public static final Easing4 LINEAR = t -> t;

    /**
     * Each preset is built once during class initialization and shared, so callers reuse the same
     * instances.
     */
    public static final Easing4 EASE_IN_QUAD = polyIn(2);
    public static final Easing4 EASE_OUT_QUAD = polyOut(2);
    public static final Easing4 EASE_IN_OUT_QUAD = powerInOut(2);
    public static final Easing4 EASE_IN_CUBIC = polyIn(3);
    public static final Easing4 EASE_OUT_CUBIC = polyOut(3);
    public static final Easing4 EASE_IN_OUT_CUBIC = powerInOut(3);
    public static final Easing4 EASE_IN_QUART = polyIn(4);
    public static final Easing4 EASE_OUT_QUART = polyOut(4);
    public static final Easing4 EASE_IN_OUT_QUART = powerInOut(4);
    public static final Easing4 EASE_IN_QUINT = polyIn(5);
    public static final Easing4 EASE_OUT_QUINT = polyOut(5);
    public static final Easing4 EASE_IN_OUT_QUINT = powerInOut(5);
    public static final Easing4 EASE_IN_SINE = t -> 1 - Math.cos((t * Math.PI) / 2);
    public static final Easing4 EASE_OUT_SINE = t -> Math.sin((t * Math.PI) / 2);
    public static final Easing4 EASE_IN_OUT_SINE = t -> -(Math.cos(Math.PI * t) - 1) / 2;
    public static final Easing4 EASE_IN_CIRC = t -> 1 - Math.sqrt(1 - Math.pow(t, 2));
    public static final Easing4 EASE_OUT_CIRC = t -> Math.sqrt(1 - Math.pow(t - 1, 2));
    public static final Easing4 EASE_IN_OUT_CIRC = t -> t < 0.5 ? (1 - Math.sqrt(1 - Math.pow(2 * t, 2))) / 2 : (Math.sqrt(1 - Math.pow(-2 * t + 2, 2)) + 1) / 2;
    /**
     * The ends are returned as exactly t because the exponential term alone is not exactly 0 at t
     * = 0 (2^-10 is about 0.000977).
     */
    public static final Easing4 EASE_IN_ELASTIC = t -> t == 0 || t == 1 ? t : -Math.pow(2, 10 * t - 10) * Math.sin((10 * t - 10.75) * ELASTIC_FREQUENCY);
    /**
     * Overshoots 1 between the ends; at t = 0.1 it gives 0.5 * sin(0.25 * ELASTIC_FREQUENCY) + 1 =
     * 0.5 * 0.5 + 1 = 1.25.
     */
    public static final Easing4 EASE_OUT_ELASTIC = t -> t == 0 || t == 1 ? t : Math.pow(2, -10 * t) * Math.sin((10 * t - 0.75) * ELASTIC_FREQUENCY) + 1;
    public static final Easing4 EASE_IN_OUT_ELASTIC = t -> t == 0 || t == 1 ? t : (t < .5 ? -(Math.pow(2, 20 * t - 10) * Math.sin((20 * t - 11.125) * ELASTIC_IN_OUT_FREQUENCY)) / 2 : (Math.pow(2, -20 * t + 10) * Math.sin((20 * t - 11.125) * ELASTIC_IN_OUT_FREQUENCY)) / 2 + 1);
    /**
     * Without the t == 0 case the result at 0 would be 2^-10 rather than 0.
     */
    public static final Easing4 EASE_IN_EXPO = t -> t == 0 ? t : Math.pow(2, 10 * t - 10);
    public static final Easing4 EASE_OUT_EXPO = t -> t == 1 ? t : 1 - Math.pow(2, -10 * t);
    public static final Easing4 EASE_IN_OUT_EXPO = t -> t == 0 || t == 1 ? t : (t < .5 ? Math.pow(2, 20 * t - 10) / 2 : (2 - Math.pow(2, -20 * t + 10)) / 2);
    /**
     * Dips below 0 before rising; at t = 0.5 it gives 2.70158 * 0.125 - 1.70158 * 0.25, about
     * -0.088.
     */
    public static final Easing4 EASE_IN_BACK = t -> BACK_CUBIC_SCALE * Math.pow(t, 3) - BACK_OVERSHOOT * Math.pow(t, 2);
    public static final Easing4 EASE_OUT_BACK = t -> 1 + BACK_CUBIC_SCALE * Math.pow(t - 1, 3) + BACK_OVERSHOOT * Math.pow(t - 1, 2);
    public static final Easing4 EASE_IN_OUT_BACK = t -> t < 0.5 ? (Math.pow(2 * t, 2) * ((BACK_IN_OUT_OVERSHOOT + 1) * 2 * t - BACK_IN_OUT_OVERSHOOT)) / 2 : (Math.pow(2 * t - 2, 2) * ((BACK_IN_OUT_OVERSHOOT + 1) * (2 * t - 2) + BACK_IN_OUT_OVERSHOOT) + 2) / 2;
    /**
     * Four parabolic arcs with the same curvature n1. Each arc ends higher, at 0.75, 0.9375 and
     * 0.984375, and the last arc reaches 1 at t = 1.
     */
    public static final Easing4 EASE_OUT_BOUNCE = t -> {
        double n1 = 7.5625, d1 = 2.75;

        // For example, t = 0.2 is below 1 / 2.75 (about 0.364), so the result is 7.5625 * 0.04 =
        // 0.3025.
        if (t < 1 / d1) {
            return n1 * Math.pow(t, 2);
        } else if (t < 2 / d1) {
            return n1 * Math.pow(t - 1.5 / d1, 2) + 0.75;
        } else if (t < 2.5 / d1) {
            return n1 * Math.pow(t - 2.25 / d1, 2) + 0.9375;
        } else {
            // At t = 1 the offset is 0.125 / 2.75, and its square times 7.5625 is 0.015625, which
            // brings the sum to 1.
            return n1 * Math.pow(t - 2.625 / d1, 2) + 0.984375;
        }
    };
    /**
     * Reflects the out-bounce through the point (0.5, 0.5), so its bounces come at the start.
     */
    public static final Easing4 EASE_IN_BOUNCE = t -> 1 - EASE_OUT_BOUNCE.ease(1 - t);
    /**
     * Each half squeezes a full bounce into half the time and half the height; t = 0.5 gives (1 +
     * 0) / 2 = 0.5.
     */
    public static final Easing4 EASE_IN_OUT_BOUNCE = t -> t < 0.5 ? (1 - EASE_OUT_BOUNCE.ease(1 - 2 * t)) / 2 : (1 + EASE_OUT_BOUNCE.ease(2 * t - 1)) / 2;

    /**
     * Computed during class initialization, after the easing constants above, with one
     * StringDecoder.nextKey() call per element in array order.
     */
    private static int[] decodeKeys = new int[]{
        0x1b0410b0 ^ StringDecoder.nextKey() ^ 0x49fe5182,
        0xde90459c ^ StringDecoder.nextKey() ^ 0xc51b0bea,
        0xe79bbb8a ^ StringDecoder.nextKey() ^ 0xd7235d24,
        0xcae49400 ^ StringDecoder.nextKey() ^ 0x6c04396
    };

    /**
     * Reads decodeKeys[0] and a second key that makes one more StringDecoder.nextKey() call on
     * every invocation.
     */
    private static String decryptString(String value) {
        return StringDecoder.decodeString(value, decodeKeys[0], 0x7fe92ca0 ^ StringDecoder.nextKey() ^ 0x27b224d1);
    }

    // Links the bootstrap call site on first use and invokes its target.
    private static String bootstrapString(String value) {
        // A null slot means no thread has linked the call site yet.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are passed in the order lookup, name, type, handle, so
                // Linkage.site finds the expected MethodType at index 2.
                Object callSite = Linkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        decryptHandle()
                );
                linked = Linkage.keep(0, callSite, null);
            } catch (LinkageError e) {
                // The linkage failure is cached, so every later call rethrows the same error from
                // get() without trying again.
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (String)String shape, which is why the argument is typed
            // String and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            // Rethrows any throwable from the target as it is, checked exceptions included.
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 is filled once; all later callers get the cached handle or its cached error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(
                        BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()
                );
                linked = Linkage.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures become the matching LinkageError so they can be
                // cached like the others.
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decryptHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                MethodHandle methodHandle = MethodHandles.lookup()
                        .findStatic(Easing5.class, "decryptString", stringType());
                linked = Linkage.keep(2, methodHandle, null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(2, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Caches each linked value, or the error from linking it, once per slot.
    private static final class Linkage {
        /**
         * In every keep call here, one of value and error is null.
         */
        final Object value;
        final LinkageError error;
        /**
         * Three slots, one each for the call site, the bootstrap handle and the decrypt handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // Only the first thread's result is stored, so threads racing to link all return the
            // same cached entry.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Any non-Error failure, including the ClassCastException and WrongMethodTypeException
         * thrown below, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object made = handle.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The call site's target must match the MethodType passed at index 2, or
                // invokeExact would fail later.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Accepts only handles whose first parameter is a Lookup and which take at least two
         * parameters.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class at args[2] converts the bootstrap result to
                // that type, so a mismatched result fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A cause that is already a LinkageError is returned unchanged. Otherwise the exception is
         * mapped by type, for example NoSuchMethodException becomes NoSuchMethodError, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
