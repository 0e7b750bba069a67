package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class RotationLimiter5
extends AngleLimiter {
    private static final float maxYawJitter = 30.0f;
    private static final float maxPitchJitter = 15.0f;
    private static final float smoothFactor = 0.6f;
    private static final int stepInterval = 2;
    private Angle currentRotation = Angle.ZERO;
    private Angle targetRotation = Angle.ZERO;
    private int tickCounter = 0;
    private static final float minYawSnap = 18.0f;
    private static final float minPitchSnap = 12.0f;
    public static final RotationLimiter5 INSTANCE;
    private static int[] decryptKeys;

    public RotationLimiter5() {
        super(RotationLimiter5.linkSite(""));
    }

    @Override
    public Angle limitAngleChange(Angle currentAngle, Angle targetAngle, class_243 eyesPos, class_1297 entity) {
        return this.smoothTowardTarget(targetAngle);
    }

    private Angle smoothTowardTarget(Angle actualTarget) {
        ++this.tickCounter;
        if (this.tickCounter >= 2) {
            this.tickCounter = 0;
            this.targetRotation = new Angle(ThreadLocalRandom.current().nextFloat(-30.0f, 30.0f), ThreadLocalRandom.current().nextFloat(-15.0f, 15.0f));
        }
        float yawStep = class_3532.method_16439(0.6f, this.currentRotation.getYaw(), this.targetRotation.getYaw());
        float pitchStep = class_3532.method_16439(0.6f, this.currentRotation.getPitch(), this.targetRotation.getPitch());
        this.currentRotation = new Angle(yawStep, pitchStep);
        return new Angle(actualTarget.getYaw() + yawStep, class_3532.method_15363(actualTarget.getPitch() + pitchStep, -90.0f, 90.0f));
    }

    public Angle jitterRotation(Angle originalRotation) {
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        boolean yawDir = rng.nextBoolean();
        float yawJitter = (yawDir ? 1.0f : -1.0f) * rng.nextFloat(18.0f, 18.0f + 6.0f);
        float pitchJitterAmount = rng.nextFloat(12.0f, 16.0f);
        boolean upAllowed = originalRotation.getPitch() + pitchJitterAmount <= 90.0f;
        boolean downAllowed = originalRotation.getPitch() - pitchJitterAmount >= -90.0f;
        float pitchDirection = upAllowed && downAllowed ? (rng.nextBoolean() ? 1.0f : -1.0f) : (downAllowed ? -1.0f : 1.0f);
        float newPitch = class_3532.method_15363(originalRotation.getPitch() + pitchDirection * pitchJitterAmount, -90.0f, 90.0f);
        return new Angle(originalRotation.getYaw() + yawJitter, newPitch);
    }

    @Override
    public class_243 randomValue() {
        return class_243.field_1353;
    }

    // Looked up by name through decryptHandle().
    private static String おてぢたわきるやらを(String string) {
        return StringDecoder.decodeString(string, decryptKeys[0], 0x1fff6032 ^ StringDecoder.keySeed() ^ 0xa84548a4);
    }

    // Lazily links the string-decoding call site through the bootstrap method and caches it.
    private static String linkSite(String input) {
        CallSiteCache cache;
        CallSiteCache caches = CallSiteCache.cells.get(0);
        if (caches == null) {
            try {
                MethodHandle methodHandle = RotationLimiter5.bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType methodType = RotationLimiter5.stringToStringType();
                MethodHandle decryptHandle = RotationLimiter5.decryptHandle();
                cache = CallSiteCache.keep(0, CallSiteCache.site(methodHandle, lookup, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", methodType, decryptHandle), null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        } else {
            cache = caches;
        }
        try {
            CallSite cs = (CallSite)cache.get();
            MethodHandle mh = cs.getTarget();
            return (String) mh.invokeExact(input);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache;
        CallSiteCache caches = CallSiteCache.cells.get(1);
        if (caches == null) {
            try {
                MethodHandle bsm = MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", RotationLimiter5.bootstrapType());
                cache = CallSiteCache.keep(1, bsm, null);
            }
            catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        } else {
            cache = caches;
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] cArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, cArray);
    }

    private static MethodType stringToStringType() {
        Class<?>[] cArray = new Class<?>[]{String.class};
        return MethodType.methodType(String.class, cArray);
    }

    private static MethodHandle decryptHandle() {
        CallSiteCache cache;
        CallSiteCache caches = CallSiteCache.cells.get(2);
        if (caches == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(RotationLimiter5.class, "\u304a\u3066\u3062\u305f\u308f\u304d\u308b\u3084\u3089\u3092", RotationLimiter5.stringToStringType());
                cache = CallSiteCache.keep(2, mh, null);
            }
            catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        } else {
            cache = caches;
        }
        return (MethodHandle)cache.get();
    }

    static {
        decryptKeys = new int[] {0x86f6663a ^ StringDecoder.keySeed() ^ 0x79d6c79e, 0x8911cbda ^ StringDecoder.keySeed() ^ 0x8dcef612, 0xf77cadf9 ^ StringDecoder.keySeed() ^ 0x70f9b345, 0x9207b0a1 ^ StringDecoder.keySeed() ^ 0x47bfa969};
        INSTANCE = new RotationLimiter5();
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells;

        static {
            cells = new AtomicReferenceArray<>(3);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle mh, Object... args) {
            try {
                Object result = mh.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)result;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle idh = MethodHandles.identity((Class<?>)args[2]);
                Object result = mh.invokeWithArguments(args);
                return idh.invoke(result);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError error;
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
