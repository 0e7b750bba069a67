/*
 * Holds one named, typed setting whose value is normalized on every write and reported to
 * registered listeners only when it really changes, plus a boolean condition evaluated on demand.
 * Subclasses supply the JSON conversion and may override normalize. The constructor's failure
 * message is built through a lazily linked method-handle chain. invokeSite asks a bootstrap method
 * for a call site that targets the private static decoder. A three-cell cache keeps each linked
 * handle, or the LinkageError from linking it, and every later call reuses the first stored
 * result.
 */
package app.render;

import com.google.gson.JsonElement;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BooleanSupplier;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public abstract class ObservableProperty<T> {

   /**
    * Computed once at class initialization from StringDecoder.keySeed(). Only element 0 is read in
    * this class, by the decoder method.
    */
   private static int[] decodeKey = new int[]{
            0xf05becd ^ StringDecoder.keySeed() ^ 0x5cd18236,
            0x26e81bc6 ^ StringDecoder.keySeed() ^ 0x8795e282,
            0x9ece7cb ^ StringDecoder.keySeed() ^ 0x985421a9,
            0xc11a0239 ^ StringDecoder.keySeed() ^ 0x616e5a3b
    };
    private final String name;
    private final String description;
    private final T defaultValue;
    private final SelectionMode kind;
    private final boolean persistent;
    /**
     * Notified in registration order, and duplicates are kept, so a listener added twice is called
     * twice per change.
     */
    private final List<ValueChangeListener<T>> listeners = new ArrayList<>();
    /**
     * Never null, because the constructor and setCondition both fall back to an always-true
     * supplier.
     */
    private BooleanSupplier condition;
    private T value;

    public ObservableProperty(String name, String description, T defaultValue, SelectionMode kind) {
        this(name, description, defaultValue, kind, true);
    }

    public ObservableProperty(String name, String description, T defaultValue, SelectionMode kind, boolean persistent) {
        this.condition = () -> {
            return true;
        };
        // Names come from the hidden-string layer, which leaves them empty, so only a missing name is refused.
        if (name != null) {
            this.name = name;
            // A null description becomes an empty string, so getDescription never returns null.
            this.description = description == null ? "" : description;
            this.defaultValue = defaultValue;
            // The starting value skips normalize and fires no listener, since none can be
            // registered yet.
            this.value = defaultValue;
            this.kind = kind;
            this.persistent = persistent;
        } else {
            // No field is assigned on this path. If linking the decoder fails, that LinkageError
            // surfaces here instead of BlankNameException.
            throw new BlankNameException(invokeSite(""));
        }
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public T getValue() {
        return this.value;
    }

    public T getDefaultValue() {
        return this.defaultValue;
    }

    public SelectionMode getKind() {
        return this.kind;
    }

    public boolean isPersistent() {
        return this.persistent;
    }

    /**
     * The supplier runs again on each call; its result is not cached.
     */
    public boolean isConditionMet() {
        return this.condition.getAsBoolean();
    }

    public ObservableProperty<T> setCondition(BooleanSupplier supplier) {
        this.condition = supplier == null ? () -> {
            return true;
        } : supplier;
        return this;
    }

    public ObservableProperty<T> withCondition(BooleanSupplier supplier) {
        return this.setCondition(supplier);
    }

    public ObservableProperty<T> withSupplier(BooleanSupplier supplier) {
        return this.setCondition(supplier);
    }

    /**
     * The flag is captured at call time, so later changes to the caller's variable have no effect.
     */
    public ObservableProperty<T> withFixedCondition(boolean fixed) {
        return this.setCondition(() -> {
            return fixed;
        });
    }

    /**
     * The equality check runs on the normalized value. If normalize clamps 150 to 100 and the
     * value is already 100, nothing is stored and no listener fires. A listener that throws leaves
     * the new value in place and skips the listeners after it.
     */
    public void setValue(T newValue) {
        T normalized = this.normalize(newValue);
        T previous = this.value;
        if (!Objects.equals(previous, normalized)) {
            this.value = normalized;
            this.notifyListeners(previous, normalized);
        }

    }

    public void resetValue() {
        // The default also passes through normalize, and listeners fire only if the result differs
        // from the current value.
        this.setValue(this.defaultValue);
    }

    public void addListener(ValueChangeListener<T> listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }

    }

    public abstract JsonElement toJson();

    public abstract void fromJson(JsonElement element);

    /**
     * Identity by default. setValue calls it before comparing, so overrides decide what counts as
     * a change.
     */
    public T normalize(T input) {
        return input;
    }

    private void notifyListeners(T oldValue, T newValue) {
        // Calling addListener from inside onChanged modifies the ArrayList during this loop, which
        // its iterator rejects with ConcurrentModificationException.
        for (ValueChangeListener<T> listener : this.listeners) {
            listener.onChanged(this, oldValue, newValue);
        }

    }

    // Looked up by this exact name in decodeHandle().
    private static String いわえじげこねりねびちぬみい(String encoded) {
        // Reached only through the handle that decodeHandle finds by this method's exact name and
        // the (String)String type.
        return StringDecoder.decodeString(encoded, decodeKey[0], 0xc2a03b9c ^ StringDecoder.keySeed() ^ 0xa56fea6b);
    }

    // Links the decoding call site once and invokes it on the given string.
    private static String invokeSite(String encoded) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives the lookup, the site name, the expected type and the
                // decoder handle in that order. site() then checks that the target's type equals
                // decodeType().
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decodeHandle()), null);
            } catch (LinkageError error) {
                // A failed link is cached, so every later call rethrows the same error without
                // retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (String)String shape, which the String argument and the
            // String cast provide.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw unchanged, including checked exceptions, without
            // declaring them.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become LinkageErrors via failure() so they can be cached
                // like linking errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle decodeHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(ObservableProperty.class, "\u3044\u308f\u3048\u3058\u3052\u3053\u306d\u308a\u306d\u3073\u3061\u306c\u307f\u3044", decodeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static final class CallSiteCache {
        /**
         * Cell 0 holds the call site, cell 1 the bootstrap handle, and cell 2 the decoder handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // When two threads link at once, only the first entry is stored, and both return that
            // stored entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * An entry built from a failure has a null value, so the cached error is thrown instead.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // The identity handle on the class in arguments[2] converts the bootstrap
                    // result to that type. A ClassCastException from that conversion ends up
                    // wrapped by the catch below.
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused as is. Otherwise the later instanceof checks override
            // the IncompatibleClassChangeError default; for example NoSuchMethodException becomes
            // NoSuchMethodError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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

                // Keeps the deepest available cause, falling back to the reflective exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * T is inferred as RuntimeException at the call site, so the checked throwable passes
         * unchecked. The return type lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
