/*
 * Moves a double from its current value toward a target over a wall-clock duration, with an easing
 * function shaping the progress. A caller starts a run with to or animate and then calls update
 * repeatedly. Each update saves the previous value, computes the eased value while progress is
 * below 1, and once the run is over pins the value to the end and fires the one-shot finish
 * callback. Setters return this so a run can be configured in one chain. A static section lazily
 * links a string-decoding method handle and caches the handle, or its linking error, in Linkage
 * cells.
 */
package app.render;

import java.io.PrintStream;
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
public class Tween2 {
    /**
     * Milliseconds from System.currentTimeMillis. Update resets it to 0 after a run ends, so later
     * progress stays far above 1 and the tween keeps reading as finished.
     */
    private long startTime;
    /**
     * Stored in milliseconds, because animate multiplies its seconds argument by 1000. A fresh
     * instance has duration 0 and startTime 0, so getProgress divides a positive elapsed time by
     * zero, gets infinity, and the tween counts as finished.
     */
    private double duration;
    private double start;
    private double end;
    private double value;
    /**
     * The value as it was just before the most recent update call.
     */
    private double lastValue;
    private Easing4 easing = Easing5.LINEAR;
    private boolean debug = false;
    private Runnable onFinish;
    /**
     * Each entry mixes constants with StringDecoder.seed(), and the decoder method reads the first
     * one.
     */
    private static int[] decodeKeys = {0x30862e5e ^ StringDecoder.seed() ^ 0x702306e8,
            0x5a663c38 ^ StringDecoder.seed() ^ 0x1a70c0ed,
            0x176a606e ^ StringDecoder.seed() ^ 0x74fe1f13,
            0x68031fe1 ^ StringDecoder.seed() ^ 0x59108da0};

    public Tween2 to(double end, double duration) {
        // Duration is in seconds. These overloads either never skip or use linear easing.
        return animate(end, duration, Easing5.LINEAR, false);
    }

    public Tween2 to(double end, double duration, Easing4 easing) {
        return animate(end, duration, easing, false);
    }

    public Tween2 to(double end, double duration, boolean skip) {
        return animate(end, duration, Easing5.LINEAR, skip);
    }

    public Tween2 animate(double end, double duration, Easing4 easing, boolean skip) {
        // A skip needs the request, an active run, and a target equal to the run's start, end or
        // current value. Asking again for the same target therefore leaves the running animation
        // and its clock alone.
        if (shouldSkip(skip, end)) {
            if (isDebug()) {
                PrintStream out = System.out;
                decodeCallSite("");
            }
            return this;
        }

        // Start is read from getValue before the clock resets, so a retarget mid-run begins where
        // the value is now. For example, at 0.4 of a 0 to 1 run, to(5, 2) then eases from 0.4 to 5
        // over 2000 ms.
        setEasing(easing)
                .setDuration(duration * 1000)
                .setStartTime(System.currentTimeMillis())
                .setStart(getValue())
                .setEnd(end);

        if (isDebug()) {
            PrintStream out = System.out;
            String message = "" + getEnd() +
                    "\n    from value: " + getValue() +
                    "\n    duration: " + getDuration() +
                    "\n}";
        }

        return this;
    }

    public boolean update() {
        // The previous value is saved before anything changes, so getLastValue and getValue hold
        // consecutive results.
        setLastValue(getValue());

        boolean running = isRunning();
        if (running) {
            // Example: with start 10, end 20, linear easing, and 250 ms into a 1000 ms run,
            // progress is 0.25 and the value is 12.5.
            setValue(lerp(getStart(), getEnd(), getEasing().ease(getProgress())));
        } else {
            // Progress can pass 1 when update comes late, so the value is set exactly to end
            // instead of being eased. The callback is cleared after it runs so it fires only once.
            setStartTime(0);
            setValue(getEnd());
            if (onFinish != null) {
                onFinish.run();
                onFinish = null;
            }
        }

        // Reports whether the run was still going, so the call that completes a run returns false.
        return running;
    }

    public boolean isRunning() {
        return !isFinished();
    }

    public boolean isFinished() {
        return getProgress() >= 1;
    }

