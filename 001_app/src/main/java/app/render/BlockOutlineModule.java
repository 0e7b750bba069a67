package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class BlockOutlineModule extends Module3 {
    private static final Set<class_2248> highlightedBlocks     = new HashSet<>();
    private final        ColorSetting color               = registerSetting(new ColorSetting(stringSite0(""), stringSite1(""), new Color(0, 170, 255, 255)));
    private final        NumberSetting scanRange   = registerSetting(new NumberSetting(stringSite2(""), stringSite3(""), 48.0, 8.0, 128.0, 4.0));
    private final List<class_2338> matchedPositions   = new ArrayList<>();
    private long                 lastScanTime;

    public BlockOutlineModule() {
        super(stringSite4(""), "", ModuleCategory3.RENDER);

        highlightedBlocks.add(class_2246.field_10034);
        highlightedBlocks.add(class_2246.field_10380);
        highlightedBlocks.add(class_2246.field_10443);
        highlightedBlocks.add(class_2246.field_16328);
        highlightedBlocks.add(class_2246.field_10181);
        highlightedBlocks.add(class_2246.field_16333);
        highlightedBlocks.add(class_2246.field_16334);
        highlightedBlocks.add(class_2246.field_10312);
        highlightedBlocks.add(class_2246.field_10200);
        highlightedBlocks.add(class_2246.field_10228);
        highlightedBlocks.add(class_2246.field_10333);
        highlightedBlocks.add(class_2246.field_10327);
        highlightedBlocks.add(class_2246.field_10603);
        highlightedBlocks.add(class_2246.field_10199);
        highlightedBlocks.add(class_2246.field_10407);
        highlightedBlocks.add(class_2246.field_10063);
        highlightedBlocks.add(class_2246.field_10203);
        highlightedBlocks.add(class_2246.field_10600);
        highlightedBlocks.add(class_2246.field_10275);
        highlightedBlocks.add(class_2246.field_10051);
        highlightedBlocks.add(class_2246.field_10140);
        highlightedBlocks.add(class_2246.field_10320);
        highlightedBlocks.add(class_2246.field_10532);
        highlightedBlocks.add(class_2246.field_10268);
        highlightedBlocks.add(class_2246.field_10605);
        highlightedBlocks.add(class_2246.field_10373);
        highlightedBlocks.add(class_2246.field_10055);
        highlightedBlocks.add(class_2246.field_10068);
        highlightedBlocks.add(class_2246.field_10371);
    }

    @Override
    public void onDisable() {
        matchedPositions.clear();
    }

    @EventHandler2
    private void onRender(RenderContext event) {
        if (client.field_1687 == null || client.field_1724 == null) {
            matchedPositions.clear();
            return;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastScanTime > 1500) {
            lastScanTime = currentTime;
            scanBlocks();
        }

        int colorValue = color.getValue().getRGB();
        client.field_1724.method_5836(1f);

        for (class_2338 pos : matchedPositions) {
            class_238 box = new class_238(pos);
            LineRenderer.renderBoxOutline(box, colorValue, 1.5f);
        }
    }

    // Collects matching blocks inside a vertical cylinder around the player
    private void scanBlocks() {
        matchedPositions.clear();

        double maxDistance = scanRange.getFloatValue();
        double maxDistSq = maxDistance * maxDistance;
        double playerX = client.field_1724.method_23317();
        double playerY = client.field_1724.method_23318();
        double playerZ = client.field_1724.method_23321();

        int range = (int) Math.ceil(maxDistance);

        int minY = Math.max(client.field_1687.method_31607(), (int) playerY - range);
        int maxY = Math.min(client.field_1687.method_31607() + client.field_1687.method_31605(), (int) playerY + range);

        for (int x = (int) playerX - range; x <= (int) playerX + range; x++) {
            for (int z = (int) playerZ - range; z <= (int) playerZ + range; z++) {
                double dx = x + 0.5 - playerX;
                double dz = z + 0.5 - playerZ;
                if (dx * dx + dz * dz > maxDistSq) continue;

                for (int y = minY; y <= maxY; y++) {
                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 state = client.field_1687.method_8320(pos);

                    if (highlightedBlocks.contains(state.method_26204())) {
                        matchedPositions.add(pos);
                    }
                }
            }
        }
    }

    private static String lookupString(String encoded) {
        return StringDecoder.decodeString(encoded, xorKeys[0], 0x861d5bcc ^ StringDecoder.getKey() ^ 0xc1f65a5a);
    }

    private static String stringSite0(String encoded) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), lookupHandle()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite1(String encoded) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), lookupHandle()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite2(String encoded) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), lookupHandle()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite3(String encoded) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), lookupHandle()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringSite4(String encoded) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), lookupHandle()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int[] xorKeys = {0x58aaa0ec ^ StringDecoder.getKey() ^ 0xee430e01, 0x2a440729 ^ StringDecoder.getKey() ^ 0xe8fea089, 0xf71bf93 ^ StringDecoder.getKey() ^ 0x7d40d7d6, 0xacdf2cbb ^ StringDecoder.getKey() ^ 0x9f2de96b};

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clazzes = new Class[4];
        clazzes[0] = MethodHandles.Lookup.class;
        clazzes[1] = String.class;
        clazzes[2] = MethodType.class;
        clazzes[3] = MethodHandle.class;
        return MethodType.methodType(CallSite.class, clazzes);
    }

    private static MethodType stringType() {
        Class<?>[] clazzes = new Class[1];
        clazzes[0] = String.class;
        return MethodType.methodType(String.class, clazzes);
    }

    private static MethodHandle lookupHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(BlockOutlineModule.class, "lookupString", stringType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(2, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    // Lazily linked call sites and handles, each stored once per slot together with any linkage failure
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
