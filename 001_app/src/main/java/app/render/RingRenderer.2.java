package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import unnamed.BootstrapHost;
import unnamed.StringCipher;

public final class RingRenderer
{
    private static final class_2960 layerId;
    private static int[] xorKeys = {
            0x4960F625 ^ StringCipher.seed() ^ 0xC36F7B20,
            0xB38F035D ^ StringCipher.seed() ^ 0x4180E483,
            0x3EF8CD12 ^ StringCipher.seed() ^ 0xC485787D,
            0x5FF49964 ^ StringCipher.seed() ^ 0x71465BC6
    };

    // Resolved after the keys, since the name lookups may depend on them
    static
    {
        layerId = class_2960.method_60655(nameFirst(""), nameSecond(""));
    }

    private RingRenderer()
    {
    }
    public static void render(class_4587 matrices, class_4597.class_4598 bufferSource, HurtEffectData context)
    {
        class_4588 consumer = bufferSource.method_73477(GuiRenderPipelines.GUI_LESS_DEPTH_RENDER_TYPE.apply(layerId));
        matrices.method_22903();
        matrices.method_46416(0.0F, context.target().method_17682() * 0.6F, 0.0F);
        RingRenderer.drawRing(matrices, consumer, context, RingOffset.FIRST);
        RingRenderer.drawRing(matrices, consumer, context, RingOffset.SECOND);
        RingRenderer.drawRing(matrices, consumer, context, RingOffset.THIRD);
        matrices.method_22909();
    }
    private static void drawRing(class_4587 matrices, class_4588 consumer, HurtEffectData effect, RingOffset offset)
    {
        double radius = 0.800000011920929;
        double spacing = 20.0;
        float size = 1.0f;
        int step = 1;

        int count = Math.max(4, Math.round(10.0f * effect.alpha()));
        for(int i = 0; i < count; ++i)
        {
            matrices.method_22903();

            double angle = 0.2 * (effect.frameTimeMs() * 0.55 - i * spacing) / 40.0;
            class_243 offsetVec = offset.make(Math.sin(angle) * radius, Math.cos(angle) * radius);

            matrices.method_22904(offsetVec.field_1352, offsetVec.field_1351, offsetVec.field_1350);
            matrices.method_22907(class_310.method_1551().field_1773.method_19418().method_23767());

            float rotation = effect.frameTimeMs() * 0.1f - i * 10.0f;
            matrices.method_22907(class_7833.field_40718.rotationDegrees(rotation));

            matrices.method_46416(size / 2.0f, size / 2.0f, 0.0f);

            int alpha = (int)((255 - i * step) * effect.alpha());
            int primaryArgb = ColorUtil2.withAlpha(effect.primaryColor(), alpha);
            int secondaryArgb = ColorUtil2.withAlpha(effect.secondaryColor(), alpha);

            class_4587.class_4665 entry = matrices.method_23760();
            consumer.method_56824(entry, 0.0f, -size, 0.0f).method_22913(0.0f, 0.0f).method_39415(secondaryArgb);
            consumer.method_56824(entry, -size, -size, 0.0f).method_22913(0.0f, 1.0f).method_39415(secondaryArgb);
            consumer.method_56824(entry, -size, 0.0f, 0.0f).method_22913(1.0f, 1.0f).method_39415(primaryArgb);
            consumer.method_56824(entry, 0.0f, 0.0f, 0.0f).method_22913(1.0f, 0.0f).method_39415(primaryArgb);
            matrices.method_22909();
        }
    }
    public static void flush(class_4597.class_4598 bufferSource)
    {
        bufferSource.method_22994(GuiRenderPipelines.GUI_LESS_DEPTH_RENDER_TYPE.apply(layerId));
    }

    // Decrypts an encoded string with this class's keys
    private static String decryptString(String encoded)
    {
        return StringCipher.decrypt(encoded, xorKeys[0], 0x3961ABA6 ^ StringCipher.seed() ^ 0xF65723E0);
    }

    private static String nameFirst(String encoded)
    {
        BootstrapCache linked = BootstrapCache.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(0,
                        BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = BootstrapCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw BootstrapCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        BootstrapCache linked = BootstrapCache.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapCache.keep(1, null, BootstrapCache.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType()
    {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType()
    {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle targetHandle()
    {
        BootstrapCache linked = BootstrapCache.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(2,
                        MethodHandles.lookup()
                        .findStatic(RingRenderer.class,
                        "decryptString", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapCache.keep(2, null, BootstrapCache.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapCache.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String nameSecond(String encoded)
    {
        BootstrapCache linked = BootstrapCache.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(3,
                        BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = BootstrapCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw BootstrapCache.pass(thrown);
        }
    }

    private enum RingOffset
    {
        FIRST {

            @Override
            public class_243 make(double radius, double height)
            {
                return new class_243(radius, height, -height);
            }
        },
        SECOND {

            @Override
            public class_243 make(double radius, double height)
            {
                return new class_243(-radius, radius, -height);
            }
        },
        THIRD {

            @Override
            public class_243 make(double radius, double height)
            {
                return new class_243(-radius, -radius, height);
            }
        };


        public abstract class_243 make(double radius, double height);
    }

    private static final class BootstrapCache {
        static final AtomicReferenceArray<BootstrapCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        BootstrapCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new BootstrapCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result;
                if (!((result = bootstrap.invokeWithArguments(args)) instanceof CallSite cs)) {
                    throw new ClassCastException();
                }
                if (!(cs.getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError le) return le;
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) error = new IllegalAccessError(reflective.getMessage());
            if (reflective instanceof NoSuchMethodException) error = new NoSuchMethodError(reflective.getMessage());
            if (reflective instanceof NoSuchFieldException) error = new NoSuchFieldError(reflective.getMessage());
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
