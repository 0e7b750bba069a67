/*
 * Packs, unpacks, blends and animates 32-bit ARGB colors for client-side rendering, with alpha in
 * bits 24 to 31 and red, green and blue in the bytes below it. Most color builders pass through
 * argb, which stores each packed value in a concurrent map keyed by the four raw components. Each
 * new entry is also queued in a delay queue, and one scheduled thread removes expired entries from
 * the map every second. Time-based helpers derive their phase from System.currentTimeMillis, so
 * the same arguments give a different color from one frame to the next. A small linking layer
 * resolves method handles once, keeps each handle or its failure in an atomic array, and uses them
 * to build the constructor's exception message.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Holds only static members; the private constructor throws, so the class is never instantiated.
 */
@Environment(EnvType.CLIENT)
public final class ColorMath {
    /**
     * Lifetime in milliseconds of a cached packed color, counted from the moment argb first
     * creates the entry.
     */
    private static final long ENTRY_TTL_MS = 60_000;
    /**
     * Relies on the equals and hashCode that Lombok generates for ColorKey; with identity
     * equality, no lookup would ever hit and every call would add an entry.
     */
    private static final ConcurrentHashMap<ColorKey, ExpiringEntry> CACHE = new ConcurrentHashMap<>();
    /**
     * Runs the once-a-second eviction task from the static block. Its default thread factory
     * creates a non-daemon thread, which keeps running until shutdown is called.
     */
    private static final ScheduledExecutorService CLEANER = Executors.newScheduledThreadPool(1);
    /**
     * A DelayQueue hands out an entry from poll only after its getDelay reaches zero, so the
     * eviction loop only ever sees entries whose TTL has passed.
     */
    private static final DelayQueue<ExpiringEntry> EXPIRY_QUEUE = new DelayQueue<>();

    /**
     * These constants already go through argb and the cache, so CACHE and EXPIRY_QUEUE must stay
     * declared above them; otherwise static initialization would reach null fields.
     */
    public static final int RED = ColorMath.rgb(255, 0, 0);
    public static final int GREEN = ColorMath.rgb(0, 255, 0);
    public static final int BLUE = ColorMath.rgb(0, 0, 255);
    public static final int YELLOW = ColorMath.rgb(255, 255, 0);
    public static final int WHITE = ColorMath.gray(255);
    public static final int BLACK = ColorMath.gray(0);

    /**
     * Each element XORs StringDecoder.keySeed() with zero twice, which leaves the seed unchanged.
     * Only index 0 is read, by えつすやずだちぼこばや.
     */
    private static int[] stringKeys = {0x00000000 ^ StringDecoder.keySeed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.keySeed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.keySeed() ^ 0x00000000,
            0x00000000 ^ StringDecoder.keySeed() ^ 0x00000000};

    /**
     * Interpolates each of the four channels separately through ScreenMath.lerpInt. Note that argb
     * takes alpha as its last argument.
     */
    public static int blend(int c1, int c2, float t) {
        int r = ScreenMath.lerpInt((c1 >> 16) & 0xFF, (c2 >> 16) & 0xFF, t);
        int g = ScreenMath.lerpInt((c1 >> 8) & 0xFF, (c2 >> 8) & 0xFF, t);
        int b = ScreenMath.lerpInt(c1 & 0xFF, c2 & 0xFF, t);
        int a = ScreenMath.lerpInt((c1 >> 24) & 0xFF, (c2 >> 24) & 0xFF, t);
        return ColorMath.argb(r, g, b, a);
    }


