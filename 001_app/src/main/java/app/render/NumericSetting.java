/*
 * Defines a typed setting that keeps a key, label, default value and display metadata, set through
 * chained setters that return the concrete subclass type S. The value lives as a string in an
 * optional SettingHolder: getValue reads it, or the encoded default when absent, decodes it
 * through the subclass and caches the result keyed by that raw string. Call setStore before
 * reading or writing persisted values; with no store, getValue yields the decoded default and
 * setValue writes nothing. A few text constants come from linkedText0 to linkedText3, which each
 * link a call site once through a BootstrapHost bootstrap method and keep the result or error in
 * shared Linkage cells.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * S must be the subclass itself so that every chained setter returns the subclass type without a
 * cast at the call site; subclasses supply decode and encode.
 */
public abstract class NumericSetting<T, S extends NumericSetting<T, S>> {

    private final SettingType kind;
    private final String key;
    private final T defaultValue;
    private String label;
    private String tooltip = "";
    /**
     * Runs linkedText0 during construction, so a linking error stored in cell 0 is thrown from
     * every constructor call.
     */
    private String placeholder = linkedText0("");
    private String hint = "";
    private WidgetType widgetType = WidgetType.DEFAULT;
    private Visibility visibility;
    private BooleanSupplier condition;
    private Function<String, String> formatter;
    private Runnable onChange;
    private String filePath = "";
    private boolean readOnly;
    /**
     * minSize and maxSize are only set together by setMinSize, which keeps maxSize at least
     * minSize.
     */
    private double minSize;
    private double maxSize;
    /**
     * Set only by setMinExtent, which keeps maxExtent at least minExtent.
     */
    private double minExtent;
    private double maxExtent;
    private double scale = 1.0;
    private List<String> tags = List.of();
    /**
     * Null means the value is not persisted and reads fall back to the encoded default.
     */
    private SettingHolder store;
    /**
     * The cache is valid only for the raw string in cachedRaw; getValue compares against it on
     * every call.
     */
    private transient boolean cacheValid;
    private transient String cachedRaw;
    private transient T cachedValue;
    /**
     * Each entry is combined with StringDecoder.mask() when the class initialises; the decoder
     * method reads entry 0.
     */
    private static int[] cipherKeys = { 0x9cfdeb1b ^ StringDecoder.mask() ^ 0xc93c73e,
            0x35eff0e7 ^ StringDecoder.mask() ^ 0x542c991,
            0x6eadbcf ^ StringDecoder.mask() ^ 0x1e30850f,
            0x1c4893cd ^ StringDecoder.mask() ^ 0x18e3e6cc };

    /**
     * A null kind becomes STRING and a null key becomes "". A null or blank label falls back to
     * the key, so key "volume" with label "  " gets label "volume". A null default value is kept
     * as is.
     */
    public NumericSetting(final SettingType kind, final String key, final String label, final T defaultValue) {
        this.kind = kind == null ? SettingType.STRING : kind;
        this.key = key == null ? "" : key;
        this.label = label == null || label.isBlank() ? this.key : label;
        this.defaultValue = defaultValue;
    }

    /**
     * The unchecked cast only holds if the subclass passes its own type as S.
     */
    @SuppressWarnings("unchecked")
    public final S self() {
        return (S) this;
    }

    public abstract T decode(String raw);

    public abstract String encode(T value);

    /**
     * Lets a null value stand for the default, both when storing and for subclasses.
     */
    public T valueOrDefault(final T value) {
        return value == null ? this.defaultValue : value;
    }

    public final void setStore(final SettingHolder store) {
        this.store = store;
        // A new store may hold a different raw string for the same key, so the cached decode is
        // dropped.
        this.cacheValid = false;
    }

    /**
     * A missing store and a missing key both yield encodeDefault(), so callers never see a null
     * from the store.
     */
    private String readStoredValue() {
        if (this.store == null) {
            return this.encodeDefault();
        }
        final String raw = this.store.settingValue(this.key);
        return raw == null ? this.encodeDefault() : raw;
    }

    /**
     * The cache hits only when it is valid and the raw string is unchanged. If the store holds "5"
     * on two calls, the second returns the cached object without decoding; if it then holds "6",
     * decode runs again. Objects.equals also matches a null raw string.
     */
    public final T getValue() {
        final String raw = this.readStoredValue();
        if (this.cacheValid && Objects.equals(raw, this.cachedRaw)) {
            return this.cachedValue;
        }
        final T value = this.decode(raw);
        this.cachedRaw = raw;
        this.cachedValue = value;
        this.cacheValid = true;
        return value;
    }

    /**
     * A null value is stored as the encoded default. Without a store the call does nothing, and
     * the onChange action is not run here.
     */
    public final void setValue(final T value) {
        if (this.store != null) {
            this.store.putSettingValue(this.key, this.encode(this.valueOrDefault(value)));
        }
    }

    public final T getDefaultValue() {
        return this.defaultValue;
    }

    public final S setTooltip(final String value) {
        this.tooltip = value == null ? "" : value;
        return this.self();
    }

