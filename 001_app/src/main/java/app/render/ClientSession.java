/*
 * Holds the fixed state a client overlay draw needs: the class_310 client, a RenderHelper, a
 * FontAtlas, and a width and height, all set once in the constructor and read back through
 * getters. The constructor rejects a null reference, and the message for each rejection comes from
 * a string routine reached through a lazily linked call site. Each site method finds its slot in
 * CallSiteCache and, on first use, builds a CallSite by invoking a static bootstrap method on
 * BootstrapHost with unscramble as the target. Later calls reuse the cached site and invoke its
 * target with the given argument. The static initializer fills cipherKeys before any of these
 * methods can run.
 */
package app.render;

import app.FontAtlas;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Marked for the client environment only, so Fabric keeps it out of a dedicated server.
 */
@Environment(EnvType.CLIENT)
public final class ClientSession extends ClientOverlay {
    private final class_310 client;
    private final RenderHelper key;
    private final FontAtlas token;
    private final int width;
    private final int height;
    static {
        // Each of the four ints is a constant XORed with StringDecoder.keySeed() and a second
        // constant, so the stored values depend on what keySeed returns when the class
        // initializes.
        int[] keys = new int[4];
        keys[0] = 0xfeef9897 ^ StringDecoder.keySeed() ^ 0x15d35443;
        keys[1] = 0x43616ee5 ^ StringDecoder.keySeed() ^ 0x3e5ee3b4;
        keys[2] = 0xecb3eb41 ^ StringDecoder.keySeed() ^ 0xb5f1abf0;
        keys[3] = 0x6e843ded ^ StringDecoder.keySeed() ^ 0xcbb9c769;
        cipherKeys = keys;
    }

    /**
     * Java evaluates each message argument before requireNonNull runs, so all three site methods
     * run on every construction, not just on failure. Width and height are stored unchecked, so
     * zero or negative values pass through.
     */
    public ClientSession(class_310 client, RenderHelper drawContext, FontAtlas fontFamily, int width, int height) {
        this.client = Objects.requireNonNull(client, siteClient(""));
        this.key = Objects.requireNonNull(drawContext, siteKey(""));
        this.token = Objects.requireNonNull(fontFamily, siteToken(""));
        this.width = width;
        this.height = height;
    }

    public class_310 getClient() {
        return this.client;
    }

    public RenderHelper getKey() {
        return this.key;
    }

    public FontAtlas getToken() {
        return this.token;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * The target behind all three call sites. Its parameter and return types must stay
     * (String)String, because stringTarget finds it with findStatic by exactly that type. It
     * passes cipherKeys[0] and a second value that is mixed with keySeed again on every call.
     */
    private static String unscramble(String s) {
        return StringDecoder.decodeString(s, cipherKeys[0], 0x51fb7952 ^ StringDecoder.keySeed() ^ 0x186e204a);
    }

    /**
     * Not final. It is assigned once, in the static initializer.
     */
    private static int[] cipherKeys;


    /**
     * Uses slot 0. If two threads race here, both may build a call site, but keep stores only the
     * first. A linkage failure is cached too, so later calls rethrow that same error without
     * retrying. invokeExact needs the target type to be exactly (String)String, which makeCallSite
     * has already checked.
     */
    private static String siteClient(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.makeCallSite(ClientSession.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ClientSession.stringType(), ClientSession.stringTarget()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Slot 1 is the one bootstrap handle that all three sites share. A failed lookup is turned
     * into a LinkageError and cached, so each caller sees the same failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ClientSession.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * The shape of an invokedynamic bootstrap method with one extra MethodHandle argument. If the
     * BootstrapHost method has any other type, findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Slot 2 caches the handle to unscramble. It is shared by all three sites in the same way as
     * the bootstrap handle.
     */
    private static MethodHandle stringTarget() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(ClientSession.class, "unscramble", ClientSession.stringType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(2, null, CallSiteCache.toLinkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * Same pattern as siteClient, but on slot 3. It builds its own CallSite from the same two
     * shared handles.
     */
    private static String siteKey(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.makeCallSite(ClientSession.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ClientSession.stringType(), ClientSession.stringTarget()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Same pattern again, on slot 4.
     */
    private static String siteToken(String string) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.makeCallSite(ClientSession.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ClientSession.stringType(), ClientSession.stringTarget()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(string);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    // Lazily linked call sites and method handles, each cell holding either the value or the linkage error.
    private static final class CallSiteCache {
        /**
         * There are five slots: 0, 3 and 4 hold call sites, 1 holds the bootstrap handle and 2
         * holds the target handle. A new slot index needs a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        // First stored result wins; later callers get the same cell.
        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            // Reading the slot back, rather than returning the new instance, makes a thread that
            // lost the race use the winner's cell.
            return cells.get(n);
        }

        /**
         * Throws the same cached error instance on every call for a slot whose linkage failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are (lookup, name, type, target), so index 2 is the expected MethodType.
         * The result must be a CallSite whose target has exactly that type. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError, which matches how
         * the JVM reports a failed invokedynamic link.
         */
        static Object makeCallSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object made = methodHandle.invokeWithArguments(objectArray);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object makeConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the later type
         * checks override the IncompatibleClassChangeError default. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message,
         * and the exception itself becomes its cause.
         */
        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return linkageError;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            // At each call site T is inferred as RuntimeException, so even a checked throwable
            // escapes without being declared. The RuntimeException return type only lets callers
            // write throw; the method never returns normally.
            throw (T) throwable;
        }
    }
}
