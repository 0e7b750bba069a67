/*
 * Converts between direction vectors, the player's current view and yaw/pitch Rotation values,
 * using class_3532 helpers on the angles. The constructor's message is resolved lazily:
 * callDecoder gets a static bootstrap method on BootstrapHost, passes it a handle to decode, and
 * keeps the resulting CallSite in CallSiteCache cell 0, with cells 1 and 2 holding the two
 * handles. Each cell is filled once and then reused. A linkage failure is stored in its cell, so
 * later calls rethrow it and do not link again.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class RotationUtil implements Initializer {
    private static int[] keys = {0x1d89fb5 ^ StringDecoder.seed() ^ 0x9ad138d6,
            0x14104e0c ^ StringDecoder.seed() ^ 0x2c32bc65,
            0x1d55399e ^ StringDecoder.seed() ^ 0x80c2e437,
            0xf07402a ^ StringDecoder.seed() ^ 0x4d2fd57};

    public static Rotation fromVec2f(class_241 vec) {
        // field_1342 becomes the yaw and field_1343 the pitch, following the constructor's
        // argument order.
        return new Rotation(vec.field_1342, vec.field_1343);
    }

    // Yaw and pitch (in degrees, wrapped) that look along the given direction
    public static Rotation fromDirection(class_243 direction) {
        // Yaw is atan2(field_1350, field_1352) in degrees minus 90, and pitch is minus the
        // elevation of field_1351 over the horizontal length. For example, field_1350 = 1 with the
        // others 0 gives yaw 90 - 90 = 0 and pitch 0, while field_1351 = 1 alone gives pitch -90.
        return new Rotation((float) class_3532.method_15338(Math.toDegrees(Math.atan2(direction.field_1350,
                direction.field_1352)) - 90.0),
                (float) class_3532.method_15338(Math.toDegrees(-Math.atan2(direction.field_1351,
                Math.hypot(direction.field_1352, direction.field_1350)))));
    }

    public static Rotation difference(Rotation from, Rotation to) {
        // Each component is to minus from, passed through method_15393 before the result is built;
        // swapping the arguments flips the sign.
        float yawDelta = class_3532.method_15393(to.getYaw() - from.getYaw());
        float pitchDelta = class_3532.method_15393(to.getPitch() - from.getPitch());
        return new Rotation(yawDelta, pitchDelta);
    }

    // Rotation from the player's eyes toward the given point
    public static Rotation toward(class_243 target) {
        // Subtracting method_33571 gives the vector from that point to the target, which
        // fromDirection then turns into angles.
        return fromDirection(target.method_1020(mc.field_1724.method_33571()));
    }

    public static Rotation withPitch(float pitch) {
        return new Rotation(mc.field_1724.method_36454(), pitch);
    }

    public static Rotation getPlayerRotation() {
        return new Rotation(mc.field_1724.method_36454(), mc.field_1724.method_36455());
    }

    private RotationUtil() {
        // Blocks instantiation; the message comes through the cached call site, so a link failure
        // surfaces here as that error instead.
        throw new UnsupportedOperationException(callDecoder(""));
    }

    private static String decode(String s) {
        return StringDecoder.decode(s, keys[0], 0x94f21ce5 ^ StringDecoder.seed() ^ 0x94bcb6c);
    }

    // Links the decoder call site once and invokes it
    private static String callDecoder(String encoded) {
        // A null cell means linking has not been tried yet; a LinkageError from linking is cached
        // in place of the site and is rethrown by get() on every later call.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to be exactly (String)String, which the String argument
            // and the cast supply; any throwable, checked or not, is rethrown unchanged through
            // pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A failed lookup is converted to the matching LinkageError so that it can be
                // cached the same way as linkage failures.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decoderHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        MethodHandles.lookup()
                        .findStatic(RotationUtil.class,
                        "decode",
                        decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final class CallSiteCache {
        /**
         * Three slots: 0 holds the linked CallSite, 1 the bootstrap handle and 2 the decode
         * handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<CallSiteCache>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object object, LinkageError linkageError) {
            // Only the first stored result wins when threads race, so the returned entry may be
            // another thread's rather than the one just built.
            cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                // Errors from the bootstrap pass through unchanged; any other throwable is wrapped
                // in a BootstrapMethodError.
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by callDecoder, so the site's target must
                // have exactly the requested type.
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is reused as it is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or the
            // IncompatibleClassChangeError default, and the cause is set to the original cause or,
            // if there is none, the exception itself.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The unchecked cast lets a checked throwable escape without being declared. The
            // method never returns; its RuntimeException return type only lets callers write throw
            // pass(...).
            throw (T)throwable;
        }
    }
}
