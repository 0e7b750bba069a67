package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class RotationLimiter2 extends AngleLimiter {
    private static int[] keys = {0xd2ddc35e ^ StringDecoder.seed() ^ 0x619383,
            0xae4681cb ^ StringDecoder.seed() ^ 0x9acb59c5,
            0xc06d1e60 ^ StringDecoder.seed() ^ 0xd94a7f5d,
            0xcb291c6d ^ StringDecoder.seed() ^ 0xfa4402e2};

    public RotationLimiter2() { super(resolveString("")); }

    @Override
    public Angle limitAngleChange(Angle currentAngle, Angle targetAngle, class_243 vec3d, class_1297 entity) {
        AuraModule aura = AuraModule.getInstance();
        class_310 mc = class_310.method_1551();
        if (aura == null || mc.field_1724 == null) return currentAngle;

        ClipResult result = aura.getSelectedTarget();
        if (entity != null && result != null && result.isWithin(aura.findTarget(), 1))
            return clampRotation(currentAngle, targetAngle, aura.getFovSetting().getFloatValue() * 1.5f);
         else {
            float distance = result != null && !result.getShape().isInside(aura.getRangeSetting().getValue().doubleValue())
                    ? 0.0f : aura.getFovSetting().getFloatValue() / 1.5f;
            return clampRotation(currentAngle, new Angle(mc.field_1724.method_36454(), mc.field_1724.method_36455()), distance);
        }
    }

    @Override public class_243 randomValue() { return class_243.field_1353; }

    private Angle clampRotation(Angle current, Angle target, float maxDelta) {
        Angle diff = AngleMath.difference(current, target);
        float yaw = diff.getYaw(), pitch = diff.getPitch();
        float magnitude = (float) Math.hypot(Math.abs(yaw), Math.abs(pitch));
        if (magnitude < 1.0e-4f) magnitude = 1.0e-4f;
        float cappedYaw = Math.abs(yaw / magnitude) * maxDelta;
        float cappedPitch = Math.abs(pitch / magnitude) * maxDelta;
        return new Angle(current.getYaw() + Math.min(Math.max(yaw, -cappedYaw), cappedYaw),
                         current.getPitch() + Math.min(Math.max(pitch, -cappedPitch), cappedPitch));
    }

    private static String decodeString(String s) {
        return StringDecoder.decode(s, keys[0], 0x51ec7912 ^ StringDecoder.seed() ^ 0xed3cbdac);
    }

    // Resolves a string through a dynamically linked call site, caching the link result.
    private static String resolveString(String input) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(RotationLimiter2.class,
                        "decodeString", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
