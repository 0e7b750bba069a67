/*
 * Draws item badges on the HUD through a shared ItemRenderManager, adds durability bars and stack
 * counts on top with RenderSystem2, and registers a resource reload listener that clears the
 * manager's caches. Callers use static wrappers: frame and buffer hooks go straight to the
 * manager, while each draw call builds an ItemBadge, enqueues it and then draws its decorations at
 * once. init() must run for the reload hook to exist. The listener's identifier is built from two
 * strings returned by call sites that are linked lazily through BootstrapHost, and each linked
 * value or error is kept in one of four Linkage cells.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.fabric.api.resource.v1.reloader.SimpleResourceReloader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3302;
import net.minecraft.class_332;
import net.minecraft.class_7923;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class ItemRenderer {
    /**
     * Set once the reloader is registered, so later init() calls return early.
     */
    private static boolean registered;

    private ItemRenderer() {}

    public static void init() {
        register();
    }

    public static void onFrameStart(class_332 context) { manager().beginFrame(context); }
    public static void flushFrame() { manager().flush(); }
    /**
     * Ids that fail to parse, or that name no registered item, fall back to class_1799.field_8037
     * through parseStack.
     */
    public static void drawItemById(String itemId, float x, float y, float size) { enqueueItem(parseStack(itemId), x, y, size, HudOptions.defaults()); }
    public static void drawItemById(String itemId, float x, float y, float size, HudOptions options) { enqueueItem(parseStack(itemId), x, y, size, options); }
    public static void drawItem(class_1799 stack, float x, float y, float size) { enqueueItem(stack, x, y, size, HudOptions.defaults()); }
    public static void drawItemDecorated(class_1799 stack, float x, float y, float size, float alpha) { enqueueItem(stack, x, y, size, HudOptions.decorated(alpha)); }

    public static void enqueueItem(class_1799 stack, float x, float y, float size, HudOptions options) {
        ItemBadge badge = new ItemBadge(stack, x, y, size, options, 0);
        manager().enqueue(badge);
        // The decorations are drawn here, straight after the badge is queued, not by the manager.
        renderBadge(badge);
    }

    public static void close() { ItemRenderManager.closeInstance(); }
    public static void beginGui() { manager().beginGuiFrame(); }
    public static void prepareBuffers() { manager().prepareBuffers(); }
    public static boolean isItemPipeline(RenderPipeline pipeline) { return manager().isItemPipeline(pipeline); }
    public static void bindParams(RenderPass pass) { manager().bindParams(pass); }
    public static void clearCaches() { manager().clearCaches(); }

    private static void renderBadge(ItemBadge badge) {
        // Null or invisible badges draw nothing. The bar needs both the option and a true
        // method_31578(). The count needs the option and a count above 1, so a single item gets no
        // number.
        if (badge == null || !badge.visible()) return;
        class_1799 stack = badge.stack();
        HudOptions options = badge.options();
        if (options.showDurability() && stack.method_31578()) {
            renderDurabilityBar(stack, badge.x(), badge.y(), badge.size(), options.alpha());
        }
        if (options.showCount() && stack.method_7947() > 1) {
            renderCount(stack.method_7947(), badge.x(), badge.y(), badge.size(), options.alpha());
        }
    }

    private static void renderDurabilityBar(class_1799 stack, float x, float y, float size, float alpha) {
        // For size 16 the width is max(8, 12.48) = 12.48 and the height is max(1.5, 1.12) = 1.5.
        // The bar is centred at barX = x + 1.76 and sits at barY = y + 16 - 1.5 - 1.28 = y +
        // 13.22.
        float barWidth = Math.max(8.0f, size * 0.78f);
        float barHeight = Math.max(1.5f, size * 0.07f);
        float barX = x + (size - barWidth) * 0.5f;
        float barY = y + size - barHeight - Math.max(1.0f, size * 0.08f);
        // method_31579() divided by 13, clamped to 0..1, gives the filled share of the bar.
        float fill = Math.max(0.0f, Math.min(1.0f, stack.method_31579() / 13.0f));
        int barColor = stack.method_31580();
        // A dark track at 150 scaled by alpha is drawn first, then the fill over it; the fill is
        // at least 1 wide, so a zero share still shows a sliver.
        RenderSystem2.drawRect(barX, barY, barWidth, barHeight, barHeight * 0.5f, Color2.argb(0, 0, 0, Math.round(150f * alpha)));
        // Keeps the RGB bytes of method_31580() and replaces its own alpha with 240 scaled by
        // alpha.
        RenderSystem2.drawRect(barX, barY, Math.max(1.0f, barWidth * fill), barHeight, barHeight * 0.5f,
                Color2.argb((barColor >>> 16) & 0xFF, (barColor >>> 8) & 0xFF, barColor & 0xFF, Math.round(240f * alpha)));
    }

    private static void renderCount(int count, float x, float y, float size, float alpha) {
        String text = Integer.toString(count);
        // For size 16 the fontSize is min(6, 8) = 6, and the text's right edge sits 1.28 past the
        // badge's right side. textY is y + 10.64, and the shadow offset clamps to 0.75.
        float fontSize = Math.max(4.0f, Math.min(6.0f, size * 0.50f));
        float textX = x + size - RenderSystem2.measureWidth(FontWeight2.SEMIBOLD, text, fontSize) + size * 0.08f;
        float textY = y + size - fontSize + size * 0.04f;
        float shadow = Math.max(0.35f, Math.min(0.75f, size * 0.07f));
        int shadowAlpha = Math.round(170f * alpha);
        int textAlpha = Math.round(255f * alpha);
        // The shadow is drawn before the white text so the text lands on top of it.
        RenderSystem2.drawText(FontWeight2.SEMIBOLD, text, textX + shadow, textY + shadow, fontSize, Color2.argb(0, 0, 0, shadowAlpha));
        RenderSystem2.drawText(FontWeight2.SEMIBOLD, text, textX, textY, fontSize, Color2.argb(255, 255, 255, textAlpha));
    }

    private static class_1799 parseStack(String itemId) {
        if (itemId == null || itemId.isBlank()) return class_1799.field_8037;
        // A null result from method_12829 means the trimmed string could not be parsed.
        class_2960 id = class_2960.method_12829(itemId.trim());
        if (id == null) return class_1799.field_8037;
        class_1792 item = class_7923.field_41178.method_17966(id).orElse(null);
        return item == null ? class_1799.field_8037 : item.method_7854();
    }

    private static ItemRenderManager manager() { return ItemRenderManager.getInstance(); }

    private static void register() {
        if (registered) return;
        // Both parts come from the linked call sites, so a linkage failure surfaces here as a
        // thrown error and the reloader is not registered.
        class_2960 id = class_2960.method_60655(namespaceSite(""), pathSite(""));
        // prepare does no work and yields null; apply clears the manager's caches after each
        // reload of class_3264.field_14188 resources.
        ResourceLoader.get(class_3264.field_14188).registerReloader(id, new SimpleResourceReloader<Void>() {
            @Override
            public Void prepare(class_3302.class_11558 store) { return null; }
            @Override
            public void apply(Void prepared, class_3302.class_11558 store) { ItemRenderer.clearCaches(); }
        });
        registered = true;
    }

    private static String decode(String encoded) {
        // StringDecoder.decodeString gets key[0] and a seed mixed from StringDecoder.keySeed() and
        // two constants; key must already be filled, which class initialization does.
        return StringDecoder.decodeString(encoded, key[0], 0x9CAB14C8 ^ StringDecoder.keySeed() ^ 0x1C6B6126);
    }

    // Links the call site through the bootstrap method on first use, then invokes its target.
    private static String namespaceSite(String input) {
        // Cell 0 holds this site; when two threads link at once, keep stores only the first result
        // and both threads use it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives the lookup, a name, the (String)String type and
                // targetHandle(). site() rejects a target of any other type, which lets
                // invokeExact below pass a String and cast to String.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the static bootstrap method on BootstrapHost with bootstrapType() and caches the
     * handle in cell 1.
     */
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
                // Reflective failures are turned into the matching LinkageError subclass so they
                // can be cached like linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The standard bootstrap shape (Lookup, name, type) plus one extra MethodHandle argument,
        // returning a CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Handle to decode, cached in cell 2 and passed to each bootstrap call as its extra argument.
     */
    private static MethodHandle targetHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(ItemRenderer.class,
                        "decode", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String pathSite(String input) {
        // Links the same way as namespaceSite but in cell 3, so this site is linked and cached
        // separately.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Each element is StringDecoder.keySeed() XOR two constants, computed once during class
     * initialization; only key[0] is read, by decode.
     */
    private static int[] key = new int[] { StringDecoder.keySeed() ^ 0xCB778818 ^ 0xE280581B, StringDecoder.keySeed() ^ 0xB1CC5AF ^ 0x1A7A6194, StringDecoder.keySeed() ^ 0xDAC34700 ^ 0xEA445BC6, StringDecoder.keySeed() ^ 0x3E245A33 ^ 0x1857327F };

    // Caches each linked value, or the linkage error, once per cell.
    private static final class Linkage {
        /**
         * Index 0 and index 3 hold the two call sites, index 1 the bootstrap handle and index 2
         * the decode handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first Linkage stored in a cell is kept; reading back returns that one, even
            // to a caller whose store lost the race.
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
                // The arguments are (lookup, name, type, extra handle), so arguments[2] is the
                // MethodType the returned target must match.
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
                // Requires at least two parameters, the first being Lookup. The bootstrap's result
                // then goes through an identity handle for the class in arguments[2], which casts
                // it to that class.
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
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else to IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The RuntimeException return type only lets callers write throw Linkage.pass(...);
            // the method never returns normally.
            throw (T) thrown;
        }
    }
}
