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

/**
 * A damped spring interpolator used to smoothly animate a value towards a
 * target. Each frame the spring integrates its position and velocity using
 * semi-implicit Euler integration.
 */
@Environment(EnvType.CLIENT)
public final class SpringInterpolator implements FrameTimer.Listener {

    /**
     * The smallest time delta applied to a single simulation step (seconds).
     */
    private static final float MIN_DELTA = 0.0001f;

    /**
     * The largest time delta applied to a single simulation step (seconds).
     */
    private static final float MAX_DELTA = 0.016666668f;

    private final FrameTimer frameTimer;
    private final Dimensions dimensions;
    private final float min;
    private final float max;
    private final float threshold;
    private final float velocityThreshold;

    private float current;
    private float target;
    private float velocity;
    private Easing easing = Easing.identity();

    /**
     * Constructs a new spring interpolator which animates a value between
     * {@code min} and {@code max}.
     *
     * @param frameTimer the frame timer driving the simulation
     * @param dimensions the oscillation dimensions
     * @param initial the initial value
     * @param min the minimum of the value range
     * @param max the maximum of the value range
     * @param threshold the positional settle threshold
     * @param velocityThreshold the velocity settle threshold
     */
    public SpringInterpolator(
            final FrameTimer frameTimer,
            final Dimensions dimensions,
            final float initial,
            final float min,
            final float max,
            final float threshold,
            final float velocityThreshold
    ) {
        if (frameTimer == null) {
            throw new IllegalArgumentException(frameTimerMessage(""));
        }

        if (dimensions == null) {
            throw new IllegalArgumentException(dimensionsMessage(""));
        }

        if (min > max) {
            throw new IllegalArgumentException(rangeMessage(""));
        }

        if (threshold <= 0.0f || velocityThreshold <= 0.0f) {
            throw new IllegalArgumentException(thresholdMessage(""));
        }

        this.frameTimer = frameTimer;
        this.dimensions = dimensions;
        this.min = min;
        this.max = max;
        this.threshold = threshold;
        this.velocityThreshold = velocityThreshold;

        // Start at rest exactly on the initial value.
        final float start = clamp(initial);

        this.current = start;
        this.target = start;
        this.velocity = 0.0f;
    }

    /**
     * Sets the easing function used to remap the spring value.
     *
     * @param easing the easing function
     */
    public void setEasing(final Easing easing) {
        this.easing = easing == null ? Easing.identity() : easing;
    }

    /**
     * Immediately snaps the spring to the provided value, discarding any
     * in-progress simulation.
     *
     * @param value the value to snap to
     */
    public void snapTo(final float value) {
        final float clamped = clamp(value);

        this.current = clamped;
        this.target = clamped;
        this.velocity = 0.0f;

        // Ensure we are not ticking unnecessarily.
        this.frameTimer.removeListener(this);
    }

    /**
     * Sets the animation target, registering with the frame timer unless the
     * new target lies within a quarter of the settle threshold of the old one.
     *
     * @param target the target value
     */
    public void setTarget(final float target) {
        final float clamped = clamp(target);

        // Retarget towards the new value without restarting the animation if
        // it is already close enough.
        if (Math.abs(clamped - this.target) <= this.threshold * 0.25f) {
            this.target = clamped;

            if (this.isSettled()) {
                this.snapTo(clamped);
            }

            return;
        }

        this.target = clamped;

        // Start ticking the simulation.
        this.frameTimer.addListener(this);
    }

    /**
     * Obtains the eased, interpolated value.
     *
     * @return the value
     */
    public float getValue() {
        final float range = this.max - this.min;

        float progress = 0f;

        if (range > 0f) {
            progress = (this.current - this.min) / range;
        }

        final float eased = this.easing.ease(clamp01(progress));

        return this.min + (eased * range);
    }

    /**
     * Obtains the spring's raw (non-eased) current value.
     *
     * @return the raw value
     */
    public float getCurrent() {
        return this.current;
    }

    /**
     * Obtains the current target value.
     *
     * @return the target
     */
    public float getTarget() {
        return this.target;
    }

    /**
     * Determines whether the spring is settled, within its settle thresholds.
     *
     * @return {@code true} if settled
     */
    public boolean isSettled() {
        return Math.abs(this.target - this.current) <= this.threshold
                && Math.abs(this.velocity) <= this.velocityThreshold;
    }

    @Override
    public boolean update(final float delta) {
        final float dt = delta < MIN_DELTA
                ? MIN_DELTA
                : (delta > MAX_DELTA ? MAX_DELTA : delta);

        // Derive spring coefficients from the configured dimensions.
        final float angularFrequency = (float) (2.0 * Math.PI * this.dimensions.getWidth());
        final float damping = 2.0f * this.dimensions.getHeight() * angularFrequency;
        final float stiffness = angularFrequency * angularFrequency;

        // A spring opposes the displacement from its target.
        final float displacement = this.current - this.target;
        final float acceleration = (-stiffness * displacement) - (damping * this.velocity);

        // Euler integration.
        this.velocity += acceleration * dt;
        this.current += this.velocity * dt;

        // Clamp the spring to the range, dropping any energy that would push
        // it further out of bounds.
        if (this.current < this.min) {
            this.current = this.min;
            this.velocity = 0.0f;

            return this.current != this.target;
        }

        if (this.current > this.max) {
            this.current = this.max;
            this.velocity = 0.0f;

            return this.current != this.target;
        }

        // Snap straight to the target when the spring would overshoot in a
        // single step, preventing oscillation around the target.
        final float newDisplacement = this.current - this.target;

        if ((displacement > 0.0f && newDisplacement < 0.0f)
                || (displacement < 0.0f && newDisplacement > 0.0f)) {
            this.current = this.target;
            this.velocity = 0.0f;

            return false;
        }

        if (this.isSettled()) {
            this.current = this.target;
            this.velocity = 0.0f;

            return false;
        }

        return true;
    }

    /**
     * Clamps a value to the interpolator's range.
     *
     * @param value the value
     * @return the clamped value
     */
    private float clamp(final float value) {
        if (value <= this.min) {
            return this.min;
        }

        return value >= this.max ? this.max : value;
    }

    /**
     * Clamps a value to the unit interval.
     *
     * @param value the value
     * @return the clamped value
     */
    private static float clamp01(final float value) {
        if (value <= 0.0f) {
            return 0.0f;
        }

        return value >= 1.0f ? 1.0f : value;
    }

    /**
     * Lookup configuration for decoding obfuscation strings.
     */
    private static int[] keys = new int[] {
            0xd02d219f ^ StringDecoder.mask() ^ 0xe7e7c868,
            0xeefd0f90 ^ StringDecoder.mask() ^ 0xf5e1d1b,
            0x8b215869 ^ StringDecoder.mask() ^ 0xd269a39b,
            0x65736b1c ^ StringDecoder.mask() ^ 0x216b26f9
    };

    /**
     * Utility; decodes an obfuscated string.
     *
     * @param value the encoded value
     * @return the decoded value
     */
    private static String decode(String value) {
        return StringDecoder.decodeString(value, keys[0],
                        0x11350f7d ^ StringDecoder.mask() ^ 0x91b78937);
    }

    /**
     * Resolves the message for the frame timer check through its dynamically linked call site.
     */
    private static String frameTimerMessage(String value) {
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
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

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
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(SpringInterpolator.class,
                        "decode", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String dimensionsMessage(String value) {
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
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String rangeMessage(String value) {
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
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thresholdMessage(String value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches each linked call site or handle, or the error raised while linking it.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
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
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