    /**
     * Replaces the top byte with alpha, after passing it through method_15340 with bounds 0 and
     * 255, and keeps the low 24 bits of color.
     */
    public static int withAlpha(int color, int alpha) {
        return (net.minecraft.class_3532.method_15340(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * intValue truncates toward zero, so lerpInt(0, 255, 0.5) gives 127.5, which becomes 127.
     */
    public static int lerpInt(int start,int end,double delta) {
        return lerp(start, end, (float)delta).intValue();
    }
    public static Double lerp(double start,double end,double delta) {
        return start+ (end-start)*delta;
    }

    /**
     * The unsigned shift needs no mask: 0x80FFFFFF gives 128. A signed shift would sign-extend to
     * a negative value.
     */
    public static int extractAlpha(int pixel) {
        return pixel>>>24;
    }

    public static int extractRed(int pixel) {
        return (pixel>>16)&255;
    }

    public static int extractGreen(int pixel) {
        return (pixel>>8)&255;
    }

    public static int extractBlue(int pixel) {
        return pixel&255;
    }
    /**
     * Subtracts percent as a flat amount from each channel, floored at 0, and forces alpha to 255.
     * For example, channels 100, 50 and 20 with percent 30 become 70, 20 and 0.
     */
    public static int darken(int color, int percent) {
        int r = Math.max(0, extractRed(color) - percent);
        int g = Math.max(0, extractGreen(color) - percent);
        int b = Math.max(0, extractBlue(color) - percent);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
    public static int identity(int color) {
        return color;
    }
    /**
     * The phase is whole totalMs periods since the epoch plus offsetMs, taken modulo 360. A
     * totalMs of zero throws ArithmeticException, and a negative offset can make the remainder
     * negative.
     */
    public static int rainbowHash(int totalMs,int offsetMs) {
        var millis = (int)((System.currentTimeMillis()/totalMs+offsetMs)%360);
        var degrees = millis%360.0;
        // Hues below one half are negated. HSBtoRGB uses only the fractional part of the hue after
        // taking its floor, so 90 degrees becomes -0.25 and is drawn like 0.75. The Color's
        // hashCode is its packed ARGB value, with alpha 255.
        return Color.getHSBColor(degrees/360.0 < 0.5 ? -(float)(degrees/360.0) : (float)(degrees/360.0),0.5f,1.0f).hashCode();
    }
    public static int pulse(float hz, int offsetMs, int colorA, int colorB) {
        // Time is in seconds times hz and is used as radians, so one full cycle lasts 2π/hz
        // seconds. For example, hz 1 gives a cycle of about 6.28 seconds.
        double time = (System.currentTimeMillis() + offsetMs) * 0.001 * hz;
        // Maps the sine from the range -1..1 to 0..1, so each channel stays between its values in
        // colorA and colorB. The result is built without going through argb and its cache.
        double wave = (Math.sin(time) + 1) / 2.0;
        int r = (int) (((colorA >> 16) & 0xFF) + (((colorB >> 16) & 0xFF) - ((colorA >> 16) & 0xFF)) * wave);
        int g = (int) (((colorA >> 8) & 0xFF) + (((colorB >> 8) & 0xFF) - ((colorA >> 8) & 0xFF)) * wave);
        int b = (int) ((colorA & 0xFF) + ((colorB & 0xFF) - (colorA & 0xFF)) * wave);
        int a = (int) (((colorA >> 24) & 0xFF) + (((colorB >> 24) & 0xFF) - ((colorA >> 24) & 0xFF)) * wave);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }


    public static int mix(int c1, int c2, float t) {
        // t is clamped first, so values outside 0..1 give exactly c1 or c2 rather than
        // extrapolating.
        t = clamp(t);

        int a1 = (c1 >> 24) & 0xFF;
        int r1 = (c1 >> 16) & 0xFF;
        int g1 = (c1 >> 8) & 0xFF;
        int b1 = c1 & 0xFF;

        int a2 = (c2 >> 24) & 0xFF;
        int r2 = (c2 >> 16) & 0xFF;
        int g2 = (c2 >> 8) & 0xFF;
        int b2 = c2 & 0xFF;

        int a = (int) (a1 + (a2 - a1) * t);
        int r = (int) (r1 + (r2 - r1) * t);
        int g = (int) (g1 + (g2 - g1) * t);
        int b = (int) (b1 + (b2 - b1) * t);

        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    private static float clamp(float value) {
        if (value < 0.0f) return 0.0f;
        if (value > 1.0f) return 1.0f;
        return value;
    }

    /**
     * Returns the channels in r, g, b, a order, with alpha last even though the input stores alpha
     * in its top byte.
     */
    public static float[] normalizeArgb(int argb) {
        float a = ((argb >> 24) & 0xFF) / 255.0f;
        float r = ((argb >> 16) & 0xFF) / 255.0f;
        float g = ((argb >> 8) & 0xFF) / 255.0f;
        float b = (argb & 0xFF) / 255.0f;
        return new float[] { r, g, b, a };
    }

    /**
     * Each channel is divided by 255 and then truncated, so an element is 1 only when its channel
     * is 255, and 0 otherwise. For example, 0xFF80FF00 gives {0, 1, 0, 1}.
     */
    public static int[] truncateArgb(int argb) {
        float a = ((argb >> 24) & 0xFF) / 255.0f;
        float r = ((argb >> 16) & 0xFF) / 255.0f;
        float g = ((argb >> 8) & 0xFF) / 255.0f;
        float b = (argb & 0xFF) / 255.0f;
        return new int[] { (int) r, (int) g, (int) b, (int) a };
    }
    public static int red(int argb) {
        return (argb >> 16) & 0xFF;
    }

    public static int green(int argb) {
        return (argb >> 8) & 0xFF;
    }

    public static int blue(int argb) {
        return argb & 0xFF;
    }

    public static int alpha(int argb) {
        return (argb >> 24) & 0xFF;
    }


    public static float redFloat(int argb) {
        return red(argb) / 255f;
    }

    public static float greenFloat(int argb) {
        return green(argb) / 255f;
    }

    public static float blueFloat(int argb) {
        return blue(argb) / 255f;
    }

    public static float alphaFloat(int argb) {
        return alpha(argb) / 255f;
    }


    /**
     * The order is red, green, blue, alpha, matching the argument order of argb, not the bit order
     * of the packed int.
     */
    public static int[] toArgbArray(int argb) {
        return new int[] {
                red(argb),
                green(argb),
                blue(argb),
                alpha(argb)
        };
    }

    public static int[] toRgbArray(int argb) {
        return new int[] {
                red(argb),
                green(argb),
                blue(argb)
        };
    }

    public static float[] toFloatArgbArray(int argb) {
        return new float[] {
                redFloat(argb),
                greenFloat(argb),
                blueFloat(argb),
                alphaFloat(argb)
        };
    }

    public static float[] toFloatRgbArray(int argb) {
        return new float[] {
                redFloat(argb),
                greenFloat(argb),
                blueFloat(argb)
        };
    }


    /**
     * Rounds each scaled value to the nearest integer, so 0.5 gives 127.5, which becomes 128.
     * Inputs outside 0..1 go to argb, which bounds them when it packs.
     */
    public static int argbFromFloats(float r, float g, float b, float a) {
        return ColorMath.argb(
                Math.round(r * 255),
                Math.round(g * 255),
                Math.round(b * 255),
                Math.round(a * 255)
        );
    }

    public static int withAlphaFloat(int r, int g, int b, float alpha) {
        return ColorMath.argb(r, g, b, Math.round(alpha * 255));
    }

    public static int rgbFromFloats(float r, float g, float b) {
        return argbFromFloats(r, g, b, 1f);
    }

    public static int grayWithAlpha(int value, int alpha) {
        return ColorMath.argb(value, value, value, alpha);
    }

    public static int grayWithAlphaFloat(int value, float alpha) {
        return grayWithAlpha(value, Math.round(alpha * 255));
    }

    public static int gray(int value) {
        return ColorMath.rgb(value, value, value);
    }


    public static int replaceAlpha(int argb, int newAlpha) {
        return ColorMath.argb(red(argb), green(argb), blue(argb), newAlpha);
    }

    public static int replaceAlphaFloat(int argb, float newAlpha) {
        return withAlphaFloat(red(argb), green(argb), blue(argb), newAlpha);
    }

    /**
     * A factor above 1 can push alpha past 255; argb then passes that value through method_15340
     * when packing.
     */
    public static int scaleAlpha(int argb, float factor) {
        return ColorMath.argb(red(argb), green(argb), blue(argb),
                Math.round(alpha(argb) * factor));
    }

    /**
     * First moves each color channel toward 128 by factor, then multiplies it by factor / 2; alpha
     * is kept. Red 255, green 0 and blue 0 with factor 0.5 become 192, 64 and 64, then 48, 16 and
     * 16. With factor 0 every channel becomes 0.
     */
    public static int mixWithGray(int argb, float factor) {
        int gray = 128;

        int r = red(argb);
        int g = green(argb);
        int b = blue(argb);
        int a = alpha(argb);

        r = Math.round(r + (gray - r) * factor);
        g = Math.round(g + (gray - g) * factor);
        b = Math.round(b + (gray - b) * factor);

        float brightnessFactor = factor / 2f;
        r = Math.round(r * brightnessFactor);
        g = Math.round(g * brightnessFactor);
        b = Math.round(b * brightnessFactor);

        return ColorMath.argb(r, g, b, a);
    }

    public static int scaleRgb(int argb, float factor) {
        return ColorMath.argb(
                Math.round(red(argb) * factor),
                Math.round(green(argb) * factor),
                Math.round(blue(argb) * factor),
                alpha(argb)
        );
    }


    /**
     * With factor 0, a nonzero channel divides to Infinity, which Math.round turns into
     * Integer.MAX_VALUE and the cap turns into 255. A zero channel gives NaN, which rounds to 0.
     */
    public static int unscaleRgb(int argb, float factor) {
        return ColorMath.argb(
                Math.min(255, Math.round(red(argb) / factor)),
                Math.min(255, Math.round(green(argb) / factor)),
                Math.min(255, Math.round(blue(argb) / factor)),
                alpha(argb)
        );
    }

    public static int interpolate(int colorA, int colorB, float ratio) {
        // Bounds the ratio with method_15363 between 0 and 1 before NumberLerp blends each
        // channel. intValue then drops the fractional part.
        ratio = class_3532.method_15363(ratio, 0f, 1f);
        return ColorMath.argb(
                NumberLerp.lerp(red(colorA), red(colorB), ratio).intValue(),
                NumberLerp.lerp(green(colorA), green(colorB), ratio).intValue(),
                NumberLerp.lerp(blue(colorA), blue(colorB), ratio).intValue(),
                NumberLerp.lerp(alpha(colorA), alpha(colorB), ratio).intValue()
        );
    }


    public static int midpoint(int colorA, int colorB) {
        return interpolate(colorA, colorB, 0.5f);
    }


    /**
     * Ratio i / (steps - 1) makes both ends exact: with steps 3 the ratios are 0, 0.5 and 1. A
     * steps value of 0 returns an empty array, and a negative one throws
     * NegativeArraySizeException.
     */
    public static int[] gradient(int from, int to, int steps) {
        int[] result = new int[steps];
        for (int i = 0; i < steps; i++) {
            float ratio = (float)i / (steps - 1);
            result[i] = interpolate(from, to, ratio);
        }
        return result;
    }

    public static int interpolateDouble(int colorA, int colorB, double ratio) {
        // The bounded ratio is cast to float and then widened back to double, so it keeps only
        // float precision.
        ratio = (float) class_3532.method_15350(ratio, 0.0, 1.0);
        return ColorMath.argb(
                NumberLerp.lerp(red(colorA), red(colorB), ratio).intValue(),
                NumberLerp.lerp(green(colorA), green(colorB), ratio).intValue(),
                NumberLerp.lerp(blue(colorA), blue(colorB), ratio).intValue(),
                NumberLerp.lerp(alpha(colorA), alpha(colorB), ratio).intValue()
        );
    }


    public static int cycleHue(
            int speedMs, int offsetMs,
            float saturation, float brightness, float alpha
    ) {
        // Advances one hue degree every speedMs milliseconds; HSBtoRGB gets the degree divided by
        // 360 as its hue. Alpha is then replaced by alpha * 255, rounded.
        int millis = (int)((System.currentTimeMillis() / speedMs + offsetMs) % 360);
        int hsv = Color.HSBtoRGB(millis / 360f, saturation, brightness);

        return ColorMath.argb(
                red(hsv), green(hsv), blue(hsv),
                Math.round(alpha * 255)
        );
    }

    public static int oscillate(
            int speedMs, int offsetMs, int colorA, int colorB
    ) {
        // t steps through 0..359, moving one step every speedMs milliseconds.
        int t = (int)((System.currentTimeMillis() / speedMs + offsetMs) % 360);
        // A triangle wave: t of 0 gives 0, 90 gives 0.5, 180 gives 1 and 270 gives 0.5 again. With
        // speedMs 10, a full round trip takes 3.6 seconds.
        float ratio = (t >= 180 ? 360 - t : t) / 180f;
        return interpolate(colorA, colorB, ratio);
    }

    public static int cyclingColor(int offset) {
        // Swings between baseColor and the same color with each RGB channel halved, at 10 ms per
        // step.
        return oscillate(10, offset, baseColor(), scaleRgb(baseColor(), 0.5f));
    }

    public static int baseColor() {
        return ColorUtils.getColor().getRGB();
    }


    public static int saturatedCycle(int colorA, int colorB, int offset, int speedMs) {
        int t = (int)((System.currentTimeMillis() / speedMs + offset) % 360);
        // Adding 180, dividing by 180 and subtracting 1 leaves the same triangle ratio as
        // oscillate: t of 90 gives 0.5.
        float ratio = ((t > 180 ? 360 - t : t) + 180) / 180f - 1f;
        ratio = class_3532.method_15363(ratio, 0f, 1f);

        int rgb = interpolateDouble(colorA, colorB, ratio);

        // 채도 강화
        float[] c = normalizeArgb(rgb);
        // Converts the blended color back to 0..255 integers for RGBtoHSB, which fills and returns
        // a new array because null is passed.
        float[] hsb = java.awt.Color.RGBtoHSB((int)(c[0]*255), (int)(c[1]*255), (int)(c[2]*255), null);
        hsb[1] *= 1.5f; // 채도 강화
        hsb[1] = Math.min(hsb[1], 1f);

        // HSBtoRGB always sets alpha to 255, so the interpolated alpha of colorA and colorB is
        // dropped.
        return java.awt.Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
    }

    public static int argb(int red, int green, int blue, int alpha) {
        // The key holds the raw, unbounded components, so argb(300, 0, 0, 255) and argb(255, 0, 0,
        // 255) are separate entries with the same packed color.
        ColorKey key = new ColorKey(red, green, blue, alpha);
        // The entry is offered to the expiry queue inside the mapping function, so each cached key
        // is queued once. After eviction, the next call creates and queues a fresh entry.
        ExpiringEntry entry = CACHE.computeIfAbsent(key, k -> {
            ExpiringEntry newEntry = new ExpiringEntry(k, packArgb(red, green, blue, alpha), ENTRY_TTL_MS);
            EXPIRY_QUEUE.offer(newEntry);
            return newEntry;
        });
        return entry.getColor();
    }
    public static int rgb(int red, int green, int blue) {
        return ColorMath.argb(red, green, blue, 255);
    }

    private static int packArgb(int red, int green, int blue, int alpha) {
        return (net.minecraft.class_3532.method_15340(alpha, 0, 255) << 24)
                | (net.minecraft.class_3532.method_15340(red, 0, 255) << 16)
                | (net.minecraft.class_3532.method_15340(green, 0, 255) << 8)
                | net.minecraft.class_3532.method_15340(blue, 0, 255);
    }
    private static String keyOf(int red, int green, int blue, int alpha) {
        return red + "," + green + "," + blue + "," + alpha;
    }

    /**
     * After this runs, nothing removes entries any more, so CACHE and EXPIRY_QUEUE keep growing
     * with every new component combination.
     */
    public static void shutdown() {
        CLEANER.shutdown();
    }

    static {
        // Starts immediately and reruns one second after each pass ends, so an entry may stay
        // cached up to about a second past its TTL.
        CLEANER.scheduleWithFixedDelay(() -> {
            ExpiringEntry entry = EXPIRY_QUEUE.poll();
            while (entry != null) {
                if (entry.isExpired()) {
                    // Removal goes by key; a new entry for the same key can only appear after this
                    // removal, because computeIfAbsent reuses the existing one.
                    CACHE.remove(entry.getKey());
                }
                entry = EXPIRY_QUEUE.poll();
            }
        }, 0, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private ColorMath() {
        // The exception message comes from linkedString(""), so creating an instance triggers the
        // handle lookups below.
        throw new UnsupportedOperationException(linkedString(""));
    }

    /**
     * Decodes s with StringDecoder, using stringKeys[0] and a second key derived from keySeed().
     * decoderHandle looks up a method with this (String)String type by name.
     */
    private static String えつすやずだちぼこばや(String s) {
        return StringDecoder.decode(s, stringKeys[0],
                0xd7fc64db ^ StringDecoder.keySeed() ^ 0xa8c56da5);
    }

    // Decodes the string through a call site bootstrapped from BootstrapHost, linked once and cached.
    private static String linkedString(String input) {
        // Slot 0 holds the linked call site. Once it is set, later calls skip linking and reuse
        // the stored site or rethrow the stored error.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // Calls the BootstrapHost method with a lookup, a name, the (String)String type
                // and the decoder handle. site rejects any result that is not a CallSite of
                // exactly that type.
                linked = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringMapperType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call shape to match (String)String exactly, which is why
            // the result is cast to String right at the call.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            // Rethrows any throwable, checked or not, without wrapping it.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle, or the LinkageError from a failed lookup.
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective exception is turned into the matching LinkageError, so every
                // failure is stored and later rethrown in one form.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameter order must match the arguments that linkedString passes to site: lookup,
        // name, method type and handle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringMapperType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decoderHandle() {
        // Slot 2 caches the handle of a static (String)String method of ColorMath found by name.
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2,
                        MethodHandles.lookup()
                        .findStatic(ColorMath.class,
                        "\u3048\u3064\u3059\u3084\u305a\u3060\u3061\u307c\u3053\u3070\u3084", stringMapperType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    @Environment(EnvType.CLIENT)
    private static class ExpiringEntry implements Delayed {
        private final ColorKey key;
        private final int color;
        private final long expirationTime;

        public ExpiringEntry(ColorKey key, int color, long ttlMillis) {
            this.key = key;
            this.color = color;
            this.expirationTime = System.currentTimeMillis() + ttlMillis;
        }

        @Override
        public long getDelay(java.util.concurrent.TimeUnit unit) {
            // Negative once expired, which is the signal DelayQueue uses to release the entry from
            // poll.
            long diff = expirationTime - System.currentTimeMillis();
            return unit.convert(diff, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            // Any other Delayed type compares as equal, so only ExpiringEntry instances are
            // ordered among themselves.
            if (other instanceof ExpiringEntry) {
                return Long.compare(this.expirationTime, ((ExpiringEntry) other).expirationTime);
            }
            return 0;
        }

        public boolean isExpired() {
            // Strictly greater, so an entry polled in the same millisecond it expires is left in
            // the map until a later pass.
            return System.currentTimeMillis() > expirationTime;
        }

        public ColorKey getKey() {
            return key;
        }

        public int getColor() {
            return color;
        }

        public long getExpirationTime() {
            return expirationTime;
        }
    }

    @Environment(EnvType.CLIENT)
    @Getter
    @EqualsAndHashCode
    private static class ColorKey {
        public final int red, green, blue, alpha;

        public ColorKey(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }
    }

    /**
     * Three slots of lazily stored results: 0 is the call site, 1 the bootstrap handle and 2 the
     * decoder handle. Each cell holds either a value or the error to rethrow.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(3);

        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // Only the first cell stored in a slot is kept. A thread that loses the race receives
            // the winner's cell, so every caller sees the same result.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * A stored failure is rethrown on every call, so a slot whose link failed never retries.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try { Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // args[2] is the expected MethodType; a call site with any other target type is
                // rejected before it is cached.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error thr) { throw thr;
            } catch (Throwable thr) { throw new BootstrapMethodError(thr); } }

        static Object constant(MethodHandle handle, Object... args) {
            try { if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(handle.invokeWithArguments(args)); } catch (Error thr) {
                throw thr;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is. Otherwise the error type follows the
            // exception: NoSuchMethodException becomes NoSuchMethodError, with the original
            // exception as its cause.
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at the call site, so checked throwables escape
         * undeclared. The return type lets callers write throw pass(x) even though this method
         * never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {throw (T) exception;}
    }
}
