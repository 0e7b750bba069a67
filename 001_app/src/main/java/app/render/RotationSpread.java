package app.render;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class RotationSpread extends AngleLimiter {
    public static final RotationSpread INSTANCE;

    private static int[] encodedKeys = {
            (0xe34d877f ^ StringDecoder.keySeed()) ^ 0xe42f1c99,
            (0xf2457849 ^ StringDecoder.keySeed()) ^ 0xc0610d80,
            (0x302a8e2f ^ StringDecoder.keySeed()) ^ 0x29593a72,
            (0x51a32bc6 ^ StringDecoder.keySeed()) ^ 0xac2543e8
    };

    static {
        INSTANCE = new RotationSpread();
    }

    public RotationSpread() {
        super(resolveSite(""));

    }

    @Override
    public Angle limitAngleChange(Angle currentAngle, Angle targetAngle, class_243 vec3d, class_1297 entity) {
        final float MAX_ANGLE = 45f;
        float turnSpeed = MAX_ANGLE * ThreadLocalRandom.current().nextFloat(0.9f, 1f);
        Angle diffAngle = new Angle(class_3532.method_15393(targetAngle.getYaw() - currentAngle.getYaw()), class_3532.method_15393(targetAngle.getPitch() - currentAngle.getPitch()));
        float yawChange = diffAngle.getYaw();
        float pitchChange = diffAngle.getPitch();
        float totalChange = Math.abs(yawChange) + Math.abs(pitchChange);
        if (totalChange < 0.0001f) return targetAngle; // avoid division by zero
        float yawRatio = Math.abs(yawChange) / totalChange;
        float pitchRatio = Math.abs(pitchChange) / totalChange;
        float maxYawChange = yawRatio * turnSpeed;
        float maxPitchChange = pitchRatio * turnSpeed;

        float newYaw = currentAngle.getYaw() + class_3532.method_15363(yawChange, -maxYawChange, maxYawChange);
        float newPitch = currentAngle.getPitch() + class_3532.method_15363(pitchChange, -maxPitchChange, maxPitchChange);

        // Clamp pitch to valid Minecraft range
        newPitch = class_3532.method_15363(newPitch, -90f, 90f);

        return new Angle(newYaw, newPitch);

    }

    @Override
    public class_243 randomValue() {
        return class_243.field_1353;
    }

    private static String decryptString(String str) {
        return StringDecoder.decodeString(str, encodedKeys[0], (0x3ab8c200 ^ StringDecoder.keySeed()) ^ 0xe567f97);
    }

    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object makeSite(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object makeConstant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError toError(ReflectiveOperationException reflectionError) {
            if (reflectionError.getCause() instanceof LinkageError) return (LinkageError) reflectionError.getCause();
            LinkageError error = new IncompatibleClassChangeError(reflectionError.getMessage());
            if (reflectionError instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectionError.getMessage());
            }
            if (reflectionError instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectionError.getMessage());
            }
            error.initCause(reflectionError.getCause() == null ? reflectionError : reflectionError.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static String resolveSite(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(
                        0,
                        CallSiteCache.makeSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()),
                        null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.store(0, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteCache.rethrow(error);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(
                        1,
                        java.lang.invoke.MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.store(1, null, CallSiteCache.toError(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.store(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] types = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class};
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, types);
    }

    private static java.lang.invoke.MethodType targetType() {
        Class<?>[] types = {String.class};
        return java.lang.invoke.MethodType.methodType(String.class, types);
    }

    private static java.lang.invoke.MethodHandle targetHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(
                        2,
                        java.lang.invoke.MethodHandles.lookup().findStatic(RotationSpread.class, "decryptString", targetType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.store(2, null, CallSiteCache.toError(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.store(2, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }
}
