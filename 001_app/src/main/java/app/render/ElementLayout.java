/*
 * Places a rectangle of a given size beside an anchor point on the screen, keeps it inside padded
 * edges and returns its top-left corner as a Vec2. layout first cleans up the screen size, element
 * size, scale and anchor. solveX and solveY then each try the side after the anchor, then the side
 * before it, then a position centred on the anchor clamped into bounds. The bounds come from
 * computeMinBound and computeMaxBoundX/Y, which undo a scale about the screen midpoint. Bad
 * constructor arguments and non-finite Vec2 coordinates throw IllegalArgumentException, whose
 * messages come from call sites that are linked on first use and cached in Linkage cells.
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

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public final class ElementLayout {

    /**
     * Scales at or below this value are replaced by 1 in sanitizeScale.
     */
    private static final float EPSILON = 0.001F;

    /**
     * Padding is the minimum gap kept from each screen edge. The spacing fields are the gap
     * between the anchor and the nearer edge of the element.
     */
    private final float padding;
    private final float spacingX;
    private final float spacingY;

    /**
     * NaN, infinite and negative values are rejected, and zero is accepted. Each failure builds
     * its message through its own linked call site before the exception is thrown.
     */
    public ElementLayout(float padding, float spacingX, float spacingY) {
        if (!Float.isFinite(padding) || padding < 0F) {
            throw new IllegalArgumentException(invalidPaddingMessage(""));
        }
        if (!Float.isFinite(spacingX) || spacingX < 0F) {
            throw new IllegalArgumentException(invalidSpacingXMessage(""));
        }
        if (!Float.isFinite(spacingY) || spacingY < 0F) {
            throw new IllegalArgumentException(invalidSpacingYMessage(""));
        }
        this.padding = padding;
        this.spacingX = spacingX;
        this.spacingY = spacingY;
    }

    public Vec2 layoutWithDefaultScale(double anchorX, double anchorY,
                                       float elementWidth, float elementHeight,
                                       int screenWidth, int screenHeight) {
        // Calls layout with scale 1, so the bounds are the plain padded screen edges.
        return layout(anchorX, anchorY, elementWidth, elementHeight, screenWidth, screenHeight, 1F);
    }

    public Vec2 layout(double anchorX, double anchorY,
                       float elementWidth, float elementHeight,
                       int screenWidth, int screenHeight, float scale) {
        // Screen sizes are forced to at least 1. A zero or negative size from the caller still
        // gives a usable span.
        float width = Math.max(1, screenWidth);
        float height = Math.max(1, screenHeight);

        // Negative element sizes become 0 and are then placed as a point.
        float safeWidth = Math.max(0F, elementWidth);
        float safeHeight = Math.max(0F, elementHeight);
        float safeScale = sanitizeScale(scale);

        // A NaN or infinite anchor falls back to the middle of that axis. Any other anchor is
        // clamped into the padded span.
        float resolvedAnchorX = toClampedFloat(anchorX, width);
        float resolvedAnchorY = toClampedFloat(anchorY, height);

        float offsetX = solveX(resolvedAnchorX, safeWidth, width, safeScale);
        float offsetY = solveY(resolvedAnchorY, safeHeight, height, safeScale);

        return new Vec2(offsetX, offsetY);
    }

    /**
     * Worked example: screen 200, padding 4, spacingX 8, width 50, scale 1. That gives minBound 4
     * and maxBound 146. With anchor 150, the right side starts at 158, which is above 146 and
     * fails. The left side starts at 150 - 8 - 50 = 92, which fits and is returned.
     */
    private float solveX(float anchorX, float elementWidth, float screenWidth, float scale) {
        float anchor = clamp(anchorX, padding, Math.max(padding, screenWidth - padding));
        float minBound = computeMinBound(screenWidth, padding, scale);
        float maxBound = computeMaxBoundX(elementWidth, screenWidth, padding, scale);

        // When the bounds cross, the element is centred on the screen instead. If the element is
        // wider than the padded screen, the upper limit becomes padding, so the result is padding.
        if (maxBound < minBound) {
            float centered = screenWidth * 0.5F - elementWidth * 0.5F;
            return clamp(centered, padding, Math.max(padding, screenWidth - padding - elementWidth));
        }

        // The element's left edge sits spacingX past the anchor. This side is tried first.
        float right = anchor + spacingX;
        if (right >= minBound && right <= maxBound) {
            return right;
        }

        float left = anchor - spacingX - elementWidth;
        if (left >= minBound && left <= maxBound) {
            return left;
        }

        // When neither side fits, the element is centred on the anchor and pushed inside the
        // bounds.
        float preferred = anchor - elementWidth * 0.5F;
        return clamp(preferred, minBound, maxBound);
    }

    /**
     * Same steps as solveX on the vertical axis. Below the anchor is tried first, then above, then
     * centred on the anchor.
     */
    private float solveY(float anchorY, float elementHeight, float screenHeight, float scale) {
        float anchor = clamp(anchorY, padding, Math.max(padding, screenHeight - padding));
        float minBound = computeMinBound(screenHeight, padding, scale);
        float maxBound = computeMaxBoundY(elementHeight, screenHeight, padding, scale);

        if (maxBound < minBound) {
            float centered = screenHeight * 0.5F - elementHeight * 0.5F;
            return clamp(centered, padding, Math.max(padding, screenHeight - padding - elementHeight));
        }

        float below = anchor + spacingY;
        if (below >= minBound && below <= maxBound) {
            return below;
        }

        float above = anchor - spacingY - elementHeight;
        if (above >= minBound && above <= maxBound) {
            return above;
        }

        float preferred = anchor - elementHeight * 0.5F;
        return clamp(preferred, minBound, maxBound);
    }

    /**
     * Inverts a scale s about the midpoint, where screen position p maps to half + (p - half)/s.
     * With screen 200, padding 4 and scale 2, this gives 100 - 96/2 = 52, so the usable range
     * narrows as the scale grows.
     */
    private float computeMinBound(float size, float padding, float scale) {
        float safeScale = sanitizeScale(scale);
        if (!Float.isFinite(safeScale) || safeScale <= EPSILON) {
            return padding;
        }
        float half = size * 0.5F;
        return half + (padding - half) / safeScale;
    }

    /**
     * Same mapping for the far edge, minus the unscaled element width. With screen 200, padding 4,
     * width 50 and scale 2, this gives 100 + 96/2 - 50 = 98.
     */
    private float computeMaxBoundX(float elementWidth, float screenWidth, float padding, float scale) {
        float safeScale = sanitizeScale(scale);
        if (!Float.isFinite(safeScale) || safeScale <= EPSILON) {
            return screenWidth - padding - elementWidth;
        }
        float half = screenWidth * 0.5F;
        return half + (screenWidth - padding - half) / safeScale - elementWidth;
    }

    private float computeMaxBoundY(float elementHeight, float screenHeight, float padding, float scale) {
        float safeScale = sanitizeScale(scale);
        if (!Float.isFinite(safeScale) || safeScale <= EPSILON) {
            return screenHeight - padding - elementHeight;
        }
        float half = screenHeight * 0.5F;
        return half + (screenHeight - padding - half) / safeScale - elementHeight;
    }

    /**
     * NaN from toFloatSafe marks a non-finite input, which is replaced by the middle of the span.
     */
    private float toClampedFloat(double value, float screenSpan) {
        float raw = toFloatSafe(value);
        if (Float.isNaN(raw)) {
            return screenSpan * 0.5F;
        }
        return clamp(raw, padding, Math.max(padding, screenSpan - padding));
    }

    /**
     * Finite doubles outside the float range saturate to ±Float.MAX_VALUE instead of becoming
     * infinite when cast.
     */
    private static float toFloatSafe(double value) {
        if (!Double.isFinite(value)) {
            return Float.NaN;
        }
        if (value > Float.MAX_VALUE) {
            return Float.MAX_VALUE;
        }
        if (value < -Float.MAX_VALUE) {
            return -Float.MAX_VALUE;
        }
        return (float) value;
    }

    /**
     * Non-finite or near-zero scales become 1, so later divisions by the scale stay finite.
     */
    private static float sanitizeScale(float scale) {
        if (!Float.isFinite(scale)) {
            return 1F;
        }
        if (scale <= EPSILON) {
            return 1F;
        }
        return scale;
    }

    /**
     * A NaN value fails both comparisons and is returned unchanged.
     */
    private static float clamp(float value, float min, float max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /**
     * Top-left position produced by layout. The compact constructor rejects NaN and infinite
     * components.
     */
    @Environment(EnvType.CLIENT)
    public record Vec2(float x, float y) {
        /**
         * Each entry mixes two constants with StringDecoder.keySeed() when the class initialises.
         * Only keys[0] is read in this record.
         */
        private static int[] keys = {
                0x18ec1399 ^ StringDecoder.keySeed() ^ 0x9ad74c40,
                0x56035887 ^ StringDecoder.keySeed() ^ 0xace14f6,
                0x4a764496 ^ StringDecoder.keySeed() ^ 0xafcdce0d,
                0x6b6ed108 ^ StringDecoder.keySeed() ^ 0x706a9634
        };

        public Vec2 {
            if (!Float.isFinite(x) || !Float.isFinite(y)) {
                throw new IllegalArgumentException(invalidPointMessage("")); }
        }

        // Looked up by name through pointDecoderHandle.
        private static String あべのすをしぎのむいど(String str) {
            // Passes str to StringDecoder.decodeString with keys[0] and a second value also
            // derived from keySeed().
            return StringDecoder.decodeString(str, keys[0], 0x9a25a134 ^ StringDecoder.keySeed() ^ 0x976267e5);
        }

        // Links the call site once, then invokes it to obtain the message.
        private static String invalidPointMessage(String str) {
            // Cell 5 holds the call site for this message. The first caller builds it from the
            // bootstrap handle in cell 6, a fresh lookup, the name string, the (String)String type
            // and the decoder handle in cell 7. If linking fails, the LinkageError is cached in
            // the cell, so every later call rethrows that same error.
            Linkage linked = Linkage.cells.get(5);
            if (linked == null) {
                try {
                    linked = Linkage.keep(5,
                            Linkage.site(pointBootstrapHandle(), MethodHandles.lookup(),
                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                            pointDecoderType(), pointDecoderHandle()), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(5, null, error);
                }
            }
            try {
                // invokeExact needs the call shape to be exactly (String)String. The String
                // argument and the (String) cast provide that.
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
            } catch (Throwable thrown) {
                // Any throwable from the target is rethrown unchanged through pass.
                throw Linkage.pass(thrown);
            }
        }

        private static MethodHandle pointBootstrapHandle() {
            // Cell 6 caches a static method on BootstrapHost found by name, with the signature
            // from pointBootstrapType. A reflective failure is turned into a LinkageError by
            // failure() and cached in the cell as well.
            Linkage linked = Linkage.cells.get(6);
            if (linked == null) {
                try {
                    linked = Linkage.keep(6,
                            MethodHandles.lookup()
                            .findStatic(BootstrapHost.class,
                            "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                            pointBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(6, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(6, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType pointBootstrapType() {
            // This is the four-argument shape that Linkage.site passes: lookup, name, type and
            // target handle, returning a CallSite.
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
            return MethodType.methodType(CallSite.class, parameters);
        }

        private static MethodType pointDecoderType() {
            Class<?>[] parameters = {String.class};
            return MethodType.methodType(String.class, parameters);
        }

        private static MethodHandle pointDecoderHandle() {
            // Cell 7 caches a handle to the record's own decode method. That method is private, so
            // the lookup has to be made from inside Vec2.
            Linkage linked = Linkage.cells.get(7);
            if (linked == null) {
                try {
                    linked = Linkage.keep(7,
                            MethodHandles.lookup()
                            .findStatic(Vec2.class,
                            "\u3042\u3079\u306e\u3059\u3092\u3057\u304e\u306e\u3080\u3044\u3069", pointDecoderType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(7, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(7, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }
    }
    /**
     * Mixed with keySeed() when the class initialises, like Vec2.keys. Only xorKeys[0] is read.
     */
    private static int[] xorKeys = {
            0x72c74263 ^ StringDecoder.keySeed() ^ 0xaa92b6a3,
            0x78861408 ^ StringDecoder.keySeed() ^ 0x79a1bf2e,
            0xc5484258 ^ StringDecoder.keySeed() ^ 0xb0618c95,
            0xc1282c39 ^ StringDecoder.keySeed() ^ 0xd948e096
    };

    // Looked up by name through decoderHandle.
    private static String うがんががざほゆす(String str) {
        // Outer-class counterpart of the Vec2 decoder. Handles for it are kept in cell 2.
        return StringDecoder.decodeString(str, xorKeys[0] , 0xc2ad8fb5 ^ StringDecoder.keySeed() ^ 0x4eca3e1d );
    }

    private static String invalidSpacingYMessage(String str){
        // Cells 0, 3 and 4 hold the spacingY, spacingX and padding message sites. All three share
        // the bootstrap handle in cell 1 and the decoder handle in cell 2.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is resolved once and reused by all three outer message methods.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decoderHandle() {
        // Cell 2 is a handle to the outer decode method. Its type must match decoderType for the
        // check in Linkage.site to pass.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(ElementLayout.class,
                        "\u3046\u304c\u3093\u304c\u304c\u3056\u307b\u3086\u3059", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String invalidSpacingXMessage(String str){
        // Same steps as invalidSpacingYMessage, cached in cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidPaddingMessage(String str){
        // Same steps, cached in cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(str);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked value or linkage failure in its own cell.
    private static final class Linkage {
        /**
         * There are eight cells, indexes 0 to 7, one for each cached handle or call site used in
         * this class and in Vec2.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a value. The return reads the cell
            // back, so threads that race each other all use the same instance.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every access, instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are lookup, name, type and handle, so arguments[2] is the requested
                // MethodType. The call site's target must have exactly that type.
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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Checks that the bootstrap starts with a Lookup parameter, then runs its result
                // through an identity handle for the class in arguments[2].
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused directly. Otherwise the exception type picks the
            // matching error, with IncompatibleClassChangeError as the default.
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
            // The cause is set to the wrapped cause when there is one, and otherwise to the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is erased, so this cast does not check anything and the original throwable is
            // thrown. The RuntimeException return type lets callers write throw Linkage.pass(...).
            throw (T) thrown;
        }
    }
}
