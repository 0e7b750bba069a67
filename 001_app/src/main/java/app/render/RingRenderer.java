/*
 * Draws a square toggle box next to a right edge, blending from an off look to an on look by an
 * animated factor and then adding hover and glow layers. rectAround builds the box and renderRing
 * paints it. renderRing reads the factor from the Animator under key + ".on", so each toggle needs
 * its own key to keep its own animation. renderDots is called only from renderRing, to grow a
 * trail of small squares once the factor rises.
 */
package app.render;

import java.awt.Color;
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

public final class RingRenderer {
    public static final float SIZE = 16f;
    private static final float SCALE_FACTOR = 0.62f;

    /**
     * Six x,y pairs, one per dot, which renderDots scales by DOT_OFFSET_SCALE from the box centre.
     */
    private static final float[] DOT_OFFSETS = {
        -1.5f, 0.0f,
        -0.75f, 0.7f,
        0.0f, 1.35f,
        0.75f, 0.6f,
        1.5f, -0.15f,
        2.25f, -0.9f
    };
    private static final float DOT_OFFSET_SCALE = 1.6f;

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

    // The box sits to the left of rightX and is vertically centred on centerY.
    public static Rect2 rectAround(float rightX, float centerY) {
        float half = SIZE / 2.0f;
        return new Rect2(rightX - SIZE, centerY - half, SIZE, SIZE);
    }

    public static void renderRing(Animator ctx, String key, Rect2 rect, boolean on, float hover, float alpha) {
        // Skips all drawing when the box would be almost transparent or has no area.
        if (alpha <= 0.001f || rect.getWidth() <= 0.0f || rect.getHeight() <= 0.0f) {
            return;
        }

        float activeFactor = UiStyle.getAnimatedValue(ctx, key + ".on", on);
        float hoverTarget = Animator.clamp01(hover);
        float radius = 4.0f;
        int offColor = -15066598;
        int onColor = -1;

        // Near zero it paints one off fill; above that it paints the off fill fading out under the
        // on fill fading in.
        if (activeFactor <= 0.01f) {
            ctx.getRenderer().fillRoundRect(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                radius,
                UiStyle.withAlpha(offColor, 80.0f * alpha)
            );
        } else {
            ctx.getRenderer().fillRoundRect(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                radius,
                Animator.fadeColor(new Color(offColor, true), (1.0f - activeFactor) * alpha)
            );
            ctx.getRenderer().fillRoundRect(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                radius,
                Animator.fadeColor(new Color(onColor, true), activeFactor * alpha)
            );
        }

        if (hoverTarget > 0.01f) {
            ctx.getRenderer().fillRoundRect(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                radius,
                UiStyle.withAlpha(-1, 30.0f * hoverTarget * alpha)
            );
        }

        // The glow fades as the box turns on: at factor 0.5 and alpha 1 it is 75, and below 0.5 it
        // is skipped.
        float glowAlpha = 150.0f * (1.0f - activeFactor) * alpha;
        if (glowAlpha > 0.5f) {
            ctx.getRenderer().fillGlow(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                radius,
                1.0f,
                UiStyle.withAlpha(-10855846, glowAlpha)
            );
        }

        if (activeFactor > 0.01f) {
            renderDots(ctx, rect, activeFactor, alpha);
        }
    }

    private static void renderDots(Animator ctx, Rect2 rect, float activeFactor, float alpha) {
        Color color = Animator.fadeColor(new Color(-15066598, true), activeFactor * alpha);
        // Every dot is 1.6 * 0.62 = 0.992 units wide at full size.
        float dotSize = DOT_OFFSET_SCALE * SCALE_FACTOR;
        // Each dot fills one unit of progress. At factor 0.6 progress is 3.6, so dots 0 to 2 are
        // full size and dot 3 is at 0.6.
        float progress = DOT_OFFSETS.length / 2.0f * Animator.clamp01(activeFactor);
        float cx = rect.centerX();
        float cy = rect.centerY();

        for (int dot = 0; dot < DOT_OFFSETS.length / 2; dot++) {
            float dotProgress = Math.min(1.0f, Math.max(0.0f, progress - dot));
            // Later dots have even less progress, so the loop stops at the first empty one.
            if (dotProgress <= 0.0f) {
                break;
            }

            float currentSize = dotSize * dotProgress;
            // Subtracting half the size keeps each square centred on its offset while it grows.
            float x = cx + DOT_OFFSETS[dot * 2] * DOT_OFFSET_SCALE - currentSize / 2.0f;
            float y = cy + DOT_OFFSETS[dot * 2 + 1] * DOT_OFFSET_SCALE - currentSize / 2.0f;
            ctx.getRenderer().fillRect(x, y, currentSize, currentSize, color);
        }
    }

    private RingRenderer() {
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