    public double getProgress() {
        // The result is not clamped and can exceed 1. Only update's finish branch keeps the value
        // inside the range.
        return (System.currentTimeMillis() - getStartTime()) / getDuration();
    }

    public boolean shouldSkip(boolean skip, double end) {
        return skip && isRunning() && (end == getStart() || end == getEnd() || end == getValue());
    }

    public double lerp(double start, double end, double progress) {
        // The result is not clamped. A progress above 1 or below 0 extrapolates past end or start.
        return start + (end - start) * progress;
    }

    public Tween2 setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public Tween2 setDuration(double duration) {
        this.duration = duration;
        return this;
    }

    public Tween2 setStart(double start) {
        this.start = start;
        return this;
    }

    public Tween2 setEnd(double end) {
        this.end = end;
        return this;
    }

    public Tween2 setValue(double value) {
        this.value = value;
        return this;
    }

    public Tween2 setLastValue(double lastValue) {
        this.lastValue = lastValue;
        return this;
    }

    public Tween2 setEasing(Easing4 easing) {
        this.easing = easing;
        return this;
    }

    public Tween2 setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public Tween2 setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
        return this;
    }

    public float getFloatValue() {
        return (float) getValue();
    }

    public float getFloatLastValue() {
        return (float) getLastValue();
    }

    /**
     * With duration 0, update can run in the same millisecond as the start, where progress is 0/0
     * (NaN) and the tween still reads as running. The setValue afterwards makes the value exact in
     * either case.
     */
    public void snapTo(double value) {
        to(value, 0);
        update();
        setValue(value);
    }

    public long getStartTime() {
        return startTime;
    }

    public double getDuration() {
        return duration;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public double getValue() {
        return value;
    }

    public double getLastValue() {
        return lastValue;
    }

    public Easing4 getEasing() {
        return easing;
    }

    public boolean isDebug() {
        return debug;
    }

    public Runnable getOnFinish() {
        return this.onFinish;
    }

    // Looked up by name through decoderHandle()
    private static String いたずわくおふたたうぢ(String s) {
        // Passes s to StringDecoder.decode with the first decodeKeys entry and a second key
        // derived from the same seed.
        return StringDecoder.decode(s, decodeKeys[0],
                0x623cdf09 ^ StringDecoder.seed() ^ 0xda63b5b9);
    }

    // Decodes a string through a lazily bootstrapped call site
    private static String decodeCallSite(String p0) {
        // Cell 0 holds the call site that the bootstrap handle builds around decoderHandle. A
        // linking error is stored in the cell too, so every later call rethrows the same error
        // instead of retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (String)String, which the String argument and the
            // cast on the result match, as declared by decodeType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // Rethrows any throwable from the target unchanged, checked ones included, without
            // wrapping.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the static bootstrap method found on BootstrapHost with the signature
        // (Lookup, String, MethodType, MethodHandle)CallSite.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError, so callers
                // see the same kind of error a failed JVM link would raise.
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

    private static MethodType decodeType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle decoderHandle() {
        // Cell 2 holds the handle to this class's own private decoder method, looked up with type
        // (String)String.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(Tween2.class,
                        "\u3044\u305f\u305a\u308f\u304f\u304a\u3075\u305f\u305f\u3046\u3062", decodeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Caches each linked value or the error raised while linking it
    private static final class Linkage {
        /**
         * Three slots: 0 for the call site, 1 for the bootstrap handle and 2 for the decoder
         * handle. Each slot stays null until first use.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, and the slot is read back afterward.
            // When threads race, every one of them gets the first stored Linkage and its own
            // result is dropped.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the cached error instance, so a failed link fails the same way on every
                // call.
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
                // The arguments run lookup, name, type, handle, so arguments[2] is the requested
                // MethodType, and the built site's target must have exactly that type.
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
            // A LinkageError cause is returned as is. Otherwise the default
            // IncompatibleClassChangeError is replaced by the subtype that matches the reflective
            // exception, and its cause is set to the original cause, or to the exception itself
            // when there is none.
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
            // The cast to T is erased, so checked exceptions leave undeclared. The
            // RuntimeException return type lets callers write throw pass(thrown) so the compiler
            // sees the path end.
            throw (T) thrown;
        }
    }
}
