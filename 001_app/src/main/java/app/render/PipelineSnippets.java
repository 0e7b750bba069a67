/*
 * Exposes four render pipeline snippets and one pipeline transform, each read from class_10799.
 * When a read or call throws, the method sets the shared failed flag, which isAvailable reports,
 * calls one of decryptA to decryptE with an empty string, and returns null. Each decrypt method
 * links a call site on first use and caches it in a seven-slot LinkageCell array. The call site is
 * built by a BootstrapHost method and targets the private static String method in this class.
 * Later calls reuse the cached site, and a cached linkage error is thrown again on each later
 * call.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10799;

import org.slf4j.Logger;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class PipelineSnippets {
    /**
     * Volatile, so a failure recorded on one thread is seen by isAvailable on any other thread;
     * nothing in this class sets it back to false.
     */
    private static volatile boolean failed = false;
    /**
     * Each entry combines a constant with StringDecoder.seed() by XOR, so the values are fixed
     * when the class initialises; the string method below reads keys[0].
     */
    private static int[] keys = new int[]{0xdb4aeb27 ^ StringDecoder.seed() ^ 0x3f13c, 0x9c7d8e5b ^ StringDecoder.seed() ^ 0x845f041c, 0x43eeb49 ^ StringDecoder.seed() ^ 0xa1657689, 0xa9829c27 ^ StringDecoder.seed() ^ 0x59dffb44};

    private PipelineSnippets() {}

    /**
     * Returns false once any snippet getter or resolvePipelineSnippet has caught a Throwable.
     */
    public static boolean isAvailable() {
        return !failed;
    }

    /**
     * Returns the static field from class_10799; any Throwable raised while reading it, such as a
     * NoSuchFieldError, leads to a null result, so callers must null-check.
     */
    public static RenderPipeline.Snippet getSnippetA(Logger logger) {
        try {
            return class_10799.field_60125;
        } catch (Throwable t) {
            failed = true;
            // The returned string is discarded, as is t.getMessage(); if decryptA itself throws,
            // that error leaves getSnippetA instead of null being returned.
            decryptA("");
            t.getMessage();
            return null;
        }
    }

    /**
     * Follows the same pattern as getSnippetA with its own field and decryptB, which uses cell
     * slot 3.
     */
    public static RenderPipeline.Snippet getSnippetB(Logger logger) {
        try {
            return class_10799.field_56860;
        } catch (Throwable t) {
            failed = true;
            decryptB("");
            t.getMessage();
            return null;
        }
    }

    /**
     * Follows the same pattern with decryptC, which uses slot 4.
     */
    public static RenderPipeline.Snippet getSnippetC(Logger logger) {
        try {
            return class_10799.field_56864;
        } catch (Throwable t) {
            failed = true;
            decryptC("");
            t.getMessage();
            return null;
        }
    }

    /**
     * Follows the same pattern with decryptD, which uses slot 5.
     */
    public static RenderPipeline.Snippet getSnippetD(Logger logger) {
        try {
            return class_10799.field_56859;
        } catch (Throwable t) {
            failed = true;
            decryptD("");
            t.getMessage();
            return null;
        }
    }

    /**
     * Passes pipeline to class_10799.method_67887 and returns its result; on failure it calls
     * decryptE, which uses slot 6, and returns null.
     */
    public static RenderPipeline resolvePipelineSnippet(Logger logger, RenderPipeline pipeline) {
        try {
            return class_10799.method_67887(pipeline);
        } catch (Throwable t) {
            failed = true;
            decryptE("");
            t.getMessage();
            return null;
        }
    }

    // Looked up by name in decryptHandle()
    private static String いなそべのわどゆづさ(String s) {
        // The call site's target: it hands s to StringDecoder.decodeString along with keys[0] and
        // a second value mixed with the seed.
        return StringDecoder.decodeString(s, keys[0], 0xb34f4bf1 ^ StringDecoder.seed() ^ 0xf29f7740);
    }

    private static String decryptA(String arg) {
        // Slot 0 holds this method's call site; once the slot is filled, the linking below is
        // skipped.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // Invokes the bootstrap handle with a lookup, a name, the (String)String type and
                // the target handle, then stores the result through keep so that racing threads
                // end up sharing one cell.
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                // Linkage failures are cached as well, so later calls throw the same error again
                // without retrying the link.
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (String)String; site() checks this
            // before the call site is cached.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            // pass throws thrown unchanged, including checked exceptions; writing it as a throw
            // statement lets the compiler treat the method as ending here.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches a handle to the static BootstrapHost method with type (Lookup, String,
     * MethodType, MethodHandle)CallSite, which all five decrypt methods share.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts the reflective exception into a LinkageError so that every cached
                // failure has the same type.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2 caches a handle to this class's private (String)String method, found by the name in
     * the string literal.
     */
    private static MethodHandle decryptHandle() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, MethodHandles.lookup().findStatic(PipelineSnippets.class, "\u3044\u306a\u305d\u3079\u306e\u308f\u3069\u3086\u3065\u3055", decryptType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(2, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Works the same way as decryptA with slot 3, so it links its own call site even though every
     * site gets the same target handle.
     */
    private static String decryptB(String arg) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptC(String arg) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptD(String arg) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String decryptE(String arg) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    // Holds a lazily linked call site or method handle, or the error raised while linking it
    private static final class LinkageCell {
        /**
         * Slot layout: 0 for decryptA, 1 for the bootstrap handle, 2 for the target handle, and 3
         * to 6 for decryptB to decryptE.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet only stores when the slot is empty, and reading the slot back returns
            // the first stored cell; a thread that lost the race therefore gets the winner's cell,
            // even if its own attempt failed.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cell holding an error throws that same error instance on every get.
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * args is laid out as lookup, name, type and extra handle, so args[2] is the type the
         * target must match; for example decryptType() gives (String)String.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; its result
                // is then passed through identity for the class in args[2], which casts it to that
                // type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception maps to the matching
            // Error type (IllegalAccessError, NoSuchMethodError or NoSuchFieldError), with
            // IncompatibleClassChangeError as the default.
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
            // The cause is the original exception's cause when it has one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Because of erasure the cast to T is unchecked, so any Throwable is rethrown as is;
            // the RuntimeException return type only lets callers write throw pass(...).
            throw (T) thrown;
        }
    }
}