    public final S setPlaceholder(final String value) {
        // Null or blank input resets to the linkedText1 text rather than to an empty string.
        this.placeholder = value == null || value.isBlank() ? linkedText1("") : value;
        return this.self();
    }

    public final S setHint(final String value) {
        this.hint = value == null ? "" : value;
        return this.self();
    }

    public final S setCondition(final BooleanSupplier supplier) {
        this.condition = supplier;
        return this.self();
    }

    public final S setFormatter(final Function<String, String> function) {
        this.formatter = function;
        return this.self();
    }

    public final S setWidgetType(final WidgetType type) {
        this.widgetType = type == null ? WidgetType.DEFAULT : type;
        return this.self();
    }

    public final S asReadonlySummary() {
        return this.setWidgetType(WidgetType.READONLY_SUMMARY);
    }

    public final S asNumericTextField() {
        return this.setWidgetType(WidgetType.NUMERIC_TEXT_FIELD);
    }

    public final S asPlayerNameList() {
        return this.setWidgetType(WidgetType.PLAYER_NAME_LIST);
    }

    public final S asRankTagList() {
        return this.setWidgetType(WidgetType.RANK_TAG_LIST);
    }

    public final S asPlayerRankPicker() {
        return this.setWidgetType(WidgetType.PLAYER_RANK_PICKER);
    }

    public final S asMacroPicker() {
        return this.setWidgetType(WidgetType.MACRO_PICKER);
    }

    public final S asConditionalMacroPicker() {
        return this.setWidgetType(WidgetType.CONDITIONAL_MACRO_PICKER);
    }

    /**
     * Sets both the path and the widget type in one call; a null path becomes "".
     */
    public final S asFilePicker(final String path) {
        this.filePath = path == null ? "" : path;
        return this.setWidgetType(WidgetType.FILE_PICKER);
    }

    public final S setFilePath(final String value) {
        this.filePath = value == null ? "" : value;
        return this.self();
    }

    public final S visibleAlways() {
        this.visibility = Visibility.ALWAYS;
        return this.self();
    }

    public final S visibleInWorld() {
        this.visibility = Visibility.IN_WORLD;
        return this.self();
    }

    public final S visibleInContainer() {
        this.visibility = Visibility.IN_CONTAINER;
        return this.self();
    }

    public final S setReadOnly() {
        this.readOnly = true;
        return this.self();
    }

    public final boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Returns the same instance and performs no checks.
     */
    public final S build() {
        return this.self();
    }

    /**
     * The upper bound is raised to the lower one when smaller: setMinSize(10, 4) stores min 10 and
     * max 10.
     */
    public final void setMinSize(final double min, final double max) {
        this.minSize = min;
        this.maxSize = Math.max(min, max);
    }

    /**
     * The first argument is stored as minExtent and the larger of the two as maxExtent: (3, 8)
     * stores 3 and 8, (8, 3) stores 8 and 8.
     */
    public final void setMinExtent(final double height, final double width) {
        this.minExtent = height;
        this.maxExtent = Math.max(height, width);
    }

    public final void setScale(final double value) {
        // Zero or negative input, such as -2, resets the scale to 1.0.
        this.scale = value <= 0.0 ? 1.0 : value;
    }

    public final void setTags(final List<String> values) {
        // Stores an unmodifiable copy, so later changes to the caller's list have no effect;
        // List.copyOf throws NullPointerException on a null element.
        this.tags = values == null ? List.of() : List.copyOf(values);
    }

