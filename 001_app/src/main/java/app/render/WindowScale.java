/*
 * Turns the window's framebuffer size into a scaled size. The constructor picks an integer factor
 * of at most 2 that keeps the scaled size at least 320 by 240, then stores exact and rounded-up
 * scaled dimensions. It also reads a boolean game option by reflection. The option accessor's name
 * comes at runtime from resolveFirst or resolveSecond, which link a CallSite through BootstrapHost
 * with this class's private string method as its argument. Each linked handle or failure is cached
 * in a CallSiteCache slot from 0 to 3, and the first stored result for a slot is what every later
 * call gets.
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
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3532;
import net.minecraft.class_7172;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public class WindowScale {
    private final double scaledWidth;
    private final double scaledHeight;
    private int width;
    private int height;
    /**
     * Static, so each new instance, including the fallback path, overwrites the value that
     * getScaleFactor returns.
     */
    private static int scaleFactor;
    /**
     * Mixed with StringDecoder.seed() at class initialisation. Entry 0 feeds the private string
     * method below.
     */
    private static int[] xorKeys = { 0xf7c38a93 ^ StringDecoder.seed() ^ 0xa7c44b4, 0x4e5c08d9 ^ StringDecoder.seed() ^ 0xa46b21b2,
            0x4c5b807d ^ StringDecoder.seed() ^ 0x137b34b5, 0x36616cc2 ^ StringDecoder.seed() ^ 0x78ca3689 };

    public WindowScale(class_310 client) {
        // Without a client or window, the size falls back to 1920 by 1080 at factor 1, so the
        // scaled size equals the raw size.
        if (client == null || client.method_22683() == null) {
            width = 1920;
            height = 1080;
            scaleFactor = 1;
            scaledWidth = (double) width;
            scaledHeight = (double) height;
            return;
        }

        // Raw framebuffer size for now. The last two lines replace it with the scaled size rounded
        // up.
        width = client.method_22683().method_4480();
        height = client.method_22683().method_4507();
        scaleFactor = 1;
        boolean optionEnabled = false;

        // An Exception from reflection, casting or unboxing leaves optionEnabled false. Errors,
        // such as a LinkageError rethrown from the cache, are not caught here.
        try {
            class_315 gameSettings = client.field_1690;
            String optionMethodName;
            try {
                optionMethodName = resolveFirst("");
                java.lang.reflect.Method method = class_315.class.getMethod(optionMethodName);
                class_7172<Boolean> option = (class_7172<Boolean>) method.invoke(gameSettings);
                // The option counts only if it is non-null and its value is true.
                optionEnabled = option != null && option.method_41753();
            } catch (NoSuchMethodException e) {
                // Пытаемся еще один вариант
                java.lang.reflect.Method method = class_315.class.getDeclaredMethod(resolveSecond(""));
                method.setAccessible(true);
                class_7172<Boolean> option = (class_7172<Boolean>) method.invoke(gameSettings);
                optionEnabled = option != null && option.method_41753();
            }
        } catch (Exception ignored) {
        }

        // 1920 by 1080 reaches 2, since 960 ≥ 320 and 540 ≥ 240. A window 600 wide stays at 1,
        // since 300 < 320.
        int maxScale = 2;
        while (scaleFactor < maxScale &&
                width / (scaleFactor + 1) >= 320 &&
                height / (scaleFactor + 1) >= 240) {
            scaleFactor++;
        }
        if (optionEnabled && scaleFactor % 2 != 0 && scaleFactor != 1) {
            scaleFactor--;
        }
        // 1366 by 768 at factor 2 gives 683.0 by 384.0. A width of 1365 gives 682.5, which rounds
        // up to 683.
        this.scaledWidth = (double) this.width / scaleFactor;
        this.scaledHeight = (double) this.height / scaleFactor;
        this.width = class_3532.method_15384(scaledWidth);
        this.height = class_3532.method_15384(scaledHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getScaledWidth() {
        return scaledWidth;
    }

    public double getScaledHeight() {
        return scaledHeight;
    }

    public static int getScaleFactor() {
        return scaleFactor;
    }

    // Looked up by name in decryptHandle
    private static String あのよをそむびぢびみば(String s) {
        return StringDecoder.decodeString(s, xorKeys[0], 0x9ae05bab ^ StringDecoder.seed() ^ 0x52f5083);
    }

    /**
     * The first call links the site in slot 0 with the lookup, the name, the (String)String type
     * and decryptHandle. A LinkageError is stored in the slot and rethrown by every later call.
     */
    private static String resolveFirst(String p0) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decryptHandle()), null);
            } catch (LinkageError main) {
                linked = CallSiteCache.keep(0, null, main);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1. A reflective failure is turned into a LinkageError by failure and cached like a
     * success.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException main) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(main));
            } catch (LinkageError main) {
                linked = CallSiteCache.keep(1, null, main);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringMethodType() {
        Class<?>[] parameters = { String.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2 holds a handle to the private string method above, passed as the bootstrap's extra
     * argument.
     */
    private static MethodHandle decryptHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(WindowScale.class,
                        "\u3042\u306e\u3088\u3092\u305d\u3080\u3073\u3062\u3073\u307f\u3070", stringMethodType()), null);
            } catch (ReflectiveOperationException main) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(main));
            } catch (LinkageError main) {
                linked = CallSiteCache.keep(2, null, main);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same as resolveFirst, but cached separately in slot 3.
     */
    private static String resolveSecond(String p0) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMethodType(), decryptHandle()), null);
            } catch (LinkageError main) {
                linked = CallSiteCache.keep(3, null, main);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Each cell is immutable and holds either a value or the error to rethrow.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot. If another thread stored first, its entry is
         * returned and this one is dropped, so all callers share one result.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are lookup, name, type and extra handle. The result must be a CallSite whose
         * target type equals arguments[2]. Errors pass through unchanged, and other throwables
         * become a BootstrapMethodError.
         */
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
            } catch (Error main) {
                throw main;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first. The bootstrap result is
         * passed through an identity handle of the type in arguments[2], which converts it to that
         * type.
         */
        @SuppressWarnings({ "unchecked", "rawtypes" })
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error main) {
                throw main;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A NoSuchMethodException becomes a NoSuchMethodError with the same message. A cause that
         * is already a LinkageError is returned as is, and otherwise the cause, or the exception
         * itself, becomes the new error's cause.
         */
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

        /**
         * The cast to T is erased, so any Throwable, checked ones included, is rethrown unchanged.
         * The return type lets callers write throw pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
