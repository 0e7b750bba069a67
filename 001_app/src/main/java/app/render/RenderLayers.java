/*
 * Builds render layers from a pipeline and a sort value, optionally binding a texture under a key
 * string produced at run time by invokeSite. invokeSite lazily links a call site through a
 * bootstrap method on BootstrapHost whose target is the private decrypt method. The nested
 * CallSiteCache keeps each linked handle, or its linkage failure, in a shared three-slot array so
 * that later calls reuse the first stored outcome.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

import rubidium.mixin.RenderTypeInvoker;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class RenderLayers {
    private RenderLayers() {
    }

    /**
     * Same as createLayerWithTexture with a null texture, so no texture entry is added.
     */
    public static class_1921 createLayer(String name, int sort, RenderPipeline pipeline) {
        return createLayerWithTexture(name, sort, pipeline, null);
    }

    public static class_1921 createLayerWithTexture(String name, int sort, RenderPipeline pipeline, @Nullable class_2960 texture) {
        // Takes the builder obtained from the pipeline with the sort value applied. Any texture
        // must be added before method_75938 is called on it.
        class_12247.class_12248 data = class_12247.method_75927(pipeline).method_75929(sort);
        if (texture != null) {
            // The key is recomputed on every call through invokeSite with an empty argument, and a
            // linkage failure surfaces here as an unchecked error.
            data.method_75934(invokeSite(""), texture);
        }
        return RenderTypeInvoker.rubidium$create(name, data.method_75938());
    }

    private static int[] decodeKeys = new int[] {
            0x7a515f8d ^ StringDecoder.seed() ^ 0x7447765f,
            0xe1d8858a ^ StringDecoder.seed() ^ 0xdf541038,
            0x67e25d12 ^ StringDecoder.seed() ^ 0xd8f9f6ac,
            0x1db8146 ^ StringDecoder.seed() ^ 0x469e60bd
    };

    /**
     * Target of the linked call site. It passes its argument to StringDecoder.decodeString with
     * the first entry of decodeKeys.
     */
    private static String decrypt(String encodedString) {
        return StringDecoder.decodeString(encodedString, decodeKeys[0], 0xfd7424f9 ^ StringDecoder.seed() ^ 0x8dbe8983);
    }

    /**
     * Holds the stored outcome of one lazy lookup. Slot 0 holds the call site, slot 1 the
     * bootstrap handle and slot 2 the target handle, and each entry carries either a value or an
     * error.
     */
    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first writer win. A thread that loses the race gets
            // the winner's entry, so all callers see the same handle or the same error, and a
            // failure is never retried.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object created = bootstrap.invokeWithArguments(args);
                // Mirrors invokedynamic linkage: the bootstrap must return a CallSite whose target
                // type equals args[2], the requested MethodType. Errors pass through unchanged,
                // and any other throwable becomes a BootstrapMethodError.
                if (!(created instanceof java.lang.invoke.CallSite site)) throw new ClassCastException();
                if (!site.getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return created;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Maps a reflective failure to the matching linkage error. For example,
            // NoSuchMethodException becomes NoSuchMethodError, and anything unlisted becomes
            // IncompatibleClassChangeError. A LinkageError cause is returned as is.
            if (e.getCause() instanceof LinkageError l) return l;
            LinkageError l = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) l = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) l = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) l = new NoSuchFieldError(e.getMessage());
            l.initCause(e.getCause() == null ? e : e.getCause());
            return l;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String invokeSite(String arg0) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // bootstrapHandle() is evaluated first, so a LinkageError cached in slot 1 is
                // caught here and stored in slot 0 too.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (String)String type, so the String cast and the String
            // argument must match stringType().
            return (String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                // Finds a static method on BootstrapHost under the same name string the call site
                // is linked with, using bootstrapType().
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class });
    }

    private static java.lang.invoke.MethodType stringType() {
        return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[] { String.class });
    }

    private static java.lang.invoke.MethodHandle targetHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                // This class's own lookup can reach the private decrypt method.
                cache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(RenderLayers.class, "decrypt", stringType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }
}
