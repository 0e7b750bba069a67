/*
 * Resolves a display name and version for the mod once, at class initialisation, by asking the
 * Fabric loader for a mod container and reading its metadata. If there is no container or the
 * value is blank, a fallback string is used instead. The mod id to look up and each fallback come
 * from helpers that run a call site built through a bootstrap method in BootstrapHost, with
 * decrypt as the target. Each call site, the bootstrap handle and the decrypt handle live in one
 * slot of a shared six-slot array. Each slot is filled by compare-and-set, so the first stored
 * result, success or error, is what all later calls see.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class ModInfo {
    public static final String modId = "rubidium";
    /**
     * Each entry is a constant XORed with StringDecoder.key() and a second constant; decrypt reads
     * keys[0]. This field must stay declared above modName and modVersion, because their
     * initialisers reach decrypt and static fields initialise in textual order.
     */
    private static int[] keys = new int[] {
            0xf4c83adb ^ StringDecoder.key() ^ 0x4fe49679,
            0x04e3ee4d ^ StringDecoder.key() ^ 0x761c35e4,
            0x95c1e83d ^ StringDecoder.key() ^ 0xbfd2b196,
            0x59375842 ^ StringDecoder.key() ^ 0xf16fef6e,
    };
    /**
     * Any throwable escaping these lookups aborts initialisation of ModInfo.
     */
    public static final String modName = lookupName();
    public static final String modVersion = lookupVersion();

    private ModInfo() {}

    private static String lookupName() {
        // stream() on the Optional gives zero or one container, and a blank name is filtered out.
        // orElse evaluates nameFallback eagerly, so its call site is linked even when a name is
        // found.
        return FabricLoader.getInstance().getModContainer(nameModId("")).stream().map(ModInfo::readName).filter(ModInfo::hasName).findFirst().orElse(nameFallback(""));
    }

    private static String readName(ModContainer mc) {
        return mc.getMetadata().getName();
    }

    private static boolean hasName(String name) {
        // Empty or whitespace-only names count as absent, so the fallback is used.
        return !name.isBlank();
    }

    private static String decrypt(String encrypted) {
        // Every call site built here targets this method; it passes the input to StringDecoder
        // with keys[0] and a second key derived the same XOR way.
        return StringDecoder.decode(encrypted, keys[0], 0x87c084e9 ^ StringDecoder.key() ^ 0xc3351433);
    }

    private static String lookupVersion() {
        // Same flow as lookupName, reading the version instead; versionFallback is likewise
        // evaluated eagerly.
        return FabricLoader.getInstance().getModContainer(versionModId("")).stream().map(ModInfo::readVersion).filter(ModInfo::hasVersion).findFirst().orElse(versionFallback(""));
    }

    private static boolean hasVersion(String s) {
        return !s.isBlank();
    }

    private static String readVersion(ModContainer mc) {
        return mc.getMetadata().getVersion().getFriendlyString();
    }

    public static String getNameAndVersion() {
        // Joined with a single space; both fields are set once class initialisation finishes.
        return modName + " " + modVersion;
    }

    // Call sites below are linked lazily through the bootstrap method in BootstrapHost.
    private static String nameFallback(String p0) {
        // Slot 0 caches this call site. On first use, the bootstrap gets the lookup, a name, the
        // String(String) type and the decrypt handle as its extra argument.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                // The failure is cached as well, so every later call rethrows the same error
                // instead of running the bootstrap again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static type String(String) exactly; the cast and the String
            // argument supply it, and site already checked the target's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked or not, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that all four call sites share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError, so they are cached and
                // rethrown like errors raised by the JVM during linking.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and type, plus one extra static argument that receives the target handle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle targetHandle() {
        // Slot 2 caches the handle to decrypt.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(ModInfo.class,
                        "decrypt",
                        stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String nameModId(String p0) {
        // Slot 3; same linking and invocation as nameFallback.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionFallback(String p0) {
        // Slot 4; same pattern.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionModId(String p0) {
        // Slot 5; same pattern.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Immutable holder of either a linked value or the error from linking it, published through
     * cells.
     */
    private static final class Linkage {
        /**
         * Slots: 0 name fallback, 1 bootstrap, 2 decrypt handle, 3 name mod id, 4 version
         * fallback, 5 version mod id.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // When two threads link at once, both may run the bootstrap, but only the first store
            // wins and both return that entry.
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
                // arguments holds lookup, name, type and the extra argument, so arguments[2] is
                // the requested call-site type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly; otherwise the caller's
                // invokeExact would fail later.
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
                // The bootstrap's result goes through an identity handle of the type in
                // arguments[2], which converts it to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // This is the default; the checks below narrow it, so NoSuchMethodException becomes
            // NoSuchMethodError, for example.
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
            // Chains the original cause, or the exception itself when it has no cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
