/*
 * Draws a damage flash on screen. `onInit` reads the player's health plus absorption and turns
 * each drop into a `trailHealth` level between 0 and 1. It lowers that level by the `barStyle`
 * value on every call. `renderHealthBar` reads `trailHealth` on the GAME layer and draws a dark
 * full-screen overlay plus four corner gradients in the chosen colour, so nothing shows until
 * `onInit` has seen a drop. The setting names and descriptions come from static accessors that
 * link a `CallSite` through a bootstrap handle and keep the result, or the `LinkageError`, in one
 * slot each of `Forge.PLANS`.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class HealthBarModule extends Module3 {
    /**
     * Used in `renderHealthBar` as the multiplier on the overlay's alpha. The literals are floats
     * widened to double, so 0.35f is not exactly 0.35.
     */
    private final NumberSetting shadowStyle = this.registerSetting(new NumberSetting(HealthBarModule.shadowStyleName(""), HealthBarModule.shadowStyleDescription(""), (double)0.35f, 0.0, (double)0.8f, (double)0.05f));
    /**
     * Used in `onInit` as the amount `trailHealth` loses on each call, so a larger value makes the
     * flash fade faster.
     */
    private final NumberSetting barStyle = this.registerSetting(new NumberSetting(HealthBarModule.barStyleName(""), HealthBarModule.barStyleDescription(""), (double)0.12f, (double)0.02f, 0.5, (double)0.01f));
    private final ColorSetting colorSetting = this.registerSetting(new ColorSetting(HealthBarModule.colorSettingName(""), HealthBarModule.colorSettingDescription(""), new Color(255, 0, 0, 255), false));
    /**
     * A negative value means no reading yet, so the next reading only seeds it instead of counting
     * as a drop.
     */
    private float lastHealth = -1.0f;
    /**
     * Shared between `onInit`, which raises and decays it, and `renderHealthBar`, which draws it.
     * It stays between 0 and 1.
     */
    private float trailHealth;
    /**
     * Built once when the class loads, so `StringDecoder.keySeed()` must already work at that
     * point. Entry 0 is passed to the decoder below.
     */
    private static int[] keys = new int[]{0x90db492b ^ StringDecoder.keySeed() ^ 0x8a0834f8, 0x4d0c3cf4 ^ StringDecoder.keySeed() ^ 0x5ced9265, 0x31a5e835 ^ StringDecoder.keySeed() ^ 0x7b252f1, 0xec3fa914 ^ StringDecoder.keySeed() ^ 0x4ed08b8a};

    public HealthBarModule() {
        super(HealthBarModule.moduleName(""), "", ModuleCategory3.VISUAL);
        this.colorSetting.withFixedCondition(false);
    }

    @Override
    public void onInit(class_310 client) {
        // With no player there is nothing to measure. The state resets, so the first reading after
        // a player appears does not look like a drop from the old value.
        if (client.field_1724 == null) {
            this.trailHealth = 0.0f;
            this.lastHealth = -1.0f;
            return;
        }
        // Health plus absorption
        float current = client.field_1724.method_6032() + client.field_1724.method_6067();
        if (this.lastHealth < 0.0f) {
            this.lastHealth = current;
        }
        // Worked example: `lastHealth` 20 and `current` 14 give a delta of 6. The trail becomes
        // min(1, 0 + 6 × 0.35) = 1.0, then 1.0 − 0.12 = 0.88 with the default decay. A delta of
        // 0.1 is under the 0.15 threshold and adds nothing.
        float delta = this.lastHealth - current;
        if (delta > 0.15f) {
            this.trailHealth = Math.min(1.0f, this.trailHealth + delta * 0.35f);
        }
        this.lastHealth = current;
        // Decay is applied even on the call that raised the trail, and the `max` stops it from
        // going negative.
        this.trailHealth = Math.max(0.0f, this.trailHealth - this.barStyle.getFloatValue());
    }

    @EventHandler2
    private void renderHealthBar(RenderEvent2 event) {
        // Draws only on the GAME layer, so the other layers get no flash.
        if (event.getLayer() != RenderEvent2.Layer.GAME) {
            return;
        }
        float ratio = Math.min(1.0f, this.trailHealth);
        // Below this level the overlay would be all but invisible, so the full-screen draws are
        // skipped.
        if (ratio <= 0.001f) {
            return;
        }
        float width = RenderSystem2.scaledWindowWidth();
        float height = RenderSystem2.scaledWindowHeight();
        // The colour has alpha only and RGB 0, so the overlay is black. With ratio 0.88 and
        // `shadowStyle` 0.35, alpha = (int)(0.88 × 0.35 × 255) = 78.
        RenderSystem2.drawRect(0.0f, 0.0f, width, height, 0.0f, ((int)(ratio * this.shadowStyle.getFloatValue() * 255.0f) & 0xFF) << 24);
        // Each corner region spans 55% of the width and height, so opposite regions overlap. For a
        // width of 400, `lane` is 220 and the right region starts at 180, which overlaps the left
        // region over 180–220.
        float lane = width * 0.55f;
        float lengthway = height * 0.55f;
        int baseColor = this.colorSetting.getValue().getRGB() & 0xFFFFFF;
        // The setting's own alpha is dropped and replaced with up to 150 scaled by ratio. At 0.88
        // this gives alpha 132.
        int strongColor = ((int)(ratio * 150.0f) & 0xFF) << 24 | baseColor;
        // `baseColor` has no alpha bits, so this colour is fully transparent and each gradient
        // fades from the strong colour to nothing.
        int fadedColor = baseColor;
        // The strong colour sits at a different one of the four colour arguments in each of the
        // four calls, one per corner region.
        RenderSystem2.drawGradientRect(0.0f, 0.0f, lane, lengthway, 0.0f, strongColor, fadedColor, fadedColor, fadedColor);
        RenderSystem2.drawGradientRect(width - lane, 0.0f, lane, lengthway, 0.0f, fadedColor, strongColor, fadedColor, fadedColor);
        RenderSystem2.drawGradientRect(0.0f, height - lengthway, lane, lengthway, 0.0f, fadedColor, fadedColor, fadedColor, strongColor);
        RenderSystem2.drawGradientRect(width - lane, height - lengthway, lane, lengthway, 0.0f, fadedColor, fadedColor, strongColor, fadedColor);
    }

    /**
     * Resolved by name through `decoderHandle` and used as the call site target. It passes the
     * input to `StringDecoder.decodeString` with `keys[0]` and a second key built the same way.
     */
    private static String うひぶまれふほけまびにゆりぜべて(String value) {
        return StringDecoder.decodeString(value, keys[0], 0xc63ffe5e ^ StringDecoder.keySeed() ^ 0x2baf5aba);
    }

    // Each string accessor links its call site once through the bootstrap method and caches it in its slot
    private static String shadowStyleName(String value) {
        // Slot 0 belongs to this accessor. Slots 1 and 2 hold the shared bootstrap and decoder
        // handles, and slots 3 to 8 hold the other accessors.
        Building building = HealthBarModule.building(0);
        if (building == null) {
            try {
                // The arguments after the bootstrap handle are the lookup, a name, the
                // `(String)String` type and the decoder handle, in the order the bootstrap
                // signature expects.
                building = HealthBarModule.freeze(0, HealthBarModule.linkCallSite(HealthBarModule.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", HealthBarModule.stringType(), HealthBarModule.decoderHandle()), null);
            } catch (LinkageError linkFailure) {
                // A link failure is stored too, so every later call rethrows the same error
                // instead of retrying the link.
                building = HealthBarModule.freeze(0, null, linkFailure);
            }
        }
        try {
            // `invokeExact` needs the call shape to be exactly `(String)String`. The `String` cast
            // and the `String` argument provide that, and any failure is rethrown unchanged
            // through `sneakyThrow`.
            return (String)((CallSite)building.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw HealthBarModule.sneakyThrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Building building = HealthBarModule.building(1);
        if (building == null) {
            try {
                // The lookup is this class's, so access to the `BootstrapHost` method is checked
                // from `HealthBarModule`. A missing method becomes a `NoSuchMethodError` via
                // `toLinkageError`.
                MethodHandle factoryHandle = MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", HealthBarModule.bootstrapType());
                building = HealthBarModule.freeze(1, factoryHandle, null);
            } catch (ReflectiveOperationException constructFailure) {
                building = HealthBarModule.freeze(1, null, HealthBarModule.toLinkageError(constructFailure));
            } catch (LinkageError constructFailure) {
                building = HealthBarModule.freeze(1, null, constructFailure);
            }
        }
        return (MethodHandle)building.get();
    }

    private static MethodType bootstrapType() {
        // This is the usual bootstrap shape of lookup, name and type, plus one extra
        // `MethodHandle` argument, which carries the decoder handle.
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    /**
     * Shared by the decoder lookup and by the call site type check in `linkCallSite`, so the two
     * always agree.
     */
    private static MethodType stringType() {
        Class<?>[] parameterTypes = new Class[]{String.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static MethodHandle decoderHandle() {
        Building building = HealthBarModule.building(2);
        if (building == null) {
            try {
                // Finds a static `(String)String` method of this class by name. If no method
                // matches both the name and the type, the slot stores a `NoSuchMethodError`.
                MethodHandle factoryHandle = MethodHandles.lookup().findStatic(HealthBarModule.class, "\u3046\u3072\u3076\u307e\u308c\u3075\u307b\u3051\u307e\u3073\u306b\u3086\u308a\u305c\u3079\u3066", HealthBarModule.stringType());
                building = HealthBarModule.freeze(2, factoryHandle, null);
            } catch (ReflectiveOperationException constructFailure) {
                building = HealthBarModule.freeze(2, null, HealthBarModule.toLinkageError(constructFailure));
            } catch (LinkageError constructFailure) {
                building = HealthBarModule.freeze(2, null, constructFailure);
            }
        }
        return (MethodHandle)building.get();
    }

    private static String shadowStyleDescription(String value) {
        Building building = HealthBarModule.building(3);
        if (building == null) {
            try {
                building = HealthBarModule.freeze(3, HealthBarModule.linkCallSite(HealthBarModule.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", HealthBarModule.stringType(), HealthBarModule.decoderHandle()), null);
            } catch (LinkageError linkFailure) {
                building = HealthBarModule.freeze(3, null, linkFailure);
            }
        }
        try {
            return (String)((CallSite)building.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw HealthBarModule.sneakyThrow(thrown);
        }
    }

    private static String barStyleName(String value) {
        Building building = HealthBarModule.building(4);
        if (building == null) {
            try {
                building = HealthBarModule.freeze(4, HealthBarModule.linkCallSite(HealthBarModule.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", HealthBarModule.stringType(), HealthBarModule.decoderHandle()), null);
            } catch (LinkageError linkFailure) {
                building = HealthBarModule.freeze(4, null, linkFailure);
            }
        }
        try {
            return (String)((CallSite)building.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw HealthBarModule.sneakyThrow(thrown);
        }
    }

    private static String barStyleDescription(String value) {
        Building building = HealthBarModule.building(5);
        if (building == null) {
            try {
                building = HealthBarModule.freeze(5, HealthBarModule.linkCallSite(HealthBarModule.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", HealthBarModule.stringType(), HealthBarModule.decoderHandle()), null);
            } catch (LinkageError linkFailure) {
                building = HealthBarModule.freeze(5, null, linkFailure);
            }
        }
        try {
            return (String)((CallSite)building.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw HealthBarModule.sneakyThrow(thrown);
        }
    }

    private static String colorSettingName(String value) {
        Building building = HealthBarModule.building(6);
        if (building == null) {
            try {
                building = HealthBarModule.freeze(6, HealthBarModule.linkCallSite(HealthBarModule.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", HealthBarModule.stringType(), HealthBarModule.decoderHandle()), null);
            } catch (LinkageError linkFailure) {
                building = HealthBarModule.freeze(6, null, linkFailure);
            }
        }
        try {
            return (String)((CallSite)building.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw HealthBarModule.sneakyThrow(thrown);
        }
    }

    private static String colorSettingDescription(String value) {
        Building building = HealthBarModule.building(7);
        if (building == null) {
            try {
                building = HealthBarModule.freeze(7, HealthBarModule.linkCallSite(HealthBarModule.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", HealthBarModule.stringType(), HealthBarModule.decoderHandle()), null);
            } catch (LinkageError linkFailure) {
                building = HealthBarModule.freeze(7, null, linkFailure);
            }
        }
        try {
            return (String)((CallSite)building.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw HealthBarModule.sneakyThrow(thrown);
        }
    }

    private static String moduleName(String value) {
        Building building = HealthBarModule.building(8);
        if (building == null) {
            try {
                building = HealthBarModule.freeze(8, HealthBarModule.linkCallSite(HealthBarModule.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", HealthBarModule.stringType(), HealthBarModule.decoderHandle()), null);
            } catch (LinkageError linkFailure) {
                building = HealthBarModule.freeze(8, null, linkFailure);
            }
        }
        try {
            return (String)((CallSite)building.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw HealthBarModule.sneakyThrow(thrown);
        }
    }

    private static Building building(int slot) {
        // Returns null while the slot has never been filled, which tells the caller to build it.
        return Forge.PLANS.get(slot);
    }

    private static Building freeze(int slot, Object material, LinkageError sealedError) {
        // Only the first writer fills a slot. A thread that loses the race gets the winner's
        // `Building` back, so every caller shares one result.
        Forge.PLANS.compareAndSet(slot, null, new Building(material, sealedError));
        return Forge.PLANS.get(slot);
    }

    private static Object linkCallSite(MethodHandle bootstrap, Object ... params) {
        try {
            // `params` holds the lookup, name, type and extra argument that are passed to the
            // bootstrap method.
            Object result = bootstrap.invokeWithArguments(params);
            if (!(result instanceof CallSite)) {
                throw new ClassCastException();
            }
            // `params[2]` is the requested `MethodType`. A target of any other type would make the
            // later `invokeExact` fail, so it is rejected here.
            if (!((CallSite)result).getTarget().type().equals(params[2])) {
                throw new WrongMethodTypeException();
            }
            return result;
        } catch (Error bootstrapError) {
            throw bootstrapError;
        } catch (Throwable bootstrapFailure) {
            throw new BootstrapMethodError(bootstrapFailure);
        }
    }

    private static Object linkConstant(MethodHandle bootstrap, Object ... params) {
        try {
            // A bootstrap must take at least a `Lookup` and one more argument, with the `Lookup`
            // first.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            // The identity handle for `params[2]`, taken as a `Class`, checks that the bootstrap
            // result fits that class before returning it.
            return MethodHandles.identity((Class)params[2]).invoke(bootstrap.invokeWithArguments(params));
        } catch (Error bootstrapError) {
            throw bootstrapError;
        } catch (Throwable bootstrapFailure) {
            throw new BootstrapMethodError(bootstrapFailure);
        }
    }

    private static LinkageError toLinkageError(ReflectiveOperationException cause) {
        // A `LinkageError` cause is returned as is rather than wrapped.
        if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
        }
        // Later checks override earlier ones. For example, a `NoSuchMethodException` with no cause
        // becomes a `NoSuchMethodError` with the same message, and its cause is the exception
        // itself.
        LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
        if (cause instanceof IllegalAccessException) {
            error = new IllegalAccessError(cause.getMessage());
        }
        if (cause instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(cause.getMessage());
        }
        if (cause instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(cause.getMessage());
        }
        error.initCause(cause.getCause() != null ? cause.getCause() : cause);
        return error;
    }

    /**
     * The cast to `T` is erased, so checked throwables are rethrown without being declared. The
     * return type lets callers write `throw sneakyThrow(...)`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable cause) throws T {
        throw (T)cause;
    }

    private static final class Forge {
        /**
         * Nine slots, indexes 0 to 8, one for each lazily built value in this class.
         */
        private static final AtomicReferenceArray<Building> PLANS = new AtomicReferenceArray(9);

        private Forge() {
        }
    }

    private static final class Building {
        private final Object material;
        private final LinkageError failure;

        private Building(Object material, LinkageError failure) {
            this.material = material;
            this.failure = failure;
        }

        /**
         * A stored failure wins over the material, so a slot that failed to build throws on every
         * read.
         */
        private Object get() {
            if (this.failure != null) {
                throw this.failure;
            }
            return this.material;
        }
    }
}
