package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class SpeedModule2 extends Module3 {

    private final StringListSetting modes = registerSetting(
        new StringListSetting(decryptSite0(""), decryptSite1(""), decryptSite2(""), new String[]{
            decryptSite3(""), decryptSite4(""), decryptSite5(""), decryptSite6("")
        })
    );
    private final NumberSetting speed = registerSetting(
        new NumberSetting(decryptSite7(""), decryptSite8(""), 1.5, 1.0, 5.0, 0.1)
    );

    public SpeedModule2() {
        super(decryptSite9(""), "", ModuleCategory3.MOVEMENT);
        this.speed.setCondition(() -> this.modes.matchesValue(decryptSite10("")));
    }

    @EventHandler2
    private void onMotion(PhaseEvent event) {
        if (this.modes.matchesValue("Vanilla")) {
            MovementUtil.setHorizontalVelocity(this.speed.getValue().doubleValue() / 3.0D);
        }
    }

    @EventHandler2
    private void onTravel(Waypoint waypoint) {
        class_310 mc = class_310.method_1551();
        if (!waypoint.isPre() || mc.field_1724 == null || mc.field_1687 == null) return;
        if (!MovementUtil.hasMovementInput()) return;

        if (this.modes.matchesValue(decryptSite11(""))) {
            this.applyGroundSpeed(mc);
        } else if (this.modes.matchesValue(decryptSite12(""))) {
            this.boostByEntities(mc);
        } else if (this.modes.matchesValue(decryptSite13(""))) {
            this.boostByEntitiesSlow(mc);
        }
    }

    private void applyGroundSpeed(class_310 mc) {
        if (mc.field_1724.method_5681()
            || mc.field_1724.method_6128()
            || mc.field_1724.method_5715()) {
            return;
        }
        if (!(mc.field_1724.method_5829().method_17940() < 1.5D)) {
            return;
        }

        MovementUtil.setHorizontalVelocity(
            mc.field_1724.method_6059(class_1294.field_5904) ? 0.32F : 0.28F
        );
    }

    private void boostByEntities(class_310 mc) {
        int entityCount = 0;
        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!this.isTargetEntity(mc, entity)) continue;
            if (!mc.field_1724.method_5829().method_1014(0.5D).method_994(entity.method_5829())) continue;
            ++entityCount;
        }

        double[] motion = MovementUtil.getMovementMotion(0.07D * (double) entityCount);
        mc.field_1724.method_5762(motion[0], 0.0D, motion[1]);
    }

    private void boostByEntitiesSlow(class_310 mc) {
        int entityCount = 0;
        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!this.isTargetEntity(mc, entity)) continue;
            if (!mc.field_1724.method_5829().method_1014(0.35F).method_994(entity.method_5829())) continue;
            ++entityCount;
        }

        double[] motion = MovementUtil.getMovementMotion(0.0205D * (double) entityCount);
        mc.field_1724.method_5762(motion[0], 0.0D, motion[1]);
    }

    private boolean isTargetEntity(class_310 mc, class_1297 entity) {
        if (entity == null || entity == mc.field_1724 || entity instanceof class_1531) {
            return false;
        }

        return entity instanceof class_1309
            || entity.method_5864().toString().toLowerCase(Locale.ROOT).contains(decryptSite14(""));
    }

    //#region string deobfuscation helpers

    private static int[] xorKeys = new int[]{
        0xD004A389 ^ StringDecoder.nextKey() ^ 0xCE325719,
        0x19F20DB6 ^ StringDecoder.nextKey() ^ 0xE68EC8D7,
        0xFD132866 ^ StringDecoder.nextKey() ^ 0x836C039B,
        0xA388551F ^ StringDecoder.nextKey() ^ 0x6EFBCCE3
    };

    private static String decryptString(String s) {
        return StringDecoder.decodeString(s, xorKeys[0], 0xA632441A ^ StringDecoder.nextKey() ^ 0x9ED318E4);
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cellIndex, Object value, LinkageError error) {
            cells.compareAndSet(cellIndex, null, new CallSiteCache(value, error));
            return cells.get(cellIndex);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static String decryptSite0(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    0,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    1,
                    MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()),
                    null
                );
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class,
            MethodType.class, MethodHandle.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle selfHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    2,
                    MethodHandles.lookup().findStatic(SpeedModule2.class, "decryptString", stringType()),
                    null
                );
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static String decryptSite1(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    3,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite2(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    4,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite3(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    5,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite4(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    6,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite5(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    7,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite6(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    8,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite7(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    9,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite8(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    10,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite9(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    11,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite10(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    12,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite11(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    13,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite12(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    14,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite13(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    15,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String decryptSite14(String encoded) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    16,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(),
                        selfHandle()
                    ),
                    null
                );
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }
    //#endregion
}
