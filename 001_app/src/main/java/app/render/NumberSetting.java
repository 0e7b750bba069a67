/*
 * Bounded numeric setting that keeps its Double value clamped to [min, max] and snapped to
 * multiples of step, and reads and writes it as JSON. For the object JSON form, the field name
 * comes from resolveFirst and resolveSecond. Each of these links a call site once, through a
 * bootstrap method on BootstrapHost that receives the private decode method as a handle. The call
 * site, or the failure to link it, is cached per slot in CallSiteCache, so only the first call to
 * each one does the lookup.
 */
package app.render;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class NumberSetting extends ObservableProperty<Double> {

    private final double min;
    private final double max;
    private final double step;
    /**
     * Keys for StringDecoder, each mixed with StringDecoder.seed() when the class loads; the
     * decode method reads entry 0.
     */
    private static int[] decodeKeys = new int[] {
            0x9f99e8e ^ StringDecoder.seed() ^ 0xc811b494, 0xaa83056f ^ StringDecoder.seed() ^ 0x93158086,
            0x03fa4a2b ^ StringDecoder.seed() ^ 0x5a3f5be2, 0xa871db38 ^ StringDecoder.seed() ^ 0x396e470c
    };

    public NumberSetting(final String key, final String name, final double defaultValue, final double min, final double max, final double step) {
        super(key, name, defaultValue, SelectionMode.NUMBER);
        this.min = min;
        this.max = max;
        // A zero step would make v / this.step in normalize infinite or NaN, so any step at or
        // below zero becomes 0.1.
        this.step = step <= 0.0 ? 0.1 : step;
        this.setValue(defaultValue);
    }

    public double getMin() {
        return this.min;
    }

    public double getMax() {
        return this.max;
    }

    public double getStep() {
        return this.step;
    }

    @Override
    public Double normalize(final Double value) {
        // A null value falls back to min. The value is clamped first, then rounded to a whole
        // number of steps counted from zero, not from min. Example: min 0, max 1, step 0.25 and
        // value 0.6 give 2.4 steps, which round to 2, so the result is 0.5.
        double v = value == null ? this.min : value;
        v = Math.max(this.min, Math.min(this.max, v));
        final double steps = Math.round(v / this.step);
        // Clamped again because rounding can land past a bound. With min 0.1, max 1, step 0.25 and
        // value 0.1, 0.4 steps round to 0, and the resulting 0.0 is lifted back to 0.1.
        return Math.max(this.min, Math.min(this.max, steps * this.step));
    }

    public float getFloatValue() {
        return this.getValue().floatValue();
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(this.getValue());
    }

    @Override
    public void fromJson(final JsonElement element) {
        // Null leaves the current value unchanged. So does an element that is neither an object
        // nor a primitive, and an object that lacks the looked-up field.
        if (element == null) return;
        if (element.isJsonObject()) {
            final JsonObject obj = element.getAsJsonObject();
            if (obj.has(resolveFirst(""))) {
                this.setValue(obj.get(resolveSecond("")).getAsDouble());
            }
        } else if (element.isJsonPrimitive()) {
            this.setValue(element.getAsDouble());
        }
    }

    // Looked up by name through decodeTextHandle.
    private static String いゆどらをぼをぢぬくび(final String text) {
        return StringDecoder.decodeString(text, decodeKeys[0], 0x9f700683 ^ StringDecoder.seed() ^ 0x29f308eb);
    }

    // Per-slot cache of resolved call sites and handles, or the linkage error that resolving them raised.
    private static final class CallSiteCache {
        /**
         * Four slots, one per lazily resolved item: 0 and 3 hold the call sites for resolveFirst
         * and resolveSecond, 1 the bootstrap handle and 2 the decode handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        CallSiteCache(final Object value, final LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet from null lets the first stored result win a race, and reading the
            // cell back hands losing threads the winner's value.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }
        Object get() {
            // A cached failure is rethrown on every later use; the lookup is not retried.
            if (error != null) throw error;
            return value;
        }
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                // args[2] is the requested MethodType; a target of a different type would make the
                // invokeExact in the callers fail.
                if (!((CallSite) callSite).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (final Error error) { throw error; }
            catch (final Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error error) { throw error; }
            catch (final Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        static LinkageError failure(final ReflectiveOperationException error) {
            // Reflective exceptions are mapped to the matching linkage error, with
            // IncompatibleClassChangeError as the default, and the underlying cause is kept.
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) linkage = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) linkage = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) linkage = new NoSuchFieldError(error.getMessage());
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T { throw (T) error; }
    }

    private static String resolveFirst(final String value) {
        CallSiteCache state = CallSiteCache.cells.get(0);
        if (state == null) {
            try {
                // On first use, links a call site through the bootstrap handle, passing
                // stringToStringType as the target type and the decode handle as an extra
                // argument. If linking throws a LinkageError, that error is cached in slot 0
                // instead.
                state = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decodeTextHandle()),
                        null);
            } catch (final LinkageError error) {
                state = CallSiteCache.keep(0, null, error);
            }
        }
        try { return (String) ((CallSite) state.get()).getTarget().invokeExact(value); } catch (final Throwable throwable) { throw CallSiteCache.<RuntimeException>pass(throwable); }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache state = CallSiteCache.cells.get(1);
        if (state == null) {
            try {
                state = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()),
                        null);
            } catch (final ReflectiveOperationException error) {
                // The ReflectiveOperationException is converted, so slot 1 only ever caches a
                // LinkageError, which get() can rethrow unchecked.
                state = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (final LinkageError error) {
                state = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) state.get();
    }

    private static MethodType bootstrapType() { return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class}); }
    private static MethodType stringToStringType() { return MethodType.methodType(String.class, new Class<?>[]{String.class}); }
    private static MethodHandle decodeTextHandle() {
        CallSiteCache state = CallSiteCache.cells.get(2);
        if (state == null) {
            // Finds the private static decode method above by name, so that method must keep its
            // name and its String-to-String signature.
            try { state = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(NumberSetting.class, "\u3044\u3086\u3069\u3089\u3092\u307c\u3092\u3062\u306c\u304f\u3073", stringToStringType()), null); }
            catch (final ReflectiveOperationException error) { state = CallSiteCache.keep(2, null, CallSiteCache.failure(error)); }
            catch (final LinkageError error) { state = CallSiteCache.keep(2, null, error); }
        }
        return (MethodHandle) state.get();
    }

    private static String resolveSecond(final String value) {
        // Same steps as resolveFirst, but in its own slot 3, so the two call sites are linked and
        // cached separately.
        CallSiteCache state = CallSiteCache.cells.get(3);
        if (state == null) {
            try {
                state = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), decodeTextHandle()),
                        null);
            } catch (final LinkageError error) {
                state = CallSiteCache.keep(3, null, error);
            }
        }
        try { return (String) ((CallSite) state.get()).getTarget().invokeExact(value); } catch (final Throwable throwable) { throw CallSiteCache.<RuntimeException>pass(throwable); }
    }
}
