/*
 * Packs, unpacks and mixes 32-bit ARGB colours, with alpha in the top byte and red, green and blue
 * below it. Most helpers share the same shift-and-mask layout. Blend, interpolate and gradient
 * split both colours into channels, interpolate each channel and repack the result through
 * fromArgb. The hue helpers read System.currentTimeMillis, so repeated calls animate.
 * parseHexColor gets its prefix through a nested cache that links a method handle call site on
 * first use and keeps either the result or the linkage failure for every later call.
 */
package app.render;

import java.awt.Color;

import net.minecraft.class_3532;
import net.minecraft.class_9848;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class NumberLerp {

    // green (64, 255, 64)
    public static final int GREEN_ARGB = new Color(64, 255, 64).getRGB();

    // yellow (255, 255, 64)
    public static final int YELLOW_ARGB = new Color(255, 255, 64).getRGB();

    // orange (255, 128, 32)
    public static final int ORANGE_ARGB = new Color(255, 128, 32).getRGB();

    // red (255, 64, 64)
    public static final int RED_ARGB = new Color(255, 64, 64).getRGB();

    private NumberLerp() { }

    public static int purple() { return new Color(91, 63, 212, 255).getRGB(); }
    public static int darkGray() { return new Color(26, 26, 26, 255).getRGB(); }
    public static int white() { return new Color(255, 255, 255, 255).getRGB(); }
    public static int lavender() { return new Color(130, 100, 210, 255).getRGB(); }

    /**
     * The mask also removes sign-extended bits, so for 0xFF3366CC red gives 0x33 = 51 and alpha
     * gives 255 even though the int is negative.
     */
    public static int red(int argb)   { return (argb >> 16) & 0xFF; }
    public static int green(int argb) { return (argb >>  8) & 0xFF; }
    public static int blue(int argb)  { return (argb      ) & 0xFF; }
    public static int alpha(int argb) { return (argb >> 24) & 0xFF; }

    /**
     * Dividing by 255 maps each channel onto 0.0 to 1.0, so 51 becomes 0.2.
     */
    public static float redFloat(int argb)   { return red(argb)   / 255.0f; }
    public static float greenFloat(int argb) { return green(argb) / 255.0f; }
    public static float blueFloat(int argb)  { return blue(argb)  / 255.0f; }
    public static float alphaFloat(int argb) { return alpha(argb) / 255.0f; }

    public static int[] toRgbArray(int argb) {
        return new int[] { red(argb), green(argb), blue(argb) };
    }

    /**
     * Only the RGB bytes of the input are kept; any existing alpha is replaced, and all four
     * values go through fromArgb's bounds.
     */
    public static int withAlpha(int argbOrRgb, int alpha) {
        return fromArgb(red(argbOrRgb), green(argbOrRgb), blue(argbOrRgb), alpha);
    }

    /**
     * This rounds rather than truncates: 0.5 gives 128, where rainbow's cast would give 127.
     */
    public static int withAlphaFraction(int rgb, float alphaFraction) {
        return withAlpha(rgb, Math.round(alphaFraction * 255.0f));
    }

    public static int opaque(int rgb) { return fromRgb(red(rgb), green(rgb), blue(rgb)); }

    public static int fromRgb(int r, int g, int b) {
        return fromArgb(r, g, b, 0xFF);
    }

    /**
     * Each channel is bounded to 0..0xFF before packing, so out-of-range inputs cannot spill into
     * neighbouring bytes.
     */
    public static int fromArgb(int r, int g, int b, int a) {
        a = class_3532.method_15340(a, 0, 0xFF);
        r = class_3532.method_15340(r, 0, 0xFF);
        g = class_3532.method_15340(g, 0, 0xFF);
        b = class_3532.method_15340(b, 0, 0xFF);
        return class_9848.method_61324(a, r, g, b);
    }

    /**
     * scale acts on the 0 to 255 alpha scale. Alpha 255 with scale 128 gives (int)(255 * 128 /
     * 255) = 128, and alpha 200 gives 100.39, truncated to 100. RGB is unchanged.
     */
    public static int scaleAlpha(int color, float scale) {
        int alpha = class_9848.method_61320(color);

        float normalizedAlpha = scale / 255.0f;
        int scaledAlpha = (int) (alpha * normalizedAlpha);

        int red = class_9848.method_61327(color);
        int green = class_9848.method_61329(color);
        int blue = class_9848.method_61331(color);

        return class_9848.method_61324(scaledAlpha, red, green, blue);
    }

    /**
     * Each key mixes two constants with StringDecoder.seed(), so the values are fixed at class
     * initialisation and depend on that seed.
     */
    private static int[] XOR_KEYS = new int[] {
            0x670b85f4 ^ StringDecoder.seed() ^ 0x32e6de65,
            0x9afa4016 ^ StringDecoder.seed() ^ 0x7449b7de,
            0x82863626 ^ StringDecoder.seed() ^ 0x540db011,
            0x5aeacd39 ^ StringDecoder.seed() ^ 0xa62bdeda
    };

    /**
     * The hue advances one degree per periodMs milliseconds. With periodMs 10 at 12345 ms this
     * gives 1234, plus offset 0, then 1234 % 360 = 154. Math.max keeps a zero or negative period
     * from dividing by zero.
     */
    public static int hueCycle(int periodMs, int offset) {
        return (int) (((System.currentTimeMillis() / Math.max(1, periodMs)) + offset) % 360);
    }

    /**
     * Only the low 24 RGB bits are kept, so any alpha already in rgb is dropped before the bounded
     * alphaByte fills the top byte.
     */
    public static int withAlphaByte(int rgb, int alphaByte) {
        return (class_3532.method_15340(alphaByte, 0, 255) << 24) | (rgb & 0xFFFFFF);
    }

    public static int rainbow(int cycleSpeedMs, int offsetDegrees, float saturation, float brightness, float alpha) {
        // offsetDegrees counts twice: it is added inside hueCycle and added again here times 90.
        // With offset 1, a clock hue of 154 becomes 155, then (155 + 90) % 360 = 245.
        int hue = hueCycle(cycleSpeedMs, offsetDegrees);
        float adjustedHue = (hue + offsetDegrees * 90.0f) % 360.0f;
        // HSBtoRGB takes hue as a fraction of a turn, hence the division by 360. Saturation and
        // brightness are bounded to 0..1 first.
        int rgb = Color.HSBtoRGB(adjustedHue / 360.0f, class_3532.method_15363(saturation, 0.0f, 1.0f), class_3532.method_15363(brightness, 0.0f, 1.0f));
        // HSBtoRGB returns alpha 0xFF, which withAlphaByte overwrites. The cast truncates, so
        // alpha 0.5 gives 127.
        return withAlphaByte(rgb, class_3532.method_15340((int) (alpha * 255.0f), 0, 255));
    }

    public static int parseHexColor(String hex) {
        // A null input, or one that does not start with the expected prefix, falls back to opaque
        // white instead of throwing.
        if (hex == null || !hex.startsWith(decryptLinkSite(""))) return white();
        // The first character is skipped. Non-hex digits, or values beyond int range such as eight
        // F digits, make Integer.parseInt throw NumberFormatException.
        int rgb = Integer.parseInt(hex.substring(1), 16);
        // Alpha is forced to 0xFF, so any alpha digits in the string are discarded.
        return withAlphaValue(rgb, 0xFF);
    }

    /**
     * Gives the same result as withAlphaByte, with the operands combined in the other order.
     */
    public static int withAlphaValue(int rgb, int alpha) {
        return (rgb & 0xFFFFFF) | (class_3532.method_15340(alpha, 0, 255) << 24);
    }

    /**
     * Ratio is bounded to 0..1, then each channel is interpolated in double and truncated by
     * lerpChannel. Red from 0 to 255 at 0.5 gives 127.5, stored as 127.
     */
    public static int blend(int a, int b, float ratio) {
        ratio = class_3532.method_15363(ratio, 0f, 1f);
        int r = lerpChannel(redChannel(a), redChannel(b), ratio);
        int g = lerpChannel(greenChannel(a), greenChannel(b), ratio);
        int blue = lerpChannel(blueChannel(a), blueChannel(b), ratio);
        int alpha = lerpChannel(alphaChannel(a), alphaChannel(b), ratio);
        return NumberLerp.fromArgb(r, g, blue, alpha);
    }

    /**
     * Returns a boxed Double, which lerpChannel unboxes. A pct outside 0..1 extrapolates past
     * start or end.
     */
    public static Double lerp(double start, double end, double pct)
    {
        return start + pct * (end - start);
    }

    public static int lerpChannel(int a, int b, double pct)
    {
        return lerp(a, b, pct).intValue();
    }

    public static int redChannel(int color) { return (color >> 16) & 0xFF; }

    public static int greenChannel(int color) { return (color >> 8) & 0xFF; }

    public static int blueChannel(int color) { return color & 0xFF; }

    public static int alphaChannel(int color) { return (color >> 24) & 0xFF; }

    /**
     * Each channel goes through the library's float-delta helper with the bounded t, rather than
     * through lerpChannel as blend does.
     */
    public static int interpolate(int a, int b, float progress) {
        float t = class_3532.method_15363(progress, 0f, 1f);
        int aa = class_3532.method_48781(t, red(a), red(b));
        int bb = class_3532.method_48781(t, green(a), green(b));
        int cc = class_3532.method_48781(t, blue(a), blue(b));
        int dd = class_3532.method_48781(t, alpha(a), alpha(b));
        return fromArgb(aa, bb, cc, dd);
    }

    /**
     * Green and blue are divided by scale, so a scale below 1 brightens them: green 100 with scale
     * 0.5 gives 200, and 200 gives 400, capped at 255. The division is in float, so scale 0 gives
     * infinity and caps at 255, except for a channel of 0, whose NaN rounds to 0.
     */
    public static int scaleChannels(int color, float scale, float alphaFactor) {
        int a = alpha(color);
        int rgb = color & 0xFFFFFF;

        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;

        // red is kept as is, only green and blue are scaled
        g = Math.min(255, Math.round(g / scale));
        b = Math.min(255, Math.round(b / scale));

        // alphaFactor multiplies alpha directly, and fromArgb bounds any result above 255.
        a = Math.round(a * alphaFactor);

        return fromArgb(r, g, b, a);
    }


    public static int argb(int r, int g, int b, int a) { return fromArgb(r, g, b, a); }

    /**
     * The order is red, green, blue, alpha, unlike the ARGB packing, with each value in 0..1.
     */
    public static float[] toFloatArray(int argb) {
        return new float[] {
                ((argb >> 16) & 0xFF) / 255f,
                ((argb >>  8) & 0xFF) / 255f,
                ((argb >>  0) & 0xFF) / 255f,
                ((argb >> 24) & 0xFF) / 255f
        };
    }

    /**
     * Same as blend, including its truncation.
     */
    public static int mix(int a, int b, float t) { return blend(a, b, t); }

    /**
     * Negative steps give an empty array. One step returns only the start colour, which also
     * avoids dividing by n - 1 = 0. Otherwise t runs evenly so both ends are included: 5 steps
     * give t = 0, 0.25, 0.5, 0.75 and 1.
     */
    public static int[] gradient(int startArgb, int endArgb, int steps) {
        int n = Math.max(0, steps);
        int[] out = new int[n];
        if (n == 0) return out;
        if (n == 1) { out[0] = startArgb; return out; }
        for (int i = 0; i < n; i++) {
            float t = (float) i / (float) (n - 1);
            out[i] = interpolate(startArgb, endArgb, t);
        }
        return out;
    }

    // Looked up by name in decryptHandle(), so the name must stay.
    private static String えるめげすばいのぞつぎきぎ(String encoded) {
        // Passes the input to StringDecoder.decodeString with XOR_KEYS[0] and a second value mixed
        // from the seed. This is the target that decryptHandle resolves.
        return StringDecoder.decodeString(encoded, XOR_KEYS[0], StringDecoder.seed() ^ 0x5bfb1ce9 ^ 0x6975129d);
    }

    // Lazily linked handles and call sites; a failed link is cached and rethrown on each use.
    private static final class CallSiteCache {
        /**
         * Cell 0 holds the linked call site, cell 1 the bootstrap handle and cell 2 the target
         * handle; each cell is written once.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells
                = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }

        /**
         * compareAndSet lets only the first writer fill a cell. A racing thread's entry is
         * discarded and the stored winner is returned, so every caller sees one result.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * The result must be a CallSite whose target type equals arguments[2]. ClassCastException
         * and WrongMethodTypeException are not Errors, so the second catch wraps them, like any
         * checked exception, in BootstrapMethodError; Errors pass through unchanged.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A LinkageError cause is reused as is. Otherwise the reflective exception maps to the
         * matching LinkageError subclass, defaulting to IncompatibleClassChangeError, and the
         * cause chain is kept.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Rethrows any Throwable, checked or not, without declaring it, because the cast to T is
         * erased. The RuntimeException return type only lets callers write throw pass(error);
         * nothing is ever returned.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * On first use this builds the call site from bootstrapHandle and decryptHandle. A
     * LinkageError from either, including a BootstrapMethodError from site, is cached in cell 0
     * and rethrown on each later call.
     */
    private static String decryptLinkSite(String text) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringSiteType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // The String cast fixes the symbolic type to (String)String, which invokeExact must
            // match exactly; without the cast the call fails with WrongMethodTypeException.
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Resolves a static method on BootstrapHost with the bootstrapType signature. Its name is the
     * same string that decryptLinkSite passes as the call-site name.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * Lookup, name and MethodType are the usual leading bootstrap parameters; the trailing
     * MethodHandle receives decryptHandle's result.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, new Class<?>[] {
                java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class,
                java.lang.invoke.MethodHandle.class
        });
    }

    private static java.lang.invoke.MethodType stringSiteType() {
        return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[] { String.class });
    }

    /**
     * The lookup is created inside NumberLerp, so findStatic can reach the private method. If its
     * type differs from stringSiteType, the NoSuchMethodException is cached through failure as
     * NoSuchMethodError.
     */
    private static java.lang.invoke.MethodHandle decryptHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(NumberLerp.class, "\u3048\u308b\u3081\u3052\u3059\u3070\u3044\u306e\u305e\u3064\u304e\u304d\u304e", stringSiteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }
}
