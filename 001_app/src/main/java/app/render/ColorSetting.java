/*
 * Holds a color setting that reports either a rainbow color from ColorUtils or its own stored
 * color, and saves and loads the stored color as a JSON object. The object has one integer per
 * channel plus a packed RGB integer. The JSON key names are not literals: each key method calls
 * the target of a lazily linked call site. A bootstrap method in unnamed.BootstrapHost builds that
 * site from the handle of decrypt, which calls StringDecoder. Link results and link failures are
 * cached in the slots of Linkage.cells, and toJson and fromJson work on the stored base color
 * through super.getValue, so rainbow mode never reaches saved data.
 */
package app.render;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

import unnamed.StringDecoder;

public class ColorSetting
        extends ObservableProperty<Color> {


    /**
     * Defaults to true, so a setting built with the three-argument constructor starts in rainbow
     * mode.
     */
    private boolean rainbow = true;

    public ColorSetting(String name, String description, Color color) {
        super(name, description, color, SelectionMode.COLOR);
        // This constructor always calls withFixedCondition(false), while the four-argument one
        // does so only when rainbow is requested.
        withFixedCondition(false);
    }

    public ColorSetting(String name, String description, Color color, boolean isRainbow) {
        super(name, description, color, SelectionMode.COLOR);
        this.rainbow = isRainbow;
        if (isRainbow) {
            withFixedCondition(false);
        }
    }

    public boolean isRainbow() {
        return rainbow;
    }

    public void setRainbow(boolean rainbow) {
        this.rainbow = rainbow;
    }

    @Override
    public Color getValue() {
        // In rainbow mode the stored color is ignored for reads but is still kept, so switching
        // rainbow off brings it back unchanged.
        return rainbow ? ColorUtils.getColor(): super.getValue();
    }

    /**
     * Bypasses the rainbow override and returns exactly what setValue stored.
     */
    public Color getBaseValue() {
        return super.getValue();
    }

    @Override
    public JsonElement toJson() {
        // Serializes the stored color, not the rainbow one; a null stored value is written as
        // opaque white.
        Color source = super.getValue();
        if (source == null) {
            source = new Color(255, 255, 255, 255);
        }

        JsonObject root = new JsonObject();
        // Each key name is produced at call time by the matching key method, which passes the
        // empty string as the argument of its call site target.
        root.addProperty(writeRed(""), source.getRed());
        root.addProperty(writeGreen(""), source.getGreen());
        root.addProperty(writeBlue(""), source.getBlue());
        root.addProperty(writeAlpha(""), source.getAlpha());
        // getRGB packs alpha into the top byte, so opaque red (255, 0, 0, 255) is written as
        // 0xFFFF0000, that is -65536; fromJson prefers this field over the separate channels.
        root.addProperty(writeRgb(""), source.getRGB());
        return root;
    }

    @Override
    public void fromJson(JsonElement element) {
        // Null or non-object input leaves the current value untouched instead of throwing.
        if (element == null || !element.isJsonObject()) {
            return;
        }

        JsonObject root = element.getAsJsonObject();
        // Presence is tested with the key from hasRgb, while the value is fetched with the key
        // from readRgb.
        if (root.has(hasRgb(""))) {
            // The true flag keeps the alpha byte, so -65536 becomes red 255, green 0, blue 0,
            // alpha 255; no clamping is needed because each channel is masked to one byte.
            setValue(new Color(root.get(readRgb("")).getAsInt(), true));
            return;
        }

        // A channel missing from the JSON keeps its current stored value, so an object holding
        // only red changes only red.
        int r = root.has(hasRed("")) ? root.get(readRed("")).getAsInt() : super.getValue().getRed();
        int g = root.has(hasGreen("")) ? root.get(readGreen("")).getAsInt() : super.getValue().getGreen();
        int b = root.has(hasBlue("")) ? root.get(readBlue("")).getAsInt() : super.getValue().getBlue();
        int a = root.has(hasAlpha("")) ? root.get(readAlpha("")).getAsInt() : super.getValue().getAlpha();

        // Clamping keeps out-of-range numbers from making the Color constructor throw
        // IllegalArgumentException; for example red 300 becomes 255 and alpha -5 becomes 0.
        setValue(new Color(clamp(r), clamp(g), clamp(b), clamp(a)));
    }

    @Override
    public Color normalize(Color in) {
        // Maps null to the same opaque white that toJson uses as its fallback.
        return in == null ? new Color(255, 255, 255, 255) : in;
    }

    /**
     * Limits a channel to 0..255: below 0 gives 0, above 255 gives 255, anything else is returned
     * as is.
     */
    private int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * Each entry XORs two constants with StringDecoder.seed() once, at class initialization, so
     * the stored values depend on what seed() returns at that moment.
     */
    private static int[] keys = new int[]{
        0xdc866ad9 ^ StringDecoder.seed() ^ 0xbf7631f3,
        0x421c0399 ^ StringDecoder.seed() ^ 0x5011d35d,
        0x28c383b3 ^ StringDecoder.seed() ^ 0x3614e876,
        0x3b86aae5 ^ StringDecoder.seed() ^ 0x61e6b843
    };

    /**
     * The signature (String)String must match keyType, because keyHandle finds this method by that
     * exact type.
     */
    private static String decrypt(String paramString) {
        return StringDecoder.decodeString(paramString, keys[0], 0x2cf57c05 ^ StringDecoder.seed() ^ 0xb3d6ee89);
    }

    // Each key lookup below goes through a call site built once by the bootstrap method and cached.
    private static String writeRed(String str) {
        // Slot use in Linkage.cells: 0 is writeRed, 1 the bootstrap handle, 2 the decrypt handle,
        // and 3 to 16 the other key methods.
        Linkage linked = Linkage.cells.get(0);
        // Only a call that finds the slot empty links; later calls reuse the cached Linkage, or
        // rethrow its cached error.
        if (linked == null) {
            try {
                // The arguments after the bootstrap handle follow bootstrapType's order: lookup,
                // call site name, the expected (String)String type, and the decrypt handle.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                // Caching the failure makes every later call rethrow the same LinkageError through
                // get instead of trying to link again.
                linked = Linkage.keep(0, null, failed);
            }
        }
        try {
            // invokeExact needs the call shape to match the target type exactly; the String
            // argument and the String cast fit keyType, which site has already checked against the
            // target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            // Rethrows whatever the target threw, checked exceptions included, without wrapping
            // it.
            throw Linkage.pass(failed);
        }
    }

    private static String writeGreen(String str) {
        // Same linking pattern as writeRed, using slot 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(3, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String writeBlue(String str) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(4, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String writeAlpha(String str) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(5, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String writeRgb(String str) {
        // Slot 6 supplies the packed RGB key that toJson writes.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(6, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String hasRgb(String str) {
        // Slot 7 supplies the key fromJson uses to test whether a packed RGB value is present.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(7, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String readRgb(String str) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(8, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String hasRed(String str) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(9, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String readRed(String str) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(10, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String hasGreen(String str) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(11, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String readGreen(String str) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(12, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String hasBlue(String str) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(13, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String readBlue(String str) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(14, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String hasAlpha(String str) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(15, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    private static String readAlpha(String str) {
        // Slot 16 is the last one; the 17-slot array covers indices 0 to 16.
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        keyType(), keyHandle()), null);
            } catch (LinkageError failed) {
                linked = Linkage.keep(16, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable failed) {
            throw Linkage.pass(failed);
        }
    }

    // Caches linked call sites and handles per cell, including a failed link's error.
    private static final class Linkage {
        /**
         * Slots start as null, which the key methods read as not yet linked.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(17);
        /**
         * A stored Linkage carries either a value or an error; get uses the error first when it is
         * set.
         */
        final Object value; final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets only the first stored result win; a thread that loses
            // the race drops its own result and returns the winner's, so all threads share one
            // call site.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        /**
         * A cached failure is rethrown each time, so a slot that failed once keeps failing the
         * same way.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Calls the bootstrap with args in order; args[2] must be the expected MethodType of the
         * call site target.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                // Both checks throw runtime exceptions, which the catch below wraps in
                // BootstrapMethodError, while an Error from the bootstrap, such as a LinkageError,
                // passes through unchanged.
                if (!(made instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error passed) { throw passed; } catch (Throwable failed) { throw new BootstrapMethodError(failed); }
        }
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error passed) { throw passed; } catch (Throwable failed) { throw new BootstrapMethodError(failed); }
        }
        /**
         * The cast to T is erased, so any Throwable, checked or not, is thrown without being
         * declared; the method never returns, and its RuntimeException return type lets callers
         * write throw in front of it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable failed) throws T { throw (T) failed; }
        /**
         * Converts a reflective lookup failure into a LinkageError so it can be cached and
         * rethrown like a link failure; a cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException failed) {
            if (failed.getCause() instanceof LinkageError) return (LinkageError) failed.getCause();
            // Starts from IncompatibleClassChangeError and narrows by type, for example
            // NoSuchMethodException becomes NoSuchMethodError and IllegalAccessException becomes
            // IllegalAccessError.
            LinkageError error = new IncompatibleClassChangeError(failed.getMessage());
            if (failed instanceof IllegalAccessException) error = new IllegalAccessError(failed.getMessage());
            if (failed instanceof NoSuchMethodException) error = new NoSuchMethodError(failed.getMessage());
            if (failed instanceof NoSuchFieldException) error = new NoSuchFieldError(failed.getMessage());
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(failed.getCause() == null ? failed : failed.getCause());
            return error;
        }
    }

    /**
     * Resolves the bootstrap method once into slot 1; every key method depends on it, so a failure
     * here surfaces in each of them.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            // findStatic needs the name and the exact bootstrapType shape; if either does not
            // match, the failure is stored through Linkage.failure.
            try { linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(unnamed.BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null); }
            catch (ReflectiveOperationException failed) { linked = Linkage.keep(1, null, Linkage.failure(failed)); }
            catch (LinkageError failed) { linked = Linkage.keep(1, null, failed); }
        }
        // get either returns the cached handle or throws the error cached when resolution failed.
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * Describes a static (Lookup, String, MethodType, MethodHandle) method returning CallSite, the
     * standard bootstrap leading arguments plus one MethodHandle.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] shape = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class};
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, shape);
    }

    /**
     * The type (String)String is used both to find decrypt and as the required type of each call
     * site target.
     */
    private static java.lang.invoke.MethodType keyType() {
        Class<?>[] shape = {String.class}; Class<?> result = String.class;
        return java.lang.invoke.MethodType.methodType(result, shape);
    }

    /**
     * Resolves decrypt once into slot 2, caching a failed lookup the same way bootstrapHandle
     * does.
     */
    private static java.lang.invoke.MethodHandle keyHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            // The lookup is created inside this class, so it has access to the private decrypt
            // method.
            try { linked = Linkage.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(app.render.ColorSetting.class, "decrypt", keyType()), null); }
            catch (ReflectiveOperationException failed) { linked = Linkage.keep(2, null, Linkage.failure(failed)); }
            catch (LinkageError failed) { linked = Linkage.keep(2, null, failed); }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }
}
