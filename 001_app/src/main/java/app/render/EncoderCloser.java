/*
 * Closes command encoders that implement AutoCloseable and reads an int from a GpuTexture by
 * reflection. It tries two field names produced through dynamically linked call sites, then scans
 * the class's int fields. Both names come from a decoder method reached through a bootstrap method
 * in BootstrapHost. The bootstrap handle, the decoder handle and the two call sites are each
 * linked on first use and cached, together with any linkage failure, in the four cells of the
 * nested Linkage class.
 */
package app.render;

import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.textures.GpuTexture;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Closes encoders and reads texture values by reflection.
 */
public final class EncoderCloser {
    /**
     * Each key is two constants XORed with StringDecoder.seed(), computed once at class
     * initialization; keys[0] feeds the decoder method below.
     */
    private static int[] keys = {0x58bcfef1
            ^ StringDecoder.seed() ^ 0x4e2cbcf0,
            0xb72c3b09 ^ StringDecoder.seed() ^ 0x758874e9,
            0xebcf055 ^ StringDecoder.seed() ^ 0xfa870497,
            0xc0617aa6 ^ StringDecoder.seed() ^ 0xe81745c4};

    private EncoderCloser() {}

    public static void closeEncoder(CommandEncoder encoder) {
        // Encoders that are not AutoCloseable are left untouched, and any exception from close is
        // discarded so callers never see it.
        if (encoder instanceof AutoCloseable ac) {
            try { ac.close(); } catch (Exception ignored) {}
        }
    }

    /** Reads a named int field of the texture, falling back to its first positive int field. */
    public static int getTextureSize(GpuTexture texture) {
        // First attempt: the field named by resolveName(""); any exception from linking, lookup,
        // access or reading falls through to the next attempt.
        try {
            Field f = texture.getClass().getDeclaredField(
                resolveName("")
            );

            f.setAccessible(true);
            return f.getInt(texture);
        } catch (Exception e) {
            // The second attempt uses the separately linked resolveAltName call site.
            try {
                Field f = texture.getClass().getDeclaredField(
                    resolveAltName("")
                );

                f.setAccessible(true);
                return f.getInt(texture);
            } catch (Exception e2) {
                // Try all int fields
                try {
                    // The last resort scans only fields declared on the texture's own class, not
                    // its superclasses, in the order getDeclaredFields returns, which the JDK does
                    // not specify; the first int above zero wins, so fields holding 0 and 256
                    // yield 256.
                    for (Field f : texture.getClass().getDeclaredFields()) {
                        if (f.getType() == int.class) {
                            f.setAccessible(true);
                            int val = f.getInt(texture);

                            if (val > 0) return val;
                        }
                    }

                    // Zero signals that no positive int field was found or that reflection failed.
                    return 0;
                } catch (Exception e3) {
                    return 0;
                }
            }
        }
    }

    // Looked up by name in decoderHandle()
    private static String あどてえけおのどけやみ(String s) {
        // Returns whatever StringDecoder.decode gives for s with keys[0] and a second seed-derived
        // key; resolveName and resolveAltName reach it only through their call sites.
        return StringDecoder.decode(s, keys[0],
                0x3aa06317 ^ StringDecoder.seed() ^ 0xa293a938);
    }

    private static String resolveName(String original) {
        // Cell 0 holds this call site and is reused by all later calls, including a cached error
        // that is rethrown each time without relinking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking passes the lookup, the name string, the (String)String type and the
                // decoder handle to the bootstrap method, matching bootstrapType.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String shape, so the String cast and the String
            // argument must stay as written.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(original);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unwrapped, whether checked or not.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup name here is the same literal that resolveName and resolveAltName
                // pass as the call site name.
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached and rethrown like linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // These four parameters correspond one to one with the arguments Linkage.site passes to
        // the bootstrap handle.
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
                // A lookup created inside this class can find its own private static method, so
                // the decoder needs no wider visibility.
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(EncoderCloser.class,
                        "\u3042\u3069\u3066\u3048\u3051\u304a\u306e\u3069\u3051\u3084\u307f", decoderType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String resolveAltName(String original) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                // Cell 3 gives this method its own call site, linked independently of cell 0.
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decoderType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(original);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /** Lazily linked call sites and handles, cached once per cell together with any linkage error. */
    private static final class Linkage {
        /**
         * Four cells: 0 and 3 hold call sites, 1 the bootstrap handle, 2 the decoder handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so when two threads link the same cell at
            // once, both return the first stored entry and the later result is discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access, so a failed link is never retried.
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
                // arguments[2] is the requested MethodType, since callers pass the lookup, name,
                // type and then the decoder handle; a call site of any other shape is rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged, while any other throwable is wrapped in
                // BootstrapMethodError, as the JVM does when linking invokedynamic.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity over the class in arguments[2] converts or casts the bootstrap's result
                // to that class, so a mismatched result fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, and the checks below replace it for
            // access, method and field failures; for example, a NoSuchMethodException with no
            // cause becomes a NoSuchMethodError whose cause is that exception.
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

        // Rethrows any throwable without wrapping it
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so no checked exception is added to the signature; the
            // RuntimeException return type only lets callers write throw pass(t), and the method
            // never returns normally.
            throw (T) thrown;
        }
    }
}
