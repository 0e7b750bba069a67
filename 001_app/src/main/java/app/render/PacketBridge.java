/*
 * Sends a packet built from an int index taken from the client world, and falls back to index 0
 * when that index can't be obtained. sendIndexedPacket reflectively calls a non-public world
 * method, asks the returned object for an int, passes it to the caller's factory and sends the
 * result through GameClient2's handler. The method's name comes from resolveName, which reaches
 * decryptString through a lazily linked call site. resolveName, bootstrapHandle and targetHandle
 * each cache their linked object, or the error from linking it, in a shared three-slot array, so
 * the first stored result is reused by later calls.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.IntFunction;

import net.minecraft.class_2596;
import net.minecraft.class_638;
import net.minecraft.class_7202;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;
import render.ClientState;

public final class PacketBridge implements ClientState {
    /**
     * Each key depends on StringDecoder.seed() at class load; only index 0 is read, by
     * decryptString.
     */
    private static int[] scrambleKeys = new int[]{0x2c68863c ^ StringDecoder.seed() ^ 0xc28bbc80, 0x35526098 ^ StringDecoder.seed() ^ 0xbf0e12bd, 0x3ab377c1 ^ StringDecoder.seed() ^ 0xc11e4a4d, 0x66d6328f ^ StringDecoder.seed() ^ 0x4d5578aa};

    private PacketBridge() {
    }

    // Calls a non-public method of the client world, whose name is resolved at run time.
    private static class_7202 resolveWorldSource() {
        try {
            // No parameter types are given, so the target must take no arguments; any failure
            // here, including a bad name, becomes a null return.
            Method m = class_638.class.getDeclaredMethod(PacketBridge.resolveName(""));
            m.setAccessible(true);
            return (class_7202)m.invoke(GameClient2.field_1687);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Does nothing when GameClient2.field_1724, its field_3944 or GameClient2.field_1687 is null;
     * the factory receives the index to build the packet with.
     */
    public static void sendIndexedPacket(IntFunction<class_2596<?>> factory) {
        if (GameClient2.field_1724 == null) return;
        if (GameClient2.field_1724.field_3944 == null || GameClient2.field_1687 == null) return;
        try {
            // A null from resolveWorldSource throws here and, like any other exception in this
            // block, leads to the index-0 path.
            class_7202 util = PacketBridge.resolveWorldSource().method_41937();
            int syncId = util.method_41942();
            GameClient2.field_1724.field_3944.method_52787(factory.apply(syncId));
            util.close();
        }
        catch (Exception e) {
            // Not guarded, so an exception thrown here propagates to the caller.
            GameClient2.field_1724.field_3944.method_52787(factory.apply(0));
        }
    }

    private static String decryptString(String encoded) {
        // The second key mixes a constant with the same seed, so both keys vary with it.
        return StringDecoder.decodeString(encoded, PacketBridge.scrambleKeys[0], 0xad342c4d ^ StringDecoder.seed() ^ 0x5b6ecd50);
    }

    /**
     * Slot 0 holds the call site made by running the bootstrap handle (slot 1) with this lookup, a
     * name, a (String)String type and the decryptString handle (slot 2); a cached linking error is
     * rethrown on every call.
     */
    private static String resolveName(String value) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(PacketBridge.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PacketBridge.stringToStringType(), PacketBridge.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String shape, which the cast and the String
            // argument supply; errors from the target escape unchecked through pass.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // Reflective failures are turned into the matching LinkageError by failure, then
                // cached like any other linking error.
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", PacketBridge.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Same shape as an invokedynamic bootstrap taking one extra static argument, a
        // MethodHandle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringToStringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle targetHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                // The lookup belongs to this class, so it can find the private decryptString.
                linked = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(PacketBridge.class, "decryptString", PacketBridge.stringToStringType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    // Caches each lazily linked call site or handle, or the error its linking raised.
    private static final class CallSiteCell {
        /**
         * Slot 0 is the call site, 1 the bootstrap handle, 2 the target handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // Only fills an empty slot, and then returns whatever the slot holds, so callers
            // racing to link all get the first stored cell.
            CallSiteCell.cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return CallSiteCell.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested type, so a target with a different signature is
                // refused.
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error e) {
                // Errors pass through unchanged, while other throwables, including the two thrown
                // above, are wrapped in BootstrapMethodError.
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Runs the result through an identity handle for the class in args[2], so a result
                // of the wrong type raises ClassCastException, which is then wrapped.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise NoSuchMethodException becomes
            // NoSuchMethodError, with the exception itself as cause when it has none.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            // The erased cast lets a checked throwable leave unchecked; the return type lets
            // callers write throw pass(t) so the compiler sees the path end.
            throw (T)value;
        }
    }
}
