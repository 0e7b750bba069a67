/*
 * Resolves two boolean switches, each from a JVM system property first and an environment variable
 * second, and keeps the last result in a static field together with a source label that the
 * getters expose. Every string the class compares or looks up comes from a stringSiteN method. On
 * first use, that method links a CallSite through a bootstrap handle found on BootstrapHost,
 * passing decoderHandle as the extra argument, and then invokes the site's target with its
 * argument. CallSiteCell keeps the linked sites, the two handles and any linkage error in one
 * shared 20-slot array, so the first stored result of each slot is reused by every later call.
 * refreshFlags re-runs both resolvers only for their effect on the cached values and labels.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class RenderFlags {
    /**
     * Cached value of the first switch: null until isSafeWorldEffects runs, then the last
     * recognised configured value or the false default.
     */
    private static Boolean safeWorldEffects;
    /**
     * Label returned by getSafeWorldEffectsSource; set by the static block, then overwritten
     * whenever isSafeWorldEffects stores a value.
     */
    private static String safeWorldEffectsSource;
    private static final String SAFE_WORLD_EFFECTS_PROPERTY = "rubidium.safeWorldEffects";
    private static final String SAFE_WORLD_EFFECTS_ENV = "rubidium_SAFE_WORLD_EFFECTS";

    private static Boolean disableFragEffectScan;
    private static String disableFragEffectScanSource;
    private static final String DISABLE_FRAG_EFFECT_SCAN_PROPERTY = "rubidium.disableFragEffectScanShader";
    private static final String DISABLE_FRAG_EFFECT_SCAN_ENV = "rubidium_DISABLE_FRAG_EFFECT_SCAN_SHADER";
    /**
     * Computed during class initialisation, before the static block runs, because field
     * initialisers and static blocks execute in textual order; the decode method reads index 0 as
     * its first seed.
     */
    private static int[] seedValues = new int[]{0xa3afaa46 ^ StringDecoder.key() ^ 0x6b265bb3, 0x61a0201b ^ StringDecoder.key() ^ 0x2ae6b707, 0x606f74fc ^ StringDecoder.key() ^ 0x8b8712b0, 0x628fba7d ^ StringDecoder.key() ^ 0xccf35423};

    static {
        // Links cell 0, and through it cells 1 and 2, while the class is still initialising; a
        // linkage error thrown here aborts class initialisation.
        safeWorldEffectsSource = stringSite0("");
        disableFragEffectScanSource = stringSite1("");
    }

    /**
     * Not instantiable: all state and behaviour are static.
     */
    private RenderFlags() {
    }

    /**
     * Returns the configured value when one is recognised, otherwise the cached value. The
     * property is read before the environment, and a recognised value replaces the cache and label
     * on every call, so a later property change is picked up. For example, a property holding
     * unrecognised text makes parseFlag return null, so the environment variable is consulted
     * next.
     */
    public static boolean isSafeWorldEffects() {
        Boolean fromConfig = parseFlag(System.getProperty(stringSite2("")));
        if (fromConfig == null) {
            fromConfig = parseFlag(System.getenv(stringSite3("")));
        }
        // Returning here skips the default branch, so the configured value wins over anything
        // cached earlier.
        if (fromConfig != null) {
            safeWorldEffects = fromConfig;
            safeWorldEffectsSource = stringSite4("");
            return fromConfig;
        }
        // The default is stored only while nothing is cached: once a configured value has been
        // seen, it stays in effect after the property or variable is removed.
        if (safeWorldEffects == null) {
            safeWorldEffects = Boolean.valueOf(false);
            safeWorldEffectsSource = stringSite5("");
        }
        return safeWorldEffects.booleanValue();
    }

    /**
     * Return values are discarded; the calls are made so the cached fields and source labels
     * reflect the current properties and environment before the getters are read.
     */
    public static void refreshFlags() {
        isSafeWorldEffects();
        isDisableFragEffectScan();
    }

    /**
     * Same resolution order and caching as isSafeWorldEffects, applied to the second switch's
     * fields and its own property and variable names.
     */
    public static boolean isDisableFragEffectScan() {
        Boolean fromConfig = parseFlag(System.getProperty(stringSite6("")));
        if (fromConfig == null) {
            fromConfig = parseFlag(System.getenv(stringSite7("")));
        }
        if (fromConfig != null) {
            disableFragEffectScan = fromConfig;
            disableFragEffectScanSource = stringSite8("");
            return fromConfig;
        }
        // First call without configuration stores false and its label; later calls without
        // configuration keep whatever was stored last.
        if (disableFragEffectScan == null) {
            disableFragEffectScan = Boolean.valueOf(false);
            disableFragEffectScanSource = stringSite9("");
        }
        return disableFragEffectScan.booleanValue();
    }

    /**
     * Does not trigger resolution: before any resolver call it returns the label set in the static
     * block.
     */
    public static String getSafeWorldEffectsSource() {
        return safeWorldEffectsSource;
    }

    /**
     * Like getSafeWorldEffectsSource, reflects only the last call to isDisableFragEffectScan or
     * refreshFlags.
     */
    public static String getDisableFragEffectScanSource() {
        return disableFragEffectScanSource;
    }

    // Returns true or false for a recognised flag value, null otherwise.
    private static Boolean parseFlag(String value) {
        // A missing property or variable counts as not configured, letting the caller fall through
        // to the next source.
        if (value == null) {
            return null;
        }
        // Trimming and lower-casing make surrounding whitespace and letter case irrelevant, so
        // only the normalised text is compared below.
        String normalized = value.trim().toLowerCase();
        // Four accepted spellings map to true; each spelling is produced by its own linked string
        // site on every call.
        if (normalized.equals(stringSite10("")) || normalized.equals(stringSite11("")) || normalized.equals(stringSite12("")) || normalized.equals(stringSite13(""))) {
            return Boolean.valueOf(true);
        }
        // Checked only after the true spellings fail, against a separate set of four spellings.
        if (normalized.equals(stringSite14("")) || normalized.equals(stringSite15("")) || normalized.equals(stringSite16("")) || normalized.equals(stringSite17(""))) {
            return Boolean.valueOf(false);
        }
        // Any other text, including a blank value that trims to empty, is treated as not
        // configured.
        return null;
    }

    // Looked up by name through decoderHandle().
    private static String うばさぶざもざやいみ(String encoded) {
        // Passes the text to StringDecoder.decodeString with seedValues[0] and a second key
        // derived from StringDecoder.key(). decoderHandle finds this method by its exact name and
        // type, so renaming it or changing its signature makes cell 2 hold a NoSuchMethodError.
        return StringDecoder.decodeString(encoded, seedValues[0], 0xca1a9379 ^ StringDecoder.key() ^ 0x79a4f460);
    }

    /**
     * Pattern shared by every stringSiteN: read its cell, and if it is empty, call the bootstrap
     * handle with a lookup, a name, the type (String)String and the decoder handle, then store the
     * site. A LinkageError is stored instead, so later calls rethrow the same error rather than
     * retrying.
     */
    private static String stringSite0(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // The String cast and String argument give invokeExact the exact type (String)String
            // that site() verified, so changing either would raise WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // pass never returns; it rethrows the original throwable unwrapped, and the throw
            // keyword only satisfies the compiler.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 1: finds the static bootstrap method on BootstrapHost with the type from bootstrapType.
     * Reflective failures are converted by failure() so the cell always holds either a handle or a
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        // get() rethrows a cached error, so a failed lookup fails identically on every call.
        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, String, MethodType, MethodHandle) returning CallSite, matching in order the four
     * arguments each stringSiteN passes to site().
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class};
        return MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
    }

    /**
     * (String)String: used both as the requested call-site type and as the signature of the decode
     * method that decoderHandle finds.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[] {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2: handle to the local decode method, passed to the bootstrap as its final argument;
     * cached like bootstrapHandle.
     */
    private static MethodHandle decoderHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(RenderFlags.class, "\u3046\u3070\u3055\u3076\u3056\u3082\u3056\u3084\u3044\u307f", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Same linking pattern on cell 3; its result becomes the second switch's initial source label.
     */
    private static String stringSite1(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 4: yields the property name that isSafeWorldEffects reads first.
     */
    private static String stringSite2(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 5: yields the environment variable name consulted when the property gives no recognised
     * value.
     */
    private static String stringSite3(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 6: label stored when the first switch comes from configuration.
     */
    private static String stringSite4(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 7: label stored with the first switch's false default.
     */
    private static String stringSite5(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cells 8 to 11 serve isDisableFragEffectScan in the same roles that cells 4 to 7 serve for
     * the first switch.
     */
    private static String stringSite6(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite7(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite8(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite9(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cells 12 to 15 supply the true spellings and cells 16 to 19 the false spellings compared in
     * parseFlag.
     */
    private static String stringSite10(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite11(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite12(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite13(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite14(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite15(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite16(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 19 is the last slot of the 20-slot array, so any added site needs a larger array and a
     * new index.
     */
    private static String stringSite17(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Caches each lazily linked call site or handle, or the error that linking raised.
    private static final class CallSiteCell {
        /**
         * Indices are fixed by each caller. AtomicReferenceArray makes a stored cell visible to
         * every thread without locking.
         */
        static final AtomicReferenceArray<CallSiteCell> cells =
                new AtomicReferenceArray<>(20);

        final Object value;
        /**
         * Non-null only when linking failed; the value is then null.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when two threads link at once the loser's
         * result is dropped and both return the winner's cell, keeping one site or one error per
         * slot.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, making a linkage failure permanent for that
         * slot.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the arguments in order and returns the result only if it is a
         * CallSite whose target type equals arguments[2], the requested type. Errors propagate
         * unchanged; any other throwable is wrapped in BootstrapMethodError. In stringSiteN,
         * arguments[2] is (String)String, so a site of any other type is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
         * Rejects a bootstrap with fewer than two parameters or whose first parameter is not
         * Lookup, then converts the bootstrap result to the class given in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on an identity handle applies the casting or unboxing conversion to the
                // class in arguments[2]; a value of the wrong class raises ClassCastException,
                // which is wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(
                        bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, returning an existing
         * LinkageError cause as is. For example, NoSuchMethodException becomes NoSuchMethodError
         * with the same message; any type not listed becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            // The cause is set exactly once on a fresh error, preferring the underlying cause over
            // the wrapper when there is one.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so the throwable is thrown as is, even if it is a checked
         * exception; the RuntimeException return type lets callers write throw pass(...) to end
         * the method.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
