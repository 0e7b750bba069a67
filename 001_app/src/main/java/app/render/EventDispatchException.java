/*
 * Wraps an event dispatch failure in a message that names the event's class. For a null event,
 * nullEventName produces the name by calling a method through a call site linked at run time.
 * CallLinkage has three lazily filled cells: the call site, the bootstrap method handle from
 * BootstrapHost and the target handle on this class. Only the first result stored in each cell is
 * kept, and a stored LinkageError is rethrown on every later use instead of the lookup being
 * retried.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringCipher;

public class EventDispatchException
extends AppException {
    /**
     * Each entry mixes two constants with StringCipher.seed() once, when the class initializes.
     */
    private static int[] keys = new int[]{0x329994CD ^ StringCipher.seed() ^ 0x9A17AB73, 0x9EFF036F ^ StringCipher.seed() ^ 0xA7BD0C83, 0xD9DA9931 ^ StringCipher.seed() ^ 0x70CF19C4, 0xE934FD6 ^ StringCipher.seed() ^ 0x58789405};

    public EventDispatchException(Marker event, Throwable cause) {
        // The cause goes to the superclass constructor unchanged; only the message depends on
        // whether the event is null.
        super("Failed to dispatch event: " + (event == null ? EventDispatchException.nullEventName("") : event.getClass().getName()), cause);
    }

    private static String decryptString(String string) {
        // keys[0] was fixed at class initialization, while the second value is recomputed from the
        // seed on each call.
        return StringCipher.decodeString(string, keys[0], 0x1522ADD7 ^ StringCipher.seed() ^ 0x5E3C8396);
    }

    // Links the call site once through the bootstrap method, caches it in cell 0 and invokes its target.
    private static String nullEventName(String string) {
        // A null cell means no linkage has been tried yet. A filled cell holds either the call
        // site or the LinkageError.
        CallLinkage callLinkage = CallLinkage.cells.get(0);
        if (callLinkage == null) {
            try {
                // site() invokes the bootstrap with the lookup, the name, the expected type
                // String(String) and the target handle, then rejects any result that is not a
                // CallSite whose target has exactly that type.
                callLinkage = CallLinkage.keep(0, CallLinkage.site(EventDispatchException.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", EventDispatchException.stringSiteType(), EventDispatchException.targetHandle()), null);
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact static type String(String), hence the String cast and
            // String argument. A cached error thrown by get() lands in the catch below as well.
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(string);
        }
        catch (Throwable throwable) {
            // The throwable, including a cached LinkageError, reaches the constructor's caller
            // unwrapped.
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage callLinkage = CallLinkage.cells.get(1);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", EventDispatchException.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failure() turns the checked reflective exception into a LinkageError so it can
                // be cached and rethrown by get().
                callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, clsArray);
    }

    private static MethodType stringSiteType() {
        Class[] clsArray = new Class[]{String.class};
        return MethodType.methodType(String.class, clsArray);
    }

    private static MethodHandle targetHandle() {
        CallLinkage callLinkage = CallLinkage.cells.get(2);
        if (callLinkage == null) {
            try {
                // The handle looked up here becomes the final extra argument passed to the
                // bootstrap.
                callLinkage = CallLinkage.keep(2, MethodHandles.lookup().findStatic(EventDispatchException.class, "", EventDispatchException.stringSiteType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callLinkage = CallLinkage.keep(2, null, CallLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)callLinkage.get();
    }

    // Holds a linked value or the linkage error, one cell per call site or handle.
    private static final class CallLinkage {
        /**
         * Cell 0 holds the call site, cell 1 the bootstrap handle and cell 2 the target handle.
         * The array length must grow if more cells are used.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static CallLinkage keep(int n, Object object, LinkageError linkageError) {
            // If two threads link at once, both get back the entry stored first and the later
            // result is dropped.
            cells.compareAndSet(n, null, new CallLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is thrown again on every call.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Arguments go in order: lookup, name, type, then extras. Error subclasses pass
                // through unchanged, and any other throwable becomes a BootstrapMethodError.
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The bootstrap needs at least two parameters with Lookup first. Passing its
                // result through MethodHandles.identity for the class in objectArray[2] converts
                // it to that type, and an incompatible value ends as a BootstrapMethodError.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is. Otherwise the error type is chosen as
            // follows: IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching
            // exception, and IncompatibleClassChangeError for anything else.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(((Throwable)reflectiveOperationException).getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(((Throwable)reflectiveOperationException).getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(((Throwable)reflectiveOperationException).getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(((Throwable)reflectiveOperationException).getMessage());
            }
            // For example, a NoSuchMethodException without a cause yields a NoSuchMethodError
            // whose cause is that exception.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
