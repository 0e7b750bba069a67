/*
 * Packs, unpacks, blends and generates int ARGB colors for rendering, and several builders
 * (withAlpha, rgb, argb, interpolateColor, tintColor) go through cachedArgb, which keeps one entry
 * per channel tuple in a concurrent map. Each new entry is also put in a delay queue; a one-thread
 * scheduled cleaner started in the static initializer polls that queue every second and removes
 * due entries from the map. The private constructor throws with a message got through a lazily
 * linked CallSite: bootstrapHandle finds a static method on BootstrapHost, messageHandle points at
 * decode, and CallSiteLinker stores each result or linkage error in a three-slot atomic array.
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

import net.minecraft.class_3532;
import net.minecraft.class_9848;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class ColorUtil6 {
   /**
    * Built once from opaque java.awt.Color values, so the top byte is 0xFF; GREEN is 0xFF40FF40.
    */
   public static final int GREEN = new Color(64, 255, 64).getRGB();
   public static final int YELLOW = new Color(255, 255, 64).getRGB();
   public static final int ORANGE = new Color(255, 128, 32).getRGB();
   public static final int RED = new Color(255, 64, 64).getRGB();
   
   /**
    * Unlike the constants above, these build a new Color on every call; purple packs to
    * 0xFF5B3FD4.
    */
   public static int getPurple() {
      return new Color(91, 63, 212, 255).getRGB();
   }
   public static int getDarkGray() {
      return new Color(26, 26, 26, 255).getRGB();
   }
   public static int getWhite() {
      return new Color(255, 255, 255, 255).getRGB();
   }
   public static int getSoftPurple() {
      return new Color(130, 100, 210, 255).getRGB();
   }




    /**
     * Red sits in bits 16 to 23; the mask drops the sign bits that the arithmetic shift copies in,
     * so 0xFF5B3FD4 gives 0x5B, which is 91.
     */
    public static int getRed(int color) {
        return (color >> 16) & 0xFF;
    }

    public static int getGreen(int color) {
        return (color >> 8) & 0xFF;
    }

    public static int getBlue(int color) {
        return color & 0xFF;
    }

    /**
     * Without the mask an opaque color would give -1 here, because >> copies the sign bit down.
     */
    public static int getAlpha(int color) {
        return (color >> 24) & 0xFF;
    }

    /**
     * Maps 0..255 onto 0..1, so a channel of 128 gives about 0.502.
     */
    public static float getRedFraction(int color) {
        return getRed(color) / 255f;
    }

    public static float getGreenFraction(int color) {
        return getGreen(color) / 255f;
    }

    public static float getBlueFraction(int color) {
        return getBlue(color) / 255f;
    }

    public static float getAlphaFraction(int color) {
        return getAlpha(color) / 255f;
    }

    public static int[] getRgbComponents(int color) {
        return new int[]{getRed(color), getGreen(color), getBlue(color)};
    }

    /**
     * Keeps the RGB bytes and replaces alpha; the new value goes through cachedArgb, so the alpha
     * is passed to clampArgb with bounds 0 and 255 rather than masked.
     */
    public static int withAlpha(int color, int alpha) {
        return ColorUtil6.cachedArgb(ColorUtil6.getRed(color), ColorUtil6.getGreen(color), ColorUtil6.getBlue(color), alpha);
    }

    /**
     * Rounds, not truncates: 0.5 gives 127.5, which becomes 128.
     */
    public static int withAlphaFraction(int color, float alpha) {
        return ColorUtil6.withAlpha(color, Math.round(alpha * 255));
    }

    public static int grayRgb(int gray) {
        return ColorUtil6.rgb(gray, gray, gray);
    }

    public static int scaleBrightness(int color, float factor) {
        // The first component read from color is scaled by factor/255 and the other three pass
        // through, so factor 255 keeps it and 127.5 halves it.
        return class_9848.method_61324((int)((float)class_9848.method_61320(color) * (factor / 255.0f)), class_9848.method_61327(color), class_9848.method_61329(color), class_9848.method_61331(color));
    }
    public static int getRainbowHue(int speed, int index) {
        // A speed of 0 throws ArithmeticException. With 1000000 ms, speed 10 and index 2 the sum
        // is 100002, and 100002 % 360 is 282.
        return (int)((System.currentTimeMillis() / (long)speed + (long)index) % 360L);
    }
    public static int setAlpha(int rgb, int alpha) {
        // The alpha is clamped to 0..255 before the shift and the rgb is cut to its low 24 bits,
        // so alpha -5 becomes 0.
        return Math.clamp(alpha, 0, 255) << 24 | rgb & 16777215;
    }

    public static int rainbowColor(int speed, int index, float saturation, float brightness, float alpha) {
        // The index adds 90 degrees more on top of the shift it already gave the hue: with hue 282
        // and index 2, 282 + 180 = 462, 462 % 360 = 102, and 102/360 is about 0.283.
        int color = Color.HSBtoRGB(((float)ColorUtil6.getRainbowHue(speed, index) + (float)index * 90.0f) % 360.0f / 360.0f, Math.clamp(saturation, 0.0f, 1.0f), Math.clamp(brightness, 0.0f, 1.0f));
        // Truncates, so alpha 0.5 gives 127, where withAlphaFraction gives 128.
        return ColorUtil6.setAlpha(color, Math.max(0, Math.min(255, (int)(alpha * 255.0f))));
    }
    public static int parseHexColor(String hex) {
        // Skips the first character and reads the rest as hex with alpha forced to 255, so
        // "#FF8000" gives 0xFFFF8000; an empty string or non-hex digits throw, and so does any
        // value above 7FFFFFFF.
        return ColorUtil6.packArgb(Integer.parseInt(hex.substring(1), 16), 255);
    }

    public static int packArgb(int rgb24, int a8) {
        // Only the low eight bits of a8 survive the shift to the top byte.
        return rgb24 & 16777215 | a8 << 24;
    }

    public static int blend(int c1, int c2, float ratio) {
        // With ratio clamped, 0 gives c1 and 1 gives c2 exactly.
        ratio = Math.min(1.0f, Math.max(0.0f, ratio));
        int red1 = ColorUtil6.getRedChannel(c1);
        int green1 = ColorUtil6.getGreenChannel(c1);
        int blue1 = ColorUtil6.getBlueChannel(c1);
        int alpha1 = ColorUtil6.getAlphaChannel(c1);
        int red2 = ColorUtil6.getRedChannel(c2);
        int green2 = ColorUtil6.getGreenChannel(c2);
        int blue2 = ColorUtil6.getBlueChannel(c2);
        int alpha2 = ColorUtil6.getAlphaChannel(c2);
        // Each channel is truncated, so going from 0 to 255 at ratio 0.5 gives 127.5, then 127.
        int newRed = ColorUtil6.lerpChannel(red1, red2, ratio);
        int newGreen = ColorUtil6.lerpChannel(green1, green2, ratio);
        int newBlue = ColorUtil6.lerpChannel(blue1, blue2, ratio);
        int newAlpha = ColorUtil6.lerpChannel(alpha1, alpha2, ratio);
        // Packed directly, not through the cache; a clamped ratio keeps each result between its
        // two in-range inputs.
        return newAlpha << 24 | newRed << 16 | newGreen << 8 | newBlue;
    }

    public static Double lerp(double a, double b, double t) {
        // Returns a boxed Double, which lerpChannel unboxes with intValue.
        return a + t * (b - a);
    }

    public static int lerpChannel(int from, int to, double factor) {
        // factor is narrowed to float before the lerp.
        return lerp(from, to, (float)factor).intValue();
    }

    /**
     * Same shift-and-mask as getRed; blend uses these four.
     */
    public static int getRedChannel(int rgb) {
        return rgb >> 16 & 255;
    }

    public static int getGreenChannel(int rgb) {
        return rgb >> 8 & 255;
    }

    public static int getBlueChannel(int rgb) {
        return rgb & 255;
    }

    public static int getAlphaChannel(int rgb) {
        return rgb >> 24 & 255;
    }

    public static int interpolateColor(int color1, int color2, float amount) {
        // The amount is passed with bounds 0 and 1, then each of the four channels goes through
        // class_3532.method_48781 and the result goes through cachedArgb.
        amount = class_3532.method_15363(amount, 0.0f, 1.0f);
        return ColorUtil6.cachedArgb(class_3532.method_48781(amount, ColorUtil6.getRed(color1), ColorUtil6.getRed(color2)), class_3532.method_48781(amount, ColorUtil6.getGreen(color1), ColorUtil6.getGreen(color2)), class_3532.method_48781(amount, ColorUtil6.getBlue(color1), ColorUtil6.getBlue(color2)), class_3532.method_48781(amount, ColorUtil6.getAlpha(color1), ColorUtil6.getAlpha(color2)));
    }

    public static int tintColor(int color, float percentage, float opacity) {
        // Red is kept; green and blue are divided by percentage and capped at 255, so green 100
        // gives 200 at 0.5 and 255 at 0.25. Alpha is multiplied by opacity. A percentage of 0
        // gives 255 for a non-zero channel, and 0 for a zero channel through NaN.
        return ColorUtil6.cachedArgb(ColorUtil6.getRed(color), Math.min(255, Math.round((float)ColorUtil6.getGreen(color) / percentage)), Math.min(255, Math.round((float)ColorUtil6.getBlue(color) / percentage)), Math.round((float)ColorUtil6.getAlpha(color) * opacity));
    }

    public static int argb(int red, int green, int blue, int alpha) {
        return ColorUtil6.cachedArgb(red, green, blue, alpha);
    }

    public static int[] gradient(int start, int end, int count) {
        // count 0 gives an empty array and a negative count throws. For count 3 the ratios are 0,
        // 0.5 and 1.
        int[] colors = new int[count];
        for (int i = 0; i < count; ++i) {
            colors[i] = ColorUtil6.interpolateColor(start, end, (float)i / (float)(count - 1));
        }
        return colors;
    }

    public static float[] toFloatArray(int argb) {
        // Order is red, green, blue, then alpha last, each in 0..1.
        return new float[]{(float)(argb >> 16 & 255) / 255.0f, (float)(argb >> 8 & 255) / 255.0f, (float)(argb & 255) / 255.0f, (float)(argb >> 24 & 255) / 255.0f};
    }

    public static int mixColors(int firstColor, int secondColor, float ratio) {
        float[] color1 = ColorUtil6.toFloatArray(firstColor);
        float[] color2 = ColorUtil6.toFloatArray(secondColor);
        // Channels are scaled back to 0..255, interpolated through Interpolator2, truncated by the
        // int cast, and sent through argb and so through the cache.
        return ColorUtil6.argb((int)Interpolator2.interpolate(color1[0] * 255.0f, color2[0] * 255.0f, ratio), (int)Interpolator2.interpolate(color1[1] * 255.0f, color2[1] * 255.0f, ratio), (int)Interpolator2.interpolate(color1[2] * 255.0f, color2[2] * 255.0f, ratio), (int)Interpolator2.interpolate(color1[3] * 255.0f, color2[3] * 255.0f, ratio));
    }

    public static int cachedArgb(int r, int g, int b, int a) {
        // The key holds the raw inputs before clampArgb, so (300,0,0,255) and (255,0,0,255) are
        // separate entries. computeIfAbsent makes one entry per key, and only a new entry goes
        // into the expiry queue. Once the cleaner removes an entry, the next call builds a fresh
        // one with a new 60 second lifetime.
        ColorKey key = new ColorKey(r, g, b, a);
        ExpiringColor entry = CACHE.computeIfAbsent(key, k -> {
            ExpiringColor newEntry = new ExpiringColor(k, ColorUtil6.clampArgb(r, g, b, a), EXPIRY_MILLIS);
            EXPIRY_QUEUE.offer(newEntry);
            return newEntry;
        });
        return entry.getColor();
    }

    public static int rgb(int r, int g, int b) {
        return ColorUtil6.cachedArgb(r, g, b, 255);
    }

    private static int clampArgb(int r, int g, int b, int a) {
        // Each channel is passed with bounds 0 and 255, then packed from the high byte down as
        // alpha, red, green, blue.
        return class_3532.method_15340(a, 0, 255) << 24 | class_3532.method_15340(r, 0, 255) << 16 | class_3532.method_15340(g, 0, 255) << 8 | class_3532.method_15340(b, 0, 255);
    }

    private static String formatKey(int r, int g, int b, int a) {
        // Joins the channels with commas, e.g. "1,2,3,4".
        return r + "," + g + "," + b + "," + a;
    }

    private ColorUtil6() {
        // Blocks instances; the message comes from linkedMessage, which can itself throw a stored
        // linkage error first.
        throw new UnsupportedOperationException(ColorUtil6.linkedMessage(""));
    }

    /**
     * Lifetime of each cache entry, set when the entry is created.
     */
    private static final long EXPIRY_MILLIS = 60000L;
    private static final ConcurrentHashMap<ColorKey, ExpiringColor> CACHE = new ConcurrentHashMap();
    private static final ScheduledExecutorService CLEANER = Executors.newScheduledThreadPool(1);
    /**
     * Ordered by expiration time; poll returns an entry only once its delay has run out.
     */
    private static final DelayQueue<ExpiringColor> EXPIRY_QUEUE = new DelayQueue();
    /**
     * Each element calls StringDecoder.nextKey, so these calls happen in declaration order while
     * the class initializes.
     */
    private static int[] DECODE_KEYS = new int[]{0x531920a6 ^ StringDecoder.nextKey() ^ 0x24b86531, 0xcc710ede ^ StringDecoder.nextKey() ^ 0xa518552c, 0x5fc06f06 ^ StringDecoder.nextKey() ^ 0xdf79a6d8, 0xe532cfb1 ^ StringDecoder.nextKey() ^ 0x238223ad};

    static {
        // Every second, drop cached colors whose lifetime has run out
        CLEANER.scheduleWithFixedDelay(() -> {
            // poll returns null as soon as no entry is due, so each run drains only the entries
            // that are due.
            for (ExpiringColor expired = EXPIRY_QUEUE.poll(); expired != null; expired = EXPIRY_QUEUE.poll()) {
                if (expired.isExpired()) {
                    // Removed by key; a later cachedArgb call for the same channels builds a new
                    // entry.
                    CACHE.remove(expired.getKey());
                }
            }
        }, 0L, 1L, TimeUnit.SECONDS);
    }

    private static String decode(String string) {
        // messageHandle points at this method, so it is the method handle given to the bootstrap
        // as its last argument.
        return StringDecoder.decodeString(string, ColorUtil6.DECODE_KEYS[0], 0x6ef54362 ^ StringDecoder.nextKey() ^ 0x4075039b);
    }

    public static String toDecimalString(int color) {
        // Signed decimal, so opaque white 0xFFFFFFFF gives "-1".
        return "" + color + "";
    }

    // Resolves the message through a lazily linked call site bootstrapped by BootstrapHost
    private static String linkedMessage(String text) {
        // Slot 0 holds the linked CallSite. Because keep uses compareAndSet, threads racing on the
        // first call all end up with the first stored result. A LinkageError is stored as well,
        // and get rethrows it on every later call.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets a lookup, a name, the (String)String type and the decode
                // handle; site checks that the returned target has that type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", messageType(), messageHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String shape, which the String argument and the
            // cast give.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(text);
        }
        catch (Throwable thrown) {
            // pass rethrows any failure unchanged, checked ones included, without wrapping.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the static method looked up on BootstrapHost with the CallSite-returning
        // type from bootstrapType.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // failure turns the reflective exception into a LinkageError so it can be stored
                // and rethrown.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the lookup, name, type and handle given to the bootstrap in linkedMessage.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = new Class<?>[]{String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle messageHandle() {
        // Slot 2 holds a handle to the private decode, reachable because the lookup is made inside
        // this class.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ColorUtil6.class, "decode", messageType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Map key that compares and hashes by all four raw channel values.
     */
    private static class ColorKey {
        public final int red;
        public final int green;
        public final int blue;
        public final int alpha;

        public int getRed() {
            return this.red;
        }

        public int getGreen() {
            return this.green;
        }

        public int getBlue() {
            return this.blue;
        }

        public int getAlpha() {
            return this.alpha;
        }

        public ColorKey(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof ColorKey)) {
                return false;
            }
            ColorKey other = (ColorKey)o;
            // Lets a subclass refuse equality so equals stays symmetric.
            if (!other.canEqual(this)) {
                return false;
            }
            if (this.getRed() != other.getRed()) {
                return false;
            }
            if (this.getGreen() != other.getGreen()) {
                return false;
            }
            if (this.getBlue() != other.getBlue()) {
                return false;
            }
            return this.getAlpha() == other.getAlpha();
        }

        public boolean canEqual(Object other) {
            return other instanceof ColorKey;
        }

        @Override
        public int hashCode() {
            // For (1,2,3,4): 60, then 3542, then 208981, then 12329883.
            int PRIME = 59;
            int result = 1;
            result = result * 59 + this.getRed();
            result = result * 59 + this.getGreen();
            result = result * 59 + this.getBlue();
            result = result * 59 + this.getAlpha();
            return result;
        }
    }

    /**
     * Queue and map entry whose expiration is fixed at construction as creation time plus the
     * given delay.
     */
    private static class ExpiringColor
    implements Delayed {
        private final ColorKey key;
        private final int color;
        private final long expirationTime;

        public ExpiringColor(ColorKey key, int color, long expirationDelayMillis) {
            this.key = key;
            this.color = color;
            this.expirationTime = System.currentTimeMillis() + expirationDelayMillis;
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // Remaining lifetime, zero or negative once it has passed; DelayQueue releases the
            // entry only then.
            return unit.convert(this.expirationTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            // Earliest expiry first; any other Delayed compares as equal.
            return other instanceof ExpiringColor ? Long.compare(this.expirationTime, ((ExpiringColor)other).expirationTime) : 0;
        }

        public boolean isExpired() {
            // Strict comparison, so at the exact expiration millisecond this is still false.
            return System.currentTimeMillis() > this.expirationTime;
        }

        public ColorKey getKey() {
            return this.key;
        }

        public int getColor() {
            return this.color;
        }

        public long getExpirationTime() {
            return this.expirationTime;
        }
    }

    /**
     * Write-once cells that remember either a linked value or the LinkageError met while linking
     * it.
     */
    private static final class CallSiteLinker {
        /**
         * Slot 0 is the call site, slot 1 the bootstrap handle, slot 2 the decode handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(3);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            // The first writer wins; later values are dropped and the stored cell is returned.
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        Object get() {
            // A stored error is thrown again on each call, so a failed link stays failed.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                // arguments[2] is the expected MethodType, checked against the returned site's
                // target. A bad result or type is wrapped in BootstrapMethodError; Errors pass
                // through.
                Object result = bootstrapMethod.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite)result;
                if (!cs.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                // Requires a Lookup first parameter and at least two parameters before calling.
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>)arguments[2];
                Object result = bootstrapMethod.invokeWithArguments(arguments);
                // The identity handle for the requested Class casts the result, so a wrong type
                // ends up wrapped in BootstrapMethodError.
                return MethodHandles.identity(type).invoke(result);
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is; otherwise illegal access, missing method
            // and missing field map to their Error forms, anything else becomes
            // IncompatibleClassChangeError, and the cause is attached.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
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

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The unchecked cast to T is erased, so any throwable propagates as it is; the return
            // type lets callers write throw pass(t).
            throw (T) throwable;
        }
    }

}