    public final void setOnChange(final Runnable action) {
        this.onChange = action;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getTooltip() {
        return this.tooltip;
    }

    public final String getPlaceholder() {
        return this.placeholder;
    }

    /**
     * Not final, so subclasses may override; the base answer is false.
     */
    public boolean isAvailable() {
        return false;
    }

    /**
     * True only when at least two tags are set and both the linkedText2 and the linkedText3 texts
     * occur among them, ignoring case. A single tag returns false at once, and repeats of one text
     * still count once.
     */
    public final boolean hasPairedTags() {
        final List<String> configuredTags = this.getTags();
        if (configuredTags.size() < 2) {
            return false;
        }
        boolean hasFirstTag = false;
        boolean hasSecondTag = false;
        for (final String tag : configuredTags) {
            // Each iteration calls through the linked call site; after the first call the site
            // comes from its cell without relinking.
            if (linkedText2("").equalsIgnoreCase(tag)) {
                hasFirstTag = true;
            } else if (linkedText3("").equalsIgnoreCase(tag)) {
                hasSecondTag = true;
            }
        }
        return hasFirstTag && hasSecondTag;
    }

    public final SettingType getKind() {
        return this.kind;
    }

    public final WidgetType getWidgetType() {
        return this.widgetType;
    }

    /**
     * An unset visibility depends on the kind: ACTION settings default to IN_WORLD, all others to
     * ALWAYS.
     */
    public final Visibility getVisibility() {
        return this.visibility == null
                ? (this.kind == SettingType.ACTION ? Visibility.IN_WORLD : Visibility.ALWAYS)
                : this.visibility;
    }

    public final String getHint() {
        return this.hint;
    }

    public final List<String> getTags() {
        return this.tags;
    }

    public final double getMinSize() {
        return this.minSize;
    }

    public final double getMaxSize() {
        return this.maxSize;
    }

    public final double getMinExtent() {
        return this.minExtent;
    }

    public final double getMaxExtent() {
        return this.maxExtent;
    }

    public final double getScale() {
        return this.scale;
    }

    public final Runnable getOnChange() {
        return this.onChange;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final String encodeDefault() {
        return this.encode(this.defaultValue);
    }

    /**
     * Returns the raw stored string as is, not passed through decode and encode.
     */
    public final String serialize() {
        return this.readStoredValue();
    }

    public final String serializeForDisplay() {
        return this.applyFormatter(this.serialize());
    }

    /**
     * A formatter that throws is ignored and the unformatted value is returned, with null turned
     * into "". A formatter that returns null passes that null on.
     */
    public final String applyFormatter(final String value) {
        if (this.formatter == null) {
            return value == null ? "" : value;
        }
        try {
            return this.formatter.apply(value);
        } catch (final Throwable throwable) {
            return value == null ? "" : value;
        }
    }

    /**
     * Round-trips through the subclass codec, so any input is rewritten into the form that encode
     * produces.
     */
    public final String normalize(final String raw) {
        return this.encode(this.decode(raw));
    }

    /**
     * Only normalizes the text; nothing is written to the store.
     */
    public final String deserialize(final String raw) {
        return this.normalize(raw);
    }

    /**
     * A missing condition, or one that throws, counts as met.
     */
    public final boolean isConditionMet() {
        if (this.condition == null) {
            return true;
        }
        try {
            return this.condition.getAsBoolean();
        } catch (final Throwable throwable) {
            return true;
        }
    }

    /**
     * Covers the three Visibility constants: ALWAYS ignores both flags, the other two each follow
     * one flag.
     */
    public final boolean isVisible(final boolean inWorld, final boolean inContainer) {
        return switch (this.getVisibility()) {
        case ALWAYS -> true;
        case IN_WORLD -> inWorld;
        case IN_CONTAINER -> inContainer;
        };
    }

    /**
     * Compares raw strings, so a stored value equal to the default but written in a different form
     * counts as changed.
     */
    public final boolean hasChanged() {
        return !Objects.equals(this.serialize(), this.encodeDefault());
    }

    // Looked up by name through decoderHandle().
    private static String えざえこびこべごへぶ(final String value) {
        // Passes key entry 0 and a second key, also combined with StringDecoder.mask(), to
        // StringDecoder.decodeString.
        return StringDecoder.decodeString(value, cipherKeys[0],
                0x4c6c3d5f ^ StringDecoder.mask() ^ 0xe1b874a0);
    }

    /**
     * Cell 0 holds the call site. On first use it is made by calling the bootstrap handle with
     * this class's lookup, a name, the type (String)String and the decoder handle. A LinkageError
     * is stored too, so every later call throws the same error.
     */
    private static String linkedText0(String value) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            // Two threads may link at once; keep stores only the first result, and both then use
            // that one.
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (String)String, which Linkage.site checks
            // when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // Rethrows whatever the target throws, checked or not, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the BootstrapHost method handle; lookup failures are turned into LinkageErrors
     * by failure and kept, so they repeat on every call.
     */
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

    /**
     * The bootstrap signature: lookup, name, call site type and one handle argument, returning a
     * CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType textType() {
        Class<?>[] parameters = { String.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 holds a handle to this class's private decoder method; the lookup is made inside the
     * class, which grants access to private members.
     */
    private static MethodHandle decoderHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(NumericSetting.class,
                        "\u3048\u3056\u3048\u3053\u3073\u3053\u3079\u3054\u3078\u3076", textType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Same linking steps as linkedText0, kept in cell 3.
     */
    private static String linkedText1(String value) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType(), decoderHandle()), null);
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

    /**
     * Same linking steps as linkedText0, kept in cell 4.
     */
    private static String linkedText2(String value) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType(), decoderHandle()), null);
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

    /**
     * Same linking steps as linkedText0, kept in cell 5.
     */
    private static String linkedText3(String value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        textType(), decoderHandle()), null);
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

    // Caches each lazily linked handle or call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * One slot for each index from 0 to 5 used by the methods above; a null slot means not
         * linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins through compareAndSet, and the stored entry is returned, which may
         * come from another thread.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on each call, so a failed link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments, of which index 2 must be the expected
         * MethodType. A result that is not a CallSite, or whose target type differs, becomes a
         * BootstrapMethodError, as does any other non-Error throwable; Errors pass through
         * unchanged.
         */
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

        /**
         * Requires at least two bootstrap parameters with a Lookup first, and passes the result
         * through an identity handle of the type in arguments[2], which casts it to that type.
         */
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

        /**
         * A cause that is already a LinkageError is returned directly. Otherwise the matching
         * error is built, for example NoSuchMethodException becomes NoSuchMethodError, with
         * IncompatibleClassChangeError for other types, and the original cause, or the exception
         * itself, is attached.
         */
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
