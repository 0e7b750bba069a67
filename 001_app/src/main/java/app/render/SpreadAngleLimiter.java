/*
 * Limits a rotation step toward a target angle by capping the yaw and pitch difference as one
 * vector, and returns a fixed offset from randomValue. Its base-class argument is a string
 * produced at construction: decodeSite links a CallSite once, through a bootstrap method on
 * BootstrapHost whose target is a handle to the private decoder method. CallSiteCache keeps the
 * call site, bootstrap handle and decoder handle in three slots, each set once, with link failures
 * stored and rethrown on later access.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_243;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class SpreadAngleLimiter extends AngleLimiter {

    /**
     * Mixed with StringDecoder.keySeed() at class initialization; only xorKeys[0] is read here, by
     * the decoder method.
     */
    private static int[] xorKeys = {
            0x81310f7b ^ unnamed.StringDecoder.keySeed() ^ 0x10e5d037,
            0x9ea69bab ^ unnamed.StringDecoder.keySeed() ^ 0x6e35c873,
            0x1ad313c7 ^ unnamed.StringDecoder.keySeed() ^ 0xf2166cca,
            0x6bea0cc5 ^ unnamed.StringDecoder.keySeed() ^ 0x28acf8c
    };

    /**
     * Declared after xorKeys, so static initialization fills the keys before this constructor
     * reaches the decoder.
     */
    public static final SpreadAngleLimiter INSTANCE = new SpreadAngleLimiter();

    public SpreadAngleLimiter() {
        super(decodeSite(""));
    }

    @Override
    public Angle limitAngleChange(Angle current, Angle target, class_243 playerPosition, class_1297 targetEntity) {
        var diff = AngleMath.difference(current, target);
        var yawDiff = diff.getYaw();
        var pitchDiff = diff.getPitch();

        // Raised to 1e-4 so the divisions below never divide by zero when current already equals
        // target.
        var theta = (float) Math.hypot(yawDiff, pitchDiff);
        if (theta < 1e-4f) theta = 1e-4f;

        var unitY = yawDiff / theta;
        var unitP = pitchDiff / theta;

        // Each bound is that axis's share of 360, so the clamp cuts a step only when theta exceeds
        // 360, keeping its direction. Example: yawDiff 600 and pitchDiff 800 give theta 1000 and
        // units 0.6 and 0.8, so the steps are 216 and 288.
        var maxY = Math.abs(unitY) * 360.0f;
        var maxP = Math.abs(unitP) * 360.0f;

        var fixedYaw   = current.getYaw()   + Math.min(Math.max(yawDiff,   -maxY), maxY);
        var fixedPitch = current.getPitch() + Math.min(Math.max(pitchDiff, -maxP), maxP);

        return new Angle(fixedYaw, fixedPitch);
    }

    @Override
    public class_243 randomValue() {
        // Returns the same shared field_1353 instance on every call.
        return class_243.field_1353;
    }

    // Looked up by name through decryptHandle().
    private static String おつづをげとそぶのむ(String encodedString) {
        // Its (String)String signature matches siteType(), which the findStatic lookup in
        // decryptHandle requires.
        return unnamed.StringDecoder.decodeString(encodedString, xorKeys[0], 0x39701983 ^ unnamed.StringDecoder.keySeed() ^ 0x4f415e0b);
    }

    // Links the string call site once, then invokes it.
    private static String decodeSite(String input) {
        // A null slot means no thread has linked the call site yet.
        CallSiteCache callSite = CallSiteCache.cells.get(0);

        if (callSite == null) {
            try {
                // Argument 2 is the expected (String)String type, which site checks against the
                // returned target.
                var object =
                        CallSiteCache.site(
                                bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                siteType(), decryptHandle());
                // keep returns whichever cell won any race, so concurrent callers share one call
                // site.
                callSite = CallSiteCache.keep(0, object, null);

            } catch (LinkageError error) {
                // Caching the failure makes each later call rethrow it instead of linking again.
                callSite = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs exactly (String)String, which the String argument and the String
            // cast supply; pass rethrows anything without wrapping it.
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(input);
        } catch (Throwable unexpectedError) {
            throw CallSiteCache.pass(unexpectedError);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache methodHandleCell = CallSiteCache.cells.get(1);

        if (methodHandleCell == null) {
            try {
                var specialHandle =
                        MethodHandles.lookup()
                                .findStatic(BootstrapHost.class,
                                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                        bootstrapType());
                methodHandleCell = CallSiteCache.keep(1, specialHandle, null);

            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to a LinkageError so the cell can store
                // them.
                methodHandleCell =
                        CallSiteCache.keep(1, null, CallSiteCache.failure(error));

            } catch (LinkageError error) {
                methodHandleCell = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) methodHandleCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {
                MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class
        };
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    private static MethodType siteType() {
        Class<?>[] parameterTypes = {String.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static MethodHandle decryptHandle() {
        CallSiteCache methodHandleCell = CallSiteCache.cells.get(2);

        if (methodHandleCell == null) {
            try {
                var specialHandle =
                        MethodHandles.lookup().findStatic(SpreadAngleLimiter.class,
                                "\u304a\u3064\u3065\u3092\u3052\u3068\u305d\u3076\u306e\u3080", siteType());
                methodHandleCell = CallSiteCache.keep(2, specialHandle, null);

            } catch (ReflectiveOperationException error) {
                methodHandleCell =
                        CallSiteCache.keep(2, null, CallSiteCache.failure(error));

            } catch (LinkageError error) {
                methodHandleCell = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) methodHandleCell.get();
    }

    private static final class CallSiteCache {

        /**
         * Slot 0 holds the call site, slot 1 the bootstrap handle and slot 2 the decoder handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<CallSiteCache>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object result, LinkageError error) {
            CallSiteCache next = new CallSiteCache(result, error);
            // Compare-and-set fills only an empty slot, so a stored cell is never replaced and the
            // re-read returns the winner.
            cells.compareAndSet(index, null, next);

            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle creator, Object... arguments) {
            try {
                Object site = creator.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite callSite = (CallSite) site;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;

            } catch (Error constructionError) {
                throw constructionError;
            } catch (Throwable constructionError) {
                throw new BootstrapMethodError(constructionError);
            }
        }

        static Object constant(MethodHandle creator, Object... arguments) {
            try {
                MethodType type = creator.type();

                // The creator must take a Lookup first plus at least one more parameter;
                // arguments[2] is the Class the result is converted to.
                if (type.parameterCount() < 2
                        || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(creator.invokeWithArguments(arguments));

            } catch (Error constructionError) {
                throw constructionError;
            } catch (Throwable constructionError) {
                throw new BootstrapMethodError(constructionError);
            }
        }

        static LinkageError failure(ReflectiveOperationException linkFailure) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, defaulting to IncompatibleClassChangeError.
            if (linkFailure.getCause() instanceof LinkageError) {
                return (LinkageError) linkFailure.getCause();
            } else {
                LinkageError result = new IncompatibleClassChangeError(linkFailure.getMessage());

                if (linkFailure instanceof IllegalAccessException) {
                    result = new IllegalAccessError(linkFailure.getMessage());
                }
                if (linkFailure instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(linkFailure.getMessage());
                }
                if (linkFailure instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(linkFailure.getMessage());
                }

                result.initCause(
                        linkFailure.getCause() == null ? linkFailure : linkFailure.getCause());

                return result;
            }
        }

        /**
         * Throws any Throwable unwrapped: the unchecked cast to T satisfies the compiler, and the
         * RuntimeException return type lets callers write throw pass(e), though it never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
